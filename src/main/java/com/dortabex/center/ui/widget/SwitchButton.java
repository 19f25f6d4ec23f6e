/*
 * A SwitchCompat that keeps its own copy of the checked-change listener. The NoEvent setters
 * detach the listener around setChecked and then reattach the copy. setCheckedImmediately jumps
 * the drawables to their end state so the switch changes without animating.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮. The *NoEvent setters change the state without calling the listener.
 */
public class SwitchButton extends SwitchCompat {

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private long animationDuration = 250;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The saved copy is what the NoEvent methods reinstall after they temporarily pass null.
     */
    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        // Ends the running thumb transition so the new state shows at once.
        jumpDrawablesToCurrentState();
    }

    public void setCheckedNoEvent(boolean checked) {
        // These calls go to super so the saved copy is not overwritten with null. The overridden
        // setter would clear checkedChangeListener.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Same pattern as setCheckedNoEvent, but the state changes without animation through
     * setCheckedImmediately.
     */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setCheckedImmediately(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    /** The switch's track (background) drawable. */
    public void setBackDrawable(Drawable drawable) {
        setTrackDrawable(drawable);
    }
}
