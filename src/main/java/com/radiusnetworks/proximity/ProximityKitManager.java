package com.radiusnetworks.proximity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.radiusnetworks.proximity.api.ConfigurationApi;
import com.radiusnetworks.proximity.api.ConfigurationAsynchApi;
import com.radiusnetworks.proximity.api.ConfigurationAsynchApiCallback;
import com.radiusnetworks.proximity.beacon.BeaconManager;
import com.radiusnetworks.proximity.beacon.data.proximitykit.ProximityKitPersister;
import com.radiusnetworks.proximity.geofence.GeofenceManager;
import com.radiusnetworks.proximity.geofence.GeofenceServiceManager;
import com.radiusnetworks.proximity.geofence.GooglePlayServicesException;
import com.radiusnetworks.proximity.model.Kit;
import com.radiusnetworks.proximity.proximitykit.BeaconAdapter;
import com.radiusnetworks.proximity.utils.ConnectivityChecker;

import java.util.Calendar;

/**
 * The ProximityKitManager is a singleton class for access to the full suite of Proximity Kit functionality.
 * This class is the central managment object. Developers must call {@link #start()} on this class.
 * This singleton class can be retrieved using {@link #getInstanceForApplication(android.content.Context)}
 *
 * After initialization, the Proximity Kit will sync for updates.
 * Changes on the cloud will be imported to the local device automatically.
 */
public class ProximityKitManager {

	/**
	 * Static and shared across instances. The constructor resets it to null, which disables
	 * geofences.
	 */
	private static GeofenceManager geofenceManager = null;
	
    private static ProximityKitManager instance = null;
    /**
     * Static, so setSyncInterval affects every instance. setSyncInterval raises values at or below
     * 5 minutes to 5 minutes. This value also caps every backoff delay.
     */
    private static long syncIntervalMillis = 1000*60*60; // 1 hour default

    private ProximityKitMonitorNotifier monitorNotifier;
    private ProximityKitGeofenceNotifier geofenceNotifier;
    private ProximityKitRangeNotifier rangeNotifier;
    private ProximityKitSyncNotifier syncNotifier;

    protected Context context;
    private BeaconAdapter beaconAdapter;
    private Kit kit;
    private Calendar lastSyncTime;
    /**
     * Created during construction, so it is bound to the Looper of the thread that first calls
     * getInstanceForApplication. All periodic syncs and retries run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable syncRunnable;
    private RetryPolicy retryPolicy;
    /**
     * Only stored and returned. Sync and region handling never read it.
     */
    private int maxRegionsBeforeRollup = -1;
    boolean running = false;
    boolean allowCellularData = true;
    ConnectivityChecker connectivityChecker;

    protected ProximityKitManager() {
    }

    /**
     * Constructs a new ProximityKitManager object.
     *
     * @param context the Activity or Application context
     */
    protected ProximityKitManager(Context context) {
    	resetState();
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    	BeaconManager.getInstanceForApplication(this.context);
    	geofenceManager = null;
        // Always starts with cellular data allowed. A value saved by setConfiguration is not read
        // back here.
        connectivityChecker = new ConnectivityChecker(context, allowCellularData);
    }


    /**
     * Stops the geofence manager and disables geofences. This call performs work on
     * {@link android.os.Build.VERSION_CODES#GINGERBREAD} and higher, otherwise a warning is logged.
     */
    public synchronized void disableGeofences () {
       	// Geofences need API 9, matching the checks in start() and debugOn().
       	if (Build.VERSION.SDK_INT < 9) {  // GEOFENCE Build.VERSION_CODES.GINGERBREAD
       		// Geofences are not supported
       		Log.w("ProximityKitManager", "disableGeofences(): Not supported prior to SDK 9. Method invocation will be"
       				+ "ignored.");
       		return;
       	}
       	
       	if (geofenceManager != null) {
       		geofenceManager.stop();
       		geofenceManager = null;
       	}
    }


    /**
     * Enable geofences on this device.
     *
     * If the manager is already running, the Geofence service is started and the
     * Geofences from the most recent sync (if any) are set.
     *
     * @throws GooglePlayServicesException
     */
    public synchronized void enableGeofences() throws GooglePlayServicesException {
       	// Does nothing if geofences are already enabled, so calling it twice keeps the first
       	// manager and notifier.
       	if (geofenceManager == null) {
       		geofenceManager = GeofenceServiceManager.getGeofenceManager(context);
       		geofenceManager.setNotifier(geofenceNotifier);			
            // Start if app was already started
       		if (running) {
                geofenceManager.start();
                // Before the first successful sync the kit may be null. In that case didSync
                // installs the geofences later.
                if (kit != null) {
                    geofenceManager.resetGeofences(kit.getMap().asGeofences());
                }
            }
       	}
    }

    /**
     * Singleton access to the ProximityKit functionality. 
     * @param context
     * @return ProximityKitManager
     */
    public static ProximityKitManager getInstanceForApplication(Context context) {
        // Not synchronized. Only the first context passed in is used, and later contexts are
        // ignored.
        if (instance == null) {
            instance = new ProximityKitManager(context);
        }
        return instance;
    }

    /**
     * Base 3, used for configuration fetches. Attempt 1 waits 3 s, attempt 2 waits 9 s, attempt 5
     * waits 243 s.
     */
    private static long backoffDelay(int attempt) {
    	return backoffDelay(attempt, 3);
    }
    
    private static long backoffDelay(int attempt, int base) {
    	// The delay is base^attempt seconds, capped at syncIntervalMillis. With base 2, attempt 10
    	// gives 1024 s, which is under the one-hour default.
    	return Math.min((long) Math.pow(base, attempt)*1000, syncIntervalMillis);
    }
    
    /**
     * Get the underlying BeaconManager instance. This may be required if more fine-grained control
     * over beacon ranging and monitoring is required.
     *
     * @return com.radiusnetworks.proximity.beacon.BeaconManager
     */
    public BeaconManager getBeaconManager() {
    	return BeaconManager.getInstanceForApplication(context);
    }
    
    /**
     * Puts the SDK in debug mode.
     */
    public static void debugOn() {
    	// Geofence debugging
    	if (Build.VERSION.SDK_INT < 9 ) {
    		Log.w("ProximityKitManager", "debugOn(): Geofences are not supported prior to SDK 9." +
    				" No debugging information will be logged as they are disabled.");
    	} else {
    		GeofenceServiceManager.debugOn();
    	}

        // Beacon debugging
        if (Build.VERSION.SDK_INT < 18) {
            Log.w("ProximityKitManager", "debugOn(): Beacons are not supported prior to SDK 18." +
                    " No debugging information will be logged as they are disabled.");
        } else {
            BeaconManager.setDebug(true);
        }
	}



    /**
     * Startup of the Proximity Kit service. Begins monitoring
     * geofences and beacons. Start must be called before any
     * sync will occur.
     *
     * Usage: {@code pkManager.start(); }
     */
    public synchronized void start() {
        // Must be set before sync() at the end of this method, which refuses to run while running
        // is false.
        running = true;
    	// Geofences
    	if (Build.VERSION.SDK_INT < 9) {
    		Log.w("ProximityKitManager", "Geofences Require Android API 9+. Geofences will not be enabled.");
    	} else {
            if (geofenceManager == null) {
                Log.i("ProximityKitManager", "Geofences are disabled");
            } else {
                geofenceManager.start();
            }
        }

        // Beacons
        if (Build.VERSION.SDK_INT < 18) {
            Log.w("ProximityKitManager", "Beacon detection requites API Level 18+. Beacons will not be detected.");
        } else {
            // The adapter is kept across stop() and start() and reused.
            if (beaconAdapter == null) {
                beaconAdapter = new BeaconAdapter(this, context);
            }
            beaconAdapter.start();
        }

        // Sync right away; sync() also schedules the periodic sync
        sync();
    }

    /**
     * Disable scanning for beacons and attempting to sync
     */
    public synchronized void stop() {
        running = false;
        // Clears syncRunnable so the next start() schedules a new periodic sync. A pending
        // periodic runnable is not removed from the handler; it returns without reposting once
        // syncRunnable is null.
        resetState();

    	// turn off geofencing
        if (geofenceManager != null) {
    	    // geofenceManager stays non-null, so a later start() restarts it without calling
    	    // enableGeofences again.
    	    geofenceManager.stop();
        }

        // turn off beacon scanning
        if (beaconAdapter != null) {
            beaconAdapter.stop();
        }
    }


    /**
     * Reloads the license configuration and starts the service again.
     */
    public synchronized void restart() {
    	// The license must be reconfigured, and the beacon manager told, before start() triggers a
    	// sync with it.
    	getBeaconManager().getLicenseManager().reconfigure(context);
        getBeaconManager().licenseChanged(context);
        start();
	}

    public synchronized void restart(String configurationCode) {

        // Asynchronous. start() runs only after the configuration fetch succeeds, with up to 5
        // retries.
        fetchConfiguration(getBeaconManager().getLicenseManager().getConfiguration().getDeviceId(),configurationCode,5);

    }

    /**
     * Start a sync operation. {@link #start()} must be called before attempting to sync.
     */
    public void sync() {
        if (!running) {
            Log.w("ProximityKitManager", "Call start() before attempting to manually sync.");
        } else {
            // Syncs now. schedulePeriodicSync posts its runnable only once per start, so repeated
            // manual syncs do not add timers.
            performSync();
            schedulePeriodicSync();
        }
    }

    protected void syncIfNeeded() {
        // Uses the fixed two-hour threshold in isSyncDue, independent of syncIntervalMillis.
        if (isSyncDue()) {
            sync();
        }
    }

    /**
     * Get an instance of the {@link ProximityKitGeofenceNotifier} for this ProximityKitManager
     *
     * @return ProximityKitGeofenceNotifier
     * @see #setProximityKitGeofenceNotifier(ProximityKitGeofenceNotifier)
     */
    public ProximityKitGeofenceNotifier getProximityKitGeofenceNotifier() {
        return geofenceNotifier;
    }



    /**
     * Sets the {@link ProximityKitGeofenceNotifier} for this ProximityKitManager
     *
     * @param pkGeofenceNotifier
     */
    public synchronized void setProximityKitGeofenceNotifier(ProximityKitGeofenceNotifier pkGeofenceNotifier) {
        this.geofenceNotifier = pkGeofenceNotifier;
        // If geofences are enabled later, enableGeofences picks up this notifier.
        if (geofenceManager != null) {
            geofenceManager.setNotifier(geofenceNotifier);
        }
    }

    public void setProximityKitMonitorNotifier(ProximityKitMonitorNotifier pkMonitorNotifier) {
        this.monitorNotifier = pkMonitorNotifier;
    }

    public ProximityKitMonitorNotifier getProximityKitMonitorNotifier() {
        return monitorNotifier;
    }

    public void setProximityKitRangeNotifier(ProximityKitRangeNotifier pkRangeNotifier) {
        this.rangeNotifier = pkRangeNotifier;
    }

    public ProximityKitRangeNotifier getProximityKitRangeNotifier() {
        return rangeNotifier;
    }

    public void setProximityKitSyncNotifier(ProximityKitSyncNotifier pkSyncNotifier) {
        this.syncNotifier = pkSyncNotifier;
    }

    public ProximityKitSyncNotifier getProximityKitSyncNotifier() {
        return syncNotifier;
    }
    
    public Kit getKit() {
        return kit;
    }

    public void setKit(Kit kit) {
        this.kit = kit;
    }

    public BeaconAdapter getBeaconAdapter() {
    	return beaconAdapter;
    }

    private boolean isPeriodicSyncActive() {
        return (running && syncRunnable != null);
    }

    /**
     * Also runs from the constructor. Setting retryPolicy to null makes the next sync choose its
     * policy again.
     */
    private void resetState() {
        this.lastSyncTime = null;
        this.syncRunnable = null;
        this.running = false;
        this.retryPolicy = null;
    }
    
    void performSync() {
        if (!running) {
            Log.w("ProximityKitManager", "Cannot sync. The Proximity Kit manager is not running.");
        } else if (connectivityChecker.isOffline()) {
            Log.i("ProximityKitManager", "Cannot sync. No allowed network available.");
        } else {
            loadKitFromCloud2();
        }
    }


    void loadKitFromCloud2() {
    	// The policy is chosen once until a sync succeeds. If the last success is older than 2
    	// hours, or there was none, failures back off and retry. Otherwise failures wait for the
    	// periodic sync.
    	ensureRetryPolicy();

        ProximityKitPersister pkPersister = new ProximityKitPersister(this, getBeaconManager().getLicenseManager(), context);
        pkPersister.loadKitFromCloud(
                new ProximityKitSyncNotifier() {

                    @Override
                    public void didSync() {
                        // The cloud callback can arrive after stop(). Results are then ignored and
                        // lastSyncTime is not updated.
                        if (!running) {
                            Log.w("ProximityKitManager", "Cloud sync is done but the Proximity Kit manager is not running.");
                        } else {
                            Log.d("ProximityKitManager", "Loading from cloud with notifier: "+syncNotifier);
                            lastSyncTime = Calendar.getInstance();
                            // Cleared so the next sync chooses its policy again, based on the new
                            // lastSyncTime.
                            retryPolicy = null;
                            if (syncNotifier != null) {
                                syncNotifier.didSync();
                            }
                            if (getBeaconAdapter() != null) {
                                getBeaconAdapter().updateRegions();
                            }
                            if (getKit().getMap() != null) {
                                if (geofenceManager != null ) {
                                    geofenceManager.resetGeofences(getKit().getMap().asGeofences());
                                } else {
                                    Log.w("ProximityKitManager", "Geofences are disabled but were received from the cloud");
                                }
                            }
                        }
                    }

                    @Override
                    public void didFailSync(Exception e) {
                        Log.d("ProximityKitManager", "FAILED: Loading from cloud with notifier: "+syncNotifier);
                        if (syncNotifier != null) {
                            syncNotifier.didFailSync(e);
                        }

                        if (retryPolicy != null) {
                            retryPolicy.retry();
                        }
                    }
                });
    }

	/**
	 * Sets the configuration values. Can be called before or after {@link #start()} is called.
	 *
	 * @param pkKitUrl The Kit content url
     * @param pkApiToken The API Token
     * @deprecated The method is deprecated. Use setConfiguration(String, String, String, boolean) instead.
	 */
    @Deprecated
	public void setConfiguration(String pkKitUrl, String pkApiToken) {
		getBeaconManager().getLicenseManager().reconfigure(pkKitUrl,pkApiToken);
	}

    /**
     * Sets the configuration values. Can be called before or after {@link #start()} is called.
     *
     * @param pkKitUrl The Kit content url
     * @param pkApiToken The API Token
     * @param pkAnalyticsUrl The url for analytics data collected by pkmanager
     * @deprecated The method is deprecated. Use setConfiguration(String, String, String, boolean) instead.
     */
    @Deprecated
    public void setConfiguration(String pkKitUrl, String pkApiToken, String pkAnalyticsUrl) {
        getBeaconManager().getLicenseManager().reconfigure(pkKitUrl,pkApiToken,pkAnalyticsUrl);
    }

    /**
     * Determine whether pkmanager uses cellular data
     * Defaults to true
     * <b>This value is saved to SharedPreferences</b>
     *
     * @return true if pkmanager can use cellular data
     */
    public boolean allowsCellularData() {
        return (allowCellularData);
    }

    /**
     * Determine whether pkmanager uses cellular data
     * Defaults to true
     * <b>This value is saved to SharedPreferences</b>
     *
     * @return true if pkmanager can use cellular data
     */
    public boolean isCellularDataAllowed() {
        return (allowCellularData);
    }

    /**
     * Sets the configuration values. Can be called before or after {@link #start()} is called.
     *
     * @param pkKitUrl The Kit content url
     * @param pkApiToken The API Token
     * @param pkAnalyticsUrl The url for analytics data collected by pkmanager
     * @param allowCellularData A boolean to specify if pkmanager can use cellular data
     */
    public void setConfiguration(String pkKitUrl, String pkApiToken, String pkAnalyticsUrl, boolean allowCellularData) {
        // The checker is rebuilt so the next performSync applies the new cellular setting.
        this.allowCellularData = allowCellularData;
        this.connectivityChecker = new ConnectivityChecker(context, allowCellularData);

        // Saved under "PkAnalyticsPrefs" / "allowCellularData". commit() writes synchronously on
        // the calling thread.
        SharedPreferences sharedPreferences = context.getSharedPreferences("PkAnalyticsPrefs",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("allowCellularData", allowCellularData);
        editor.commit();

        getBeaconManager().getLicenseManager().reconfigure(pkKitUrl,pkApiToken,pkAnalyticsUrl);

        // Only an adapter created by an earlier start() is updated. A later start() builds the
        // adapter after this configuration is already in place.
        if (beaconAdapter != null) {
            beaconAdapter.reconfigureStatusKit();
        }
    }

	/**
	 * Sets the partner identifier on the license manager.
	 *
	 * @param partnerId  The partner id for this license
	 */	
	public void setPartnerIdentifier(String partnerId) {
		getBeaconManager().getLicenseManager().setPartnerId(partnerId);
    }

	/**
	 * Sets the partner identifier to null.
	 */
	public void clearPartnerIdentifier() {
		getBeaconManager().getLicenseManager().setPartnerId(null);
	}
	
	/**
	 * Sets the syncInterval of the service
	 * @param milliseconds
	 */
	public void setSyncInterval(long milliseconds) {
		// set the syncIntervalMillis to 5 minutes if values are less
		syncIntervalMillis =  (milliseconds <= 5*60*1000) ? 5*60*1000 : milliseconds;   
	}


	/**
	 * Only stores the value; it is not used otherwise.
	 * @param n the region count
	 * @deprecated
	 */
    @Deprecated
    public void setMaxRegionsBeforeRollup(int n) {
    	this.maxRegionsBeforeRollup = n;
    }

    /**
     * Only returns the stored value; it is not used otherwise.
     * @return current regions before rollup
     * @deprecated
     */
    @Deprecated
    public int getMaxRegionsBeforeRollup() {
    	return this.maxRegionsBeforeRollup;
    }

    /**
     * Keeps an existing policy, so a BackoffRetryPolicy counts its attempts across retried syncs.
     */
    private void ensureRetryPolicy() {
    	if (retryPolicy == null) {
	    	if (isSyncDue()) {
	    		retryPolicy = new BackoffRetryPolicy();
	    	} else {
	    		retryPolicy = new NoRetryPolicy();
	    	}
    	}
    }

    private boolean isSyncDue() {
    	// Example: a last sync 3 hours ago is due. A last sync 1 hour ago is not.
    	return (lastSyncTime == null || lastSyncTime.before(hoursAgo(2)));
    }

    private Calendar hoursAgo(int hourCount) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.HOUR, -hourCount);
    	return calendar;
    }

    /**
     * Runs only once per start, after one interval, because sync() has just synced.
     * syncIntervalMillis is read again at each repost, so a new interval takes effect after the
     * next run.
     */
    private void schedulePeriodicSync() {
        if (syncRunnable == null) {
            syncRunnable = new Runnable() {
                public void run() {
                    if (isPeriodicSyncActive() && syncRunnable == this) {
                        performSync();
                        handler.postDelayed(this, syncIntervalMillis);
                    }
                }
            };
            handler.postDelayed(syncRunnable, syncIntervalMillis);
        }
    }

    private interface RetryPolicy {
    	public void retry();
    }
    
    private class BackoffRetryPolicy implements RetryPolicy {
    	/**
    	 * At most 10 retries with base 2. The delays are 2, 4, 8 and so on up to 1024 s, each
    	 * capped at syncIntervalMillis.
    	 */
    	int attempts = 0;
    	int maxAttempts = 10;
    	
    	public void retry() {
    		// After 10 attempts failures are no longer retried, and only the periodic sync
    		// continues.
    		if (attempts < maxAttempts) {
    			attempts += 1;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Goes through ensureRetryPolicy again and keeps this same policy object,
                        // so attempts keep counting.
                        performSync();
                    }
                }, backoffDelay(attempts, 2));
    		}
    	}
    }
    
    private class NoRetryPolicy implements RetryPolicy {
    	public void retry() {
    		/* NOOP */
    	}
    }

    private void fetchConfiguration(final String deviceId, final String code, final int maxRetries) {
        // Runs on the handler thread. retryCount lives in this Runnable, so reposting the same
        // instance keeps the count.
        handler.post(new Runnable() {
            String url = "https://pkcode.vendor.example/api/configurations/" + code;
            int retryCount = 0;

            // Inside the callback, "this" is the callback itself. This method gives access to the
            // enclosing Runnable so it can be reposted.
            private Runnable asRunnable() {
                return this;
            }

            @Override
            public void run() {
                    createApiTask(new ConfigurationAsynchApiCallback() {
                        @Override
                        public void requestComplete(ConfigurationApi response) {


                            // Success requires both no exception and HTTP 200. Any other response
                            // counts as a failure and may be retried.
                            if (response.getException() == null && response.getResponseCode() == 200) {
                                Log.d("ProximityKitManager", "Changing the configuration to fetch from this url:" + response.getResponseConfiguration().getApiUrl());
                                getBeaconManager().getLicenseManager().reconfigure(response.getResponseConfiguration().getApiUrl(), response.getResponseConfiguration().getToken());
                                // start() sets running and syncs immediately against the new URL
                                // and token.
                                start();
                            } else {
                                // notify listeners
                                Log.d("ProximityKitManager", "Failed to get configuration from proximity kit with code of " + code, response.getException());
                                if (syncNotifier != null) {
                                    syncNotifier.didFailSync(response.getException());
                                }
                                // Up to maxRetries reposts with base-3 backoff. For 5 retries the
                                // delays are 3, 9, 27, 81 and 243 s.
                                if (retryCount < maxRetries) {
                                    retryCount += 1;
                                    Log.d("ProximityKitManager", "Configuration Retry " + retryCount
                                            + " for " + url);
                                    handler.postDelayed(asRunnable(), backoffDelay(retryCount));
                                }
                            }
                        }
                    }).execute();
            }

            public ConfigurationAsynchApi createApiTask(ConfigurationAsynchApiCallback callback) {
                ConfigurationApi api = new ConfigurationApi(url, deviceId, "0.6.1");
                return new ConfigurationAsynchApi(api, callback);
            }
        });
    }


 }
