/*
 * These Robolectric tests cover the stream panel on the main screen. A location typed there and
 * submitted with Enter starts PlayerActivity with that location as its data, plays it, and adds it
 * to the MediaDatabase history. The history must survive after MediaDatabase's static instance is
 * cleared, and a row's delete button must empty both the list and the database. The helpers run in
 * a fixed order: open the panel, type and submit, then lay out the list so its rows exist. A
 * second test checks the history order and duplicate handling directly on MediaDatabase.
 */
package com.video.player.vclplayer.gui.network;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.video.player.vclplayer.MediaDatabase;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.player.activity.PlayerActivity;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network stream panel opens a typed location in the player and keeps a history that
 * outlives the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStreamTest {
    /**
     * Used as the typed text, the media player's data source and the expected history entry, so
     * the intent data, the title and the stored row must all match it exactly.
     */
    private static final String STREAM = "http://media.example/live.mp4";

    /** The app's main screen with the stream panel opened from its menu. */
    private static MainActivity openPanel() {
        MainActivity main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
        shadowOf(main).clickMenuItem(R.id.menu_open_mrl);
        // Runs the work that the menu click posts to the main looper, so the panel's views exist
        // before enter or history looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * A RecyclerView creates child views only during layout, so measuring it and laying it out at
     * 480x800 makes getChildCount and getChildAt reflect the rows that fit.
     */
    private static RecyclerView history(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.mrl_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void enter(MainActivity main, String text) {
        EditText field = ((TextInputLayout) main.findViewById(R.id.mrl_edit)).getEditText();
        field.setText(text);
        // Only a key-down Enter is dispatched, so the panel must submit on the down event.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void typedStreamPlaysAndStaysInTheHistoryAcrossARestart() throws Exception {
        MediaStoreProvider.register();
        MainActivity main = openPanel();
        // Empty text must not start any screen, which is checked before a real location is tried.
        enter(main, "");
        assertNull(shadowOf(main).getNextStartedActivity());

        enter(main, STREAM);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse(STREAM), open.getData());
        // Without this registration ShadowMediaPlayer cannot prepare the stream; the arguments are
        // a 60000 ms duration and a 10 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 10));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        // 100 ms of looper time covers the 10 ms preparation delay, so playback has started before
        // isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("live.mp4", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertTrue(GSYVideoManager.instance().getMediaPlayer().isPlaying());
        assertEquals(1, history(main).getChildCount());

        // A restart opens the database afresh.
        Field instance = MediaDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new database object, so the
        // rows listed afterwards must come from storage.
        instance.set(null, null);
        MainActivity again = openPanel();
        RecyclerView list = history(again);
        assertEquals(STREAM, ((TextView) list.getChildAt(0).findViewById(R.id.mrl_item_uri)).getText().toString());

        list.getChildAt(0).findViewById(R.id.mrl_item_delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        // Checks the database as well as the adapter, so a delete that only changes the list would
        // fail here.
        assertEquals(Collections.emptyList(), MediaDatabase.getInstance().getMrlHistory());
    }

    @Test
    public void historyIsNewestFirstWithEachLocationOnce() {
        MediaDatabase history = MediaDatabase.getInstance();
        history.addMrlHistoryItem("rtsp://a.example/one");
        history.addMrlHistoryItem("rtsp://a.example/two");
        // Adding "one" again moves it to the front rather than storing it twice, giving [one,
        // two].
        history.addMrlHistoryItem("rtsp://a.example/one");
        assertEquals(Arrays.asList("rtsp://a.example/one", "rtsp://a.example/two"), history.getMrlHistory());
    }
}
