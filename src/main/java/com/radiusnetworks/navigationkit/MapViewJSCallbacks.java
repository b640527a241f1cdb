package com.radiusnetworks.navigationkit;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * A class to be used as a bridge between WebVew JavaScript and native code. All public methods of
 * this class can be called by the MapView's JavaScript code.
 */
class MapViewJSCallbacks {
    final String TAG = "MapViewJSCallbacks";
    MapView mMapView;
    MapConfig mMap;
    TapUtils mTapUtils;
    Activity mActivity;

    protected MapViewJSCallbacks(Context context) {
        Log.d(TAG, "TESTING");
    }

    protected MapViewJSCallbacks(MapView mapView, MapConfig map) {
        mMapView = mapView;
        mMap = map;
        mTapUtils = new TapUtils();
    }

    /**
     * Handles tap events from the MapView.
     *
     * @param touchPixelCoords map x and y pixel coordinates as a comma-separated string
     */
    @JavascriptInterface
    public void userTapEvent(String touchPixelCoords)  {
        // The page calls this on a WebView background thread, so the callback is moved to the UI
        // thread. It expects "x,y" as integers; a decimal or missing part throws
        // NumberFormatException. The view's context must be an Activity.
        Log.d(TAG, "user tapped (" + touchPixelCoords + ").");

        // format coordinates
        String[] coordsToParse = touchPixelCoords.split(",");

        // tap coordinates are in pixels
        // x: number of pixels from the left
        // y: number of pixels from the top
        final PointF tapPoint = new PointF(Integer.parseInt(coordsToParse[0]), Integer.parseInt(coordsToParse[1]));
        // Converted with the map captured when this bridge was built.
        final PointF tapPointInMeters = mTapUtils.convertTapToMeters(tapPoint, mMap);
        ((Activity) mMapView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMapView.notifyTapped(tapPointInMeters.x, tapPointInMeters.y);
            }
        });
    }
}
