/*
 * TextView that draws its text as one centered line filled by a horizontal two-color gradient
 * spanning the view width. Because super.onDraw is not called, TextView's own text layout is not
 * drawn.
 */
package com.video.player.vclplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {

    private int viewWidth = 0;
    private Paint paint;
    private LinearGradient gradient;
    private Rect textBounds = new Rect();

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = this.getMeasuredWidth();
        paint =this.getPaint();
        String text = this.getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        gradient =new LinearGradient(0, 0, viewWidth, 0,
                new int[]{0xffba204f, 0xfff34f26}, null,
                Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        // Centers by text bounds: with a 300-pixel view and 100-pixel-wide text, x is 150 - 50 =
        // 100. The baseline sits half the text height below the middle.
        canvas.drawText(text, this.getMeasuredWidth() / 2 - textBounds.width() / 2, this.getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }
}
