/*
 * Static helpers used across the app: screen metrics cached into Values for dp-to-pixel
 * conversion, starting LocationService in one-shot or continuous mode through intent extras,
 * metre-to-feet text formatting, log file setup and contact photo size lookup. The favourite and
 * recently contacted lists are kept in shared preferences as JSON array strings of long ids. Each
 * call reads the string, parses it, and on a write serialises the whole array back. The preference
 * helpers read the static context, so setContext has to be called before any of them, and
 * setDeviceLevelValues before convertDpToPixel.
 */
package com.rendavel.android.tracker.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.rendavel.android.tracker.constants.Constants;
import com.rendavel.android.tracker.constants.Values;
import com.rendavel.android.tracker.services.LocationService;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;

public class Utils
{
    /**
     * Shared by every preference helper below; null until setContext is called.
     */
    private static Context context;
    public static double myLatitude=0.0;
    public static double myLongitude=0.0;
    

    /**
     * @return the context
     */
    public static Context getContext()
    {
        return context;
    }

    /**
     * @param _context
     *            the context to set
     */
    public static void setContext(Context _context)
    {
        context = _context;
    }


    /**
     * Caches density and pixel size in Values, so later conversions need no Context.
     */
    public static void setDeviceLevelValues(Context context)
    {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        Values.deviceDensityFactor = displaymetrics.density;
        Values.deviceWidth = displaymetrics.widthPixels;
        Values.deviceHeight = displaymetrics.heightPixels;
    }

    public static int convertDpToPixel(float dp)
    {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g. 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        float px = dp * Values.deviceDensityFactor + 0.5f;

        return (int) px;
    }
    
    /**
     * Only the GPS provider is checked; the state of the network provider does not affect the
     * result.
     */
    public static boolean isLocationProviderEnabled(Context context)
    {
        LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    public static void startLocationService(Context context)
    {

        // start service here but this time not to listen location continuously.
        Bundle bundle = new Bundle();
        // One-shot mode: LocationService stops itself after its first broadcast, and with GPS
        // enabled it waits up to 20 seconds before falling back to the best last known fix.
        bundle.putBoolean(LocationService.REQUIRE_IS_CONTINUOUS_KEY, false);
        bundle.putLong(LocationService.MIN_TIME_KEY, 0); // as of now keeping time and distance as
                                                         // zero, giving latest updated location.
        bundle.putLong(LocationService.MIN_DISTANCE_KEY, 0); // as of now keeping time and distance
                                                             // as zero, giving latest updated
                                                             // location.

        Intent serviceIntent = new Intent(context, LocationService.class);
        serviceIntent.putExtras(bundle);
        context.startService(serviceIntent);
        
    
    }
    
    public static Intent startLocationServiceForContinuous(Context context)
    {

        // start service here to listen to user continuously.
        Bundle bundle = new Bundle();
        // Continuous mode keeps the service's listeners registered until the service is destroyed.
        bundle.putBoolean(LocationService.REQUIRE_IS_CONTINUOUS_KEY, true);
        bundle.putLong(LocationService.MIN_TIME_KEY, 0); // no minimum time between updates.
        bundle.putLong(LocationService.MIN_DISTANCE_KEY, 1); // update after moving at least one
                                                             // meter.

        Intent serviceIntent = new Intent(context, LocationService.class);
        serviceIntent.putExtras(bundle);
        context.startService(serviceIntent);
        // The returned intent names the service, so a caller can pass it to stopService to end
        // continuous tracking.
        return serviceIntent;
        
    
    }
    public static BigDecimal roundNumber(double number)
    {
        // Going through String.valueOf keeps the decimal text of the double, so 2.675 becomes
        // 2.68; built straight from the double, it would be 2.67499… and round to 2.67.
        return (new BigDecimal(String.valueOf(number))).setScale(2, BigDecimal.ROUND_HALF_UP);
    }


    /**
     * A negative result is returned without changing the TextView.
     */
    public static double convertMtToFeet(TextView t,double meters)
    {

        // The value is rounded to two decimals before formatting, e.g. 1 m times 3.2808… gives
        // 3.28, shown as 3'28".
        BigDecimal res = roundNumber(meters * 3.280839895013123);
        if (res.compareTo(BigDecimal.ZERO) < 0)
            return res.doubleValue();

        String s = res.toString();
        if (s.contains("."))
        {
            t.setText(s.replaceAll("\\.", "'") + "\"");
            return res.doubleValue();
        }
        else
        {
            t.setText(s + "'");
            return res.doubleValue();
        }
    }

    /**
     * Same formatting as convertMtToFeet, but negative values are also written to the TextView.
     */
    public static double convertHeightToFeet(TextView t,double meters)
    {

        BigDecimal res = roundNumber(meters * 3.280839895013123);
        String s = res.toString();
        if (s.contains("."))
        {
            t.setText(s.replaceAll("\\.", "'") + "\"");
            return res.doubleValue();
        }
        else
        {
            t.setText(s + "'");
            return res.doubleValue();
        }
    }
    
    public static void configureLog4j()
    {
        // The log file sits under imhere/logs on external storage.
        String fileName = Environment.getExternalStorageDirectory() + File.separator
                + "imhere" + File.separator + "logs" + File.separator
                + "log4j.txt";

        String filePattern = "%d %-5p [%c{2}]-[%L] %m%n";
        int maxBackupIndex = 10;
        // Passes a size limit of 1024 * 1024 bytes and a backup index of 10 to Log4jHelper.
        long maxFileSize = 1024 * 1024;
        String consoleTarget = "System.out";

        Log4jHelper.Configure(fileName, filePattern, maxBackupIndex, maxFileSize,
                consoleTarget);
    }

    @TargetApi (Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static int getMaxContactPhotoSize(Context ctx) {
        // From API 14 the contacts provider reports the thumbnail size limit; older versions get
        // the fixed value 96.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final Cursor c =ctx.getContentResolver().query(
                    ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI,
                    new String[]{ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM},
                    null, null, null);
            try {
                c.moveToFirst();
                return c.getInt(0);
            } finally {
                c.close();
            }
        }else return 96;
    }
    
    /**
     * Adds the id only if it is not already stored, e.g. "[5,9]" with id 7 becomes "[5,9,7]",
     * while id 9 leaves the stored string as it was. If the stored text cannot be parsed, the
     * JSONException is swallowed and nothing is written.
     */
    public static void storeContacted(long _id) {
        System.out.println("Jordan: storeContacted = "+_id);
        SharedPreferenceManager spm = new SharedPreferenceManager(context, Constants.SHARED_PREF_NAME);
        String contacted_array = spm.getStringData(Constants.PREF_CONTACTED_ARRAY);
        JSONArray contacted_JA=null; 
        try {
            if (TextUtils.isEmpty(contacted_array)) {
                contacted_JA=new JSONArray();
            }
            else {
                contacted_JA=new JSONArray(contacted_array);
            }
            
            for(int i=0;i<contacted_JA.length();i++){
            	if(contacted_JA.getLong(i)==_id){
                    return;
            	}
            }
            
            contacted_JA.put(_id);
            spm.setStringData(Constants.PREF_CONTACTED_ARRAY, contacted_JA.toString());
        }
        catch (JSONException e) {
        }   
    }
    
    
    /**
     * Same append-if-absent rule as storeContacted, applied to the favourites key.
     */
    public static void storeFav(long _id) {
        SharedPreferenceManager spm = new SharedPreferenceManager(context, Constants.SHARED_PREF_NAME);
        String fav_array = spm.getStringData(Constants.PREF_FAV_ARRAY);
        JSONArray fav_JA=null;
        try {
            if (TextUtils.isEmpty(fav_array)) {
                fav_JA=new JSONArray();
            }
            else {
                fav_JA=new JSONArray(fav_array);
            }
            
            for(int i=0;i<fav_JA.length();i++){
                if(fav_JA.getLong(i)==_id){
                    return;
                }
            }
            
            fav_JA.put(_id);
            spm.setStringData(Constants.PREF_FAV_ARRAY, fav_JA.toString());
        }
        catch (JSONException e) {
        }
        
    }
    
    /**
     * Rebuilds the array without any element equal to the id, so duplicates are removed too, e.g.
     * "[5,7,5]" without 5 becomes "[7]". An empty stored value returns without writing anything.
     */
    public static void removeFav(long _id) {
        SharedPreferenceManager spm = new SharedPreferenceManager(context, Constants.SHARED_PREF_NAME);
        String fav_array = spm.getStringData(Constants.PREF_FAV_ARRAY);
        JSONArray fav_JA=null;
        try {
            if (!TextUtils.isEmpty(fav_array)) {
                fav_JA=new JSONArray(fav_array);
            }
            else {
                return;
            }
                 
            JSONArray temp_fav_JA = new JSONArray();
            for(int i=0;i<fav_JA.length();i++){
                if(fav_JA.getLong(i)!=_id ){
                    temp_fav_JA.put(fav_JA.getLong(i));
                }
            }
            
            spm.setStringData(Constants.PREF_FAV_ARRAY, temp_fav_JA.toString());
        }
        catch (JSONException e) {
        }
        
    }
    
    
    /**
     * An empty stored value gives a new empty array. A parse failure leaves fav_JA null, so
     * callers can receive null.
     */
    public static JSONArray getFav(){
        SharedPreferenceManager spm = new SharedPreferenceManager(context, Constants.SHARED_PREF_NAME);
        String fav_array = spm.getStringData(Constants.PREF_FAV_ARRAY);
        JSONArray fav_JA=null;
        try {
            if (TextUtils.isEmpty(fav_array)) {
                fav_JA=new JSONArray();
            }
            else {
                fav_JA=new JSONArray(fav_array);
            }
            
        }
        catch (JSONException e) {
        }
        return fav_JA;
    }
    
    /**
     * Same rules as getFav, applied to the contacted list: empty gives an empty array, and a parse
     * failure returns null.
     */
    public static JSONArray getRecent(){
        SharedPreferenceManager spm = new SharedPreferenceManager(context, Constants.SHARED_PREF_NAME);
        String contacted_array = spm.getStringData(Constants.PREF_CONTACTED_ARRAY);
        JSONArray contacted_JA=null;
        try {
            if (TextUtils.isEmpty(contacted_array)) {
                contacted_JA=new JSONArray();
            }
            else {
                contacted_JA=new JSONArray(contacted_array);
            }
            
        }
        catch (JSONException e) {
        }
        return contacted_JA;
    }
    
    /**
     * An empty stored value, unparsable text or a non-numeric element all end in false, because
     * the JSONException is caught and the method falls through.
     */
    public static boolean isFav(long _id){
        SharedPreferenceManager spm = new SharedPreferenceManager(context, Constants.SHARED_PREF_NAME);
        String fav_array = spm.getStringData(Constants.PREF_FAV_ARRAY);
        JSONArray fav_JA=null;
        try {
            if (!TextUtils.isEmpty(fav_array)) {
                fav_JA=new JSONArray(fav_array);   
            
                for(int i=0;i<fav_JA.length();i++){
                    if(fav_JA.getLong(i)==_id){
                        return true;
                    }
                }
            }
            
        }
        catch (JSONException e) {
        }
        return false;
    }
    
  
    
}
