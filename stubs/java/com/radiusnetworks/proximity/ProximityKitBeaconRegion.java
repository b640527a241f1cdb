/*
 * Stand-in for Radius Networks' ProximityKit SDK,
 * com.radiusnetworks.proximity.ProximityKitBeaconRegion (not in the checkout, not served by any
 * registry): the region beacons were ranged in, named by a unique id.
 */
package com.radiusnetworks.proximity;

public class ProximityKitBeaconRegion {
    private final String uniqueId;

    public ProximityKitBeaconRegion(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        return uniqueId;
    }
}
