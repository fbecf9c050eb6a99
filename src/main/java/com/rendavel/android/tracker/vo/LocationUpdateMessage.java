/*
 * Plain mutable bean: LocationService fills it and sends it as a Serializable extra under
 * LOCATION_BUNDLE, and receivers such as MainActivity cast it back to read latitude and longitude.
 */
package com.rendavel.android.tracker.vo;

import java.io.Serializable;

/**
 * A location fix as LocationService broadcasts it, with the provider that gave it.
 */
public class LocationUpdateMessage implements Serializable
{
    /**
     * Fixed version id, so the serialized form read back from the intent matches this class.
     */
    private static final long serialVersionUID = 1L;

    public enum LocationType
    {
        GPS_LOCATION, NETWORK_LOCATION
    }

    private double latitude;
    private double longitude;
    /**
     * Null until setLocationType is called; a GPS fix is expected to carry GPS_LOCATION.
     */
    private LocationType locationType;

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public LocationType getLocationType()
    {
        return locationType;
    }

    public void setLocationType(LocationType locationType)
    {
        this.locationType = locationType;
    }
}
