/*
 * Builds a three-column photo grid and fills PhotoAdapter1 from PhotoUpAlbumHelper, which is read
 * on a plain worker thread. The delete bar shows a snackbar and sends message 50 to the adapter's
 * handler. The snackbar's undo action hands the adapter's selection back through PhotoDeleteList
 * and DeleteService, and message 60 follows. A pull to refresh hides the delete bar and reloads
 * the albums.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.player.vclplayer.DeleteService;
import com.video.player.vclplayer.PhotoDeleteList;
import com.video.player.vclplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 1 of the main pager: the device's photos grouped by day. A day's dustbin icon starts
 * selecting; the delete bar deletes the selection, with an undo on the snackbar.
 */
public class PhotoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private PhotoAdapter1 adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private View deleteBar;
    private TextView sizeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_photo, container, false);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.photo_swipe_refresh);
        emptyView = (TextView) root.findViewById(R.id.photo_empty);
        deleteBar = root.findViewById(R.id.photo_delete_bar);
        sizeText = (TextView) root.findViewById(R.id.photo_selected_size);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.photo_grid);
        adapter = new PhotoAdapter1(this);
        // Three columns; getSpanSize below returns 3 for type 5 rows, so that value must follow
        // this count.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // Date headers and ad rows (type 5) take the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 5 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        deleteBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snackbar is shown before message 50 goes out, and undo is offered only while
                // it stays up for LENGTH_LONG.
                Snackbar.make(view, R.string.notice_snack_bar_delete, Snackbar.LENGTH_LONG)
                        .setAction(R.string.snack_bar_action, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                undoDelete();
                            }
                        }).show();
                adapter.handler.sendEmptyMessage(50);
            }
        });
        loadPhotos();
        return root;
    }

    /**
     * Hands the last deleted photos back to DeleteService, which cancels their pending delete and
     * puts them back into the media store; the list is reloaded after 500 ms.
     */
    private void undoDelete() {
        // Undo takes the adapter's current selection as the photos just deleted.
        ArrayList<PhotoUpImageItem> deletedItems = adapter.getSelectedItems();
        // The shared delete list is cleared first, so it holds only this selection; items of type
        // 5 are skipped.
        PhotoDeleteList.getInstance().clear();
        ArrayList<PhotoUpImageItem> list = PhotoDeleteList.getInstance().getList();
        // Nothing is sent when the selection is null or empty.
        if (deletedItems != null && !deletedItems.isEmpty()) {
            for (PhotoUpImageItem item : deletedItems) {
                if (item.getType() != 5) {
                    list.add(item);
                }
            }
            Intent intent = new Intent(getActivity(), DeleteService.class);
            intent.setAction("cancle");
            intent.putExtra("type", "photo");
            getActivity().startService(intent);
            adapter.handler.sendEmptyMessageDelayed(60, 500);
        }
    }

    /**
     * Reads the albums on a worker thread and fills the adapter on the main thread.
     */
    private void loadPhotos() {
        // The activity is captured now, because getActivity can return null once the fragment is
        // detached; the worker posts its result through this saved reference.
        final Activity activity = getActivity();
        final PhotoUpAlbumHelper helper = PhotoUpAlbumHelper.getInstance();
        // init runs on the main thread with the activity, before the worker calls getImageBuckets.
        helper.init(activity);
        new Thread() {
            @Override
            public void run() {
                final List<PhotoUpImageBucket> buckets = helper.getImageBuckets();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The load can finish after the fragment has been removed; isAdded stops
                        // it from touching views then.
                        if (!isAdded()) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        adapter.setImageBuckets(buckets);
                        // The empty view shows only when getDisplayItems returns null; an empty
                        // but non-null list leaves it hidden.
                        emptyView.setVisibility(adapter.getDisplayItems() == null ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        // The spinner started by the pull is stopped by setRefreshing(false) in loadPhotos'
        // main-thread callback.
        showEditBar(false);
        loadPhotos();
    }

    public void showSelectedSize(String size) {
        sizeText.setText(size);
    }

    public void showEditBar(boolean show) {
        deleteBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
