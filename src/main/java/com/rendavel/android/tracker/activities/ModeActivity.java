/*
 * Offers three travel modes, each a button that starts MainActivity with the g_uri string this
 * activity was launched with and one mode key, walk, cycle or drive, whose value repeats the key.
 * The launch intent must carry extras holding g_uri; if it has no extras, getExtras() returns null
 * and a click throws.
 */
package com.rendavel.android.tracker.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ModeActivity extends Activity 
{
	Button walk, bike, car;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode);
		
		walk = (Button) findViewById(R.id.button_walk);
		bike = (Button) findViewById(R.id.button_bike);
		car = (Button) findViewById(R.id.button_car);

		walk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				// The string is parsed into a Uri and turned back into a string, so MainActivity
				// receives it in Uri's own string form.
				Uri myUri = Uri.parse(getIntent().getExtras().getString("g_uri"));
				Intent i = new Intent(ModeActivity.this, MainActivity.class);
				Bundle bundle_mode= new Bundle();
				// The three handlers differ only in this key, so the receiver can tell the mode by
				// which key is present.
				bundle_mode.putString("walk", "walk");
				i.putExtras(bundle_mode);
				i.putExtra("g_uri",myUri.toString());
				startActivity(i);
				
			}
		});
		
		bike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Uri myUri = Uri.parse(getIntent().getExtras().getString("g_uri"));
				Intent i = new Intent(ModeActivity.this, MainActivity.class);
				Bundle bundle_mode= new Bundle();
				bundle_mode.putString("cycle", "cycle");
				i.putExtras(bundle_mode);
				i.putExtra("g_uri",myUri.toString());
				startActivity(i);
				
			}
		});
		car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Uri myUri = Uri.parse(getIntent().getExtras().getString("g_uri"));
				Intent i = new Intent(ModeActivity.this, MainActivity.class);
				Bundle bundle_mode= new Bundle();
				bundle_mode.putString("drive", "drive");
				i.putExtras(bundle_mode);
				i.putExtra("g_uri",myUri.toString());
				startActivity(i);
				
			}
		});
		
	}

	

}
