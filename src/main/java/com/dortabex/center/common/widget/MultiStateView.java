package com.dortabex.center.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dortabex.center.R;

/**
 * Shows its content (state 0), an error view (1), a loading view (2) or an empty view (3). The
 * non-content views come from the msv_errorView, msv_loadingView and msv_emptyView layouts and are
 * inflated when first needed; getView(state) returns the view of a state.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_LOADING = 2;
    public static final int VIEW_STATE_EMPTY = 3;

    private final int[] layouts = new int[4];
    private final View[] stateViews = new View[4];
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layouts[VIEW_STATE_ERROR] = R.layout.msv_error_view;
        layouts[VIEW_STATE_LOADING] = R.layout.msv_loading_view;
        layouts[VIEW_STATE_EMPTY] = R.layout.msv_empty_view;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
            layouts[VIEW_STATE_ERROR] = a.getResourceId(R.styleable.MultiStateView_msv_errorView, layouts[VIEW_STATE_ERROR]);
            layouts[VIEW_STATE_LOADING] = a.getResourceId(R.styleable.MultiStateView_msv_loadingView, layouts[VIEW_STATE_LOADING]);
            layouts[VIEW_STATE_EMPTY] = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, layouts[VIEW_STATE_EMPTY]);
            viewState = a.getInt(R.styleable.MultiStateView_msv_viewState, VIEW_STATE_CONTENT);
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            stateViews[VIEW_STATE_CONTENT] = getChildAt(0);
        }
        setViewState(viewState);
    }

    public void setViewState(int state) {
        viewState = state;
        View shown = getView(state);
        for (View view : stateViews) {
            if (view != null) {
                view.setVisibility(view == shown ? VISIBLE : GONE);
            }
        }
    }

    /** The view of a state, inflated on first use; null for the content when there is none. */
    public View getView(int state) {
        if (state < 0 || state >= stateViews.length) {
            return null;
        }
        if (stateViews[state] == null && state != VIEW_STATE_CONTENT) {
            View view = LayoutInflater.from(getContext()).inflate(layouts[state], this, false);
            view.setVisibility(GONE);
            addView(view);
            stateViews[state] = view;
        }
        return stateViews[state];
    }
}
