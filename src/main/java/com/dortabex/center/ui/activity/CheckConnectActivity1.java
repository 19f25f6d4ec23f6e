package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The pre-launch checklist under the name the device panel and the wireless activation start it
 * by; it is CheckConnectActivity with the starters those callers use.
 */
public class CheckConnectActivity1 extends CheckConnectActivity {

    public static void start(Context context, String title, int type, String pkg) {
        context.startActivity(buildIntent(context, title, type, pkg));
    }

    /** Also passes tag, which CheckConnectActivity reads as the launch tag. */
    public static void startWithState(Context context, String title, int type, String pkg, int tag) {
        Intent intent = buildIntent(context, title, type, pkg);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    private static Intent buildIntent(Context context, String title, int type, String pkg) {
        Intent intent = new Intent(context, CheckConnectActivity1.class);
        intent.putExtra("titleHintStr", title);
        intent.putExtra("type", type);
        intent.putExtra("pkg", pkg);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
