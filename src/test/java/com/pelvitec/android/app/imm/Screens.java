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

	/** The text that the screen's view shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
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

	/** A field of a screen or fragment that the test reads, by name. */
	public static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The fragment on page index of the screen's ViewPager viewPager. */
	public static android.support.v4.app.Fragment page(Activity activity, int index) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity
				.findViewById(R.id.viewPager);
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	/** A small picture file, as a photo picked from the gallery. */
	public static android.net.Uri photo(String name) {
		try {
			java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			java.nio.file.Files.write(file.toPath(), ("photo " + name).getBytes("UTF-8"));
			return android.net.Uri.fromFile(file);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the screen to start its next activity, and returns it. */
	public static Intent awaitStarted(Activity activity) {
		Intent[] next = new Intent[1];
		server.TestServer.await(() -> (next[0] = started(activity)) != null);
		return next[0];
	}

	/** The message that WeChat's reply shows on the app's wxapi screen, for what the screen sent. */
	public static String wechatReply(Activity activity) {
		Intent[] reply = new Intent[1];
		server.TestServer.await(() -> (reply[0] = started(activity)) != null
				&& reply[0].getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
		org.robolectric.Robolectric.buildActivity(com.pelvitec.android.app.imm.wxapi.WXEntryActivity.class,
				reply[0]).setup();
		return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A new user on the test server, signed in on this device. */
	public static String signedInUser() {
		String userId = server.TestServer.newUser("secret1");
		signIn(userId);
		return userId;
	}

	/** Signs the user in on this device, as a login leaves it. */
	public static void signIn(String userId) {
		UserXmlInfo info = new UserXmlInfo(RuntimeEnvironment.getApplication());
		info.setUserId(userId);
		info.setImToken("rongtoken:" + userId);
		info.setLoginState(true);
	}
}
