package com.fenvitor.chalkablecafeparent;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost and TabSpec code run in place of Robolectric's ShadowTabHost, which keeps
 * tabs in a list and puts no tab views in the TabWidget that LaunchingFragmentActivity colours.
 * Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /**
     * Empty shadow, so TabSpec's own indicator and content code also runs against the real
     * TabWidget.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
