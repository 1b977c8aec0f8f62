/*
 * Loads GifActivity against a stub feed server, waits for its list to fill, then taps the first
 * item and opens the viewer with the intent that tap recorded. The list is measured and laid out
 * by hand because view holders only exist after layout. The viewer's progress view going GONE is
 * taken as the sign that the image has finished loading.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.testing.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GIF screen lists the feed's GIFs and a tap shows one in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class GifFeedTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = FeedServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aGifOpensInTheViewer() throws Exception {
        GifActivity gifs = Robolectric.buildActivity(GifActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) gifs.findViewById(R.id.recycler_view_gif);
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // The stub feed gives exactly 6 GIFs.
        assertEquals(6, list.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView has no children, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(gifs).getNextStartedActivity();
        // The first item's url extra ends with the path of the first GIF in the feed.
        assertTrue(open.getStringExtra("url").endsWith("/gif/gifCatJump1.gif"));

        final GifItemActivity viewer = Robolectric.buildActivity(GifItemActivity.class, open).setup().get();
        // Waits until the viewer hides its progress view, which ends the test; there is no further
        // assertion.
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewer.findViewById(R.id.id_id_pb_progress).getVisibility() == View.GONE;
            }
        });
    }
}
