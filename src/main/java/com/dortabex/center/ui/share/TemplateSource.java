package com.dortabex.center.ui.share;

/**
 * Where recommended templates come from: the key data for a key.
 */
public interface TemplateSource {
}
