// Stand-in for Google Play services' LocationServices: its fused provider is the platform's GPS provider.
package com.google.android.gms.location;

public class LocationServices {
	public static final Object API = new Object();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
