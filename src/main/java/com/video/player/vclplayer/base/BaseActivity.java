/*
 * Abstract base activity that registers a HomeWatcherReceiver for ACTION_CLOSE_SYSTEM_DIALOGS
 * broadcasts in onCreate and unregisters it in onDestroy. It answers the ad plugin interface's
 * c_() with false.
 */
package com.video.player.vclplayer.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.video.player.vclplayer.receiver.HomeWatcherReceiver;

public abstract class BaseActivity extends AppCompatActivity implements ShowAdFilter {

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
        // The null check stops unregisterReceiver from running when no receiver was registered.
        if (homeWatcher != null) {
            unregisterReceiver(homeWatcher);
        }
    }


    @Override
    public boolean c_() {
        return false;
    }

    private void registerHomeWatcher() {
        // The null check keeps a repeated call from registering a second receiver for the same
        // activity.
        if (homeWatcher == null) {
            homeWatcher = new HomeWatcherReceiver(this);
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeWatcher, intentFilter);
        }
    }
}
