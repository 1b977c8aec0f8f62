/*
 * Keeps the video list for a grid fragment and shows it in a RecyclerView grouped by creation
 * date. Callers add media with addMedia or addMediaList. setSortMode then sorts the flat list, and
 * groupByDate rebuilds mediaList so that each date run begins with a synthetic header wrapper,
 * with ad wrappers mixed in when ads are enabled. Headers and ads render through ViewHolder2 as
 * view type 0, and videos through ViewHolder as type 1. Selection state lives on the wrappers: a
 * header's trash button puts its group in delete mode, its select button checks the group, and
 * deleteSelected removes checked files, hands them to DeleteService and regroups what remains.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bumptech.glide.Glide;
import com.video.player.vclplayer.BR;
import com.video.player.vclplayer.DeleteService;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.VideoDeleteList;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.util.BitmapCache;
import com.video.player.vclplayer.util.SharedPreferencesUtils;
import com.video.player.vclplayer.util.Strings;
import com.video.player.vclplayer.util.Util;
import com.video.player.vclplayer.util.ad.AdUtil;
import com.video.player.vclplayer.widget.RoundImageView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class VideoListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Decoded once when the class is loaded, so VLCApplication must already expose its resources
     * by then; every adapter shares this one instance.
     */
    public static final BitmapDrawable defaultThumbnail = new BitmapDrawable(VLCApplication.getAppResources(), BitmapCache.loadBitmap(VLCApplication.getAppResources(), R.drawable.tv_moren));
    /**
     * Sort state used only by setSortMode, where type 2 is the one case handled.
     */
    private int sortOrder = 1;
    private int sortType = 2;
    private boolean pendingRefresh = false;

    private VideoGridFragment1 fragment;
    private ArrayList<MediaWrapper> mediaList;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the adapter. Message 50 runs deleteSelected there and 60 asks the fragment to refresh; any
     * other code is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    deleteSelected();
                    break;
                case 60:

                    fragment.onRefresh();
                    break;
            }
        }
    };
    /**
     * Replaced on every deleteSelected run. It holds the checked wrappers removed that time,
     * headers included, and getDeletedItems returns it.
     */
    private ArrayList<MediaWrapper> deletedItems = null;
    /**
     * Ad wrappers found during deleteSelected; they are pulled out of mediaList so that regrouping
     * can place new ones.
     */
    private ArrayList<MediaWrapper> placeholders = new ArrayList<MediaWrapper>();
    /**
     * Surviving video wrappers that deleteSelected gathers before it rebuilds the list.
     */
    private ArrayList<MediaWrapper> remainingItems = new ArrayList<MediaWrapper>();
    public ContentResolver contentResolver;
    /**
     * Bumped after each ad row is bound; its parity picks between ad placements 2 and 3.
     */
    private int adCounter = 1;

    /**
     * The fragment must already be attached, because its activity supplies the ContentResolver.
     * Stable ids are turned on, but getItemId returns the position, so an id follows a slot rather
     * than a wrapper.
     */
    public VideoListAdapter3(VideoGridFragment1 fragment) {
        this.fragment = fragment;
        mediaList = new ArrayList<MediaWrapper>();
        deletedItems = new ArrayList<MediaWrapper>();
        contentResolver = this.fragment.getActivity().getContentResolver();
        setHasStableIds(true);
    }

    public ArrayList<MediaWrapper> getDeletedItems() {
        return deletedItems;
    }

    /**
     * Skips a wrapper already in the list (by equals) and one whose file is missing or zero bytes.
     * An accepted item is appended and announced as a single insertion at the last index.
     */
    public synchronized void addMedia(MediaWrapper media) {
        if (mediaList.contains(media))
            return;

        //Ensure file exists and is not empty
        File file = new File(media.getUri().getPath());
        if (file.exists() && file.length() > 0) {
            mediaList.add(media);
            notifyItemInserted(mediaList.size() - 1);
        }
    }

    /**
     * Drops null entries and missing or empty files, then appends the rest in one batch and
     * refreshes the whole list. Unlike addMedia it does not skip wrappers already present, so
     * callers clear the list first when rebuilding, as deleteSelected does.
     */
    public synchronized void addMediaList(ArrayList<MediaWrapper> listMedia) {
        if (listMedia == null || listMedia.isEmpty()
                )
            return;
        ArrayList<MediaWrapper> temp = new ArrayList<MediaWrapper>();
        for (MediaWrapper media : listMedia
                ) {
            if (media == null)
                continue;
            //Ensure file exists and is not empty
            File file = new File(media.getUri().getPath());
            if (file.exists() && file.length() > 0) {
                temp.add(media);
            }
        }

        mediaList.addAll(temp);
        notifyDataSetChanged();
    }

    public synchronized void clearMedia() {
        mediaList.clear();
        notifyDataSetChanged();
    }

    /**
     * List.remove drops only the first match, so the second call removes one more copy when the
     * wrapper appeared twice; at most two copies go.
     */
    public synchronized void removeMedia(MediaWrapper media) {
        mediaList.remove(media);
        if (mediaList.contains(media))
            mediaList.remove(media);
        notifyDataSetChanged();
    }

    public MediaWrapper getItem(int position) {
        return mediaList.get(position);
    }

    public boolean isEmpty() {
        return mediaList.isEmpty();
    }

    public int indexOfMedia(MediaWrapper item) {
        return mediaList.indexOf(item);
    }

    /**
     * Puts the wrapper back at the index it had before removeMedia ran; the nested synchronized
     * call re-enters the same monitor. Nothing happens when the wrapper is absent.
     */
    public synchronized void refreshMedia(MediaWrapper media) {
        final int position = indexOfMedia(media);
        if (position != -1) {
            removeMedia(media);
            mediaList.add(position, media);
        }
    }

    /*
        插入广告
         */
    private void insertAdSlots(ArrayList<MediaWrapper> input) {
        // Adds at most one ad wrapper after grouping. Ad wrappers are marked as headers, so the
        // header counts below include ads that groupByDate already placed. Lists of size 2 or 3
        // get an ad at the end, and lists of 4 to 7 get one only if exactly one header is present.
        // For example, one date with three videos gives a header plus three items: size 4 with one
        // header, so an ad is appended. Longer lists get an ad at index 3, after the header and
        // two videos, only when group 0 has at least seven videos.
        if (input.size() == 2) {
            MediaWrapper adWrapper = new MediaWrapper();
            adWrapper.setHeader(true);
            adWrapper.setAd(true);
            input.add(adWrapper);
        } else if (input.size() == 3) {
            MediaWrapper adWrapper = new MediaWrapper();
            adWrapper.setHeader(true);
            adWrapper.setAd(true);
            input.add(adWrapper);
        } else if (input.size() == 4) {
            int count = 0;
            for (MediaWrapper wrapper : input
                    ) {
                if (wrapper.isHeader()) {
                    count++;
                }
            }
            if (count == 1) {
                MediaWrapper adWrapper = new MediaWrapper();
                adWrapper.setHeader(true);
                adWrapper.setAd(true);
                input.add(adWrapper);
            }
        } else if (input.size() == 5) {
            int count = 0;
            for (MediaWrapper wrapper : input
                    ) {
                if (wrapper.isHeader()) {
                    count++;
                }
            }
            if (count == 1) {
                MediaWrapper adWrapper = new MediaWrapper();
                adWrapper.setHeader(true);
                adWrapper.setAd(true);
                input.add(adWrapper);
            }
        } else if (input.size() == 6) {
            int count = 0;
            for (MediaWrapper wrapper : input
                    ) {
                if (wrapper.isHeader()) {
                    count++;
                }
            }
            if (count == 1) {
                MediaWrapper adWrapper = new MediaWrapper();
                adWrapper.setHeader(true);
                adWrapper.setAd(true);
                input.add(adWrapper);
            }
        } else if (input.size() == 7) {
            int count = 0;
            for (MediaWrapper wrapper : input
                    ) {
                if (wrapper.isHeader()) {
                    count++;
                }
            }
            if (count == 1) {
                MediaWrapper adWrapper = new MediaWrapper();
                adWrapper.setHeader(true);
                adWrapper.setAd(true);
                input.add(adWrapper);
            }
        } else {
            int videoCount = 0;
            for (int j = 0; j < input.size(); j++) {
                MediaWrapper wrapper = input.get(j);
                if (wrapper.getGroupIndex() == 0 && !wrapper.isHeader()) {
                    videoCount++;
                }
            }
            if (videoCount >= 7) {
                MediaWrapper adWrapper = new MediaWrapper();
                adWrapper.setHeader(true);
                adWrapper.setAd(true);
                input.add(3, adWrapper);
            }
        }

    }

    /**
     * Sets the length of each wrapper whose location is a key in mediaLengths, and refreshes the
     * list once if any matched. The order of items is not changed here.
     */
    public void updateLengths(ArrayMap<String, Long> mediaLengths) {
        boolean sort = false;
        MediaWrapper media;
        for (int i = 0; i < getItemCount(); i++) {
            media = getItem(i);
            Long length = mediaLengths.get(media.getLocation());
            if (length != null) {
                media.setLength(length);
                sort = true;
            }
        }
        if (sort)
            notifyDataSetChanged();
    }

    /**
     * Only type 2 is recognised; every call, whatever the type, ends by sorting and regrouping.
     */
    public void setSortMode(int sortType) {
        switch (sortType) {
            case 2:
                if (this.sortType == sortType)
                    sortOrder *= 1;
                else {
                    this.sortType = sortType;
                    sortOrder *= 1;
                }
                break;
        }

        sortMedia();
    }

    /**
     * Expects mediaList to hold only videos. groupByDate treats every entry as a video, so a list
     * that already holds headers or ads would be grouped again with them inside. deleteSelected
     * strips those before it calls back here.
     */
    private void sortMedia() {
        //Sort
        if (!mediaList.isEmpty()) {
            // The system property that requests the legacy merge sort is set before each sort with
            // MyCompare.
            MyCompare compare = new MyCompare();
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(mediaList, compare);

            groupByDate();
        }
    }

    /*
        按照日期分组
         */
    private void groupByDate() {
        // counter starts at 3 and grows by one per new group, so with ads enabled an ad is placed
        // before the headers of groups 1, 4, 7 and so on. Groups are runs of neighbouring items
        // whose formatDate strings match, so the grouping relies on the sort keeping each day's
        // items together.
        ArrayList<MediaWrapper> outPut = new ArrayList<MediaWrapper>();
        MediaWrapper wrapper;
        int counter = 3;
        int groupCount = 0;

        for (int i = 0; i < mediaList.size(); i++) {
            // The first item always opens group 0 with a header flagged as first, which gets no
            // top padding when bound.
            if (i == 0) {
                MediaWrapper currentWrapper = new MediaWrapper();
                wrapper = mediaList.get(0);

                currentWrapper.setHeader(true);
                currentWrapper.setGroupIndex(groupCount);
                wrapper.setGroupIndex(groupCount);
                // Each header copies the creation time of its group's first video, and formatDate
                // of that time becomes the header's text.
                currentWrapper.setTimeCreated(wrapper.getTimeCreated());
                currentWrapper.setFirstHeader(true);
                outPut.add(currentWrapper);
                outPut.add(wrapper);
            } else {

                // Example: items created at 09:00 and 22:00 on the same day format to the same
                // string and share a group; an item from the next day starts a new header with the
                // next group index.
                if (formatDate(mediaList.get(i).getTimeCreated())
                        .equals(formatDate(mediaList.get(i - 1).getTimeCreated()))
                        ) {
                    wrapper = mediaList.get(i);
                    wrapper.setGroupIndex(groupCount);
                    outPut.add(wrapper);
                } else {
                    if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext()) && counter % 3 == 0) {
                        MediaWrapper adWrapper = new MediaWrapper();
                        adWrapper.setHeader(true);
                        adWrapper.setAd(true);
                        outPut.add(adWrapper);
                    }
                    MediaWrapper currentWrapper = new MediaWrapper();

                    groupCount++;
                    currentWrapper.setGroupIndex(groupCount);
                    currentWrapper.setHeader(true);
                    currentWrapper.setFirstHeader(false);
                    wrapper = mediaList.get(i);
                    wrapper.setGroupIndex(groupCount);
                    currentWrapper.setTimeCreated(wrapper.getTimeCreated());
                    outPut.add(currentWrapper);
                    outPut.add(wrapper);
                    counter++;

                }
            }

        }
        // insertAdSlots may add one more ad after the loop, depending on the list size and the
        // header count.
        if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
            insertAdSlots(outPut);
        }

        // The grouped list replaces the flat one in place, and clearSelection then resets the
        // flags and refreshes the view.
        mediaList.clear();
        mediaList.addAll(outPut);
        clearSelection();

    }

    public void clearSelection() {

        // Reset the check and delete-mode state of every item that is not an ad
        for (MediaWrapper wrapper : mediaList
                ) {
            if (!wrapper.isAd()) {
                wrapper.setChecked(false);
                wrapper.setDeleteMode(false);
            }
        }

        // This full refresh also rebinds ad rows, which advances adCounter and can switch their
        // placement.
        notifyDataSetChanged();
    }

    /**
     * Reports delete mode rather than checks: it is true when any non-ad header has its group in
     * delete mode, and false for an empty list. The click handlers use it to decide whether a tap
     * opens a video or toggles its check.
     */
    public boolean hasCheckedItems() {

        boolean result = false;

        for (MediaWrapper wrapper : mediaList
                ) {

            if (wrapper.isHeader() && !wrapper.isAd() && wrapper.isDeleteMode()) {
                result = true;

            }
        }

        return result;
    }


    /**
     * The title gets the formatted duration only when a positive length is known, and an empty
     * string otherwise. The subtitle is the file size read from disk on each bind, so a missing
     * file shows as zero bytes.
     */
    private void bindFileInfo(final ViewHolder vh, MediaWrapper mediaWrapper) {


        String time = "";
        if (mediaWrapper.getLength() > 0) {
            time = Strings.formatDuration(mediaWrapper.getLength());
        }
        long size = new File(mediaWrapper.getUri().getPath()).length();

        String sizeStr = android.text.format.Formatter.formatFileSize(fragment.getActivity(), size);
        vh.binding.setVariable(BR.subtitle, sizeStr);
        vh.binding.setVariable(BR.title, time);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always treated as a header row. This matches the grouped list, where a
        // header always comes first; an ungrouped list would show its first video through the
        // header holder.
        return (position == 0 || getItem(position).isHeader()) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            // Headers and ads share this layout; onBindViewHolder switches between the date panel
            // and the ad container.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_vedio, null);

            final ViewHolder2 holder2 = new ViewHolder2(view);
            holder = holder2;

            holder2.trashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the tag set in onBindViewHolder. toggleDeleteGroup
                    // unchecks this group, so the shown size is worked out again after it.
                    Firebase.getInstance(fragment.getActivity()).logEvent("VLC/MediaLibraryAdapter", "垃圾箱删除按钮");
                    int position = (int) view.getTag();
                    MediaWrapper itemWrapper = getItem(position);

                    // Comparing delete mode before and after the toggle means the fragment
                    // switches selection mode only when the first group enters delete mode or the
                    // last one leaves it.
                    boolean wasDeleteMode = hasCheckedItems();
                    toggleDeleteGroup(itemWrapper);
                    fragment.updateSelectedSize(getSelectedSizeText());
                    // Theme ids -1 and 0 use the default icons; any other id indexes Util's
                    // per-theme icon arrays.
                    int themeID = PreferUtils.getThemeId(VLCApplication.getContext());
                    if (themeID == -1 || themeID == 0) {
                        holder2.trashButton.setImageResource(itemWrapper.isDeleteMode() ? R.drawable.delete_check : R.mipmap.dustbin_selector);
                    } else {
                        holder2.trashButton.setImageResource(itemWrapper.isDeleteMode() ? Util.checkedIcons[themeID] : Util.dustbinIcons[themeID]);
                    }

                    boolean isDeleteMode = hasCheckedItems();
                    if (wasDeleteMode != isDeleteMode)
                        setSelectionMode(isDeleteMode);
                }
            });

            holder2.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tag is the header's position, set in onBindViewHolder.
                    int position = (int) view.getTag();

                    Firebase.getInstance(fragment.getActivity()).logEvent("VLC/MediaLibraryAdapter", "全选按钮");
                    MediaWrapper itemWrapper = getItem(position);

                    // Checks or unchecks the header and every video in its group, then recomputes
                    // the selected size that the fragment shows.
                    toggleCheckGroup(itemWrapper);
                    String selectedSize = getSelectedSizeText();
                    fragment.updateSelectedSize(selectedSize);


                }
            });

        } else {


            // Create a new view.
            ViewDataBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()),
                    R.layout.video_grid_card2,
                    parent,
                    false);

            // Use that view to create a ViewHolder.
            View view = binding.getRoot();
            // ViewHolder's constructor lets ButterKnife fill checkBox and thumbnail; the data
            // binding is attached right after, before any bind.
            ViewHolder viewHolder = new ViewHolder(view);
            holder = viewHolder;
            viewHolder.binding = binding;


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tag is set in onBindViewHolder and is the position in the grouped list,
                    // which counts headers and ads.
                    int position = (int) view.getTag();

                    // When no group is in delete mode, the tap opens the item through the
                    // fragment; otherwise it toggles the item's check and refreshes the size
                    // label.
                    if (!hasCheckedItems()) {
                        fragment.onItemClick(null, null, position, -1);
                    } else {
                        toggleSelection(position);
                        String selectedSize = getSelectedSizeText();
                        fragment.updateSelectedSize(selectedSize);

                    }
                }
            });
        }


        return holder;
    }


    /**
     * Sums the on-disk sizes of checked non-header entries, reading each file's length at call
     * time. Example: two checked files of 1,000,000 and 500,000 bytes give 1,500,000, which
     * formatFileSize turns into a short readable string.
     */
    private String getSelectedSizeText() {
        long len = 0;
        for (MediaWrapper wrapper : mediaList
                ) {
            if (wrapper.isChecked() && !wrapper.isHeader()) {
                len += new File(wrapper.getUri().getPath()).length();
            }
        }

        return android.text.format.Formatter.formatFileSize(fragment.getActivity(), len);
    }

    // Toggles an item and sets its date header's check to whether the whole group is checked
    private void toggleSelection(int position) {
        // count starts at -1 so that the group's header, which is also counted below, cancels out;
        // with one header it ends as the number of videos in the group. Example: a header plus
        // three videos gives count 3, and the header is checked only when all three videos are
        // checked.
        MediaWrapper wrapper = mediaList.get(position);

        wrapper.setChecked(!wrapper.isChecked());

        int count = -1;
        int selectedCount = 0;
        for (MediaWrapper media : mediaList
                ) {
            if (!media.isAd()) {
                if (wrapper.getGroupIndex() == media.getGroupIndex()) {
                    if (!media.isHeader() && media.isChecked())
                        selectedCount++;
                    if (!media.isAd()) {
                        count++;
                    }
                }
            }
        }
        // 说明该组全部选中了
        if (count == selectedCount) {

            for (MediaWrapper media : mediaList
                    ) {
                if (!media.isAd()) {
                    if (wrapper.getGroupIndex() == media.getGroupIndex()) {
                        if (media.isHeader()) {
                            media.setChecked(true);

                        }
                    }
                }
            }

        } else {
            for (MediaWrapper media : mediaList
                    ) {
                if (!media.isAd()) {
                    if (wrapper.getGroupIndex() == media.getGroupIndex()) {
                        if (media.isHeader()) {
                            media.setChecked(false);

                        }
                    }
                }
            }
        }


        notifyVisibleItems();
    }



    // Deletes the checked items and rebuilds the grouped list
    public void deleteSelected() {


        // New lists are made on each run, so getDeletedItems reports only the latest deletion.
        deletedItems = new ArrayList<MediaWrapper>();
        placeholders = new ArrayList<MediaWrapper>();

        if (mediaList != null && !mediaList.isEmpty()) {
            for (MediaWrapper wrapper : mediaList
                    ) {
                // Ad wrappers are set aside and dropped; regrouping later places new ones.
                if (wrapper.isAd()) {
                    placeholders.add(wrapper);
                    continue;
                }

                // Checked headers are collected too so that they leave the list, but only video
                // files are deleted from storage, and this happens on the calling thread.
                if (wrapper.isChecked()) {
                    deletedItems.add(wrapper);
                    if (!wrapper.isHeader()) {
                        final Uri uri = wrapper.getUri();
                        if (uri != null) {

                            Util.deleteFile(uri.getPath());
                        }
                    }
                }
            }
            mediaList.removeAll(deletedItems);
            mediaList.removeAll(placeholders);

            // The fragment leaves selection mode before the delete queue is filled.
            setSelectionMode(false);
            // 更新视频
            VideoDeleteList.getInstance().clear();
            ArrayList<MediaWrapper> pendingDelete = VideoDeleteList.getInstance().getList();

            if (deletedItems != null && !deletedItems.isEmpty()) {
                for (MediaWrapper wrapper : deletedItems
                        ) {
                    if (!wrapper.isHeader()) {
                        pendingDelete.add(wrapper);
                    }
                }
                Context context = fragment.getContext();
                Intent intent = new Intent(context, DeleteService.class);
                intent.setAction("delete");
                intent.putExtra("type", "video");
                context.startService(intent);

            }
        }

        // Every remaining non-ad wrapper is unchecked and taken out of delete mode. Only videos
        // are kept, because grouping builds new headers.
        remainingItems = new ArrayList<MediaWrapper>();

        if (mediaList != null && !mediaList.isEmpty()) {
            for (MediaWrapper wrapper : mediaList
                    ) {
                if (!wrapper.isAd()) {
                    wrapper.setDeleteMode(false);
                    wrapper.setChecked(false);
                    if (!wrapper.isHeader())
                        remainingItems.add(wrapper);
                }
            }
        }

        // Clearing first avoids duplicates, since addMediaList does not skip items already
        // present. addMediaList also drops any file that is now missing or empty before sortMedia
        // regroups.
        clearMedia();

        addMediaList(remainingItems);

        // 需要重新刷新分组信息
        sortMedia();
    }

    // Toggles delete mode for every item in the group of the given header
    private void toggleDeleteGroup(MediaWrapper mediaWrapper) {

        // Each member's own flag is flipped rather than set from the header, so the header and its
        // videos stay in step only while they start out equal. Every member of the group is also
        // unchecked.
        for (MediaWrapper wrapper : mediaList
                ) {
            if (!wrapper.isAd()) {
                if (wrapper.getGroupIndex() == mediaWrapper.getGroupIndex()) {
                    wrapper.setDeleteMode(!wrapper.isDeleteMode());
                    wrapper.setChecked(false);
                }
            }
        }
        notifyVisibleItems();
    }

    /**
     * Only forwards to the fragment; callers decide when the mode changes.
     */
    private void setSelectionMode(boolean enable) {
        fragment.setSelectionMode(enable);
    }

    /**
     * Uses the default date style of the default locale and time zone, so two times fall in one
     * group when they format to the same day string. A null timeCreated fails on unboxing with a
     * NullPointerException.
     */
    public String formatDate(Long timeCreated) {

        return DateFormat.getDateInstance().format(new Date(timeCreated));

    }

    /**
     * The header's check flips first, then each non-ad wrapper in its group, header included,
     * copies that value. Example: an unchecked header over three partly checked videos becomes
     * checked, and all three videos become checked too.
     */
    private void toggleCheckGroup(MediaWrapper mediaWrapper) {
        mediaWrapper.setChecked(!mediaWrapper.isChecked());
        for (MediaWrapper wrapper : mediaList
                ) {
            if (!wrapper.isAd()) {
                if (wrapper.getGroupIndex() == mediaWrapper.getGroupIndex()) {
                    wrapper.setChecked(mediaWrapper.isChecked());
                }
            }
        }
        String selectedSize = getSelectedSizeText();
        fragment.updateSelectedSize(selectedSize);
        notifyVisibleItems();
    }

    /**
     * Notifies every non-ad row in the list, visible or not. Skipping ad rows keeps their loaded
     * ads from being rebound and stops adCounter from moving.
     */
    private void notifyVisibleItems() {

        for (int i = 0; i < mediaList.size(); i++) {
            final MediaWrapper item = mediaList.get(i);
            if (!item.isAd()) {
                notifyItemChanged(i);
            }
        }

    }

    /**
     * Returns the position, so with stable ids on, an id stays with a slot and changes meaning
     * when items move.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Rows of type 0 are ads or date headers, told apart by isAd; all other rows are videos.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        MediaWrapper mediaWrapper = getItem(position);


        if (getItemViewType(position) == 0) {
            if (mediaWrapper.isAd()) {

                if (SharedPreferencesUtils.isAdEnabled(VLCApplication.getContext())) {
                    // adCounter starts at 1, so the first ad row uses placement 3, the next uses
                    // 2, and so on alternately. targetHeight is 80 dp in pixels, for example 160
                    // at density 2.0.
                    final int placement = 2 + adCounter % 2;
                    final int targetHeight = (int) (80 * fragment.getActivity().getResources().getDisplayMetrics().density);

                    // Starts loading the placement's ad if it is not loaded yet, so that a later
                    // bind can show it.
                    if (!AdUtil.isAdLoaded(placement)) {
                        AdUtil.loadAdIfNeeded(fragment.getContext(), placement);
                    }

                    ((ViewHolder2) holder).infoPanel.setVisibility(View.GONE);
                    ((ViewHolder2) holder).infoLayout.setVisibility(View.GONE);

                    ((ViewHolder2) holder).adContainer.setVisibility(View.VISIBLE);
                    // Only records whether the native ad was ready; the container is filled either
                    // way.
                    if (AdAppHelper.getInstance(fragment.getActivity().getApplicationContext()).isNativeAdReady(placement)) {
                        Firebase.getInstance(fragment.getActivity().getApplicationContext()).logEvent("广告", "广告准备好", "video界面视频流中");
                    } else {
                        Firebase.getInstance(fragment.getActivity().getApplicationContext()).logEvent("广告", "广告未准备好", "video界面视频流中");

                    }
                    // The container is emptied before the ad is shown, so a recycled row does not
                    // keep an older ad. Any exception from this is caught and the bind continues.
                    try {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                (targetHeight),
                                Gravity.CENTER);
                        lp.gravity = Gravity.LEFT;
                        ((ViewHolder2) holder).adContainer.removeAllViews();
                        AdUtil.showNativeAd(((ViewHolder2) holder).adContainer, placement);
                    } catch (Exception  e) {
                    }

                    // Advanced only when ads are enabled and an ad row was bound.
                    adCounter++;
                }

            } else {
                // Header rows hide the ad container and show the date panels, undoing what an
                // earlier ad bind may have left on a recycled holder.
                int themeID = PreferUtils.getThemeId(VLCApplication.getContext());
                if (themeID == -1 || themeID == 0) {
                    ((ViewHolder2) holder).trashButton.setImageResource(mediaWrapper.isDeleteMode() ? R.drawable.delete_check : R.mipmap.dustbin_selector);
                } else {
                    ((ViewHolder2) holder).trashButton.setImageResource(mediaWrapper.isDeleteMode() ? Util.checkedIcons[themeID] : Util.dustbinIcons[themeID]);
                }

                ((ViewHolder2) holder).infoPanel.setVisibility(View.VISIBLE);
                ((ViewHolder2) holder).infoLayout.setVisibility(View.VISIBLE);

                ((ViewHolder2) holder).adContainer.setVisibility(View.GONE);

                // The first header sits flush at the top; later headers get 8 dp of top padding,
                // for example 24 px at density 3.0.
                if (mediaWrapper.isFirstHeader()) {
                    holder.itemView.setPadding(0, 0, 0, 0);
                } else {
                    holder.itemView.setPadding(0, (int) (fragment.getResources().getDisplayMetrics().density * 8), 0, 0);
                }

                // Both buttons carry this position as their tag for the click listeners. The
                // select button stays invisible, still taking up space, until the group enters
                // delete mode.
                String dateStr = formatDate(mediaWrapper.getTimeCreated());
                ((ViewHolder2) holder).dateText.setText(dateStr);
                ((ViewHolder2) holder).trashButton.setTag(position);
                ((ViewHolder2) holder).selectButton.setTag(position);


                ((ViewHolder2) holder).selectButton.setImageResource(mediaWrapper.isChecked() ? R.drawable.check : R.drawable.uncheck_tm);
                // 显示全选 或取消全选按钮
                ((ViewHolder2) holder).selectButton.setVisibility(mediaWrapper.isDeleteMode() ? View.VISIBLE : View.INVISIBLE);

            }
        } else {
            // The row's tag is the position that the item click listener reads.
            holder.itemView.setTag(position);

            // Glide loads the thumbnail from the file path and shows the default drawable while
            // loading and on error.
            if (VLCApplication.getContext() != null) {
                Glide.with(VLCApplication.getContext())
                        .load(Uri.fromFile(new File(mediaWrapper.getUri().getPath())))

                        .placeholder(R.drawable.tv_moren)
                        .error(R.drawable.tv_moren)
                        .into(((ViewHolder) holder).thumbnail);

            }

            // After the file info, the binding gets the delete-mode visibility and the wrapper,
            // and the check icon follows isChecked. executePendingBindings applies all of it now
            // rather than on the next frame.
            bindFileInfo((ViewHolder) holder, mediaWrapper);

            ((ViewHolder) holder).binding.setVariable(BR.visible, mediaWrapper.isDeleteMode());
            ((ViewHolder) holder).binding.setVariable(BR.media, mediaWrapper);
            ((ViewHolder) holder).checkBox.setImageResource(mediaWrapper.isChecked() ? R.drawable.check : R.drawable.uncheck_tm);
            ((ViewHolder) holder).binding.executePendingBindings();
        }
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }



    /**
     * Video row holder: ButterKnife fills checkBox and thumbnail through the injector class, and
     * onCreateViewHolder sets binding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewDataBinding binding;


        ImageView checkBox;

        public RoundImageView thumbnail;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }

    }


    /**
     * Shared by date headers and ad rows; onBindViewHolder shows infoPanel and infoLayout for
     * headers and adContainer for ads. It is an inner class, so each holder keeps a reference to
     * its adapter.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        @InjectView(R.id.video_date)
        TextView dateText;

        @InjectView(R.id.trash_button)
        ImageView trashButton;

        @InjectView(R.id.select_button)
        ImageView selectButton;

        @InjectView(R.id.grid_statistics)
        View infoLayout;

        @InjectView(R.id.media_item_infos)
        FrameLayout infoPanel;

        @InjectView(R.id.video_ad_custom)
        FrameLayout adContainer;

        public ViewHolder2(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }

    }


    /**
     * Replaces the fragment used for callbacks and resources; contentResolver keeps the one taken
     * in the constructor.
     */
    public void setFragment(VideoGridFragment1 fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns null, not an empty list, when there are no items. Otherwise it returns, in list
     * order, every wrapper whose URI path differs from the literal checked below.
     */
    public ArrayList<MediaWrapper> getPlayableMedia() {

        ArrayList<MediaWrapper> output = new ArrayList<>();

        if (mediaList != null && mediaList.size() > 0) {
            MediaWrapper wrapper;

            output.clear();
            for (int i = 0; i < mediaList.size(); i++) {
                wrapper = mediaList.get(i);
                if (!wrapper.getUri().getPath().equals("11")) {
                    output.add(wrapper);
                }
            }
        } else {
            output = null;
        }

        return output;
    }
}
