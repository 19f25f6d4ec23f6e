/*
 * Scanner overlay that dims everything outside a centred square frame, outlines the frame in white
 * and draws recent result points as yellow dots. The frame is computed lazily, cached, and reset
 * when the size changes; points are kept in a short bounded list and drawn relative to the frame's
 * top-left corner.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码取景框：居中的正方形框，框外半透明遮罩，识别中找到的特征点画成小圆点。
 */
public class CaptureView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint pointPaint = new Paint();
    private final List<ResultPoint> points = new ArrayList<>();
    private Rect frameRect;

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        pointPaint.setColor(Color.YELLOW);
    }

    /** 取景框在本视图里的位置：宽度的 2/3，居中 */
    public Rect getFrameRect() {
        if (frameRect == null) {
            // Before layout the view has no size, so the screen's size is used; onSizeChanged
            // drops that rectangle later.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
            int size = width * 2 / 3;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            // Example: 1080 by 1920 gives a 720 square from 180, 600 to 900, 1320.
            frameRect = new Rect(left, top, left + size, top + size);
        }
        return frameRect;
    }

    public void addResultPoint(ResultPoint point) {
        // Dropping the oldest once there are more than 20 caps the list at 21 points.
        if (points.size() > 20) {
            points.remove(0);
        }
        points.add(point);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frameRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrameRect();
        int width = getWidth();
        int height = getHeight();
        // Four rectangles above, left, right and below the frame make the mask, leaving the frame
        // itself undimmed.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
        for (ResultPoint point : points) {
            canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, pointPaint);
        }
    }
}
