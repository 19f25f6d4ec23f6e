/*
 * onCreate runs before onCreateView, so subclasses see their arguments in readArguments before
 * initViews gets the inflated views.
 */
package com.dortabex.center.ui.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dortabex.center.business.otto.BusProvider;

/**
 * Dialog page: readArguments(getArguments()), then the getLayoutId layout goes through initViews.
 * The dialog is registered with the event bus while it lives.
 */
public class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the bus stops delivering events once the dialog
        // is gone.
        BusProvider.register(this);
        // getArguments may be null when none were set, so overrides must allow for that.
        readArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View layout = inflater.inflate(getLayoutId(), container, false);
        initViews(layout);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
    }

    protected int getLayoutId() {
        // onCreateView inflates whatever this returns, so a subclass has to return a real layout
        // id.
        return 0;
    }

    protected void readArguments(Bundle bundle) {
    }

    protected void initViews(View layout) {
    }
}
