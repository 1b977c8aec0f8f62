/*
 * Paints the theme's list divider after each visible child of a RecyclerView and reserves space
 * for it. getItemOffsets adds a gap of the divider's intrinsic size below each item, or to its
 * right, and onDraw paints the divider into that gap. VERTICAL gives full-width strips under
 * children, and any other orientation gives full-height strips to their right.
 */
package com.video.player.vclplayer.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    /**
     * A single attribute, so the divider is at index 0 of the styled attributes.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private int orientation;

    /**
     * Takes the divider from the context's theme; orientation is one of LinearLayoutManager's.
     */
    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // Recycled once the drawable is read, as TypedArray requires.
        a.recycle();
        this.orientation = orientation;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // Any value other than VERTICAL is drawn as horizontal.
        if(orientation==LinearLayoutManager.VERTICAL){
            drawVertical(c,parent);
        }else{
            drawHorizontal(c,parent);
        }

    }

    public void drawVertical(Canvas c, RecyclerView parent){

        // The strip spans the padded width; for example, a width of 1080 with 16 px padding each
        // side draws from 16 to 1064.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child bottom of 200 with an 8 px margin and a 2 px divider draws the
            // divider from 208 to 210, inside the gap getItemOffsets left.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

    public void drawHorizontal(Canvas c, RecyclerView parent){

        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Mirrors the vertical case: the strip starts at the child's right edge plus its right
            // margin.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if(orientation==LinearLayoutManager.VERTICAL){
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }else{
            outRect.set(0,0,divider.getIntrinsicWidth(),0);
        }
    }
}
