/*
 * Shows one hall map in a fragment, draws its pavilions and booths, opens booth details on tap,
 * and can point the user towards a chosen booth. onCreateView starts the location manager and asks
 * the map view to load the map for mMapId; the map view's onLoaded callback then starts
 * DrawBoothsAsyncTask, which reads pavilions and booths from the database off the UI thread and
 * hands their polygons back for drawing. Location callbacks store mLocation and, while a route is
 * requested, refresh the route, heading and distance to mTappedBooth. Accelerometer and
 * magnetometer events, registered between onResume and onPause, update mHeading and rotate the
 * direction arrow.
 */
package com.radiusnetworks.cesmobilemaps;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;
import com.radiusnetworks.cesmobilemaps.data.Booth;
import com.radiusnetworks.cesmobilemaps.data.Database;
import com.radiusnetworks.cesmobilemaps.data.DatabaseSQLiteImpl;
import com.radiusnetworks.cesmobilemaps.data.ExhibitorBooth;
import com.radiusnetworks.navigationkit.LatLng;
import com.radiusnetworks.navigationkit.MapConfig;
import com.radiusnetworks.navigationkit.MapLocation;
import com.radiusnetworks.navigationkit.MapPolygon;
import com.radiusnetworks.navigationkit.MapView;
import com.radiusnetworks.navigationkit.MapViewNotifier;
import com.radiusnetworks.navigationkit.NavigationKitLocationNotifier;
import com.radiusnetworks.navigationkit.NavigationKitManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MapFragment extends BaseFragment implements SearchView.OnCloseListener, MapViewNotifier, NavigationKitLocationNotifier, SensorEventListener {

	public static final String MAP_FRAGMENT_TAG = "MapFragment";

    /**
     * Arrow image rotated by updateDirectionIndicator; its container mDirectionView is only made
     * visible from onHiddenChanged.
     */
    private ImageView mDirectionArrow;
    private TextView mDistanceLabel;
    private View mDirectionView;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;
    /**
     * Device heading in degrees from the sensor orientation azimuth, so within -180 to 180.
     */
    private float mHeading;
    /**
     * Bearing in degrees from mLocation to the tapped booth, also within -180 to 180, recomputed
     * only on qualifying location updates.
     */
    private float mHeadingToBooth;
    /**
     * Straight-line distance in meters, converted to feet only for display.
     */
    private float mDistanceToBooth;
    /**
     * Last accuracy passed to onAccuracyChanged; it starts at 0, which is not one of the accepted
     * levels, so no heading is computed before the first accuracy report.
     */
    private int mSensorStatus;

    /**
     * Five translucent fill styles handed out to pavilions in order; the sixth pavilion wraps back
     * to the first.
     */
    private String[] pavilionStyles = new String[] {
            "fill:#000088;fill-rule:evenodd;fill-opacity:0.25;stroke:black;stroke-width:0;",
            "fill:#008800;fill-rule:evenodd;fill-opacity:0.25;stroke:black;stroke-width:0;",
            "fill:#880000;fill-rule:evenodd;fill-opacity:0.25;stroke:black;stroke-width:0;",
            "fill:#444400;fill-rule:evenodd;fill-opacity:0.25;stroke:black;stroke-width:0;",
            "fill:#004444;fill-rule:evenodd;fill-opacity:0.25;stroke:black;stroke-width:0;"
    };

	private static final String TAG = MAP_FRAGMENT_TAG;
	private static final float METERS_PER_FOOT = 0.3048f;

    /**
     * Booth drawing task for the current load; cancelled and cleared in onDestroyView.
     */
    DrawBoothsAsyncTask drawTask;
    private ProgressBar progressBar;

    public static MapFragment newInstance(String mapId) {
        MapFragment fragment = new MapFragment();
        fragment.setMapId(mapId);
        return fragment;
    }

    /**
     * Uses the booth's hall id as the map id, so the booth's hall is loaded and, when no route is
     * pending, the booth is highlighted once drawing finishes.
     */
    public static MapFragment newInstance(Booth booth) {
        MapFragment fragment = new MapFragment();
        fragment.setMapId(booth.getHallId());
        fragment.setHighlightedBooth(booth);
        return fragment;
    }

    private NavigationKitManager mNavigationKitManager = null;
	private Context mContext = null;
	private MapConfig mMap = null;
	private MapView mMapView = null;
	private String mMapId = null;
	/**
	 * Runs during construction, before the fragment is attached to an activity.
	 */
	private Database database = DatabaseSQLiteImpl.getInstance(getActivity());
	private Booth mHighlightedBooth = null;
    private Booth mTappedBooth = null;
    /**
     * Booths of the current hall as last loaded by drawBooths; getBoothAtPoint searches this list,
     * which is empty until the first draw finishes.
     */
    private ArrayList<Booth> mBooths = new ArrayList<Booth>();
    /**
     * Set through setShowRouteToBooth; while true, location updates redraw the route and
     * indicators.
     */
    private boolean mShowRouteToBooth = false;
    /**
     * Lets the next location update draw the route even if the position has not moved.
     */
    private boolean mRouteDrawn = false;
	/**
	 * Last location whose pixel coordinates differed from the previous one; null until the first
	 * update.
	 */
	private MapLocation mLocation = null;

	public MapFragment() {
	}

	public void setMapId(String mapId) {
		mMapId = mapId;
	}

    public void setHighlightedBooth(Booth booth) {
        mHighlightedBooth = booth;
    }

    public Booth getHighlightedBooth() {
        return mHighlightedBooth;
    }

    public void setTappedBooth(Booth booth) {
        mTappedBooth = booth;
	}
	
	public Booth getTappedBooth() {
		return mTappedBooth;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops location callbacks reaching a fragment whose views are gone.
        if (mNavigationKitManager != null){
            mNavigationKitManager.setNavigationKitLocationNotifier(null);
        }
        // Cancelling keeps onPostExecute from drawing onto the destroyed view; onCancelled then
        // hides the progress bar.
        if (drawTask!=null && !drawTask.isCancelled()){
            drawTask.cancel(true);
            drawTask = null;
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Initialize a NavigationKitManager
		View rootView = inflater.inflate(R.layout.fragment_map, container, false);
		mContext = getActivity();
		mNavigationKitManager = NavigationKitManager.getInstanceForApplication(mContext);
		
		// Set notifier to receive location updates from NavigationKit 
		mNavigationKitManager.setNavigationKitLocationNotifier(this);
		// The notifier is set before start so no early location update is missed.
		mNavigationKitManager.start();
		
		// Create a new view to display the map
		mMapView = new MapView(mContext);
		// Hardware layers are only requested from KITKAT upwards.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mMapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		// Set notifier to receive messages when the map has finished loading
		mMapView.setMapViewNotifier(this);
		// Retrieve the map for this fragment's map id
		mMap = mNavigationKitManager.findMap(mMapId);
        // A missing map is only logged here; loadMap is still called with the null config.
        if (mMap==null){
            Log.d(TAG, "No map found for id " + mMapId);
            Log.d(TAG, "Available map count:" + mNavigationKitManager.getAllMapIds().size());
        }

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);

		// Load the map into the map view
		mMapView.loadMap(mMap);
		
		// Add the MapView to the Layout
		FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.webview_layout);
		frameLayout.addView(mMapView);
		
		// Fills the remaining view fields; updateDirectionIndicator and updateDistanceIndicator
		// need them once location and sensor callbacks run.
		setHasOptionsMenu(true);
        mDirectionView = rootView.findViewById(R.id.direction_view);
        mDirectionArrow = (ImageView)rootView.findViewById(R.id.direction_arrow);
        mDistanceLabel = (TextView)rootView.findViewById(R.id.distance_label);

		return rootView;
	}

    /**
     * Returns the map id of the manager's current location, or null when no location is known yet.
     */
    private String getCurrentMapId() {
        String mapId = null;
        if (mNavigationKitManager.getCurrentMapLocation()!=null){
             mapId = mNavigationKitManager.getCurrentMapLocation().getMapId();
        }
        return mapId;
    }

    /**
     * Switches only when the user is on a different map that the manager knows; reloading the view
     * leads to onLoaded, which redraws the booths for the new id.
     */
    public void showCurrentMap() {
        String newMapId = getCurrentMapId();
        if (newMapId != null && !newMapId.equals(mMapId)){
            MapConfig newMap = mNavigationKitManager.findMap(newMapId);
            if (newMap != null){
                setMapId(newMapId);
                mMap = newMap;
                mMapView.loadMap(mMap);
            }
        }
    }

    /**
     * A booth in another hall swaps the map and defers highlighting to onPostExecute after the
     * load; a booth in the same hall is highlighted and scrolled to at once. If the other hall has
     * no map, nothing changes, not even the highlighted booth.
     */
    public void setNewHighlightedBooth(Booth booth) {
        String newMapId = booth.getHallId();
        if (!newMapId.equals(mMapId)){
            MapConfig newMap = mNavigationKitManager.findMap(booth.getHallId());
            if (newMap!=null){
                setMapId(booth.getHallId());
                mMap = newMap;
                setHighlightedBooth(booth);
                mMapView.loadMap(mMap);
            }
        } else {
            setHighlightedBooth(booth);
            highlightAndScrollToBooth(booth);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sensors are looked up here so they exist before onResume registers for them.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void onResume() {
        super.onResume();
        startMonitoringHeading();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopMonitoringHeading();
    }

    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Runs when the booth details fragment is popped and this map is shown again. Directions
     * appear only when the user's location is on this map; otherwise the route request is dropped
     * and a toast names the shown map.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mShowRouteToBooth){
            if (mLocation != null && mMap.getMapId().equals(mLocation.getMapId())){
                mDirectionView.setVisibility(View.VISIBLE);
            } else {
                mShowRouteToBooth = false;
                String message = getString(R.string.radius_cannot_get_directions_wrong_map, mMap.getName());
                UtilitySingleton.getInstance(getActivity()).ShowToast(message);
            }
        }
    }

    /**
     * Tap coordinates go straight to getBoothAtPoint, which treats them as meters.
     */
    @Override
	public void onTapped(double x, double y) {
		// Find the booth under the tap and show its details
		Booth tappedBooth = getBoothAtPoint(new PointF((float)x, (float)y));
        setTappedBooth(tappedBooth);
		if (tappedBooth!=null) {
            // The map is hidden rather than replaced, so it keeps its drawn state, and the back
            // stack entry brings it back through onHiddenChanged.
            FragmentManager fm = getFragmentManager();
            fm.beginTransaction()
                .hide(this)
                .add(R.id.content_frame, MapBoothFragment.newInstance(tappedBooth))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(MAP_FRAGMENT_TAG)
                .commit();
		}
	}

	@Override
	public void onLoaded(String mapId) {
        // Each completed load starts a fresh task; the reference is kept so onDestroyView can
        // cancel it.
        drawTask = new DrawBoothsAsyncTask();
        drawTask.execute();
	}

	@Override
	public void onLoadFail(Exception exception) {
        Toast.makeText(getActivity(), "Cannot load maps", Toast.LENGTH_SHORT).show();
        // A failed load leaves the screen through the activity's back handling, once the
        // transaction that is creating this view has finished.
        mMapView.post(new Runnable() { @Override public void run() { getActivity().onBackPressed(); }});
	}

	@Override
	public void didUpdateMapLocation(MapLocation newLocation) {
        // Compares only pixel coordinates with exact float equality; a first update always counts
        // as a change.
        boolean locationChanged = true;
        if (mLocation != null){
            PointF newCoordinate = newLocation.getPixelCoords();
            PointF currentCoordinate = mLocation.getPixelCoords();
            if (newCoordinate.x == currentCoordinate.x &&
                newCoordinate.y == currentCoordinate.y){
                locationChanged = false;
            } else {
                locationChanged = true;
            }
        }
        if (locationChanged){
            mLocation = newLocation;
        }

        // Also fires on an unchanged position when setShowRouteToBooth has just reset mRouteDrawn.
        // Heading and distance are computed before the indicator and route so they use the new
        // mLocation.
        if ((locationChanged || !mRouteDrawn) && mShowRouteToBooth){
            updateHeadingToBooth(mTappedBooth);
            updateDistanceToBooth(mTappedBooth);
            updateDistanceIndicator();
            drawRouteToBooth(mTappedBooth);
        }
	}

    private void updateHeadingToBooth(Booth booth) {
        mHeadingToBooth = getHeadingToBooth(mLocation, booth);
    }

    private void updateDistanceToBooth(Booth booth) {
        mDistanceToBooth = getDistanceToBooth(mLocation, booth);
    }

    @Override
	public void didUpdateMapConfig() {
		Log.d(TAG, "didUpdateMapConfig");
	}
	
	/**
	 * Wraps a single polygon in a one-element list to reuse the list version.
	 */
	private void highlightPolygonOnMainThread(final MapPolygon boothPolygon) {
        final ArrayList<MapPolygon> polygons = new ArrayList<MapPolygon>(1);
        polygons.add(boothPolygon);
        highlightPolygonsOnMainThread(polygons);
    }

    private void highlightPolygonsOnMainThread(final ArrayList<MapPolygon> boothPolygons) {
        // Map view calls are posted to the UI thread; when already on it, runOnUiThread runs the
        // action immediately.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (boothPolygons !=null){
                    for (MapPolygon boothPolygon : boothPolygons){
                        mMapView.highlightPolygon(boothPolygon);
                    }
                }
            }
        });
    }

	private void highlightAndScrollToPolygonOnMainThread(final MapPolygon boothPolygon) {
		getActivity().runOnUiThread(new Runnable() {
			@Override 
			public void run() 
			{
                mMapView.highlightPolygon(boothPolygon);
                mMapView.scrollToPolygon(boothPolygon);
			}
		});
	}

	/**
	 * A null booth is ignored, which covers the case where no booth was ever highlighted.
	 */
	private void highlightAndScrollToBooth(Booth booth) {
        if (booth!=null){
            MapPolygon boothPolygon = (MapPolygon)booth.getPolygon(mMap);
            setNameForBoothPolygon(booth, boothPolygon);
            // The same red style and id are used by highlightDestinationBooth, so a highlighted
            // booth and a route destination look alike.
            boothPolygon.setStyle("fill:#DD6666;fill-rule:evenodd;fill-opacity:1;stroke:black;stroke-width:1;");
            boothPolygon.setID("highlighted");

            highlightAndScrollToPolygonOnMainThread(boothPolygon);
        }
	}

    /**
     * A booth with exactly one named exhibitor is labelled with booth id and name joined by bars,
     * spaces turned into bars too: booth A12 with exhibitor Big Top gives A12|Big|Top. Zero,
     * several or unnamed exhibitors give just the booth id.
     */
    private void setNameForBoothPolygon(Booth booth, MapPolygon boothPolygon) {
        List<ExhibitorBooth> exhibitorBooths = database.getExhibitorBoothsWithBoothId(booth.getBoothId());
        if (exhibitorBooths.size() == 1 && !TextUtils.isEmpty(exhibitorBooths.get(0).getExhibitorName())){
            String spaceDelimitedName = exhibitorBooths.get(0).getExhibitorName();
            String sanitizedName = spaceDelimitedName.replace(' ', '|');
            boothPolygon.setName(String.format("%s|%s", booth.getBoothId(), sanitizedName));
        } else {
            boothPolygon.setName(booth.getBoothId());
        }
    }

	/**
	 * Returns the first booth in mBooths that contains the point, or null. Meters are divided by
	 * 0.0254, so a tap at 1.27 m maps to 50 inches.
	 */
	private Booth getBoothAtPoint(PointF point) {
		// convert meters to inches
		PointF pointInchels = new PointF(point.x / 0.0254f, point.y / 0.0254f);
		
		boolean booth_found=false;
		Booth possibleBooth = null;
		 
	    Iterator<Booth> i = mBooths.iterator();
        // Stops at the first hit, so where booths overlap the earlier one in the list wins.
        while (i.hasNext() && !booth_found) {
            possibleBooth = i.next();
            booth_found = possibleBooth.containsPointInInches(pointInchels);
        }
        Booth booth = null;
        // Without this check, a miss would return the last booth tried instead of null.
        if (booth_found){
            booth = possibleBooth;
        }

		return booth;
	}


    /* MAP DIRECTIONS STUFF */

    public void setShowRouteToBooth(boolean showRouteToBooth) {
        // Clearing mRouteDrawn makes the next location update draw the route even if the user has
        // not moved.
        mRouteDrawn = false;
        mShowRouteToBooth = showRouteToBooth;
    }
	
	// Draw a route to a booth
	public void drawRouteToBooth(Booth booth) {
        mRouteDrawn = true;
		PointF fromPixelCoords = booth.getPixelCenterForMap(mMap);
		PointF toPixelCoords = mLocation.getPixelCoords();
		booth.getPolygon(mMap);

		getActivity().runOnUiThread(new Runnable() {
			@Override 
			public void run() 
			{
				highlightDestinationBooth(mTappedBooth);
				mMapView.drawRoute(fromPixelCoords, toPixelCoords);
			}
		});
	}

    /**
     * SENSOR_DELAY_UI limits the rate of events; both sensors feed the same listener.
     */
    private void startMonitoringHeading() {
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    private void stopMonitoringHeading() {
        // Unregistering with no sensor argument removes this listener from both sensors.
        mSensorManager.unregisterListener(this);
    }

    /**
     * Last readings of each sensor; a heading needs both, so nothing is computed until each sensor
     * has reported once.
     */
    float[] mGravity = null;
    float[] mGeomagnetic = null;
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            mGravity = sensorEvent.values;
        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            mGeomagnetic = sensorEvent.values;
        if (mGravity != null && mGeomagnetic != null && accuracyIsAcceptable(mSensorStatus)) {
            float R[] = new float[9];
            float I[] = new float[9];
            // getRotationMatrix returns false when it cannot build a matrix from the two readings,
            // and the heading then keeps its old value.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);
                // orientation[0] is the azimuth in radians from -pi to pi; for example 1.5708 rad
                // gives 90 degrees.
                mHeading = (float) (orientation[0] * 180f / Math.PI);
                updateDirectionIndicator();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        mSensorStatus = i;
    }

    /**
     * Accepts only the low, medium and high accuracy levels, turning away unreliable readings and
     * the starting value.
     */
    private boolean accuracyIsAcceptable(int status) {
        return (status == SensorManager.SENSOR_STATUS_ACCURACY_LOW ||
            status ==  SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM ||
            status == SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
    }

    private void highlightDestinationBooth(Booth booth) {
        MapPolygon boothPolygon = (MapPolygon)booth.getPolygon(mMap);
        setNameForBoothPolygon(booth, boothPolygon);
        boothPolygon.setID("highlighted");
        boothPolygon.setStyle("fill:#DD6666;fill-rule:evenodd;fill-opacity:1;stroke:black;stroke-width:1;");
        highlightPolygonOnMainThread(boothPolygon);
    }

    /**
     * Turns the arrow by the booth bearing minus the device heading, moved into 0 to 360: bearing
     * 30 and heading 90 give -60, then 300.
     */
    private void updateDirectionIndicator() {
        float rotation = mHeadingToBooth - mHeading;
        if (rotation < 0){
            rotation = rotation + 360;
        }
        Matrix matrix=new Matrix();
        // Matrix scale type is needed for setImageMatrix to take effect; rotation is about the
        // drawable's center.
        mDirectionArrow.setScaleType(ImageView.ScaleType.MATRIX);   //required
        matrix.postRotate(rotation, mDirectionArrow.getDrawable().getBounds().width()/2, mDirectionArrow.getDrawable().getBounds().height()/2);
        mDirectionArrow.setImageMatrix(matrix);
    }

    /**
     * Meters are divided by 0.3048 for feet, so 30.48 m reads as 100 feet.
     */
    private void updateDistanceIndicator() {
        mDistanceLabel.setText(getString(R.string.distance_to_booth_in_feet, mDistanceToBooth/METERS_PER_FOOT));
    }

    // compute the initial heading in degrees from the current location to the desired booth
    private float getHeadingToBooth(MapLocation mapLocation, Booth booth) {
        LatLng lastCoordLatLng = mapLocation.getCoordinate();
        LatLng boothCoordLatLng = booth.getCenterForMap(mMap);

        LatLng lastCoord = convertCoordinateToRadians(lastCoordLatLng);
        LatLng boothCoord = convertCoordinateToRadians(boothCoordLatLng);

        // Initial great-circle bearing, measured clockwise from north: a booth due east of a point
        // on the equator gives atan2 of a positive value over 0, that is 90 degrees. atan2 limits
        // the result to -180 to 180 degrees.
        double bearing = Math.atan2(Math.sin(boothCoord.longitude-lastCoord.longitude)*Math.cos(boothCoord.latitude),
                Math.cos(lastCoord.latitude)*Math.sin(boothCoord.latitude)-Math.sin(lastCoord.latitude)*Math.cos(boothCoord.latitude)*Math.cos(boothCoord.longitude-lastCoord.longitude));

        return (float)(bearing*180/Math.PI);
    }

    // compute the distance in meters from the current location to the desired booth
    private float getDistanceToBooth(MapLocation mapLocation, Booth booth) {
        LatLng lastCoordLatLng = mapLocation.getCoordinate();
        LatLng boothCoordLatLng = booth.getCenterForMap(mMap);

        // Location objects are built only so distanceTo can supply the distance in meters between
        // the two coordinates.
        Location lastLocation = new Location("");
        lastLocation.setLatitude(lastCoordLatLng.latitude);
        lastLocation.setLongitude(lastCoordLatLng.longitude);

        Location boothLocation = new Location("");
        boothLocation.setLatitude(boothCoordLatLng.latitude);
        boothLocation.setLongitude(boothCoordLatLng.longitude);

        return lastLocation.distanceTo(boothLocation);
    }

    /**
     * Degrees to radians, narrowed to float: 180 becomes about 3.14159.
     */
    public LatLng convertCoordinateToRadians(LatLng coordinate) {
        return new LatLng(
                (float)(coordinate.latitude/180 * Math.PI),
                (float) (coordinate.longitude / 180 * Math.PI));
    }

    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE mode) {}

    @Override
    public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE mode) {}

    @Override
    public void setHeader()
    {
        // The header shows the map name, or a fallback title when no map was found, with the home
        // control hidden and back visible.
        int actionBarOptions = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_CUSTOM;
        getActionBar().setDisplayOptions(actionBarOptions);

        View view = ((MainActivity) getActivity()).showHeader(getActivity(), mMap==null ? getString(R.string.maps_caps) : mMap.getName(), "", new ArrayList<>(), MainActivity.exhibitor_int, MainActivity.ACTIONBAR_MODE.UNKNOWN);

        getActionBar().setCustomView(view);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);

        TextView back = (TextView)view.findViewById(R.id.back);
        TextView home = (TextView)view.findViewById(R.id.home);

        home.setVisibility(View.INVISIBLE);
        back.setVisibility(View.VISIBLE);

    }

    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * Builds every polygon for the hall off the UI thread and draws them in onPostExecute; a
     * progress bar is shown from start until it ends, whether by finishing or by being cancelled.
     */
    private class DrawBoothsAsyncTask extends AsyncTask<Void, Integer, ArrayList<MapPolygon>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Pavilion polygons get a translucent fill with their text hidden, so the later name
         * polygons alone show the labels.
         */
        private void drawPavilionBackgrounds(ArrayList<Booth> pavilions, List<MapPolygon> output) {
            // give each pavilion a translucent background, cycling through the pavilion styles
            int count=0;
            for (Booth possiblePavilion : pavilions) {
                if (isCancelled()){
                    break;
                }
                MapPolygon polygon = (MapPolygon) possiblePavilion.getPolygon(mMap);
                polygon.setTextStyle("fill-opacity:0;");
                polygon.setStyle(pavilionStyles[count % pavilionStyles.length]);
                output.add(polygon);
                count++;
            }
        }

        /**
         * Second polygon per pavilion with transparent fill and white text, labelled with the
         * pavilion id where spaces become bars.
         */
        private void drawPavilionNames(ArrayList<Booth> pavilions, List<MapPolygon> output) {
            // add a transparent polygon per pavilion that only shows the pavilion's name
            for (Booth possiblePavilion : pavilions) {
                if (isCancelled()){
                    break;
                }
                MapPolygon mapPolygon = (MapPolygon) possiblePavilion.getPolygon(mMap);
                String spaceDelimitedName = possiblePavilion.getBoothId();
                String sanitizedName = spaceDelimitedName.replace(' ', '|');
                mapPolygon.setName(sanitizedName);
                mapPolygon.setTextStyle("fill:#ffffff;fill-opacity:0.65;");
                mapPolygon.setStyle("fill-opacity:0;");
                output.add(mapPolygon);
            }
        }

        /**
         * Replaces mBooths from the background thread before drawing. On cancel it returns before
         * adding any booth polygon to output.
         */
        private void drawBooths(List<MapPolygon> output) {
            mBooths = database.getBoothsMatchingHallId(mMapId, "booth");
            ArrayList<MapPolygon> mapPolygons = new ArrayList<MapPolygon>(mBooths.size());
            for (Booth booth : mBooths){
                if (isCancelled()){
                    return;
                }
                MapPolygon polygon = (MapPolygon)booth.getPolygon(mMap);
                polygon.setStyle("fill:#aaaadd;fill-rule:evenodd;stroke:black;stroke-width:1;");
                setNameForBoothPolygon(booth, polygon);
                mapPolygons.add(polygon);
            }
            output.addAll(mapPolygons);
        }

        @Override
        protected ArrayList<MapPolygon> doInBackground(Void... params) {
            // The order of the list is the order onPostExecute draws in: pavilion backgrounds,
            // then booths, then pavilion names.
            ArrayList<Booth> pavilions = database.getBoothsMatchingHallId(mMapId, "pavilion");

            ArrayList<MapPolygon> polygons = new ArrayList<MapPolygon>();
            drawPavilionBackgrounds(pavilions, polygons);
            drawBooths(polygons);
            drawPavilionNames(pavilions, polygons);

            return polygons;
        }

        @Override
        protected void onCancelled(ArrayList<MapPolygon> mapPolygons) {
            super.onCancelled(mapPolygons);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(ArrayList<MapPolygon> mapPolygons) {
            super.onPostExecute(mapPolygons);
            // Cancellation is checked per polygon so a cancel stops drawing partway through.
            if (mapPolygons !=null){
                for (MapPolygon mapPolygon : mapPolygons){
                    if (isCancelled()){
                        break;
                    }
                    mMapView.highlightPolygon(mapPolygon);
                }
            }
            if (!isCancelled()){
                // A pending route request wins over a plain highlight; the tapped booth also
                // becomes the highlighted booth.
                if (mShowRouteToBooth && mTappedBooth!=null){
                    // if we had previously setup a request to navigate to a booth, draw it now
                    setHighlightedBooth(mTappedBooth);
                    highlightDestinationBooth(mTappedBooth);
                    drawRouteToBooth(mTappedBooth);
                } else {
                    highlightAndScrollToBooth(getHighlightedBooth());
                }
            }
            // Runs on both paths, so the progress bar is hidden even when a cancel is noticed only
            // after the background work finished.
            progressBar.setVisibility(View.GONE);
        }
    }

}
