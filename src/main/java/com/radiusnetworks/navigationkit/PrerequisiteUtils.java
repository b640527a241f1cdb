/*
 * Shows one-time startup warnings as AlertDialogs for conditions that limit indoor location:
 * Android older than 4.3, Bluetooth unavailable, and certain device models with Wi-Fi on.
 * runStartUpCheck runs the checks in that order and records a shown warning in default
 * SharedPreferences so it is not repeated. Each check method builds and shows its own dialog and
 * returns false when its prerequisite fails.
 */
package com.radiusnetworks.navigationkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BleNotAvailableException;

class PrerequisiteUtils {
	private static final String TAG = "PrerequisiteUtils";
    /**
     * Flags are only ever set to true here, never reset.
     */
    private static final String PREF_JELLYBEAN_WARNING_ISSUED = "jellybean_warning_issued";
    private static final String PREF_BLUETOOTH_WARNING_ISSUED = "bluetooth_warning_issued";
    private static final String PREF_NEXUS_MOTO_ERROR_WARNING_ISSUED = "nexus_moto_error_warning_issued";

	private final String dialog_title_check_jellybean = "Indoor location not available.";
	private final String dialog_message_check_jellybean = "This feature requires Android 4.3 or higher.";

	private final String dialog_title_bluetooth_not_enabled = "Bluetooth not enabled";
	private final String dialog_message_bluetooth_not_enabled = "Indoor location requires bluetooth to be turned on.";

    private final String dialog_title_nexus_moto_warning = "Please Note";
    private final String dialog_message_nexus_warning = "This device's hardware is not capable of simultaneous Bluetooth and WiFi operation. This app uses Bluetooth for indoor location, which may interfere with WiFi connections. While using this app, please disable WiFi if you wish to use indoor location, and disable Bluetooth if you require WiFi connectivity.";
    private final String dialog_message_moto_warning = "This device\\'s hardware is not capable of simultaneous Bluetooth and WiFi operation. This app uses Bluetooth for indoor location, which may interfere with WiFi connections. While using this app, please disable WiFi if you wish to use indoor location, and disable Bluetooth if you require WiFi connectivity.";

	/**
	 * Used for system services and for building dialogs; AlertDialog.show needs a window-bearing
	 * context such as an Activity.
	 */
	Context mContext;
	
	protected PrerequisiteUtils(Context context) {
		mContext = context;
	}

	/**
	 * The else-if chain shows at most one warning per call, and short-circuiting skips any check
	 * whose flag is set. Example on Android 4.3+ with Bluetooth off: checkJellyBean returns true,
	 * checkBluetooth shows its dialog and the Bluetooth flag is saved; next launch skips Bluetooth
	 * and reaches the model check. Once the Jelly Bean flag is set, every branch is false and no
	 * check runs again.
	 */
	protected void runStartUpCheck() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        if (!prefs.getBoolean(PREF_JELLYBEAN_WARNING_ISSUED, false) && !checkJellyBean()) {
            prefs.edit().putBoolean(PREF_JELLYBEAN_WARNING_ISSUED, true).commit();
        } else if (!prefs.getBoolean(PREF_JELLYBEAN_WARNING_ISSUED, false) && !prefs.getBoolean(PREF_BLUETOOTH_WARNING_ISSUED, false) && !checkBluetooth()) {
            prefs.edit().putBoolean(PREF_BLUETOOTH_WARNING_ISSUED, true).commit();
        } else if (!prefs.getBoolean(PREF_JELLYBEAN_WARNING_ISSUED, false) && !prefs.getBoolean(PREF_NEXUS_MOTO_ERROR_WARNING_ISSUED, false) && !checkNexusMotoErrors()) {
            prefs.edit().putBoolean(PREF_NEXUS_MOTO_ERROR_WARNING_ISSUED, true).commit();
        }
	}
	
	/**
	 * Returns true on API 18 and up; otherwise shows the dialog and returns false, also false if
	 * showing it throws, so the flag is recorded even without a visible dialog.
	 */
	protected boolean checkJellyBean() {
		boolean isJellyBean = false;
		
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(dialog_title_check_jellybean);
				builder.setMessage(dialog_message_check_jellybean);
				builder.setPositiveButton(android.R.string.ok, null);
				builder.show();
			} else {
				isJellyBean = true;
			} 
		} catch (Exception e) {
		}
			
		return isJellyBean;
	}
	
	
	protected boolean checkBluetooth() {
		boolean bluetoothOn = false;
	
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this.mContext);
		try {
			// checkAvailability returns false when Bluetooth is off; a device without BLE throws
			// instead, which is caught, so false is returned with no dialog and the flag is still
			// saved.
			if (!beaconManager.checkAvailability()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(dialog_title_bluetooth_not_enabled);
				builder.setMessage(dialog_message_bluetooth_not_enabled);
				builder.setPositiveButton(android.R.string.ok, null);
				builder.show();
			} else {
				bluetoothOn = true;
			}
		} catch (BleNotAvailableException e) {
		}
		return bluetoothOn;
	}

    /**
     * passed stays true unless a warning is shown, including when getting the Wi-Fi service
     * throws.
     */
    protected boolean checkNexusMotoErrors() {
        boolean passed = true;

        try {
		    WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            String message = null;

            if (wifiManager.isWifiEnabled()) {
                // Nexus models must match exactly, while the Motorola models match by prefix, e.g.
                // "XT1032" starts with "XT103".
                if (Build.MODEL.equals("Nexus 4") || Build.MODEL.equals("Nexus 7")) {
                    message = dialog_message_nexus_warning;
                } else if (Build.MODEL.startsWith("XT102") || Build.MODEL.startsWith("XT103") || Build.MODEL.startsWith("XT104") ||
                        Build.MODEL.startsWith("XT105") || Build.MODEL.startsWith("XT106")) {
                    message = dialog_message_moto_warning;
                }
            }

            // message is null when Wi-Fi is off or the model is not listed, and then no dialog
            // appears.
            if (message != null) {
                // Bring up an error saying that any WiFi connectivity may be suspect
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(dialog_title_nexus_moto_warning);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                passed = false;
            }
        } catch (Exception e) {
            // something went wrong while getting a reference to the Wifi Manager
            Log.e(TAG, "Can't access wifi manager due to exception", e);
        }

        return passed;
    }
}
