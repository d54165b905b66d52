// Stand-in for Google Play services' LocationRequest (not served): the settings of a location request.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Priority, interval and fastest interval start at zero here, unlike Play services, where a
     * new request has balanced-power priority and a one-hour interval.
     */
    int priority;
    long interval;
    long fastestInterval;
    /**
     * How many locations are delivered before the request ends by itself.
     */
    int numUpdates = Integer.MAX_VALUE;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }
}
