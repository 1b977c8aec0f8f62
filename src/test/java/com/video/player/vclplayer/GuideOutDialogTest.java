/*
 * Drives the out-of-app guide host under Robolectric and checks where each confirm leads. Each
 * dialog is found in the host's fragment manager by its tag, and its positive button is pressed
 * through click. The test then reads the next started activity for its target class and extras.
 * The last test bypasses the host and calls AdUtil.showGuideOutDialog directly, with the
 * application marked as stopped and the last-shown time moved either side of the 60 s gap.
 */
package com.video.player.vclplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.video.player.vclplayer.app.AppSetting;
import com.video.player.vclplayer.gui.GuideOutDialogActivity;
import com.video.player.vclplayer.gui.LoadingActivity;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.util.CheckOutDialogUtils;
import com.video.player.vclplayer.util.ad.AdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The out-of-app dialogs and where their confirm leads.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideOutDialogTest {

    @Before
    public void setUp() {
        // Runs before every test, because both the funny-video dialog and
        // AdUtil.showGuideOutDialog go through AdUtil, and each test gets its own application.
        AppStart.bindAdUtil();
    }

    /**
     * The new-video dialog's confirm opens the locked videos on the main screen, and the host
     * closes a second after the dialog.
     */
    @Test
    public void newVideoDialogConfirmOpensLockedVideos() {
        // The extra makes the host show the dialog tagged "GuideOutDialog". setup() runs the
        // lifecycle through resume so that the fragment exists before click looks it up.
        GuideOutDialogActivity host = Robolectric.buildActivity(GuideOutDialogActivity.class,
                new Intent().putExtra("extra_name_new_video", true)).setup().get();
        click(host, "GuideOutDialog", DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lockedVideos", next.getStringExtra("toPage"));
        // Advancing the main looper clock by one second runs the host's delayed close; without
        // this, isFinishing would still be false.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(host.isFinishing());
    }

    /**
     * With a full-screen ad ready, the funny-video dialog's watch button goes through the loading
     * screen, which hands the Hot page on to the main screen.
     */
    @Test
    public void funnyVideoConfirmWithAdReadyGoesThroughLoadingToHotPage() {
        GuideOutDialogActivity host = Robolectric.buildActivity(GuideOutDialogActivity.class,
                new Intent().putExtra("extra_name_new_video", true)).setup().get();
        AdAppHelper.getInstance(host).y();
        new CheckOutDialogUtils(host, host.getSupportFragmentManager(), new Handler(), null).showFunnyVideoDialog(null, "A funny video");
        // The dialog fragment is committed through the main looper, so it must idle before
        // findFragmentByTag can return it.
        ShadowLooper.idleMainLooper();
        click(host, "GuideOutFunnyVideoDialog", DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is built into a real LoadingActivity so that its own forward can be
        // inspected. Page 2 is the Hot page, in the same Video, Photo, Hot order that
        // MainScreenTest checks.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        // The default of -1 keeps a missing extra from passing as page 0.
        assertEquals(2, shadowOf(loading).getNextStartedActivity().getIntExtra("currentPagerItem", -1));
    }

    /**
     * AdUtil starts the host only while the app is stopped, and not again within 60 s.
     */
    @Test
    public void showGuideOutDialogKeepsSixtySecondsApart() {
        VLCApplication app = (VLCApplication) RuntimeEnvironment.getApplication();
        app.appStopped = true;
        // 61000 ms ago lies just past the 60 s gap, so the first call must start the host.
        AppSetting.setLastShowOutDialogTime(System.currentTimeMillis() - 61000);
        AdUtil.showGuideOutDialog();
        // An activity started from the application context is recorded on the application's
        // shadow, not on any activity's shadow.
        assertEquals(GuideOutDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Resetting to now puts the last showing inside the gap. The earlier
        // getNextStartedActivity already consumed the first intent, so null here means no second
        // start.
        AppSetting.setLastShowOutDialogTime(System.currentTimeMillis());
        AdUtil.showGuideOutDialog();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Precondition: a dialog with this tag is already added, otherwise the cast chain throws. The
     * looper is idled afterwards so that the click's posted work, such as starting the next
     * activity, has run.
     */
    private static void click(GuideOutDialogActivity host, String tag, int button) {
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
