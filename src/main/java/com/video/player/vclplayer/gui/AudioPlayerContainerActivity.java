/*
 * Base activity that reacts to storage being mounted or unmounted while it is started. A broadcast
 * receiver, registered in onStart and unregistered in onStop, forwards these events to a handler.
 * The handler either refreshes the current fragment or rescans the media library. Unmount events
 * are delayed by 100 ms, and a mount that arrives in that window cancels the pending unmount, so a
 * quick remount refreshes once and does not stop the scan. The class also loads the default shared
 * preferences for subclasses and offers a toolbar setup helper.
 */
package com.video.player.vclplayer.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.video.player.vclplayer.MediaLibrary;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.base.BaseActivity;
import com.video.player.vclplayer.interfaces.IRefreshable;
import com.video.player.vclplayer.util.WeakHandler;

public class AudioPlayerContainerActivity extends BaseActivity {

    protected SharedPreferences preferences;

    /**
     * Only file-scheme mount and unmount actions reach this receiver, as set by the filter built
     * in onStart. Any other action is ignored.
     */
    private final BroadcastReceiver storageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
                storageHandler.sendEmptyMessage(StorageHandler.STORAGE_MOUNTED);
            } else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)) {
                // The delay lets a mount event that follows quickly remove this message before it
                // stops the library scan.
                storageHandler.sendEmptyMessageDelayed(StorageHandler.STORAGE_UNMOUNTED, 100);
            }
        }
    };

    Handler storageHandler = new StorageHandler(this);

    /**
     * Handles the two storage codes on the main thread through its owner activity. Any other
     * message code passes through with no action.
     */
    private static class StorageHandler extends WeakHandler<AudioPlayerContainerActivity> {
        private static final int STORAGE_MOUNTED = 1337;
        private static final int STORAGE_UNMOUNTED = 1338;

        public StorageHandler(AudioPlayerContainerActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STORAGE_MOUNTED:
                    // Drops a pending delayed unmount, so a brief unmount/mount pair ends in one
                    // refresh instead of a scan stop plus two refreshes.
                    removeMessages(STORAGE_UNMOUNTED);
                    getOwner().refreshMedia();
                    break;
                case STORAGE_UNMOUNTED:
                    // Any running scan is stopped first, then the refresh runs against what
                    // remains mounted.
                    getOwner().stopMediaLibraryScan();
                    getOwner().refreshMedia();
                    break;
            }
        }
    }

    protected boolean restarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are assigned before super.onCreate, so the field is already set while the
        // base class's onCreate runs.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter storageFilter = new IntentFilter();
        storageFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        storageFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        storageFilter.addDataScheme("file");
        // Pairs with the unregister in onStop, so storage events arrive only between start and
        // stop.
        registerReceiver(storageReceiver, storageFilter);

        IntentFilter showFilter = new IntentFilter();
        showFilter.addAction("org.videolan.vlc.gui.ShowPlayer");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Consumed by refreshMedia, which skips exactly one storage event after the
        // activity comes back from being stopped.
        restarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(storageReceiver);
    }

    /**
     * If the placeholder holds a fragment implementing IRefreshable, that fragment refreshes
     * itself. Otherwise, when there is no fragment or it cannot refresh, the whole media library
     * is rescanned.
     */
    public void refreshMedia() {
        if (restarted) {
            restarted = false;
            return;
        }
        final Fragment container = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        if (container != null && container instanceof IRefreshable) {
            ((IRefreshable) container).refresh();
        } else {
            MediaLibrary.getInstance().scanMediaItems();
        }

    }

    private void stopMediaLibraryScan() {
        final MediaLibrary mediaLibrary = MediaLibrary.getInstance();
        if (mediaLibrary.isWorking()) {
            mediaLibrary.stop();
        }
    }

    /**
     * Installs the toolbar as the action bar with the given title and hides both the up arrow and
     * the home icon. The toolbar must already be inflated in the current layout.
     */
    protected void setupToolbar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }
}
