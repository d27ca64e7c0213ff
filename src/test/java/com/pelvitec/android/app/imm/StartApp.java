package com.pelvitec.android.app.imm;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvitec.android.app.imm.modules.welcome.GuideActivity;

import server.TestServer;

/**
 * The start: does the host's part. It starts the server replacement; Robolectric creates the
 * Application (IMMApplication); then this launches each of the app's launcher entries
 * (ActivityWelcome, then ActivityEventHome), lets each screen run for a few seconds, follows the
 * activities that the app starts, shows the current tab of a tab screen as a device would, taps
 * through the first-run guide as a user would, and prints what each screen shows. Its name keeps
 * it out of the plain test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<String> entries = new ArrayList<String>();
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			entries.add(entry.activityInfo.name);
		}
		// The app's own launcher first; the host starts the other entries after it.
		entries.sort(Comparator.comparing((String name) -> !name.endsWith(".ActivityWelcome")));
		for (String name : entries) {
			follow(app, new Intent(launcher).setClassName(app, name));
		}
	}

	private static void follow(Application app, Intent intent) {
		for (int screens = 0; intent != null && screens < 10; screens++) {
			Activity activity = show(intent);
			if (activity instanceof GuideActivity) {
				System.out.println("  (swiping to the last page and tapping 立即体验)");
				((ViewPager) activity.findViewById(R.id.vp_guide)).setCurrentItem(2);
				shadowOf(Looper.getMainLooper()).idle();
				activity.findViewById(R.id.btn_to_main).performClick();
			}
			if (activity instanceof TabActivity) {
				ShadowTabHost tabs = Shadow.extract(((TabActivity) activity).getTabHost());
				show(tabs.getCurrentTabSpec() == null ? null
						: Shadow.<org.robolectric.shadows.ShadowTabHost.ShadowTabSpec>extract(
								tabs.getCurrentTabSpec()).getContentAsIntent());
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	/** Starts the screen, lets it run for four seconds and prints it. */
	private static Activity show(Intent intent) {
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		for (int second = 0; second < 4; second++) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		System.out.println("== " + type.getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
