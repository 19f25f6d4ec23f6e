/*
 * Draws the overlay's red dot and turns touches on it into either a drag or a tap. A drag moves
 * the floating window through FloatWindowManager, reports raw screen coordinates to the listener
 * and saves the final window position with ActionPointPosition; a tap without movement opens the
 * toolbar instead.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dortabex.center.ui.floating.ActionPointPosition;

import com.dortabex.center.ui.floating.FloatWindowManager;

/**
 * The overlay's draggable action point (a red dot). Dragging moves its window and reports the
 * finger; a tap without a drag opens the toolbar.
 */
public class ActionPoint extends View {

    public interface OnActionPointListener {
        void onMove(float x, float y);

        void onRelease(float x, float y);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnActionPointListener listener;
    private float downX;
    private float downY;
    private float offsetX;
    private float offsetY;
    private boolean dragged;

    public ActionPoint(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#E6002D"));
    }

    public void setOnActionPointListener(OnActionPointListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius is a quarter of the shorter side, so an 80 by 100 view gets a dot of radius 20
        // centred in it.
        float r = Math.min(getWidth(), getHeight()) / 4f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Finger position inside the view, kept so the window moves with the same point
                // under the finger.
                offsetX = event.getX();
                offsetY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view itself moves; over 10 px on either
                // axis makes it a drag, and it stays one until the next down.
                if (Math.abs(x - downX) > 10 || Math.abs(y - downY) > 10) {
                    dragged = true;
                }
                if (dragged) {
                    // Example: touched at 20, 30 inside the view with the finger now at 500, 800,
                    // the window goes to 480, 770.
                    FloatWindowManager.getInstance().moveActionPoint(x - offsetX, y - offsetY);
                    if (listener != null) {
                        listener.onMove(x, y);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    ActionPointPosition.save((int) (x - offsetX), (int) (y - offsetY));
                    if (listener != null) {
                        listener.onRelease(x, y);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                    FloatWindowManager.getInstance().showToolbar();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
