/*
 * Feeds a RecyclerView with locked videos. updateVideos stores the list, totals the byte lengths
 * into a readable size, and inserts a blank title entity at index 0. Row 0 then shows the count
 * and total size, and every later row shows one video. Each video row carries its VideoEntity as a
 * view tag, and the click listeners read it back to toggle selection in edit mode or, otherwise,
 * to start playback or open a menu through the owning LockedVideos activity. Playback indexes
 * mediaWrappers one behind the adapter position because of the title row.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VLCApplication;
import com.video.player.vclplayer.gui.audio.lock.VideoEntity;
import com.video.player.vclplayer.player.activity.PlayerActivity;
import com.video.player.vclplayer.util.Strings;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists locked videos, with a title row at position 0.
 **/
public class LockedVideoAdapter extends RecyclerView.Adapter {
    /**
     * List the adapter shows; after updateVideos its index 0 is the title entity, so 5 videos
     * become 6 items.
     */
    private ArrayList<VideoEntity> videos;
    private String sizeText;
    /**
     * Taken before the title entity is inserted, so it counts only real videos.
     */
    private int videoCount = 0;

    private AppCompatActivity activity;
    /**
     * Read at adapter position minus one, so entry i is played from row i + 1.
     */
    private ArrayList<MediaWrapper> mediaWrappers;
    /**
     * When true, taps toggle each entity's show flag as a selection mark instead of playing or
     * opening the menu.
     */
    private boolean editMode = false;

    public LockedVideoAdapter(LockedVideos activity) {
        this.activity = activity;
    }

    /**
     * Returns early on a null or empty list and keeps the earlier content. Count and size are
     * taken before showTitle inserts the title entity into the same list object the caller passed,
     * so neither includes it.
     */
    public void updateVideos(ArrayList<VideoEntity> videos, int level , ArrayList<MediaWrapper> mediaWrappers) {
        if (videos == null || videos.isEmpty()) {
            return;
        }

        this.videos = videos;
        this.videoCount = videos.size();
        sizeText = computeTotalSize();
        showTitle(level);

        // A null or empty wrapper list leaves the previous wrappers in place for playback.
        if (mediaWrappers != null && !mediaWrappers.isEmpty()){
            this.mediaWrappers = mediaWrappers;
        }

        notifyDataSetChanged();

    }

    /**
     * Only stores the flag; rows show the new mode after the next notify call redraws them.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Skips null entities and null lengths, then formats the byte sum with Android's Formatter;
     * lengths 300 and 700 sum to 1000 before formatting. An empty list gives the bare string "0"
     * with no unit.
     */
    private String computeTotalSize() {
        String size = "0";
        if (videos == null || videos.isEmpty()) {
            return size;
        }

        long totalLong = 0L;

        for (int i = 0; videos != null && i < videos.size(); i++) {
            VideoEntity video = videos.get(i);
            if (video == null) {
                continue;
            }
            Long longSize = video.getLength();
            if (longSize != null) {
                totalLong += longSize;
            }
        }
        size = Formatter.formatFileSize(VLCApplication.getContext(), totalLong);

        return size;


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 11 is the title row and type 22 a video row, matching getItemViewType.
        if (viewType == 11) {
            View view = View.inflate(parent.getContext(), R.layout.title_vedio_lock, null);
            holder = new ViewHolder1(view);

        } else if (viewType == 22) {
            View view = View.inflate(parent.getContext(), R.layout.entity_vedio_lock, null);

            holder = new ViewHolder2(view);
            // Listeners are attached once per holder and read the entity from the tag set in
            // onBindViewHolder, so they act on whichever video is currently bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoEntity videoEntity = (VideoEntity) view.getTag();
                    if (editMode) {
                        // Flips the selection, redraws only this row, then lets the activity react
                        // to the new selection.
                        videoEntity.setShow(!videoEntity.isShow());
                        int position = getPosition(videoEntity);
                        if (position != -1) {
                            notifyItemChanged(position);
                        }
                        ((LockedVideos) activity).onSelectionChanged();
                    } else {

                        if (videoEntity != null) {
                            int position = getPosition(videoEntity);
                            if (position != -1) {

                                //  跳转播放
                                position = position - 1;
                                // Position was reduced by one to skip the title row, so tapping
                                // adapter row 3 plays mediaWrappers.get(2), and the player
                                // receives the whole wrapper list along with that item.
                                if (mediaWrappers != null) {
                                    VLCApplication.isFirstLaunch = false;
                                    MediaWrapper mediaWrapper = mediaWrappers.get(position);
                                    PlayerActivity.startAtItem(activity, mediaWrapper, mediaWrappers);
                                }


                            }
                        }
                    }

                }
            });
            ((ViewHolder2) holder).actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoEntity videoEntity = (VideoEntity) view.getTag();
                    if (editMode) {
                        videoEntity.setShow(!videoEntity.isShow());
                        int position = getPosition(videoEntity);
                        if (position != -1) {
                            notifyItemChanged(position);
                        }
                        ((LockedVideos) activity).onSelectionChanged();
                    } else {
                        // The menu gets the raw adapter position, which still counts the title
                        // row, unlike playback.
                        int position = getPosition(videoEntity);
                        if (position != -1) {
                            ((LockedVideos) activity).showMoreMenu(view, position);
                        }
                    }
                }
            });

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        // At position 0 this is the title entity, which the title branch does not read.
        VideoEntity video = videos.get(position);
        if (viewType == 11) {
            Resources resources = VLCApplication.getAppResources();
            // The title row shows videoCount followed by this string, plus the size text computed
            // in updateVideos.
            String videoText = resources.getString(R.string.video);
            ((ViewHolder1) holder).countText.setText("" + videoCount + " " + videoText);
            ((ViewHolder1) holder).sizeText.setText(sizeText);

        } else if (viewType == 22) {
            // Tags must be reset on every bind because holders are recycled, and the listeners
            // depend on them.
            holder.itemView.setTag(video);
            ((ViewHolder2) holder).actionIcon.setTag(video);
            ((ViewHolder2) holder).sizeText.setText(video.getTotalSize() == null ? "" : video.getTotalSize());


            // A missing duration is shown as the formatted value for zero.
            Long totalDuration = video.getTotalDuration();
            if (totalDuration != null) {
                ((ViewHolder2) holder).durationText.setText(Strings.formatDuration(totalDuration));
            } else {
                ((ViewHolder2) holder).durationText.setText(Strings.formatDuration(0L));
            }


            // Placeholder chosen by the exact extension string including the dot; null, unmatched
            // or differently cased types such as ".MKV" fall back to the mp4 icon.
            int res = R.drawable.non_mp4;
            String type = video.getType();

            if (type != null) {
                switch (type) {
                    case ".3gp":
                        res = R.drawable.non_3gp;
                        break;
                    case ".mkv":
                        res = R.drawable.non_mkv;
                        break;
                    case ".mov":
                        res = R.drawable.non_mov;
                        break;
                    case ".flv":
                        res = R.drawable.non_flv;
                        break;
                    case ".rmvb":
                        res = R.drawable.non_rmvb;
                        break;
                    default:
                        res = R.drawable.non_mp4;
                        break;


                }
            }

            Uri fileUri = null;
            // A null path still yields a file Uri, so the load call always receives a source.
            if (video.getPath() == null) {
                fileUri = Uri.fromFile(new File(""));
            } else {
                fileUri = Uri.fromFile(new File(video.getPath()));
            }

            // Decoded as a center-cropped bitmap; the memory cache is skipped while the
            // transformed result is cached on disk.
            Glide.with(VLCApplication.getContext()).load(fileUri)
                    .asBitmap()
                    .placeholder(res)
                    .centerCrop()
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(new BitmapImageViewTarget(((ViewHolder2) holder).thumbnail));


            // Edit mode shows a check or uncheck icon from the show flag; otherwise the icon acts
            // as the more-menu button.
            if (editMode) {
                ((ViewHolder2) holder).actionIcon.setImageResource(video.isShow() ? R.drawable.check : R.drawable.uncheck_tm);
            } else {
                ((ViewHolder2) holder).actionIcon.setImageResource(R.drawable.more_locked_video_selector);
            }

        }
    }

    public void showTitle(int level) {
        addTitleEntity();
    }

    /**
     * Prepends a blank entity marked as title so position 0 maps to the header; nothing is added
     * to an empty or null list.
     */
    private void addTitleEntity() {

        if (videos != null && !videos.isEmpty()) {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.setIsTitle(true);
            videos.add(0, videoEntity);
            notifyDataSetChanged();
            Log.e("AAA", "addTitleAndAD: ");
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Decided by position alone, not by the entity's title flag.
        return position == 0 ? 11 : 22;
    }

    /**
     * Header holder whose count and size views are bound by ButterKnife.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {

        @BindView(R.id.count_text)
        TextView countText;
        @BindView(R.id.size_text)
        TextView sizeText;

        ViewHolder1(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Video row holder; actionIcon serves as both selection box and menu button.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {

        @BindView(R.id.duration)
        TextView durationText;
        @BindView(R.id.size)
        TextView sizeText;

        @BindView(R.id.thumbnail)
        ImageView thumbnail;

        @BindView(R.id.action_icon)
        ImageView actionIcon;

        ViewHolder2(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public int getPosition(VideoEntity videoEntity) {
        // Uses indexOf, so the match follows VideoEntity equality; the result includes the title
        // offset, and -1 means absent or no list.
        return videos != null ? videos.indexOf(videoEntity) : -1;
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * Clears every flag, the title entity's included; canShow decides whether rows redraw now.
     */
    public void clearShowFlags(boolean canShow) {
        if (videos == null) {
            return;
        }

        for (VideoEntity video : videos) {
            video.setShow(false);
        }
        if (canShow) {
            notifyDataSetChanged();
        }
    }

    public VideoEntity getVideoAt(int position) {
        // Null when no list is set or the position is past the end; position 0 returns the title
        // entity.
        return videos != null && position < videos.size() ? videos.get(position) : null;
    }
}
