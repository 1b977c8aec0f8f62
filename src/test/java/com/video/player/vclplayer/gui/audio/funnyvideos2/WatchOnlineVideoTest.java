/*
 * Drives the online video screens under Robolectric against a feed server started before each
 * test, with the ad helper bound through AppStart. Most tests open the related-video player screen
 * through openPlayerScreen, tap rows, and read the playing video id through player, which pulls a
 * private field out of the screen's fragment. The last test reaches a result card through
 * clickFirstSearchResult and checks which screen that card starts as a system property and an
 * installed YouTube package change. stopServer clears that property after each test.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.youtube.player.StandInYouTubePlayer;
import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.audio.search.HotSearchActivity;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An online video opens in the web page or in the player screen with its related videos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WatchOnlineVideoTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = FeedServer.start();
        AppStart.bindAdUtil();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared because one test sets this property; a leftover value would carry into later
        // tests run in the same JVM.
        System.clearProperty("adsplugin.use_webview_play");
    }

    @Test
    public void playerScreenListsThePassedVideoThenRelatedOnesPlaysTheTappedRowAndShares() throws Exception {
        YouTubeAPIResultItem passed = new YouTubeAPIResultItem("cmdyBaby001", "Funny baby laughing at the dog", "", null);
        RelatedVideoActivity2 activity = openPlayerScreen(passed);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_activity_related_video);
        ArrayList<YouTubeAPIResultItem> items = ((RelatedVideoActivity2.MyAdapter) list.getAdapter()).items;
        // Position 0 must hold the very instance passed as the entity extra, so the related videos
        // start at position 1.
        assertSame(passed, items.get(0));

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        // Tapping row 1 must both switch the player to that row's video and move the player
        // container into the tapped row's view.
        assertEquals(items.get(1).videoId, player(activity).getVideoId());
        assertSame(row, activity.findViewById(R.id.player_container).getParent());

        row.findViewById(R.id.share_video_item).performClick();
        // The share button starts a chooser, so the actual share intent is read from its
        // EXTRA_INTENT; its text is the watch URL built from the row's video id.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.youtube.com/watch?v=" + items.get(1).videoId, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePlayingRowScrolledAwayAndBoundToAnotherVideoShowsItAndPlaysItWhenTapped() throws Exception {
        RelatedVideoActivity2 activity = openPlayerScreen(new YouTubeAPIResultItem("newsCnn0001", "CNN news today", "", null));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_activity_related_video);
        ArrayList<YouTubeAPIResultItem> items = ((RelatedVideoActivity2.MyAdapter) list.getAdapter()).items;
        // Running everything posted to the main looper with up to a second's delay lets the screen
        // settle before the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        View container = activity.findViewById(R.id.player_container);
        assertSame(row, container.getParent());

        // the user scrolls down until the row's view comes back for a video further down
        for (int step = 0; step < 100 && (row.getParent() != list || list.getChildAdapterPosition(row) <= 1); step++) {
            // Each step scrolls 20 pixels; the loop stops once the recycled row view is attached
            // again at a position past 1, or after 100 steps (2000 pixels), in which case the
            // assert below fails instead of the loop running on.
            list.scrollBy(0, 20);
        }
        int position = list.getChildAdapterPosition(row);
        assertTrue(row.getParent() == list && position > 1);
        // The recycled row now shows another video, so it may still hold the player container only
        // if the container is hidden.
        assertTrue(container.getParent() != row || container.getVisibility() != View.VISIBLE);

        // Tapping the rebound row must play the video at its new position and show the container
        // inside it again.
        row.performClick();
        assertEquals(items.get(position).videoId, player(activity).getVideoId());
        assertSame(row, container.getParent());
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void anEndedVideoPlaysTheNextRowOnlyOnWifi() throws Exception {
        RelatedVideoActivity2 activity = openPlayerScreen(new YouTubeAPIResultItem("newsCnn0001", "CNN news today", "", null));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_activity_related_video);
        ArrayList<YouTubeAPIResultItem> items = ((RelatedVideoActivity2.MyAdapter) list.getAdapter()).items;
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // With the connectivity the test starts with, ending the video keeps row 1's video
        // selected; only after Wi-Fi is made active does ending move to row 2.
        player(activity).endVideo();
        assertEquals(items.get(1).videoId, player(activity).getVideoId());

        // A connected TYPE_WIFI network info becomes the active network on the ConnectivityManager
        // shadow.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        player(activity).endVideo();
        assertEquals(items.get(2).videoId, player(activity).getVideoId());
    }

    @Test
    public void aCardOpensThePlayerOnlyWhenTheSettingAllowsAndYouTubeIsInstalled() throws Exception {
        // With the property unset and no YouTube package, the card opens the web page screen,
        // which loads the watch URL of the item sent as entity and shows the item's title in the
        // action bar.
        Intent web = clickFirstSearchResult();
        assertEquals(FunnyVideoActivity.class.getName(), web.getComponent().getClassName());
        FunnyVideoActivity page = Robolectric.buildActivity(FunnyVideoActivity.class, web).setup().get();
        YouTubeAPIResultItem item = (YouTubeAPIResultItem) web.getSerializableExtra("entity");
        assertEquals("https://www.youtube.com/watch?v=" + item.videoId,
                shadowOf((WebView) page.findViewById(R.id.webview_funny)).getLastLoadedUrl());
        assertEquals(item.title, page.getSupportActionBar().getTitle());

        // Setting the property to "0" is not enough on its own: with no YouTube package installed
        // the card still opens the web page screen.
        System.setProperty("adsplugin.use_webview_play", "0");
        assertEquals(FunnyVideoActivity.class.getName(), clickFirstSearchResult().getComponent().getClassName());

        // Installing a package named com.google.android.youtube while the property is still "0"
        // makes the card start the player screen, with "search" as its where extra.
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        youTube.applicationInfo = new ApplicationInfo();
        youTube.applicationInfo.packageName = youTube.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youTube);
        Intent player = clickFirstSearchResult();
        assertEquals(RelatedVideoActivity2.class.getName(), player.getComponent().getClassName());
        assertEquals("search", player.getStringExtra("where"));
    }

    private static RelatedVideoActivity2 openPlayerScreen(YouTubeAPIResultItem video) throws Exception {
        // The video goes in as the entity extra that the player screen puts at position 0 of its
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatedVideoActivity2.class).putExtra("entity", video);
        RelatedVideoActivity2 activity = Robolectric.buildActivity(RelatedVideoActivity2.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_activity_related_video);
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A holder at position 2 means the passed item and at least two related rows are
                // bound, which the tests tap and read by index.
                return list.findViewHolderForAdapterPosition(2) != null;
            }
        });
        return activity;
    }

    private static StandInYouTubePlayer player(RelatedVideoActivity2 activity) {
        // Reads the private player field of the fragment with id fragment_hot; the tests call
        // getVideoId and endVideo on the object it returns.
        return ReflectionHelpers.getField(activity.getFragmentManager().findFragmentById(R.id.fragment_hot), "player");
    }

    /** Searches a hot word and taps the first result card; returns the screen it starts. */
    private Intent clickFirstSearchResult() throws Exception {
        // Tapping the first hot word runs a search for it on the feed server.
        HotSearchActivity search = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        ((ViewGroup) search.findViewById(R.id.flowlayout_hot_words)).getChildAt(0).performClick();
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.recycler_search_result);
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once position 1, the row this helper taps, has a bound holder.
                return results.findViewHolderForAdapterPosition(1) != null;
            }
        });
        // getNextStartedActivity pops the queue, so asserting it is empty here makes sure the
        // intent returned after the click comes from the card and not from the search itself.
        assertNull(shadowOf(search).getNextStartedActivity());
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        return shadowOf(search).getNextStartedActivity();
    }
}
