/*
 * Shows photos grouped by date in a RecyclerView and deletes the chosen ones. setBuckets takes
 * bucket lists, resets their flags and calls sortAndRebuild, which orders buckets newest first and
 * flattens them into items: a type-5 title row per non-empty bucket followed by its photos, with
 * the first photo starred and the rest preselected. Row clicks toggle selection and report the
 * selected byte total to the owning DeleteSimilarPhotoActivity1. Handler messages drive deletion:
 * 50 deletes every selected photo on a worker thread, 90 deletes one group's selected photos, and
 * 60 or 80 put back bucket copies taken before a delete.
 */
package com.video.player.vclplayer.gui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.DeleteService;
import com.video.player.vclplayer.Firebase;
import com.video.player.vclplayer.PhotoDeleteList;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageBucket;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;
import com.video.player.vclplayer.util.Util;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Keeps two lists in step: buckets owns the photos and items is the flat row list built from them;
 * setBuckets and both delete paths end with sortAndRebuild so the bound positions match the
 * buckets.
 */
public class PhotoDeleteAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The activity is used for UI-thread posts, resources and the DeleteSimilarPhotoActivity1
     * casts made elsewhere, so those casts fail if another activity is passed.
     */
    public PhotoDeleteAdapter1(Activity activity) {
        super();
        this.activity = activity;
        contentResolver = this.activity.getContentResolver();
    }

    /**
     * Snapshots every bucket into deleteBucketsBackup first, so message 60 can restore the state
     * before this delete. The worker thread counts selected photo rows for the progress total,
     * removes each from every bucket holding it, deletes its file and posts progress; a final
     * UI-thread step hands the removed items to DeleteService and rebuilds the rows.
     */
    private void deleteSelected() {

        deleteBucketsBackup.clear();
        for (PhotoUpImageBucket bucket : buckets) {
            PhotoUpImageBucket copy = bucket.clone();
            deleteBucketsBackup.add(copy);
        }

        // A fresh list per call, so getDeletedItems returns only this run's items.
        deletedItems = new ArrayList<PhotoUpImageItem>();
        new Thread() {
            public void run() {

                // Title rows (type 5) are excluded, so sum is the number of selected photos, e.g.
                // two groups with 3 and 2 selected give 5.
                int sum = 0;
                for (PhotoUpImageItem item : items) {
                    if (item.isSelected() && item.getType() != 5) {
                        sum++;
                    }
                }

                // With no rows nothing is removed, but the UI step still clears PhotoDeleteList
                // and rebuilds so the screen matches the current buckets.
                if (items == null || items.size() == 0) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            PhotoDeleteList.getInstance().clear();
                            ArrayList<PhotoUpImageItem> list = PhotoDeleteList.getInstance().getList();
                            if (deletedItems != null && !deletedItems.isEmpty()) {
                                for (PhotoUpImageItem item : deletedItems) {
                                    list.add(item);
                                }
                                Intent intent = new Intent(activity, DeleteService.class);
                                intent.setAction("delete");
                                intent.putExtra("type", "photo");
                                activity.startService(intent);
                            }

                            sortAndRebuild();
                            notifyDataSetChanged();

                        }
                    });
                    return;
                }
                synchronized (PhotoDeleteAdapter1.this) {

                    int removed = 0;
                    for (PhotoUpImageItem item : items) {
                        if (item.isSelected() && item.getType() != 5) {

                            // Added even when no bucket holds the item, so the service gets every
                            // selected photo.
                            deletedItems.add(item);

                            if (buckets != null && !buckets.isEmpty()) {
                                for (PhotoUpImageBucket bucket : buckets) {
                                    ArrayList<PhotoUpImageItem> list = bucket.getImageList();
                                    if (list != null && !list.isEmpty() && list.contains(item)) {
                                        list.remove(item);
                                        // removed counts removals, not items, so an item
                                        // found in two buckets advances it twice.
                                        removed = removed + 1;
                                        // The file is deleted here; DeleteService is started later
                                        // with the same items through PhotoDeleteList.
                                        Util.deleteFile(item.getImagePath());
                                        if (activity != null) {
                                            // Copied into finals because the anonymous Runnable
                                            // can only capture final locals; done is the removal
                                            // count at this point, e.g. the third removal of five
                                            // selected reports (5, 3).
                                            final int total = sum;
                                            final int done = removed;
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progressListener != null) {
                                                        progressListener.onProgressChanged(total, done);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                            }
                        }
                    }

                }

                // Back on the UI thread PhotoDeleteList is emptied and refilled with this run's
                // items, and the service starts only when there is at least one; sortAndRebuild
                // then rebuilds rows from the pruned buckets.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        PhotoDeleteList.getInstance().clear();
                        ArrayList<PhotoUpImageItem> list = PhotoDeleteList.getInstance().getList();
                        if (deletedItems != null && !deletedItems.isEmpty()) {
                            for (PhotoUpImageItem item : deletedItems) {
                                list.add(item);
                            }
                            Intent intent = new Intent(activity, DeleteService.class);
                            intent.setAction("delete");
                            intent.putExtra("type", "photo");
                            activity.startService(intent);
                        }

                        sortAndRebuild();
                        notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }


    /**
     * Receives deletion progress on the UI thread: total is the selected photo count, current the
     * removals so far.
     */
    public interface ProgressListener {
        void onProgressChanged(int total, int current);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private ProgressListener progressListener;
    /**
     * Null until the first deleteSelected call.
     */
    private ArrayList<PhotoUpImageItem> deletedItems;


    public  ArrayList<PhotoUpImageItem> getDeletedItems() {
        return deletedItems;
    }


    public  ArrayList<PhotoUpImageItem> getGroupDeletedItems() {
        return groupDeletedItems;
    }

    /**
     * Null until the first deleteGroup call.
     */
    private ArrayList<PhotoUpImageItem> groupDeletedItems;

    /**
     * Deletes the selected photos of the group whose title row is at position, synchronously on
     * the handler's thread. Copies of the buckets go to groupBucketsBackup so message 80 can undo
     * it; matching items are removed from their buckets, their files deleted, and the list is
     * handed to DeleteService before the rows are rebuilt.
     */
    private void deleteGroup(int position) {

        // Backup before modified
        groupBucketsBackup.clear();
        for (PhotoUpImageBucket bucket : buckets) {
            PhotoUpImageBucket copy = bucket.clone();
            groupBucketsBackup.add(copy);
        }

        // position points at the title row, which carries the same group number as the photos
        // under it.
        final int group = items.get(position).getGroup();

        // All deleted
        groupDeletedItems = new ArrayList<PhotoUpImageItem>();

        // PhotoUpImageItem in adapter
        for (PhotoUpImageItem item : items) {

            // Unselected photos and photos of other groups are kept.
            if (item.getGroup() != group || !item.isSelected()) {
                continue;
            }

            if (buckets == null || buckets.isEmpty()) {
                continue;
            }

            // Remove from buckets
            for (PhotoUpImageBucket bucket : buckets) {
                ArrayList<PhotoUpImageItem>   list = bucket.getImageList();
                if (list != null && !list.isEmpty() && list.contains(item)) {
                    list.remove(item);
                    // Added once per bucket removal, so an item held by two buckets appears twice.
                    groupDeletedItems.add(item);
                    Util.deleteFile(item.getImagePath());
                }
            }
        }

        // The singleton list is replaced, not appended to, so the service sees only this group's
        // items.
        PhotoDeleteList.getInstance().clear();
        ArrayList<PhotoUpImageItem> list = PhotoDeleteList.getInstance().getList();
        if (groupDeletedItems != null && !groupDeletedItems.isEmpty()) {
            for (PhotoUpImageItem item : groupDeletedItems) {
                list.add(item);
            }
            Intent intent = new Intent(activity, DeleteService.class);
            intent.setAction("delete");
            intent.putExtra("type", "photo");
            activity.startService(intent);
        }

        sortAndRebuild();

        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // 5 marks a title row; any other type is a photo row.
        if (viewType == 5) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_item_title, null, false);
            return new ViewHolder1(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_recycler_item, null, false);
            ViewHolder2 holder = new ViewHolder2(itemView);
            // Set once per holder; the position comes from the tag onBindViewHolder stores, so a
            // recycled holder acts on the row it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Firebase.getInstance(parent.getContext()).logEvent("DeleteSimliarActivity", "条目的点击事件");

                    int position = (int) v.getTag();
                    toggleItem(position);

                    // The activity's size label is refreshed after every toggle.
                    String sizeText = getSelectedSizeText();
                    ((DeleteSimilarPhotoActivity1) activity).setSaveText(sizeText);
                }
            });
            return holder;
        }
    }

    /**
     * Sums the on-disk lengths of selected photo files, skipping titles; File.length gives 0 for a
     * missing file, and Formatter turns the byte total into a readable size.
     */
    private String getSelectedSizeText() {
        long selectedSize = 0L;
        for (PhotoUpImageItem item : items) {
            if (!item.isSelected()) {
                continue;
            }
            if (item.getType() == 5) {
                continue;
            }
            File imageFile = new File(item.getImagePath());
            selectedSize += imageFile.length();
        }
        return Formatter.formatFileSize(activity, selectedSize);
    }

    /**
     * Flips one row's flag and rebinds all rows so its check icon changes.
     */
    private void toggleItem(int position) {
        PhotoUpImageItem item = items.get(position);
        boolean isSelected = item.isSelected();
        item.setSelected(isSelected ? false : true);
        notifyDataSetChanged();
    }

    private void animateDeleteButton(boolean viewVisible) {
        ((DeleteSimilarPhotoActivity1) activity).animateDeleteButton(viewVisible);
    }

    /**
     * position is not used; the bar is shown and the size text set from the current selection.
     */
    private void showDeleteBar(int position) {

        animateDeleteButton(true);

        String sizeText = getSelectedSizeText();
        ((DeleteSimilarPhotoActivity1) activity).setSaveText(sizeText);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Title rows: the first title gets no top padding and the others 8dp to separate groups,
        // e.g. 16 px at density 2.0.
        if (getItemViewType(position) == 5) {
            if (!items.get(position).isFirst()) {
                int dp8 = (int)(8.0f * activity.getResources().getDisplayMetrics().density);
                holder.itemView.setPadding(0, dp8, 0, 0);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }

            String date = formatDate(items.get(position).getDate());
            ((ViewHolder1)holder).dateText.setText(date);
            ((ViewHolder1)holder).checkBox.setVisibility(items.get(position).isShow() ? View.VISIBLE : View.INVISIBLE);
            ((ViewHolder1)holder).checkBox.setImageResource(items.get(position).isSelected() ?
                    R.drawable.check : R.drawable.uncheck_tm);
            ((ViewHolder1)holder).deleteIcon.setTag(position);
            // Theme ids -1 and 0 use the default dustbin; other ids index Util.dustbinIcons, so an
            // id must lie within that array.
            int themeId = PreferUtils.getThemeId(VLCApplication.getContext());
            if(themeId  == -1 || themeId  == 0){
                ((ViewHolder1)holder).deleteIcon.setImageResource((R.mipmap.dustbin_selector));
            }else{
                ((ViewHolder1)holder).deleteIcon.setImageResource(Util.dustbinIcons[themeId ]);
            }

        } else {
            // Photo rows: thumbnail, check icon visible only when isShow, and the itemView tag the
            // click listener reads.
            loadThumbnail(items.get(position).getImagePath(), ((ViewHolder2)holder).thumbnail);
            ((ViewHolder2)holder).checkBox.setVisibility(items.get(position).isShow() ? View.VISIBLE : View.INVISIBLE);
            ((ViewHolder2)holder).checkBox.setImageResource(items.get(position).isSelected() ?
                    R.drawable.check : R.drawable.uncheck_tm);
            ((ViewHolder2)holder).itemView.setTag(position);

            //显示推荐图片的小星星
            boolean isShowStar = items.get(position).isShowStar();
            ((ViewHolder2) holder).starIcon.setVisibility(isShowStar ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * date is epoch milliseconds, formatted in the default locale's date style.
     */
    private String formatDate(Long date) {
        DateFormat dateFormat  = DateFormat.getDateInstance();
        return dateFormat.format(new Date(date));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The item's type doubles as the view type, so title rows (5) and photo rows get different
     * holders.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Photo row views, bound by ButterKnife.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        @Bind(R.id.image_thumbnail)
        ImageView thumbnail;
        @Bind(R.id.check_icon)
        ImageView checkBox;
        @Bind(R.id.iv_photo_star)
        ImageView starIcon;

        ViewHolder2(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Title row views; the delete icon's tag holds the row position set in onBindViewHolder.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        @Bind(R.id.date_text)
        TextView dateText;
        @Bind(R.id.select_icon)
        ImageView checkBox;
        @Bind(R.id.delete_icon)
        ImageView deleteIcon;

        ViewHolder1(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Asks for a group delete only when some item of this title's group is selected. The
         * delete goes through message 90 instead of a direct call, so it runs after the click
         * returns, while the activity's snack bar is shown right away.
         */
        @OnClick(R.id.delete_icon)
        public void onDeleteClick(View v) {
            Firebase.getInstance(activity).logEvent("deleteSimilarActivty", "删除一天的点击事件");

            int position = (int) v.getTag();
            PhotoUpImageItem first = items.get(position);

            boolean hasSelected = false;
            for (PhotoUpImageItem item : items) {
                if (first.getGroup() == item.getGroup() && item.isSelected()) {
                    hasSelected = true;
                }

            }

            if (hasSelected) {

                Message msg = handler.obtainMessage(90);
                msg.arg1 = position;
                handler.sendMessage(msg);
                ((DeleteSimilarPhotoActivity1) activity).showSnackBar(v);
            }
        }
    }

    // Copies of the buckets taken before a delete, used to restore them
    private ArrayList<PhotoUpImageBucket> deleteBucketsBackup = new ArrayList<PhotoUpImageBucket>();
    /**
     * Kept apart from deleteBucketsBackup so message 80 (group delete) and message 60 (full
     * delete) each restore their own snapshot.
     */
    private ArrayList<PhotoUpImageBucket> groupBucketsBackup = new ArrayList<PhotoUpImageBucket>();

    /**
     * Replaces the bucket list with the given references and clears first, show, selected and star
     * on every photo, since rebuildItems only sets these flags and never clears them; null or
     * empty input leaves no buckets and no rows.
     */
    public void setBuckets(ArrayList<PhotoUpImageBucket> buckets) {
        this.buckets.clear();
        if (buckets != null && buckets.size() != 0) {
            for (PhotoUpImageBucket bucket : buckets) {
                this.buckets.add(bucket);
            }
        }
        if (this.buckets != null && !this.buckets.isEmpty()) {
            for (PhotoUpImageBucket bucket : this.buckets) {
                if (bucket != null) {
                    ArrayList<PhotoUpImageItem> list = bucket.getImageList();
                    if (list != null && !list.isEmpty()) {
                        for (PhotoUpImageItem item : list) {
                            item.setFirst(false);
                            item.setShow(false);
                            item.setSelected(false);
                            item.setShowStar(false);
                        }
                    }
                }
            }
        }

        sortAndRebuild();
    }

    private ArrayList<PhotoUpImageItem> items = new ArrayList<PhotoUpImageItem>();
    private ArrayList<PhotoUpImageBucket> buckets = new ArrayList<PhotoUpImageBucket>();

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the adapter; 60 and 80 also refresh the size label because setBuckets resets the
     * selection.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    deleteSelected();
                    break;
                case 60:
                    //将备份的buckets重新赋给原来的buckets
                    setBuckets(deleteBucketsBackup);
                    ((DeleteSimilarPhotoActivity1) activity).setSaveText(getSelectedSizeText());
                    break;
                case 80:
                    //将分组备份的buckets重新赋给原来的buckets
                    setBuckets(groupBucketsBackup);
                    ((DeleteSimilarPhotoActivity1) activity).setSaveText(getSelectedSizeText());
                    break;
                case 90:
                    int position = msg.arg1;
                    deleteGroup(position);
                    break;
                default:
                    break;
            }
        }
    };

    // Builds the item list from the buckets: a title per group followed by its photos.
    private void rebuildItems() {

        // Item with temp. list
        ArrayList<PhotoUpImageItem> rows = new ArrayList<PhotoUpImageItem>();

        if (buckets != null && !buckets.isEmpty()) {
            rows.clear();

            // groupPosition also advances for empty buckets, so group numbers are bucket indexes
            // in sorted order, e.g. buckets with 2, 0 and 1 photos give title 0, two photos, title
            // 2, one photo.
            int groupPosition = 0;
            // Only the first title row gets first=true, which drops its top padding.
            boolean addedFirst = true;
            for (PhotoUpImageBucket bucket : buckets) {
                ArrayList<PhotoUpImageItem> list = bucket.getImageList();
                if (list == null || list.size() == 0) {
                    groupPosition++;
                    continue;
                }

                // Title
                PhotoUpImageItem title = new PhotoUpImageItem();
                title.setType(5);
                title.setDate(bucket.getDate());
                title.setFirst(addedFirst);
                title.setGroup(groupPosition);
                rows.add(title);

                // The first photo gets the star, the others are selected by default
                for (int i = 0; i < list.size(); i ++) {
                    PhotoUpImageItem item = list.get(i);
                    item.setGroup(groupPosition);
                    // The first photo is starred and its selection left as is; later photos are
                    // selected, so by default a group keeps one photo and marks the rest.
                    if (i == 0) {
                        item.setShowStar(true);
                        item.setShow(true);
                        rows.add(item);
                    } else {
                        item.setSelected(true);
                        item.setShow(true);
                        rows.add(item);
                    }
                }

                addedFirst = false;
                groupPosition++;
            }
        }

        items.clear();
        items.addAll(rows);
        // Also shows the delete bar and refreshes the size label for the new default selection.
        showDeleteBar(0);
        notifyDataSetChanged();
    }


    /**
     * Sorting before rebuilding keeps titles in date order and group numbers tied to sorted bucket
     * order.
     */
    private void sortAndRebuild() {
        BucketDateComparator comparator = new BucketDateComparator();
        Collections.sort(buckets, comparator);
        rebuildItems();
    }

    // Sorts buckets by date, newest first
    private class BucketDateComparator implements Comparator {

        public BucketDateComparator() {}

        @Override
        public int compare(Object object1, Object object2) {
            PhotoUpImageBucket bucket1 = (PhotoUpImageBucket) object1;
            PhotoUpImageBucket bucket2 = (PhotoUpImageBucket) object2;
            long a = bucket1.getDate();
            long b = bucket2.getDate();
            // Descending by date: for 100 and 200, ret is -1 and 1 is returned, so the 200 bucket
            // comes first.
            int ret = a < b ? -1 : a == b ? 0 : 1;
            return -ret;
        }

    }

    /**
     * Loads from a file URI with a placeholder until decoded; the application context ties the
     * request to the app rather than the activity.
     */
    static private void loadThumbnail(String url, ImageView imageView) {
        Glide.with(VLCApplication.getContext())
                .load("file://" + url)
                .placeholder(R.drawable.iv_moren)
                .centerCrop()
                .into(imageView);
    }

    private final Activity activity;

    private ContentResolver contentResolver;

}
