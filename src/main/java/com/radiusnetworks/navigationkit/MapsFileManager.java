/*
 * Keeps a list of map configurations built from MapConfigRepo, answers lookups of maps by id or
 * name, and moves map files around the app's internal storage. The repo supplies every map id and
 * its relative file path, and filesDir is the root for all paths. copyAssetsToInternalStorage
 * copies the non-map top-level assets into filesDir + "/maps/".
 * copyBuiltinMapAssetsToUpdatesDirectory writes each map asset to filesDir + "/map-updates/" + its
 * repo path. copyMapUpdatesToMapsDirectory reads from that same path and writes to the repo's full
 * file path. mMaps can be rebuilt at any time from the repo with refreshMapList.
 */
package com.radiusnetworks.navigationkit;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class MapsFileManager {
    /**
     * Created on the first getInstance call. Any later Context argument is ignored.
     */
    static private MapsFileManager instance = null;

    private static String TAG = "MapsFileManager";
    protected static final String MAP_DIR = "/maps/";
    protected static final String UPDATES_DIR = "/map-updates/";
    private Context mContext = null;
    private ArrayList<MapConfig> mMaps = null;
    /**
     * Absolute path of the app's files directory, with no trailing slash. MAP_DIR and UPDATES_DIR
     * start with "/", so they can be joined to it by plain concatenation.
     */
    protected String filesDir = "";
    private MapConfigRepo mMapConfigRepo;

    public String getFullMapDir() {
        return this.filesDir+MAP_DIR;
    }

    private MapsFileManager(Context context) {
        mContext = context;
        // The repo must be set before createMapList runs, because the list is built from it.
        mMapConfigRepo = MapConfigRepo.getInstance(mContext);
        filesDir  = mContext.getFilesDir().toString();
        createMapList();
    }

    /**
     * The check is not synchronized, so two threads calling this together for the first time could
     * each build an instance.
     */
    protected static MapsFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new MapsFileManager(context);
        }
        return instance;
    }

    /**
     * Reads the repo directly rather than mMaps, so the result matches the repo even when mMaps
     * has not been refreshed.
     */
    protected MapConfig getMap(String mapId) { return mMapConfigRepo.getMapConfigForMapId(mapId); }

    /**
     * Returns the internal list itself rather than a copy, so callers share it with this class.
     */
    protected ArrayList<MapConfig> getAllMaps() {
        if (mMaps == null) {
            createMapList();
        }
        return mMaps;
    }

    protected ArrayList<String> getAllMapIds() {
        if (mMaps == null) {
            createMapList();
        }
        // The ids come out in the same order as mMaps, which follows the iteration order of the
        // repo's map values.
        ArrayList<String> mapIds = new ArrayList<String>(mMaps.size());
        for (MapConfig m : mMaps) {
            mapIds.add(m.getMapId());
        }
        return mapIds;
    }

    protected String getMapIdFromName(String name) {
        // Returns the first match, so when two maps share a name only the first map's id is
        // returned.
        for (MapConfig m : mMaps) {
            if (m.getName().equals(name)) {
                return m.getMapId();
            }
        }
        Log.w("NavigationKitManager", "getMapIdFromName. map with Name '"+name+"' is not contained within map repository. Returning null.");
        return null;
    }

    protected String findMapPath(String key) {
        if (getMap(key) == null) {
            Log.w("NavigationKitManager", "findMapPath. map with id '"+key+"' is not contained within map repository. Returning null.");

            return null;
        } else {
            return getMap(key).getFilepath();
        }
    }

    protected String findMapName(String key) {
        if (getMap(key) == null) {
            Log.w("NavigationKitManager", "findMapName. map with id '"+key+"' is not contained within map repository. Returning null.");
            return null;
        } else {
            return getMap(key).getName();
        }
    }

    protected MapConfig findMapConfig(String key) {
        if (mMapConfigRepo.getMapConfigForMapId(key) == null) {
            Log.w("NavigationKitManager", "findMapConfig. map with id '"+key+"' is not contained within map repository. Returning null.");
            return null;
        } else {
            return mMapConfigRepo.getMapConfigForMapId(key);
        }
    }


    /**
     * Builds the path a map would have inside the maps directory. For example, key "lobby" with
     * repo path "floors/l1.svg" gives filesDir + "/maps/lobby.svg".
     */
    private String getMapPath(String key) {
        return this.filesDir+MAP_DIR+getMapFilename(key);
    }

    private String getMapFilename(String key) {
        String origFilename = mMapConfigRepo.getFilepathForMapId(key);
        // Requires the repo path to contain a dot. With no dot, lastIndexOf returns -1 and
        // substring(-1) throws StringIndexOutOfBoundsException.
        String suffix = origFilename.substring(origFilename.lastIndexOf("."));
        return key + suffix;
    }

    private String getMapDescription(String key) {
        // Returns null for an id that the repo does not list.
        return (mMapConfigRepo.getMapIds().contains(key)) ? mMapConfigRepo.getMapConfigForMapId(key).getName() : null;
    }

    private Map<String, String> getMapFiles() {
        Map<String, String> mapFiles = new HashMap<String, String>();

        for (String mapId : mMapConfigRepo.getMapIds()) {
            String originalMapFilePath = mMapConfigRepo.getFilepathForMapId(mapId);
            String suffix = originalMapFilePath.substring(originalMapFilePath.lastIndexOf("."));
            // Uses the same rule as getMapFilename: the map id plus the extension of the repo
            // file.
            mapFiles.put(mapId, mapId+suffix);
        }
        return mapFiles;
    }

    protected boolean copyAssetsToInternalStorage() {
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            // An empty path lists only the top level of the assets, so nested assets are never
            // copied.
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e(TAG, "Failed to get asset file list.", e);
        }

        Log.d(TAG, "copying built-in assets from assets to maps directory");
        File dir = new File(this.filesDir+"/maps/");
        // mkdirs returns false when the directory already exists, and isDirectory covers that
        // case. Whether or not the directory could be made, the check below only logs.
        if (!(dir.mkdirs() || dir.isDirectory())) {

        }
        if (!dir.exists()) {
            Log.w(TAG, "maps directory does not exist. this is trouble.");
        }

        for (String filename : files) {
            Log.d(TAG, "starting copy process: "+filename);
            try {
                // Skips map files, which go through the updates copy instead. It also skips
                // dot-less names, which isDirectory treats as folders.
                if (!isMapFile(filename) && !isDirectory(filename)) {
                    InputStream in = assetManager.open(filename);
                    try {
                        BufferedInputStream bis = new BufferedInputStream(in);
                        File outFile = new File(this.filesDir+"/maps/", filename);
                        // FileOutputStream truncates any file already at this path, so each run
                        // overwrites earlier copies.
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile));
                        try {
                            copyFile(bis, bos);
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                    } finally {
                        in.close();
                    }
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Failed to copy asset file: " + filename);
            } catch (IOException e) {
                Log.e(TAG, "Failed to copy asset file: " + filename, e);
                return false;
            }
        }
        Log.d(TAG, "finished copying built-in assets from assets to maps directory");
        return true;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. Neither stream is closed here; the caller
     * closes them.
     */
    private void copyFile(BufferedInputStream in, BufferedOutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Compares only the last path segment of each name. For example, asset "l1.svg" matches repo
     * path "floors/l1.svg".
     */
    private boolean isMapFile(String filename) {
        for (String mapId : mMapConfigRepo.getMapIds()) {
            String[] pathParts = mMapConfigRepo.getFilepathForMapId(mapId).split("/");
            String mapFilename = pathParts[pathParts.length - 1];
            String[] filenameParts = filename.split("/");
            if (filenameParts[filenameParts.length - 1].equals(mapFilename)) {
                return true;
            }
        }
        return false;
    }

    private boolean isDirectory(String filename) {
        // This is a guess from the name alone: "fonts" counts as a directory and "a.txt" as a
        // file.
        if (filename.contains(".")) {
            return false;
        }
        return true;
    }

    /**
     * Copies each built-in map asset to its updates path. A failed map sets the result to false,
     * but the loop still goes on to the remaining maps.
     */
    protected boolean copyBuiltinMapAssetsToUpdatesDirectory()
    {
        boolean succeeded = true;
        AssetManager assetManager = mContext.getAssets();
        Log.d(TAG, "copying built-in maps from assets to upgrade directory");
        for (String mapId : mMapConfigRepo.getMapIds()) {
            String upgradeMapFilePath = this.filesDir+UPDATES_DIR+mMapConfigRepo.getFilepathForMapId(mapId);
            String mapFilename = mMapConfigRepo.getFilepathForMapId(mapId);
            Log.d(TAG, "Asset map filename is "+mapFilename);
            Log.d(TAG, "Upgrade map file path is "+upgradeMapFilePath);
            // Maps whose repo path is exactly "MISSING.svg" have no file to copy.
            if (mapFilename.equals("MISSING.svg")) {
                Log.d(TAG, "Skipping MISSING.svg");
                continue;
            }

            InputStream in = null;
            OutputStream out = null;
            // The parent of the full path is the folder to create, e.g. filesDir
            // + "/map-updates/" plus any subfolder in the repo path.
            String upgradeDirectory = new File(upgradeMapFilePath).getParent();
            File dir = new File(upgradeDirectory);
            // Creates any subfolders named in the repo path. A failure here only shows up as a log
            // message and then an error when the output is opened.
            if (!(dir.mkdirs() || dir.isDirectory())) {

            }
            if (!dir.exists()) {
                Log.w(TAG, "upgrade directory does not exist. this is trouble.");
            }


            File outFile = new File(upgradeMapFilePath);
            try {
                if (outFile.exists()) {
                    // Removes an existing copy before the new stream is opened.
                    outFile.delete();
                }
                // A FileNotFoundException from here is caught as IOException. That map is skipped,
                // and nothing is left open because in is still null.
                out = new FileOutputStream(outFile);
            } catch (IOException e) {
                Log.e(TAG, "Failed to copy file.", e);
                succeeded = false;
                continue;
            }

            // Opens the asset map stream and copies it into the upgrade file
            try
            {
                in = assetManager.open(mapFilename);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            catch (IOException e) {
                Log.e(TAG, "Failed to copy file.", e);
                succeeded = false;
                // Even though continue is reached from the catch, the finally block still runs and
                // closes both streams.
                continue;
            }
            finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {}
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored)  {}
                }
            }
        }
        Log.d(TAG, "finished copying built-in maps from assets to upgrade directory");
        return succeeded;
    }

    /**
     * Copies each map from its updates path to the repo's full file path. Unlike the updates copy,
     * the first failure returns false at once, and any maps after it are not copied.
     */
    protected boolean copyMapUpdatesToMapsDirectory() {
        boolean succeeded = true;
        Log.d(TAG, "copying updated maps from upgrade directory to maps directory");
        for (String mapId : mMapConfigRepo.getMapIds())
        {
            String upgradeMapFilePath = this.filesDir+UPDATES_DIR+mMapConfigRepo.getFilepathForMapId(mapId);
            String mapFilename = mMapConfigRepo.getFilepathForMapId(mapId);
            if (mapFilename.equals("MISSING.svg")) {
                continue;
            }

            InputStream in = null;
            OutputStream out = null;

            // Only the maps directory itself is made here; no parent folder is created for the
            // target path.
            File dir = new File(this.filesDir+"/maps/");
            if (!(dir.mkdirs() || dir.isDirectory())) {

            }
            if (!dir.exists()) {
                Log.w(TAG, "maps directory does not exist. this is trouble.");
            }


            File inFile = new File(upgradeMapFilePath);
            // The destination comes from the repo's full path, not from getMapPath.
            File outFile = new File(mMapConfigRepo.getFullFilepathForMapId(mapId));
            try {
                if (outFile.exists()) {
                    outFile.delete();
                }
                out = new FileOutputStream(outFile);
            } catch (IOException e) {
                Log.e(TAG, "Failed to copy file.", e);
                succeeded = false;
                return succeeded;
            }

            // Opens the updated map file and copies it into the maps directory;
            // any failure stops the whole copy
            try
            {
                in = new FileInputStream(inFile);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            catch (IOException e) {
                Log.e(TAG, "Failed to copy file.", e);
                succeeded = false;
                // Returning from inside this catch still runs the finally block, so both streams
                // get closed.
                return succeeded;
            }
            finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {}
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored)  {}
                }
            }

        }
        Log.d(TAG, "finished copying updated maps from upgrade directory to maps directory");
        return succeeded;
    }

    /**
     * Replaces mMaps with a new list holding one new MapConfig per repo entry. The entries follow
     * the iteration order of the repo's values.
     */
    private void createMapList() {
        mMaps = null;
        mMaps = new ArrayList<MapConfig>();
        for (MapConfig mc : mMapConfigRepo.getMaps().values()) {
            MapConfig newMap = new MapConfig(mc);
            try {
                mMaps.add(newMap);
            } catch (NullPointerException e) {
                Log.e(TAG, "Error sorting map with key: "+ mc.getMapId());
            }
        }
    }

    /**
     * Lists that getAllMaps handed out earlier keep their old contents, because this builds a new
     * list object.
     */
    protected void refreshMapList() {
        createMapList();
    }
}
