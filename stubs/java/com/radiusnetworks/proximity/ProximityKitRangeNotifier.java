/*
 * Stand-in for Radius Networks' ProximityKit SDK,
 * com.radiusnetworks.proximity.ProximityKitRangeNotifier (not in the checkout, not served by any
 * registry): receives the beacons ranged in a region.
 */
package com.radiusnetworks.proximity;

import java.util.Collection;

public interface ProximityKitRangeNotifier {
    void didRangeBeaconsInRegion(Collection<ProximityKitBeacon> beacons, ProximityKitBeaconRegion region);
}
