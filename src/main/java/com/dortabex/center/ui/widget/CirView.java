/*
 * Shows a circular target area whose picture switches between a normal and a selected image.
 * Selecting it also shrinks the area and then calls back the one registered listener. Callers
 * change the state through setAreaSelected and learn when the shrink ends through
 * setOnCirAnimationListener, which must be set before the shrink finishes for the callback to
 * arrive.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.dortabex.center.R;

/**
 * The overlay's drop-to-hide circle: areaView turns to the selected picture while the action
 * point is over it, and a drop plays a short shrink before the listener is told.
 */
public class CirView extends FrameLayout {

    /**
     * Called once after each shrink that a selection starts has completed.
     */
    public interface OnCirAnimationListener {
        void onAnimationEnd();
    }

    public final View areaView;
    private OnCirAnimationListener animationListener;

    public CirView(Context context) {
        super(context);
        areaView = new View(context);
        areaView.setBackgroundResource(R.mipmap.hide_are_normal);
        addView(areaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setAreaSelected(boolean selected) {
        areaView.setBackgroundResource(selected ? R.mipmap.hide_are_select : R.mipmap.hide_are_normal);
        if (selected) {
            // Scales both axes from full size down to 0.6 around the view's own centre, so a 100
            // px circle ends 60 px wide with the same midpoint.
            ScaleAnimation shrink = new ScaleAnimation(1f, 0.6f, 1f, 0.6f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shrink.setDuration(300);
            shrink.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With no listener set, the shrink still plays but reports to nobody.
                    if (animationListener != null) {
                        animationListener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            areaView.startAnimation(shrink);
        }
    }

    public void setOnCirAnimationListener(OnCirAnimationListener listener) {
        this.animationListener = listener;
    }
}
