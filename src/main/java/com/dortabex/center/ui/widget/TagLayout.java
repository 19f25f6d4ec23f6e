/*
 * A ViewGroup that flows its visible children left to right into rows, with 8dp of space between
 * items and between rows. onMeasure and onLayout walk the children with the same wrap rule, so the
 * laid-out rows match the measured size. setData replaces all children with the given TeamViews.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays its children out left to right, wrapping into new lines (the team key tags).
 */
public class TagLayout extends ViewGroup {

    private int spacing;

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8dp to pixels. For example, at density 2.0 the spacing is 16 px.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setData(List<TeamView> views) {
        removeAllViews();
        // A null list leaves the layout empty, since removeAllViews has already run.
        if (views == null) {
            return;
        }
        for (TeamView view : views) {
            // A view can have only one parent, and addView throws if it already has one, so each
            // tag is detached from any previous parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width means there is no limit, so every child stays on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A new row starts only if the row already has a child, so a child wider than maxWidth
            // sits alone on its own row. For example, with maxWidth 300, 120 px children and
            // spacing 8, x goes 0, 128, 256; the third child (256 + 120 > 300) wraps to a new row.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w + spacing;
            // usedWidth includes the spacing after the last child of the widest row. In the
            // example above it is 256.
            usedWidth = Math.max(usedWidth, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The height is the top of the last row plus that row's tallest child.
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(y + lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrap rule is repeated here with the final width and the sizes measured in onMeasure.
        // Positions are relative to this view's top-left corner.
        int maxWidth = r - l;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
