package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 引导蒙层: a dim layer over the screen with a clear hole over the part the guide step explains
 * (type 0, 1 or 2: top, middle or lower part of the key tab). It takes every touch.
 */
public class HollowOutMaskView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();
    private int type;

    public HollowOutMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xB3000000);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float top = h * (0.08f + 0.28f * type);
        hole.set(w * 0.05f, top, w * 0.95f, top + h * 0.22f);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, w, h, Path.Direction.CW);
        path.addRoundRect(hole, 24, 24, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
