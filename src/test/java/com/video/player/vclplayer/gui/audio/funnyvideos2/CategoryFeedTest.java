/*
 * Opens FunnyActivity2 for a category number and checks what it lists against a stub feed server
 * that each test starts and stops. The flag extra picks the category; results are read back from
 * the adapter as the video ids of type 0 items, and the hidden loading view marks a finished load.
 * Clearing the ACache directory before each test keeps one test's cached feed from showing in
 * another, which the cache and error-view tests rely on.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.testing.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A category screen shows only its category, from the service or, with the service down,
 * from the cache; with neither its error view shows; load-more stops at the catalogue's end.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFeedTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = FeedServer.start();
        // The cache directory may not exist yet, so a null file list is allowed and then nothing
        // is deleted.
        File[] cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ACache").listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The flag extra selects the category: 13 lists ids starting with "game", and 14 is the
     * category the sports tests use.
     */
    private static FunnyActivity2 open(int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunnyActivity2.class).putExtra("flag", flag);
        // setup() runs the activity through create, start and resume, so its first load has
        // already begun when this returns.
        return Robolectric.buildActivity(FunnyActivity2.class, intent).setup().get();
    }

    private static List<String> cards(FunnyActivity2 activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_funny);
        List<String> ids = new ArrayList<>();
        for (YouTubeAPIResultItem item : ((FunnyActivity2.MyAdapater) list.getAdapter()).getItems()) {
            // Only type 0 items are taken as video cards; items of any other type are skipped.
            if (item.getType() == 0) {
                ids.add(item.videoId);
            }
        }
        return ids;
    }

    private static Callable<Boolean> loaded(final FunnyActivity2 activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A loading view set to GONE is the sign that a load has finished, whether it
                // ended in data or in an error.
                return activity.findViewById(R.id.loading_funny).getVisibility() == View.GONE;
            }
        };
    }

    @Test
    public void showsItsCategoryThenFromTheCacheWithTheServerStopped() throws Exception {
        FunnyActivity2 games = open(13);
        // waitFor keeps checking the condition until the first load has finished.
        FeedServer.waitFor(loaded(games));
        List<String> shown = cards(games);
        assertEquals(5, shown.size());
        for (String id : shown) {
            assertTrue(id, id.startsWith("game"));
        }

        server.stop();
        FunnyActivity2 again = open(13);
        // With the server stopped, the second screen shows the same ids in the same order, so they
        // come from the cache written by the first load.
        assertEquals(shown, cards(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.refreshLayout_funny).getVisibility());
    }

    @Test
    public void errorViewWithTheServerStoppedAndNoCache() throws Exception {
        server.stop();
        FunnyActivity2 sports = open(14);
        FeedServer.waitFor(loaded(sports));
        // With neither server nor cache, the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, sports.findViewById(R.id.empty_funny).getVisibility());
        assertEquals(View.GONE, sports.findViewById(R.id.refreshLayout_funny).getVisibility());
    }

    @Test
    public void loadMoreStopsAtTheEndOfTheCategory() throws Exception {
        final FunnyActivity2 sports = open(14);
        FeedServer.waitFor(loaded(sports));
        final BGARefreshLayout refreshLayout = (BGARefreshLayout) sports.findViewById(R.id.refreshLayout_funny);
        Callable<Boolean> settled = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refreshLayout.isLoadingMore();
            }
        };
        refreshLayout.beginLoadingMore();
        FeedServer.waitFor(settled);
        // The first load-more brings the category from its first page to 8 cards; the second adds
        // nothing, since the catalogue has ended.
        assertEquals(8, cards(sports).size());
        refreshLayout.beginLoadingMore();
        FeedServer.waitFor(settled);
        assertEquals(8, cards(sports).size());
    }
}
