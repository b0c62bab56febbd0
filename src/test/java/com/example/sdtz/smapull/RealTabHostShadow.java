package com.example.sdtz.smapull;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tab specs in a list and never puts their indicator views
 * into the TabWidget, so MainActivity's bottom tabs would have no views. This empty shadow takes
 * its place (robolectric.properties), with the one for TabSpec, letting the platform's real
 * TabHost code run.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
