/*
 * Stand-in for Radius Networks' ProximityKit SDK,
 * com.radiusnetworks.proximity.ProximityKitSyncNotifier (not in the checkout, not served by any
 * registry): told when a kit sync succeeded or failed.
 */
package com.radiusnetworks.proximity;

public interface ProximityKitSyncNotifier {
    void didSync();

    void didFailSync(Exception e);
}
