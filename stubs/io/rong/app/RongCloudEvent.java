// Stand-in for the IM kit's demo-app glue that this app calls (not served by any registry): the
// demo's IM event listeners. The in-process IM replacement raises no events, so there is nothing
// to listen to.
package io.rong.app;

import android.content.Context;

public class RongCloudEvent {
	public static void init(Context context) {
	}
}
