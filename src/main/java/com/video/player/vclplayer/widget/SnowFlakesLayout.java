/*
 * Animates 40 flakes on a 40 ms frame loop that starts in onAttachedToWindow. The loop ends in one
 * of two ways. After 3000 ms the view goes GONE and the listener is called. On detach the pending
 * frame is removed and the listener is not told. The arrays hold each flake's state: x as a
 * fraction of the width, y in pixels, and speed in pixels per frame.
 */
package com.video.player.vclplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Lets snow flakes fall over the screen for a while once it is attached, then hides itself and
 * tells its FlakesEndListener.
 */
public class SnowFlakesLayout extends View {

    /**
     * Told once, when the flakes have stopped falling.
     */
    public interface FlakesEndListener {
        void onFlakesEnd();
    }

    private static final int FLAKES = 40;
    private static final long DURATION_MS = 3000;
    private static final long FRAME_MS = 40;

    private final float[] flakeX = new float[FLAKES];
    private final float[] flakeY = new float[FLAKES];
    private final float[] flakeSpeed = new float[FLAKES];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private FlakesEndListener flakesEndListener;
    private long startTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Checked at the start of a frame, so the end comes up to one frame late; about 75
            // frames run in the 3000 ms.
            if (SystemClock.uptimeMillis() - startTime >= DURATION_MS) {
                setVisibility(GONE);
                if (flakesEndListener != null) {
                    flakesEndListener.onFlakesEnd();
                }
                return;
            }
            for (int i = 0; i < FLAKES; i++) {
                flakeY[i] += flakeSpeed[i];
                if (flakeY[i] > getHeight()) {
                    // A flake that passes the bottom restarts at the top edge, keeping its x and
                    // its speed.
                    flakeY[i] = 0;
                }
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public SnowFlakesLayout(Context context) {
        this(context, null);
    }

    public SnowFlakesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Light blue, so the flakes show on the light pages too.
        paint.setColor(Color.rgb(144, 202, 249));
    }

    public void setFlakesEndListener(FlakesEndListener flakesEndListener) {
        this.flakesEndListener = flakesEndListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTime = SystemClock.uptimeMillis();
        for (int i = 0; i < FLAKES; i++) {
            // nextFloat gives 0 to 1, which onDraw scales by getWidth().
            flakeX[i] = random.nextFloat();
            // Starts 0 to 199 px above the top, so the flakes enter at different times.
            flakeY[i] = -random.nextInt(200);
            // 4 to 11 px per frame, since nextInt(8) is 0 to 7.
            flakeSpeed[i] = 4 + random.nextInt(8);
        }
        post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < FLAKES; i++) {
            // Radius 3 to 6 px, cycling with the index.
            canvas.drawCircle(flakeX[i] * getWidth(), flakeY[i], 3 + i % 4, paint);
        }
    }
}
