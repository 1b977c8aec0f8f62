package com.video.player.vclplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.video.player.vclplayer.gui.GuideOutDialogActivity;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the main screen the end of the snow flakes brings the new-video dialog; closed while
 * offline, it leads to the no-network dialog, whose secondary button opens the network settings.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryDialogsTest {

    @Test
    public void flakesEndShowNewVideoDialogThenOfflineTheNoNetworkDialog() throws Exception {
        MediaStoreProvider.register();
        MainActivity main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
        alwaysShowNewVideoDialog(main);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        clickButton(main, "GuideNewVideoDialog", DialogInterface.BUTTON_POSITIVE);
        clickButton(main, "NoNetworkDialog", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    /**
     * Dialogs shown or closed after the host's state is saved neither show nor throw: rotating
     * with the new-video dialog up, the flakes ending after the screen is left, and an out-of-app
     * dialog closed with its host after Home.
     */
    @Test
    public void dialogsShownOrClosedAfterTheStateIsSavedDoNotCrash() throws Exception {
        MediaStoreProvider.register();
        AppStart.bindAdUtil();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        alwaysShowNewVideoDialog(main.get());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag("GuideNewVideoDialog"));
        main.recreate();
        alwaysShowNewVideoDialog(main.get());
        main.pause().stop();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("GuideNewVideoDialog"));
        main.destroy();

        ActivityController<GuideOutDialogActivity> host = Robolectric.buildActivity(GuideOutDialogActivity.class,
                new Intent().putExtra("extra_name_new_video", true)).setup();
        host.pause().stop().destroy();
    }

    /** The new-video dialog follows the flakes on one draw in two: take that draw. */
    private static void alwaysShowNewVideoDialog(MainActivity main) throws Exception {
        Field utils = MainActivity.class.getDeclaredField("checkDialogUtils");
        utils.setAccessible(true);
        Field random = utils.getType().getDeclaredField("random");
        random.setAccessible(true);
        random.set(utils.get(main), new Random() {
            @Override
            public int nextInt(int bound) {
                return 1;
            }
        });
    }

    private static void clickButton(MainActivity main, String tag, int button) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", dialog);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
