package com.pelvitec.android.app.imm;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;

/** Test helpers for driving the app's screens. */
public class Screens {

	/** The text of the newest toast, custom (SevenToast) or plain. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		TextView text = toast.getView() == null ? null
				: (TextView) toast.getView().findViewById(R.id.txt_toast_message);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The next activity the screen started, or null. */
	public static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Signs the user in on this device, as a login leaves it. */
	public static void signIn(String userId) {
		UserXmlInfo info = new UserXmlInfo(RuntimeEnvironment.getApplication());
		info.setUserId(userId);
		info.setImToken("rongtoken:" + userId);
		info.setLoginState(true);
	}
}
