package com.dortabex.center.ui.fragment.base;

/**
 * Paged list page with the hooks of BaseListFragment2.
 */
public class BaseListFragment<T> extends BaseListFragment2<T> {
}
