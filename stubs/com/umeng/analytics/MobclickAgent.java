// Stand-in for the Umeng analytics service (not served by any registry): it records nothing and
// sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
