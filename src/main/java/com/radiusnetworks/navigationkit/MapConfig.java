/*
 * Holds the geometry of one floor-plan image and converts between its pixel positions and
 * latitude/longitude. It is filled either from another instance or from a JSON object. Pixel sizes
 * and offsets are then rescaled from the image's own pixels-per-meter to a fixed 5 pixels per
 * meter. A pixel point becomes a coordinate by subtracting the scaled corner offset, dividing by 5
 * with y flipped, rotating by the negative map angle, and adding degree offsets to the anchor
 * coordinate; getMapLocation runs the same steps backwards. The scaled offsets are cached on first
 * read, so raw offsets and pixelsPerMeter must be set before then.
 */
package com.radiusnetworks.navigationkit;

import android.graphics.PointF;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MapConfig {
    private static final String TAG = "MapConfig";
    
    /**
     * JSON keys read by loadFromJSONObject; crop_width, crop_height, name and file_path are
     * optional, all others are required.
     */
    private static final String MAP_CONFIG_LATITUDE_KEY = "latitude";
    private static final String MAP_CONFIG_LONGITUDE_KEY = "longitude";
    private static final String MAP_CONFIG_ROTATION_DEGREES_KEY = "rotation_degrees";
    private static final String MAP_CONFIG_PIXELS_PER_METER_KEY = "pixels_per_meter";
    private static final String MAP_CONFIG_MAP_PIXEL_WIDTH_KEY = "map_pixel_width";
    private static final String MAP_CONFIG_MAP_PIXEL_HEIGHT_KEY = "map_pixel_height";
    private static final String MAP_CONFIG_MAP_CORNER_OFFSET_X_KEY = "map_corner_offset_x";
    private static final String MAP_CONFIG_MAP_CORNER_OFFSET_Y_KEY = "map_corner_offset_y";
    private static final String MAP_CONFIG_MAP_OVERLAY_PIXEL_OFFSET_X_KEY = "overlay_pixel_offset_x";
    private static final String MAP_CONFIG_MAP_OVERLAY_PIXEL_OFFSET_Y_KEY = "overlay_pixel_offset_y";
    private static final String MAP_CONFIG_GEOLOCATION_ENABLED_KEY = "geolocation_enabled";
    private static final String MAP_CONFIG_CROP_HEIGHT = "crop_height";
    private static final String MAP_CONFIG_CROP_WIDTH = "crop_width";
    private static final String MAP_CONFIG_NAME = "name";
    private static final String MAP_CONFIG_FILE_PATH = "file_path";
    
    /**
     * Target resolution for every scaled value, so 12 m always becomes 60 scaled pixels whatever
     * the image's own resolution.
     */
    private static final double STANDARDIZED_PIXELS_PER_METER = 5.0;

    // Private Properties
    private double pixelsPerMeter;
    private double latitude;
    private double longitude;

    private PointF overlayPixelOffset;
    /**
     * Filled by getScaledOverlayPixelOffset on its first call and reused on every later call.
     */
    private PointF scaledOverlayPixelOffset = null;
    private PointF mapCornerOffset;
    /**
     * Filled by getScaledMapCornerOffset on its first call and reused on every later call.
     */
    private PointF scaledMapCornerOffset = null;

    private double rotationDegrees;
    private long mapPixelHeight;
    private long mapPixelWidth;
    private boolean geolocationEnabled;
    /**
     * Crop sizes are in the image's own pixels and default to the full map pixel size when the
     * JSON omits them.
     */
    private double cropHeight;
    private double cropWidth;
    private String name;
    private String filepath;
    private String mapId;

    protected MapConfig() {
    }

    /**
     * Copies field by field; the two PointF offsets are shared with mc rather than duplicated, and
     * the scaled caches start empty so they are recomputed from the copied values.
     */
    protected MapConfig(MapConfig mc) {
        initWithMapConfig(mc);
    }

    protected MapConfig initWithMapConfig(MapConfig mc) {
        setLatitude(mc.getLatitude());
        setLongitude(mc.getLongitude());
        setRotationDegrees(mc.getRotationDegrees());
        setPixelsPerMeter(mc.getPixelsPerMeter());
        setMapPixelWidth(mc.getMapPixelWidth());
        setMapPixelHeight(mc.getMapPixelHeight());
        setMapCornerOffset(mc.getMapCornerOffset());
        setOverlayPixelOffset(mc.getOverlayPixelOffset());
        setGeolocationEnabled(mc.isGeolocationEnabled());
        setCropWidth(mc.getCropWidth());
        setCropHeight(mc.getCropHeight());
        setName(mc.getName());
        setFilepath(mc.getFilepath());
        setMapId(mc.getMapId());
        return this;
    }

    protected MapConfig initWithJSONObject(JSONObject json, String mapId) {
        loadFromJSONObject(json, mapId);
        return this;
    }

    /**
     * Fields are set in order, so a missing or mistyped required key stops loading there, logs the
     * error and leaves that field and every later one unchanged; no exception reaches the caller.
     */
    protected void loadFromJSONObject(JSONObject json, String mapId) {
        try {
            setLatitude(json.getDouble(MAP_CONFIG_LATITUDE_KEY));
            setLongitude(json.getDouble(MAP_CONFIG_LONGITUDE_KEY));
            setRotationDegrees(json.getDouble(MAP_CONFIG_ROTATION_DEGREES_KEY));
            setPixelsPerMeter(json.getDouble(MAP_CONFIG_PIXELS_PER_METER_KEY));
            setMapPixelWidth(json.getLong(MAP_CONFIG_MAP_PIXEL_WIDTH_KEY));
            setMapPixelHeight(json.getLong(MAP_CONFIG_MAP_PIXEL_HEIGHT_KEY));

            setMapCornerOffset(new PointF(
                    (float) json.getDouble(MAP_CONFIG_MAP_CORNER_OFFSET_X_KEY),
                    (float) json.getDouble(MAP_CONFIG_MAP_CORNER_OFFSET_Y_KEY)));
            setOverlayPixelOffset(new PointF(
                    (float) json.getDouble(MAP_CONFIG_MAP_OVERLAY_PIXEL_OFFSET_X_KEY),
                    (float) json.getDouble(MAP_CONFIG_MAP_OVERLAY_PIXEL_OFFSET_Y_KEY)));

            setGeolocationEnabled(json.getBoolean(MAP_CONFIG_GEOLOCATION_ENABLED_KEY));
            // optDouble yields -1 when the key is absent or not numeric, so the width falls back
            // to the map pixel width; an explicit -1 falls back the same way.
            setCropWidth((json.optDouble(MAP_CONFIG_CROP_WIDTH, -1) != -1.0) ?
                    json.getDouble(MAP_CONFIG_CROP_WIDTH) : getMapPixelWidth());
            setCropHeight((json.optDouble(MAP_CONFIG_CROP_HEIGHT, -1) != -1.0) ?
                    json.getDouble(MAP_CONFIG_CROP_HEIGHT) : getMapPixelHeight());
            // A missing name or file path becomes an empty string via optString rather than
            // stopping the load.
            setName(json.optString(MAP_CONFIG_NAME));
            setFilepath(json.optString(MAP_CONFIG_FILE_PATH));
            setMapId(mapId);
        } catch (JSONException je) {
            Log.e(TAG, "Error loading MapConfig from JSON", je);
        }
    }

    /**
     * Rescales to 5 px/m: a crop width of 1200 at 20 px/m gives 1200 * 5 / 20 = 300, truncated
     * toward zero by the long cast.
     */
    protected long getScaledCropSizeWidth() {
        return (long) (getCropWidth() * getStandardPixelsPerMeter() / getPixelsPerMeter());
    }

    protected long getScaledCropSizeHeight() {
        return (long) (getCropHeight() * getStandardPixelsPerMeter() / getPixelsPerMeter());
    }

    /**
     * Same rescaling for the whole image, e.g. 2000 px at 40 px/m becomes 250.
     */
    protected long getScaledMapPixelWidth() {
        return (long) (getMapPixelWidth() * STANDARDIZED_PIXELS_PER_METER / getPixelsPerMeter());
    }

    protected long getScaledMapPixelHeight() {
        return (long) (getMapPixelHeight() * STANDARDIZED_PIXELS_PER_METER / getPixelsPerMeter());
    }

    /**
     * For an overlay offset of (80, 40) at 20 px/m the cached result is (20, 10).
     */
    public PointF getScaledOverlayPixelOffset() {
        if (this.scaledOverlayPixelOffset == null) {
            this.scaledOverlayPixelOffset = new PointF(
                    (float) (this.overlayPixelOffset.x * STANDARDIZED_PIXELS_PER_METER / this.pixelsPerMeter),
                    (float) (this.overlayPixelOffset.y * STANDARDIZED_PIXELS_PER_METER / this.pixelsPerMeter)
            );
        }
        return this.scaledOverlayPixelOffset;
    }

    /**
     * The scaled corner offset is the pixel origin used by both conversion directions below.
     */
    protected PointF getScaledMapCornerOffset() {
        if (this.scaledMapCornerOffset == null) {
            this.scaledMapCornerOffset = new PointF(
                    (float) (this.mapCornerOffset.x * STANDARDIZED_PIXELS_PER_METER / this.pixelsPerMeter),
                    (float) (this.mapCornerOffset.y * STANDARDIZED_PIXELS_PER_METER / this.pixelsPerMeter)
            );
        }
        return this.scaledMapCornerOffset;
    }

    /**
     * 0.0254 m per inch times 5 px/m gives 0.127 pixels per inch.
     */
    protected double getStandardizedPixelsPerInch() {
        return 0.0254 * getStandardPixelsPerMeter();
    }

    public double getStandardPixelsPerMeter() {
        return STANDARDIZED_PIXELS_PER_METER;
    }

    public double getLatitude() {
        return latitude;
    }

    protected void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    protected void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getRotationDegrees() {
        return rotationDegrees;
    }

    protected void setRotationDegrees(double rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public double getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    protected void setPixelsPerMeter(double pixelsPerMeter) {
        this.pixelsPerMeter = pixelsPerMeter;
    }

    public long getMapPixelWidth() {
        return mapPixelWidth;
    }

    protected void setMapPixelWidth(long mapPixelWidth) {
        this.mapPixelWidth = mapPixelWidth;
    }

    public long getMapPixelHeight() {
        return mapPixelHeight;
    }

    protected void setMapPixelHeight(long mapPixelHeight) {
        this.mapPixelHeight = mapPixelHeight;
    }

    public PointF getMapCornerOffset() {
        return mapCornerOffset;
    }

    protected void setMapCornerOffset(PointF mapCornerOffset) {
        this.mapCornerOffset = mapCornerOffset;
    }

    public PointF getOverlayPixelOffset() {
        return overlayPixelOffset;
    }

    protected void setOverlayPixelOffset(PointF overlayPixelOffset) {
        this.overlayPixelOffset = overlayPixelOffset;
    }

    public boolean isGeolocationEnabled() {
        return geolocationEnabled;
    }

    protected void setGeolocationEnabled(boolean geolocationEnabled) {
        this.geolocationEnabled = geolocationEnabled;
    }

    public double getCropWidth() {
        return cropWidth;
    }

    protected void setCropWidth(double cropWidth) {
        this.cropWidth = cropWidth;
    }

    public double getCropHeight() {
        return cropHeight;
    }

    protected void setCropHeight(double cropHeight) {
        this.cropHeight = cropHeight;
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    /**
     * Appends the extension after the last dot of the file path to the map id, so id abc with path
     * maps/floor.v2.png gives abc.png.
     */
    public String getFullMapFilename() {
        String extension = getFilepath().substring(getFilepath().lastIndexOf("."));
        return getMapId() + extension;
    }

    /**
     * Same result as getFullMapFilename, except that a null file path is logged and returns null
     * instead of throwing.
     */
    public String getNewFilepath() {
        try {
            String extension = getFilepath().substring(getFilepath().lastIndexOf("."));
            return getMapId() + extension;
        } catch (NullPointerException e) {
            Log.e(TAG, "getFilepath == null");
            return null;
        }
    }

    public String getFilepath() {
        return filepath;
    }

    protected void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getMapId() {
        return mapId;
    }

    @SuppressWarnings("WeakerAccess")
    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    /**
     * With scaled corner (100, 200) and pixel (150, 150): relative (50, -50), then meters (10,
     * 10), y negated because pixel y grows downward while meter y grows toward higher latitude.
     */
    public LatLng getCoordinateFromPixelPoint(PointF pixelPoint) {
        PointF mapCornerOffset = getScaledMapCornerOffset();
        PointF relativePixelCoords = new PointF(pixelPoint.x - mapCornerOffset.x, pixelPoint.y - mapCornerOffset.y);
        PointF mapFrameCoords = new PointF(
                (float) (relativePixelCoords.x / getStandardPixelsPerMeter()),
                (float) -(relativePixelCoords.y / getStandardPixelsPerMeter())
        );

        return getCoordinateFromMeterPoint(mapFrameCoords);
    }

    public LatLng getCoordinateFromMeterPoint(PointF meterPoint) {
        // Rotating by the negative map angle undoes the rotation getMapLocation applies, turning
        // map-frame meters into east/north meters.
        PointF globalFrameCoords = getRotatedPoint(meterPoint, -Math.toRadians(getRotationDegrees()));

        // Both degree lengths are taken at the anchor latitude only; at the equator 10 m north
        // adds about 10 / 110574 degrees of latitude.
        double deltaXDegrees = globalFrameCoords.x / getLongitudinalLength(latitude);
        double deltaYDegrees = globalFrameCoords.y / getLatitudinalLength(latitude);

        return new LatLng(latitude + deltaYDegrees, longitude + deltaXDegrees);
    }

    /**
     * Inverse of getCoordinateFromPixelPoint: degree differences from the anchor become meters,
     * are rotated by the map angle, scaled to 5 px/m, y-flipped and shifted by the scaled corner
     * offset.
     */
    public MapLocation getMapLocation(LatLng coordinate) {
        double deltaXDegrees = coordinate.longitude - longitude;
        double deltaYDegrees = coordinate.latitude - latitude;

        double deltaXMeters = deltaXDegrees * getLongitudinalLength(latitude);
        double deltaYMeters = deltaYDegrees * getLatitudinalLength(latitude);

        PointF mapFrameCoords = getRotatedPoint(new PointF((float) deltaXMeters, (float) deltaYMeters), Math.toRadians(getRotationDegrees()));
        PointF relativePixelCoords = new PointF(
                (float) (mapFrameCoords.x * getStandardPixelsPerMeter()),
                (float) -(mapFrameCoords.y * getStandardPixelsPerMeter())
        );
        PointF mapCornerOffset = getScaledMapCornerOffset();
        PointF absolutePixelCoords = new PointF(
                mapCornerOffset.x + relativePixelCoords.x,
                mapCornerOffset.y + relativePixelCoords.y
        );

        MapLocation mapLocation = new MapLocation(null);
        mapLocation.setPixelCoords(absolutePixelCoords);
        mapLocation.setMap(this);
        return mapLocation;
    }

    /**
     * Meters per degree of longitude on the ellipsoid, using the reduced latitude atan((b/a)·tan
     * φ); at 0° this is about 111319.5 m and it shrinks toward zero at the poles.
     */
    public double getLongitudinalLength(double latitude) {
        final double equatorialRadius = 6378137;
        final double polarRadius = 6356752.3142;
        // degrees to radians
        double lat = 0.017453292519943295 * latitude;
        double longitudinalLength = 0.017453292519943295 * (Math.cos(Math.atan((polarRadius / equatorialRadius) * Math.tan(lat))) * equatorialRadius);

        return longitudinalLength;
    }

    public double getLatitudinalLength(double latitude) {
        // degrees to radians
        double lat = 0.017453292519943295 * latitude;
        // Meters per degree of latitude from a cosine series; at 0° it gives 111132.954 - 559.822
        // + 1.175 = 110574.307 m.
        double latitudinalLength = 111132.954 - 559.822 * Math.cos(2 * lat) + 1.175 * Math.cos(4 * lat);

        return latitudinalLength;
    }

    /**
     * Rotates clockwise by theta in a y-up frame, so (1, 0) at 90° becomes (0, -1); applying
     * -theta afterwards restores the point.
     */
    public PointF getRotatedPoint(PointF point, double theta) {
        float rotatedX = (float) (point.x * Math.cos(theta) + point.y * Math.sin(theta));
        float rotatedY = (float) (-1f * point.x * Math.sin(theta) + point.y * Math.cos(theta));

        return new PointF(rotatedX, rotatedY);
    }
}
