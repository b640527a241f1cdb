/*
 * Callback for map location updates and map configuration changes.
 */
package com.radiusnetworks.navigationkit;

public interface NavigationKitLocationNotifier {
    public void didUpdateMapLocation(MapLocation mapLocation);

    public void didUpdateMapConfig();
}
