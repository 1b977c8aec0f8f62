/*
 * Builds a two-column grid of videos and keeps it in step with the media library. onCreateView
 * creates the adapter and every view, hooks the swipe gesture and the delete bar, and starts a
 * first load. Each load runs scanMediaItems on a new thread, and refreshVideos, reached through
 * the handler, replaces the adapter's contents with the library's video items. setSelectionMode
 * and updateSelectedSize drive the delete bar and its size text from outside, and a chosen video
 * is played from the adapter's playable list.
 */
package com.video.player.vclplayer.gui.audio.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.video.player.vclplayer.DeleteService;
import com.video.player.vclplayer.MediaLibrary;
import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.VideoDeleteList;
import com.video.player.vclplayer.interfaces.IRefreshable;
import com.video.player.vclplayer.interfaces.IVideoBrowser;
import com.video.player.vclplayer.player.activity.PlayerActivity;
import com.video.player.vclplayer.widget.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * Page 0 of the main pager: the device's videos grouped by day. A refresh scans the media store
 * on a worker thread and reloads the list when VideoListHandler gets message 100. Checked videos
 * are deleted from the bottom bar, with Undo on a snackbar for the 5 s that DeleteService waits.
 */
public class VideoGridFragment1 extends Fragment implements IVideoBrowser, IRefreshable {

    private VideoListAdapter3 adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyView;
    private View deleteBar;
    private TextView selectedSizeText;
    /**
     * Built with this fragment; the scan thread in onRefresh posts message 100 to it instead of
     * touching views itself.
     */
    private final VideoListHandler handler = new VideoListHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_grid_fragment1, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.video_grid);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.video_swipe_refresh);
        emptyView = (TextView) view.findViewById(R.id.video_empty);
        deleteBar = view.findViewById(R.id.video_delete_bar);
        selectedSizeText = (TextView) view.findViewById(R.id.video_selected_size);

        adapter = new VideoListAdapter3(this);
        // Two spans per row; getSpanSize below gives 2 to view type 0, so such an item fills a
        // whole row while other items pair up, one per column.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Day headers and ads take both columns.
                return adapter.getItemViewType(position) == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                VideoGridFragment1.this.onRefresh();
            }
        });
        deleteBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected(v);
            }
        });
        // Runs last, after the adapter and every view are assigned, since onRefresh and the later
        // refreshVideos use them.
        onRefresh();
        return view;
    }

    /**
     * Hides the checked videos at once and offers Undo; DeleteService deletes them after 5 s.
     */
    private void deleteSelected(View anchor) {
        // The snackbar is anchored on the clicked delete bar; its action, taken while the snackbar
        // shows, copies the adapter's deleted items into the shared VideoDeleteList and tells
        // DeleteService.
        Snackbar.make(anchor, R.string.notice_snack_bar_delete, Snackbar.LENGTH_LONG)
                .setAction(R.string.snack_bar_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shared list is emptied first so it holds only this batch; header
                        // rows are skipped, and when nothing is left no intent is sent.
                        VideoDeleteList.getInstance().clear();
                        ArrayList<MediaWrapper> pending = VideoDeleteList.getInstance().getList();
                        for (MediaWrapper media : adapter.getDeletedItems()) {
                            if (!media.isHeader())
                                pending.add(media);
                        }
                        if (pending.isEmpty())
                            return;
                        Intent intent = new Intent(getActivity(), DeleteService.class);
                        intent.setAction("cancle");
                        intent.putExtra("type", "video");
                        getActivity().startService(intent);
                        adapter.handler.sendEmptyMessageDelayed(60, 500);
                    }
                }).show();
        // Sent as soon as the snackbar shows, before any action click; message 60 in the action
        // goes 500 ms after its intent.
        adapter.handler.sendEmptyMessage(50);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onVideoSelected(adapter.getItem(position));
    }

    public void updateSelectedSize(String size) {
        selectedSizeText.setText(size);
    }

    public void setSelectionMode(boolean enable) {
        deleteBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Message 100: the scan is done, so the list is rebuilt from the library.
     */
    @Override
    public void refreshVideos() {
        // refreshVideos can run before onCreateView has built the adapter and views; it then does
        // nothing.
        if (adapter == null)
            return;
        swipeRefreshLayout.setRefreshing(false);
        // Cleared before adding so a repeated refresh does not list the same videos twice; the
        // empty view is decided only after the new list and sort are in place.
        adapter.clearMedia();
        adapter.addMediaList(MediaLibrary.getInstance().getVideoItems());
        adapter.setSortMode(2);
        setSelectionMode(false);
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Plays the video with the day's headers and ads left out of the play list.
     */
    @Override
    public void onVideoSelected(MediaWrapper mw) {
        // The index is taken in the playable list, not in the adapter, so headers do not shift it;
        // indexOf gives -1 when mw is not in that list.
        ArrayList<MediaWrapper> playlist = adapter.getPlayableMedia();
        PlayerActivity.startFromList(getActivity(), playlist, playlist.indexOf(mw));
    }

    @Override
    public void onItemClicked(String mrl, int flags, int modifiers) {
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // Each call starts its own thread, so refreshes close together each scan and each send
        // message 100.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaLibrary.getInstance().scanMediaItems();
                handler.sendEmptyMessage(100);
            }
        }).start();
    }

    @Override
    public void onClose() {
    }

    @Override
    public void refresh() {
        onRefresh();
    }
}
