package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/**
 * Stand-in for GSYVideoPlayer's render view: a TextureView that sizes itself by the shared
 * GSYVideoType show type, the video's size and its rotation. The shrunk names are the ones the
 * app calls.
 */
public class GSYRenderView extends TextureView {
    private int videoWidth;
    private int videoHeight;

    public GSYRenderView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    /**
     * setRotation in whole degrees.
     */
    public void a(int degrees) {
        setRotation(degrees);
    }

    /**
     * requestLayout.
     */
    public void a() {
        requestLayout();
    }

    /**
     * getRotation in whole degrees.
     */
    public int b() {
        return (int) getRotation();
    }

    /**
     * invalidate.
     */
    public void c() {
        invalidate();
    }

    /**
     * getWidth.
     */
    public int d() {
        return getWidth();
    }

    /**
     * getHeight.
     */
    public int e() {
        return getHeight();
    }

    /**
     * setTransform.
     */
    public void a(Matrix matrix) {
        setTransform(matrix);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (b() % 180 != 0) {
            // Turned a quarter: measure for the swapped box so the turned picture fits.
            int swap = width;
            width = height;
            height = swap;
        }
        int type = GSYVideoType.getShowType();
        float aspect = type == GSYVideoType.SCREEN_TYPE_16_9 ? 16f / 9
                : type == GSYVideoType.SCREEN_TYPE_4_3 ? 4f / 3
                : videoHeight > 0 ? (float) videoWidth / videoHeight : 0;
        if (type != GSYVideoType.SCREEN_TYPE_FULL && aspect > 0 && width > 0 && height > 0) {
            boolean boxWider = width > height * aspect;
            // Fitting limits the picture by the box's tighter side; cropping by the looser one.
            if (boxWider == (type == GSYVideoType.SCREEN_MATCH_FULL)) {
                height = (int) (width / aspect);
            } else {
                width = (int) (height * aspect);
            }
        }
        setMeasuredDimension(width, height);
    }
}
