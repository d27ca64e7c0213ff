package com.pelvitec.android.app.imm;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start: does the host's part. Robolectric creates the Application (IMMApplication), then this
 * launches each of the app's launcher entries (ActivityWelcome, then ActivityEventHome), follows
 * the activities that the app starts, and prints what each screen shows. Its name keeps it out of
 * the plain test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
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
			String name = intent.getComponent().getClassName();
			Class<? extends Activity> type;
			try {
				type = Class.forName(name).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				System.out.println("Screen " + name + " is not built yet.");
				return;
			}
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + type.getSimpleName());
			print(activity.getWindow().getDecorView());
			intent = shadowOf(app).getNextStartedActivity();
		}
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
