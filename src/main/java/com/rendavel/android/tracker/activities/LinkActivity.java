/*
 * Pass-through screen: onCreate copies the launching intent's data URI as text into a ModeActivity
 * intent, starts it and finishes, so back navigation does not return here.
 */
package com.rendavel.android.tracker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a tapped location link: hands it to ModeActivity under "g_uri" and closes.
 */
public class LinkActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Intent i = new Intent(this, ModeActivity.class);
		i.putExtra("g_uri", getIntent().getDataString());
		startActivity(i);
		finish();
	}
}
