/*
 * Adds no behaviour of its own: both constructors pass straight to the app's SwipeRefreshLayout,
 * and the attribute one serves layout inflation.
 */
package com.video.player.vclplayer.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The upload screens' pull-to-refresh layout: the app's SwipeRefreshLayout.
 */
public class SwipeRefreshLayout1 extends SwipeRefreshLayout {

    public SwipeRefreshLayout1(Context context) {
        super(context);
    }

    public SwipeRefreshLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
