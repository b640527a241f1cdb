/*
 * Serves as the Android application object that sets up analytics and beacon navigation, starts
 * the campaign and scavenger-hunt services, and hands out Retrofit clients for several backends.
 * onCreate resets two login-preference flags, starts Flurry, and registers a beacon layout and a
 * map-config listener. runCodeRequiringLocationPermission later starts the campaign, navigation
 * and scavenger-hunt services in that order. All REST clients except the XML press one share a
 * single request interceptor that stamps each call with platform, show, build, API-version and
 * timestamp headers. The class also holds a lazily created database connection object, a static
 * registry of AsyncTasks that can be cancelled together, and helpers that track shown beacon
 * messages and open exhibitor details.
 */
package com.dalviro.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.database.DBConnections;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.serveroperation.RestService;
import com.dalviro.utils.SimpleXMLConverter;
import com.dalviro.utils.UtilitySingleton;
import com.radiusnetworks.campaignkit.CampaignKitManager;
import com.radiusnetworks.campaignkit.CampaignKitNotifier;
import com.radiusnetworks.campaigns.CampaignKitEventHandler;
import com.radiusnetworks.navigationkit.MapLocation;
import com.radiusnetworks.navigationkit.NavigationKitLocationNotifier;
import com.radiusnetworks.navigationkit.NavigationKitManager;
import com.radiusnetworks.proximity.ProximityKitBeacon;
import com.radiusnetworks.scavengerhunt.ScavengerHuntApplication;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.BeaconParser;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class MyApplication extends ScavengerHuntApplication {

    /**
     * Preference key names handed out by getFIRST_TIME_LAUNCH and getFIRST_TIME_MAP.
     */
    public String FIRST_TIME_LAUNCH = "first_time_launch";
    public String FIRST_TIME_MAP = "first_time_map";
    /**
     * Static, so the list outlives any activity and is shared by every caller of the three static
     * task methods; it is created on the first addAsynItem call.
     */
    private static List<AsyncTask> asynList;
    /**
     * Holds whichever client setService, setServiceSyncFavorite or setService2 built last, since
     * each of them overwrites it.
     */
    private RestService service;
    private RestService notesService, dynamicDomainService;
    private String mode;
    private DBConnections dbConnections;
    protected static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Header names that the shared interceptor attaches to outgoing requests.
     */
    private static final String KEY_HEADER_PLATFORM = "x-dalviro-platform", KEY_HEADER_API_VERSION = "x-dalviro-apiversion",
            KEY_HEADER_BUILD_VERSION = "x-dalviro-buildversion", KEY_HEADER_TIME_STAMP = "x-dalviro-timestamp",
            KEY_HEADER_SHOW_ID = "x-dalviro-showid";
    /**
     * Kept as a field so the notifier created in runCodeRequiringLocationPermission stays
     * referenced for the life of the application.
     */
    private CampaignKitNotifier campaignKitNotifier;


    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs right after super.attachBaseContext and before onCreate, so
        // classes in secondary dex files can be loaded by the time any other setup code needs
        // them.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored in sharedPref, which getRatingUserId reads, so that field is null until this line
        // has run.
        sharedPref = this.getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
        // Both flags go back to false on every process start, and each write is committed
        // synchronously.
        sharedPref.edit().putBoolean("isadded", false).commit();
        sharedPref.edit().putBoolean("update", false).commit();


        //FLURRY INIT START
        {


            // Logging is switched on before init, so Flurry's own start-up messages reach logcat.
            FlurryAgent.setLogEnabled(true);


            // getUserId_2 yields the stored login id, or "-2" when none is saved, so Flurry gets
            // some user id even before login.
            if (getUserId_2() != null)
                FlurryAgent.setUserId(getUserId_2());


            FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        }
        //FLURRY INIT END

        {
            NavigationKitManager navigationKitManager = NavigationKitManager.getInstanceForApplication(this);
            // Adds this layout to the beacon manager's parser list so that beacons advertising in
            // it are recognised.
            navigationKitManager.getProximityKitManager().getBeaconManager().getBeaconParsers().add(
                    new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

            // Map location updates are ignored here; only reloads of the map configuration are
            // logged.
            navigationKitManager.setNavigationKitLocationNotifier(new NavigationKitLocationNotifier()
            {
                @Override
                public void didUpdateMapLocation(MapLocation mapLocation) {

                }

                @Override
                public void didUpdateMapConfig() {
                    Log.d(TAG, "didUpdateMapConfig");
                }


            });
        }


    }


    /**
     * One instance is reused by every client except the XML press client, so a header change here
     * affects all of those backends at once.
     */
    RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestInterceptor.RequestFacade request) {
            PackageInfo pInfo = null;
            // Fallback build version, sent only when the package lookup throws
            // NameNotFoundException; otherwise the installed versionName is read afresh on every
            // request.
            String version = "1.0.2";
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            request.addHeader(KEY_HEADER_PLATFORM, "Android");
            // The show id is fixed at "1" and the API version at "1.0.3" for every request.
            request.addHeader(KEY_HEADER_SHOW_ID, "1");
            request.addHeader(KEY_HEADER_BUILD_VERSION, version);
            request.addHeader(KEY_HEADER_API_VERSION, "1.0.3");
            // The device clock in milliseconds is sent as a decimal string, for example
            // "1700000000000".
            request.addHeader(KEY_HEADER_TIME_STAMP, System.currentTimeMillis() + "");
        }
    };



    /**
     * The campaign notifier is attached before campaignKitManager.start(), so events from the
     * first scan already reach the handler; navigation and the scavenger hunt start only
     * afterwards.
     */
    public void runCodeRequiringLocationPermission() {
        CampaignKitManager campaignKitManager = com.radiusnetworks.campaignkit.CampaignKitManager.getInstanceForApplication(this);
        campaignKitNotifier =  new CampaignKitEventHandler(this);
        campaignKitManager.setNotifier( campaignKitNotifier );
        campaignKitManager.start();

        NavigationKitManager navigationKitManager = NavigationKitManager.getInstanceForApplication(this);
        navigationKitManager.start();

        startScavengerHunt();
    }


    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }


    /**
     * Builds a new RestAdapter and OkHttpClient on every call; a caller that wants one client for
     * several requests should keep the returned reference.
     */
    public RestService getService() {
        return setService();
    }

    /**
     * Like getService, this builds a fresh client against the sync endpoint on every call.
     */
    public RestService getServiceForSyncFavorite() {

        return setServiceSyncFavorite();
    }

    private RestService xmlPressService;

    public RestService getXmlPressService() {

        return setXmlPressService();
    }

    /**
     * Built once and then cached. It has no request interceptor, so these requests carry none of
     * the x-dalviro headers, and responses are parsed as XML.
     */
    private RestService setXmlPressService() {
        if (xmlPressService == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://www.press.example")
                    .setConverter(new SimpleXMLConverter()).build();
            xmlPressService = restAdapter.create(RestService.class);
        }
        return xmlPressService;
    }

    /**
     * FULL log level sends every request and response line, headers and bodies included, to logcat
     * with the "log " prefix.
     */
    public RestService setService() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.d(TAG, "log " + message);
                    }
                })
                .setEndpoint("https://admin.eventapp.example/api")
                .setClient(new OkClient(new OkHttpClient())).setRequestInterceptor(requestInterceptor).build();
        service = restAdapter.create(RestService.class);
        return service;
    }


    /**
     * Same setup as setService but against the sync endpoint with a "log1111 " prefix; the result
     * also replaces the shared service field.
     */
    public RestService setServiceSyncFavorite() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.d(TAG, "log1111 " + message);
                    }
                })
                .setEndpoint("https://sync.eventapp.example/prod")
                .setClient(new OkClient(new OkHttpClient())).setRequestInterceptor(requestInterceptor).build();
        service = restAdapter.create(RestService.class);
        return service;
    }


    /**
     * The endpoint comes from the caller and no logging is set; each call replaces
     * dynamicDomainService.
     */
    public RestService setDynamicDomainService(String endPoint) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endPoint)
                .setClient(new OkClient(new OkHttpClient())).setRequestInterceptor(requestInterceptor).build();
        dynamicDomainService = restAdapter.create(RestService.class);
        return dynamicDomainService;
    }

    /**
     * The first call builds the client through setNotesService; later calls return that same
     * instance until setNotesService is called again.
     */
    public RestService getNotesService() {
        if (notesService == null) {

            return setNotesService();
        }
        return notesService;
    }

    public RestService setNotesService() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://show.eventapp.example/api")
                .setClient(new OkClient(new OkHttpClient())).setRequestInterceptor(requestInterceptor).build();

        notesService = restAdapter.create(RestService.class);
        return notesService;
    }

    /**
     * Uses the same endpoint as the notes client but is rebuilt on every call and stored in
     * service, not notesService.
     */
    public RestService getService2() {
        return setService2();
    }

    public RestService setService2() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://show.eventapp.example/api")
                .setClient(new OkClient(new OkHttpClient())).setRequestInterceptor(requestInterceptor).build();
        service = restAdapter.create(RestService.class);
        return service;
    }

    /**
     * "dalviro_pref" is a separate file from "MyUserLoginPreferences", which holds the login data.
     */
    public SharedPreferences getPreferences() {
        return getSharedPreferences("dalviro_pref", Context.MODE_PRIVATE);
    }

    /**
     * Assigned in onCreate and points at the same file that getHPreferences opens.
     */
    SharedPreferences sharedPref;

    public SharedPreferences getHPreferences()
    {
        return getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Blank or whitespace-only ids count as missing, so "  " gives "-2" while "17" is returned
     * unchanged.
     */
    public String getUserId_2()
    {
        String userId = getHPreferences().getString("id", "");
        return (userId != null && userId.trim().length() > 0) ? userId : "-2";
    }


    public String getRatingUserId() {
        Bundle params = new Bundle();
        // Reads through sharedPref, so onCreate must have run first.
        String userId = sharedPref.getString("id", "");
        if (userId != null && userId.trim().length() > 0)
            params.putString("u_id", userId);
        else
            params.putString("u_id", "-2");
        return null;
    }

    /**
     * Created on first use with the application context; setDbConnections can replace the instance
     * outright.
     */
    public DBConnections getDbConnections() {
        if (dbConnections == null)
            dbConnections = new DBConnections(getApplicationContext());
        return dbConnections;
    }

    public void setDbConnections(DBConnections dbConnections) {
        this.dbConnections = dbConnections;
    }

    public String getFIRST_TIME_LAUNCH() {
        return FIRST_TIME_LAUNCH;
    }

    public String getFIRST_TIME_MAP() {
        return FIRST_TIME_MAP;
    }

    /**
     * Convenience method to return all the beacons with the "ces_message" beacon attribute
     * whose message has not been displayed yet.
     *
     * @param beacons collection of nearby beacons
     * @return collection of beacons with unseen associated messages
     */
    private Collection<ProximityKitBeacon> beaconsWithUnseenMessage(Collection<ProximityKitBeacon> beacons) {
        // Beacons without a ces_message attribute are skipped, as are those already marked as
        // shown; an empty input yields an empty list.
        Collection<ProximityKitBeacon> beaconsWithUnseenMessage = new ArrayList<ProximityKitBeacon>();
        for (ProximityKitBeacon beacon : beacons) {
            String message = messageForBeacon(beacon);
            //Only return beacons with unseen messages
            if (message != null && !messageDisplayedForBeacon(beacon)) {
                beaconsWithUnseenMessage.add(beacon);
            }
        }
        return beaconsWithUnseenMessage;
    }

    private static final String CES_MESSAGE_KEY = "ces_message";
    private static final String CES_MESSAGE_PREFERENCES = "ces_message_preferences";

    /**
     * Returns a message for the beacon from the ces_message beacon attribute, or null if one does
     * not exist.
     *
     * @param beacon a nearby beacon
     * @return a message associated with the beacon, or null
     */
    private String messageForBeacon(ProximityKitBeacon beacon) {
        String message = null;
        if (beacon != null) {
            Map<String, String> beaconAttributes = beacon.getAttributes();
            if (beaconAttributes != null) {
                message = beaconAttributes.get(CES_MESSAGE_KEY);
            }
        }
        return message;
    }

    /**
     * Reads its own preferences file, keyed by the beacon's toString() and defaulting to false, so
     * a beacon that was never marked counts as unseen.
     */
    private boolean messageDisplayedForBeacon(ProximityKitBeacon beacon) {
        SharedPreferences prefs = getSharedPreferences(CES_MESSAGE_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getBoolean(preferencesKeyForBeaconMessage(beacon), false);
    }

    private void setMessageDisplayedForBeacon(ProximityKitBeacon beacon) {
        SharedPreferences prefs = getSharedPreferences(CES_MESSAGE_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(preferencesKeyForBeaconMessage(beacon), true);
        // commit writes synchronously, so a messageDisplayedForBeacon check made right after this
        // already sees true.
        editor.commit();
    }

    private String preferencesKeyForBeaconMessage(ProximityKitBeacon beacon) {
        // Two beacon objects with the same string form therefore share one seen flag.
        return beacon.toString();
    }

    /**
     * A fixed id means each new beacon message replaces the previous notification instead of
     * stacking beside it.
     */
    private static final int CES_MESSAGE_NOTIFICATION_ID = 16542;
    /**
     * Displays a message via a local notification.
     *
     * @param message the message to display
     * @param beacon the beacon we received the message from
     */
    @SuppressLint("NewApi")
    private void displayBeaconMessage(String message, ProximityKitBeacon beacon) {
        Log.d(TAG, "displayBeaconMessage. "+message );
        Notification.Builder mBuilder =
                new Notification.Builder(this)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle("Expo 2015")
                        .setContentText(message)
                        .setTicker(message)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(Notification.PRIORITY_DEFAULT);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK;
        // CLEAR_TOP brings an existing MainActivity forward by finishing the activities above it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and no flags, so repeated notifications resolve to the same PendingIntent
        // for MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotificationManager.notify(CES_MESSAGE_NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Looks up the exhibitor row by its API id and pushes one of two detail fragments through
     * UtilitySingleton; when no row matches, nothing is shown.
     */
    public void displayExhibitorInfo(String exhibitorId) {
        Log.d(TAG, "Exhibitor clicked with id = "+exhibitorId);
        MyDatabaseHelper databaseHelper = MyDatabaseHelper.getInstance(getApplicationContext(), 0);
        // Escape single quotes so the id cannot break out of the SQL string literal
        String safeExhibitorId = exhibitorId == null ? null : exhibitorId.replace("'", "''");
        Cursor exhibitorCursor = databaseHelper.getData("SELECT sponsorship_id,exhibitor_id  from exhibitor_informations where api_exhibitor_id='" + "" + safeExhibitorId + "'");
        if (exhibitorCursor != null && exhibitorCursor.getCount() > 0) {
            // Only the first row is used if several rows share the id.
            exhibitorCursor.moveToFirst();
            // sponsorship_id is read as an int and compared as text. For example, sponsorship 3
            // with exhibitor_id 42 opens ExhibitorPaidDetailFragmentActivity.newInstance("42",
            // false), and any other sponsorship value opens ExhibitorsDetailsFragment with the
            // same id.
            String sponsorId = exhibitorCursor.getInt(0) + "";
            if (sponsorId.equals("3")) {
                UtilitySingleton.getInstance().addFragment(ExhibitorPaidDetailFragmentActivity.newInstance(exhibitorCursor.getInt(1) + "", false), true, 0, "ExhibitorPaidDetailFragmentActivity", false);

            } else {
                UtilitySingleton.getInstance().addFragment(ExhibitorsDetailsFragment.newInstance(exhibitorCursor.getInt(1) + "", false), true, 0, "ExhibitorsDetailsFragmentActivity", false);

            }
        }
        // The cursor is closed whether or not a row matched.
        if (exhibitorCursor != null)
            exhibitorCursor.close();
    }

    /**
     * Null tasks are ignored, and the same task added twice appears twice, so one removeAsyncItem
     * call takes out only one of the entries.
     */
    public static void addAsynItem(AsyncTask<?, ?, ?> asyn) {
        if (asyn != null) {
            if (asynList == null)
                asynList = new ArrayList<>();

            asynList.add(asyn);
        }
    }

    public static void removeAsyncItem(AsyncTask<?, ?, ?> asyn) {
        if (asyn != null && asynList != null)
            asynList.remove(asyn);
    }

    /**
     * cancel(true) lets running tasks be interrupted, and tasks already cancelled are skipped. The
     * list is then cleared but kept, so later adds reuse it.
     */
    public static void releaseAllAsyncItem() {
        if (asynList != null && asynList.size() > 0) {
            for (AsyncTask<?, ?, ?> asyn :
                    asynList) {
                if (asyn != null && !asyn.isCancelled())
                    asyn.cancel(true);
            }
            asynList.clear();
        }
    }

}
