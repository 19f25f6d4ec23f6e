package com.dortabex.center.ui.helper;

/**
 * An adapter whose rows can be moved and removed by touch (drag and swipe).
 */
public interface ItemMoveCallback {
    boolean moveItem(int fromPosition, int toPosition);

    void removeItem(int position);
}
