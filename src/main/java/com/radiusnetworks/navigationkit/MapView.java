/*
 * Shows an indoor map as a local HTML page inside a WebView and drives it by loading javascript:
 * URLs. loadMap polls every 100 ms on a Handler until the UpdateManager reports the map ready and
 * the MapConfigRepo is not updating. Only then does setUpUI call addWebView, which loads map.html
 * with the map size, crop size, file and dot position as query parameters. While the view is
 * attached, NavigationKitManager location callbacks move or hide the dot. Accelerometer and
 * magnetometer readings, corrected by declination taken from GPS fixes, update the heading
 * indicator. Results go to the MapViewNotifier as onLoaded, onTapped and onLoadFail.
 */
package com.radiusnetworks.navigationkit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Date;
import java.util.Locale;

/**
 * The view for an indoor map.
 */
public class MapView extends WebView implements NavigationKitLocationNotifier, SensorEventListener, LocationListener {

    /**
     * Static, so it is shared by every MapView; set true in onAttachedToWindow and false in
     * onDetachedFromWindow.
     */
    public static boolean isAttachedToWindow = false;

    private static final String TAG = "MapView";
    private NavigationKitManager mNavigationKitManager = null;
    private MapConfig mMap = null;
    /**
     * Non-null only while a load is polling for map readiness; it is cleared just before setUpUI
     * runs.
     */
    Runnable loadingRunnable = null;
    /**
     * Static flag, true from a loadMap call until its setUpUI starts; other classes read it
     * through isWaitingForMapLoad().
     */
    private static boolean isWaitingForMapLoad = false;
    private MapViewNotifier mMapViewNotifier;
    private Context mContext;
    private View mRootView;
    /**
     * Time the dot was last placed on the shown map; didUpdateMapLocation hides the dot once null
     * locations have run past 10 s after this.
     */
    private Date mLastTrackingUpdate;
    Handler loadingHandler = new Handler();

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;
    /**
     * Last accuracy from onAccuracyChanged; it starts at 0 (SENSOR_STATUS_UNRELIABLE), so no
     * heading is computed until a callback reports low, medium or high.
     */
    private int mSensorStatus;
    private LocationManager mLocationManager;
    /**
     * Stays null until the first GPS fix; until then the heading is magnetic, with no declination
     * correction.
     */
    private GeomagneticField mGeomagneticField;
    /**
     * Latest raw sensor arrays, filled by separate callbacks; a heading needs both to be non-null.
     */
    private float[] mGravity = null;
    private float[] mGeomagnetic = null;
    /**
     * Heading in degrees, normalized to the range [0, 360) in onSensorChanged.
     */
    private float mHeading;

    private MapConfigRepo mMapConfigRepo;

    /**
     * Constructs a MapView.
     *
     * @param context the current context
     */
    public MapView(Context context) {
        super(context);
        mContext = context;

        // Manager and repo are shared singletons, so several MapViews see the same location and
        // update state.
        mNavigationKitManager = NavigationKitManager.getInstanceForApplication(mContext);
        mMapConfigRepo = MapConfigRepo.getInstance(mContext);

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // Sensors are only looked up here; listeners are registered in onAttachedToWindow and
        // removed on detach.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mLocationManager =
                (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Loads a map, displaying a progress dialog until done loading.
     *
     * @param selectedMap the map configuration for the map to display
     */
    public void loadMap(final MapConfig selectedMap)  {
        // Kept so setUpUI can look up the optional move button in the enclosing layout.
        mRootView = (View) MapView.this.getRootView();
        mMap = selectedMap;
        // Set before the early return, so a second call made while polling still reports waiting
        // and swaps the map that the pending load will show.
        isWaitingForMapLoad = true;
        // A load that is still waiting picks up the new mMap when it completes.
        if (loadingRunnable != null) return;

        final UpdateManager updateManager = UpdateManager.getInstance(mContext);

        // Both conditions must hold; a map that is ready while the repo is still updating is still
        // waited on.
        if (updateManager.mapReady() && !mMapConfigRepo.isUpdating()) {
            Log.d(TAG, "file manager is loaded. setting up MapView");
            isWaitingForMapLoad = false;
            setUpUI();
        } else {
            Log.d(TAG, "file manager is updating, displaying ProgressDialog and waiting");
            // Not cancelable; only the polling runnable dismisses it once the map is ready.
            final ProgressDialog mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(getResources().getString(R.string.dialog_message_updating_maps));
            mDialog.setCancelable(false);
            mDialog.show();

            // Reposts itself every 100 ms until ready; for example, if readiness arrives after 350
            // ms, the fourth run at 400 ms sets up the UI.
            loadingRunnable = new Runnable() {
                public void run() {
                    if (updateManager.mapReady() && !mMapConfigRepo.isUpdating()) {
                        Log.d(TAG, "done updating");
                        mDialog.dismiss();
                        isWaitingForMapLoad = false;
                        // Cleared before setUpUI so that a later loadMap starts a new poll instead
                        // of returning early.
                        loadingRunnable = null;
                        setUpUI();
                    } else {
                        waitWhileIsUpdating();
                    }
                }
            };
            // The first readiness check runs 100 ms from now, not immediately.
            waitWhileIsUpdating();
        }
    }

    /**
     * Set a notifier that is notified of events on a MapView.
     * @param mapViewNotifier the notifier
     */
    public void setMapViewNotifier(MapViewNotifier mapViewNotifier) {
        mMapViewNotifier = mapViewNotifier;
    }

    public static boolean isWaitingForMapLoad() {
        return isWaitingForMapLoad;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Location updates reach didUpdateMapLocation only while the view is attached.
        mNavigationKitManager.addNavigationKitLocationListener(this);
        startMonitoringLocation();
        startMonitoringHeading();
        isAttachedToWindow = true;
        // Detaching removed the pending callback, so polling is restarted here with a fresh 100 ms
        // delay.
        if (loadingRunnable != null) {
            loadingHandler.removeCallbacks(loadingRunnable);
            waitWhileIsUpdating();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mNavigationKitManager.removeNavigationKitLocationListener(this);
        stopMonitoringLocation();
        stopMonitoringHeading();
        isAttachedToWindow = false;
        // Stops polling while detached; loadingRunnable stays non-null, so reattaching resumes it.
        loadingHandler.removeCallbacks(loadingRunnable);

        // GPS updates also stop here and start again only when the window regains focus.
        mNavigationKitManager.stopGeolocationUpdates();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Ties GPS updates to window focus: started on gain, stopped on loss.
        if (hasWindowFocus) {
            Log.d(TAG, "starting gps updates");
            mNavigationKitManager.startGeolocationUpdates();
        } else {
            Log.d(TAG, "stopping gps updates");
            mNavigationKitManager.stopGeolocationUpdates();
        }
    }

    /**
     * When device location changes, update javascript with new location
     */
    @Override
    public void didUpdateMapLocation(MapLocation newMapLocation) {
        if (this == null) {
            return;
        }

        Date currentTime = new Date();
        // Requires loadMap to have set mMap before location updates arrive.
        MapConfig currentMap = mMap;
        String currentMapId = currentMap.getMapId();
        MapLocation currentMapLocation = newMapLocation;

        // There are three cases: a location on the shown map moves the dot with animation and
        // refreshes the timestamp; a location on another map hides the dot; a null location hides
        // the dot only after a timeout.
        if (currentMapLocation != null) {
            if (currentMapLocation.getMapId().equals(currentMapId)) {
                setDotPosition((int) currentMapLocation.getPixelCoords().x,
                        (int) currentMapLocation.getPixelCoords().y,
                        currentMapLocation.getUncertaintyRadiusPixels(), true);
                mLastTrackingUpdate = currentTime;
            } else {
                hideDot();
            }
        }
        // Once we hit 10 seconds of unknown locations, the dot is hidden
        else if (mLastTrackingUpdate != null && Math.abs(mLastTrackingUpdate.getTime() - currentTime.getTime()) > 10000) {
            // Reached only when more than 10000 ms have passed since the last placement; for
            // example, a last placement at t=0 and a null at t=10001 hides the dot, but a null at
            // t=10000 does not.
            Log.d(TAG, "We have not gotten a new user location for a long time.  Hiding dot.");
            hideDot();
        }

    }

    @Override
    public void didUpdateMapConfig() {
    }

    /**
     * Called on the UI thread by the JavaScript bridge with tap coordinates already converted to
     * meters; a notifier must be set.
     */
    protected void notifyTapped(final double x, final double y) {
        mMapViewNotifier.onTapped(x, y);
    }

    /**
     * Updates the dot position on the map
     *
     * @param    x    x coordinate of dot
     * @param   y   y coordinate of dot
     * @param   uncertaintyRadius    uncertainty radius around dot
     */
    private void setDotPositionAutomatic(int x, int y, long uncertaintyRadius) {
        // Numbers are concatenated straight into the call; this variant is used when the user
        // presses the move button.
        loadUrl("javascript:setDotPositionAutomatic(" + x + "," + y + "," + uncertaintyRadius + ")");
    }

    /**
     * Updates the dot position on the map
     *
     * @param x             x coordinate of dot
     * @param y             y coordinate of dot
     * @param uncertaintyRadius uncertainty radius around dot
     * @param animated      enable or disable animation
     */
    private void setDotPosition(int x, int y, long uncertaintyRadius, boolean animated) {
        // didUpdateMapLocation always passes animated as true.
        loadUrl("javascript:setDotPosition(" + x + "," + y + "," + uncertaintyRadius + "," + animated + ")");
    }

    private void hideDot() {
        loadUrl("javascript:hideDot()");
    }

    /**
     * Configures the web view and loads the map page
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void addWebView() {
        // enable JavaScript
        super.getSettings().setJavaScriptEnabled(true);
        //allow pinch to zooming
        super.getSettings().setBuiltInZoomControls(true);
        // Zoom is enabled but the on-screen zoom buttons are hidden, leaving pinch zoom.
        super.getSettings().setSupportZoom(true);
        super.getSettings().setDisplayZoomControls(false);
        super.getSettings().setUseWideViewPort(true);


        // Remote WebView debugging needs API 19 and is turned on only for debuggable app builds.
        if(android.os.Build.VERSION.SDK_INT>=19
                && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
            super.setWebContentsDebuggingEnabled(true);
        }
        super.setBackgroundColor(getResources().getColor(R.color.grid_background));

        // attach java scripting object
        super.addJavascriptInterface(new MapViewJSCallbacks(MapView.this, mMap), "Android");

        // With no map or file path, nothing loads and the notifier receives onLoadFail instead, so
        // a notifier must be set before loading.
        if (mMap != null && mMap.getFilepath() != null) {
            Log.d(TAG, "displaying map : " + mMap.getMapId() + " " + mMap.getName());

            // Null when there is no current location or it is on another map; the dot-x, dot-y and
            // uncertainty-radius parameters are then sent empty.
            MapLocation mapLocation = getCurrentLocationMapCoordinate();
            String dotXCoord = "";
            String dotYCoord = "";
            String uncertaintyRadius = "";
            if(mapLocation != null){
                dotXCoord = String.format(String.valueOf(mapLocation.getPixelCoords().x));
                dotYCoord = String.format(String.valueOf(mapLocation.getPixelCoords().y));
                uncertaintyRadius = String.format(String.valueOf(mapLocation.getUncertaintyRadiusPixels()));
            }

            // Page and map files are read from the maps folder in MapsFileManager.filesDir; every
            // map parameter travels in the query string.
            super.loadUrl("file://" + MapsFileManager.getInstance(mContext).filesDir + "/maps/map.html?" +
                    "dot-x=" + dotXCoord +
                    "&dot-y=" + dotYCoord +
                    "&map-width=" + mMap.getScaledMapPixelWidth() +
                    "&map-height=" + mMap.getScaledMapPixelHeight() +
                    "&crop-width=" + mMap.getScaledCropSizeWidth() +
                    "&crop-height=" + mMap.getScaledCropSizeHeight() +
                    "&map-file=" + mMap.getNewFilepath() +
                    "&uncertainty-radius=" + uncertaintyRadius
            );
        } else {
            Log.e(TAG, "can't display map: " + mMap);
            mMapViewNotifier.onLoadFail(new Exception("Map not found"));
        }
    }


    private void waitWhileIsUpdating() {
        // The Handler was created on the constructing thread, so each check runs on that thread's
        // looper after 100 ms.
        loadingHandler.postDelayed(loadingRunnable, 100);
    }

    /**
     * Sets up the web view and listeners
     */
    private void setUpUI() {
        // addWebView runs first; if it reported a failure, the return below skips the button
        // listener and the loading dialog.
        addWebView();
        if (mMap == null || mMap.getFilepath() == null) return; // not loading: no progress dialog

        // The move button is optional; layouts without it get no listener.
        if(mRootView.findViewById(R.id.move_button) != null) {

            mRootView.findViewById(R.id.move_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrerequisiteUtils prerequisiteUtils = new PrerequisiteUtils(mContext);
                    // The click does nothing unless the prerequisite check passes.
                    if (prerequisiteUtils.checkJellyBean()) {
                        boolean areBluetoothErrors = prerequisiteUtils.checkBluetooth() && prerequisiteUtils.checkNexusMotoErrors();

                        // Read at click time, so it reflects the latest location rather than the
                        // one present when the map loaded.
                        final MapLocation currentMapLocation = mNavigationKitManager.getCurrentMapLocation();
                        MapConfig map = mMap;
                        String selectedMapId = map.getMapId();

                        if (currentMapLocation != null) {
                            String currentMapId = currentMapLocation.getMapId();

                            // On the same map, the dot is placed; on a different map, a dialog
                            // offers to load that map; with no location, the dot is hidden and a
                            // toast is shown.
                            if (currentMapId.equals(selectedMapId)) {
                                setDotPositionAutomatic((int) currentMapLocation.getPixelCoords().x,
                                        (int) currentMapLocation.getPixelCoords().y,
                                        currentMapLocation.getUncertaintyRadiusPixels());
                            } else {
                                new AlertDialog.Builder(mContext)
                                        .setTitle(getResources().getString(R.string.dialog_title_current_location_selected))
                                        .setMessage(getResources().getString(R.string.dialog_message_current_location_selected_1) + currentMapLocation.getMap().getName() + getResources().getString(R.string.dialog_message_current_location_selected_2) + mNavigationKitManager.findMapName(mMap.getMapId()))
                                        .setPositiveButton(
                                                getResources().getString(R.string.button_title_current_location_selected_show_map),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Log.d(TAG, "Show proper map");
                                                        // Loads the map the user is on through the same
                                                        // path, including the readiness polling.
                                                        loadMap(currentMapLocation.getMap());
                                                    }
                                                })
                                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // do nothing
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            hideDot();
                            CharSequence text = getResources().getString(R.string.toast_no_current_location);
                            int duration = Toast.LENGTH_LONG;

                            Toast toast = Toast.makeText(mContext, text, duration);
                            toast.show();
                        }
                    }
                }
            });
        }

        // Shown while the page loads and dismissed in onPageFinished.
        final ProgressDialog progress = new ProgressDialog(mContext);
        progress.setTitle(getResources().getString(R.string.dialog_title_map_loading));
        progress.setMessage(getResources().getString(R.string.dialog_message_map_loading));
        progress.show();

        setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                // The isShowing guard skips dismissing an already closed dialog on repeat
                // callbacks, but onLoaded is still reported each time.
                if (progress.isShowing()) progress.dismiss();
                mMapViewNotifier.onLoaded(mMap.getMapId());
            }
        });
    }

    /**
     * Returns the current user location position in the map coordinate system
     *
     * @return  the current user location position in the map coordinate system
     */
    public MapLocation getCurrentLocationMapCoordinate() {
        NavigationKitManager dm = mNavigationKitManager;
        MapLocation currentMapLocation = dm.getCurrentMapLocation();
        MapConfig map = mMap;
        // Requires mMap to be set; the result is null when there is no location or it belongs to
        // another map.
        String selectedMapId = map.getMapId();

        if (currentMapLocation != null) {
            String currentMapId = currentMapLocation.getMapId();

            // only show the location if it is on the map that is being shown
            if (!currentMapId.equals(selectedMapId)) {
                currentMapLocation = null;
            }
        }

        return currentMapLocation;
    }

     /**
     * Highlight a polygon with the specified name on the current map
     * @param polygon the polygon to highlight
     */
    public void highlightPolygon(MapPolygon polygon) {
        String javascriptToExecute;
        String name = polygon.getName();

        // TextUtils.isEmpty treats both null and "" as empty, so either one selects the unnamed
        // form.
        if (!TextUtils.isEmpty(name)) {
            if (polygon.getTextRotation() != 0) {
                // A named polygon with nonzero rotation sends six arguments, one with rotation 0
                // sends five, and an unnamed one sends a literal null name, the style and no text
                // style.
                javascriptToExecute = String.format("javascript:highlightPolygon(\"%s\", \"%s\", \"%s\", \"%s\", \"%s\", \"%s\");", escapeJsString(polygon.getID()), escapeJsString(polygon.getPointsString()), escapeJsString(polygon.getName()), escapeJsString(polygon.getStyle()), escapeJsString(polygon.getTextStyle()), escapeJsString(polygon.getTextRotationString()));
            } else {
                javascriptToExecute = String.format("javascript:highlightPolygon(\"%s\", \"%s\", \"%s\", \"%s\", \"%s\");", escapeJsString(polygon.getID()), escapeJsString(polygon.getPointsString()), escapeJsString(polygon.getName()), escapeJsString(polygon.getStyle()), escapeJsString(polygon.getTextStyle()));
            }
        } else {
            javascriptToExecute = String.format("javascript:highlightPolygon(\"%s\", \"%s\", null, \"%s\");", escapeJsString(polygon.getID()), escapeJsString(polygon.getPointsString()), escapeJsString(polygon.getStyle()));
        }

        loadUrl(javascriptToExecute);
    }

    /**
     * Scrolls to a polygon.
     *
     * @param polygon the polygon to which to scroll
     */
    public void scrollToPolygon(MapPolygon polygon) {
        String javascriptToExecute;
        // Only the points string is sent; the page works out the scroll target from it.
        javascriptToExecute = String.format("javascript:scrollToPolygon(\"%s\");", escapeJsString(polygon.getPointsString()));
        loadUrl(javascriptToExecute);

    }

    /**
     * Encodes a value for use inside a double-quoted JavaScript string literal of a javascript: URL.
     */
    private static String escapeJsString(Object value) {
        // String.valueOf turns a null value into the text "null".
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == ' ') {
                sb.append(c);
            } else {
                // Chars outside the BMP come as two surrogate chars, and each is escaped
                // separately, which JavaScript reads back as the same character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Draws a route on the map
     *
     * @param fromPixelCoordinate      map coordinate of the origin
     * @param toPixelCoordinate map coordinate of the destination
     */
    public void drawRoute(PointF fromPixelCoordinate, PointF toPixelCoordinate) {
        String javascriptToExecute;
        // Locale.US keeps a dot as the decimal separator, so a locale comma cannot split the
        // arguments; for example, 1.5 is written as 1.500000.
        javascriptToExecute = String.format(Locale.US, "javascript:drawRoute(%f, %f, %f, %f);", fromPixelCoordinate.x, fromPixelCoordinate.y, toPixelCoordinate.x, toPixelCoordinate.y);
        loadUrl(javascriptToExecute);
    }

    private void startMonitoringLocation() {
        // From API 23 on, updates are requested only if coarse location is granted; they come at
        // least 30000 ms and 50 m apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30 * 1000, 50, this);
            }
        } else {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30 * 1000, 50, this);
        }
    }

    private void stopMonitoringLocation() {
        // Uses the same permission check as the start path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mLocationManager.removeUpdates(this);
            }
        } else {
            mLocationManager.removeUpdates(this);
        }
    }

    private void startMonitoringHeading() {
        // Both sensors feed this one listener; onSensorChanged tells them apart by sensor type.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    private void stopMonitoringHeading() {
        // Removes this listener from every sensor it was registered for.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Keeps a reference to the event's array rather than a copy.
            mGravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }
        // Needs both readings plus an accuracy of low, medium or high.
        if (mGravity != null && mGeomagnetic != null && accuracyIsAcceptable(mSensorStatus)) {
            float r[] = new float[9];
            float i[] = new float[9];
            // Returns false when no rotation matrix can be derived from the readings; the heading
            // is then left unchanged.
            boolean success = SensorManager.getRotationMatrix(r, i, mGravity, mGeomagnetic);

            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(r, orientation);
                // Azimuth is in radians in [-π, π], measured from magnetic north.
                float azimuth = orientation[0];

                // azimuth is returned as a value in radians
                // we convert it to degrees here, and use it as an update for the view
                float azimuthDegrees = (float) (azimuth * 180 / Math.PI);
                // Adding the declination turns the magnetic heading into a true-north heading.
                if (mGeomagneticField != null) {
                    azimuthDegrees += mGeomagneticField.getDeclination();
                }
                // Wraps into [0, 360): for example, -95 becomes 265, and 350 plus a declination of
                // 15 gives 365, then 725, then 5.
                azimuthDegrees = (azimuthDegrees + 360) % 360;

                mHeading = azimuthDegrees;
                // Sends the new heading to the page on every accepted sensor event.
                updatePopeHat();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Applies to whichever sensor reported last; both sensors share this one field.
        mSensorStatus = accuracy;
    }

    private boolean accuracyIsAcceptable(int accuracy) {
        // SENSOR_STATUS_UNRELIABLE and any other value block heading updates.
        return (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW ||
                accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM ||
                accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
    }

    private void updatePopeHat() {
        String javascriptToExecute;
        // The map's rotation is sent with the heading, so mMap must already be set.
        javascriptToExecute = String.format(Locale.US, "javascript:updateHeading(%f, %f);", mHeading, mMap.getRotationDegrees());
        loadUrl(javascriptToExecute);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Recomputed on each GPS fix from latitude, longitude, altitude and the current time, and
        // used only for declination.
        mGeomagneticField = new GeomagneticField(
                Double.valueOf(location.getLatitude()).floatValue(),
                Double.valueOf(location.getLongitude()).floatValue(),
                Double.valueOf(location.getAltitude()).floatValue(),
                System.currentTimeMillis()
        );
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // ignore
    }

    @Override
    public void onProviderEnabled(String provider) {
        // ignore
    }

    @Override
    public void onProviderDisabled(String provider) {
        // ignore
    }

}
