// Stand-in for the Facebook SDK's ProfileTracker (not served here): a small working replacement, called members only.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    static final List<ProfileTracker> STARTED = new ArrayList<>();

    private boolean tracking;

    /**
     * Does not start tracking; the SDK's constructor does.
     */
    public ProfileTracker() {
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            STARTED.add(this);
        }
    }

    public void stopTracking() {
        if (tracking) {
            tracking = false;
            STARTED.remove(this);
        }
    }

    public boolean isTracking() {
        return tracking;
    }
}
