/*
 * Stand-in for Radius Networks' ProximityKit SDK, com.radiusnetworks.proximity.geofence.GeofenceManager
 * (not in the checkout, not served by any registry): the geofence monitor. No implementation is
 * handed out (see GeofenceServiceManager), as geofencing needs Google Play services.
 */
package com.radiusnetworks.proximity.geofence;

import com.radiusnetworks.proximity.ProximityKitGeofenceNotifier;

import org.json.JSONArray;

public interface GeofenceManager {
    void start();

    void stop();

    void setNotifier(ProximityKitGeofenceNotifier notifier);

    void resetGeofences(JSONArray geofences);
}
