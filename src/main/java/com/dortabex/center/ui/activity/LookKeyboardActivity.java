package com.dortabex.center.ui.activity;

/**
 * Previews a keyboard and mouse key template; the same extras as LookHandlerActivity.
 */
public class LookKeyboardActivity extends LookHandlerActivity {

    @Override
    protected String getDeviceLabel() {
        return "键鼠键位";
    }
}
