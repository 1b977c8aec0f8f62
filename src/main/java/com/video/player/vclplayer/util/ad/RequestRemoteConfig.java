/*
 * Holds one FirebaseRemoteConfig instance and refreshes it on a single background thread every 30
 * minutes. Successfully fetched values are activated, so later getString calls return them instead
 * of the XML defaults.
 */
package com.video.player.vclplayer.util.ad;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.video.player.vclplayer.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RequestRemoteConfig {

    private static ScheduledExecutorService scheduler;
    private static FetchTask fetchTask;
    private static FirebaseRemoteConfig remoteConfig;

    /**
     * Lazily caches the singleton so callers work even before any fetch has run.
     */
    public static FirebaseRemoteConfig getRemoteConfig() {
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
        }
        return remoteConfig;
    }public static void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_default);
        // The argument is the cache expiration in seconds, 30*60 = 1800, matching the scheduling
        // period. Only a successful fetch is activated, so a failure keeps the current values.
        remoteConfig.fetch(30*60).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                }
            }
        });
    }public static void startPeriodicFetch() {
        if (null == scheduler) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        if (fetchTask == null) {
            fetchTask = new FetchTask();
        }
        // The first run starts immediately, then repeats every 30 minutes at a fixed rate on the
        // one scheduler thread.
        scheduler.scheduleAtFixedRate(fetchTask,0, 30, TimeUnit.MINUTES);
    }

    private static class FetchTask implements Runnable {
        @Override
        public void run() {
            fetchRemoteConfig();
        }
    }

}
