package com.video.player.vclplayer.gui.audio.search;

import com.video.player.vclplayer.testing.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * J19: DemoActivity fetches its playlist and logs the items in the playlist's order.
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

    private static List<String> loggedIds() {
        List<String> ids = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AAA")) {
            if (item.msg.contains("videoId :")) {
                ids.add(item.msg.replaceAll(".*videoId :\\s+(\\S+).*", "$1"));
            }
        }
        return ids;
    }

    @Test
    public void demoLogsThePlaylistItemsInOrder() throws Exception {
        Robolectric.buildActivity(DemoActivity.class).setup();
        FeedServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedIds().size() == 5;
            }
        });
        assertEquals(Arrays.asList("cmdyPrnk003", "cmdyBaby001", "cmdySprt008", "sprtFoot001", "animEpis001"), loggedIds());
    }
}
