/*
 * Keeps a table of map configurations keyed by map id. At construction it fills the table from a
 * saved JSON file in app storage, or from a bundled asset when the saved data is older than the
 * app's build. update() works on a background thread: it sends an HTTP HEAD for the config URL and
 * compares Last-Modified with the stored config time, downloading a newer config if there is one.
 * It then sends a HEAD for each map file and downloads into a map-updates directory any file newer
 * than that map's stored timestamp. Download threads report to checkDownloadsComplete, which
 * applies the new config and copies the maps once no entry in mapNeedsUpdate is true. Timestamps
 * persist in SharedPreferences under "mLastConfigUpdateTime", "buildTime" and mapId +
 * "LastUpdateTime".
 */
package com.radiusnetworks.navigationkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.radiusnetworks.navigationkit.configuration.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

class MapConfigRepo {

    private static final String TAG = "MapConfigRepo";

    /**
     * Created lazily by getInstance; the Context passed on the first call is the one kept for the
     * life of the process.
     */
    private static MapConfigRepo sSharedRepo;
    private Context mContext;
    /**
     * Map id to parsed MapConfig; loadFromJSON clears and refills it, so readers see only the last
     * loaded source.
     */
    private Map<String, MapConfig> mConfigRepo;

    // Update time values
    private long mLastConfigUpdateTime = 0;
    /**
     * Per-map last update times in epoch millis, mirroring the mapId + "LastUpdateTime"
     * preferences; null until the first update run seeds it.
     */
    private Map<String, Long> mLastMapUpdateTimeList;
    /**
     * Wall-clock start of the current update run; it becomes the stored time for every map and
     * config saved during that run.
     */
    private long mCurrentUpdateTimestamp = 0;
    /**
     * Modification time of the classes.dex entry in the installed APK, or 0 if reading it fails.
     */
    private long buildTime = 0;

    // updating and downloading state flags
    private boolean isUpdatingImageFiles = false;
    /**
     * Set when this run fetched a newer config, so saveUpdatedMaps knows to apply and persist
     * downloadedMapConfigJSON.
     */
    private boolean isUpdatingMapConfig = false;
    /**
     * Guards update() against starting a second run; cleared by saveUpdatedMaps or by the
     * no-change and parse-error paths.
     */
    private boolean isUpdating = false;
    private boolean isUpdatingTest = false;

    private SharedPreferences sharedPreferences;
    /**
     * Per-map pending-download flags for the current run; checkDownloadsComplete acts only once
     * every value is false.
     */
    private Map<String, Boolean> mapNeedsUpdate;
    /**
     * Replaced only when a downloaded body parses as JSON; a failed download leaves the previous
     * value in place.
     */
    private JSONObject downloadedMapConfigJSON;

    // Built-in json file name
    private final String BUILT_IN_JSON_FILENAME = "map_config.json";

    // Some constants
    private final String SAVED_JSON_FILENAME = "map_config_updated.json";
    private final String HEADER_LAST_MODIFIED_KEY= "Last-Modified";

    // state flags for loading from url
    private boolean isDownloadingMapConfig = false;
    /**
     * False after the bundled asset is loaded; true after the saved file is loaded or after
     * saveUpdatedMaps runs.
     */
    protected boolean isLoadedFromUrl = false;

    private MapConfigRepo(Context context) {
        mContext = context;
        mConfigRepo = new HashMap<String, MapConfig>();
        // Mode 0 is Context.MODE_PRIVATE; the same preferences file holds every timestamp this
        // class persists.
        sharedPreferences = mContext.getSharedPreferences("MapConfigRepo", 0);

        // Get values from shared preferences
        mLastConfigUpdateTime = sharedPreferences.getLong("mLastConfigUpdateTime", 0);

        // Use the time of the app's classes.dex as the build time
        try {
            // Resolves the APK path of this package so its zip entries can be inspected.
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getApplicationInfo().packageName, 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            // A missing classes.dex entry makes ze null; the resulting exception is caught below
            // and buildTime stays 0.
            buildTime =  ze.getTime();
            // Persisted so update() can read the build time back from preferences when seeding map
            // timestamps.
            sharedPreferences.edit().putLong("buildTime", buildTime).commit();
            SimpleDateFormat.getInstance().format(new java.util.Date(buildTime));
            zf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after buildTime is set, because loadFromSavedJSONFile compares the saved config
        // time against it.
        load();
    }

    /**
     * Synchronized so concurrent first callers share one instance; the context argument is ignored
     * after the first call.
     */
    synchronized protected static MapConfigRepo getInstance(Context context) {
        if (sSharedRepo == null) {
            sSharedRepo = new MapConfigRepo(context);
        }
        return sSharedRepo;
    }

    // Call this function to begin checking for updates to the map_config.json file and all of the maps.
    protected void update() {
        // First, the map config json file is checked for updates. Then each map file is checked
        // and downloaded if it needs an update.
        Log.d(TAG, "checking for updates. ");

        // Skips the call if a run is in progress or UpdateManager reports the map is not ready, so
        // no two runs overlap.
        if (isUpdating || !UpdateManager.getInstance(mContext).mapReady()) {
            return;
        }
        isUpdating = true;

        // update() returns at once; all network work and flag changes happen on this low-priority
        // thread.
        Thread t = new Thread(new Runnable() {

            public void run() {

                // Set beginning status flags
                isUpdatingTest = true;
                mCurrentUpdateTimestamp = System.currentTimeMillis();
                isUpdatingMapConfig = false;
                isUpdatingImageFiles = false;

                // Check if the map_config.json file needs to be updated
                // HTTP HEAD the config url before we download it
                Configuration configuration = NavigationKitManager.getConfiguration();

                // Get the latest saved value
                mLastConfigUpdateTime = sharedPreferences.getLong("mLastConfigUpdateTime", mLastConfigUpdateTime);

                // Returns the raw Last-Modified header, or null on any network failure or when the
                // header is absent.
                String s = sendHeadRequest(configuration.getNkMapConfigUrl(), null);
                Date lastModifiedDate = dateFromString(s);
                Map<String, String> mapFilenames ;
                // Example: stored time 1,000 and Last-Modified parsing to 2,000 triggers a
                // download; a null or unparsable header counts as up to date.
                if (s != null && lastModifiedDate != null && mLastConfigUpdateTime < lastModifiedDate.getTime()) {
                    isUpdating = true;

                    // map_config.json needs to be updated
                    Log.d(TAG, "map_config.json needs to be updated. All map file updating will be based on newly downloaded map_config.json");
                    isUpdatingMapConfig = true;
                    // loadJSONFromUrl downloads on its own thread; the loop below polls every 30
                    // ms until its flag clears on success or failure.
                    loadJSONFromUrl(configuration.getNkMapConfigUrl());
                    while (isDownloadingMapConfig()) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // A null JSON or any map entry without "file_path" makes this return null,
                    // which aborts the run below.
                    mapFilenames = getMapFilenamesFromMapConfigJSON(downloadedMapConfigJSON);
                    if (mapFilenames == null) {
                        // There was an error loading the json file
                        Log.e(TAG,
                                "Error in parsing map_config.json, currently preventing update until " +
                                        "json parses properly. Is your map_config.json file passing the jsonlint.org test?"
                        );
                        // Clearing isUpdating lets a later update() call try again once the server
                        // config parses.
                        isUpdating = false;
                        isUpdatingMapConfig = false;
                        return;
                    }

                } else {
                    // map config is up to date
                    // We may need to download new maps, though.

                    Log.d(TAG, "map_config.json is up-to-date and we may update map files based on current json file");
                    // With no new config, the file paths come from the maps already loaded in the
                    // repo.
                    mapFilenames = new HashMap<String, String>();
                    for (String mapId : mConfigRepo.keySet()) {
                        mapFilenames.put(mapId, mConfigRepo.get(mapId).getFilepath());
                    }
                }

                // Make sure every map has a last update time
                // the list is null the first time this runs
                if (mLastMapUpdateTimeList == null ) {
                    // First run: each map starts at max(saved time, build time). Example: saved
                    // 500 and build 800 give 800, so a map shipped in the APK is fetched only if
                    // the server copy is newer than the build.
                    mLastMapUpdateTimeList = new HashMap<String, Long>(mapFilenames.size());
                    for (String mapId : mapFilenames.keySet()) {
                        buildTime = sharedPreferences.getLong("buildTime", buildTime);
                        long mapLastUpdateTime = Math.max(sharedPreferences.getLong(mapId + "LastUpdateTime", buildTime), buildTime);
                        mLastMapUpdateTimeList.put(mapId, mapLastUpdateTime);
                        sharedPreferences.edit().putLong(mapId + "LastUpdateTime", mapLastUpdateTime) .commit();
                    }
                }
                else
                {
                    // Later runs add only maps not seen before, starting them at the stored build
                    // time; existing entries keep their times.
                    for (String mapId : mapFilenames.keySet()) {
                        if (!mLastMapUpdateTimeList.containsKey(mapId)) {
                            long mapLastUpdateTime = buildTime;
                            mapLastUpdateTime = sharedPreferences.getLong("buildTime", mapLastUpdateTime);
                            mLastMapUpdateTimeList.put(mapId, mapLastUpdateTime);
                            sharedPreferences.edit().putLong(mapId + "LastUpdateTime", mapLastUpdateTime) .commit();
                        }
                    }
                }

                // Iterate over the map filenames and send HTTP_HEAD requests, comparing each map's
                // last modified time to that shared preference.
                mapNeedsUpdate = null;
                // Rebuilt every run so flags from an earlier run cannot hold
                // checkDownloadsComplete back.
                mapNeedsUpdate = new HashMap<String, Boolean>(mapFilenames.size());
                for (String mapId : mapFilenames.keySet()) {
                    try {
                        // The map URL is the update base URL followed by the map's file path from
                        // the config.
                        String mapHeadResponse = sendHeadRequest(configuration.getNkUpdateUrl() + mapFilenames.get(mapId), null);
                        File updatedOne= new File(mContext.getFilesDir() + "/map-updates/" + mapFilenames.get(mapId));
                        // The canonical-path check keeps a config file path such as one using ".."
                        // from writing outside map-updates; such a map is marked as not needing an
                        // update.
                        if (!isInsideDirectory(new File(mContext.getFilesDir() + "/map-updates/"), updatedOne)) {
                            Log.e(TAG, "Map file path for " + mapId + " is outside of the map updates directory");
                            mapNeedsUpdate.put(mapId, false);
                            continue;
                        }
                        boolean hasFile = updatedOne.exists();
                        lastModifiedDate = dateFromString(mapHeadResponse);
                        // With a local copy, download only if the server's Last-Modified is later
                        // than this map's stored time; without one, download whenever the HEAD
                        // returned a Last-Modified string.
                        if (hasFile) {
                            mapNeedsUpdate.put(mapId, (mapHeadResponse != null) && (lastModifiedDate != null) &&
                                    (mLastMapUpdateTimeList.get(mapId) < lastModifiedDate.getTime()));
                        }
                        else {
                            mapNeedsUpdate.put(mapId, mapHeadResponse != null);
                        }
                    } catch (NullPointerException npe)
                    {
                        // A map that fails here gets no entry, so unboxing its flag in the
                        // download loop throws as well and is logged there.
                        Log.e(TAG, npe.getMessage());
                    }

                }

                // Iterate over the map filenames and download maps
                for (String mapId : mapFilenames.keySet()) {
                    try {
                        // Each map needing an update gets its own download thread; they all report
                        // back through checkDownloadsComplete.
                        if (mapNeedsUpdate.get(mapId)) {
                            // The map needs to be updated
                            isUpdating = true;
                            isUpdatingImageFiles = true;
                            Log.d(TAG, String.format("Loading image from web because it has been updated since our last updated time. %s", mapId));
                            // Files land in map-updates first; copying them into the maps
                            // directory happens later in saveUpdatedMaps.
                            loadImageFromUrl(mapId, configuration.getNkUpdateUrl() +
                                    mapFilenames.get(mapId), mContext.getFilesDir() + "/map-updates/" + mapFilenames.get(mapId));
                        }
                    }
                    catch (NullPointerException npe)
                    {
                        Log.e(TAG, "Unexpected exception loading map image", npe);
                    }

                }

                // With only the config changed, no download thread will call
                // checkDownloadsComplete, so the config is applied here.
                if (isUpdatingMapConfig && !isUpdatingImageFiles) {
                    // The only thing that needs updating is the map config.
                    // By default, we only do a copy of the maps if we checked in mapNeedsUpdate immediately after
                    // it has been downloaded, so we have to update the map here explicitly.
                    saveUpdatedMaps();
                }
                // Nothing changed, so the run ends here and the flags are cleared directly.
                if (!isUpdatingMapConfig && !isUpdatingImageFiles) {
                    isUpdating = false;
                    isUpdatingTest = false;
                    Log.d(TAG, "done updating. no change was necessary");
                }

            }
        });
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * Prefers the saved download and falls back to the bundled asset when the saved file is stale,
     * missing or unreadable.
     */
    protected void load() {
        if (!loadFromSavedJSONFile()) {
            Log.d(TAG, "No map config saved json file available.  Loading from built in file");
            loadFromBuiltInJSONFile();
        }
    }

    /**
     * Example: with buildTime 800, setting the config time to 0 makes loadFromSavedJSONFile raise
     * it to 800 and return false, so load() reads the bundled asset.
     */
    protected void reset() {
        // Force a reset of all of the preferences
        mLastConfigUpdateTime = 0;

        // Save it in shared preferences
        sharedPreferences.edit().putLong("mLastConfigUpdateTime", 0).commit();

        // The map update time list is null until the first update
        if (mLastMapUpdateTimeList != null) {
            // Zeroing each map time makes any map whose server Last-Modified parses the next run
            // redownload it.
            for (String mapId : mLastMapUpdateTimeList.keySet()) {
                mLastMapUpdateTimeList.put(mapId, (long) 0);
                sharedPreferences.edit().putLong(mapId + "LastUpdateTime", 0) .commit();
            }
        }

        // Delete the saved map config file
        boolean result = mContext.deleteFile(SAVED_JSON_FILENAME);
        if (result == true) {
            Log.d(TAG, "file successfully deleted");
        } else {
            Log.d(TAG, "file deletion failed");
        }

        // Run the original loading code
        load();
    }

    protected Map<String, MapConfig> getMaps() {
        // Returns a shallow copy: callers can change the map without affecting the repo, but the
        // MapConfig objects are shared.
        return new HashMap<String, MapConfig>(mConfigRepo);
    }

    /**
     * Returns null and logs an error for an unknown id instead of throwing.
     */
    protected MapConfig getMapConfigForMapId(String mapId) {
        MapConfig mapConfig;
        if (mConfigRepo.containsKey(mapId)) {
            mapConfig = mConfigRepo.get(mapId);
        } else {
            mapConfig = null;
            Log.e(TAG, "Cannot find map for key " + mapId +" in repo containing " + mConfigRepo.size() + " maps");
        }
        return mapConfig;
    }

    protected String getFilepathForMapId(String mapId) {
        String filename;
        if (mConfigRepo.containsKey(mapId)) {
            filename = mConfigRepo.get(mapId).getFilepath();
        } else {
            filename = null;
            Log.e(TAG, "Cannot find map for key " + mapId + " in repo containing " + mConfigRepo.size() + " maps");
        }
        return filename;
    }
    protected String getFullFilepathForMapId(String mapId) {
        String filename;
        if (mConfigRepo.containsKey(mapId)) {
            // The full path is MapsFileManager's full-map directory with the map's full filename
            // appended directly, so the directory string must end with a separator.
            filename = MapsFileManager.getInstance(mContext).getFullMapDir() + mConfigRepo.get(mapId).getFullMapFilename() ;
        } else {
            filename = null;
            Log.e(TAG, "Cannot find map for key " + mapId + " in repo containing " + mConfigRepo.size() + " maps");
        }
        return filename;
    }

    protected ArrayList<String> getMapIds() {
        // A snapshot of the ids; order follows HashMap iteration and is not stable.
        return new ArrayList<String>(mConfigRepo.keySet());
    }

    protected boolean isDownloadingMapConfig(){
        return isDownloadingMapConfig;
    }

    protected boolean isUpdating() {
        return isUpdating;
    }

    protected boolean isUpdatingTest() {
        return isUpdatingTest;
    }

    protected long getLastConfigUpdateTime() {
        return mLastConfigUpdateTime;
    }


    // =============================================================================================
    // Private methods
    // =============================================================================================


    private boolean loadFromJSON(JSONObject json) {
        try {

            // The repo is cleared before parsing; each top-level value that is a JSONObject
            // becomes a MapConfig keyed by its name, and other values are skipped. A failure
            // part-way leaves only the entries added before it.
            Iterator<String> keys = json.keys();
            mConfigRepo.clear();
            while (keys.hasNext()) {
                String key = keys.next();
                if (json.get(key) instanceof JSONObject) {
                    JSONObject mapConfigJSON = json.getJSONObject(key);
                    MapConfig mc = new MapConfig();
                    mc.initWithJSONObject(mapConfigJSON, key);
                    mConfigRepo.put(key, mc);
                }
            }
            Log.d(TAG, "loadFromJSON completed. size = " + mConfigRepo.size());
            return true;
        }
        catch (Exception e) {
            Log.e(TAG,"Error when loading from JSON");
            return false;
        }

    }

    private boolean loadFromBuiltInJSONFile() {
        String jsonStr;
        try {
            // get JSONObject from JSON file
            InputStream is = mContext.getAssets().open(BUILT_IN_JSON_FILENAME);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonStr = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            Log.e(TAG,"Error when reading json from built-in file");
            return false;
        }

        try {
            // fill the data
            loadFromJSON(new JSONObject(jsonStr));
        } catch (JSONException e) {
            Log.e(TAG,"Error when parsing json from built-in file");
            return false;
        }
        Log.d(TAG, "loadFromBuiltInJSONFile completed.");
        // Marks the repo as holding the bundled configuration.
        isLoadedFromUrl = false;
        return true;
    }

    private boolean loadFromSavedJSONFile() {

        // The saved file is used only if the last config update is no older than the build.
        // Example: config time 1,000 and build 2,000 switch to the asset and store 2,000, so the
        // next update downloads only a config modified after 2,000.
        if (mLastConfigUpdateTime < buildTime) {
            mLastConfigUpdateTime = buildTime;
            sharedPreferences.edit().putLong("mLastConfigUpdateTime", mLastConfigUpdateTime).commit();
            return false;
        }
        else {
            String jsonStr;
            try {
                // get JSONObject from JSON file
                InputStream is = new FileInputStream(new File(mContext.getFilesDir() + "/" + SAVED_JSON_FILENAME));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                jsonStr = new String(buffer, "UTF-8");

            } catch (IOException ex) {
                Log.e(TAG, "Error when reading json from saved file");
                return false;

            }

            try {
                // fill the data
                loadFromJSON(new JSONObject(jsonStr));
            } catch (JSONException e) {
                Log.e(TAG, "Error when parsing json from saved file");
                return false;
            }
            Log.d(TAG, "isLoadedFromUrl");
            // Marks the repo as holding a configuration that came from the server.
            isLoadedFromUrl = true;
            return true;
        }
    }

    private boolean saveJSONData(JSONObject json) {
        try {
            // write the JSONObject to the saved JSON file
            FileOutputStream outputStream = mContext.openFileOutput(SAVED_JSON_FILENAME, Context.MODE_PRIVATE);
            outputStream.write(json.toString().getBytes());
            outputStream.close();

        } catch (IOException ex) {
            Log.e(TAG,"Error when reading json from built-in file", ex);
            return false;
        }
        Log.d(TAG, "Saved file to " + mContext.getFilesDir() + "/" + SAVED_JSON_FILENAME);
        return true;
    }

    private void loadJSONFromUrl(final String urlString) {
        // Allows one config download at a time; every outcome clears the flag, which is what
        // update()'s polling loop waits for.
        if(!isDownloadingMapConfig){
            isDownloadingMapConfig = true;
            Thread t = new Thread(new Runnable() {
                public void run() {
                    String result = sendGetRequest(urlString, null);
                    if (result != null) {
                        try {
                            // The flag is cleared only after the field is assigned, so the polling
                            // thread reads the new JSON once it sees the flag drop.
                            downloadedMapConfigJSON = new JSONObject(result);
                            isDownloadingMapConfig = false;
                        } catch (Exception e) {
                            Log.e(TAG, "Error in map config load JSON from URL.");
                            isDownloadingMapConfig = false;
                        }
                    } else {
                        Log.e(TAG, "Result from json get request == null.");
                        isDownloadingMapConfig = false;
                    }
                }
            });
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
        else {
            Log.d(TAG, "Deferring loading json from web because it is already doing that right now.");
        }

    }

    /**
     * Every outcome (non-200, success or exception) clears this map's flag and calls
     * checkDownloadsComplete, so one failed map does not stall the run; only success records a new
     * timestamp.
     */
    private void loadImageFromUrl(final String mapId, final String urlString, final String saveFilePath) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urlString);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // A non-200 reply is logged and nothing is written, so the error body
                        // never overwrites a map file.
                        Log.e(TAG, "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage());
                        mapNeedsUpdate.put(mapId, false);
                        checkDownloadsComplete();
                        return;
                    }

                    // download the file
                    input = connection.getInputStream();
                    output = new FileOutputStream(saveFilePath);

                    // Copies the body in 4,096-byte chunks until read returns -1 at end of stream.
                    byte data[] = new byte[4096];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.close();
                    // Nulling output after closing keeps the finally block from closing it a
                    // second time.
                    output = null;
                    mapNeedsUpdate.put(mapId, false);
                    // The stored time is the run's start, not the server's Last-Modified, so the
                    // next run compares against when this run began.
                    sharedPreferences.edit().putLong(mapId + "LastUpdateTime", mCurrentUpdateTimestamp).commit();
                    mLastMapUpdateTimeList.put(mapId, mCurrentUpdateTimestamp);
                    checkDownloadsComplete();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    mapNeedsUpdate.put(mapId, false);
                    checkDownloadsComplete();
                } finally {
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                    }

                    if (connection != null)
                        connection.disconnect();
                }

            }
        });
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /* This private class is used when the app is loading the map updates files from the web instead of
     * assets. It returns the map ID as a string after it has finished downloading the file from the web.
     */
    private class ImageDownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Shadows the outer mContext and is never read.
         */
        private Context mContext;

        public ImageDownloadTask(Context context){
            mContext = context;
        }

        /**
         * Parameters are the URL, the save path and the map id; it returns the map id on success
         * and null on any failure.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Returning null here skips writing the file and makes onPostExecute take its
                    // error branch.
                    Log.d(TAG, "Download error: Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                    return null;
                }

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(sUrl[1]);

                byte data[] = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                Log.d(TAG, "Download error: " + e.toString());
                return null;
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // The third parameter is echoed back so onPostExecute knows which map finished.
            return sUrl[2];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // After the map updates have been successfully downloaded, this is run.
        @Override
        protected void onPostExecute(final String updatedMapId){
            // On null the method only logs, leaving mapNeedsUpdate unchanged.
            if (updatedMapId == null) {
                Log.d(TAG, "Download error: " + updatedMapId);
                return;
            } else {
                Log.d(TAG, "File downloaded: " + updatedMapId);
                // Clears the flag and records the run's start time, as loadImageFromUrl does after
                // a successful write.
                mapNeedsUpdate.put(updatedMapId, false);
                // Save new update time in shared preferences
                sharedPreferences.edit().putLong(updatedMapId + "LastUpdateTime", mCurrentUpdateTimestamp).commit();
                mLastMapUpdateTimeList.put(updatedMapId, mCurrentUpdateTimestamp);

                checkDownloadsComplete();
            }
        }
    }

    // function to get map filenames from mapConfig JSON object
    private Map<String,String> getMapFilenamesFromMapConfigJSON(JSONObject json) {
        // Pairs each top-level object's key with its "file_path" string; a missing key, non-object
        // JSON or null json makes the whole result null.
        Map<String,String> mapFilenames = new HashMap<String, String>();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (json.get(key) instanceof JSONObject) {
                    String filename = json.getJSONObject(key).getString("file_path");
                    mapFilenames.put(key, filename);
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG,"Error when getting mapfilenames from JSON");
            mapFilenames = null;
        }

        return mapFilenames;
    }

    /**
     * Synchronized so download threads finishing together check the flags one at a time.
     */
    private synchronized void checkDownloadsComplete() {
        // Loop through the map file statuses. If there is any that still needs updating,
        // then don't start copying the updated maps.
        boolean stillNeedsUpdating = false;
        // Unboxes each flag; the whole map is scanned rather than stopping at the first true
        // value.
        for (String key : mapNeedsUpdate.keySet()) {
            if (mapNeedsUpdate.get(key)) {
                stillNeedsUpdating = true;
            }
        }
        if (!stillNeedsUpdating) {
            Log.d(TAG, "map downloading completed");
            // When a map view is attached and not waiting for a map load, saving is deferred so
            // files are not replaced while the map is shown.
            if (!MapView.isWaitingForMapLoad() && MapView.isAttachedToWindow) {
                Log.d(TAG, "user is viewing map currently. waiting to save updated maps.");
                // Re-posts itself every 100 ms while the view condition holds, then saves once it
                // clears.
                loadingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!MapView.isWaitingForMapLoad() && MapView.isAttachedToWindow) {
                            waitWhileIsUpdating();
                        }
                        else
                        {
                            saveUpdatedMaps();
                        }
                    }

                };
                // The first check is posted with the same 100 ms delay through loadingHandler.
                waitWhileIsUpdating();
            }
            else
            {
                saveUpdatedMaps();
            }
        }
    }

    /**
     * Runs once per completed run, either from checkDownloadsComplete or directly from update()
     * for a config-only change.
     */
    private void saveUpdatedMaps() {
        if (isUpdatingMapConfig) {
            // The repo is replaced only if the downloaded JSON loads; the file is saved and the
            // time stored after that.
            boolean loadCompleted = loadFromJSON(downloadedMapConfigJSON);
            if (loadCompleted) {
                // file was downloaded, loading completed
                // now save the json file
                saveJSONData(downloadedMapConfigJSON);
                // The run's start time is stored, matching the per-map timestamps set by the
                // download threads.
                mLastConfigUpdateTime = mCurrentUpdateTimestamp;
                sharedPreferences.edit().putLong("mLastConfigUpdateTime", mLastConfigUpdateTime).commit();
                notifyMapConfigUpdated();

            } else {
                Log.e(TAG, "map config load from JSON failed");
            }
        }
        if (isUpdatingImageFiles) {
            // Moves the files downloaded into map-updates into the live maps directory.
            MapsFileManager.getInstance(mContext).copyMapUpdatesToMapsDirectory();
        }
        isLoadedFromUrl = true;

        // Clearing every flag here ends the run and lets the next update() call start.
        isUpdatingImageFiles = false;
        isUpdatingMapConfig = false;
        isUpdating = false;
        isUpdatingTest = false;
        Log.d(TAG, "map updating completed");

    }

    private void notifyMapConfigUpdated() {

        // The Runnable is invoked directly, so the message is sent on the calling thread; the
        // message's what value is 101.
        Runnable runnable = new Runnable() {
            public void run() {
                // Send a message to the handler, notifying it that the map config was updated
                NavigationKitManager.handler.sendMessage( Message.obtain( NavigationKitManager.handler, 101 ));
            }
        };
        runnable.run();
    }

    // Private Methods

    // Send a get request and get the response string back
    private static String sendGetRequest(String urlParam, String data) {
        String result = null;
        if (urlParam.startsWith("http://") || urlParam.startsWith("https://")) {
            // Send a GET request
            BufferedReader rd = null;
            try {
                // Send data
                String urlStr = urlParam;
                // Non-empty data is appended as a query string; callers in this class pass null.
                if (data != null && data.length() > 0)  urlStr += "?" + data;
                URL url = new URL(urlStr);
                URLConnection conn = url.openConnection();

                // Get the response
                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                // readLine strips line terminators, so lines are joined with no separators, which
                // does not affect JSON parsing.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                result = sb.toString();
                // Success returns here; any exception falls through to return null after the
                // reader is closed.
                return result;
            } catch (Exception e) {
                Log.e(TAG, "Error while sending get request.");
            } finally {
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (IOException ignored) {
                    }
                }
            }

        }
        return result;
    }

    /*
     * Gets the Last Modified header value using an HTTP HEAD request
     */
    private String sendHeadRequest(String urlParam, String data) {

        // HttpURLConnection may have bugs before Froyo.
        if (Build.VERSION.SDK_INT < 8) {
            Log.w(TAG, "Using HttpURLConnection for pre-FROYO operating systems may result in bugs.");
        }

        String date = null;
        HttpURLConnection urlConnection = null;

        // This is a process-wide system property, so it also affects other HTTP connections in the
        // app.
        System.setProperty("http.keepAlive", "false");

        try {
            // construct data
            String urlStr = urlParam;
            if (data != null && data.length() > 0)  urlStr += "?" + data;

            // send data
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            // HEAD fetches headers only, so checking a large map file does not download its body.
            urlConnection.setRequestMethod("HEAD");

            // Only the headers are needed, so the body isn't read.
            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();

            try {
                // Returns the header's raw text; parsing into a Date is left to dateFromString.
                date = urlConnection.getHeaderField(HEADER_LAST_MODIFIED_KEY);
            }
            catch (NullPointerException npe) {
                npe.printStackTrace();
                date = null;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(urlConnection != null)
                urlConnection.disconnect();
        }
        return date;
    }

    // Returns true if the given file resolves to a location within the given directory
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as map-updates2 from matching
            // map-updates, and the directory itself does not count as inside it.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // Convert date string sent from server to a Date using SimpleDateFormat
    private Date dateFromString(String s) {
        Date date = null;
        if (s != null) {
            // Parses the HTTP date form of weekday, day, month, year, time and zone with a US
            // locale, so month and day names parse on any device locale.
            SimpleDateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            try {
                date = parser.parse(s);
            } catch (ParseException e) {
                Log.e(TAG, "Parse Error while converting Date from String sent by server.");
                e.printStackTrace();
            } catch (NullPointerException e){
                Log.e(TAG, "Null Pointer Exception while converting Date from String sent by server.");
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the repo, so the first
     * getInstance call must run on a thread that has one.
     */
    Handler loadingHandler = new Handler();
    Runnable loadingRunnable;

    private void waitWhileIsUpdating() {
        // Posts the current loadingRunnable to run after 100 ms on loadingHandler's thread.
        loadingHandler.postDelayed(loadingRunnable, 100);
    }
}
