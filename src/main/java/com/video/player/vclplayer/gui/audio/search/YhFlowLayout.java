/*
 * A view group that measures and places its children in rows, adding the horizontal spacing
 * between children and the vertical spacing between rows. onMeasure and onLayout run the same
 * wrapping walk, so the positions placed match the size measured. Children that are GONE take no
 * space.
 */
package com.video.player.vclplayer.gui.audio.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when the next one does not fit.
 */
public class YhFlowLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;

    public YhFlowLayout(Context context) {
        super(context);
    }

    public YhFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks for a new layout, since the spacing changes both the size and the child positions.
     */
    public void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild takes this view's padding into account when giving each child its size
            // limits.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > left padding check keeps at least one child on each row, even a child wider
            // than the row. Example: width 300, no padding, spacing 10, children 120 wide each.
            // The first two sit at 0 and 130, and the third would end at 380, past 300, so it
            // wraps.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + horizontalSpacing;
            // Takes off the spacing added after the last child when recording the widest row.
            widest = Math.max(widest, x - horizontalSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingBottom();
        // With no width limit the view is as wide as its widest row; otherwise it takes the full
        // width it was given.
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? widest + getPaddingRight() : width;
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width assigned in layout, which matches the measured width whenever the measure
        // spec was exact.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Must match the wrap rule in onMeasure, or children would land outside the measured
            // height.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
