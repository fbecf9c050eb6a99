package com.rendavel.android.tracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private static void assertShown(HomeActivity activity, int id, int text) {
		TextView view = (TextView) activity.findViewById(id);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(activity.getString(text), view.getText().toString());
	}

	@Test
	public void opensWithEmptyContactTextAndThreeButtons() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

		assertShown(activity, R.id.tv_emptyview, R.string.no_contact);
		assertShown(activity, R.id.btn_sendLocation, R.string.send_location);
		assertShown(activity, R.id.btn_fav, R.string.favourites);
		assertShown(activity, R.id.btn_recent, R.string.recent);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_contactCard).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void showsGpsAlertWhenBothProvidersAreOff() {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

		assertEquals(activity.getString(R.string.GPSAlertDialogTitle),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
