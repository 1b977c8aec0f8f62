/*
 * Starts a feed server before the test and stops it after, then opens each of the two feed screens
 * in turn under Robolectric and checks its list through one shared helper. The helper waits until
 * the list's adapter holds items, lays the list out so rows get view holders, and counts the rows
 * of view type 0, requiring each one's tagged item id to start with the given prefix and exactly
 * five such rows in all. The funny screen's loading view must also be gone once its feed has
 * loaded.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.video.FunnyActivity;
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

/**
 * The news and funny keyword feeds show the service's news and comedy videos; the funny feed's
 * spinner goes once its list has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAndFunnyFeedsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = FeedServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void assertFeedOf(Activity activity, int listId, String idPrefix) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // Measuring and laying the list out in a 480 by 4000 pixel box makes Robolectric create
        // and bind view holders for the rows; without it findViewHolderForAdapterPosition returns
        // null and no card would be counted.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        int cards = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A null holder is a row outside the laid-out box, and rows of any other view type are
            // skipped, so only bound type-0 cards reach the count of five.
            if (holder != null && holder.getItemViewType() == 0) {
                YouTubeAPIResultItem item = (YouTubeAPIResultItem) holder.itemView.getTag();
                assertTrue(item.videoId, item.videoId.startsWith(idPrefix));
                cards++;
            }
        }
        assertEquals(5, cards);
    }

    @Test
    public void newsAndFunnyScreensShowTheirFeeds() throws Exception {
        assertFeedOf(Robolectric.buildActivity(NewsActivity.class).setup().get(), R.id.recyclerView, "news");
        FunnyActivity funny = Robolectric.buildActivity(FunnyActivity.class).setup().get();
        assertFeedOf(funny, R.id.recyclerView_funny, "cmdy");
        assertEquals(View.GONE, funny.findViewById(R.id.loading_funny).getVisibility());
    }
}
