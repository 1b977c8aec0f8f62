/*
 * Helpers that build the keyword tags' backgrounds in code: a pixel size from dp, a rounded shape,
 * and state lists that show another drawable or colour while pressed.
 */
package com.video.player.vclplayer.gui.audio.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Size conversion and the rounded, pressable backgrounds of the keyword tags.
 */
public class DrawableUtils {

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5,
     * giving 5.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A shape (GradientDrawable.RECTANGLE is 0) with rounded corners, a stroke and a fill.
     */
    public static Drawable createShapeDrawable(int shape, int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }

    /**
     * The pressed state must be added first; the empty state set matches every state, so anything
     * added after it would never be chosen.
     */
    public static Drawable createSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        // Same order as the selector: the pressed colour goes first, and the second entry, with no
        // state, is the fallback.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
    }
}
