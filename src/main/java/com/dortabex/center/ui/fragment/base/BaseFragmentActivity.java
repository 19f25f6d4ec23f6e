package com.dortabex.center.ui.fragment.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.dortabex.center.business.otto.BusProvider;

/**
 * Base activity: initBeforeSetContentView, then the getLayoutRes layout (when not 0), then
 * bindViews. The activity is registered with the event bus while it lives, so its @Subscribe
 * methods receive events.
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeSetContentView();
        if (getLayoutRes() != 0) {
            setContentView(getLayoutRes());
            bindViews();
        }
        BusProvider.register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.unregister(this);
        super.onDestroy();
    }

    protected void initBeforeSetContentView() {
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected void bindViews() {
    }

    /** Whether the status bar uses dark icons (for a light background). */
    protected boolean getLightStatusBar() {
        return false;
    }

    /** Makes the status bar translucent, with dark icons when getLightStatusBar says so. */
    protected void initImmersive(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= 23 && getLightStatusBar()) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** Finds the view and makes this activity its click listener. */
    public <T extends View> T findViewAttachOnclick(int id) {
        T view = findView(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
