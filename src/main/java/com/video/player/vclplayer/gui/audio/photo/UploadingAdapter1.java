package com.video.player.vclplayer.gui.audio.photo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.widget.ProgressImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * The rows of the upload progress screen: each photo being uploaded, veiled until it is sent and
 * marked once it is. While the uploads run (not "update"), a tap on a waiting photo asks for it
 * to go next.
 */
public class UploadingAdapter1 extends RecyclerView.Adapter<UploadingAdapter1.Holder> {

    /** Told when a row's view is attached; the view is tagged with its position. */
    public interface AnimationListener {
        void onViewAttached(View view);
    }

    private final UploadProgressActivity1 activity;
    private ArrayList<PhotoUpImageItem> items = new ArrayList<PhotoUpImageItem>();
    private AnimationListener animationListener;
    private boolean update;

    public UploadingAdapter1(UploadProgressActivity1 activity) {
        this.activity = activity;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /** True once the uploads are over. */
    public void setUpdate(boolean update) {
        this.update = update;
    }

    public ArrayList<PhotoUpImageItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<PhotoUpImageItem> items) {
        this.items = items;
    }

    /** The photo at the position is the one being sent now. */
    public void setUploading(int position, boolean uploading) {
        refreshItem(position);
    }

    public void refreshItem(int position) {
        if (position >= 0 && position < items.size())
            notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 6;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uploading, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PhotoUpImageItem item = items.get(position);
        holder.itemView.setTag(position);
        Glide.with(activity).load(new File(item.getImagePath())).placeholder(R.drawable.iv_moren).centerCrop().into(holder.photo);
        holder.photo.setProgress(item.isSuccessed() ? 0 : 1);
        holder.done.setVisibility(item.isSuccessed() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!update && !item.isSuccessed())
                    activity.sendItemClick(item);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(Holder holder) {
        super.onViewAttachedToWindow(holder);
        if (animationListener != null)
            animationListener.onViewAttached(holder.itemView);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ProgressImageView photo;
        final ImageView done;

        Holder(View view) {
            super(view);
            photo = (ProgressImageView) view.findViewById(R.id.iv_uploading);
            done = (ImageView) view.findViewById(R.id.iv_upload_done);
        }
    }
}
