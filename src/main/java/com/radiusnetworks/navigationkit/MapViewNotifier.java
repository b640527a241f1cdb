package com.radiusnetworks.navigationkit;

/**
 * Notifies other application classes of events on a MapView.
 */
public interface MapViewNotifier {
    /**
     * Called when the map finishes loading.
     *
     * @param newId the ID of the map that was loaded
     */
    void onLoaded(String newId);

    /**
     * Called when a loaded map is tapped.
     *
     * @param x x-coordinate of the tap in meters
     * @param y y-coordinate of the tap in meters
     */
    void onTapped(double x, double y);

    /**
     * Called when a map fails to load.
     * @param e the exception
     */
    void onLoadFail(Exception e);
}
