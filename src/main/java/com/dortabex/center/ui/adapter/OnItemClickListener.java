/*
 * A callback that reports a tapped view and its position in a list.
 */
package com.dortabex.center.ui.adapter;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
