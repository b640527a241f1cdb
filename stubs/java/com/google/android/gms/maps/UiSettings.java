/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.UiSettings (not served by
 * any registry): keeps the settings, draws nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
