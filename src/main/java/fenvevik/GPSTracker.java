/*
 * Keeps the latest device position from the system LocationManager. SetModosGeoPosicionamiento
 * registers this object for updates from each enabled provider, GPS first and then network, and
 * onLocationChanged overwrites the shared location field with every fix. getLocation overwrites
 * that field instead with the first non-null last-known fix. HayGeoPoscionNow and the coordinate
 * getters only read the field, and stopUsingGPS unregisters the listener.
 */
package fenvevik;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device position from LocationManager (GPS, else network).
 */
public class GPSTracker implements LocationListener {
    LocationManager locationManager;
    Location location;
    boolean PuedeLocalizar = false;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // Checks which providers are on and asks them for updates
    public void SetModosGeoPosicionamiento() {
        // Reset first so that a repeated call reports only the providers that accepted a
        // registration this time.
        PuedeLocalizar = false;
        for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(proveedor)) {
                    // Asks for at most one update every 8000 ms with no minimum distance, and
                    // callbacks run on the main thread.
                    locationManager.requestLocationUpdates(proveedor, 8000, 0, this, Looper.getMainLooper());
                    PuedeLocalizar = true;
                }
            } catch (SecurityException ex) {
            }
        }
    }

    public Location getLocation() {
        // GPS is asked first. When both last-known fixes are null, the previous location is
        // returned, and that may itself be null.
        for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location ultima = locationManager.getLastKnownLocation(proveedor);
                if (ultima != null) {
                    location = ultima;
                    break;
                }
            } catch (SecurityException ex) {
            }
        }
        return location;
    }

    public boolean canGetLocation() {
        return PuedeLocalizar;
    }

    public boolean HayGeoPoscionNow() {
        return location != null;
    }

    public double getLatitude() {
        // 0 is also the result with no fix, so check HayGeoPoscionNow before trusting a 0, 0
        // position.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location nueva) {
        location = nueva;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
