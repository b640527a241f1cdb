/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.model.Marker (not served by
 * any registry): a marker kept by the GoogleMap stand-in. Nothing is drawn, so no info window
 * is ever open.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void hideInfoWindow() {
    }
}
