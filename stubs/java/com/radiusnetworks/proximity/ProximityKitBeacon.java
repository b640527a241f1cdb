/*
 * Stand-in for Radius Networks' ProximityKit SDK, com.radiusnetworks.proximity.ProximityKitBeacon
 * (not in the checkout, not served by any registry): a ranged beacon with its three identifiers,
 * its distance in metres and the kit attributes attached to it (map_id, latitude, longitude, ...).
 * Two beacons are equal when their identifiers are.
 */
package com.radiusnetworks.proximity;

import java.util.Map;

public class ProximityKitBeacon {
    private final String id1;
    private final String id2;
    private final String id3;
    private final double distance;
    private final Map<String, String> attributes;

    public ProximityKitBeacon(String id1, String id2, String id3, double distance, Map<String, String> attributes) {
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.distance = distance;
        this.attributes = attributes;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public double getDistance() {
        return distance;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProximityKitBeacon)) {
            return false;
        }
        ProximityKitBeacon other = (ProximityKitBeacon) o;
        return toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "id1: " + id1 + " id2: " + id2 + " id3: " + id3;
    }
}
