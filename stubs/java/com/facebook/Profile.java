// Stand-in for the Facebook SDK's Profile (not served here): a small working replacement, called members only.
package com.facebook;

import java.util.ArrayList;

public class Profile {

    private static Profile currentProfile;

    private final String id;
    private final String firstName;
    private final String lastName;
    private final String name;

    public Profile(String id, String firstName, String lastName, String name) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = currentProfile;
        currentProfile = profile;
        // Every started tracker is notified, even when profile equals the old one; the SDK
        // notifies only on change.
        for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.STARTED)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }
}
