/*
 * Holds the full name of the app's maps receive permission as a constant.
 */
package com.rendavel.android.tracker.activities;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.rendavel.android.tracker.activities.permission.MAPS_RECEIVE";
    }
}
