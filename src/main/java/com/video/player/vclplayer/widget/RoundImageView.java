/*
 * ImageView that paints its drawable through a bitmap shader into a rectangle with 10 dp rounded
 * corners, scaled so the image covers the whole view. super.onDraw is not called, so scaleType has
 * no effect; the matrix and paint are reused, while the shader is rebuilt on each draw.
 */
package com.video.player.vclplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.video.player.vclplayer.gui.audio.search.DrawableUtils;

public class RoundImageView extends ImageView {

    private Paint paint;
    private Matrix matrix;
    private int cornerRadius = 0;
    private BitmapShader shader;

    public RoundImageView(Context context) {
        this(context, null);
    }public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        cornerRadius = DrawableUtils.dpToPx(context, 10);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        // A new bitmap and shader are built on every draw, and non-bitmap drawables are rendered
        // into a fresh bitmap each time.
        Bitmap bitmap = drawableToBitmap(getDrawable());
        shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        float scale = 1.0f;

        // Scaling by the larger ratio makes both sides cover the view. A 200x100 bitmap in a
        // 300x300 view gives ratios 1.5 and 3, so scale 3 makes it 600x300. Because scaling starts
        // at the top-left, the part beyond the right edge is cut off.
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            float scaleW = getWidth() * 1.0f / bitmap.getWidth();
            float scaleH = getHeight() * 1.0f / bitmap.getHeight();
            scale = Math.max(scaleW, scaleH);
        }

        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);

        paint.setShader(shader);

        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            // Drawables with no intrinsic size report zero or less, and are rendered at the view's
            // current size instead.
            if (intrinsicWidth <= 0) {
                intrinsicWidth = getWidth();
            }

            if (intrinsicHeight <= 0) {
                intrinsicHeight = getHeight();
            }

            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
        }

        return bitmap;
    }
}
