/*
 * Resolves the launcher activity from the package's launch intent instead of naming a class, then
 * builds it fully with Robolectric. It walks the decor view depth-first, printing the title and
 * then each visible, non-empty TextView.
 */
package com.rendavel.android.tracker.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendavel.android.tracker.device.ContactsProvider;
import com.rendavel.android.tracker.device.SmsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start example: launches the app's launcher activity as Android would and prints
 * what its screen shows, with the device stand-ins installed. Run it with:
 * mvn -B -q test -Dtest=ShowHomeScreen
 */
@RunWith(RobolectricTestRunner.class)
public class ShowHomeScreen {

	@Test
	public void show() throws Exception {
		ContactsProvider.install(96);
		SmsService.install(1);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The component's class name is loaded by reflection and narrowed to an Activity subclass
		// so it can be passed to buildActivity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Title: " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or gone view ends the walk for its whole subtree, since the children of an
		// invisible parent are not on screen.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView subclasses such as Button and EditText are printed too, each with its simple
		// class name.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
