/*
 * Walks an ordered array of permission items: request asks for the first one not granted, and each
 * result the activity forwards moves on to the first missing item after the one just answered.
 * Whether the answer was a grant or a denial does not matter, so a denied item is skipped for the
 * rest of that round and is asked again only by a new request call. Only one permission is asked
 * at a time, under its item's request code.
 */
package com.dortabex.center.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for a list of runtime permissions one after another, each under its own request code.
 * The activity forwards onRequestPermissionsResult so the next missing one is asked for.
 */
public class PermissionRequester {

    public static class PermissionItem {
        public final String name;
        public final String permission;
        public final String explain;
        public final int requestCode;
        public final boolean optional;
        public final boolean showExplain;
        public final boolean askAgain;

        public PermissionItem(String name, String permission, String explain, int requestCode,
                              boolean optional, boolean showExplain, boolean askAgain) {
            this.name = name;
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
            this.optional = optional;
            this.showExplain = showExplain;
            this.askAgain = askAgain;
        }
    }

    private final Activity activity;
    private final PermissionItem[] items;

    public PermissionRequester(Activity activity, PermissionItem[] items) {
        this.activity = activity;
        this.items = items;
    }

    public boolean hasAllPermissions() {
        // Rechecks every item from the first; null means none is missing.
        return nextMissing(-1) == null;
    }

    /** Asks for the first permission not granted yet. */
    public void request() {
        ask(nextMissing(-1));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < items.length; i++) {
            // With duplicate request codes the first matching item wins, and unknown codes are
            // ignored. E.g. A granted, B and C missing: request asks for B, and B's answer runs
            // nextMissing(1), which asks for C.
            if (items[i].requestCode == requestCode) {
                ask(nextMissing(i));
                return;
            }
        }
    }

    private PermissionItem nextMissing(int after) {
        for (int i = after + 1; i < items.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, items[i].permission) != PackageManager.PERMISSION_GRANTED) {
                return items[i];
            }
        }
        return null;
    }

    private void ask(PermissionItem item) {
        if (item != null) {
            ActivityCompat.requestPermissions(activity, new String[]{item.permission}, item.requestCode);
        }
    }
}
