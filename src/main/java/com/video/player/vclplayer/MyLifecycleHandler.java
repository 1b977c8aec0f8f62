package com.video.player.vclplayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started and stopped activities, so anyone can ask whether the app is in the
 * foreground. The handler made last (the one the running application registered) answers.
 * Subclasses call super first in each callback they override.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static MyLifecycleHandler current;
    private int started;
    private int stopped;

    public MyLifecycleHandler() {
        current = this;
    }

    public static boolean isApplicationInForeground() {
        return current != null && current.started > current.stopped;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
