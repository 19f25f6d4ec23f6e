package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A virtual key's picture in the key library; it remembers whether the key is placed.
 */
public class VirtualImageView extends ImageView {

    public VirtualImageView(Context context) {
        this(context, null);
    }

    public VirtualImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
