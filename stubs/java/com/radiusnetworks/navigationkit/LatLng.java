/*
 * Small working replacement for Radius Networks' NavigationKit
 * com.radiusnetworks.navigationkit.LatLng (the maker's class, missing from the checkout): a
 * latitude/longitude pair in degrees (or radians, where the caller converts).
 */
package com.radiusnetworks.navigationkit;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "(" + latitude + "," + longitude + ")";
    }
}
