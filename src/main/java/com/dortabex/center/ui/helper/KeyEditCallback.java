package com.dortabex.center.ui.helper;

/**
 * The host of a key template list, told when a template is picked for editing.
 */
public interface KeyEditCallback {
}
