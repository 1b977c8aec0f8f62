/*
 * Launches MainActivity on the Hot tab against a stub feed server and checks the tab's list: the
 * header rows, paging with load-more until the feed ends, refresh back to a first page, a refresh
 * racing with a player screen's related list, and the screens that cards and buttons open. Setup
 * finds the tab's fragment by its pager tag, waits for at least one card, then drains the
 * activities the main screen started on its own. Cards are read back as the video ids of type 0
 * adapter items, and each wait polls through FeedServer.waitFor.
 */
package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.FeedServer;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Hot tab shows the catalogue's videos under its category and title rows; refresh gives
 * a fresh first page, load-more adds pages until the catalogue has no more; cards and buttons
 * open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HotTabTest {

    private StubServer server;
    private MainActivity activity;
    private View view;

    @Before
    public void openHotTab() throws Exception {
        server = FeedServer.start();
        MediaStoreProvider.register();
        activity = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN).putExtra("Which", "Hot"));
        // FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position,
        // so this finds the fragment at pager position 2.
        view = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
        FeedServer.waitFor(cardsAtLeast(1));
        // The loop body is empty on purpose; each call removes one recorded launch until none are
        // left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens the main screen opened itself are not the ones this test looks for
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private FunnyVideosFragment7.MyAdapater adapter() {
        return (FunnyVideosFragment7.MyAdapater) ((RecyclerView) view.findViewById(R.id.recycler_view_funny_videos)).getAdapter();
    }

    private List<String> cards() {
        List<String> ids = new ArrayList<>();
        for (YouTubeAPIResultItem item : adapter().getItems()) {
            if (item.getType() == 0) {
                ids.add(item.videoId);
            }
        }
        return ids;
    }

    private Callable<Boolean> cardsAtLeast(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards().size() >= count;
            }
        };
    }

    @Test
    public void feedRefreshesAndPagesToTheEnd() throws Exception {
        BGARefreshLayout refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout_hot);
        assertEquals(View.VISIBLE, refreshLayout.getVisibility());
        // The first two rows, of types 6 and 1, are the category and title rows above the cards.
        assertEquals(6, adapter().getItems().get(0).getType());
        assertEquals(1, adapter().getItems().get(1).getType());
        int firstPage = cards().size();
        // A first page holds at most 10 cards.
        assertTrue(firstPage <= 10);

        // each list has two pages at most, so after a few loads the feed has ended and stays put
        List<Integer> shown = new ArrayList<>();
        // Four loads are made: the first must add cards, and the last two must show the same
        // count, meaning the feed has ended and further loads change nothing.
        for (int load = 0; load < 4; load++) {
            refreshLayout.beginLoadingMore();
            FeedServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The layout is found again on each check rather than captured, so the
                    // callable needs only the final view field.
                    return !((BGARefreshLayout) view.findViewById(R.id.refreshLayout_hot)).isLoadingMore();
                }
            });
            shown.add(cards().size());
        }
        assertTrue(shown.get(0) > firstPage);
        assertEquals(shown.get(2), shown.get(3));

        // Refresh replaces the paged list with a fresh first page, so the card count drops back to
        // 10 or fewer while the header row stays first.
        refreshLayout.beginRefreshing();
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards().size() <= 10;
            }
        });
        assertEquals(6, adapter().getItems().get(0).getType());
        assertTrue(cards().size() > 0);
    }

    @Test
    public void aRefreshStillLoadingWhenAPlayerScreenOpensKeepsToItsOwnVideos() throws Exception {
        // the Hot tab's refresh and the player screen's related list load through the one feed
        // helper at the same time; each shows the two lists of its own load, not a mix of both
        final BGARefreshLayout refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout_hot);
        refreshLayout.beginRefreshing();
        Intent watch = new Intent(activity, RelatedVideoActivity2.class)
                .putExtra("entity", new YouTubeAPIResultItem("cmdyBaby001", "Funny baby laughing at the dog", "", null));
        RelatedVideoActivity2 player = Robolectric.buildActivity(RelatedVideoActivity2.class, watch).setup().get();
        // The adapter's list is held by reference, so the wait below sees items as they arrive.
        final ArrayList<YouTubeAPIResultItem> related = ((RelatedVideoActivity2.MyAdapter) ((RecyclerView)
                player.findViewById(R.id.recyclerView_activity_related_video)).getAdapter()).items;
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both loads must be finished: the refresh has returned to IDLE and the related
                // list has at least one item.
                return refreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE && !related.isEmpty();
            }
        });
        // a load reports once; give any late report time to arrive
        Thread.sleep(1000);
        // Idling after the sleep delivers any callback posted late, so a second report would show
        // up in the counts below.
        shadowOf(Looper.getMainLooper()).idle();

        // one load gives each of its two lists a page of 5 at most
        assertTrue(cards().size() <= 10);
        // The related list allows one item beyond its 10 feed items; a larger count would mean the
        // Hot tab's results leaked into it.
        assertTrue(related.size() <= 1 + 10);
    }

    @Test
    public void cardsAndButtonsOpenTheirScreens() throws Exception {
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view_funny_videos);
        // Measured exactly at 480 by 2000 so enough rows are laid out for the buttons and the
        // first card to be found by id.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        list.findViewById(R.id.news_button_hot).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunnyActivity2.class.getName(), news.getComponent().getClassName());
        // The news button opens FunnyActivity2 with flag 12, and the game button with 13, the
        // category CategoryFeedTest shows as game videos.
        assertEquals(12, news.getIntExtra("flag", 0));
        list.findViewById(R.id.game_button_hot).performClick();
        assertEquals(13, shadowOf(activity).getNextStartedActivity().getIntExtra("flag", 0));
        list.findViewById(R.id.gif_button_hot).performClick();
        assertEquals(GifActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View card = list.findViewById(R.id.iv_item_hot);
        // The item is read from the tag on the card's parent view, which is also the view that
        // takes the click.
        YouTubeAPIResultItem item = (YouTubeAPIResultItem) ((View) card.getParent()).getTag();
        ((View) card.getParent()).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunnyVideoActivity.class.getName(), watch.getComponent().getClassName());
        // The player screen gets the tapped item as its serializable "entity" extra, matched here
        // by video id.
        assertEquals(item.videoId, ((YouTubeAPIResultItem) watch.getSerializableExtra("entity")).videoId);
    }
}
