/*
 * Drives the PIN screen by tapping keys on its KeyboardView: it sets a PIN with two entries,
 * checks that a wrong entry leaves the verify screen open, and that a change takes effect only
 * after the old PIN. The second test locks a scanned video behind a PIN stored directly, plays it
 * from the vault list, then unlocks it and checks that the media store row and MediaLibrary item
 * come back with the original time and length. The type and layOut helpers supply the touch events
 * and the layout the views need in these host tests.
 */
package com.video.player.vclplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.audio.lock.PreferUtils;
import com.video.player.vclplayer.gui.audio.lock.SetLockPwdActivity;
import com.video.player.vclplayer.gui.audio.video.LockedVideos;
import com.video.player.vclplayer.player.activity.PlayerActivity;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The PIN screens and the vault of locked videos.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /** Types the digits on the screen's keyboard and lets the 100 ms check run. */
    private static void type(View screen, int keyboardId, String digits) throws Exception {
        // Each digit is matched by character code against the key's first code, so the character
        // '1' finds the key whose code is 49.
        KeyboardView keyboard = (KeyboardView) screen.findViewById(keyboardId);
        for (char digit : digits.toCharArray()) {
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                if (key.codes[0] == digit) {
                    // Touch coordinates are relative to the view, so the key's own position is
                    // offset by the keyboard's padding and aimed at its centre.
                    float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                    float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                    long time = SystemClock.uptimeMillis();
                    keyboard.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                    // The up event comes 50 ms after the down, as a short tap.
                    keyboard.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
        // 300 ms of real time covers the 100 ms check before the main looper is run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measuring and laying out at a fixed 480 by 800 makes the list bind view holders; without it
     * findViewHolderForAdapterPosition returns null.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static SetLockPwdActivity pinScreen(int type) {
        // The "type" extra picks the screen's mode; this test uses 2 to set, 1 to verify and 3 to
        // change.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLockPwdActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(SetLockPwdActivity.class, intent).setup().get();
    }

    @Test
    public void pinIsSetThenVerifiedAfterAWrongTryAndChangedOnlyWithTheOldPin() throws Exception {
        SetLockPwdActivity set = pinScreen(2);
        // Setting takes the PIN twice, an entry and a matching repeat, before the screen finishes.
        type(set.getWindow().getDecorView(), R.id.keyboard_view, "1234");
        type(set.getWindow().getDecorView(), R.id.keyboard_view, "1234");
        assertTrue(set.isFinishing());
        assertEquals("1234", PreferUtils.getPinPassword(set));

        SetLockPwdActivity verify = pinScreen(1);
        type(verify.getWindow().getDecorView(), R.id.keyboard_view, "9999");
        // A wrong PIN leaves the verify screen open for another try.
        assertFalse(verify.isFinishing());
        type(verify.getWindow().getDecorView(), R.id.keyboard_view, "1234");
        assertTrue(verify.isFinishing());

        SetLockPwdActivity change = pinScreen(3);
        View screen = change.getWindow().getDecorView();
        // A wrong old PIN followed by a new one typed twice must leave the stored PIN unchanged.
        type(screen, R.id.keyboard_view, "0000");
        type(screen, R.id.keyboard_view, "5678");
        type(screen, R.id.keyboard_view, "5678");
        assertEquals("1234", PreferUtils.getPinPassword(change));
        // Only after the right old PIN do the next two entries replace it.
        type(screen, R.id.keyboard_view, "1234");
        type(screen, R.id.keyboard_view, "5678");
        type(screen, R.id.keyboard_view, "5678");
        assertEquals("5678", PreferUtils.getPinPassword(change));
    }

    @Test
    public void lockedVideoIsListedPlaysAndIsBackWithItsDayAndLengthAfterUnlock() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.register();
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[4096]);
        out.close();
        long takenAt = VideoTabTest.day(1);
        // takenAt and the 60000 ms length are checked again after unlock, to show they survive the
        // round trip.
        store.addVideo(video, takenAt, 60000L);
        MediaLibrary.getInstance().scanMediaItems();
        // Stores the PIN directly so the vault's lock screen can be passed without the set flow.
        PreferUtils.setPinPassword(RuntimeEnvironment.getApplication(), "1234");

        Intent toPage = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("toPage", "lockedVideos");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toPage).setup().get();
        // The "toPage" extra makes MainActivity start the vault; that start is captured and built
        // into LockedVideos.
        LockedVideos vault = Robolectric.buildActivity(LockedVideos.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = vault.getWindow().getDecorView();
        type(screen, R.id.keyboard_view_lock, "1234");
        // The right PIN hides the lock container over the vault.
        assertEquals(View.GONE, vault.findViewById(R.id.lock_container).getVisibility());

        shadowOf(vault).clickMenuItem(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the dialog's first entry locks the video: the file leaves its place and a file
        // with .txt appended appears beside it.
        dialog.getListView().performItemClick(null, 0, 0);
        assertFalse(video.exists());
        assertTrue(new File(video.getPath() + ".txt").exists());

        RecyclerView list = (RecyclerView) vault.findViewById(R.id.locked_videos_list);
        layOut(list);
        // Position 1 is tapped below to open the locked video in PlayerActivity.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(vault).getNextStartedActivity().getComponent().getClassName());

        // Menu item 2, a tap on position 1, then menu item 3 unlock the video and bring the file
        // back.
        shadowOf(vault).clickMenuItem(2);
        layOut(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(vault).clickMenuItem(3);
        assertTrue(video.exists());
        // Queries the media store by file path; exactly one row proves the video was registered
        // again.
        Cursor cursor = vault.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{video.getPath()}, null);
        assertEquals(1, cursor.getCount());
        // A fresh scan is needed for MediaLibrary to see the restored row.
        MediaLibrary.getInstance().scanMediaItems();
        MediaWrapper unlocked = MediaLibrary.getInstance().getVideoItems().get(0);
        assertEquals(takenAt, (long) unlocked.getTimeCreated());
        assertEquals(60000L, unlocked.getLength());
    }
}
