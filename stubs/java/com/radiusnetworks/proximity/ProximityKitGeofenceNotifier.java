/*
 * Stand-in for Radius Networks' ProximityKit SDK,
 * com.radiusnetworks.proximity.ProximityKitGeofenceNotifier (not in the checkout, not served by any
 * registry). The app only stores and passes it on, so it has no callbacks here.
 */
package com.radiusnetworks.proximity;

public interface ProximityKitGeofenceNotifier {
}
