/*
 * Shows startup warnings about indoor location prerequisites: Android version, Bluetooth
 * availability, and certain device models with Wi-Fi on. Each check shows an AlertDialog and
 * returns false when its prerequisite fails. runStartUpCheck stores a shared-preference flag for a
 * warning once it has been given. The context must be able to host dialogs.
 */
package com.radiusnetworks.cesmobilemaps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BleNotAvailableException;

public class PrerequisiteUtils {
	
	Context mContext;
	private static final String TAG = "PrerequisiteUtils";
	private static final String PREF_JELLYBEAN_WARNING_ISSUED = "jellybean_warning_issued";
	private static final String PREF_NEXUS_MOTO_ERROR_WARNING_ISSUED = "nexus_moto_error_warning_issued";
	private static final String PREF_BLUETOOTH_WARNING_ISSUED = "bluetooth_warning_issued";
	
	
	public PrerequisiteUtils(Context context){
		this.mContext=context;
	}
	
public void runStartUpCheck(){
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.mContext);
		
		// show at most one warning per start, and each warning only once
		if(!prefs.getBoolean(PREF_JELLYBEAN_WARNING_ISSUED, false) && !checkJellyBean()){
			// Short-circuit && means each later check runs, and may show its dialog, only while
			// all earlier conditions hold. Because only a failing check shows a dialog, and a
			// failure ends the chain, at most one dialog appears per start. Once the version flag
			// is set, no later branch runs again. Example: a current device with Bluetooth off
			// gets the Bluetooth dialog and its flag; on the next start it goes straight to the
			// model check.
			prefs.edit().putBoolean(PREF_JELLYBEAN_WARNING_ISSUED,true).commit();
		}
		else if(!prefs.getBoolean(PREF_JELLYBEAN_WARNING_ISSUED, false) && !prefs.getBoolean(PREF_BLUETOOTH_WARNING_ISSUED, false) && !checkBluetooth()){
			prefs.edit().putBoolean(PREF_BLUETOOTH_WARNING_ISSUED,true).commit();
			
		}
		else if(!prefs.getBoolean(PREF_JELLYBEAN_WARNING_ISSUED, false) && !prefs.getBoolean(PREF_NEXUS_MOTO_ERROR_WARNING_ISSUED, false) && !checkNexusMotoErrors()){
			prefs.edit().putBoolean(PREF_NEXUS_MOTO_ERROR_WARNING_ISSUED,true).commit();
			
		}

		
		
	}


public boolean checkJellyBean(){
	boolean result = false;
	try{
	// SDK 18 is Android 4.3; a dialog shown or any exception while building it leaves the result
	// false.
	if (Build.VERSION.SDK_INT < 18) {
        new AlertDialog.Builder(this.mContext)
            .setTitle("Indoor location not available.")
            .setMessage("This feature requires Android 4.3 or higher.")
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }else{
    	result = true;
    }
	}catch(Exception e){
		
	}
	return result;
}

public boolean checkBluetooth(){
	boolean result = false;
	BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this.mContext);
    try {
        if (!beaconManager.checkAvailability()) {
            new AlertDialog.Builder(this.mContext)
            .setTitle("Bluetooth not enabled")
            .setMessage("Indoor location requires bluetooth to be turned on.")
            .setPositiveButton(android.R.string.ok, null)
            .show();
        }else{
        	result = true;
        }
    }
    catch (BleNotAvailableException e) {
        // Bluetooth LE is not available.
    }
    
    
    return result;
}

public boolean checkNexusMotoErrors(){
	try {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String motoAlertText = null;
		// Only warns while Wi-Fi is on; models match exactly for the two Nexus names or by prefix
		// for the XT102 to XT106 families, e.g. any model beginning with "XT103".
		if (wifiManager.isWifiEnabled()) {
	        if (Build.MODEL.equals("Nexus 4") || Build.MODEL.equals("Nexus 7")) {
	            motoAlertText = "This device's hardware is not capable of simultaneous Bluetooth and WiFi operation. This app uses Bluetooth for indoor location, which may interfere with WiFi connections. While using this app, please disable WiFi if you wish to use indoor location, and disable Bluetooth if you require WiFi connectivity.";
	        }
	        else if (Build.MODEL.startsWith("XT102") ||
	                Build.MODEL.startsWith("XT103") ||
	                Build.MODEL.startsWith("XT104") ||
	                Build.MODEL.startsWith("XT105") ||
	                Build.MODEL.startsWith("XT106")) {
	            motoAlertText = "This device's hardware is not capable of simultaneous Bluetooth and WiFi operation. This app uses Bluetooth for indoor location, which may interfere with WiFi connections. While using this app, please disable WiFi if you wish to use indoor location, and disable Bluetooth if you require WiFi connectivity.";
	        }
		}	        
        if (motoAlertText != null) {
        	new AlertDialog.Builder(this.mContext)
            .setTitle("Please Note")
            .setMessage(motoAlertText)
            .setPositiveButton(android.R.string.ok, null)
            .show();
        	return false;
        }
	    }
	    catch (Exception e) {
	        Log.e(TAG, "Can't access wifi manager due to exception", e);
	    }
	// Reached when no warning applies or when an exception was logged, so failures count as
	// passing.
	return true;
}
}
