package com.video.player.vclplayer.gui;

import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches pictures off the main thread and hands each result back on the main thread.
 */
public class AsyncImageLoader {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs fetcher.getImage() in the background, then fetcher.updateImage(bitmap, view) on the main
     * thread.
     */
    public static void loadImage(final CoverFetcher fetcher, final View view) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetcher.getImage();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fetcher.updateImage(bitmap, view);
                    }
                });
            }
        });
    }

    /**
     * One picture to fetch for a bound row, whose binding it keeps.
     */
    public abstract static class CoverFetcher {
        protected ViewDataBinding binding;

        protected CoverFetcher(ViewDataBinding binding) {
            this.binding = binding;
        }

        public abstract Bitmap getImage();

        public abstract void updateImage(Bitmap bitmap, View view);
    }
}
