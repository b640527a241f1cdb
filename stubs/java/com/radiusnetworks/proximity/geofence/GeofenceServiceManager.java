/*
 * Stand-in for Radius Networks' ProximityKit SDK,
 * com.radiusnetworks.proximity.geofence.GeofenceServiceManager (not in the checkout, not served by
 * any registry). Geofencing needs Google Play services, which this host does not have, so
 * getGeofenceManager always throws GooglePlayServicesException and geofences stay disabled.
 */
package com.radiusnetworks.proximity.geofence;

import android.content.Context;
import android.util.Log;

public class GeofenceServiceManager {

    public static GeofenceManager getGeofenceManager(Context context) throws GooglePlayServicesException {
        throw new GooglePlayServicesException("Google Play services are not available");
    }

    public static void debugOn() {
        Log.d("GeofenceServiceManager", "debug on");
    }
}
