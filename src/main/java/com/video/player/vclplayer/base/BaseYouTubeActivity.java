/*
 * Same receiver handling as the app's other base activity, but built on the YouTube player
 * library's base activity. A HomeWatcherReceiver for ACTION_CLOSE_SYSTEM_DIALOGS is registered in
 * onCreate and unregistered in onDestroy, and c_() returns false.
 */
package com.video.player.vclplayer.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.video.player.vclplayer.receiver.HomeWatcherReceiver;

public class BaseYouTubeActivity extends YouTubeBaseActivity implements ShowAdFilter {

    private static final String TAG = BaseActivity.class.getSimpleName();
    private HomeWatcherReceiver homeWatcher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHomeWatcher();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeWatcher != null) {
            unregisterReceiver(homeWatcher);
        }
    }


    @Override
    public boolean c_() {
        return false;
    }

    private void registerHomeWatcher() {
        // Registers at most once per activity; onDestroy relies on the field being non-null to
        // unregister.
        if (homeWatcher == null) {
            homeWatcher = new HomeWatcherReceiver(this);
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeWatcher, intentFilter);
        }
    }
}
