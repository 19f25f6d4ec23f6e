package com.dortabex.center.ui.widget;

/**
 * The mapping editor that hosts a key-mode panel: a panel asks it to show or hide the rocker
 * circle of the key being edited, at the given size.
 */
public interface KeyViewCallback {
    void updateRocker(boolean show, int size);
}
