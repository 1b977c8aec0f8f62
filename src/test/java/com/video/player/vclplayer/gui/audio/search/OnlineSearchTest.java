/*
 * Tests the online search screen under Robolectric, with a feed server started before each test
 * and the ad helper bound. One test reaches the screen from the main menu and follows typing, a
 * suggestion popup, a search giving five results, and a load-more; another fills the history by
 * pressing Enter six times and deletes a row; the last checks that emptying the text leaves no
 * popup. History is kept in Prefs under the key history as words each followed by #, newest first.
 * The helpers read the latest popup window and collect the titles of view-type 0 rows.
 */
package com.video.player.vclplayer.gui.audio.search;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.video.player.vclplayer.R;
import com.video.player.vclplayer.gui.MainActivity;
import com.video.player.vclplayer.gui.audio.lock.Prefs;
import com.video.player.vclplayer.testing.AppStart;
import com.video.player.vclplayer.testing.FeedServer;
import com.video.player.vclplayer.testing.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online search, opened from the main screen's menu: hot words, suggestions, results,
 * load-more and history.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = FeedServer.start();
        AppStart.bindAdUtil();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void typingSuggestsAndASuggestionSearchesWithLoadMore() throws Exception {
        MediaStoreProvider.register();
        MainActivity main = (MainActivity) AppStart.launch(new Intent(Intent.ACTION_MAIN));
        shadowOf(main).clickMenuItem(R.id.menu_online_search);
        HotSearchActivity activity = (HotSearchActivity) AppStart.follow(main);
        // The hot words show up as children of the flow layout once the screen is set up.
        assertTrue(((YhFlowLayout) activity.findViewById(R.id.flowlayout_hot_words)).getChildCount() > 0);

        ((EditText) activity.findViewById(R.id.et_search)).setText("funny ba");
        // Typing asks the server for suggestions; the popup exists only once the reply has been
        // handled.
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latestPopup() != null;
            }
        });
        ListView suggestions = (ListView) latestPopup().getContentView().findViewById(R.id.lsvMore);
        assertEquals("funny baby laughing at the dog", suggestions.getAdapter().getItem(0));

        // Clicking suggestion 0 searches for it and records it in the history.
        suggestions.performItemClick(null, 0, 0);
        final LoadMoreAdapter results = (LoadMoreAdapter) ((android.support.v7.widget.RecyclerView)
                activity.findViewById(R.id.recycler_search_result)).getAdapter();
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only view-type 0 rows are counted as videos, so rows of any other type do not
                // count toward the five.
                return videos(results).size() == 5;
            }
        });
        assertEquals("Funny baby laughing at the dog", videos(results).get(0));
        // The history holds the clicked suggestion as it appeared in the list, in lower case,
        // followed by #.
        assertEquals("funny baby laughing at the dog#", Prefs.getInstance(activity).getString("history", ""));

        ((BGARefreshLayout) activity.findViewById(R.id.srl_search_result)).beginLoadingMore();
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Load-more appends the next page; ten or more titles means it arrived, with its
                // first title at index 5.
                return videos(results).size() >= 10;
            }
        });
        assertEquals("Funny movies bloopers", videos(results).get(5));
    }

    @Test
    public void historyKeepsTheLastFiveAndDeletesOne() throws Exception {
        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_search);
        for (String word : new String[]{"dog", "cats", "news", "cat", "game", "food"}) {
            // Each word is submitted with a full Enter press, key down then key up.
            input.setText(word);
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        // Six words go in but only five are kept, newest first: dog, the oldest, is dropped, and
        // cat is stored separately from cats.
        assertEquals("food#game#cat#news#cats#", Prefs.getInstance(activity).getString("history", ""));

        // A new screen reads the stored history; row 2 is cat (food, game, cat), so deleting it
        // leaves food#game#news#cats# and four rows.
        activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        ListView history = (ListView) activity.findViewById(R.id.lv_history_search);
        View row = history.getAdapter().getView(2, null, history);
        row.findViewById(R.id.delete_history_iv).performClick();
        assertEquals("food#game#news#cats#", Prefs.getInstance(activity).getString("history", ""));
        assertEquals(4, history.getAdapter().getCount());
    }

    @Test
    public void emptyTextShowsNoSuggestions() throws Exception {
        HotSearchActivity activity = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_search);
        input.setText("funny");
        input.setText("");
        // The suggestion requests run one after another, so once a later one has answered the
        // replies for "funny" and "" have been handled.
        final boolean[] answered = new boolean[1];
        // A one-element array lets the anonymous callback set a flag that the wait reads; a reply
        // of either kind ends the wait.
        GetRelatedKeys2.getInstance().fetchRelatedKeys(new GetRelatedKeys2.GrabVideoRssFeedResultCallback() {
            @Override
            public void onSuccess(ArrayList<String> keys) {
                answered[0] = true;
            }

            @Override
            public void onFailure() {
                answered[0] = true;
            }
        }, "news");
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered[0];
            }
        });
        // Null means no popup was ever shown, so the reply for "funny", handled after the text was
        // emptied, did not open one either.
        assertNull(latestPopup());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ArrayList<String> videos(LoadMoreAdapter adapter) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Titles are read from the adapter's items list at the same index as the row, skipping
            // every row whose view type is not 0.
            if (adapter.getItemViewType(i) == 0) {
                titles.add(adapter.items.get(i).title);
            }
        }
        return titles;
    }
}
