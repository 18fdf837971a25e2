// Stand-in for the Facebook SDK's AccessTokenTracker (not served here): a small working replacement, called members only.
package com.facebook;

public class AccessTokenTracker {

    private boolean tracking;

    /**
     * Does not start tracking; the SDK's constructor does.
     */
    public AccessTokenTracker() {
    }

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}
