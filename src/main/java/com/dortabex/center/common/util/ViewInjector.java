package com.dortabex.center.common.util;

import android.app.Activity;
import android.view.View;

/**
 * Looks up a child view by id, optionally giving it a click listener.
 */
public class ViewInjector {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public static <T extends View> T findView(View parent, int id, View.OnClickListener listener) {
        T view = findView(parent, id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T findView(Activity activity, int id, View.OnClickListener listener) {
        T view = findView(activity, id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }
}
