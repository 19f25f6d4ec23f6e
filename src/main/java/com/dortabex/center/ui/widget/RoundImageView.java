/*
 * Clips the image to a rounded rectangle the size of the view whenever the radius is positive. The
 * image is scaled with CENTER_CROP.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 按 mRadius 裁剪四角
 */
public class RoundImageView extends ImageView {

    private int mRadius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CENTER_CROP fills the whole view, so the rounded corners cut into the image rather than
        // into empty margins.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setmRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the default radius 0, no clip is set and the view draws like a plain ImageView. The
        // path is rebuilt from the current size on every draw, so it follows resizes. The clip is
        // applied before super.onDraw so the image is drawn inside it.
        if (mRadius > 0) {
            clipPath.reset();
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
