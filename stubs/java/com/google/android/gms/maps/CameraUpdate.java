/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.CameraUpdate (not served by
 * any registry): a new camera target (null = keep) and zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
