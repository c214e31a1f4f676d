package com.dorlalia;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's TabActivity shadow hands out a TabHost of its own, which was never set up; this
 * one leaves TabActivity's real getTabHost(), the TabHost of the layout, as on a device.
 */
@Implements(TabActivity.class)
public class RealTabHost extends ShadowActivityGroup {
}
