package com.rendavel.android.tracker.activities;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
