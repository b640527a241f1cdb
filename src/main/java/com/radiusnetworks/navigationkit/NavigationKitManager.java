/*
 * Runs the app's location services from one process-wide instance. start() builds a Configuration
 * from a stored key-value map, or else from the no-argument Configuration constructor, then starts
 * ProximityKit beacon ranging on Android 4.3 and newer (a plain map update on older versions) and
 * requests GPS and network fixes. Beacon ranges and platform fixes go to LocationTracker, then a
 * message to the static main-looper handler makes updateLocation recompute the MapLocation and
 * push it to the directly set notifier and to every added listener. ProximityKit sync results
 * trigger a map download through UpdateManager. The map query methods use MapsFileManager, which
 * start() assigns, so start() must run first.
 */
package com.radiusnetworks.navigationkit;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.radiusnetworks.navigationkit.configuration.Configuration;
import com.radiusnetworks.proximity.ProximityKitBeacon;
import com.radiusnetworks.proximity.ProximityKitBeaconRegion;
import com.radiusnetworks.proximity.ProximityKitManager;
import com.radiusnetworks.proximity.ProximityKitRangeNotifier;
import com.radiusnetworks.proximity.ProximityKitSyncNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NavigationKitManager implements ProximityKitSyncNotifier, ProximityKitRangeNotifier, LocationListener {
	private final static String TAG = "NavigationKitManager";
	private Context context;
	private ProximityKitManager pkManager = null;
	private LocationTracker mLocationTracker;
	private MapsFileManager mMapsFileManager;
	private MapLocation mCurrentMapLocation;
	/**
	 * Created lazily by getInstanceForApplication; the static handler reaches the manager through
	 * this field and drops its messages while it is null.
	 */
	private static NavigationKitManager instance = null;
    private Set<NavigationKitLocationNotifier> navigationKitLocationListeners;
    /**
     * Both configuration fields are static, so they outlive any instance and are what
     * getConfiguration and getConfigurationMap return.
     */
    private static Configuration mConfig;
    private static Map<String, String> mConfigMap;

	private NavigationKitManager() {}
	
	private NavigationKitManager(Context context) {
		// Keeps the application context rather than the caller's, since the singleton outlives any
		// single Activity.
		this.context = context.getApplicationContext();
        navigationKitLocationListeners = new HashSet<NavigationKitLocationNotifier>();

        // The returned ProximityKit instance is discarded here; start() and getProximityKitManager
        // fetch it again.
        ProximityKitManager.getInstanceForApplication(this.context);
	}
	
	/**
	 * Once the instance exists, the context passed on later calls is ignored.
	 */
	public static NavigationKitManager getInstanceForApplication(Context context) {
		if (instance == null) {
			instance = new NavigationKitManager(context);
		}
		
		return instance;
	}

    public ProximityKitManager getProximityKitManager() {
        return ProximityKitManager.getInstanceForApplication(context);
    }
	
	public void start() {
        // We support two different ways of passing the configuration:
        //  1. Via a .properties file
        //  2. Via a Map of key-value pairs.
        // Attempt to derive a configuration using key-value pairs first.
        // If key-value pairs were present, just use those to configure Navigation Kit.

        boolean errorWithConfiguration = false;
        if (getConfigurationMap() != null) {
            try {
                mConfig = new Configuration(getConfigurationMap());
                Log.d(TAG, "post hardcoded config. config = " + mConfig);
            } catch (Exception e) {
                // Any failure building from the map is swallowed and sends start() down the
                // fallback path below.
                errorWithConfiguration = true;
            }
        }

        // If any errors with using the key-value pair configuration, or no key-value pair configuration was present,
        // check for .properties file, or use defaults.
        if (getConfigurationMap() == null || errorWithConfiguration == true) {
            try {
                mConfig = new Configuration();
                Log.d(TAG, "post .properties file config. config = " + mConfig);
                // Stores the fallback's map back into mConfigMap, so a later start() builds from
                // the map path directly.
                setConfiguration(mConfig.getConfigurationMap());
                errorWithConfiguration = false;
            } catch (Exception e) {
                errorWithConfiguration = true;
            }
        }

        // On configuration failure nothing starts, not ProximityKit, map updates or geolocation.
        if (errorWithConfiguration == false) {

            // These are assigned before ProximityKit is started. pkManager.start() may call back
            // into didRangeBeaconsInRegion, which uses mLocationTracker.
            mLocationTracker = LocationTracker.getInstance(this.context);
            mMapsFileManager = MapsFileManager.getInstance(this.context);

            // Only start ProximityKit if OS is Jelly Bean MR2 (4.3) or newer
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                // Initialize ProximityKit
                pkManager = ProximityKitManager.getInstanceForApplication(this.context);
                pkManager.setProximityKitSyncNotifier(this);
                pkManager.setProximityKitRangeNotifier(this);
                pkManager.setMaxRegionsBeforeRollup(100);
                // Kit URL, API token and analytics URL all come from the Configuration built
                // above.
                pkManager.setConfiguration(mConfig.getPKKitURL(), mConfig.getPKAPIToken(), mConfig.getPKAnalyticsURL());

                // Start ProximityKit Manager to start monitoring
                pkManager.start();
            } else {
                // Device is older than Jelly Bean MR2, don't try to initialize ProximityKit, instead
                // just pull the maps.
                UpdateManager.getInstance(this.context).update();
            }

            // Geolocation is requested on every OS version, independent of whether ProximityKit
            // started.
            startGeolocationUpdates();
        } else {
            Log.e(TAG, "Navigation Kit cannot sync due to errors in configuration settings.");

        }
	}
	
	public void stop() {
		// pkManager stays null when start() never reached ProximityKit (old OS or bad
		// configuration); location updates are removed either way.
		if (pkManager != null) {
            pkManager.stop();
        }

        stopGeolocationUpdates();
	}

    /**
     * A single notifier, replaced on each set call, kept apart from the listener set; one
     * registered both ways receives every update twice.
     */
    private NavigationKitLocationNotifier navigationKitLocationNotifier;
	public void setNavigationKitLocationNotifier(NavigationKitLocationNotifier navigationKitLocationNotifier) {
		this.navigationKitLocationNotifier = navigationKitLocationNotifier;
	}

    public void addNavigationKitLocationListener(NavigationKitLocationNotifier navigationKitLocationNotifier) {
        // Locked because updateLocation and notifyMapConfigUpdated iterate this set under the same
        // lock; adding the same listener twice has no effect.
        synchronized (navigationKitLocationListeners) {
        navigationKitLocationListeners.add(navigationKitLocationNotifier);
        }
    }
    public void removeNavigationKitLocationListener(NavigationKitLocationNotifier navigationKitLocationNotifier) {
        synchronized (navigationKitLocationListeners) {
            navigationKitLocationListeners.remove(navigationKitLocationNotifier);
        }
    }
	
	public void updateMaps() {
		Log.d(TAG, "updating maps.");
		UpdateManager.getInstance(context).update();
	}

	
	public ArrayList<MapConfig> getMaps() {
		// Needs start() to have run with a valid configuration, since mMapsFileManager is assigned
		// only there.
		return new ArrayList<MapConfig>(mMapsFileManager.getAllMaps());
	}

	
	public ArrayList<MapConfig> getMaps(Comparator<MapConfig> compare) {
		// Sorts a copy, so the list returned by getAllMaps keeps its order.
		ArrayList<MapConfig> mapList = new ArrayList<MapConfig>(mMapsFileManager.getAllMaps());
		Collections.sort(mapList, compare);
		return mapList;
	}
	
	
	public ArrayList<String> getAllMapIds() {
		ArrayList<MapConfig> maps = mMapsFileManager.getAllMaps();
		ArrayList<String> mapIds = new ArrayList<String>(maps.size());
		for (MapConfig m : maps) {
			mapIds.add(m.getMapId());
		}

		return mapIds;
	}
	

	public ArrayList<String> getAllMapIds(Comparator<MapConfig> compare) {
		// getMaps already returns a fresh copy, so sorting it in place is harmless.
		ArrayList<MapConfig> mapList = getMaps();
		Collections.sort(mapList, compare);

		ArrayList<String> mapIds = new ArrayList<String>(mapList.size());
		for (MapConfig m : mapList) {
			mapIds.add(m.getMapId());
		}

		return mapIds;
	}

	
	public ArrayList<String> getAllMapNames() {
		ArrayList<MapConfig> maps = mMapsFileManager.getAllMaps();
		ArrayList<String> mapNames = new ArrayList<String>(maps.size());
		for (MapConfig mc : maps) {
			mapNames.add(mc.getName());
		}
		return mapNames;
	}


	public ArrayList<String> getAllMapNames(Comparator<MapConfig> compare) {
		ArrayList<MapConfig> mapList = getMaps();
		Collections.sort(mapList, compare);
		
		ArrayList<String> mapNames = new ArrayList<String>(mapList.size());
		for (MapConfig mc : mapList) {
			mapNames.add(mc.getName());
		}

		return mapNames;
	}
	

	public String findMapName(String mapId) {
		return mMapsFileManager.findMapName(mapId);
	}
	

	public MapConfig findMap(String mapId) {
		return mMapsFileManager.findMapConfig(mapId);
	}
	

	public String getMapIdFromName(String name) {
		return mMapsFileManager.getMapIdFromName(name);
	}


	/**
	 * Sorts and returns a copy; the maps argument is left unchanged.
	 */
	protected ArrayList<MapConfig> sortMaps(Comparator<MapConfig> compare, ArrayList<MapConfig> maps) {
		ArrayList<MapConfig> mapList = new ArrayList<MapConfig>(maps);
		Collections.sort(mapList, compare);
		return mapList;
	}


    protected static Configuration getConfiguration() {
        return mConfig;
    }


    public static Map<String, String> getConfigurationMap() {
        return mConfigMap;
    }


    /**
     * Only stores the map; it takes effect on the next start().
     */
    public void setConfiguration(Map<String, String> configurationMap) {
        mConfigMap = configurationMap;
    }


    /**
     * With both cleared, the next start() falls back to the no-argument Configuration.
     */
    protected void wipeConfiguration() {
        mConfigMap = null;
        mConfig = null;
    }


	public MapLocation getCurrentMapLocation() {
		return mCurrentMapLocation;
	}
	

	public static final int MSG_NOTIFY_LOCATION_UPDATED = 100;
	public static final int MSG_NOTIFY_MAP_CONFIG_UPDATED = 101;
	
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posts;
	 * message codes other than the two above are ignored.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_LOCATION_UPDATED:
                    if (instance != null) {
                        instance.updateLocation();
                    }
                    break;
                case MSG_NOTIFY_MAP_CONFIG_UPDATED:
                    if (instance != null) {
                    	instance.notifyMapConfigUpdated();
                    }
                    break; 
            }
        }
    };


	private void updateLocation() {
		// Location is recomputed from scratch each time; a null result clears the current location
		// and notifies no one.
		LocationUtils utils = new LocationUtils(context);

		MapLocation loc = utils.getCurrentMapLocation();
		if (loc != null) {
			mCurrentMapLocation = loc;

            // Propogate map location updates to only listeners set directly
            if (navigationKitLocationNotifier != null) {
                navigationKitLocationNotifier.didUpdateMapLocation(loc);
            }

            // Propogate map location updates to listeners set via addListener()
            synchronized (navigationKitLocationListeners) {
                // Iterates over a copy so a listener that adds or removes listeners from inside
                // its callback (the lock is reentrant) cannot disturb the loop.
                for (NavigationKitLocationNotifier listener : new ArrayList<NavigationKitLocationNotifier>(navigationKitLocationListeners)) {
                    listener.didUpdateMapLocation(loc);
                }
            }
		} else {
			mCurrentMapLocation = null;
		}
	}

    private void notifyMapConfigUpdated() {
        // Refresh our stored list of maps if the list of maps has changed
        mMapsFileManager.refreshMapList();

        // Propogate map configuration updates to only listeners set directly
        if (navigationKitLocationNotifier != null) {
            navigationKitLocationNotifier.didUpdateMapConfig();
        }

        // Propogate map configuration updates to listeners set via addListener()
        synchronized (navigationKitLocationListeners) {
            for (NavigationKitLocationNotifier listener : navigationKitLocationListeners) {
                listener.didUpdateMapConfig();
            }
        }
    }



	@Override
	public void didSync() {
		Log.d(TAG, "ProximityKit didSync(): Sync'd with server, proceed with updating maps");
        // pull the map list data from the server
		UpdateManager.getInstance(context).update();
	}

	@Override
	public void didFailSync(Exception e) {
		Log.e(TAG, "ProximityKit didFailSync() called with exception: " + e);
        // in the case of a failure to sync we still want to pull the map data
		UpdateManager.getInstance(context).update();

	}

	@Override
	public void didRangeBeaconsInRegion(Collection<ProximityKitBeacon> beacons,
			ProximityKitBeaconRegion region) {
		// The tracker is fed before the message is sent so the recomputation sees the new beacons;
		// the Runnable executes at once on the calling thread, and its only effect is the send.
		mLocationTracker.didRangeBeaconsInRegion(beacons, region);
		(new Runnable() { @Override public void run() { handler.sendMessage(Message.obtain(handler, MSG_NOTIFY_LOCATION_UPDATED)); }}).run();
	}

	public void startGeolocationUpdates() {
		LocationManager locManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		try {
			// Minimum 1000 ms between fixes and 0 m distance; LocationManager throws
			// IllegalArgumentException when a provider does not exist, which is logged and
			// skipped.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "No GPS available");
		}
		
		try {
			locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);	
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "No network available for getting location");
		}
		
		Log.d(TAG, "Location updates requested");
	}

	public void stopGeolocationUpdates() {
		LocationManager locManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		try {
			locManager.removeUpdates(this);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Can't stop location updates");
		}
		
		Log.d(TAG, "Location updates stopped");
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Same pattern as beacon ranging: update the tracker, then queue a recompute on the main
		// thread.
		mLocationTracker.onLocationChanged(location);
		(new Runnable() { @Override public void run() { handler.sendMessage(Message.obtain(handler, MSG_NOTIFY_LOCATION_UPDATED)); }}).run();

	}

	/**
	 * Provider enable and disable events are ignored; only status changes reach the tracker.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		mLocationTracker.onStatusChanged(provider, status, extras);
	}
}
