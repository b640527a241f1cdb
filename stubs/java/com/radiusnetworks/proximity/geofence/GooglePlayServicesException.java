/*
 * Stand-in for Radius Networks' ProximityKit SDK,
 * com.radiusnetworks.proximity.geofence.GooglePlayServicesException (not in the checkout, not
 * served by any registry): Google Play services, which geofencing needs, are not available.
 */
package com.radiusnetworks.proximity.geofence;

public class GooglePlayServicesException extends Exception {
    public GooglePlayServicesException(String message) {
        super(message);
    }
}
