/*
 * Detects when the installed build changes and, on a low-priority background thread, copies
 * bundled map files into storage through MapsFileManager before asking MapConfigRepo to refresh.
 * Progress flags live both in fields and in the SharedPreferences file named by TAG, so a run
 * killed partway is recognized on the next launch. Callers start the work with update() and poll
 * mapReady() to learn when both the menu flag and the copy flag are set.
 */
package com.radiusnetworks.navigationkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static UpdateManager sInstance;
    private long buildTime;
    private Context mContext;
    private NavigationKitManager mNavigationKitManager;
    private boolean mFilesCopied = false;
    private boolean mMenuReady = false;
    private boolean mUpdating = false;

    private UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * Later calls return the same instance and ignore their context argument.
     */
    protected static synchronized UpdateManager getInstance(Context context) {
        UpdateManager updateManager;
        synchronized (UpdateManager.class) {
            if (sInstance == null) {
                sInstance = new UpdateManager(context);
            }
            updateManager = sInstance;
        }
        return updateManager;
    }

    protected void update() {
        startAsyncUpdate();
    }

    protected boolean mapReady() {
        return this.mMenuReady && this.mFilesCopied;
    }

    private void startAsyncUpdate() {
        final SharedPreferences sharedPreferences = this.mContext.getSharedPreferences(TAG, 0);
        try {
            // The timestamp of classes.dex in the APK identifies the installed build.
            ApplicationInfo ai = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getApplicationInfo().packageName, 0);
            // If reading the APK fails, buildTime stays at its prior value, 0 at first; the
            // default of -1 read back for mFilesCopied still makes the first run copy the files.
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            this.buildTime = ze.getTime();
            sharedPreferences.edit().putLong("buildTime", this.buildTime).commit();
            SimpleDateFormat.getInstance().format(new Date(this.buildTime));
            zf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mMenuReady = sharedPreferences.getBoolean("mMenuReady", false);
        // Files count as copied only when the stored build time equals the current one, so a new
        // APK with a different classes.dex time forces a fresh copy.
        this.mFilesCopied = this.buildTime == sharedPreferences.getLong("mFilesCopied", -1L);
        // This in-memory flag keeps one instance from starting a second thread while one is
        // running.
        if (!this.mUpdating) {
            this.mUpdating = true;
            // A stored true here means the prior thread never reached its final write, so the
            // saved menu flag is kept rather than reset.
            if (sharedPreferences.getBoolean("mUpdating", false)) {
                Log.d(TAG, "This was previously updating but the app was force closed by OS during the process.");
            } else {
                Log.d(TAG, "This is a normal version change, no force close occurred during last attempt to update.");
                this.mMenuReady = false;
                sharedPreferences.edit().putBoolean("mMenuReady", this.mMenuReady).commit();
            }
            // Written before the thread starts so that a kill mid-copy leaves this flag true on
            // disk.
            sharedPreferences.edit().putBoolean("mUpdating", this.mUpdating).commit();
            Thread updateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(UpdateManager.TAG, "new version detected. updating data.");
                    MapsFileManager mapsFileManager = MapsFileManager.getInstance(UpdateManager.this.mContext);
                    UpdateManager.this.mMenuReady = true;
                    sharedPreferences.edit().putBoolean("mMenuReady", UpdateManager.this.mMenuReady).commit();
                    // Skipped when the stored build time already matches; after the copies,
                    // markMapFilesCopied records the build so the next launch of the same build
                    // skips them.
                    if (!UpdateManager.this.mFilesCopied) {
                        mapsFileManager.copyAssetsToInternalStorage();
                        mapsFileManager.copyBuiltinMapAssetsToUpdatesDirectory();
                        mapsFileManager.copyMapUpdatesToMapsDirectory();
                        UpdateManager.this.markMapFilesCopied();
                    }
                    UpdateManager.this.mUpdating = false;
                    sharedPreferences.edit().putBoolean("mUpdating", UpdateManager.this.mUpdating).commit();
                    // Runs even when no copy was needed, after the updating flag is cleared.
                    MapConfigRepo.getInstance(UpdateManager.this.mContext).update();
                    Log.d(UpdateManager.TAG, "finished updating data.");
                }
            });
            updateThread.setPriority(1);
            updateThread.start();
        }
    }

    /**
     * Sets both flags in memory only; nothing is written to preferences.
     */
    protected void setMapReady() {
        this.mMenuReady = true;
        this.mFilesCopied = true;
    }

    private void markMapFilesCopied() {
        this.mFilesCopied = true;
        this.mContext.getSharedPreferences(TAG, 0).edit().putLong("mFilesCopied", this.buildTime).commit();
    }
}
