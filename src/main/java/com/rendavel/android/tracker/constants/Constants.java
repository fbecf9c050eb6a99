/*
 * Holds app-wide constants: request codes that tell activity results apart, the shared preferences
 * name and keys for the stored favorite and contacted arrays, the Google Maps Directions and
 * Distance Matrix JSON endpoints with their API key, route mode codes, and SOUND codes.
 */
package com.rendavel.android.tracker.constants;

public class Constants {
	/**
	 * The four request codes are distinct, so a result handler can tell apart which launched
	 * activity returned.
	 */
	public static final int ACTIVITY_REQUEST_CODE_PICK_CONTACT = 1001;
	public static final int ACTIVITY_REQUEST_CODE_LOCATION = 1002;
	public static final int ACTIVITY_REQUEST_CODE_FAV = 1003;
	public static final int ACTIVITY_REQUEST_CODE_RECENT = 1004;
	
	
	public static final String SHARED_PREF_NAME = "com.rendavel.android.imhere";
	public static final String PREF_FAV_ARRAY = "fav_array";
	public static final String PREF_CONTACTED_ARRAY = "contacted_array";
	
	public static final String GET_DIRECTION_URL = 	"https://maps.googleapis.com/maps/api/directions/json";
	public static final String GET_DISTANCE_URL = 	"https://maps.googleapis.com/maps/api/distancematrix/json";
	public static final String GOOGLE_API_KEY = 	"YOUR_GOOGLE_API_KEY";
	
	public static final int ROUTE_WALKING =			3001;
	public static final int ROUTE_DRIVING =			3002;
	public static final int ROUTE_BICYCLING =		3003;
	
	/**
	 * The nine SOUND values are distinct, but their numeric order does not follow declaration
	 * order.
	 */
	public interface SOUND{
		public static final int FROSTBITE =			104;
		public static final int COLDER =			102;
		public static final int COLD =				101;
		public static final int FREEZING =			103;		
		public static final int WARM =				108;
		public static final int HOT =				105;
		public static final int HOTTER =			106;
		public static final int RED_HOT =			107;
		public static final int YOU_ARE_LOST =		109;
	}
}
