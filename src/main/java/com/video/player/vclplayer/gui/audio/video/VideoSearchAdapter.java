/*
 * Feeds a RecyclerView of video search results for SearchActivity, turning a flat list of
 * MediaWrapper rows into date sections with header rows and, when ads are enabled, ad rows. The
 * list is filled by addItem or addItems, and sortItems then sorts and regroups it. Every selection
 * and delete step relies on the header, ad and group-index flags that grouping writes. Header rows
 * drive a per-section delete mode and a select-all check, and video rows either start playback or
 * toggle their own check, with the size of checked files pushed back to the activity. Message 50
 * on handler removes checked rows, deletes their files, queues them for DeleteService and regroups
 * what is left.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.content.ContentResolver;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.video.player.vclplayer.BR;
import com.video.player.vclplayer.DeleteService;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.VideoDeleteList;
import com.video.player.vclplayer.gui.AsyncImageLoader;
import com.video.player.vclplayer.gui.SearchActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.player.activity.PlayerActivity;
import com.video.player.vclplayer.util.BitmapCache;
import com.video.player.vclplayer.util.BitmapUtil;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Strings;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class VideoSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed as the event group name to Firebase.logEvent in the header click listeners.
     */
    private static final String VLCADAPTER = "VLC/MediaLibraryAdapter";
    /**
     * Displayed rows. After sortItems it mixes header rows, ad rows and media rows, and adapter
     * positions and view tags index straight into it.
     */
    private ArrayList<MediaWrapper> items;
    private SearchActivity activity;
    /**
     * Rebuilt by each deleteSelected call with every checked row, header rows included;
     * getSelectedItems hands out this list.
     */
    private ArrayList<MediaWrapper> selectedItems = null;
    /**
     * Ad rows collected during deleteSelected so they can be removed before the list is regrouped.
     */
    private ArrayList<MediaWrapper> trashItems = new ArrayList<>();
    /**
     * Surviving plain media rows from the last deleteSelected call, which are fed back into
     * sortItems.
     */
    private ArrayList<MediaWrapper> keptItems = new ArrayList<>();
    public ContentResolver contentResolver;
    /**
     * Advanced each time an ad row is bound while ads are enabled; its parity picks the ad order.
     */
    private int adCounter = 1;
    /**
     * Built once when the class loads and shared by every card that shows a placeholder cover.
     */
    public static final BitmapDrawable defaultCover = new BitmapDrawable(VLCApplication.getAppResources(), BitmapCache.loadBitmap(VLCApplication.getAppResources(), R.drawable.tv_moren));

    // 50：删除选中项；60：通知activity刷新视频
    public Handler handler = new Handler() {
        // Built with the no-argument Handler constructor, so messages run on the Looper of the
        // thread that creates the adapter, and deleteSelected and the activity reload run there as
        // well.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 50:
                    deleteSelected();
                    break;
                case 60:
                    activity.loadByType("Video");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the activity for context, resources and callbacks, and starts with empty lists.
     */
    public VideoSearchAdapter(SearchActivity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        this.contentResolver = this.activity.getContentResolver();
    }

    public ArrayList<MediaWrapper> getSelectedItems() {
        return selectedItems;
    }

    /**
     * A row already present by equals is skipped, but the list is still refreshed; addItems below
     * appends without this check.
     */
    public synchronized void addItem(MediaWrapper mw) {
        if (!items.contains(mw))
            items.add(mw);
        notifyDataSetChanged();
    }

    public synchronized void addItems(ArrayList<MediaWrapper> mw) {
        items.addAll(mw);
        notifyDataSetChanged();
    }

    public synchronized void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public MediaWrapper getItem(int i) {
        return items.get(i);
    }

    /**
     * An empty list is left alone with no refresh. groupByDate merges only neighbouring rows with
     * the same formatted date, so the MyCompare order decides which rows share a section.
     */
    public void sortItems() {
        if (!items.isEmpty()) {
            MyCompare myCompare = new MyCompare();
            Collections.sort(items, myCompare);
            groupByDate();
        }
    }

    /**
     * 按日期分组，插入标题行和广告行
     */
    private void groupByDate() {
        ArrayList<MediaWrapper> itemsNew = new ArrayList<>();
        // Starting at 3 makes the first date change already meet adIndex % 3 == 0, so the first ad
        // comes before the second section.
        int adIndex = 3;
        int section = 0;
        // Example with days A, A, B, C and ads on: i=0 adds header 0 and A1; i=1 adds A2 to
        // section 0; i=2 sees a new day, adIndex 3 adds an ad, then header 1 and B; i=3 has
        // adIndex 4, so no ad, then header 2 and C. Result: H0, A1, A2, Ad, H1, B, H2, C.
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                MediaWrapper title = new MediaWrapper();
                MediaWrapper media = items.get(0);
                title.setHeader(true);
                title.setGroupIndex(section);
                media.setGroupIndex(section);
                // The header copies the creation time of its section's first media row, which
                // onBindViewHolder formats as the section title.
                title.setTimeCreated(media.getTimeCreated());
                title.setFirstHeader(true);
                itemsNew.add(title);
                itemsNew.add(media);
            } else {
                // Rows are compared by formatted day string, not by raw timestamp, so rows created
                // at different times on one day share a section.
                if (!formatDate(items.get(i).getTimeCreated()).equals(formatDate(items.get(i - 1).getTimeCreated()))) {
                    //每隔三个日期分组插入一个广告行
                    if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
                        // Ad rows get no section value and are skipped by every per-section loop
                        // through their isAd() check.
                        if (adIndex % 3 == 0) {
                            MediaWrapper adWrapper = new MediaWrapper();
                            adWrapper.setHeader(true);
                            adWrapper.setAd(true);
                            itemsNew.add(adWrapper);
                        }
                        adIndex++;
                    }

                    section++;
                    MediaWrapper title = new MediaWrapper();
                    title.setGroupIndex(section);
                    title.setHeader(true);
                    title.setFirstHeader(false);
                    MediaWrapper media = items.get(i);
                    media.setGroupIndex(section);
                    title.setTimeCreated(media.getTimeCreated());
                    itemsNew.add(title);
                    itemsNew.add(media);
                } else {
                    MediaWrapper media = items.get(i);
                    media.setGroupIndex(section);
                    itemsNew.add(media);
                }
            }
        }
        // The grouped rows replace the contents in place, so the adapter keeps the same list
        // object.
        items.clear();
        items.addAll(itemsNew);
        clearFlags();
    }

    /**
     * Leaves every remaining row unchecked and out of delete mode, then redraws the whole list.
     */
    public void clearFlags() {
        for (MediaWrapper mediaWrapper : items) {
            // isAd() rows are left untouched.
            if (!mediaWrapper.isAd()) {
                mediaWrapper.setChecked(false);
                mediaWrapper.setDeleteMode(false);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * toggleGroup flips delete mode on a section's header together with its rows, so this reports
     * whether any section is in delete mode; checked flags play no part.
     */
    public boolean hasSelection() {
        boolean hasSelection = false;
        for (MediaWrapper mediaWrapper : items) {
            // True if any non-isAd() row has both isHeader() and isDeleteMode() set. Every row is scanned.
            if (mediaWrapper.isHeader() && !mediaWrapper.isAd() && mediaWrapper.isDeleteMode())
                hasSelection = true;
        }
        return hasSelection;
    }

    /**
     * The duration goes into the title binding variable and the file size into the subtitle. The
     * size is read from disk on every bind.
     */
    private void bindSize(ViewHolder holder, MediaWrapper mediaWrapper) {
        String duration = "";
        String size;
        if (mediaWrapper.getLength() > 0) {
            duration = Strings.formatDuration(mediaWrapper.getLength());
        }
        // A missing file gives a size of 0. The duration stays empty unless getLength() is positive.
        long sizeBytes = new File(mediaWrapper.getUri().getPath()).length();
        size = Formatter.formatFileSize(activity, sizeBytes);
        holder.binding.setVariable(BR.subtitle, size);
        holder.binding.setVariable(BR.title, duration);
    }

    @Override
    public int getItemViewType(int position) {
        // Ad rows are also marked as headers, so ads and date titles share type 0 and ViewHolder2,
        // and onBindViewHolder tells them apart by isAd().
        return position == 0 || getItem(position).isHeader() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            // Header and ad rows use the title_vedio layout wrapped in ViewHolder2.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_vedio, null);
            holder = new ViewHolder2(view);

            ((ViewHolder2) holder).deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Firebase.getInstance(activity).logEvent(VLCADAPTER, "\u5783\u573e\u7bb1\u5220\u9664\u6309\u94ae");
                    // The position comes from the tag set in onBindViewHolder, so it names the row
                    // this holder was last bound to.
                    int position = (int) view.getTag();
                    MediaWrapper media = getItem(position);
                    // Delete-mode state is sampled before and after the toggle so that only a
                    // change between none and some reaches the activity.
                    boolean before = hasSelection();
                    toggleGroup(media);
                    activity.setSaveText(selectedSizeText());
                    int skinType = PreferUtils.getThemeId(VLCApplication.getContext());
                    // Theme ids -1 and 0 use the default drawables, and any other id indexes the
                    // Util icon arrays. The icon on this holder is updated at once, ahead of the
                    // rebind that toggleGroup requests.
                    if (skinType == -1 || skinType == 0) {
                        ((ViewHolder2) holder).deleteIcon.setImageResource(media.isDeleteMode() ? R.drawable.delete_check : R.mipmap.dustbin_selector);
                    } else {
                        ((ViewHolder2) holder).deleteIcon.setImageResource(media.isDeleteMode() ? Util.checkedIcons[skinType] : Util.dustbinIcons[skinType]);

                    }
                    boolean current = hasSelection();
                    //从无选择 - 有选择、有选择 - 无选择的，通知activity
                    if (before != current)
                        notifyActivity(current);
                }
            });

            ((ViewHolder2) holder).checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the select-all tap and then copies the flipped check to the whole
                    // section of the tapped header.
                    int position = (int) view.getTag();
                    Firebase.getInstance(activity).logEvent(VLCADAPTER, "\u5168\u9009\u6309\u94ae");
                    MediaWrapper media = getItem(position);
                    selectAllGroup(media);
                    String size = selectedSizeText();
                    activity.setSaveText(size);
                    notifyDataSetChanged();
                }
            });
        } else {
            // Video cards use data binding, and the binding is stored on the holder for
            // onBindViewHolder.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.video_grid_card2, parent, false);
            View view = binding.getRoot();
            holder = new ViewHolder(view);
            ((ViewHolder) holder).binding = binding;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    // While no section is in delete mode a tap plays the video. Otherwise it
                    // toggles this row's check, whichever section is in delete mode, and refreshes
                    // the size text.
                    if (!hasSelection()) {
                        playItem(position);
                    } else {
                        toggleSelectAt(position);
                        String size = selectedSizeText();
                        activity.setSaveText(size);
                    }
                }
            });

        }
        return holder;
    }

    private void playItem(int position) {
        // Sets flag 8 on the chosen row before starting the player. The full mixed list goes to
        // the player, so position counts header and ad rows too.
        items.get(position).addFlags(8);
        PlayerActivity.startFromList(activity, items, position);
    }

    /**
     * Ad rows are headers, so only checked media rows are summed. File.length gives 0 for a
     * missing file, and the total is formatted as a readable size.
     */
    private String selectedSizeText() {
        long sizeTotal = 0;
        String size;
        for (MediaWrapper mediaWrapper : items) {
            if (mediaWrapper.isChecked() && !mediaWrapper.isHeader()) {
                sizeTotal += new File(mediaWrapper.getUri().getPath()).length();
            }
        }
        size = Formatter.formatFileSize(activity, sizeTotal);
        return size;
    }

    private void toggleSelectAt(int position) {
        int countSelected = 0;
        // Starts at -1 so that, for a section with one isHeader() row, the totals match exactly when
        // every other non-isAd() row sharing this getGroupIndex() value is a selected non-isHeader() row.
        int countSelectedTotal = -1;
        MediaWrapper mediaWrapper = items.get(position);
        mediaWrapper.setChecked(!mediaWrapper.isChecked());

        // With one header and three videos in the section, countSelectedTotal ends at -1 + 4 = 3,
        // so the header is checked only when countSelected also reaches 3.
        for (MediaWrapper media : items) {
            if (!media.isAd() && mediaWrapper.getGroupIndex() == media.getGroupIndex()) {
                if (!media.isHeader() && media.isChecked())
                    countSelected++;
                if (!media.isAd())
                    countSelectedTotal++;
            }
        }
        // When every row of the section is selected, the section's isHeader() rows are set to match;
        // otherwise they are cleared. This keeps the header check in step with the individual
        // rows.
        if (countSelectedTotal == countSelected) {
            for (MediaWrapper media : items) {
                if (!media.isAd() && mediaWrapper.getGroupIndex() == media.getGroupIndex() && media.isHeader()) {
                    media.setChecked(true);
                }
            }
        } else {
            for (MediaWrapper media : items) {
                if (!media.isAd() && mediaWrapper.getGroupIndex() == media.getGroupIndex() && media.isHeader()) {
                    media.setChecked(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reached through handler message 50. Checked media files are passed to Util.deleteFile and
     * also queued in VideoDeleteList for DeleteService, and the rows left over are regrouped.
     */
    public void deleteSelected() {
        // 获取选择的item
        if (items != null && !items.isEmpty()) {
            // Fresh lists on each call keep an earlier call's selection and ad rows out of this
            // one.
            selectedItems = new ArrayList<>();
            trashItems = new ArrayList<>();
            for (MediaWrapper mediaWrapper : items) {
                // isAd() rows are collected separately and removed along with the selected ones.
                if (mediaWrapper.isAd()) {
                    trashItems.add(mediaWrapper);
                    continue;
                }
                // Selected isHeader() rows leave the list too, but only non-isHeader() rows with a non-null URI
                // reach Util.deleteFile.
                if (mediaWrapper.isChecked()) {
                    selectedItems.add(mediaWrapper);
                    if (!mediaWrapper.isHeader()) {
                        Uri uri = mediaWrapper.getUri();
                        if (uri != null) Util.deleteFile(uri.getPath());
                    }
                }
            }
            // Selected rows and then ad rows are removed by equals, which leaves only unchecked
            // media and unchecked headers.
            items.removeAll(selectedItems);
            items.removeAll(trashItems);
        }
        keptItems = new ArrayList<>();
        if (items != null && items.size() != 0) {
            // Only rows that are neither isAd() nor isHeader() are kept. Rows built by an earlier grouping
            // are therefore dropped, and sortItems below rebuilds headers and ads from the plain
            // media.
            for (MediaWrapper mediaWrapper : items) {
                if (!mediaWrapper.isAd()) {
                    mediaWrapper.setDeleteMode(false);
                    mediaWrapper.setChecked(false);
                    if (!mediaWrapper.isHeader())
                        keptItems.add(mediaWrapper);
                }
            }
        }
        // The shared queue is cleared first, so it holds only this call's selection.
        VideoDeleteList.getInstance().clear();

        //添加到删除文件队列
        ArrayList<MediaWrapper> deleteList = VideoDeleteList.getInstance().getList();
        // The service is started only when something was selected. The queue holds only the
        // non-isHeader() selected rows.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            for (MediaWrapper media : selectedItems) {
                if (!media.isHeader()) {
                    deleteList.add(media);
                }
            }
            Intent startService = new Intent(activity, DeleteService.class);
            startService.setAction("delete");
            startService.putExtra("type", "video");
            activity.startService(startService);
        }
        // The activity is told that nothing is selected whether or not anything was deleted.
        notifyActivity(false);
        // The list is swapped for the plain media rows and regrouped, which also clears flags and
        // redraws.
        items.clear();
        items.addAll(keptItems);
        sortItems();
    }

    /**
     * The header row shares the section index, so its delete mode flips with the videos;
     * hasSelection and the header icons read that flag. Clearing checks means a section enters and
     * leaves delete mode with nothing selected.
     */
    private void toggleGroup(MediaWrapper mediaWrapper) {
        for (MediaWrapper media : items) {
            // isAd() rows are skipped, so only rows with the same getGroupIndex() value as the clicked row are
            // flipped, and their checked flag is cleared.
            if (!media.isAd() && media.getGroupIndex() == mediaWrapper.getGroupIndex()) {
                media.setDeleteMode(!media.isDeleteMode());
                media.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Forwards the selection state to the activity's search bar animation.
     */
    private void notifyActivity(boolean result) {
        activity.animateSearchBar(result);
    }

    /**
     * Uses the default date style and locale; the same string serves as grouping key and as header
     * text.
     */
    public String formatDate(Long date) {
        return DateFormat.getDateInstance().format(new Date(date));
    }

    private void selectAllGroup(MediaWrapper mediaWrapper) {
        // The clicked row is flipped first, and its new isChecked() value is then copied to every non-isAd()
        // row sharing its getGroupIndex(), including itself.
        mediaWrapper.setChecked(!mediaWrapper.isChecked());
        for (MediaWrapper media : items) {
            if (!media.isAd() && media.getGroupIndex() == mediaWrapper.getGroupIndex()) {
                media.setChecked(mediaWrapper.isChecked());
            }
        }
        // Refreshes the selected-size text and redraws, so both header and card check icons follow
        // the new state.
        String size = selectedSizeText();
        activity.setSaveText(size);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are fetched by raw position, so header, ad and media rows all come from the same
        // list.
        final MediaWrapper media = getItem(position);

        if (getItemViewType(position) == 0) {
            // Ad and date rows share ViewHolder2, so each branch sets the three containers'
            // visibility itself, since a recycled holder may come from the other kind of row.
            if (media.isAd()) {
                // With ads on, adOrder follows adCounter: 1 gives 3, 2 gives 2, 3 gives 3. The
                // counter moves on every bind, so a rebound ad row may get the other order.
                if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
                    // 广告逻辑
                    //adOrder 2 3 2 3 交错展示
                    int adOrder = (adCounter % 2) + 2;
                    int adHeight = (int) (80 * activity.getResources().getDisplayMetrics().density);
                    // Asks for the ad of this order to be loaded before the row tries to show it.
                    AdUtil.loadAdIfNeeded(activity, adOrder);
                    ((ViewHolder2) holder).normalContainer.setVisibility(View.GONE);
                    ((ViewHolder2) holder).contentView.setVisibility(View.GONE);
                    ((ViewHolder2) holder).adContainer.setVisibility(View.VISIBLE);
                    // Logs whether the native ad for this order was ready, one event either way.
                    if (AdAppHelper.getInstance(activity.getApplicationContext()).isNativeAdReady(adOrder)) {
                        Firebase.getInstance(activity.getApplicationContext()).logEvent("\u5e7f\u544a", "\u5e7f\u544a\u51c6\u5907\u597d", "video\u641c\u7d22\u754c\u9762\u89c6\u9891\u6d41\u4e2d");
                    } else {
                        Firebase.getInstance(activity.getApplicationContext()).logEvent("\u5e7f\u544a", "\u5e7f\u544a\u672a\u51c6\u5907\u597d", "video\u641c\u7d22\u754c\u9762\u89c6\u9891\u6d41\u4e2d");
                    }
                    // An exception while showing the ad is logged and not rethrown, so binding
                    // carries on.
                    try {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, adHeight, Gravity.CENTER);
                        lp.gravity = Gravity.RIGHT;
                        AdUtil.showNativeAd(((ViewHolder2) holder).adContainer, adOrder);
                    } catch (Exception e) {
                        Log.e("ADKEY", "onResume: BBB" + e.getMessage());
                    }
                    adCounter++;
                }

            } else {
                ((ViewHolder2)holder).normalContainer.setVisibility(View.VISIBLE);
                ((ViewHolder2) holder).contentView.setVisibility(View.VISIBLE);
                ((ViewHolder2)holder).adContainer.setVisibility(View.GONE);
                if (!media.isFirstHeader()) {
                    // An 8dp top gap, for example 16 px at density 2.0, is added when isFirstHeader() is
                    // false.
                    int pixel = (int) (8 * activity.getResources().getDisplayMetrics().density);
                    holder.itemView.setPadding(0, pixel, 0, 0);
                } else {
                    holder.itemView.setPadding(0, 0, 0, 0);
                }
                // The date header gets its formatted day, and both icons get the position as their
                // tag for the click listeners. The check icon is shown only in delete mode, and
                // INVISIBLE keeps its space.
                String date = formatDate(media.getTimeCreated());
                ((ViewHolder2) holder).dateText.setText(date);
                ((ViewHolder2) holder).deleteIcon.setTag(position);
                ((ViewHolder2) holder).checkIcon.setTag(position);
                ((ViewHolder2) holder).checkIcon.setImageResource(media.isChecked() ? R.drawable.check : R.drawable.uncheck_tm);
                ((ViewHolder2) holder).checkIcon.setVisibility(media.isDeleteMode() ? View.VISIBLE : View.INVISIBLE);
                int skinType = PreferUtils.getThemeId(VLCApplication.getContext());
                if (skinType == -1 || skinType == 0) {
                    ((ViewHolder2) holder).deleteIcon.setImageResource(media.isDeleteMode() ? R.drawable.delete_check : R.mipmap.dustbin_selector);
                } else {
                    ((ViewHolder2) holder).deleteIcon.setImageResource(media.isDeleteMode() ? Util.checkedIcons[skinType] : Util.dustbinIcons[skinType]);
                }
            }
        } else {
            // The tag lets the card's click listener find this row later.
            holder.itemView.setTag(position);
            boolean loadCover = false;
            //新获取缓存图片，没有可用缓存时显示默认封面并异步获取
            Bitmap cacheCover = BitmapUtil.getCachedCover(media);
            // A cached cover with width or height 1 is treated like no cover: the default is shown
            // and a fresh one is fetched.
            if (null != cacheCover) {
                if (cacheCover.getWidth() == 1 || cacheCover.getHeight() == 1) {
                    ((ViewHolder) holder).binding.setVariable(BR.thumbnail, defaultCover);
                    loadCover = true;
                } else {
                    ((ViewHolder) holder).binding.setVariable(BR.thumbnail, new BitmapDrawable(VLCApplication.getAppResources(), cacheCover));
                }
            } else {
                ((ViewHolder) holder).binding.setVariable(BR.thumbnail, defaultCover);
                loadCover = true;
            }
            // Duration and size come from bindSize; the visible flag follows delete mode and shows
            // the card's check icon.
            bindSize((ViewHolder) holder, media);
            ((ViewHolder) holder).binding.setVariable(BR.visible, media.isDeleteMode());
            ((ViewHolder) holder).binding.setVariable(BR.media, media);
            ((ViewHolder) holder).checkIcon.setImageResource(media.isChecked() ? R.drawable.check : R.drawable.uncheck_tm);
            ((ViewHolder) holder).binding.executePendingBindings();
            // Pending bindings were already flushed, so a later cover from the loader replaces the
            // default thumbnail.
            if (loadCover)
                AsyncImageLoader.loadImage(new VideoCoverFetcher(((ViewHolder) holder).binding, media), null);
        }
    }

    @Override
    public int getItemCount() {
        // Logs the row count on every call.
        Log.d("search", "" +items.size());
        return items.size();
    }

    public ArrayList<MediaWrapper> getItemsOrNull() {
        // Returns null instead of an empty list.
        return items == null || items.size() <= 0 ? null : items;
    }

    /**
     * Card holder. The check icon is bound by ButterKnife, and onCreateViewHolder assigns binding
     * after construction.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.check_video1)
        ImageView checkIcon;
        ViewDataBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder shared by date headers and ad rows, keeping the header controls and the ad container
     * side by side.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        @BindView(R.id.select_button)
        ImageView checkIcon;
        @BindView(R.id.video_date)
        TextView dateText;
        @BindView(R.id.trash_button)
        ImageView deleteIcon;

        @BindView(R.id.grid_statistics)
        View contentView;
        @BindView(R.id.media_item_infos)
        FrameLayout normalContainer;
        @BindView(R.id.video_ad_custom)
        FrameLayout adContainer;


        public ViewHolder2(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    /**
     * Fetches a video cover for one card and writes it into that card's binding.
     */
    private static class VideoCoverFetcher extends AsyncImageLoader.CoverFetcher {
        final MediaWrapper wrapper;

        VideoCoverFetcher(ViewDataBinding binding, MediaWrapper wrapper) {
            super(binding);
            this.wrapper = wrapper;
        }

        @Override
        public Bitmap getImage() {
            // Builds the cover bitmap for this media row through BitmapUtil.createCover.
            return BitmapUtil.createCover(wrapper);
        }

        /**
         * 当图片获取后执行，更新绑定的封面
         *
         * @param bitmap 当前异步获取的图片
         */
        @Override
        public void updateImage(Bitmap bitmap, View view) {
            // A null bitmap, or one with width or height 1, is ignored and the default cover
            // stays. A usable bitmap is shown stretched with FIT_XY.
            if (null != bitmap && (bitmap.getWidth() != 1 && bitmap.getHeight() != 1)) {
                this.binding.setVariable(BR.scaleType, ImageView.ScaleType.FIT_XY);
                this.binding.setVariable(BR.thumbnail, new BitmapDrawable(VLCApplication.getAppResources(), bitmap));
            }
        }
    }
}
