/*
 * Shows a card for one chosen phone contact and, on the send button, texts that contact the
 * device's latitude, longitude and altitude plus an optional note. Contacts come from the system
 * picker (fetchData) or from the favourites and recent screen (fetchFreqContactData). Both fill
 * the same views and set _id, which keys the favourite and contacted records. Fixes from
 * LocationManager registrations and from fused updates after GoogleApiClient connects all reach
 * the one onLocationChanged. onClick raises waitingForLocationToSend and clears locationFound and
 * altitudeFound; whichever of onLocationChanged or onSensorChanged completes that pair closes the
 * dialog and calls sendLocation.
 */
package com.rendavel.android.tracker.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rendavel.android.tracker.constants.Constants;
import com.rendavel.android.tracker.core.ParentFragmentActivity;
import com.rendavel.android.tracker.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class HomeActivity extends ParentFragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener,
        android.location.LocationListener, SensorEventListener
{

	private static Logger logger = Logger.getLogger(HomeActivity.class);
    /**
     * Both minimums go to every LocationManager registration in getLocation_check: the distance in
     * meters (widened to the float parameter) and the time in milliseconds.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MIN_TIME_BW_UPDATES = 1000 * 10 * 1; // 10 seconds
    /**
     * Columns read from the picked phone row in fetchData; fetchFreqContactData passes a null
     * projection and so gets every column.
     */
    private final String[] PROJECTION = new String[] { CommonDataKinds.Phone._ID, CommonDataKinds.Phone.DISPLAY_NAME,
            CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.PHOTO_URI,
            CommonDataKinds.Phone.NAME_RAW_CONTACT_ID};
    /**
     * Raw contact id of the picked row; set only by fetchData and used only for console output in
     * sendLocation.
     */
    private long nameRawContactId;
    /**
     * Data row id of the shown phone number, the key passed to Utils for favourites and for the
     * contacted record; 0 until a contact is chosen.
     */
    private long _id;
    /**
     * True while the contact picker is open, so that onPause keeps the fused updates running;
     * onResume clears it.
     */
    private boolean isPausedForContact = false;
    /**
     * Set by the send button and cleared by sendLocation or by cancelling the progress dialog;
     * only while it is true can a fix or pressure reading trigger the send.
     */
    private boolean waitingForLocationToSend = false;
    /**
     * Whether a fix has arrived since the last send press; onSensorChanged sends only if it has.
     */
    private boolean locationFound;
    

    private LinearLayout contactCard;
    private LinearLayout custom_message_layout;
    private ImageView contactPic;
    private ImageView favIcon;
    private TextView contactName;
    private TextView contactPhone;
    private TextView contactEmail;
    private TextView emptyTextView;
    private Button sendLocation;
    private Button favContacts;
    private Button recentContacts;
    private EditText cust_msg;

    protected Location myLocation;

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;

    private SensorManager mSensorManager = null;
    /**
     * Altitude in meters from the barometer, or 0 on devices without one; it becomes the third
     * number in the link.
     */
    private float myAltitude;
    private ProgressDialog progressDialog;
    /**
     * Reset to false on each send press and made true by the first pressure reading, or at once
     * when there is no barometer.
     */
    private boolean altitudeFound = true;
    /**
     * Mirrors the star icon for the shown contact; loaded from Utils.isFav and flipped by the
     * star's click.
     */
    private boolean isFav = false;

    		
 // flag for network status
    boolean isNetworkEnabled = false;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for location availability
    boolean canGetLocation = false;

    /**
     * Returned by getLocation_check, whose GPS registration is made only while this is null.
     */
    Location location; // location	
    boolean mobileDataAllowed;
    boolean connected_wifi;
    // Declaring a Location Manager
    protected LocationManager locationManager;

    /**
     * Last message text built by sendLocation.
     */
    String smsText;

    /**
     * DataCheck and getLocation_check run before setContentView, so their dialogs can appear over
     * an empty window. buildGoogleApiClient must come before connect() and before
     * checkPreConditionForLocation, which reads the client; connecting is asynchronous, so the
     * client may not be connected yet there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DataCheck();
        getLocation_check();
        
        // The flag is only true after getLocation_check found the GPS or network provider enabled.
        if (!canGetLocation()) {
			showSettingsAlert();
		} 

        Crashlytics.start(this);
        // The application context is handed to Utils before configureLog4j and the later Utils
        // calls.
        Utils.setContext(getApplicationContext());
        Utils.configureLog4j();
        buildGoogleApiClient();
        mGoogleApiClient.connect();
        setContentView(R.layout.activity_home);

        contactCard = (LinearLayout) findViewById(R.id.ll_contactCard);
        custom_message_layout = (LinearLayout)findViewById(R.id.custom_msg_layout);
        cust_msg = (EditText) findViewById(R.id.custom_msg);
        
        contactPic = (ImageView) findViewById(R.id.iv_thumbPic);
        contactName = (TextView) findViewById(R.id.tv_name);
        contactPhone = (TextView) findViewById(R.id.tv_phone);
        contactEmail = (TextView) findViewById(R.id.tv_email);
        favIcon = (ImageView) findViewById(R.id.iv_fav);
        sendLocation = (Button) findViewById(R.id.btn_sendLocation);
        favContacts = (Button) findViewById(R.id.btn_fav);
        recentContacts = (Button) findViewById(R.id.btn_recent);
        emptyTextView = (TextView) findViewById(R.id.tv_emptyview);


        // All four controls share onClick, which switches on the view id.
        sendLocation.setOnClickListener(this);
        favIcon.setOnClickListener(this);
        favContacts.setOnClickListener(this);
        recentContacts.setOnClickListener(this);
        
        checkPreConditionForLocation();

        // The sensor manager is needed later by the send button, to register the barometer, and by
        // onDestroy.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        
        // A banner ad is requested with a default AdRequest.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        
    }

    /**
     * Reads the secure setting mobile_data, treating a missing value as 1 (allowed), and whether
     * the Wi-Fi radio is on, which does not mean a network is joined. Only when both are off does
     * it offer a dialog whose positive button opens the system settings screen for a result with
     * request code 0.
     */
    private void DataCheck()
	{
		mobileDataAllowed = android.provider.Settings.Secure.getInt(getContentResolver(), "mobile_data", 1) == 1;
		WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE); 
		connected_wifi = wifiManager.isWifiEnabled();
		
		if(!(connected_wifi)&&!(mobileDataAllowed))
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Mobile Data or WiFi not Enabled");
			alertDialog.setMessage("Go the Settings and Enable Mobile Data");
			
			// On pressing Settings button
			alertDialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			startActivityForResult(intent, 0);
			}
			});
			// on pressing cancel button
			alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			}
			});
			alertDialog.show();
		}

	}

	// Function to show GPS Settings 
    public void showSettingsAlert(){
		// Shown by onCreate when neither GPS nor network location is enabled; the positive button
		// opens the location source settings.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle(R.string.GPSAlertDialogTitle);

		// Setting Dialog Message
		alertDialog.setMessage(R.string.GPSAlertDialogMessage);

		// On pressing Settings button
		alertDialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
		}
		});

		// on pressing cancel button
		alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		}
		});
		
		alertDialog.show();

	}

	/**
	 * Returns the flag set by getLocation_check; nothing in this class sets it back to false.
	 */
	public boolean canGetLocation()
    {
    	return this.canGetLocation;
    }
	/**
	 * Checks the GPS and network providers and, if either is on, sets canGetLocation and registers
	 * this activity as a platform LocationListener for each enabled one. Those updates feed
	 * onLocationChanged alongside the fused ones and are removed only in onDestroy. Any exception,
	 * such as a SecurityException without location permission, is logged and swallowed, leaving
	 * canGetLocation as it was.
	 */
	public Location getLocation_check(){
		try{
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With no provider enabled canGetLocation stays false, which makes onCreate show the
			// settings alert.
			if (!isGPSEnabled && !isNetworkEnabled){
				// no network provider is enabled
			}
			
			else
			{
				this.canGetLocation = true;

				// Network is registered first and GPS as well when enabled, so with both on, fixes
				// from both providers arrive.
				if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");
                }
				// if GPS Enabled request updates from GPS Services
				if (isGPSEnabled) {
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						Log.d("GPS Enabled", "GPS Enabled"); 
					}
				}
			}

		}catch (Exception e)
		{
			Log.e("Error : Location", "Impossible to connect to LocationManager", e);
		}



		return location;
	}



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the search item is handled here, by opening the contact picker; any other item goes to
     * the superclass, whose return value is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean flag = true;
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_search:
                // Set before the picker starts so that the onPause it causes keeps the fused
                // updates alive.
                isPausedForContact = true;
                pickContact();
                break;

            default:
                flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    private void pickContact()
    {
        // Create an intent to "pick" a contact
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK);
        // Picking with the phone content type returns the URI of a single phone data row, which
        // fetchData queries with PROJECTION.
        pickContactIntent.setType(Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
        startActivityForResult(pickContactIntent, Constants.ACTIVITY_REQUEST_CODE_PICK_CONTACT);
    }

    /**
     * Routes each result by request code; in every case a result other than RESULT_OK leaves the
     * card unchanged.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case Constants.ACTIVITY_REQUEST_CODE_PICK_CONTACT:
                // If the contact pick request went well (OK)
                if (resultCode == Activity.RESULT_OK)
                {
                    fetchData(data.getData());
                }
                break;
            case Constants.ACTIVITY_REQUEST_CODE_LOCATION:
                if (resultCode == Activity.RESULT_OK)
                {
                    // Check if the location is turned on.
                    if (Utils.isLocationProviderEnabled(this))
                    {
                        // With location now on, a disconnected client is reconnected and
                        // onConnected will start the updates; a connected one starts them
                        // directly.
                        if (!mGoogleApiClient.isConnected())
                        {
                            mGoogleApiClient.connect();
                        } else
                        {
                            startLocationUpdates();
                        }
                    }
                }
                break;
            case Constants.ACTIVITY_REQUEST_CODE_FAV:
                if (resultCode == Activity.RESULT_OK)
                {
                    // Favourites and recent both return a data row id under "id"; a
                    // missing or non-positive id is ignored.
                    long id = data.getLongExtra("id", 0);
                    if (id > 0)
                    {
                        fetchFreqContactData(id);
                    }
                }
                break;
            case Constants.ACTIVITY_REQUEST_CODE_RECENT:
                if (resultCode == Activity.RESULT_OK)
                {
                    long id = data.getLongExtra("id", 0);
                    if (id > 0)
                    {
                        fetchFreqContactData(id);
                    }
                }
                break;

        }
    }

    /**
     * Fills the card from one phone data row: ids, name and number come from the row itself, then
     * the contact id drives a second query for the first email address. It ends by loading the
     * star state for _id, clearing the custom note and showing the card and the note box.
     */
    private void fetchData(Uri uriContact)
    {
        String contact_id = null;
        // Get the URI that points to the selected contact
        Cursor cursor = getContentResolver().query(uriContact, PROJECTION, null, null, null);
        // An empty cursor skips every field, leaving contact_id null so the email query is skipped
        // too.
        if (cursor.moveToFirst())
        {
            nameRawContactId = cursor.getLong(cursor.getColumnIndex(CommonDataKinds.Phone.NAME_RAW_CONTACT_ID));
            _id = cursor.getLong(cursor.getColumnIndex(CommonDataKinds.Phone._ID));
            contact_id = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
            contactName.setText(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)));
            contactPhone.setText(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)));
            try
            {
                // Picasso's error() drawable covers a URI that fails to load; a
                // NullPointerException thrown while building the request falls back to the same
                // default picture.
                Picasso.with(this).load(Uri.parse(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.PHOTO_URI)))).error(R.drawable.default_user_image_full_size_male).into(contactPic);
            } catch (NullPointerException ex)
            {
                Picasso.with(this).load(R.drawable.default_user_image_full_size_male).into(contactPic);
            }
        }
        // Close the cursor
        cursor.close();

        if (contact_id != null)
        {
            // Any email row of the same contact matches; only the first is shown.
            cursor = getContentResolver().query(Email.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contact_id, null,
                    null);
            if (cursor.moveToFirst())
            {
                contactEmail.setText(cursor.getString(cursor.getColumnIndex(Email.DATA)));
                contactEmail.setVisibility(View.VISIBLE);
            } else
            {
                // INVISIBLE rather than GONE keeps the email line's space in the card.
                contactEmail.setVisibility(View.INVISIBLE);
            }
            cursor.close();
        }

        // Read from Utils for the new _id so the star reflects the stored favourites rather than
        // the previous contact's toggle.
        isFav = Utils.isFav(_id);
        if (isFav)
        {
            favIcon.setImageResource(R.drawable.ic_action_star_10);
        } else
        {
            favIcon.setImageResource(R.drawable.ic_action_star_0);
        }

        contactCard.setVisibility(View.VISIBLE);

        if(cust_msg!= null)
        {
        	// Clearing the note here keeps a previous contact's message from going to this one.
        	cust_msg.getEditableText().clear();
        }
        custom_message_layout.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
    }

    /**
     * Loads a contact by data row id, as returned from the favourites or recent screen, querying
     * the contacts data table directly with every column. On a hit it fills the card the same way
     * as fetchData; on a miss it toasts and shows the empty view, with _id already set to the
     * requested id. nameRawContactId is not touched here.
     */
    private void fetchFreqContactData(long id)
    {
        _id = id;
        Cursor cursor = getContentResolver().query(Uri.parse("content://com.android.contacts/data"), null,
                CommonDataKinds.Phone._ID + " = " + id, null, null);
        if (cursor.moveToFirst())
        {
            String contact_id;
            contact_id = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
            contactName.setText(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)));
            contactPhone.setText(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)));

            try
            {
                Picasso.with(this).load(Uri.parse(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.PHOTO_URI)))).error(R.drawable.default_user_image_full_size_male).into(contactPic);
            } catch (NullPointerException ex)
            {
                Picasso.with(this).load(R.drawable.default_user_image_full_size_male).into(contactPic);
            }
            // Close the cursor
            cursor.close();

            cursor = getContentResolver().query(Email.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contact_id, null,
                    null);
            if (cursor.moveToFirst())
            {
                contactEmail.setText(cursor.getString(cursor.getColumnIndex(Email.DATA)));
                contactEmail.setVisibility(View.VISIBLE);
            } else
            {
                contactEmail.setVisibility(View.INVISIBLE);
            }
            cursor.close();

            isFav = Utils.isFav(_id);
            if (isFav)
            {
                favIcon.setImageResource(R.drawable.ic_action_star_10);
            } else
            {
                favIcon.setImageResource(R.drawable.ic_action_star_0);
            }

            contactCard.setVisibility(View.VISIBLE);

            if(cust_msg!=null)
            {
            	cust_msg.getEditableText().clear();
            }
            
            custom_message_layout.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        } else
        {
            // No data row has this _id; the card keeps whatever it showed before.
            Toast.makeText(this, "No number found", Toast.LENGTH_LONG).show();
            emptyTextView.setVisibility(View.VISIBLE);
            cursor.close();
        }


    }

    /**
     * Returns true, and tries for a last-known fused fix, only when Utils reports a location
     * provider enabled.
     */
    private boolean checkPreConditionForLocation()
    {
        boolean flag = false;

        if (Utils.isLocationProviderEnabled(this))
        {
            flag = true;
            getLocation();
        }
        return flag;
    }

    private void getLocation()
    {
        // The client may still be connecting; then the fixes from onConnected's updates come first.
        if (mGoogleApiClient.isConnected())
        {
            // getLastLocation can return null; the next onLocationChanged overwrites myLocation
            // either way.
            myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    /**
     * Builds the message from the fix and the current altitude and records _id as contacted, then
     * sends only when the note box is showing; otherwise it just reveals the box. Because sendSMS
     * hides the box after a successful send, the next press only reveals it, the one after sends,
     * and both record the contact. Clearing waitingForLocationToSend first stops later fixes from
     * sending again.
     */
    private void sendLocation(Location location)
    {
        waitingForLocationToSend = false;
        
        System.out.println("Alex: nameRawContactId = " + nameRawContactId);


        Utils.storeContacted(_id);
        smsText = cust_msg.getText().toString();
       if(smsText!=null && !smsText.isEmpty()){
        // Each whitespace run becomes one slash so the note rides as extra path segments: "meet at
        // gate" becomes "meet/at/gate", and a leading space gives a leading slash.
        smsText = smsText.replaceAll("\\s+","/");
           // The link carries latitude, longitude, altitude and then the note, each separated by a
           // slash.
           smsText = "I have invited you to see my location! If you don't have the app, download it through this link and then press it again! http://locator.example/" +
                   location.getLatitude() + "/" + location.getLongitude() + "/" + myAltitude + "/" + smsText;}
        else

       {
           // Without a note the link ends at the altitude.
           smsText = "I have invited you to see my location! If you don't have the app, download it through this link and then press it again! http://locator.example/" +
                   location.getLatitude() + "/" + location.getLongitude() + "/" + myAltitude;
       }

        if(custom_message_layout.isShown())
        {
        	sendSMS(contactPhone.getText().toString(),smsText);
        	// After sending, the soft keyboard is hidden from whichever view holds focus.
        	View view = this.getCurrentFocus();
            if (view != null) {  
              InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
              inputManager.hideSoftInputFromWindow(view.getWindowToken(), 
                                                   InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        else
        {
        	custom_message_layout.setVisibility(View.VISIBLE);
        	
        	
        }
    }
    /**
     * Splits the text with divideMessage and sends the parts as one multipart message. The same
     * sent and delivered PendingIntent is used for every part, so SmsSentReceiver and
     * SmsDeliveredReceiver get one broadcast per part. Any exception is printed and toasted, and
     * the note box then stays visible for another try.
     */
    private void sendSMS(String phoneNumber, String message)
        {
            ArrayList<PendingIntent> sentPendingIntents = new ArrayList<PendingIntent>();
            ArrayList<PendingIntent> deliveredPendingIntents = new ArrayList<PendingIntent>();
            // Both use request code 0 and flags 0 and differ only in the target receiver class,
            // which keeps them two separate PendingIntents.
            PendingIntent sentPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), SmsSentReceiver.class), 0);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), SmsDeliveredReceiver.class), 0);
            try
            {
                SmsManager sms = SmsManager.getDefault();
                ArrayList<String> mSMSMessage = sms.divideMessage(message);
                for (int i = 0; i < mSMSMessage.size(); i++) {
                    sentPendingIntents.add(i, sentPI);
                    deliveredPendingIntents.add(i, deliveredPI);
                }
                sms.sendMultipartTextMessage(phoneNumber, null, mSMSMessage,
                        sentPendingIntents, deliveredPendingIntents);
                Toast.makeText(getApplicationContext(), "Message Sent",
                        Toast.LENGTH_SHORT).show();
                
                // Hiding the box makes the next sendLocation call reveal it instead of sending.
                custom_message_layout.setVisibility(View.INVISIBLE);
            }catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(),
                        "Message Sending Failed...",
                        Toast.LENGTH_SHORT).show();
            }
        }


    private void showProgressDialog(final String message)
    {
        // A new dialog is made per call, and closeProgressDialog dismisses only the latest one.
        progressDialog = new ProgressDialog(this);
        // Back cancels the pending send; otherwise it closes when the send goes out.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                waitingForLocationToSend = false;
            }
        });
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void closeProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the location-services client with this activity as both callback listeners and
     * prepares the fused request it will use; onCreate must call this before connect().
     */
    protected synchronized void buildGoogleApiClient()
    {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        // Also reached after onConnectionSuspended reconnects, so updates are requested again on
        // each connection.
        startLocationUpdates();
    }

    /**
     * Needs a connected client; each caller either checks isConnected first or is onConnected.
     */
    protected void startLocationUpdates()
    {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }

    @Override
    public void onConnectionSuspended(int cause)
    {
        // Reconnecting lets onConnected request the updates again.
        mGoogleApiClient.connect();
    }

    /**
     * Highest-accuracy fused fixes every 5000 ms, with no faster delivery allowed.
     */
    protected void createLocationRequest()
    {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setInterval(5000);
    }

    /**
     * Serves both LocationListener interfaces, since both declare onLocationChanged(Location);
     * every fix is kept in myLocation even when no send is waiting.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        myLocation = location;

        if (waitingForLocationToSend)
            logger.info("onLocationChanged accuracy = " + location.getAccuracy());

       if (waitingForLocationToSend)
        {
            locationFound = true;

            // Without a barometer altitudeFound is true at once and a waiting fix sends; with one,
            // onSensorChanged sends once the altitude is measured.
            if (altitudeFound)
            {
                // sendLocation clears waitingForLocationToSend, so later fixes only update
                // myLocation.
                closeProgressDialog();
                sendLocation(myLocation);
            }
        }
    }

    /**
     * Removal needs a connected client, so a disconnected one is left alone.
     */
    protected void stopLocationUpdates()
    {
        if (mGoogleApiClient.isConnected())
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onResume()
    {
        // Cleared before super so that a return from the picker ends the exemption for the next
        // onPause.
        isPausedForContact = false;
        super.onResume();
        // When the client is not connected yet, onConnected starts the updates instead.
        if (mGoogleApiClient.isConnected())
        {
            startLocationUpdates();
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Only the fused updates are removed; the LocationManager registrations from
        // getLocation_check stay active until onDestroy.
        if (!isPausedForContact)
            stopLocationUpdates();
    }

    @Override
    protected void onDestroy()
    {
        // Disconnecting ends the fused updates; the next two lines end the platform location and
        // barometer listeners.
        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
        locationManager.removeUpdates(this);
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }

    protected void addToFav()
    {
        Utils.storeFav(_id);
    }

    protected void removeFromFav()
    {
        Utils.removeFav(_id);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;

        switch (v.getId())
        {

            // The icon and flag flip before the storage call, so the star changes at once.
            case R.id.iv_fav:
                if (isFav)
                {
                    favIcon.setImageResource(R.drawable.ic_action_star_0);
                    isFav = false;
                    removeFromFav();
                } else
                {
                    favIcon.setImageResource(R.drawable.ic_action_star_10);
                    isFav = true;
                    addToFav();
                }
                break;
            case R.id.btn_sendLocation:
                // Does not send directly: the next fix from either source sends the message and
                // closes the dialog, once a barometer, if there is one, has given the altitude.
                waitingForLocationToSend = true;
                locationFound = false;

                altitudeFound = false;
                showProgressDialog("Getting your location...");

                // On a device without the barometer feature the altitude is 0 and the next fix
                // sends; with one, altitudeFound stays false until the pressure listener reports.
                if (!getPackageManager().hasSystemFeature("android.hardware.sensor.barometer"))
                {
                    altitudeFound = true;
                    myAltitude = 0;
                } else
                {
                    // Registered on each press; onSensorChanged removes it after its first
                    // reading.
                    mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE),
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
                
                break;
                
                
            // Both list buttons open the same screen with a type extra of recent or fav; the
            // request code picks the branch in onActivityResult.
            case R.id.btn_recent:
                intent = new Intent(this, RecentOrFavContactsActivity.class);
                intent.putExtra("type", "recent");
                startActivityForResult(intent, Constants.ACTIVITY_REQUEST_CODE_RECENT);
                break;
            case R.id.btn_fav:
                intent = new Intent(this, RecentOrFavContactsActivity.class);
                intent.putExtra("type", "fav");
                startActivityForResult(intent, Constants.ACTIVITY_REQUEST_CODE_FAV);
                break;
                
       }
    }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	/**
	 * Takes the altitude from the first pressure reading after a send press, and sends if the fix
	 * has already come.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Unregistering first takes just one reading per press; the next press registers again.
		mSensorManager.unregisterListener(this);
		// values[0] is pressure in hPa, set against the standard 1013.25 hPa: a reading of 1013.25
		// gives 0 m, and lower pressures give positive altitudes.
		myAltitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, event.values[0]);
		altitudeFound = true;
		// If the fix is still pending, onLocationChanged sends when it arrives, since
		// altitudeFound is now true.
		if (waitingForLocationToSend && locationFound)
		{
			closeProgressDialog();
			sendLocation(myLocation);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
