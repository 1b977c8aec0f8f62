package com.video.player.vclplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with a dark veil over the part still to come: setProgress takes the share still
 * veiled, from 1 (all) to 0 (none), and the veil shrinks from the bottom up.
 */
public class ProgressImageView extends ImageView {

    private final Paint veil = new Paint();
    private float progress = 0;

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        veil.setColor(0x99000000);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight() * progress, veil);
    }
}
