/*
 * Turns the buckets handed to setData into one flat list of rows, each bucket becoming a title row
 * followed by its photos. The rows are built only when refresh runs, so setData alone changes
 * nothing on screen. A photo's own selected flag holds the selection, and each tap recounts the
 * selected photos and reports that count to UploadActivity. getSelectedItems returns the photos to
 * upload.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The photos UploadActivity offers for upload: a title row (type 5) per bucket, then its photos
 * (type 6), three to a row. A tap selects or unselects a photo and tells the screen the count.
 */
public class UploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final UploadActivity activity;
    /**
     * Shared with the caller, not copied; refresh reads whatever the list holds at that moment.
     */
    private List<PhotoUpImageBucket> buckets = new ArrayList<PhotoUpImageBucket>();
    /**
     * Title rows are created here, while photo rows are the buckets' own items, so changes to a
     * row also change the item in its bucket.
     */
    private final ArrayList<PhotoUpImageItem> rows = new ArrayList<PhotoUpImageItem>();

    public UploadAdapter(UploadActivity activity) {
        this.activity = activity;
    }

    public void setData(List<PhotoUpImageBucket> buckets) {
        this.buckets = buckets;
    }

    /** Builds the rows again from the buckets; the selection starts empty. */
    public void refresh() {
        // Starts over on each call, so title rows from an earlier build are not kept.
        rows.clear();
        for (PhotoUpImageBucket bucket : buckets) {
            ArrayList<PhotoUpImageItem> photos = bucket.getImageList();
            // Skipping empty buckets means a title row is always followed by at least one photo.
            if (photos == null || photos.isEmpty())
                continue;
            PhotoUpImageItem title = new PhotoUpImageItem();
            title.setType(5);
            // Every title shows the date of its bucket's first photo, which for an album is its
            // newest photo.
            title.setDate(photos.get(0).getDate());
            rows.add(title);
            for (PhotoUpImageItem photo : photos) {
                // Overwrites the type and clears the selection on the shared items, so calling
                // refresh again drops any taps made so far.
                photo.setType(6);
                photo.setSelected(false);
                rows.add(photo);
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<PhotoUpImageItem> getSelectedItems() {
        ArrayList<PhotoUpImageItem> selected = new ArrayList<PhotoUpImageItem>();
        for (PhotoUpImageItem row : rows) {
            // Checking the type leaves out title rows, whose selected flag is never set.
            if (row.getType() == 6 && row.isSelected())
                selected.add(row);
        }
        return selected;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type, 5 or 6, is used directly as the view type that onCreateViewHolder
        // checks.
        return rows.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than 5 gets the photo layout.
        if (viewType == 5)
            return new TitleHolder(inflater.inflate(R.layout.upload_item_title, parent, false));
        return new PhotoHolder(inflater.inflate(R.layout.upload_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PhotoUpImageItem row = rows.get(position);
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).title.setText(DateFormat.getDateInstance().format(new Date(row.getDate())));
            return;
        }
        final PhotoHolder photo = (PhotoHolder) holder;
        // Shows a placeholder while the file loads and crops the image to fill the cell.
        Glide.with(activity).load(new File(row.getImagePath())).placeholder(R.drawable.iv_moren).centerCrop().into(photo.image);
        photo.check.setImageResource(row.isSelected() ? R.drawable.check : R.drawable.uncheck_tm);
        photo.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps the row it was bound with; a recycled holder gets a new
                // listener when it is bound again.
                row.setSelected(!row.isSelected());
                // Updates the icon in place instead of asking the adapter to rebind the row.
                photo.check.setImageResource(row.isSelected() ? R.drawable.check : R.drawable.uncheck_tm);
                // Counts again over all rows on each tap, so the count stays right without any
                // stored total.
                activity.updateSelectedCount(getSelectedItems().size());
            }
        });
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TitleHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_upload_title);
        }
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;

        PhotoHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_upload_photo);
            check = (ImageView) view.findViewById(R.id.iv_upload_check);
        }
    }
}
