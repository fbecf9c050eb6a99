/*
 * Parses the link once in onCreate and fills the message, altitude and mode views. It then
 * registers locationReceiver before starting continuous location updates through Utils, so the
 * first broadcast already has a listener. Each broadcast recomputes the distance to the shared
 * point and rewrites the distance view. onDestroy unregisters the receiver and stops the service
 * with the intent kept from onCreate.
 */
package com.rendavel.android.tracker.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.rendavel.android.tracker.core.ParentActivity;
import com.rendavel.android.tracker.services.LocationService;
import com.rendavel.android.tracker.utils.Utils;
import com.rendavel.android.tracker.vo.LocationUpdateMessage;

import java.util.List;

/**
 * Follows the point shared in a link (http://locator.example/lat/lng/alt[/word...]): shows the
 * sender's words, the point's altitude, the chosen mode and the distance from this phone to it.
 */
public class MainActivity extends ParentActivity 
{
	/**
	 * Set once from the link's first two path segments and read by the receiver for every fix.
	 */
	private double sharedLatitude, sharedLongitude;
	private TextView distance;
	private Intent serviceIntent;

	private BroadcastReceiver locationReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			LocationUpdateMessage message = (LocationUpdateMessage) intent.getSerializableExtra(LocationService.LOCATION_BUNDLE);
			float[] results = new float[1];
			// distanceBetween writes metres into results[0]. A fix 0.001 degrees of latitude north
			// of the point gives about 111 m, which convertMtToFeet shows as 365'02".
			Location.distanceBetween(message.getLatitude(), message.getLongitude(), sharedLatitude, sharedLongitude, results);
			Utils.convertMtToFeet(distance, results[0]);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Bundle extras = getIntent().getExtras();
		// For the path 51.5/-0.12/10.0/meet/me the segments are latitude, longitude, altitude and
		// then one per word. With only three segments, subList(3, 3) is empty and the message is
		// blank.
		List<String> parts = Uri.parse(extras.getString("g_uri")).getPathSegments();
		sharedLatitude = Double.parseDouble(parts.get(0));
		sharedLongitude = Double.parseDouble(parts.get(1));
		((TextView) findViewById(R.id.tv_message)).setText(TextUtils.join(" ", parts.subList(3, parts.size())));
		Utils.convertHeightToFeet((TextView) findViewById(R.id.tv_altitude), Double.parseDouble(parts.get(2)));
		// ModeActivity sends the mode as a key whose value repeats its name.
		((TextView) findViewById(R.id.tv_mode)).setText(extras.getString("walk", extras.getString("cycle", extras.getString("drive"))));
		distance = (TextView) findViewById(R.id.tv_distance);

		registerReceiver(locationReceiver, new IntentFilter(LocationService.LOCATION_UPDATE_ACTION));
		serviceIntent = Utils.startLocationServiceForContinuous(this);
	}

	@Override
	protected void onDestroy() 
	{
		unregisterReceiver(locationReceiver);
		stopService(serviceIntent);
		super.onDestroy();
	}
}
