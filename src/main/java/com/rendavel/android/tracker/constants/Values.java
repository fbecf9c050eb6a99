/*
 * Static device width, height and density factor, shared by all code; each stays 0 until some code
 * assigns it.
 */
package com.rendavel.android.tracker.constants;

public class Values {
	
	
	public static float deviceWidth;
	public static float deviceHeight;
	public static float deviceDensityFactor;
}
