/*
 * Keeps the exhibitor data and the local search database in step with the bundled CesData version,
 * from one shared instance. localUpdate reads progress flags and the last applied version from
 * SharedPreferences. When the version differs and no update is running, it syncs the search
 * database on a low-priority background thread, then records the new version. Progress is saved
 * after each step, so a run killed by the OS resumes without redoing finished work. update instead
 * hands the work to CesDataRemoteUpdater, passing this manager along.
 */
package com.radiusnetworks.cesmobilemaps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.radiusnetworks.cesmobilemaps.data.Database;
import com.radiusnetworks.cesmobilemaps.data.DatabaseSQLiteImpl;
import com.radiusnetworks.cesmobilemaps.data.importer.CesData;
import com.radiusnetworks.cesmobilemaps.data.importer.CesDataDemo;
import com.radiusnetworks.cesmobilemaps.data.importer.CesDataRemoteUpdater;

public class ExhibitorUpdateManager {
	private static final String TAG = "ExhibitorUpdateManager";
	/**
	 * Set once by getInstance; the context given on that first call is the one kept for the life
	 * of the process.
	 */
	private static ExhibitorUpdateManager sInstance;
	
	private Context mContext;
	private CesData mCesData;
	private CesDataRemoteUpdater mCesDataRemoteUpdater;
	
	/**
	 * The version last fully applied, as loaded from preferences; it is compared against
	 * mCesData.getVersion() to decide whether to update.
	 */
	private String mCurrentVersion = "";

	private boolean mMenuReady = false;
	private boolean mFilesCopied = false;
	private boolean mSearchDatabaseLoaded = false;
	/**
	 * Guards against starting a second update thread while one is running; it is mirrored in
	 * preferences under "cesMobileMapsUpdating".
	 */
	private boolean mUpdating = false;
	
	
	private ExhibitorUpdateManager(Context context) {
		mCesDataRemoteUpdater = null;
		mContext = context;
		mCesData = new CesDataDemo(mContext);
	}
	
	
	/**
	 * Synchronized so that two threads calling at the same time cannot each create an instance.
	 */
	public static synchronized ExhibitorUpdateManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ExhibitorUpdateManager(context);
		}
		return sInstance;
	}
	
	/*
	 * Access to the local or remote CesData files
	 */
	public CesData getCesData() {
		return mCesData;
	}
	
	/*
	 * Returns whether or not an update has been started but not yet finished
	 */
	public boolean isUpdating() {
		return mUpdating;
	}

	
	public void localUpdate() {
		startAsyncUpdate();
	}

	
	public void update() {
		// A new updater is created on each call and is given this manager.
		mCesDataRemoteUpdater = new CesDataRemoteUpdater(mContext, this);
		mCesDataRemoteUpdater.downloadFilesThenPerformUpdate();
	}
	
	/*
	 * Keeps track of when the menu has successfully loaded data from either an apk or server
	 */
	public boolean menuReady() {
		return mMenuReady;
	}
	
	/*
	 * Lets the MapFragment know that the map could be drawn
	 */
	public boolean mapReady() {
		Log.d(TAG, "map Ready : " + mMenuReady + " && " + mFilesCopied);
		// The map needs both the menu data and the copied files, so either flag being false keeps
		// it from drawing.
		return mMenuReady && mFilesCopied;
	}
	
	
	/*
	 * Keeps track of when the search database Exhibitor,ExhibitorBooth,Booth json files have been loaded
	 */
	public boolean searchReady() {
		Log.d(TAG, "searchReady : " + mSearchDatabaseLoaded);
		return mSearchDatabaseLoaded;
	}
	
	
	private void startAsyncUpdate() {
        // All progress state lives in this private preferences file and is reloaded here on every
        // call.
        SharedPreferences settings = mContext.getSharedPreferences("ExhibitorUpdateManager", Context.MODE_PRIVATE);
		mCurrentVersion = settings.getString("cesMobileMapsCurrentVersion", "");
		mMenuReady = settings.getBoolean("cesMobileMapsMenuReady", false);
		mSearchDatabaseLoaded = settings.getBoolean("cesMobileMapsSearchDatabaseLoaded", false);
		mFilesCopied = settings.getBoolean("cesMobileMapsFilesCopied", false);
		Log.d(TAG, "menu ready is: " + settings.getBoolean("cesMobileMapsMenuReady", false));
        
        Log.d(TAG, "Current version: " + mCurrentVersion);
        Log.d(TAG, "CES Data version: " + mCesData.getVersion());
        
        // Example: stored "1", data "2", not updating, so the update runs. Stored "2", data "2",
        // so nothing happens.
        if (!mCurrentVersion.equals(mCesData.getVersion()) && !mUpdating) 
        {
        	// Set before the thread starts, so a repeat call during the sync skips this branch.
        	mUpdating = true;
        	mCesData = new CesDataDemo(mContext);
        	
        	// A true value here means an earlier run set the flag and never cleared it, because
        	// the process died mid-update.
        	boolean previouslyUpdating = settings.getBoolean("cesMobileMapsUpdating", false);
        	
        	if (previouslyUpdating) {
            	Log.d(TAG, "This was previously updating but the app was force closed by OS during the process.");    		
        	}
        	else {
            	Log.d(TAG, "This is a normal version change, no force close occured in the recent past.");    		
        		// On a clean version change every step is redone. After an interrupted run the
        		// saved flags are kept, so finished steps are skipped.
        		mMenuReady = false;
        		mSearchDatabaseLoaded = false;
        		mFilesCopied = false;
				settings.edit().putBoolean("cesMobileMapsMenuReady", mMenuReady)
						.putBoolean("cesMobileMapsSearchDatabaseLoaded", mSearchDatabaseLoaded)
						.putBoolean("cesMobileMapsFilesCopied", mFilesCopied).commit();
        	}
        	
        	
			// Save current updating state
			settings.edit().putBoolean("cesMobileMapsUpdating", mUpdating)
					.commit();
			
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                	Log.d(TAG, "new version detected. updating data.");
                	
                	// Example: a run killed after the sync but before the version was saved leaves
                	// this flag true, so the resumed run goes straight to saving the version.
                	if (!mSearchDatabaseLoaded) {
                		Log.d(TAG, "Starting database sync. mSearchDatabaseLoaded = " + mSearchDatabaseLoaded);
                		Database database = DatabaseSQLiteImpl.getInstance(mContext);
                		database.syncWithCESData(mCesData);
                		Log.d(TAG, "Done with database sync");
                		mSearchDatabaseLoaded = true;
						settings.edit()
								.putBoolean("cesMobileMapsSearchDatabaseLoaded",
										mSearchDatabaseLoaded).commit();
                	}
                	else {
                		Log.d(TAG, "mSearchDatabaseLoaded == true. skipping search database sync.");
                	}

                    // The version is saved only after the sync, so a crash before this point makes
                    // the next launch try again.
                    mCurrentVersion = mCesData.getVersion();
                	settings.edit().putString("cesMobileMapsCurrentVersion", mCurrentVersion).commit();
                	
                	//Clear updating status
                    mUpdating = false;
        			settings.edit().putBoolean("cesMobileMapsUpdating", mUpdating)
        					.commit();
                	
                	Log.d(TAG, "finished updating data.");
                }
            });
            
            // The sync runs at minimum priority so it competes as little as possible with UI work.
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        } 
        else 
        {
            Log.d(TAG, "version is not changed.  Not updating database");
        }
	}

}
