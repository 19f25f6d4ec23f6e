/*
 * Draws 27 index labels stacked in equal cells down its height and turns touches into letter and
 * state callbacks. Each touch event maps its y position to a cell. Down and move report state 0 or
 * 2 and then the letter; any other action clears the tracked cell and reports state 1. The letter
 * callback fires only when the cell changes, so dragging within one cell reports its letter once.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z (and #) index beside a list: touching a letter reports it, and the touch state is
 * reported as 0 down, 2 moving, 1 up.
 */
public class LetterLocationView extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);

        void onTouchStateChanged(int state);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    /**
     * Index of the last reported cell, or -1 when there is none, so the first touch after a
     * release always reports its letter.
     */
    private int current = -1;

    public LetterLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchLitterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts y to a cell. With a height of 540 and 27 cells, each cell is 20 px, so y 95
        // gives index 4. Touches above or below the view are clamped to the first or last cell.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                notifyState(0);
                notifyLetter(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                notifyState(2);
                notifyLetter(index);
                return true;
            default:
                current = -1;
                notifyState(1);
                return true;
        }
    }

    private void notifyLetter(int index) {
        if (index != current && listener != null) {
            current = index;
            listener.onLetterChanged(LETTERS[index]);
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onTouchStateChanged(state);
        }
    }
}
