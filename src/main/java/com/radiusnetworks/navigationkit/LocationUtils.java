/*
 * Converts between geographic coordinates and pixel positions on configured maps, and finds the
 * device's current position on a map. getCurrentMapLocation prefers LocationTracker's closest
 * beacon, whose attributes supply its latitude, longitude and map. Without a beacon it falls back
 * to the stored LocationManager fix and searches for the first enabled map whose pixel bounds
 * contain the point. The forward conversion takes the degree offset from the map's reference point
 * and scales it to meters using degree lengths at the reference latitude. It then rotates the
 * result into the map frame, scales it to pixels with y negated and adds the corner offset.
 * getLocationOnMap undoes these steps in reverse order.
 */
package com.radiusnetworks.navigationkit;

import android.content.Context;
import android.graphics.PointF;
import android.location.Location;

import com.radiusnetworks.proximity.ProximityKitBeacon;

class LocationUtils {
    private static final String TAG = "LocationUtils";
    private Context mContext;
    private MapConfigRepo mMapConfigRepo;
    private MapsFileManager mMapsFileManager;

    protected LocationUtils(Context context) {
        mContext = context;
        mMapConfigRepo = MapConfigRepo.getInstance(mContext);
        mMapsFileManager = MapsFileManager.getInstance(mContext);
    }

    /**
     * Returns null when there is no beacon and no usable fix, or when no map contains the fix.
     */
    protected MapLocation getCurrentMapLocation() {
        MapLocation currentMapLocation = null;
        LocationTracker locationTracker = LocationTracker.getInstance(mContext);
        ProximityKitBeacon closestBeacon = LocationTracker.getInstance(mContext).getClosestBeacon();
        if (closestBeacon != null) {
            // The attributes are cast to String and parsed; a missing value makes parseDouble
            // throw NullPointerException, and a non-numeric one makes it throw
            // NumberFormatException.
            LatLng geoLocationFromBeacon = new LatLng(Double.parseDouble((String) closestBeacon.getAttributes().get("latitude")),
                    Double.parseDouble((String) closestBeacon.getAttributes().get("longitude")));
            currentMapLocation = getMapLocation(geoLocationFromBeacon, (String)closestBeacon.getAttributes().get("map_id"));
            if (currentMapLocation != null) {
                // The uncertainty is twice the ranged distance; for example, 1.5 m gives 3.0 m.
                currentMapLocation.setUncertaintyRadiusMeters(2.0*closestBeacon.getDistance());
            }
        } else {
            Location locationFromLocationManager = locationTracker.getLocationFromLocationManager();
            if (locationFromLocationManager != null) {
                if (LocationTracker.getInstance(mContext).canUseLocation()) {
                    LatLng geoLocationFromBeacon = new LatLng(locationFromLocationManager.getLatitude(), locationFromLocationManager.getLongitude());
                    // A fix carries no map id, so every enabled map is searched.
                    currentMapLocation = getMapLocation(geoLocationFromBeacon);
                    if (currentMapLocation != null) {
                        // The fix's reported accuracy in meters is used directly as the
                        // uncertainty radius.
                        currentMapLocation.setUncertaintyRadiusMeters(locationFromLocationManager.getAccuracy());
                    }
                }
            }
        }

        return currentMapLocation;
    }


    // length of a degree of longitude at a given latitude
    protected double getLongitudinalLength(double latitude) {
        // a and b are the WGS84 equatorial and polar radii in meters. The method takes the radius
        // of the parallel, a·cos(atan((b/a)·tan φ)), and multiplies it by π/180 to get meters per
        // degree. This gives about 111,319 m at the equator and about 55,800 m at 60°.
        double a = 6378137.0;
        double b = 6356752.3142;
        double Df = b / a;
        double latitudeRadians = latitude * (Math.PI / 180);
        double denominatorSqrt = Math.cos(Math.atan(Df * Math.tan(latitudeRadians)));
        double metersLongitude = (Math.PI / 180) * (denominatorSqrt * a);
        return metersLongitude;
    }

    // length of a degree of latitude at a given latitude
    protected double getLatitudinalLength(double latitude) {
        double latitudeRadians = latitude * (Math.PI / 180);
        // A cosine series for meters per degree of latitude: about 110,574 m at 0° and about
        // 111,694 m at 90°.
        double metersLatitude = 111132.954 - 559.822 * Math.cos(2 * latitudeRadians) + 1.175 * Math.cos(4.0 * latitudeRadians);
        return metersLatitude;
    }


    /**
     * Uses the named map without any bounds check; a null config makes getAbsolutePixelCoords
     * throw NullPointerException.
     */
    protected MapLocation getMapLocation(LatLng geoCoords, String mapId) {
        MapConfig mapConfig = mMapConfigRepo.getMapConfigForMapId(mapId);
        PointF absolutePixelCoords = getAbsolutePixelCoords(geoCoords, mapConfig);
        MapLocation mapLocation = new MapLocation(mContext);
        mapLocation.setPixelCoords(absolutePixelCoords);
        mapLocation.setMap(mMapsFileManager.getMap(mapId));
        return mapLocation;
    }

    private PointF getAbsolutePixelCoords(LatLng geoCoords, MapConfig mapConfig) {
        double reflongitude = mapConfig.getLongitude();
        double reflatitude = mapConfig.getLatitude();
        double deltaXDegrees = geoCoords.longitude - reflongitude;
        double deltaYDegrees = geoCoords.latitude - reflatitude;
        // Both scales come from the reference latitude, not the point's own latitude, which is a
        // flat approximation near the reference point.
        double metersPerLongitudeDegree = getLongitudinalLength(mapConfig.getLatitude());
        double metersPerLatitudeDegree = getLatitudinalLength(mapConfig.getLatitude());
        double metersRelativeX = deltaXDegrees * metersPerLongitudeDegree;
        double metersRelativeY = deltaYDegrees * metersPerLatitudeDegree;

        // x is meters east and y is meters north of the reference point.
        PointF globalFrameCoords = new PointF((float)metersRelativeX, (float)metersRelativeY);
        PointF mapFrameCoords = rotateCoordinateWithRotation(globalFrameCoords, mapConfig.getRotationDegrees());
        // y is negated so that north points up, because pixel y grows downward.
        PointF relativePixelCoords = new PointF((float)(mapFrameCoords.x * mapConfig.getStandardPixelsPerMeter()),
                (float)(-1 * mapFrameCoords.y * mapConfig.getStandardPixelsPerMeter()));
        return new PointF(relativePixelCoords.x+mapConfig.getScaledMapCornerOffset().x, relativePixelCoords.y+mapConfig.getScaledMapCornerOffset().y);
    }

    protected MapLocation getMapLocation(LatLng geoCoords) {
        MapLocation mapLocation=new MapLocation(mContext);
        // This initial config is never read; the loop replaces it before use.
        MapConfig mapConfig = new MapConfig();
        // Maps are tried in the order getAllMapIds returns them, and the first one whose inclusive
        // bounds contain the point wins.
        for (String mapId : mMapsFileManager.getAllMapIds()) {
            mapConfig = mMapConfigRepo.getMapConfigForMapId(mapId);
            if (mapConfig != null && mapConfig.isGeolocationEnabled()) {
                mapLocation = getMapLocation(geoCoords, mapId);
                // The pixel position is recomputed here only to test it against this map's scaled
                // width and height.
                PointF absolutePixelCoords = getAbsolutePixelCoords(geoCoords, mapConfig);
                if (absolutePixelCoords.x >= 0 && absolutePixelCoords.x <= mapConfig.getScaledMapPixelWidth() &&
                        absolutePixelCoords.y >= 0 && absolutePixelCoords.y <= mapConfig.getScaledMapPixelHeight()) {
                    mapLocation.setPixelCoords(absolutePixelCoords);
                    mapLocation.setMap(mMapsFileManager.getMap(mapId));
                    return mapLocation;
                }
            }
        }
        // Reached when no enabled map contains the point.
        mapLocation = null;
        return mapLocation;
    }

    protected LatLng getLocationOnMap(String mapId, PointF pixelCoords) {
        MapConfig mapConfig = mMapConfigRepo.getMapConfigForMapId(mapId);
        // Reverses getAbsolutePixelCoords: subtract the corner offset, divide by pixels per meter
        // and negate y.
        PointF relativePixelCoords = new PointF(pixelCoords.x-mapConfig.getScaledMapCornerOffset().x, pixelCoords.y-mapConfig.getScaledMapCornerOffset().y);

        PointF mapFrameCoords = new PointF((float) (relativePixelCoords.x / mapConfig.getStandardPixelsPerMeter()),
                (float) (-1 * (relativePixelCoords.y / mapConfig.getStandardPixelsPerMeter())));

        // Rotating by the negated angle undoes the forward rotation.
        double rotationAngle = -1.0*mapConfig.getRotationDegrees();
        PointF globalFrameCoords = rotateCoordinateWithRotation(mapFrameCoords, rotationAngle);
        double metersPerLongitudeDegree = getLongitudinalLength(mapConfig.getLatitude());
        double metersPerLatitudeDegree = getLatitudinalLength(mapConfig.getLatitude());
        double metersRelativeX = globalFrameCoords.x;
        double metersRelativeY = globalFrameCoords.y;
        // Dividing by the same reference-latitude scales makes this the exact inverse of the
        // forward conversion, apart from float rounding.
        double deltaXDegrees = metersRelativeX / metersPerLongitudeDegree;
        double deltaYDegrees = metersRelativeY / metersPerLatitudeDegree;
        double reflongitude = mapConfig.getLongitude();
        double reflatitude = mapConfig.getLatitude();
        double longitude = reflongitude + deltaXDegrees;
        double latitude = reflatitude + deltaYDegrees;

        return new LatLng(latitude, longitude);
    }


    /**
     * Applies x' = x·cosθ + y·sinθ and y' = −x·sinθ + y·cosθ with θ in degrees. For example, (1,
     * 0) at 90° becomes (0, −1), and rotating by −90° maps it back to (1, 0).
     */
    protected PointF rotateCoordinateWithRotation(PointF coordinate, double theta) {
        PointF rotatedCoords;
        rotatedCoords = new PointF();
        double thetaRadians = theta * (Math.PI / 180);
        rotatedCoords.x = (float)(coordinate.x * Math.cos(thetaRadians) + coordinate.y * Math.sin(thetaRadians));
        rotatedCoords.y = (float) (-1 * coordinate.x * Math.sin(thetaRadians) + coordinate.y * Math.cos(thetaRadians));
        return rotatedCoords;
    }

}
