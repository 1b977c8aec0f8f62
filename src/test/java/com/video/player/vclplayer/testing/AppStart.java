package com.video.player.vclplayer.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.video.player.vclplayer.gui.LoadingActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's screens as the system would under Robolectric: the launcher with the given
 * intent, then the screen it hands on to, each taken through onCreate..onResume.
 */
public class AppStart {

    /**
     * Starts the launcher with the given intent and returns the screen that it opens.
     */
    public static Activity launch(Intent intent) {
        return follow(Robolectric.buildActivity(LoadingActivity.class, intent).setup().get());
    }

    /**
     * Builds the next activity that the given one started, through onResume, or returns null
     * when it started none.
     */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
