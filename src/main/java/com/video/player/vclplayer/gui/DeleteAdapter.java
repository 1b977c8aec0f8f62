/*
 * Keeps the similar-video list for its screen. setData copies the videos, and buildRows regroups
 * them into rows, resets the selection to its default, and updates the list, the activity's size
 * text and the delete button. Taps toggle single videos. Messages to handler move the selection
 * into pending (50), back out of it (60), or pass pending to the activity for deletion (70). The
 * fields videos, selected and pending are shared by all of these steps.
 */
package com.video.player.vclplayer.gui;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.util.MediaVaultUtil;
import com.video.player.vclplayer.util.Strings;
import com.video.player.vclplayer.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * Similar videos for DeleteSimilarActivity: videos of the same length in seconds form a group
 * under a full-width title row (type 0), and in each group all but the first are selected. The
 * handler takes 50 (hide the selected videos, Util.deleteFile's first step), 60 (restore them
 * and drop the queued 70) and 70 (delete those still hidden for good).
 */
public class DeleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final DeleteSimilarActivity activity;
    /**
     * Every video that may be grouped. setData puts a copy here, so removals made here never
     * change the caller's list.
     */
    private ArrayList<MediaWrapper> videos = new ArrayList<MediaWrapper>();
    /** Title rows are the group's length in seconds (Long), the others are videos. */
    private final ArrayList<Object> rows = new ArrayList<Object>();
    /**
     * Rebuilt by every buildRows, so a tap's change lasts only until the next rebuild.
     */
    private final HashSet<MediaWrapper> selected = new HashSet<MediaWrapper>();
    /**
     * Videos that are hidden and out of videos but not yet deleted. The list grows with each 50
     * until a 60 or removeItem takes them out.
     */
    private final ArrayList<MediaWrapper> pending = new ArrayList<MediaWrapper>();

    /**
     * Built without a Looper, so it handles messages on the thread that created the adapter.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50:
                    for (MediaWrapper media : selected) {
                        Util.deleteFile(media.getUri().getPath());
                    }
                    // Files are hidden first and then moved from videos to pending. The rebuild
                    // then resets selected, so a later 50 acts only on the new default selection.
                    pending.addAll(selected);
                    videos.removeAll(selected);
                    buildRows();
                    break;
                case 60:
                    // Runs first so that a queued 70 cannot delete videos that are being restored.
                    removeMessages(70);
                    for (MediaWrapper media : pending) {
                        MediaVaultUtil.insertVideoToMediaStore(activity.getContentResolver(), media);
                    }
                    videos.addAll(pending);
                    pending.clear();
                    buildRows();
                    break;
                case 70:
                    // Loops over a copy so deleteMediaWrapper may change pending, for example
                    // through removeItem, without breaking the loop.
                    for (MediaWrapper media : new ArrayList<MediaWrapper>(pending)) {
                        activity.deleteMediaWrapper(media);
                    }
                    break;
            }
        }
    };

    public DeleteAdapter(DeleteSimilarActivity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<MediaWrapper> data) {
        videos = data == null ? new ArrayList<MediaWrapper>() : new ArrayList<MediaWrapper>(data);
        buildRows();
    }

    public void removeItem(MediaWrapper media) {
        videos.remove(media);
        pending.remove(media);
        buildRows();
    }

    private void buildRows() {
        TreeMap<Long, ArrayList<MediaWrapper>> groups = new TreeMap<Long, ArrayList<MediaWrapper>>();
        for (MediaWrapper media : videos) {
            // Lengths are cut to whole seconds, so 61500 ms and 61999 ms share group 61, while
            // 62000 ms goes to 62. The TreeMap lists groups from shortest to longest.
            Long seconds = media.getLength() / 1000;
            if (!groups.containsKey(seconds)) {
                groups.put(seconds, new ArrayList<MediaWrapper>());
            }
            groups.get(seconds).add(media);
        }
        rows.clear();
        selected.clear();
        for (Long seconds : groups.keySet()) {
            ArrayList<MediaWrapper> group = groups.get(seconds);
            // A length held by one video is dropped: it gets no title, is not listed and is never
            // selected.
            if (group.size() > 1) {
                rows.add(seconds);
                rows.addAll(group);
                // The first video of each group, in videos order, is kept. With [a, b, c], only b
                // and c are selected.
                selected.addAll(group.subList(1, group.size()));
            }
        }
        // Runs after rows and selected are rebuilt, so the list and the size text both reflect the
        // new state.
        notifyDataSetChanged();
        selectionChanged();
    }

    private void selectionChanged() {
        long size = 0;
        for (MediaWrapper media : selected) {
            // A missing file adds 0, because File.length returns 0 for it.
            size += new File(media.getUri().getPath()).length();
        }
        activity.setSaveText(Formatter.formatFileSize(activity, size));
        activity.animateDeleteButton(!selected.isEmpty());
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Long ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_similar_title, parent, false)) {
            };
        }
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_similar_video, parent, false)) {
        };
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so the holder stays correct after
                // rows move.
                MediaWrapper media = (MediaWrapper) rows.get(holder.getAdapterPosition());
                // Works as a toggle: remove returns false when the video was not selected, and
                // then it gets added.
                if (!selected.remove(media)) {
                    selected.add(media);
                }
                notifyItemChanged(holder.getAdapterPosition());
                selectionChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Title rows hold seconds, which are turned back into milliseconds for formatDuration, so
        // a 61.9 s group shows as 61 s.
        if (getItemViewType(position) == 0) {
            ((TextView) view.findViewById(R.id.similar_title)).setText(Strings.formatDuration((Long) rows.get(position) * 1000));
            return;
        }
        MediaWrapper media = (MediaWrapper) rows.get(position);
        ((TextView) view.findViewById(R.id.similar_name)).setText(new File(media.getUri().getPath()).getName());
        ((ImageView) view.findViewById(R.id.similar_check)).setImageResource(selected.contains(media) ? R.drawable.check : R.drawable.uncheck_tm);
        Glide.with(activity).load(media.getUri()).centerCrop().into((ImageView) view.findViewById(R.id.similar_thumbnail));
    }
}
