package com.dortabex.center.ui.fragment.base;

/**
 * Base of the app's sub pages (see BaseFragment for the title bar, state views and load hooks).
 */
public class BaseCenterFragment extends BaseFragment {
}
