package com.video.player.vclplayer;

import com.video.player.vclplayer.gui.audio.search.ListResponse;
import com.video.player.vclplayer.gui.audio.search.ListToVideo;
import com.video.player.vclplayer.testing.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * J19: a playlist fetch returns the playlist's items in their order.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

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
    public void fetchGivesThePlaylistItemsInOrder() throws Exception {
        final List<String> ids = new ArrayList<>();
        final boolean[] done = new boolean[1];
        ListToVideo.getInstance().fetch(new ListToVideo.DemoCallback() {
            @Override
            public void onSuccess(ListResponse result) {
                for (ListResponse.ItemsBean item : result.getItems()) {
                    ids.add(item.getId().getVideoId());
                }
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = true;
            }
        }, "PLiCvVJzBupKkOf3vvsJAqP_LYFAB-PgQ1");
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        assertEquals(Arrays.asList("cmdyPrnk003", "cmdyBaby001", "cmdySprt008", "sprtFoot001", "animEpis001"), ids);
    }
}
