/*
 * Robolectric tests of LocationService in its one-shot and continuous modes and of its
 * isBetterLocation rule. A test starts the service through a Utils helper, takes the recorded
 * start intent with runStartedService and runs it by hand. It then feeds fixes with simulate and
 * reads the broadcasts that the shadow application records. fix and simulate are public static so
 * the activity tests can reuse them to drive their own location listeners.
 */
package com.rendavel.android.tracker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.rendavel.android.tracker.utils.Utils;
import com.rendavel.android.tracker.vo.LocationUpdateMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the service with the intent that Utils started it with. */
	private LocationService runStartedService() {
		// Takes the next intent recorded by a startService call, so a Utils start call must come
		// first.
		Intent started = shadowOf(app).getNextStartedService();
		return Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
	}

	public static Location fix(String provider, double latitude, double longitude, long time, float accuracy) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(time);
		location.setAccuracy(accuracy);
		return location;
	}

	/** Hands the fix to every listener of its provider and delivers it. */
	public static void simulate(Location location) {
		// The shadow hands the fix to the listeners registered for the fix's provider; idling the
		// main looper then runs any callbacks and broadcasts posted in response.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Intent> broadcasts() {
		return shadowOf(app).getBroadcastIntents();
	}

	private static LocationUpdateMessage message(Intent broadcast) {
		assertEquals(LocationService.LOCATION_UPDATE_ACTION, broadcast.getAction());
		return (LocationUpdateMessage) broadcast.getSerializableExtra(LocationService.LOCATION_BUNDLE);
	}

	@Test
	public void oneShotBroadcastsTheGpsFixAndStops() {
		Utils.startLocationService(app);
		LocationService service = runStartedService();

		simulate(fix(LocationManager.GPS_PROVIDER, 51.5, -0.12, 1000, 5));

		assertEquals(1, broadcasts().size());
		LocationUpdateMessage message = message(broadcasts().get(0));
		assertEquals(51.5, message.getLatitude(), 0);
		assertEquals(-0.12, message.getLongitude(), 0);
		assertEquals(LocationUpdateMessage.LocationType.GPS_LOCATION, message.getLocationType());
		// One-shot mode stops itself after its first fix.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void oneShotWithoutAnyFixBroadcastsTheErrorWhenItsTimerFires() throws Exception {
		Utils.startLocationService(app);
		LocationService service = runStartedService();

		// The timer is a java.util.Timer of 20 s real time.
		for (int i = 0; i < 300 && broadcasts().isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(LocationService.LOCATION_ERROR_ACTION, broadcasts().get(0).getAction());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void startWithoutExtrasIsOneShot() {
		// An intent with no extras must behave like the one-shot start.
		LocationService service = Robolectric.buildService(LocationService.class, new Intent(app, LocationService.class))
				.create().startCommand(0, 1).get();

		simulate(fix(LocationManager.GPS_PROVIDER, 51.5, -0.12, 1000, 5));

		assertEquals(1, broadcasts().size());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void continuousBroadcastsEveryFixUntilStopped() {
		Utils.startLocationServiceForContinuous(app);
		LocationService service = runStartedService();

		simulate(fix(LocationManager.GPS_PROVIDER, 51.5, -0.12, 1000, 5));
		simulate(fix(LocationManager.GPS_PROVIDER, 51.6, -0.13, 2000, 5));

		assertEquals(2, broadcasts().size());
		assertEquals(51.6, message(broadcasts().get(1)).getLatitude(), 0);
		// Continuous mode keeps running; after onDestroy a third fix must produce no broadcast,
		// which shows the listener was removed.
		assertFalse(shadowOf(service).isStoppedBySelf());
		service.onDestroy();
		simulate(fix(LocationManager.GPS_PROVIDER, 51.7, -0.14, 3000, 5));
		assertEquals(2, broadcasts().size());
	}

	@Test
	public void isBetterLocationRules() {
		LocationService service = new LocationService();
		// now is 600000 ms; the reference fix is GPS with accuracy 20.
		long now = 10 * 60 * 1000;
		Location best = fix(LocationManager.GPS_PROVIDER, 0, 0, now, 20);

		// Any fix beats having none, and a null fix does not beat an existing one.
		assertTrue(service.isBetterLocation(best, null));
		assertFalse(service.isBetterLocation(null, best));
		// A fix 121000 ms newer wins even with accuracy 500; a fix 121000 ms older loses even with
		// accuracy 1.
		assertTrue(service.isBetterLocation(fix(LocationManager.NETWORK_PROVIDER, 0, 0, now + 121000, 500), best));
		assertFalse(service.isBetterLocation(fix(LocationManager.GPS_PROVIDER, 0, 0, now - 121000, 1), best));
		// Within those bounds, a more accurate fix wins even if it is older and from another
		// provider; an equally accurate fix wins when newer and loses when older.
		assertTrue(service.isBetterLocation(fix(LocationManager.NETWORK_PROVIDER, 0, 0, now - 60000, 10), best));
		assertTrue(service.isBetterLocation(fix(LocationManager.NETWORK_PROVIDER, 0, 0, now + 60000, 20), best));
		assertFalse(service.isBetterLocation(fix(LocationManager.GPS_PROVIDER, 0, 0, now - 60000, 20), best));
		// A newer but less accurate fix, 150 against 20, wins from the same provider and loses
		// from another; at 221 it loses even from the same provider.
		assertTrue(service.isBetterLocation(fix(LocationManager.GPS_PROVIDER, 0, 0, now + 60000, 150), best));
		assertFalse(service.isBetterLocation(fix(LocationManager.NETWORK_PROVIDER, 0, 0, now + 60000, 150), best));
		assertFalse(service.isBetterLocation(fix(LocationManager.GPS_PROVIDER, 0, 0, now + 60000, 221), best));
	}
}
