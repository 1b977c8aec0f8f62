package com.video.player.vclplayer.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.video.player.vclplayer.gui.LoadingActivity;
import com.video.player.vclplayer.util.ad.AdUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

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
        bindAdUtil();
        return follow(Robolectric.buildActivity(LoadingActivity.class, intent).setup().get());
    }

    /**
     * Points AdUtil's context, which a process sets once, at this test's Application: tests
     * share one class loader, each with an Application of its own.
     */
    public static void bindAdUtil() {
        try {
            Field appContext = AdUtil.class.getDeclaredField("appContext");
            appContext.setAccessible(true);
            appContext.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
