package com.video.player.vclplayer;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.MediaStoreProvider;
import com.video.player.vclplayer.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in from the main screen's menu counts a day after 15 minutes of use, once a day,
 * starts again after a missed day, and turns ads off on the seventh day.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void signInCountsDaysAndTheSeventhTurnsAdsOff() {
        MediaStoreProvider.register();
        MainActivity main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
        SharedPreferencesUtils.setStayTimeRun(main, 16 * 60 * 1000);

        signIn(main);
        assertEquals(1, SharedPreferencesUtils.getSignInDay(main));
        signIn(main);
        assertEquals(1, SharedPreferencesUtils.getSignInDay(main));
        assertEquals(main.getString(R.string.sign_in_ok), ShadowToast.getTextOfLatestToast());

        // Last sign-in two days ago: the streak starts again.
        SharedPreferencesUtils.setSignInDay(main, 3);
        SharedPreferencesUtils.setSignInPreDay(main, System.currentTimeMillis() - 2 * DAY);
        signIn(main);
        assertEquals(1, SharedPreferencesUtils.getSignInDay(main));

        // Six days in a row up to yesterday: today is the seventh.
        SharedPreferencesUtils.setSignInDay(main, 6);
        SharedPreferencesUtils.setSignInPreDay(main, System.currentTimeMillis() - DAY);
        assertTrue(SharedPreferencesUtils.isAdEnabled(main));
        signIn(main);
        assertEquals(7, SharedPreferencesUtils.getSignInDay(main));
        assertFalse(SharedPreferencesUtils.isAdEnabled(main));
    }

    /**
     * Opens the sign-in dialog from the menu, taps its button and closes it.
     */
    private static void signIn(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_sign_in);
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SignInDialog");
        ((Button) dialog.getDialog().findViewById(R.id.register_sign)).performClick();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
    }
}
