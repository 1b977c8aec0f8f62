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
     * Runs fetcher.a() in the background, then fetcher.b(bitmap, view) on the main thread.
     */
    public static void a(final CoverFetcher fetcher, final View view) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetcher.a();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fetcher.b(bitmap, view);
                    }
                });
            }
        });
    }

    /**
     * One picture to fetch for a bound row; a holds the row's binding.
     */
    public abstract static class CoverFetcher {
        protected ViewDataBinding a;

        protected CoverFetcher(ViewDataBinding binding) {
            this.a = binding;
        }

        public abstract Bitmap a();

        public abstract void b(Bitmap bitmap, View view);
    }
}
