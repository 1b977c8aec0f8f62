/*
 * Shows photos grouped by capture day in a search screen, with a selection mode for deleting them.
 * setBuckets collects image rows, and sortAndGroup sorts them and rebuilds the display list with
 * one title row before each day and ad rows between some days. Title and image click listeners
 * switch rows between shown and selected states and report the selected byte size to
 * SearchActivity. Message 50 on the public handler deletes the selected rows, hands them to
 * DeleteService and regroups what is left. items, sourceItems and the per-item flags are shared by
 * all of these paths.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bumptech.glide.Glide;
import com.video.player.vclplayer.DeleteService;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.PhotoDeleteList;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.SearchActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The view type is the item's type: 5 is used for both title rows and ad rows and is bound with
 * ViewHolder1, and 6 is an image row bound with ViewHolder2.
 */
public class PhotoSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    /**
     * Other code posts what=50 to delete the current selection and what=60 to reload photo
     * results. Because it is built without a Looper, it runs on the thread that created the
     * adapter.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    deleteSelected();
                    break;
                // Casts the activity to SearchActivity, so this message only works inside that
                // screen.
                case 60:
                    ((SearchActivity) activity).loadByType("Photo");
                    break;
            }
        }
    };
    /**
     * Stays null until deleteSelected first runs. After that it holds the rows removed by the last
     * delete, titles included.
     */
    private ArrayList<PhotoUpImageItem> selectedItems;
    /**
     * Ad rows gathered during a delete so they can be dropped before the list is regrouped.
     */
    private ArrayList<PhotoUpImageItem> adItems = new ArrayList<>();
    /**
     * Image rows that survive a delete, with their flags reset. They become the new sourceItems.
     */
    private ArrayList<PhotoUpImageItem> imageItems = new ArrayList<>();
    /**
     * Counts native ads actually shown. Its parity picks ad slot 0 or 1, so successive ads
     * alternate slots.
     */
    private int adIndex = 1;

    public ArrayList<PhotoUpImageItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Clears the check state and the shown state on every title and image row but leaves ad rows
     * alone. It does not call notifyDataSetChanged, so the caller must refresh the view.
     */
    public void clearSelection() {
        for(PhotoUpImageItem item : items) {
            if(!item.isAD()) {
                item.setSelected(false);
                item.setShow(false);
            }
        }
    }

    class ViewHolder2 extends RecyclerView.ViewHolder {
        @BindView(R.id.image_thumbnail)
        ImageView thumbnail;
        @BindView(R.id.check_icon)
        ImageView checkIcon;
        ViewHolder2(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Used for both title rows and ad rows. Binding toggles headerLayout and contentLayout against
     * adLayout to pick which one is visible.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        @BindView(R.id.date_text)
        TextView dateText;
        @BindView(R.id.select_icon)
        ImageView selectIcon;
        @BindView(R.id.delete_icon)
        ImageView deleteIcon;
        @BindView(R.id.header_layout)
        FrameLayout headerLayout;
        @BindView(R.id.content_layout)
        View contentLayout;
        @BindView(R.id.ad_layout)
        FrameLayout adLayout;
        ViewHolder1(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    /**
     * sourceItems is the flat, sorted list of images only. items is what the RecyclerView shows,
     * with title and ad rows inserted between them.
     */
    private ArrayList<PhotoUpImageItem> sourceItems = new ArrayList<>();
    private ArrayList<PhotoUpImageItem> items = new ArrayList<>();
    private ContentResolver contentResolver;
    public PhotoSearchAdapter(Activity activity) {
        this.activity = activity;
        contentResolver = activity.getContentResolver();
    }

    private void updateTitle(String number) {
        ((SearchActivity)activity).setSaveText(number);
    }

    /**
     * First removes ad rows and selected rows from items, deleting each selected image's file
     * right away. It then resets the flags on the rows that remain and queues the removed
     * non-title rows in PhotoDeleteList for DeleteService. Finally it leaves selection mode and
     * regroups the remaining images so that titles and ads are rebuilt.
     */
    private void deleteSelected() {
        selectedItems = new ArrayList<>();
        adItems = new ArrayList<>();
        if(items.size() != 0) {
            for(PhotoUpImageItem item : items) {
                if(item.isAD()) {
                    adItems.add(item);
                } else {
                    if(item.isSelected()) {
                        selectedItems.add(item);
                        // Only image rows with a non-empty path have a file. Selected title rows
                        // are removed from the list but have nothing to delete.
                        if(item.getType() == 6 && item.getImagePath() != null && !item.getImagePath().equals("")) {
                            Util.deleteFile(item.getImagePath());
                        }
                    }
                }
            }
            //删除广告和图片
            items.removeAll(adItems);
            // Removing ads as well as selections is needed because buildGroupedItems adds fresh ad
            // rows. Keeping the old ones would leave stale ads between the new groups.
            items.removeAll(selectedItems);
        }
        imageItems = new ArrayList<>();
        if(items != null && items.size() != 0) {
            for(PhotoUpImageItem item : items) {
                if(!item.isAD()) {
                    item.setSelected(false);
                    item.setShow(false);
                    if(item.getType() == 6) {
                        imageItems.add(item);
                    }
                }
            }
        }
        // The shared delete list is cleared before filling, so the service only sees this batch.
        PhotoDeleteList.getInstance().clear();
        ArrayList<PhotoUpImageItem> list = PhotoDeleteList.getInstance().getList();
        if(selectedItems != null && !selectedItems.isEmpty()) {
            for(PhotoUpImageItem item : selectedItems) {
                if(item.getType() != 5) {
                    list.add(item);
                }
            }
            // The service is started only when something was selected. The "type" extra tells it
            // the list holds photos.
            Intent intent = new Intent(activity, DeleteService.class);
            intent.setAction("delete");
            intent.putExtra("type", "photo");
            activity.startService(intent);
        }
        // Passing false hides the selection bar and skips updating the size text.
        updateSelection(false);
        if(imageItems != null) {
            sourceItems.clear();
            sourceItems.addAll(imageItems);
            sortAndGroup();
        }
    }

    /**
     * Reports whether selection mode is active, which is true when any non-ad title row has its
     * check icons shown.
     */
    public boolean hasShownTitle() {
        boolean result = false;
        for (PhotoUpImageItem item : items) {
            if (item.getType() == 5 && !item.isAD()) {
                if (item.isShow()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Titles and ads share the type-5 layout. Listeners are attached once per holder and read
        // the bound position from the view tag set in onBindViewHolder.
        if(viewType == 5) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.photo_list_item_title, null, false);
            holder = new ViewHolder1(v);
            final RecyclerView.ViewHolder titleHolder = holder;
            ((ViewHolder1)holder).deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // The selection-mode state is captured before the toggle, so that the search
                    // bar is animated only when the adapter enters or leaves selection mode.
                    boolean hadTitle = hasShownTitle();
                    PhotoUpImageItem item = items.get(position);
                    toggleGroupShow(position);
                    int index= PreferUtils.getThemeId(VLCApplication.getContext());
                    // Theme index -1 or 0 uses the default drawables. Any other index picks the
                    // matching entries from the Util icon arrays.
                    if (index==-1||index==0){
                        ((ViewHolder1) titleHolder).deleteIcon.setImageResource(item.isShow() ? R.drawable.delete_check : R.mipmap.dustbin_selector);
                    }else {
                        ((ViewHolder1) titleHolder).deleteIcon.setImageResource(item.isShow() ? Util.checkedIcons[index]:Util.dustbinIcons[index]);
                    }
                    // For example, opening a second group while one is already open leaves the
                    // state true, so the bar is not animated again.
                    if(hadTitle != hasShownTitle())
                        updateSelection(hasShownTitle());
                }
            });
            ((ViewHolder1)holder).selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    toggleDateSelection(position);
                }
            });
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.photo_recycler_item, null, false);
            holder = new ViewHolder2(v);
            ((ViewHolder2)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Outside selection mode a tap opens the photo. Inside it, the tap toggles
                    // that photo's check and refreshes the size text, even if the photo's own
                    // group is not shown.
                    if(!hasShownTitle()) {
                        openItem(position);
                    } else {
                        toggleGroupSelection(position);
                        String number = getSelectedSizeText();
                        updateTitle(number);
                    }
                }
            });
        }
        return holder;
    }

    /**
     * Passes the tapped row as the "item" extra. It also calls clearList on PhotoList and then
     * appends every image row in display order to the list fetched just before, so the viewer can
     * page through the results. Title and ad rows are left out because both have type 5.
     */
    private void openItem(int position) {
        ArrayList<PhotoUpImageItem> photos = new ArrayList<>();
        Intent intent = new Intent(activity, PhotoItemActivity.class);
        intent.putExtra("item", items.get(position));
        photos.clear();
        for(PhotoUpImageItem item : items) {
            if(item.getType() != 5)
                photos.add(item);
        }
        ArrayList<PhotoUpImageItem>list = PhotoList.getInstance().getPhotoItems();
        PhotoList.getInstance().clearList();
        if(photos != null) {
            list.addAll(photos);
        }
        activity.startActivity(intent);
    }

    /**
     * Sums the on-disk length of each selected image and formats it with Formatter.formatFileSize.
     * A file missing from disk adds 0 bytes.
     */
    private String getSelectedSizeText() {
        long size = 0;
        for(PhotoUpImageItem item : items) {
            if(item.isSelected() && item.getType() != 5) {
                size += new File(item.getImagePath()).length();
            }
        }
        return Formatter.formatFileSize(activity, size);
    }

    /*
    * 调节选择状态
    * */
    private void toggleGroupSelection(int position) {
        // Toggles one image, then sets its group's title to checked only when every image in the
        // group is checked. total starts at -1 so that counting the title row leaves the image
        // count. For a title plus 3 images, total becomes 3, and the title is checked only when
        // selected is also 3.
        PhotoUpImageItem item = items.get(position);
        item.setSelected(!item.isSelected());
        int total = -1;
        int selected = 0;
        for(PhotoUpImageItem it : items) {
            if(!it.isAD() && item.getGroup() == it.getGroup()) {
                if(it.getType() != 5 && it.isSelected()) {
                    selected++;
                }
                total++;
            }
        }
        if(total == selected) {
            for (PhotoUpImageItem it : items) {
                if (!it.isAD() && item.getGroup() == it.getGroup() && it.getType() == 5) {
                    it.setSelected(true);
                }
            }
        } else {
            for (PhotoUpImageItem it : items) {
                if (!it.isAD() && item.getGroup() == it.getGroup() && it.getType() == 5) {
                    it.setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * has=true also refreshes the selected-size text before the search bar animation.
     */
    private void updateSelection(boolean has) {
        if(has) {
            String number = getSelectedSizeText();
            updateTitle(number);
        }
        ((SearchActivity)activity).animateSearchBar(has);
    }

    /**
     * A title tap applies the title's new check state to every non-ad row whose formatted date
     * matches, including the title itself. That matches the same calendar day rather than the
     * group number.
     */
    private void toggleDateSelection(int position) {
        PhotoUpImageItem item = items.get(position);
        item.setSelected(!item.isSelected());
        for(PhotoUpImageItem it : items) {
            if(!it.isAD() && formatDate(it.getDate()).equals(formatDate(item.getDate()))) {
                it.setSelected(item.isSelected());
            }
        }
        String number = getSelectedSizeText();
        updateTitle(number);
        notifyDataSetChanged();
    }

    /**
     * Flips the shown flag on every row of the tapped group and clears their checks. This opens or
     * closes the check icons for that day.
     */
    private void toggleGroupShow(int position) {
        PhotoUpImageItem item = items.get(position);
        for(PhotoUpImageItem it : items) {
            if(!it.isAD() && it.getGroup() == item.getGroup()) {
                it.setShow(!it.isShow());
                it.setSelected(false);
            }
        }
        notifyDataSetChanged();
    };

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 5) {
            if (items.get(position).isAD()) {
                if(SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
                // Ad rows are only filled when ads are enabled. Otherwise the holder keeps
                // whatever visibility it last had.
                final int ad = adIndex % 2;
                AdUtil.loadAdIfNeeded(activity, ad);
                ((ViewHolder1)holder).headerLayout.setVisibility(View.GONE);
                ((ViewHolder1) holder).contentLayout.setVisibility(View.GONE);
                ((ViewHolder1) holder).adLayout.setVisibility(View.VISIBLE);
                // The native ad is added only when adLayout has no child yet. A recycled holder
                // that already shows an ad keeps it, and adIndex does not advance.
                View content = ((ViewHolder1) holder).adLayout.getChildAt(0);

                // Logs whether the ad in the chosen slot is ready each time an ad row is bound.
                if (AdAppHelper.getInstance(activity.getApplicationContext()).isNativeAdReady(ad)) {
                    Firebase.getInstance(activity).logEvent("广告", "广告准备好", "photo搜索界面照片流中");
                } else {
                    Firebase.getInstance(activity).logEvent("广告", "广告未准备好", "photo搜索界面照片流中");
                }
                try {
                    if (content == null) {
                        AdUtil.showNativeAd(((ViewHolder1) holder).adLayout, ad);
                        adIndex++;
                    }
                } catch (Exception e) {
                    Log.e("ADKEY", "onResume: BBB" + e.getMessage());
                }
                }
            } else {
                ((ViewHolder1)holder).contentLayout.setVisibility(View.VISIBLE);
                ((ViewHolder1)holder).headerLayout.setVisibility(View.VISIBLE);
                ((ViewHolder1) holder).adLayout.setVisibility(View.GONE);
                // Every title except the first gets an 8dp top gap, for example 16px at a density
                // of 2.0. This separates it from the previous day's images.
                if(!items.get(position).isFirst()) {
                    int pixel = (int)(8 * activity.getResources().getDisplayMetrics().density);
                    holder.itemView.setPadding(0, pixel, 0, 0);
                } else {
                    holder.itemView.setPadding(0, 0, 0, 0);
                }
                // The position tags set below are what the click listeners from onCreateViewHolder
                // read back.
                String date = formatDate(items.get(position).getDate());
                ((ViewHolder1)holder).dateText.setText(date);
                ((ViewHolder1)holder).selectIcon.setVisibility(items.get(position).isShow() ? View.VISIBLE : View.INVISIBLE);
                ((ViewHolder1)holder).selectIcon.setImageResource(items.get(position).isSelected() ? R.drawable.check : R.drawable.uncheck_tm);
                ((ViewHolder1)holder).deleteIcon.setTag(position);
                ((ViewHolder1) holder).selectIcon.setTag(position);
                int index= PreferUtils.getThemeId(VLCApplication.getContext());
                if (index==-1||index==0){
                    ((ViewHolder1) holder).deleteIcon.setImageResource(items.get(position).isShow()? R.drawable.delete_check : R.mipmap.dustbin_selector);
                }else {
                    ((ViewHolder1) holder).deleteIcon.setImageResource(items.get(position).isShow()? Util.checkedIcons[index]:Util.dustbinIcons[index]);
                }
            }
        } else {
            // Image rows show a check icon only while their group is shown, and its drawable
            // reflects the selected flag.
            loadImage(items.get(position).imagePath, ((ViewHolder2)holder).thumbnail);
            ((ViewHolder2)holder).checkIcon.setVisibility(items.get(position).isShow() ? View.VISIBLE : View.INVISIBLE);
            ((ViewHolder2)holder).checkIcon.setImageResource(items.get(position).isSelected() ? R.drawable.check : R.drawable.uncheck_tm);
            ((ViewHolder2)holder).itemView.setTag(position);
        }
    }

    /**
     * Returns null rather than an empty list when there are no rows.
     */
    public ArrayList<PhotoUpImageItem> getItems() {
        return items != null && items.size() > 0 ? items : null;
    }

    /**
     * Formats with the default locale's date style, so rows group by calendar day in the device
     * time zone. The Long is unboxed, so the date must be non-null.
     */
    private String formatDate(Long date) {
        return DateFormat.getDateInstance().format(new Date(date));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Flattens every bucket into sourceItems, marking each image as type 6. Files with length 0
     * are skipped, which includes paths that no longer exist, since File.length returns 0 for
     * them.
     */
    public void setBuckets(List<PhotoUpImageBucket> buckets) {
        sourceItems.clear();
        for(int i = 0; i < buckets.size(); i ++) {
            for(PhotoUpImageItem item : buckets.get(i).imageList) {
                if(new File(item.getImagePath()).length() > 0) {
                    item.setType(6);
                    sourceItems.add(item);
                }
            }
        }
        sortAndGroup();
    }
    /**
     * Expects sourceItems already sorted so that rows of the same day sit next to each other,
     * because a new title is started whenever a date string differs from the previous one. i
     * starts at 3 and grows at each day change, so an ad row goes before the 2nd, 5th, 8th and
     * later days. For days A, A, B, C, the rows are title0, A, A, ad, title1, B, title2, C.
     */
    private void buildGroupedItems() {
        ArrayList<PhotoUpImageItem> groupedItems = new ArrayList<>();
        int group = 0;
        int i = 3;//插入广告使用
        for(int j = 0; j < sourceItems.size(); j ++) {
            if(j == 0) {
                PhotoUpImageItem image = sourceItems.get(0);
                PhotoUpImageItem title = new PhotoUpImageItem();
                title.setType(5);
                title.setGroup(group);
                title.setDate(image.getDate());
                title.setFirst(true);
                image.setGroup(group);
                groupedItems.add(title);
                groupedItems.add(image);
            } else if(formatDate(sourceItems.get(j).getDate()).equals(formatDate(sourceItems.get(j - 1).getDate()))) {
                PhotoUpImageItem image = sourceItems.get(j);
                image.setGroup(group);
                groupedItems.add(image);
            } else {
                // i grows at every day change even when ads are disabled, so the ad spacing does
                // not depend on the setting.
                if(SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext()))
                //插入广告
                if(i % 3 == 0) {
                    PhotoUpImageItem  ad = new PhotoUpImageItem();
                    ad.setType(5);
                    ad.setAD(true);
                    groupedItems.add(ad);
                }
                PhotoUpImageItem image = sourceItems.get(j);
                PhotoUpImageItem title = new PhotoUpImageItem();
                title.setType(5);
                // The group number is incremented before use, so each title and its images share a
                // number that is unique per day.
                title.setGroup(++ group);
                title.setDate(image.getDate());
                title.setFirst(false);
                groupedItems.add(title);
                image.setGroup(group);
                groupedItems.add(image);
                i++;
            }
        }
        items.clear();
        items.addAll(groupedItems);
        notifyDataSetChanged();
    }

    private void sortAndGroup() {
        PhotoCompare photoCompare = new PhotoCompare();
        // Requests the legacy merge sort from the JDK in place of TimSort, which can throw an
        // IllegalArgumentException when a comparator breaks the compare contract.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(sourceItems, photoCompare);
        buildGroupedItems();
    }

    /**
     * Glide shows the placeholder until the file is decoded and center-crops the result into the
     * thumbnail.
     */
    private static void loadImage(String img, ImageView thumbnail) {
        Glide.with(thumbnail.getContext()).load(img)
                .placeholder(R.drawable.iv_moren).centerCrop()
                .into(thumbnail);
    }
}
