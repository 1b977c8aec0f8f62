package com.video.player.vclplayer.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.video.player.vclplayer.Firebase;

/**
 * Registered by each screen for ACTION_CLOSE_SYSTEM_DIALOGS: logs when the user leaves that screen
 * with the Home or Recents key (the broadcast's "reason").
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private final Activity activity;

    public HomeWatcherReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            Firebase.getInstance(context).logEvent("HomeWatcher", reason, activity.getClass().getSimpleName());
        }
    }
}
