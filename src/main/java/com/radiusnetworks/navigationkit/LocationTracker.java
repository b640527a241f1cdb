/*
 * Keeps one shared tracker that merges two position sources: beacon ranging batches, and fixes
 * from the platform LocationManager. From the ranging batches it picks a closest beacon that
 * carries a "map_id" attribute, waits five seconds before switching to another beacon, and drops
 * any beacon not seen for five seconds. It also stores the latest fix. getClosestBeacon applies
 * that timeout before answering. onLocationChanged posts message 100 to
 * NavigationKitManager.handler only when there is no current beacon, the fix is usable and enough
 * time has passed since the last notification.
 */
package com.radiusnetworks.navigationkit;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;

import com.radiusnetworks.proximity.ProximityKitBeacon;
import com.radiusnetworks.proximity.ProximityKitBeaconRegion;
import com.radiusnetworks.proximity.ProximityKitRangeNotifier;

import java.util.Collection;
import java.util.Date;

class LocationTracker implements ProximityKitRangeNotifier, LocationListener {
    /**
     * canUseLocation rejects a fix whose Location.getTime is 30 s or more behind the device clock.
     */
    private static final long MAXIMUM_AGE_OF_USABLE_LOCATION_MILLIS = 30000L;
    private static final String TAG = "LocationTracker";

    /**
     * The committed beacon that callers see, as opposed to the candidate below.
     */
    private ProximityKitBeacon mClosestBeacon;
    /**
     * Set when the committed beacon is assigned; the five-second hold-off before switching beacons
     * is measured from here.
     */
    private long mTimestampClosestBeaconFirstSeen;
    private long mTimestampClosestBeaconLastSeen;
    /**
     * Nearest map beacon seen since the candidate was last cleared; its timestamp is refreshed
     * only when a nearer beacon replaces it.
     */
    private ProximityKitBeacon mClosestBeaconCandidate;
    private long mTimestampClosestBeaconCandidateLastSeen;
    private String mCurrentMapIdFromBeacon;

    private Location mLocationFromLocationManager;
    /**
     * Holds the fix time of the last notified fix; starting at 0 lets the first usable fix notify.
     */
    private long mLastTimeNotifiedFromLocation = 0;
    private int mGpsLocationStatus;
    private int mNetworkLocationStatus;

    private Context mContext;
    private static LocationTracker sLocationTracker = null;

    private LocationTracker(Context context) {
        mContext = context;
    }

    /**
     * Created lazily on first call; the context passed then is kept, and the context passed on any
     * later call is ignored.
     */
    protected static LocationTracker getInstance(Context context) {
        if (sLocationTracker == null) {
            sLocationTracker = new LocationTracker(context);
        }

        return sLocationTracker;
    }

    protected ProximityKitBeacon getClosestBeacon() {
        // The timeout runs first, so a beacon unheard for more than 5 s is cleared before it is
        // returned.
        closestBeaconTimeout();

        return mClosestBeacon;
    }

    private void closestBeaconTimeout() {
        // A zero timestamp means nothing is recorded and is skipped; Math.abs also treats a
        // timestamp more than 5 s in the future as stale.
        if (mTimestampClosestBeaconLastSeen != 0 && Math.abs(mTimestampClosestBeaconLastSeen - System.currentTimeMillis()) > 5000) {
            mClosestBeacon = null;
            mTimestampClosestBeaconLastSeen = 0;
        }

        if (mTimestampClosestBeaconCandidateLastSeen != 0 && Math.abs(mTimestampClosestBeaconCandidateLastSeen - System.currentTimeMillis()) > 5000) {
            mClosestBeaconCandidate = null;
            mTimestampClosestBeaconCandidateLastSeen = 0;
        }
    }

    private void notifyLocationUpdated() {
        NavigationKitManager.handler.sendMessage(Message.obtain(NavigationKitManager.handler, 100));
    }

    protected Location getLocationFromLocationManager() {
        return mLocationFromLocationManager;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<ProximityKitBeacon> proximityKitBeacons, ProximityKitBeaconRegion proximityKitBeaconRegion) {
        for (ProximityKitBeacon beacon : proximityKitBeacons) {
            // Beacons without a "map_id" attribute are ignored, so every candidate and committed
            // beacon has one.
            if (beacon.getAttributes().get("map_id") != null) {
                if (mClosestBeaconCandidate == null || beacon.getDistance() < mClosestBeaconCandidate.getDistance()) {
                    mClosestBeaconCandidate = beacon;
                    mTimestampClosestBeaconCandidateLastSeen = System.currentTimeMillis();
                }

                // The committed beacon stays alive as long as it keeps appearing in ranging
                // batches.
                if (beacon.equals(mClosestBeacon)) {
                    mTimestampClosestBeaconLastSeen = System.currentTimeMillis();
                }
            }
        }

        String closestBeaconMapId = null;

        if (mClosestBeaconCandidate != null) {
            closestBeaconMapId = (String)mClosestBeaconCandidate.getAttributes().get("map_id");
        }

        if (closestBeaconMapId != null && mClosestBeaconCandidate != null) {
            // With nothing committed and a candidate distance above zero, the candidate is
            // committed at once. In every other case it waits until more than 5 s have passed
            // since the last commit, which is already true at start because the timestamp is 0.
            // Example: beacon A is committed at t=0 and a nearer B appears at t=3 s; B replaces A
            // at the first batch after t=5 s. This branch can also re-commit the same beacon,
            // which resets both timestamps.
            if (mClosestBeacon == null && mClosestBeaconCandidate.getDistance() > 0) {
                mClosestBeacon = mClosestBeaconCandidate;
                mTimestampClosestBeaconFirstSeen = System.currentTimeMillis();
                mTimestampClosestBeaconLastSeen = mTimestampClosestBeaconFirstSeen;
            } else if ((System.currentTimeMillis() - mTimestampClosestBeaconFirstSeen) > 5000) {
                mClosestBeacon = mClosestBeaconCandidate;
                mTimestampClosestBeaconFirstSeen = System.currentTimeMillis();
                mTimestampClosestBeaconLastSeen = mTimestampClosestBeaconFirstSeen;
            }
        }

        // The timeout runs again after the update, so a candidate that is not refreshed still
        // expires.
        closestBeaconTimeout();
    }

    protected boolean canUseLocation() {
        boolean res = false;
        if (mLocationFromLocationManager != null) {
            Date currentDate = new Date();
            if (currentDate.getTime() - mLocationFromLocationManager.getTime() < MAXIMUM_AGE_OF_USABLE_LOCATION_MILLIS) {
                res = true;
            }
        }

        return res;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocationFromLocationManager = location;
        // Notifications are throttled by fix time. Example: fixes at 0 s, 5 s and 12 s after the
        // first notification send messages only at 0 s and 12 s. No message is sent while a beacon
        // is committed.
        if (getClosestBeacon() == null && canUseLocation() && location.getTime() - mLastTimeNotifiedFromLocation > 10000) {
            mLastTimeNotifiedFromLocation = location.getTime();
            notifyLocationUpdated();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Each status is stored per provider; other providers are ignored.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            mGpsLocationStatus = status;
        }
        if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
            mNetworkLocationStatus = status;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
