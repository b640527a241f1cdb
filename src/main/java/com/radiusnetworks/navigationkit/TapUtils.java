/*
 * Geometry helpers for map taps: converting a tap into overlay meters, testing whether a point
 * lies inside a polygon, and rotating a point about the origin; they share no state.
 */
package com.radiusnetworks.navigationkit;

import android.graphics.PointF;

public class TapUtils {
    private static final String TAG = "TapUtils";

    /**
     * Subtracts the scaled overlay offset, then divides both axes by the same pixels-per-meter
     * scale; e.g. tap (110, 60), offset (10, 10), 20 px/m gives (5, 2.5).
     */
    protected PointF convertTapToMeters(PointF tapCoordinates, MapConfig mapConfig) {
        PointF offsetTap = new PointF(tapCoordinates.x - mapConfig.getScaledOverlayPixelOffset().x, tapCoordinates.y - mapConfig.getScaledOverlayPixelOffset().y);
        PointF tapPointInMeters = new PointF((float) (offsetTap.x / mapConfig.getStandardPixelsPerMeter()), (float) (offsetTap.y / mapConfig.getStandardPixelsPerMeter()));
        mapConfig.getScaledOverlayPixelOffset();
        return tapPointInMeters;
    }

    // Ray-casting test: toggles on every polygon edge crossed by a horizontal ray from the point.
    protected boolean pathContainsPoint(PointF[] polygon, PointF testPoint) {
        boolean result = false;
        // j trails i, so the first edge checked closes the last vertex back to the first; an empty
        // array returns false.
        int j = polygon.length - 1;
        for (int i = 0; i < polygon.length; i++) {
            if ((polygon[i].y > testPoint.y) != (polygon[j].y > testPoint.y) && testPoint.x < (((polygon[j].x - polygon[i].x) * (testPoint.y - polygon[i].y)) / (polygon[j].y - polygon[i].y)) + polygon[i].x) {
                result = !result;
            }
            j = i;
        }
        return result;
    }

    public PointF rotateCoordinateWithRotation(PointF preRotatedPoint, double angleInDegrees) {
        PointF postRotatedCoordinates = new PointF();
        // Converts degrees to radians; at 90 degrees the point (1, 0) maps to (0, -1).
        double angleInRadians = 0.017453292519943295d * angleInDegrees;
        postRotatedCoordinates.x = (float) ((Math.cos(angleInRadians) * preRotatedPoint.x) + (Math.sin(angleInRadians) * preRotatedPoint.y));
        postRotatedCoordinates.y = (float) ((Math.sin(angleInRadians) * (-1.0f) * preRotatedPoint.x) + (Math.cos(angleInRadians) * preRotatedPoint.y));
        return postRotatedCoordinates;
    }
}
