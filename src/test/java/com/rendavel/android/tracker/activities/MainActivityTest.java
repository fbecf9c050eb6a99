/*
 * Covers the user's path in order. The manifest must route a tapped browsable link to
 * LinkActivity, which forwards it to ModeActivity, and each mode button then opens MainActivity.
 * The tracking test runs LocationService by hand from the intent MainActivity started and feeds it
 * one fix through LocationServiceTest.simulate. Destroying the screen is checked last, against the
 * stop request it records.
 */
package com.rendavel.android.tracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.rendavel.android.tracker.services.LocationServiceTest.fix;
import static com.rendavel.android.tracker.services.LocationServiceTest.simulate;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import com.rendavel.android.tracker.services.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The receiver's side: a tapped link, the choice of mode and the screen that follows the point. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Path segments: latitude 51.5, longitude -0.12, altitude 10.0, then the words meet and me.
	 */
	private static final String LINK = "http://locator.example/51.5/-0.12/10.0/meet/me";
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void tappedLinkOpensModeActivity() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).addCategory(Intent.CATEGORY_BROWSABLE);
		// Resolution goes through the manifest's intent filters, so this checks that LinkActivity
		// is registered for this kind of link.
		ResolveInfo resolved = app.getPackageManager().resolveActivity(view, 0);
		assertEquals(LinkActivity.class.getName(), resolved.activityInfo.name);

		// The class name is set explicitly so the built activity receives the same intent the
		// resolver matched.
		LinkActivity link = Robolectric.buildActivity(LinkActivity.class, view.setClassName(app, resolved.activityInfo.name)).setup().get();

		Intent mode = shadowOf(link).getNextStartedActivity();
		assertEquals(ModeActivity.class.getName(), mode.getComponent().getClassName());
		assertEquals(LINK, mode.getStringExtra("g_uri"));
		// LinkActivity must finish itself after forwarding the link.
		assertTrue(link.isFinishing());
	}

	@Test
	public void eachModeButtonOpensMainActivityWithItsMode() {
		ModeActivity mode = Robolectric.buildActivity(ModeActivity.class, new Intent().putExtra("g_uri", LINK)).setup().get();
		Object[][] buttons = { { R.id.button_walk, "walk" }, { R.id.button_bike, "cycle" }, { R.id.button_car, "drive" } };

		for (Object[] button : buttons) {
			mode.findViewById((Integer) button[0]).performClick();
			Intent main = shadowOf(mode).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			// The mode travels as an extra whose key and value are both the mode name.
			assertEquals(button[1], main.getStringExtra((String) button[1]));
			assertEquals(LINK, main.getStringExtra("g_uri"));
		}
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void followsTheSharedPointUntilClosed() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("g_uri", LINK).putExtra("walk", "walk")).setup();
		MainActivity main = controller.get();

		assertEquals("meet me", text(main, R.id.tv_message));
		// 10.0 m is about 32.81 ft, shown as 32'81".
		assertEquals("32'81\"", text(main, R.id.tv_altitude));
		assertEquals("walk", text(main, R.id.tv_mode));

		Intent tracking = shadowOf(app).getNextStartedService();
		// MainActivity must start LocationService in continuous mode.
		assertTrue(tracking.getBooleanExtra(LocationService.REQUIRE_IS_CONTINUOUS_KEY, false));
		// Robolectric records started services without running them, so the service is created and
		// started here from the recorded intent.
		Robolectric.buildService(LocationService.class, tracking).create().startCommand(0, 1);
		simulate(fix(LocationManager.GPS_PROVIDER, 51.501, -0.12, 0, 0));
		// A move of 0.001 degrees of latitude north is about 111.26 m, or about 365.02 ft.
		assertEquals("365'02\"", text(main, R.id.tv_distance));

		controller.destroy();
		// Destroying the screen must stop the same service component it started.
		assertEquals(tracking.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
	}

	@Test
	public void linkWithoutWordsShowsNoMessage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("g_uri", "http://locator.example/51.5/-0.12/10.0").putExtra("drive", "drive")).setup().get();

		// The link has only three segments, so there are no words and the message view is empty;
		// the drive extra alone sets the mode.
		assertEquals("", text(main, R.id.tv_message));
		assertEquals("drive", text(main, R.id.tv_mode));
	}
}
