package com.dortabex.center.ui.adapter2;

import android.view.View;

/**
 * Fills one banner page; position is the pager's raw position.
 */
public interface BannerBinder {

    <T> void bind(View view, int position, T item);
}
