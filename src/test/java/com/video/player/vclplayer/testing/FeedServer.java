package com.video.player.vclplayer.testing;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stand-in video service (stubs/stubserver) on 127.0.0.1 and points the app's
 * youtube.api, gif.api and google.suggest properties at it; waitFor runs the main looper until a condition holds.
 */
public final class FeedServer {

    private FeedServer() {
    }

    public static StubServer start() throws IOException {
        StubServer server = StubServer.start(0);
        System.setProperty("youtube.api", server.getUrl());
        System.setProperty("gif.api", server.getUrl());
        System.setProperty("google.suggest", server.getUrl());
        System.setProperty("drive.api", server.getUrl());
        return server;
    }

    /**
     * Runs the main looper's tasks, letting time pass, until the condition holds (30 s at most).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
