/*
 * Draws one anti-aliased stroked circle whose center and diameter are set from outside. Each
 * setter calls invalidate so the next onDraw picks up the new value.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn around a gesture's start point; its width is the rocker size being edited.
 */
public class RingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int centerX;
    private int centerY;
    /**
     * This is a diameter in pixels, not a radius; onDraw halves it. The default of 100 draws a
     * radius of 50.
     */
    private int ringWidth = 100;

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.parseColor("#FF2E6BE6"));
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
        invalidate();
    }

    public void setRingWidth(int width) {
        ringWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a rocker size of 400 draws a circle of radius 200 around (centerX,
        // centerY).
        canvas.drawCircle(centerX, centerY, ringWidth / 2f, paint);
    }
}
