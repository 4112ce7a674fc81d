package com.vr.appone;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the framework's own TabHost run (Robolectric's stock shadow keeps tab indicators out of the TabWidget,
 *  which MainActivity styles). Registered in robolectric.properties. */
public class RealTabHost {
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
