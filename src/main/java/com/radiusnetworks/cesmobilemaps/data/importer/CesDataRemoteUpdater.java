/*
 * Keeps the three expo data files in the app's map-updates folder current and asks
 * ExhibitorUpdateManager to reload them. downloadFilesThenPerformUpdate starts a background task.
 * If any file is missing, the task first copies all built-in asset versions into place, starts a
 * local update and waits for it to finish. It then compares each remote file's Last-Modified time,
 * fetched by a HEAD request, with the local file's time. Only newer files are downloaded to
 * temporary files and moved into place. A second local update runs only when at least one file
 * changed and nothing failed.
 */
package com.radiusnetworks.cesmobilemaps.data.importer;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.radiusnetworks.cesmobilemaps.ExhibitorUpdateManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class CesDataRemoteUpdater {
	
	// Constants
	private static final String TAG = "RemoteCesDataUpdater";
	private static final String UPDATE_URL = "https://files.example/exhibitor-data";
	private static final String UPDATE_FOLDER_NAME = "map-updates";
	/**
	 * Each connection, HEAD and GET alike, gets one minute to connect and one minute to read.
	 */
	private static final int UPGRADE_CONNECT_TIMEOUT_MILLIS = 1 * 60 * 1000; 
	private static final int UPGRADE_READ_TIMEOUT_MILLIS = 1 * 60 * 1000; // 1 minute connect and read timeouts
	/**
	 * Each name serves as the asset name, the local file name and the suffix of its download URL;
	 * the task's per-file array is indexed in this order.
	 */
	private static final String[] UPDATE_FILES = {
		"booth_cords.txt",
		"exhibitors.txt",
		"booths.txt"
	};
	
	// Instance variables
	private File mUpdateDir;
	private Context mContext;
	private ExhibitorUpdateManager mExhibitorUpdateManager;
	
	public CesDataRemoteUpdater(Context context, ExhibitorUpdateManager exhibitorUpdateManager) {
		mContext = context;
		mExhibitorUpdateManager = exhibitorUpdateManager;
		// Created up front so later copies and downloads into the folder can rely on it existing.
		mUpdateDir = new File(mContext.getFilesDir(), UPDATE_FOLDER_NAME);
		mUpdateDir.mkdirs();
	}
	
	public void downloadFilesThenPerformUpdate() {
		// Runs as an AsyncTask so the network and file work stay off the calling thread.
		new UpgradeMapsDbTask(mContext).execute(UPDATE_URL);		
	}

	class UpgradeMapsDbTask extends AsyncTask<String, Integer, Void> {

		UpgradeMapsDbTask(Context context) {
			mContext = context;
		}
		/**
		 * Shadows the outer mContext; both hold the context passed to the outer constructor.
		 */
		private Context mContext;

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Void doInBackground(String... urls) {
			if (copyBuiltinFilesIfNoneExist()) {
				// If there were no files yet downloaded, we load the builtin files
				// first and wait for that to be processed before continuing.
				Log.d(TAG, "This is a first time install.  We will initialize the database with built-in files before doing an upgrade");
				mExhibitorUpdateManager.localUpdate();
				// Polls once a second until the manager reports it is no longer updating; an
				// interrupted sleep is only logged, and polling continues.
				while(true) {
					try {Thread.sleep(1000); } catch (InterruptedException e1) {
						Log.d(TAG, "Interruped waiting for db sync to complete");
					}
					if (!mExhibitorUpdateManager.isUpdating()) { break; }
				}
				Log.d(TAG, "Done with first time database import.  Proceeding to download db update files");
	
			}
			Log.d(TAG, "Looking for updated Expo data import files");
			// urls[0] is the base URL passed in by downloadFilesThenPerformUpdate.
			if (downloadFiles(urls[0])) {
				Log.d(TAG, "Update files downloaded.  Upgrading database with ExhibitorUpdateManager");
				mExhibitorUpdateManager.localUpdate();
			}
			else {
				Log.d(TAG, "Update files not downloaded.  Not updrading database");
			}
			return null;
		}

		protected void onPostExecute(File result) {
		}
		
		/**
		 * Local files' modified times serve as cutoffs, 0 when a file is absent. The first
		 * download failure deletes the temp files fetched so far and stops, so nothing is
		 * replaced. Otherwise each changed temp file is copied over its destination and then
		 * deleted. If only exhibitors.txt changed, files holds null, temp, null, so only that file
		 * is replaced and the result is true.
		 */
		private boolean downloadFiles(String urlString) {
			boolean hadError = false;
			boolean hadChange = false;
			File[] files = new File[UPDATE_FILES.length];
			long lastModified = 0;
			for (int i = 0; i < UPDATE_FILES.length; i++) {
				File file = new File(mUpdateDir, UPDATE_FILES[i]);
				lastModified = 0;
				if (file.exists()) {
					lastModified = file.lastModified();
				}
				String fileUrlString = urlString+'/'+UPDATE_FILES[i];
				try {
					files[i] = downloadFile(fileUrlString, lastModified);
					if (files[i] != null) {
						hadChange = true;
					}
				} catch (CannotDownloadException e) {
					hadError = true;
					for (int j = 0; j < i; j++) {
						if (files[j] != null) {
							files[j].delete();
						}
					}
					break;
				}
			}
			if (!hadError) {
				try {
					for (int i = 0; i < UPDATE_FILES.length; i++) {
						if (files[i] != null) {
							File tempFile = files[i];
							File destFile = new File(mUpdateDir, UPDATE_FILES[i]);
							Log.d(TAG, "Copying file from "+tempFile+" to "+destFile);
							// Writing the copy gives the destination the current time as its
							// modified time, so the next run's cutoff is the copy time rather than
							// the server's Last-Modified value.
							copyFile(tempFile, destFile); 
							tempFile.delete();
						}
						else {
							Log.d(TAG, "not copying file "+UPDATE_FILES[i]+" because it is not modified");
						}
					}	
				} catch (IOException e) {
					// Files copied before the failure stay in place, but false is returned, so no
					// local update runs.
					hadError = true;
					Log.d(TAG, "Failed to copy files for map db upgrade", e);
				}
			}
			return hadChange && !hadError;
		}
		
		/**
		 * Returns null when the server's time is not newer than the cutoff. Otherwise it returns a
		 * file with a random UUID name in the update folder, holding the downloaded body.
		 */
		private File downloadFile(String urlString, long lastModifiedCutoff) throws CannotDownloadException {
			String tempFileName = UUID.randomUUID().toString();
			File destinationFile = new File(mUpdateDir, tempFileName );
			try {
				URL url = new URL(urlString);
				// Try to see if they've changed first
				Log.d(TAG, "downloading file from "+urlString);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(UPGRADE_CONNECT_TIMEOUT_MILLIS);
				urlConnection.setReadTimeout(UPGRADE_READ_TIMEOUT_MILLIS);
				urlConnection.setRequestMethod("HEAD");
				
				urlConnection.getResponseCode();
				// getLastModified returns 0 when the header is absent, and the cutoff test below
				// then treats the file as unchanged.
				long httpLastModified = urlConnection.getLastModified();
				Log.d(TAG, "response code is "+urlConnection.getResponseCode());
				Log.d(TAG, "last modified is "+ httpLastModified);
				Log.d(TAG, "existing last modified is "+lastModifiedCutoff);

				urlConnection.disconnect();	
				// Built-in copies have modified time 0, so any positive server time, e.g. 5000
				// against 0, triggers a download.
				if (lastModifiedCutoff >= httpLastModified) {
					Log.d(TAG, "This file is not changed.  Not downloading.");
					destinationFile = null;
				}
				else {
					Log.d(TAG, "File has changed.  downloading.");
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(UPGRADE_CONNECT_TIMEOUT_MILLIS);
					urlConnection.setReadTimeout(UPGRADE_READ_TIMEOUT_MILLIS);
					urlConnection.setRequestMethod("GET");
					
					Log.d(TAG, "response code is "+urlConnection.getResponseCode());
					InputStream inputStream = null;
					FileOutputStream outputStream = null;
					try {
						inputStream = urlConnection.getInputStream();
						outputStream = new FileOutputStream(destinationFile);
					    int bytesRead = 0;
					    byte[] buffer = new byte[1024];
					    while ((bytesRead = inputStream.read(buffer)) > 0) {
					        outputStream.write(buffer, 0, bytesRead);
					    }
					    outputStream.flush();
					    Log.d(TAG, "download complete");
					}
					finally {
						if (inputStream != null) {
							inputStream.close();
						}
						if (outputStream != null) {
							outputStream.close();
						}
					}
				}
			} catch (IOException e) {
				Log.w(TAG, "Cannot download file", e);
				// destinationFile is null when the file was unchanged, so only a partial or
				// finished download is removed here.
				if (destinationFile != null) {
					destinationFile.delete();
				}
				throw new CannotDownloadException(e);
			}
			return destinationFile;
		}
		
		private File[] mFiles;
	}
	
	/**
	 * Closes output before input; any IOException, including from close, propagates to the caller.
	 */
	private static void copyFile(File from, File to) throws IOException { 
		Log.d(TAG, "Copying file "+from+", exists? "+from.exists()+", size= "+from.length());
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(from));
			outputStream = new BufferedOutputStream(new FileOutputStream(to));
			copyFile(inputStream, outputStream);
			outputStream.flush();
		}
		finally {
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
		Log.d(TAG, "To file "+to+", exists? "+to.exists()+", size= "+to.length());
	}
	
	/**
	 * Copies in 4096-byte chunks until end of stream; closing the streams is left to the caller.
	 */
	private static void copyFile(BufferedInputStream inputStream, BufferedOutputStream outputStream) throws IOException {
	    byte[] buffer = new byte[4096];
	    int byte_count = 0;
	    while((byte_count = inputStream.read(buffer)) != -1){
	        outputStream.write(buffer, 0, byte_count);
	    }
	    outputStream.flush();
	}

	/**
	 * Returns true when at least one of the three files is missing, and in that case recopies all
	 * three, overwriting any that exist.
	 */
	private boolean copyBuiltinFilesIfNoneExist() {
		boolean allExist = true;
		for (int i = 0; i < UPDATE_FILES.length; i++) {
			File file = new File(mUpdateDir, UPDATE_FILES[i]);
			if (!file.exists()) {
				Log.d(TAG, "File does not exist in update area: "+UPDATE_FILES[i]);
				allExist = false;
			}
		}
		if (!allExist) {
			Log.d(TAG, "copying build-in files");
			copyBuiltinFiles();
		}
		else {
			Log.d(TAG, "Not copying built-in files");
		}
		
		return !allExist;
	}
	
	/**
	 * A failure on one file is logged and the loop moves on to the next; the result is false if
	 * any copy failed.
	 */
	private boolean copyBuiltinFiles() {
		AssetManager assetManager = mContext.getAssets();
		boolean copiedAllFiles = true;
		Log.d(TAG, "copying built-in maps from assets to upgrade directory");

		for (int i = 0; i < UPDATE_FILES.length; i++) {
			
			File file = new File(mUpdateDir, UPDATE_FILES[i]);
			if (file.exists()) {
				file.delete();
			}
		    InputStream inputStream = null;
		    OutputStream outputStream = null;
		    try {
				Log.d(TAG, "Copying file to "+file);
				outputStream = new FileOutputStream(file);
		    	inputStream = assetManager.open(UPDATE_FILES[i]);
				copyFile(new BufferedInputStream(inputStream), new BufferedOutputStream(outputStream));
				// Built-in copies are marked as oldest so any remote file counts as newer
				file.setLastModified(0);
			}
			catch (IOException e) {
				Log.e(TAG, "Failed to copy file.", e);
				copiedAllFiles = false;
			}
		    finally {
		    	if (outputStream != null) {
		    		try { outputStream.close(); } catch (Exception e2) {}
		    	}
		    	if (inputStream != null) {
		    		try { inputStream.close(); } catch (Exception e2) {}
		    	}
		    }
		}		
		return copiedAllFiles;
	}
	/**
	 * Wraps the underlying IOException as its cause, so downloadFiles handles every download
	 * failure as one case.
	 */
	class CannotDownloadException extends Exception {
		public CannotDownloadException(Exception e) {
			super(e);
		}
	}
}
