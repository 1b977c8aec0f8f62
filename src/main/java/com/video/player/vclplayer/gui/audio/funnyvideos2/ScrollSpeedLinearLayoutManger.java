package com.video.player.vclplayer.gui.audio.funnyvideos2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Vertical list layout whose smooth scroll to a position runs slower than the default once
 * applyScrollSpeed has been called, so the next video row slides in visibly.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private static final float DEFAULT_MILLIS_PER_INCH = 25f;
    private static final float SLOW_MILLIS_PER_INCH = 100f;
    private float millisPerInch = DEFAULT_MILLIS_PER_INCH;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    public void applyScrollSpeed() {
        millisPerInch = SLOW_MILLIS_PER_INCH;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return millisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
