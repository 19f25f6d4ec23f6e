package com.dortabex.center.ui.fragment.base;

import android.os.Bundle;

/**
 * Base activity drawn under a translucent status bar.
 */
public class BaseImmersiveFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersive(this);
    }
}
