/*
 * Wraps one private SharedPreferences file opened in the constructor; each write opens its own
 * editor and saves a single key.
 */
package com.rendavel.android.tracker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings in one named preference file.
 */
public class SharedPreferenceManager
{
    private SharedPreferences preferences;

    public SharedPreferenceManager(Context context, String name)
    {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored text, or null when the key is absent
     */
    public String getStringData(String key)
    {
        return preferences.getString(key, null);
    }

    public void setStringData(String key, String value)
    {
        // commit() writes to storage synchronously on the calling thread before returning.
        preferences.edit().putString(key, value).commit();
    }
}
