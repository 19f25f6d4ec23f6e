package com.dortabex.center;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for TabHost: it implements nothing, so the platform's own TabHost code runs
 * (its range check in setCurrentTab, the indicators in the TabWidget), as on a phone. Named in
 * robolectric.properties in place of Robolectric's ShadowTabHost.
 */
@Implements(TabHost.class)
public class ShadowPlatformTabHost extends ShadowViewGroup {

    /** The platform's own TabSpec, for the same reason. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowPlatformTabSpec {
    }
}
