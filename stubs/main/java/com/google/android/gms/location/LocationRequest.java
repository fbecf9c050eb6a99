// Stand-in for Google Play services' LocationRequest: the stand-in fused provider reads the interval.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	/**
	 * Stays 0 until setInterval is called, while the real request defaults to one hour.
	 */
	long interval;

	/** The stand-in fused provider always asks GPS, the most accurate provider. */
	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** The platform provider takes one interval; setInterval gives it. */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}
}
