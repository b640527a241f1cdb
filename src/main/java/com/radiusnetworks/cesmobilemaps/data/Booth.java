package com.radiusnetworks.cesmobilemaps.data;

import android.database.Cursor;
import android.graphics.PointF;

import com.radiusnetworks.navigationkit.LatLng;
import com.radiusnetworks.navigationkit.MapConfig;
import com.radiusnetworks.navigationkit.MapPolygon;

import java.util.Locale;

/**
 * One row of the booth table. Geometry is stored as text: startXY is "x,y" and points is
 * "x,y|x,y|..." in inches. Rotation is stored as degrees.
 */
public class Booth {

    public static final String TABLE_NAME = "booth";

    // table columns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_HALL_ID = "hall_id";
    public static final String COLUMN_BOOTH_ID = "booth_id";
    public static final String COLUMN_START_XY = "startXY";
    public static final String COLUMN_POINTS = "points";
    public static final String COLUMN_ROTATE = "rotate";
    public static final String COLUMN_OBJECT_TYPE = "object_type";

    /**
     * Tables upgraded with this statement get object_type as nullable text. Rows from an upgraded
     * table can therefore return null from getObjectType.
     */
    public static final String ADD_OBJECT_TYPE_SQL = "alter table " + TABLE_NAME + " "
        + "add column " + COLUMN_OBJECT_TYPE + " text;";

    public static final String CREATE_SQL = "create table " + TABLE_NAME + "(" +
            COLUMN_ID + " integer primary key, " +
            COLUMN_HALL_ID + " text not null, " +
            COLUMN_BOOTH_ID + " text not null, " +
            COLUMN_START_XY + " text not null, " +
            COLUMN_POINTS + " text not null, " +
            COLUMN_ROTATE + " text not null, " +
            COLUMN_OBJECT_TYPE + " text not null " +
        ");";

    public static final String CREATE_OBJECT_TYPE_INDEX_SQL = "create index if not exists " +
            TABLE_NAME + "_" + COLUMN_OBJECT_TYPE + "_idx " +
            "on " + TABLE_NAME + " (" + COLUMN_OBJECT_TYPE + ");";

    /**
     * Order matches the INSERT_COLUMN_* bind indexes below. Keep the two in step.
     */
    public static final String[] COLUMNS = { COLUMN_ID, COLUMN_HALL_ID, COLUMN_BOOTH_ID, COLUMN_START_XY, COLUMN_POINTS, COLUMN_ROTATE, COLUMN_OBJECT_TYPE };

    // insert statement indexes

    public static final int INSERT_COLUMN_ID = 1;
    public static final int INSERT_COLUMN_HALL_ID = 2;
    public static final int INSERT_COLUMN_BOOTH_ID = 3;
    public static final int INSERT_COLUMN_START_XY = 4;
    public static final int INSERT_COLUMN_POINTS = 5;
    public static final int INSERT_COLUMN_ROTATE = 6;
    public static final int INSERT_COLUMN_OBJECT_TYPE = 7;

    /**
     * Bind indexes are 1-based and follow this column order. Reordering the columns here without
     * the constants shifts every bound value.
     */
    public static final String INSERT_SQL = "insert into " + TABLE_NAME + "(" + COLUMN_ID + ", " + COLUMN_HALL_ID + ", " + COLUMN_BOOTH_ID + ", " + COLUMN_START_XY + ", " + COLUMN_POINTS + ", " + COLUMN_ROTATE + ", " + COLUMN_OBJECT_TYPE + ")  values (?, ?, ?, ?, ?, ?, ?);";

    // get from database on instantiation
    private String mHallId;
    private String mBoothId;
    private String mStartXY;
    private String mPoints;
    private String mRotate;
    private String mObjectType;

    /**
     * Lazy caches with separate flags, because 0.0 is a valid rotation and cannot mark "not
     * computed".
     */
    private double mRotateRadians;
    private boolean mRotateRadiansInitialized = false;
    private double mRotateDegrees;
    private boolean mRotateDegreesInitialized = false;

    public static final float METERS_PER_INCH = 0.0254f;
    
    /**
     * The cursor must be on a row and must include every column named here. Only the id column is
     * not read.
     */
    public Booth(Cursor cursor) {
        this.mHallId = cursor.getString(cursor.getColumnIndex(COLUMN_HALL_ID));
        this.mBoothId = cursor.getString(cursor.getColumnIndex(COLUMN_BOOTH_ID));
        this.mStartXY = cursor.getString(cursor.getColumnIndex(COLUMN_START_XY));
        this.mPoints = cursor.getString(cursor.getColumnIndex(COLUMN_POINTS));
        this.mRotate = cursor.getString(cursor.getColumnIndex(COLUMN_ROTATE));
        this.mObjectType = cursor.getString(cursor.getColumnIndex(COLUMN_OBJECT_TYPE));
    }

    public String getHallId() {
        return mHallId;
    }

    public String getBoothId() {
        return mBoothId;
    }

    public String getStartXY() {
        return mStartXY;
    }

    private PointF getStartXYPoint() {
        return pointFromCoordinate(mStartXY);
    }

    public String getPoints() {
        return mPoints;
    }

    public String getRotate() {
        return mRotate;
    }

    public double getRotateRadians() {
        // Converts the cached degrees once. Example: 90 gives pi/2, about 1.5708.
        if (mRotateRadiansInitialized == false) {
            mRotateRadians = getRotateDegrees() * (Math.PI / 180.0);
            mRotateRadiansInitialized = true;
        }
        return mRotateRadians;
    }

    public double getRotateDegrees() {
        if (mRotateDegreesInitialized == false) {
            // Throws if rotate is null or not numeric. The flag stays false, so the next call
            // parses again.
            mRotateDegrees = Double.parseDouble(mRotate);
            mRotateDegreesInitialized = true;
        }
        return mRotateDegrees;
    }

    /**
     * With theta = -r, this gives x' = x cos r - y sin r and y' = x sin r + y cos r. That is a
     * rotation about the origin, which is the booth start point. Example: r = 90 degrees turns
     * (1,0) into (0,1).
     */
    public PointF getRotatedPoint(PointF point) {
        double theta = -getRotateRadians();
        float newX = (float) (point.x * Math.cos(theta) + point.y * Math.sin(theta));
        float newY = (float)(-1f * point.x * Math.sin(theta) + point.y * Math.cos(theta));
        return new PointF(newX, newY);
    }

    /**
     * Example: 100 inches * 0.0254 = 2.54 m, and at 10 px/m that is 25.4 px.
     */
    public PointF getPointInPixels(PointF pointInInches, double standardPixelsPerMeter){
        return new PointF((float)(pointInInches.x * METERS_PER_INCH * standardPixelsPerMeter), (float)(pointInInches.y * METERS_PER_INCH * standardPixelsPerMeter));
    }

    public String getObjectType(){
        return mObjectType;
    }

    /**
     * Rotation must come before the start offset, because booth points are relative to the start
     * point. Empty or malformed point strings throw during parsing. The output keeps the input
     * order.
     */
    protected PointF[] getPolygonPoints(MapConfig mapConfig) {
        String[] pointStrings = getPoints().split("\\|");

        PointF[] points = new PointF[pointStrings.length];

        // Here, we compute the points of the booth on the map:
        //   * booth.getPoints returns the booth points in inches, as floats, relative to the start point
        //   * rotate those points by the booth's rotation
        //   * take those points, and offset them by the start point (booth.getStartXY).
        //   * then take each of those points, and convert them from inches to pixels at the current base resolution
        //   * then take each of those points, and offset them using the map's scaled overlay offset
        int point = 0;

        PointF mapStartXY = getStartXYPoint();
        PointF mapRenderingOffset = mapConfig.getScaledOverlayPixelOffset();


        for (String pointString : pointStrings) {
            PointF boothPoint = pointFromCoordinate(pointString);

            // step one - rotate each booth corner for the map's perspective
            PointF mapPointInInches = getRotatedPoint(boothPoint);

            // step two - offset each booth corner for its x,y on the map
            mapPointInInches.offset(mapStartXY.x, mapStartXY.y);

            // step three - convert to pixels at 1x
            PointF mapPointInPixels = getPointInPixels(mapPointInInches, mapConfig.getStandardPixelsPerMeter());

            // step four - offset each booth corner by the map's scaled overlay offset
            mapPointInPixels.offset(mapRenderingOffset.x, mapRenderingOffset.y);

            points[point++] = mapPointInPixels;
        }

        return points;
    }

    protected String getPolygonPointsString(MapConfig mapConfig) {
        PointF[] points = getPolygonPoints(mapConfig);

        StringBuilder pointString = new StringBuilder();
        for (PointF point : points) {
            // Each point becomes "x,y " with six decimals, e.g. "12.500000,3.000000 ". The string
            // ends with a space.
            pointString.append(String.format(Locale.US, "%f,%f ", point.x, point.y));
        }

        return pointString.toString();
    }

    public MapPolygon getPolygon(MapConfig mapConfig) {
        MapPolygon polygon = new MapPolygon();

        polygon.setPointsString(getPolygonPointsString(mapConfig));

        double rotateDegrees = getRotateDegrees();
        // Rotated text and the smaller font are applied only to rotated booths. Unrotated booths
        // keep the polygon's default text style.
        if (rotateDegrees != 0.0d) {
            polygon.setTextRotation(rotateDegrees);
            polygon.setTextStyle("font-size: 4pt;");
        }

        return polygon;
    }

    /**
     * Expects "x,y". Parts after the second are ignored, and a missing y throws.
     */
    private PointF pointFromCoordinate(String coordinate) {
        String[] xy = coordinate.split(",");

        return new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
    }

    /**
     * Returns the midpoint of the bounding box, not the area centroid. Example: corners (10,20),
     * (30,20), (30,60), (10,60) give (20,40).
     */
    public PointF getPixelCenterForMap(MapConfig mapConfig) {
        PointF[] points = getPolygonPoints(mapConfig);

        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = 0.0f;
        float maxY = 0.0f;

        for (PointF point : points) {
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }

        return new PointF((maxX + minX) / 2, (maxY + minY) / 2);
    }

    public LatLng getCenterForMap(MapConfig mapConfig) {
        PointF pixelPoint = getPixelCenterForMap(mapConfig);

        return mapConfig.getCoordinateFromPixelPoint(pixelPoint);
    }

    /**
     * Same first two steps as getPolygonPoints, but the result stays in inches so touch points in
     * inches can be compared directly.
     */
    protected PointF[] getBoothPointsInches() {
        String[] pointStrings = getPoints().split("\\|");

        PointF[] points = new PointF[pointStrings.length];

        // Here, we compute the points of the booth on the map:
        //   * booth.getPoints returns the booth points in inches, as floats, relative to the start point
        //   * rotate those points by the booth's rotation
        //   * take those points, and offset them by the start point (booth.getStartXY).
        int point = 0;

        PointF mapStartXY = getStartXYPoint();

        for (String pointString : pointStrings) {
            PointF boothPoint = pointFromCoordinate(pointString);

            // step one - rotate each booth corner for the map's perspective
            PointF mapPointInInches = getRotatedPoint(boothPoint);

            // step two - offset each booth corner for its x,y on the map
            mapPointInInches.offset(mapStartXY.x, mapStartXY.y);

            points[point++] = mapPointInInches;
        }

        return points;
    }


    /**
     * A null touch point returns false without parsing the booth geometry.
     */
    public boolean containsPointInInches(PointF touchPointInInches) {
        boolean isIn = false;
        if (null != touchPointInInches) {
            PointF[] booth = getBoothPointsInches();
            isIn = pathContainsPoint(booth, touchPointInInches);
        }
        return isIn;
    }

    /**
     * Even-odd ray casting: each edge crossed to the right of the point toggles the result. An
     * empty path returns false. Points exactly on an edge may land on either side.
     */
    protected boolean pathContainsPoint(PointF[] path, PointF touchPixelCoords) {
        boolean isIn = false;

        // j trails i and starts at the last vertex, so the closing edge is included. The path need
        // not repeat its first point.
        for (int i = 0, j = path.length - 1; i < path.length; j = i++) {
            // if both ends of the edge lie on the same side of the touch point's y coordinate,
            // the edge cannot cross the horizontal ray from the touch point

            boolean pointsOnSameSide = ((path[i].y > touchPixelCoords.y) == (path[j].y > touchPixelCoords.y));
            if (!pointsOnSameSide) {
                // the edge spans the touch point's y coordinate; toggle if the crossing lies to the right of the touch point
                if (touchPixelCoords.x < ((path[j].x - path[i].x) * (touchPixelCoords.y - path[i].y) / (path[j].y - path[i].y) + path[i].x)) {
                    isIn = !isIn;
                }
            }
        }

        return isIn;
    }
}
