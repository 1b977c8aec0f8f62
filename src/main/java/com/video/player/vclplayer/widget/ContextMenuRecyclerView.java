/*
 * RecyclerView subclass that returns its own contextMenuInfo field from getContextMenuInfo instead
 * of RecyclerView's value. The three standard view constructors pass straight through.
 */
package com.video.player.vclplayer.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;

public class ContextMenuRecyclerView extends RecyclerView {

    /**
     * Starts as null; the framework hands this value to context-menu creation for this view.
     */
    private ContextMenu.ContextMenuInfo contextMenuInfo = null;

    public ContextMenuRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContextMenuRecyclerView(Context context) {
        super(context);
    }

    public ContextMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

}
