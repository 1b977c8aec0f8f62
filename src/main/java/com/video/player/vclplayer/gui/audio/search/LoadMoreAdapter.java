/*
 * Backs a RecyclerView of search results built from three row kinds, chosen by the type each
 * YouTubeAPIResultItem carries: 0 for a video, 1 for the header, 2 for an ad slot. setItems
 * rebuilds the list with a header and ad slots placed between videos, and addItems appends another
 * batch with its own ad spacing. Neither method notifies the RecyclerView, so the caller has to
 * call a notify method afterwards. Binding fills video rows through Glide and the item's text, and
 * fills ad rows through AdUtil. Tapping a video opens a player screen, chosen by a config flag and
 * by whether a given app is installed.
 */
package com.video.player.vclplayer.gui.audio.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bumptech.glide.Glide;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.funnyvideos2.FunnyVideoActivity;
import com.video.player.vclplayer.gui.audio.funnyvideos2.RelatedVideoActivity2;
import com.video.player.vclplayer.gui.audio.funnyvideos2.YouTubeAPIResultItem;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.util.ArrayList;

class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating rows, the config lookup, starting activities and the package check.
     */
    Context context;
    /**
     * Rows in display order, including the header and the ad placeholders.
     */
    ArrayList<YouTubeAPIResultItem> items;


    public LoadMoreAdapter(Context context) {
        this.context = context;
        items = new ArrayList();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;


        // Any view type other than 0, 1 or 2 gets null. setItems and addItems only ever assign
        // these three types.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_feed1, null);
            viewHolder = new MyViewHolder2(view);
        }  else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_ad, null);
            viewHolder = new MyViewHolder3(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.title_search_hot, null);
            viewHolder = new ViewHolder1(view);
        }
        return viewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        // The type was written by setItems or addItems when the row was added.
        return items.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when rows are inserted before it.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        YouTubeAPIResultItem item = items.get(position);
        int type = getItemViewType(position);
        if (type == 0) {
            // The placeholder drawable shows until the thumbnail loads. The item goes into the tag
            // so that the click listener in MyViewHolder2 can read it back.
            Glide.with(VLCApplication.getContext()).load(item.thumbnail).placeholder( R.drawable.iv_moren).into(((MyViewHolder2) holder).thumbnailView);
            ((MyViewHolder2) holder).titleView.setText(item.title);
            ((MyViewHolder2) holder).descriptionView.setText(item.description);
            holder.itemView.setTag(item);
        } else if (type == 2) {
            if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
                // adCounter%2 + 2 alternates between 3 and 2. Starting from 1, the first ad slot
                // bound gets 3, the next 2, then 3 again.
                int index = adCounter%2 + 2;
                AdUtil.loadAdIfNeeded(context, index);
                // Any exception while showing the ad is swallowed, and the slot stays empty.
                try {
                    ((MyViewHolder3) holder).adContainer.removeAllViews();
                    AdUtil.showNativeAd(((MyViewHolder3) holder).adContainer, index);
                }catch (Exception e){
                }
            }
            // The counter advances on every ad bind, even with ads off, so rebinding the same slot
            // can pick the other index.
            adCounter++;
        }
    }
    /**
     * Starts at 1, so the first ad slot bound uses index 3.
     */
    private int adCounter = 1;
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Replaces all rows. The passed items are changed in place, each set to type 0. An empty or
     * null list leaves the adapter with no rows, not even the header.
     */
    public void setItems(ArrayList<YouTubeAPIResultItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            // counter starts at 6, so counter%4 == 0 first holds at the third video (6, 7, 8). With
            // ads on and 5 videos the list is: header, v1, v2, ad, v3, v4, v5.
            int counter = 6;
            // Header row with empty fields. Its holder binds nothing.
            YouTubeAPIResultItem titleRow = new YouTubeAPIResultItem("", "", "", "");
            titleRow.setType(1);
            this.items.add(titleRow);
            for (int i = 0; i < items.size(); i++) {
                // When ads are enabled, an ad slot goes before the third video and then before every fourth one
                if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
                    if (counter%4 == 0) {
                        YouTubeAPIResultItem item = new YouTubeAPIResultItem("", "", "", "");
                        item.setType(2);
                        this.items.add(item);
                    }
                    counter++;
                }
                YouTubeAPIResultItem item = items.get(i);
                item.setType(0);
                this.items.add(item);
            }
        }
    }

    /**
     * Appends a batch without a header. counter restarts at 6 on every call, so each batch spaces
     * its ads on its own. With ads on and 7 new videos the rows are v1, v2, ad, v3, v4, v5, v6,
     * ad, v7. Input items are reset to type 0 in place.
     */
    public void addItems(ArrayList<YouTubeAPIResultItem> addedItems) {
        ArrayList<YouTubeAPIResultItem> rows = new ArrayList<>();
        if (addedItems != null && !addedItems.isEmpty()) {
            int counter = 6;
            for (int i = 0; i < addedItems.size(); i++) {
                // The ad setting is read once per item, and counter only advances while ads are on.
                if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
                    if (counter%4 == 0) {
                        YouTubeAPIResultItem item = new YouTubeAPIResultItem("", "", "", "");
                        item.setType(2);
                        rows.add(item);
                    }
                    counter++;
                }
                YouTubeAPIResultItem item = addedItems.get(i);
                item.setType(0);
                rows.add(item);
            }
        }


        if (this.items != null) {
            this.items.addAll(rows);
        } else {
            this.items = new ArrayList<>();
            this.items.addAll(rows);
        }
    }


    class MyViewHolder2 extends RecyclerView.ViewHolder {

        ImageView thumbnailView;
        TextView labelView;
        TextView titleView;
        TextView descriptionView;

        MyViewHolder2(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.iv_item_hot);
            labelView = (TextView) itemView.findViewById(R.id.tv_item_hot);
            titleView = (TextView) itemView.findViewById(R.id.title_item_hot);
            descriptionView = (TextView) itemView.findViewById(R.id.message_item_hot);

            // Reads back the item that onBindViewHolder stored as the row's tag.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YouTubeAPIResultItem item = (YouTubeAPIResultItem)view.getTag();
                    // The use_webview_play config defaults to "1", which forces FunnyVideoActivity
                    // without the where extra. Otherwise RelatedVideoActivity2 opens if the named
                    // package is installed, else FunnyVideoActivity. Both of those carry
                    // where=search.
                    if (AdAppHelper.getInstance(context).getConfig("use_webview_play", "1").equals("1")){
                        Intent intent = new Intent(context, FunnyVideoActivity.class);
                        intent.putExtra("entity",item);
                        context.startActivity(intent);
                        Firebase.getInstance(context).logEvent("用户","强制使用网页播放视频");
                    } else if (isAppInstalled("com.google.android.youtube")) {
                        Intent intent = new Intent(context, RelatedVideoActivity2.class);
                        intent.putExtra("entity",item);
                        intent.putExtra("where","search");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, FunnyVideoActivity.class);
                        intent.putExtra("entity",item);
                        intent.putExtra("where","search");
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. That
     * exception is the only thing that turns the result false.
     */
    private boolean isAppInstalled(String packageName) {
        boolean isInstalled = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
    class MyViewHolder3 extends RecyclerView.ViewHolder {
        /**
         * Cleared and refilled through AdUtil each time an ad row is bound.
         */
        FrameLayout adContainer;
        MyViewHolder3(View itemView) {
            super(itemView);
            adContainer = (FrameLayout) itemView.findViewById(R.id.ad_hot);
        }
    }
    class ViewHolder1 extends RecyclerView.ViewHolder {

        /**
         * Header holder: no views are looked up or bound.
         */
        ViewHolder1(View itemView) {
            super(itemView);
        }
    }
}
