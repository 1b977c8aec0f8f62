/*
 * Checks DemoActivity's playlist loading by reading what it logs under the tag AAA through
 * ShadowLog. loggedIds pulls out the token after each "videoId :" in that tag's messages; the
 * first test waits for five of them and compares their order. The second test points youtube.api
 * at a local HTTP server that answers every path with an HTML page and waits for the logged
 * failure message.
 */
package com.video.player.vclplayer.gui.audio.search;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.video.player.vclplayer.testing.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * DemoActivity fetches its playlist and logs the items in the playlist's order.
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
                // The regex keeps the first run of non-space characters after "videoId :" and any
                // spaces, so a message "x videoId :  cmdyPrnk003 y" yields cmdyPrnk003.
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
                // Waiting for exactly five ids keeps the comparison from running on a partial
                // list.
                return loggedIds().size() == 5;
            }
        });
        // The ids must appear in the playlist's order, not sorted or grouped by prefix.
        assertEquals(Arrays.asList("cmdyPrnk003", "cmdyBaby001", "cmdySprt008", "sprtFoot001", "animEpis001"), loggedIds());
    }

    @Test
    public void aPageThatIsNotJsonEndsInFailure() throws Exception {
        // a network that answers every address with its own sign-in page
        HttpServer signIn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port; the handler answers every path with status 200
        // and an HTML body, so only the body's content is off.
        signIn.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] page = "<html><body>Sign in to the network</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, page.length);
                // try-with-resources closes the response body, which completes the exchange.
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(page);
                }
            }
        });
        signIn.start();
        try {
            // youtube.api can be set only after start, once the server's port is known.
            System.setProperty("youtube.api", "http://127.0.0.1:" + signIn.getAddress().getPort());
            Robolectric.buildActivity(DemoActivity.class).setup();
            FeedServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AAA")) {
                        if (item.msg.equals("onFailure: playlist not loaded")) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        } finally {
            // The finally block stops the server with no delay even when the wait fails.
            signIn.stop(0);
        }
    }
}
