package com.rendavel.android.tracker.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.rendavel.android.tracker.vo.LocationUpdateMessage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens on the GPS and network providers. In continuous mode it broadcasts every update and
 * keeps running. In one-shot mode it broadcasts one location or an error, then removes its
 * listeners and stops.
 */
public class LocationService extends Service
{

    public final static String LOCATION_BUNDLE = "LOCATION_BUNDLE";
    public final static String LOCATION_ERROR_ACTION = "LOCATION_ERROR_ACTION";
    public final static String LOCATION_UPDATE_ACTION = "LOCATION_UPDATE_ACTION";
    public final static String REQUIRED_PERMISSION =
            "com.tftus.android.tftandroidlib.receive_location_from_service";
    public final static String REQUIRE_IS_CONTINUOUS_KEY = "requireIsContinuous";
    public final static String MIN_TIME_KEY = "minTime";
    public final static String MIN_DISTANCE_KEY = "minDistance";
    /**
     * Milliseconds, matching the unit of Location.getTime.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    private Timer timer;
    private LocationManager locationManager;
    private String networkLocationProvider = LocationManager.NETWORK_PROVIDER;
    private String gpsLocationProvider = LocationManager.GPS_PROVIDER;

    private Location networkLocation = null;
    private Location gpsLocation = null;

    private boolean requireIsContinuous = false;
    private Location lastKnownLocationGPS;
    private Location lastKnownLocationNetwork;

    private long minTime = 0; // as of now keeping time and distance as
                              // zero, giving latest updated location.
    private long minDistance = 0; // as of now keeping time and distance as
                                  // zero, giving latest updated location.

    private LocationListener networkLocationListener = new LocationListener(){                

        public void onStatusChanged(String provider, int status, Bundle extras){
        }                                                                                             

        public void onProviderEnabled(String provider){                       
        }                                                 

        public void onProviderDisabled(String provider){                           
        }                                                                     

        public void onLocationChanged(Location location)
        {                                                                         


            networkLocation = location;
            if (requireIsContinuous == true)
            {
                sendLocation(location, LocationUpdateMessage.LocationType.NETWORK_LOCATION);
            }
            else
            {
                // A non-null timer means the one-shot GPS wait is armed, so this fix is only
                // stored; evaluateLocation can still pick it when the timer fires. The timer field
                // is never set back to null, so this holds after cancel too.
                if (timer == null)
                {
                    sendLocation(location, LocationUpdateMessage.LocationType.NETWORK_LOCATION);
                }
                else
                {
                    // if timer is not null means GPS location is waiting for some time to be returned.
                }
            }
        }                                                                             
    };

    private LocationListener gpsLocationListener = new LocationListener()
    {                


        public void onStatusChanged(String provider, int status, Bundle extras){
        }                                                                                             

        public void onProviderEnabled(String provider){                       
        }                                                 

        public void onProviderDisabled(String provider){  

            // Re-registers network updates, which the GPS listener removes after its first fix, so
            // network can take over once GPS is turned off.
            locationManager.removeUpdates(networkLocationListener);
            locationManager.requestLocationUpdates(networkLocationProvider, minTime, minDistance,
                                                   networkLocationListener);


        }                                                                     

        public void onLocationChanged(Location location)
        {                                                                         
            // A GPS fix is sent at once in both modes and stops network updates. In one-shot mode
            // sendLocation then also cancels the timer and stops the service.
            gpsLocation = location;

            // stop network updates once GPS has delivered a location.
            locationManager.removeUpdates(networkLocationListener);

            // send location as provider.
            sendLocation(location, LocationUpdateMessage.LocationType.GPS_LOCATION);
        };

    };                                                           



    @Override
    public IBinder onBind(Intent arg)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        // Also when stopped from outside, as MainActivity stops continuous tracking.
        locationManager.removeUpdates(gpsLocationListener);
        locationManager.removeUpdates(networkLocationListener);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // get required inputs from the intent bundle.
        if (null != intent)
        {
            Bundle bundle = intent.getExtras();
            if (null == bundle)
            {
                bundle = new Bundle();
            }

            // Missing keys, or no extras at all, read as false or 0. A null intent leaves the values
            // from the previous start in place.
            requireIsContinuous = bundle.getBoolean(REQUIRE_IS_CONTINUOUS_KEY);
            minTime = bundle.getLong(MIN_TIME_KEY);
            minDistance = bundle.getLong(MIN_DISTANCE_KEY);

        }
        listenForLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Registering the same listener again replaces its earlier request rather than adding a second
     * one.
     */
    private void listenForLocation()
    {
        // get the location manager.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // create receiver for GPS updates.
        locationManager.requestLocationUpdates(gpsLocationProvider, minTime, minDistance,
                                               gpsLocationListener);

        // create receiver for network updates.
        locationManager.requestLocationUpdates(networkLocationProvider, minTime, minDistance,
                                               networkLocationListener);

        // The 20 second fallback is armed only in one-shot mode with GPS enabled. Otherwise the
        // first network fix is sent directly.
        if (requireIsContinuous == false)
        {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                // keep timer to get the last known location from network, when GPS could not get fixed location.
                // A timer from an earlier start is cancelled first.
                if (timer != null)
                {
                    timer.cancel();
                }
                timer = new Timer();

                // set timer to get last known location.
                timer.schedule(new GetLastLocation(), 20000);
            }
        }


    }

    // get last known location from GPS and Network, and take the best out of them.
    private void evaluateLocation()
    {

        // Any exception here is only printed; then no broadcast is sent and clearService is not
        // called.
        try
        {


            if (timer != null)
            {
                timer.cancel();
            }



            // Prefer a fix received during this run and fall back to the provider's cached last
            // known location.
            lastKnownLocationGPS =
                    (gpsLocation == null)
                        ? locationManager.getLastKnownLocation(gpsLocationProvider) : gpsLocation;

            lastKnownLocationNetwork =
                    (networkLocation == null) ? locationManager
                        .getLastKnownLocation(networkLocationProvider) : networkLocation;

            // if both provides doesnot return location or they both return null then
            // send location fetch failed.
            if ((lastKnownLocationGPS == null && lastKnownLocationNetwork == null))
            {
                // Sent only when neither a received fix nor a cached one exists.
                sendLocationError();
            }
            else
            {
                // compare last location from both providers and get best of them
                boolean islastKnownGpsLocationBetter =
                        isBetterLocation(lastKnownLocationGPS, lastKnownLocationNetwork);

                // send location as provider.
                if (islastKnownGpsLocationBetter == true)
                {
                    // isBetterLocation returns true when the network fix is null and false when
                    // the GPS fix is null, so the provider that has a location is the one sent.
                    sendLocation(lastKnownLocationGPS, LocationUpdateMessage.LocationType.GPS_LOCATION);
                }
                else
                {
                    sendLocation(lastKnownLocationNetwork,
                                 LocationUpdateMessage.LocationType.NETWORK_LOCATION);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rules: a null currentBestLocation makes any location better, and a null location is never
     * better. A fix more than two minutes newer wins and one more than two minutes older loses.
     * Inside that window, a more accurate fix wins. So does a newer fix that is not less accurate,
     * or a newer fix at most 200 m less accurate from the same provider. Example: 60 s newer with
     * accuracy 150 m against 20 m gives a delta of 130, which is better only if the providers
     * match.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation)
    {
        boolean isLocationBetter = false;

        if (currentBestLocation == null)
        {
            // A new location is always better than no location
            // return true
            isLocationBetter = true;
        }
        else
        {

            if (location == null)
            {
                // if location is null then returning false.
                isLocationBetter = false;
            }
            else
            {

                // Check whether the new location fix is newer or older
                long timeDelta = location.getTime() - currentBestLocation.getTime();
                boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
                boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
                boolean isNewer = timeDelta > 0;

                // If it's been more than two minutes since the current
                // location, use the new location
                // because the user has likely moved
                if (isSignificantlyNewer)
                {
                    isLocationBetter = true;
                }
                else if (isSignificantlyOlder)
                {
                    // If the new location is more than two minutes older, it
                    // must be worse
                    isLocationBetter = false;
                }
                else
                {

                    // Check whether the new location fix is more or less
                    // accurate
                    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
                            .getAccuracy());
                    boolean isLessAccurate = accuracyDelta > 0;
                    boolean isMoreAccurate = accuracyDelta < 0;
                    // The accuracy difference is truncated to int, so 20.7 against 20.2 gives 0
                    // and counts as neither more nor less accurate.
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                    // Check if the old and new location are from the same
                    // provider
                    boolean isFromSameProvider =
                            isSameProvider(location.getProvider(),
                                           currentBestLocation.getProvider());

                    // Determine location quality using a combination of timeliness
                    // and accuracy
                    if (isMoreAccurate)
                    {
                        isLocationBetter = true;
                    }
                    else if (isNewer && !isLessAccurate)
                    {
                        isLocationBetter = true;
                    }
                    else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
                    {
                        isLocationBetter = true;
                    }
                }
            }

        }

        return isLocationBetter;

    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2)
    {
        if (provider1 == null)
        {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Only receivers holding REQUIRED_PERMISSION get the broadcast. In one-shot mode every send
     * ends the service, so the first send wins. location must not be null.
     */
    private void sendLocation(Location location, LocationUpdateMessage.LocationType locationType)
    {
        LocationUpdateMessage locationMessage = new LocationUpdateMessage();
        locationMessage.setLatitude(location.getLatitude());
        locationMessage.setLongitude(location.getLongitude());
        locationMessage.setLocationType(locationType);

        Intent intent = new Intent();

        intent.setAction(LOCATION_UPDATE_ACTION);

        Bundle extras = new Bundle();
        extras.putSerializable(LOCATION_BUNDLE, locationMessage);
        intent.putExtras(extras);
        sendBroadcast(intent, REQUIRED_PERMISSION);

        clearService();
    }

    private void sendLocationError()
    {
        Intent intent = new Intent();

        intent.setAction(LOCATION_ERROR_ACTION);
        sendBroadcast(intent, REQUIRED_PERMISSION);

        clearService();
    }

    /**
     * Has no effect in continuous mode; listeners then stay registered until onDestroy.
     */
    private void clearService()
    {
        // if require only one time location then remove listeners
        // and stop service.
        if (requireIsContinuous == false)
        {
            // cancel the timer
            if (timer != null)
            {
                timer.cancel();
            }

            // remove location listeners
            locationManager.removeUpdates(gpsLocationListener);
            locationManager.removeUpdates(networkLocationListener);

            // let this service handle the stop.
            stopSelf();
        }
    }

    /**
     * Runs once, 20 seconds after the listeners are registered, on the Timer's own thread.
     */
    private class GetLastLocation extends TimerTask
    {
        @Override
        public void run()
        {
            evaluateLocation(); // get location from both GPS and network, and then compare to get
                                // the best location.
        }

    }

}
