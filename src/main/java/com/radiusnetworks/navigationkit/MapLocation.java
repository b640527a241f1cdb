/*
 * Holds a position on one map as scaled pixel coordinates plus an accuracy radius in meters, and
 * turns it back into latitude/longitude through the MapConfig it points to.
 */
package com.radiusnetworks.navigationkit;

import android.content.Context;
import android.graphics.PointF;

public class MapLocation {
    private static final String TAG = "MapLocation";
    private Context mContext;
    /**
     * Stored in meters; getUncertaintyRadiusPixels caps it at 50 before scaling.
     */
    private double uncertaintyRadiusMeters;

    private PointF pixelCoords;
    private MapConfig map;


    protected MapLocation(Context context) {
        mContext = context;
    }


    public PointF getPixelCoords() {
        return pixelCoords;
    }

    public void setPixelCoords(PointF pixelCoords) {
        this.pixelCoords = pixelCoords;
    }

    public MapConfig getMap() {
        return map;
    }

    public void setMap(MapConfig map) {
        this.map = map;
    }

    /**
     * Null whenever no map has been attached.
     */
    public String getMapId() {
        return (map == null) ? null : map.getMapId();
    }

    public double getUncertaintyRadiusMeters() {
            return uncertaintyRadiusMeters;

    }

    public void setUncertaintyRadiusMeters(double uncertaintyRadiusMeters) {
        this.uncertaintyRadiusMeters = uncertaintyRadiusMeters;
    }

    /**
     * Converts at the standard 5 px/m with a 50 m cap: 80 m gives 250 px, and 12.3 m gives 61 px
     * after truncation.
     */
    @SuppressWarnings("WeakerAccess")
    public long getUncertaintyRadiusPixels() {
        double maxUncertaintyRadiusMeters = 50.0;
        long uncertaintyRadiusPixels;

        if (getUncertaintyRadiusMeters() > maxUncertaintyRadiusMeters) {
            uncertaintyRadiusPixels = (long) (maxUncertaintyRadiusMeters *
                map.getStandardPixelsPerMeter());
        } else {
            uncertaintyRadiusPixels = (long) (getUncertaintyRadiusMeters() *
                    map.getStandardPixelsPerMeter());
        }

        return uncertaintyRadiusPixels;
    }

    /**
     * pixelCoords are in the map's scaled 5 px/m space, which is the space
     * getCoordinateFromPixelPoint expects; a map must be set first.
     */
    public LatLng getCoordinate() {
        return map.getCoordinateFromPixelPoint(getPixelCoords());
    }

}
