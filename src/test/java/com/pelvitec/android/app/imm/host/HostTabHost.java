package com.pelvitec.android.app.imm.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

import android.widget.TabHost;

/**
 * The host's tab host: Robolectric keeps the tabs and the current tab of a TabActivity itself and
 * hands the activity a TabHost of its own, which has no tab widget to set up; so setup() has
 * nothing to do here. The tabs' activities are started by the start example, as a device would
 * show them.
 */
@Implements(TabHost.class)
public class HostTabHost extends ShadowTabHost {

	@Implementation
	protected void setup() {
	}
}
