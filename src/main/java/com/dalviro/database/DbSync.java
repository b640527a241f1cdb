/*
 * Keeps SQLite tables in step with a REST server. doSynch reads each table's last sync time from
 * master_setting, and getServerTableName sends requests for the requested tables: mostly pulls of
 * changes since that time or, in write mode, uploads of pending local rows. Replies land in
 * success or failure; success stores them on background tasks through processEventSuccess for
 * wrapped JSON records or insertIntoMasterTable for typed model lists, stamps master_setting for
 * the table and sends broadcasts. The count field tracks outstanding replies, and a main-thread
 * timer, restarted by every call and reply, ends the run after 50 quiet seconds.
 */
package com.dalviro.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.MyApplication;
import com.dalviro.models.dbsynch.ActivityLogModel;
import com.dalviro.models.dbsynch.AdModel;
import com.dalviro.models.dbsynch.AttachmentModel;
import com.dalviro.models.dbsynch.BaseModel;
import com.dalviro.models.dbsynch.BoothContactsModel;
import com.dalviro.models.dbsynch.BoothsModel;
import com.dalviro.models.dbsynch.CategoryExhibitorModel;
import com.dalviro.models.dbsynch.CategoryModel;
import com.dalviro.models.dbsynch.CountryModel;
import com.dalviro.models.dbsynch.DeletedModel;
import com.dalviro.models.dbsynch.DocumentModel;
import com.dalviro.models.dbsynch.ExhibitorInformationModel;
import com.dalviro.models.dbsynch.FavouriteModel;
import com.dalviro.models.dbsynch.LeaderBoardModel;
import com.dalviro.models.dbsynch.MapNotesModel;
import com.dalviro.models.dbsynch.MapNotesUserModel;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.models.dbsynch.NotificationModel;
import com.dalviro.models.dbsynch.NotificationUserModel;
import com.dalviro.models.dbsynch.RatingModel;
import com.dalviro.models.dbsynch.ShowFeaturesModel;
import com.dalviro.models.dbsynch.ShowModel;
import com.dalviro.models.dbsynch.SpeakerModel;
import com.dalviro.models.dbsynch.TrackModel;
import com.dalviro.models.dbsynch.UserModel;
import com.dalviro.models.dbsynch.UsersEventsRatingModel;
import com.dalviro.models.dbsynch.VenueMapModel;
import com.dalviro.models.dbsynch.VenueModel;
import com.dalviro.serveroperation.MyCallback;
import com.dalviro.serveroperation.RestService;
import com.dalviro.serveroperation.RetrofitCallback;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Implements RetrofitCallback so every reply to the requests it starts comes back to success or
 * failure on this same instance. The fields below are per-run state written by doSynch and read by
 * those callbacks, so starting a second run on one instance overwrites the first run's counter,
 * mode and context while that run's replies may still arrive.
 */
public class DbSync<T> implements RetrofitCallback {
    /**
     * Broadcast action strings sent by the notify helpers and by insertIntoMasterTable with no
     * extras; a receiver only gets one if its IntentFilter names the exact string, so changing a
     * value here means changing every matching filter too.
     */
    public static final String ACTION_EXHIBITOR = "com.dalviro.fragments.exhibitor.ExhibitorsFragment";
    private static final String TAG = DbSync.class.getSimpleName();
    public static final String ACTION_EXPLORE = "com.dalviro.fragments.explore.ExploreFragment";
    public static final String ACTION_EVENTS = "com.dalviro.fragments.schedule.ScheduleFragment";
    public static final String ACTION_DOCUMENTS = "com.dalviro.fragments.documents.DocumentsFragment";
    public static final String ACTION_SPEAKER = "com.dalviro.fragments.speaker.SpeakerFragment";
    public static final String ACTION_SPEAKER_COUNT = "com.dalviro.fragments.speaker.SpeakerFragmentCount";
    public static final String ACTION_LEADERBOARD = "com.dalviro.fragments.leaderboard.LeaderBoardFragment";
    public static final String ACTION_SOCIAL_MEDIA = "com.dalviro.fragments.socialmedia.SocialMediaFragment";
    public static final String ACTION_NOTIFICATION = "com.dalviro.fragments.notifications.NotificationListFragment";
    public static final String FAVOURITES_SYNC = "com.dalviro.database.dbsynch.favorites";
    public static final String ACTION_MAP = "com.dalviro.fragments.maps.MapFragment";
    public static final String ACTION_VENDOR_MAPS = "com.dalviro.fragments.mapsUpdate";
    public static final String ACTION_SYNC_NOTI_COUNTER = "com.dalviro.database.dbsynch.docounter";
    /**
     * Sent as the action and show arguments of every pull request built in getServerTableName.
     * They are public, static and not final, so any code that reassigns them changes the requests
     * of every DbSync instance from then on.
     */
    public static String ACTION_NAME = "index";
    public static String SHOW_ID = "1";
    /**
     * Carries the boolean extra key_synch: true when a run starts with syncViewShow, false from
     * checkToNotifyRegister near the end of a read run and from the timeout runnable.
     */
    public static final String ACTION_SYNC = "com.dalviro.database.dbsynch.complete";
    /**
     * Sent by checkToNotifyRegister once a write run has no replies outstanding; it carries no
     * extras.
     */
    public static final String ACTION_WRITABLE_OPERATION = "com.dalviro.database.dbsynch.write";
    /**
     * Maps a local table name, as stored in master_setting and passed to doSynch, to the model
     * name sent to the server for that table. Only the document-style pull in getServerTableName
     * reads it; the other cases pass their model name as a literal, so a missing key there yields
     * a null that nothing reads.
     */
    private static Map<String, String> tableMApping = new LinkedHashMap<>();
    /**
     * Chosen per run by doSynch: false pulls server changes into local tables, true uploads
     * locally pending rows. It also decides which end condition checkToNotifyRegister tests and
     * whether success deletes the local copy before storing the server's.
     */
    private boolean isWriteoperation;
    private Context activity;
    /**
     * Replies still expected in the current run. doSynch sets it to the number of requested
     * tables, the favorites upload raises it by one per extra request, and checkToNotifyRegister
     * lowers it by one per reply, per failure or per upload that had nothing to send.
     */
    private int count = 0;
    /**
     * Overwritten before each request in getServerTableName and handed to that request's
     * MyCallback together with this instance; since the enum value is passed when the callback is
     * built, a later overwrite does not change what an earlier request carries.
     */
    private GlobalVariables.SERVICE_MODE mode;
    private MyApplication application;
    /**
     * Counts calls to getServerTableName over the life of the instance; it is only logged and
     * never reset.
     */
    private int inc = 0;
    /**
     * Taken once at the start of doSynch, before any request leaves. Every table stored during the
     * run gets this value in master_setting, so the stamp marks when the run began rather than
     * when that table's reply arrived.
     */
    String currentSynTime = "";

    Runnable runnable;
    private Handler handler;
    /**
     * Quiet period of 50 000 ms: the runnable fires only after this long passes with no
     * resetHandler call, so a steady stream of replies keeps postponing it.
     */
    private final long SYNC_OFF_TIME = 50 * 1000;
    /**
     * Bundle key whose presence marks a message as a timer reset; handleMessage ignores any
     * message without it.
     */
    private String KEY_HANDLER_TIME = "k_htime";


    static {

        // Filled once at class load, so every instance shares the same lookup; keys must match
        // master_setting's table_name values exactly for the document-style pull to find a model
        // name.
        tableMApping.put("attachments", "Attachment");
        tableMApping.put("booth_contacts", "BoothContact");
        tableMApping.put("booths", "Booth");
        tableMApping.put("categories", "Category");
        tableMApping.put("categories_ads", "CategoriesAd");
        tableMApping.put("categories_exhibitors", "CategoriesExhibitor");
        tableMApping.put("countries", "Country");
        tableMApping.put("deleted_records", "DeletedRecord");
        tableMApping.put("documents", "Document");
        tableMApping.put("events", "Event");
        tableMApping.put("exhibitor_informations", "ExhibitorInformation");
        tableMApping.put("favorites", "Favorite");
        tableMApping.put("posts", "Post");
        tableMApping.put("shows", "Show");
        tableMApping.put("social_media_datas", "ShowMediaData");
        tableMApping.put("speakers", "Speaker");
        tableMApping.put("tracks", "Track");
        tableMApping.put("venue_maps", "VenueMap");
        tableMApping.put("venues", "Venue");
        tableMApping.put("show_features", "ShowFeature");
        tableMApping.put("notifications_users", "NotificationsUser");
        tableMApping.put("notifications", "Notification");
        tableMApping.put("users", "User");
        tableMApping.put("ads", "Ad");
        tableMApping.put("ratings", "Rating");
        tableMApping.put("mapnotes", "Mapnote");
        tableMApping.put("mapnotes_users", "MapnotesUser");
        tableMApping.put("leaderboards", "Leadeboard");
        tableMApping.put("event_booths", "EventBooth");
        tableMApping.put("events_speakers", "EventsSpeaker");
        tableMApping.put("activities_logs", "ActivityLog");
        tableMApping.put("events_documents", "EventsDocument");
    }

    /**
     * Builds the timeout machinery only; no request is sent and no timer is armed until doSynch or
     * a callback calls resetHandler. Both the handler and the runnable are bound to the main
     * looper, so the timeout work runs on the UI thread.
     */
    public DbSync() {

        // every reset message pushes the sync timeout further back
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                if (b != null && b.containsKey(KEY_HANDLER_TIME)) {
                    // Removing the pending runnable first keeps only one timeout queued; without
                    // it every reply would leave its own runnable behind and the timeout work
                    // would run once per reply.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, SYNC_OFF_TIME);
                }
            }
        };
        // Runs when the quiet period expires: it sends ACTION_SYNC with false and then stamps
        // last_sync. It reads the activity field set by doSynch, which is assigned well before the
        // 50-second delay can end.
        runnable = new Runnable() {
            @Override
            public void run() {
                synchHeader(activity, false);
                Calendar cal = Calendar.getInstance();
                // Formats local device time as yyyy-MM-dd HH:mm:ss, a text layout SQLite date
                // functions accept.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDateandTime = sdf.format(cal.getTime());

                // The statement has no WHERE clause, so every master_setting row gets this device
                // time, replacing whatever per-table values were stored during the run.
                MyDatabaseHelper.getInstance(activity, 1).updateData("UPDATE master_setting SET last_sync = '" + currentDateandTime + "'");
                System.out.print("Download123" + currentDateandTime);
            }
        };
    }


    /**
     * Starts a run for the local tables named in params; op picks write mode and syncViewShow
     * first broadcasts ACTION_SYNC with true. The master_setting lookup runs on AsynchQuery's
     * pool, so this method returns before any request is sent. A requested table must have a
     * master_setting row: otherwise no request goes out for it, yet it still counts toward the
     * replies checkToNotifyRegister waits for.
     */
    public void doSynch(final MyApplication myApplication, Context activity, final boolean op, boolean syncViewShow, String... params) {
        // Arms the 50-second timeout before anything else, so a run whose lookup or requests never
        // produce a reply still ends through the runnable.
        resetHandler();

        if (syncViewShow)
            synchHeader(activity, true);

        currentSynTime = UtilitySingleton.getCurrentSyncTime();

        this.application = myApplication;
        // One expected reply per requested name. Duplicate names in params each count, but a
        // master_setting row is requested only once, since the loop checks membership rather than
        // occurrences.
        this.count = params.length;
        this.isWriteoperation = op;
        // Arrays.asList wraps params as a fixed-size list; the callbacks only read it through
        // contains.
        final List<String> syncTables = Arrays.asList(params);

        this.activity = activity;
        Log.d(TAG, " dosynch for params " + params);
/*select query to get the synch time from the master setting table and pass this to the http request*/
        if (!isWriteoperation) {
            // Read mode: every matched table is pulled through getService, with that row's own
            // last_sync value as the since-time.
            new AsynchQuery(new AsynchQueryCallBack() {
                @Override
                public void onQueryComplete(Cursor c) {
                    String tableName;
                    String lastSynch;
                    String userId = myApplication.getUserId_2();

                    // Reads the current row before calling moveToNext, so the cursor must already
                    // sit on the first row when the callback gets it; a null cursor skips the loop
                    // and no request is made.
                    while (c != null && !c.isAfterLast()) {
                        tableName = c.getString(0);

                        lastSynch = c.getString(1);

                        if (syncTables.contains(tableName)) {
                            // The return value is unused here. Each call issues at most one
                            // request, except the favorites upload, which sends one per pending
                            // row.
                            getServerTableName(tableName, userId, lastSynch, myApplication.getService());
                        }
                        c.moveToNext();
                    }
                }
            }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{"SELECT table_name,last_sync from master_setting"});

        } else {
            // Write mode uses the same lookup. Documents, leaderboards and deleted_records are
            // still pulled exactly as in read mode; the other handled tables upload pending rows
            // instead.
            new AsynchQuery(new AsynchQueryCallBack() {
                @Override
                public void onQueryComplete(Cursor c) {
                    String tableName;
                    String lastSynch;
                    String userId = myApplication.getUserId_2();

                    while (c != null && !c.isAfterLast()) {
                        tableName = c.getString(0);

                        lastSynch = c.getString(1);

                        if (syncTables.contains(tableName)) {
                            // Favorites go through getServiceForSyncFavorite and every other table
                            // through getService; both come from the application object passed to
                            // doSynch.
                            if (tableName.equals("favorites"))
                                getServerTableName(tableName, userId, lastSynch, myApplication.getServiceForSyncFavorite());
                            else
                                getServerTableName(tableName, userId, lastSynch, myApplication.getService());
                        }
                        c.moveToNext();
                    }
                }
            }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{"SELECT table_name,last_sync from master_setting"});
        }
    }

    /**
     * Only broadcasts; the boolean becomes the key_synch extra, true at the start of a shown run
     * and false when the run winds down or times out.
     */
    private void synchHeader(Context context, boolean b) {

        Intent intent = new Intent(ACTION_SYNC);
        intent.putExtra("key_synch", b);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the request for one table and returns the table name, changed only for user_badges.
     * Most cases set mode, then call the service with a MyCallback bound to this instance, so
     * replies land in success or failure. Upload cases with nothing to send call
     * checkToNotifyRegister or lower count themselves, since no callback will. A name matching no
     * case sends nothing and is never counted down.
     */
    private String getServerTableName(String tableName, String userId, String lastSynch, RestService service) {
        Log.d(TAG, "count goes " + inc);
        inc++;
        // Looked up for every table but read only by the document-style pull below.
        String modelName = tableMApping.get(tableName);
        switch (tableName) {
            case "posts":
            case "events_speakers":
            case "events_documents":
            case "event_booths":
            case "booths":
            case "booth_contacts":
            case "show_features":
            case "events":
            case "notifications":
            case "users":
            case "ads":
            case "attachments":
            case "categories":
            case "categories_exhibitors":
            case "countries":
            case "exhibitor_informations":
            case "ratings":
            case "shows":
            case "speakers":
            case "tracks":
            case "venue_maps":
            case "venues":
            case "mapnotes":
            case "mapnotes_users":
            case "activities_logs":
                // Write mode for any of these table names uploads the whole local activity log
                // rather than anything of that table, so requesting several of them in one write
                // run sends the log once per name.
                if (isWriteoperation) {
                    mode = GlobalVariables.SERVICE_MODE.INSERT_ACTIVITY_LOG_MODEL;
                    boolean isActivityLogCall = false;
                    try {
                        ActivityLogModel.ActivityLog activityLog = new ActivityLogModel.ActivityLog();
                        // Null columns, selection and arguments fetch every stored activity-log
                        // row.
                        List<ActivityLogModel.ActivityLog> activityLogList = activityLog.fetch(activity, MyDatabaseHelper.getInstance(activity, 0), null, null, null, null);
                        // The request body pairs the log rows with a one-element user list holding
                        // only the user id.
                        UserModel.User user = new UserModel.User();
                        user.setId(userId);
                        List<UserModel.User> userList = new ArrayList<UserModel.User>();
                        userList.add(user);
                        if (activityLogList != null && activityLogList.size() > 0) {
                            ActivityLogModel.RequestData activityLogReqData = new ActivityLogModel.RequestData();
                            activityLogReqData.userList = userList;
                            activityLogReqData.list = activityLogList;
                            Gson gson = new Gson();
                            String json = gson.toJson(activityLogReqData);
                            TypedInput jsonTypedInput = null;
                            try {
                                jsonTypedInput = new TypedByteArray("application/json", json.getBytes("UTF-8"));
                                // Without a user id nothing is sent, and isActivityLogCall stays
                                // false so the finally block accounts for the missing reply.
                                if (userId != null) {
                                    isActivityLogCall = true;
                                    // The reply comes back tagged INSERT_ACTIVITY_LOG_MODEL, which
                                    // success uses to replace the local log rows with the server's
                                    // copies.
                                    service.saveAchievements("1", jsonTypedInput,
                                            new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether or not an exception occurred: when no upload was started,
                        // for an empty log, a null user id or a failure before the call, it lowers
                        // count by one so the run can still end. It lowers count directly rather
                        // than through checkToNotifyRegister, so reaching zero here sends no
                        // broadcast.
                        if (isWriteoperation && !isActivityLogCall) {
                            count--;
                        }
                    }

                    break;
                }
                // in read mode these tables are pulled like documents
            case "documents":
                // Covers documents in both modes and the tables above in read mode. All share the
                // Document mode, so success hands the raw response to processEventSuccess, which
                // finds the target table from each record's wrapper key rather than from this
                // case.
                mode = GlobalVariables.SERVICE_MODE.Document;
                // With no user id the request uses the plain table endpoint; with one, the
                // user-scoped endpoint that takes the id first. The same split repeats in the pull
                // cases below.
                if (userId == null) {
                    service.mobileSyncTable(modelName, ACTION_NAME, SHOW_ID, lastSynch, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                } else {
                    service.mobileSynchTable(userId, modelName, ACTION_NAME, SHOW_ID, lastSynch, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                }
                break;


            // Read mode pulls like the document case with a fixed model name. Write mode first
            // gives ownerless local rows to the current user, then uploads rows that have no
            // server id yet.
            case "notifications_users":
                mode = GlobalVariables.SERVICE_MODE.NotificationsUser;

                if (!isWriteoperation) {
                    if (userId == null) {
                        service.mobileSyncTable("NotificationsUser", ACTION_NAME, SHOW_ID, lastSynch, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                    } else {
                        service.mobileSynchTable(userId, "NotificationsUser", ACTION_NAME, SHOW_ID, lastSynch, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                    }
                } else {

                    mode = GlobalVariables.SERVICE_MODE.INSERT_NOTIFICATION;
                    final NotificationUserModel.NotificationsUser notificationModel = new NotificationUserModel().new NotificationsUser();

                    // Rows with a null or empty user_id get the current user id, or an empty
                    // string when there is none; the placeholder is swapped by plain text
                    // substitution before the statement runs.
                    String query = "update notifications_users set user_id = '{REPLACE_USER_ID}' where user_id is null or user_id = ''";

                    query = query.replace("{REPLACE_USER_ID}", (userId == null ? "" : userId));

                    // The fetch runs inside this callback so it sees the user ids the update just
                    // wrote; the callback's cursor is not read.
                    new AsynchQuery(new AsynchQueryCallBack() {
                        @Override
                        public void onQueryComplete(Cursor c) {
                            // Selects rows with no server id but with an owner, which after the
                            // update above are the rows still waiting to be uploaded; only the
                            // five listed columns are read.
                            List<NotificationUserModel.NotificationsUser> list = notificationModel.fetch(activity, MyDatabaseHelper.getInstance(activity, 0), new String[]{"notification_id", "user_id", "show_id", "created", "modified"}, "id is null and user_id is not null", null, null);

                            int count = 0;
                            if (list != null)
                                count = list.size();

                            if (count > 0) {

                                Gson gson = new Gson();
                                String json = gson.toJson(list);

                                TypedInput jsonTypedInput = null;
                                try {
                                    jsonTypedInput = new TypedByteArray("application/json", json.getBytes("UTF-8"));
                                    service.notificationInsertTableoperation(jsonTypedInput, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Nothing pending means no request and so no reply; this call
                                // stands in for that reply so the counter still drops by one.
                                checkToNotifyRegister();
                            }
                        }
                    }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{query});


                }

                break;

            // Read mode pulls the user-scoped or plain rating table. Write mode uploads every
            // stored users_events_ratings row whose rating_id belongs to a locally stored rating,
            // not only changed rows.
            case "users_events_ratings": {
                mode = GlobalVariables.SERVICE_MODE.UsersEventsRating;

                if (!isWriteoperation) {
                    if (userId == null) {
                        service.synchUserEventsRatingTable("UsersEventsRating", ACTION_NAME, SHOW_ID, lastSynch, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                    } else {
                        service.synchUserEventsRatingUserTable(userId, "UsersEventsRating", ACTION_NAME, SHOW_ID, lastSynch, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                    }
                } else {

                    RatingModel.Rating ratingModel = (new RatingModel()).new Rating();
                    List<RatingModel.Rating> ratings = ratingModel.fetch(activity, MyDatabaseHelper.getInstance(activity, 0), new String[]{"id", "name", "position", "event_id", "show_id", "created", "modified"}, null, null, null);

                    // Returns an SQL list such as (4,7,9), or an empty string when no ratings are
                    // stored.
                    String ratingIds = getRatingIds(ratings);

                    System.out.println("Rating ids : " + ratingIds);

                    UsersEventsRatingModel usersEventsRatingModel = new UsersEventsRatingModel();
                    UsersEventsRatingModel.UsersEventsRating usersEventsRating = usersEventsRatingModel.new UsersEventsRating();

                    // With no ratings the clause becomes rating_id In (NULL); in SQLite a
                    // comparison with NULL is never true, so no rows come back and the upload is
                    // skipped.
                    List<UsersEventsRatingModel> usersEvenRatings = usersEventsRating.fetch(activity, MyDatabaseHelper.getInstance(activity, 0),
                            new String[]{"id", "user_id", "rating_id", "feedback", "event_id", "show_id", "created", "modified"},
                            "rating_id In " + (ratingIds.isEmpty() ? "(NULL)" : ratingIds) + "  ", null, null);
                    int count = 0;
                    if (usersEvenRatings != null) {
                        count = usersEvenRatings.size();
                    }

                    if (count > 0) {

                        List<UsersEventsRatingModel.UsersEventsRating> usersEventsRatingsList = new ArrayList<UsersEventsRatingModel.UsersEventsRating>();
                        // fetch returns the wrapper models, so each inner usersEventsRating is
                        // taken out to make the JSON a plain array of rating rows.
                        for (UsersEventsRatingModel userRatingModel : usersEvenRatings) {
                            usersEventsRatingsList.add(userRatingModel.usersEventsRating);
                        }
                        Gson gson = new Gson();
                        String json = gson.toJson(usersEventsRatingsList);
                        System.out.println("Created json to send on server :" + json);
                        TypedInput jsonTypedInput = null;
                        try {
                            jsonTypedInput = new TypedByteArray("application/json", json.getBytes("UTF-8"));
                            service.userEventRatingInsertTableoperation(jsonTypedInput, new MyCallback<>(activity, DbSync.this, false, null, "", mode));

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else checkToNotifyRegister();
                }

                break;
            }


            // Read mode pulls favorites; write mode pushes each pending favorite as its own insert
            // or delete request.
            case "favorites":
                mode = GlobalVariables.SERVICE_MODE.Favorite;

                if (!isWriteoperation) {
                    if (userId == null) {
                        service.synchFavouriteTable("Favorite", ACTION_NAME, SHOW_ID, lastSynch, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                    } else {
                        Log.e("CALLED DB SYNC :", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  2222222222222222222222222222");
                        // For a user id other than -2, every local favorite is deleted before the
                        // user's list is fetched; that request carries no since-time, so its reply
                        // is stored into an emptied table. With -2 the local rows are kept.
                        if (!userId.equals("-2"))
                            MyDatabaseHelper.getInstance(activity, 1).deleteAllFav();
                        service.synchFavouriteUserTable(userId, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                    }
                } else {

                    final FavouriteModel favoriteModel = (new FavouriteModel());
                    favoriteModel.favourite = favoriteModel.new Favourite();

                    // Pending means never uploaded (id null or empty) or flagged deleted = 1; the
                    // fetch returns wrapper models.
                    List<FavouriteModel> favorites = favoriteModel.favourite.fetch(activity, MyDatabaseHelper.getInstance(activity, 0),
                            new String[]{"id", "user_id", "model_name", "foreign_key", "show_id", "deleted", "created", "modified"},
                            "id is null or id='' or deleted = 1", null, null);
                    int synRecord = 0;
                    if (favorites != null)
                        synRecord = favorites.size();

                    if (synRecord > 0) {
                        // One request goes out per pending favorite, yet doSynch counted the table
                        // once, so count grows by the extra requests. For example, with favorites
                        // plus one other table requested, count starts at 2; three pending
                        // favorites raise it to 4, and the three favorite replies plus the other
                        // table's reply bring it back to 0.
                        count += synRecord - 1;
                        for (FavouriteModel model : favorites) {
                            FavouriteModel.Favourite fav = model.favourite;
                            String deleted = fav.getDeleted();

                            // A missing flag is treated as 0, so such a row is sent as an insert.
                            if (deleted == null || deleted.equalsIgnoreCase("")) {
                                deleted = "0";
                            }

                            switch (deleted) {
                                case "1":
                                    // server will delete operation
                                    String id = fav.getId();
                                    int favId = 0;
                                    if (id != null) {
                                        favId = id.length();
                                    }
                                    // A non-empty id means the server already holds the favorite,
                                    // so a delete request goes out; id.length() only serves as
                                    // that emptiness test.
                                    if (favId > 0) {
                                        service.favouriteDeleteTableoperation(deleted, fav.getForeignKey(), fav.getUserId(),
                                                fav.getModelName(), fav.getShowId(), fav.getFavorite_status(), new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                                    } else {
                                        // A row deleted before it was ever uploaded needs no
                                        // server call. Calling success directly with no response
                                        // takes its default path, which in write mode removes the
                                        // local row and does not store it again because its flag
                                        // is 1; the counter still drops when that task finishes,
                                        // as for a real reply.
                                        success(model, null, mode);
                                    }

                                    break;

                                // Reached by rows without a server id whose flag is not 1, so each
                                // is sent for insertion with its flag, normally 0.
                                default:
                                    // server will insert operation
                                    service.favouriteInsertTableoperation(deleted, fav.getForeignKey(), fav.getUserId(),
                                            fav.getModelName(), fav.getShowId(), fav.getFavorite_status(),
                                            new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                                    Log.d(TAG, "Favourite " + service);
                                    break;
                            }
                        }
                    } else {
                        checkToNotifyRegister();
                    }
                }

                break;

            // Pulled in both modes; the reply reaches insertIntoMasterTable, which clears the
            // local leaderboard before storing it.
            case "leaderboards":
                mode = GlobalVariables.SERVICE_MODE.Leaderboard;
                if (userId == null) {
                    service.synchLeaderBoardTable("Leaderboard", ACTION_NAME, SHOW_ID, lastSynch, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                } else {
                    service.synchLeaderBoardUserTable(userId, "Leaderboard", ACTION_NAME, SHOW_ID, lastSynch, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                }
                break;

            // No request is sent for this name; only mode and the returned name change, so nothing
            // replies for it and count is not lowered on its behalf.
            case "user_badges":
                mode = GlobalVariables.SERVICE_MODE.UserBadge;
                tableName = "UserBadge";
                break;

            // Pulled in both modes; the reply lists server-side deletions, which
            // insertIntoMasterTable groups by table and applies locally.
            case "deleted_records":
                mode = GlobalVariables.SERVICE_MODE.DELETED_RECORD;
                if (userId == null) {
                    service.synchDeletedTable("DeletedRecord", ACTION_NAME, SHOW_ID, lastSynch, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                } else {
                    service.synchDeletedUserTable(userId, "DeletedRecord", ACTION_NAME, SHOW_ID, lastSynch, new MyCallback<>(activity, DbSync.this, false, null, "", mode));
                }
                break;
        }
        // Returns the input name except for user_badges.
        return tableName;
    }

    /**
     * Builds an SQL IN list from the rating ids. For ids 4, 7 and 9 the loop gives (4,7,9, and
     * dropping the last character then closing gives (4,7,9). A null or empty list returns an
     * empty string, which the caller swaps for (NULL).
     */
    private String getRatingIds(List<RatingModel.Rating> ratings) {

        String ratingIds = "";
        int noOfRatings = 0;

        if (ratings != null) {
            noOfRatings = ratings.size();
        }

        if (noOfRatings > 0) {

            ratingIds = "(";
            for (int index = 0; index < noOfRatings; index++) {
                ratingIds += ratings.get(index).getId() + ",";
            }

            ratingIds = ratingIds.substring(0, ratingIds.length() - 1);
            ratingIds += ")";
        }
        return ratingIds;
    }

    /**
     * Entry for every typed reply and for the local favorite shortcut. It restarts the timeout,
     * then does the storing on AsyncTask's thread pool. Whichever branch runs, including the early
     * return and caught exceptions, onPostExecute counts the reply off afterwards.
     */
    @Override
    public <T> void success(final T model, final Response arg1, final GlobalVariables.SERVICE_MODE mode) {
        resetHandler();
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params1) {
                // Registers the task with the application while it runs; onPostExecute removes it
                // again.
                MyApplication.addAsynItem(this);
                try {
                    switch (mode) {
                        // These modes carry records wrapped by model name, so the raw Response is
                        // parsed instead of the converted model. processEventSuccess starts its
                        // own task, so this task's onPostExecute can lower the counter before
                        // those rows are written.
                        case POST:
                        case Document:
                        case EVENT_SPEAKER:
                        case EVENT_DOCUMENTS:
                        case EVENT_BOOTHS:
                        case NotificationsUser:
                            processEventSuccess(arg1, mode);
                            return null;
                        case INSERT_NOTIFICATION:
                            try {

                                // The write-mode notification upload answers with the stored rows.
                                // In write mode each local row with the same user and notification
                                // id is deleted before the server copy is persisted, so the local
                                // copy without a server id does not remain beside it.
                                if (model instanceof NotificationUserModel.Data) {
                                    NotificationUserModel.Data data = (NotificationUserModel.Data) model;
                                    List<NotificationUserModel.NotificationsUser> list = data.notificationsUsers;

                                    int count = 0;
                                    if (list != null) {
                                        count = list.size();
                                    }
                                    if (count > 0) {

                                        for (NotificationUserModel.NotificationsUser user : list) {

                                            if (isWriteoperation) {
                                                String whereClause = "user_id =? AND notification_id =? ";
                                                user.remove(activity, MyDatabaseHelper.getInstance(activity, 1), whereClause, new String[]{user.getUserId(), user.getNotificationId()});
                                            }
                                            user.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                                        }
                                    }
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            break;
                        // The server echoes the uploaded log inside requestData. All matching
                        // local rows are removed before any is persisted; doing both in one loop
                        // would let a later entry with the same key delete a row written a moment
                        // earlier.
                        case INSERT_ACTIVITY_LOG_MODEL:
                            try {
                                if (model != null && model instanceof ActivityLogModel.Data) {
                                    ActivityLogModel.Data activityLogData = (ActivityLogModel.Data) model;

                                    if (activityLogData.requestData != null) {

                                        List<ActivityLogModel.ActivityLog> list = activityLogData.requestData.list;

                                        int count = 0;
                                        if (list != null) {
                                            count = list.size();
                                        }
                                        if (count > 0) {

                                            for (ActivityLogModel.ActivityLog log : list) {
                                                String whereClause = "foreign_key =? AND foreign_model =? AND user_id =? AND show_id =?";
                                                log.remove(activity, MyDatabaseHelper.getInstance(activity, 1), whereClause, new String[]{log.getForeignKey(), log.getForeignModel(), log.getUserId(), log.getShowId()});
                                            }

                                            for (ActivityLogModel.ActivityLog activityLog : list) {
                                                activityLog.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                                            }

                                        }
                                    }
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                            break;

                        default:

                            // A list goes straight to processSuccess; a single object is wrapped
                            // in a one-element list so insertIntoMasterTable can inspect its first
                            // element. A null model is passed on and then ignored there, since it
                            // is not a List.
                            if (model == null || model instanceof List) {
                                processSuccess(model, mode);
                            } else {
                                List<T> list = new ArrayList<T>();
                                list.add(model);
                                processSuccess(list, mode);
                            }
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Runs on the main thread after doInBackground returns, whichever branch ran, so each
            // reply lowers count here once.
            @Override
            protected void onPostExecute(Void aVoid) {
                MyApplication.removeAsyncItem(this);
                checkToNotifyRegister();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Parses a reply of records each wrapped in an object keyed by model name, writes them in one
     * batch, stamps the table, then broadcasts for the affected screens from onPostExecute. The
     * table comes from the wrapper keys, not from the request, so one method serves every
     * document-style table.
     */
    private <T> void processEventSuccess(final Response arg1, final GlobalVariables.SERVICE_MODE mode) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                MyApplication.addAsynItem(this);
                String tableName = "";

                try {
                    // A body that is not a JSON array throws JSONException, which is caught below
                    // and yields an empty result, so nothing is stored or broadcast.
                    JSONArray jSonData = new JSONArray(UtilitySingleton.getResponse(arg1));

                    int noOfRecords = 0;
                    if (jSonData != null) {
                        noOfRecords = jSonData.length();
                    }
                    if (noOfRecords > 0) {

                        JSONObject jsonObj = null;

                        JSONArray inputArray = new JSONArray();
                        // Each wrapper's inner object is placed at the same index in inputArray.
                        // The checks are separate ifs, so a wrapper holding several known keys
                        // keeps only the last one's object, and across records the last matched
                        // key decides the table for the whole batch.
                        for (int index = 0; index < jSonData.length(); index++) {

                            jsonObj = jSonData.getJSONObject(index);
                            JSONObject obj = null;
                            if (jsonObj.has("EventsSpeaker")) {
                                tableName = "events_speakers";
                                obj = jsonObj.getJSONObject("EventsSpeaker");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("EventBooth")) {
                                tableName = "event_booths";
                                obj = jsonObj.getJSONObject("EventBooth");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("EventsDocument")) {
                                tableName = "events_documents";
                                obj = jsonObj.getJSONObject("EventsDocument");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Post")) {
                                tableName = "posts";
                                obj = jsonObj.getJSONObject("Post");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Attachment")) {
                                tableName = "attachments";
                                obj = jsonObj.getJSONObject("Attachment");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("BoothContact")) {
                                tableName = "booth_contacts";
                                obj = jsonObj.getJSONObject("BoothContact");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Booth")) {
                                tableName = "booths";
                                obj = jsonObj.getJSONObject("Booth");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Category")) {
                                tableName = "categories";
                                obj = jsonObj.getJSONObject("Category");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("CategoriesAd")) {
                                tableName = "categories_ads";
                                obj = jsonObj.getJSONObject("CategoriesAd");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("CategoriesExhibitor")) {
                                tableName = "categories_exhibitors";
                                obj = jsonObj.getJSONObject("CategoriesExhibitor");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Country")) {
                                tableName = "countries";
                                obj = jsonObj.getJSONObject("Country");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Document")) {
                                tableName = "documents";
                                obj = jsonObj.getJSONObject("Document");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Event")) {
                                tableName = "events";
                                obj = jsonObj.getJSONObject("Event");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("ExhibitorInformation")) {
                                tableName = "exhibitor_informations";
                                obj = jsonObj.getJSONObject("ExhibitorInformation");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Favorite")) {
                                tableName = "favorites";
                                obj = jsonObj.getJSONObject("Favorite");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Show")) {
                                tableName = "shows";
                                obj = jsonObj.getJSONObject("Show");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("ShowMediaData")) {
                                tableName = "social_media_datas";
                                obj = jsonObj.getJSONObject("ShowMediaData");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Speaker")) {
                                tableName = "speakers";
                                obj = jsonObj.getJSONObject("Speaker");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Track")) {
                                tableName = "tracks";
                                obj = jsonObj.getJSONObject("Track");
                                inputArray.put(index, obj);
                            }

                            if (jsonObj.has("VenueMap")) {
                                tableName = "venue_maps";
                                obj = jsonObj.getJSONObject("VenueMap");
                                inputArray.put(index, obj);
                            }

                            if (jsonObj.has("Venue")) {
                                tableName = "venues";
                                obj = jsonObj.getJSONObject("Venue");
                                inputArray.put(index, obj);
                            }

                            if (jsonObj.has("ShowFeature")) {
                                tableName = "show_features";
                                obj = jsonObj.getJSONObject("ShowFeature");
                                inputArray.put(index, obj);
                            }

                            if (jsonObj.has("NotificationsUser")) {
                                tableName = "notifications_users";
                                obj = jsonObj.getJSONObject("NotificationsUser");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Notification")) {
                                tableName = "notifications";
                                obj = jsonObj.getJSONObject("Notification");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("User")) {
                                tableName = "users";
                                obj = jsonObj.getJSONObject("User");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Ad")) {
                                tableName = "ads";
                                obj = jsonObj.getJSONObject("Ad");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Rating")) {
                                tableName = "ratings";
                                obj = jsonObj.getJSONObject("Rating");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("Mapnote")) {
                                tableName = "mapnotes";
                                obj = jsonObj.getJSONObject("Mapnote");
                                inputArray.put(index, obj);
                            }
                            if (jsonObj.has("MapnotesUser")) {
                                tableName = "mapnotes_users";
                                obj = jsonObj.getJSONObject("MapnotesUser");
                                inputArray.put(index, obj);
                            }
                        }

                        // The whole batch goes to the single table named by the last matched
                        // wrapper key, and that table is then stamped in master_setting with the
                        // run's start time.
                        MyDatabaseHelper.getInstance(activity, 1).checkUpdateOrInsertData1(tableName, inputArray);
                        BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), tableName, currentSynTime);
                        return tableName;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for an empty array or a parse error; the empty name matches no case in
                // onPostExecute, so nothing is broadcast and the table keeps its old stamp.
                return "";
            }


            // Runs on the main thread, so the follow-up SQL for speakers and events runs there
            // too. Tables with an empty case are stored but announce nothing.
            @Override
            protected void onPostExecute(String result) {
                MyApplication.removeAsyncItem(this);
                String tableName = result;
                switch (tableName) {
                    case "events_speakers":
                        notifySpeakerSynced();
                        break;
                    case "events_documents":
                        notifyDocumenSynced();
                        break;
                    case "posts":
                        notifyExploreSynced();
                        break;
                    case "speakers":
                        // Derived speaker columns are refreshed from
                        // Query.UPDATE_SPEAKER_WITH_FIRSTLASTNAME after the batch is stored and
                        // before the speaker broadcast.
                        MyDatabaseHelper.getInstance(activity, 1).
                                updateData(Query.UPDATE_SPEAKER_WITH_FIRSTLASTNAME);
                        notifySpeakerSynced();
                        break;
                    case "events":
                        // The schedule columns are recomputed before the broadcast, so listeners
                        // read the new display times.
                        updateScheduleTable();
                        notifyEventsSynced();
                        break;
                    case "shows":
                        notifySocialMedaiSynced();
                        break;
                    case "social_media_datas":
                        notifySocialMedaiSynced();
                        break;
                    case "documents":
                        notifyDocumenSynced();
                        break;
                    case "favorites":
                        notifyFavouritesSynced();
                        break;
                    case "booths":
                    case "booth_contacts":
                        break;
                    case "exhibitor_informations":
                        notifyExhibitorSynced();
                        break;
                    case "categories":
                        notifyExhibitorSynced();
                        break;
                    case "categories_exhibitors":
                        notifyExhibitorSynced();
                        break;
                    case "attachments":
                        notifyExploreSynced();
                        notifyExhibitorSynced();
                        break;
                    case "countries":
                        break;
                    case "users":
                        break;
                    case "notifications_users":
                        notifyNotificationSynced();
                        break;
                    case "notifications":
                        notifyNotificationSynced();
                        break;
                    case "tracks":
                        break;
                    case "venue_maps":
                        break;
                    case "venues":
                        break;
                    case "show_features":
                        break;
                    case "ads":
                        break;
                    case "categories_ads":
                        notifyExploreSynced();
                        break;
                    case "ratings":
                        notifyEventsSynced();
                        break;
                    case "mapnotes":
                        notifyMapSynced();
                        break;
                    case "mapnotes_users":
                        notifyMapSynced();
                        break;
                    default:
                        break;
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }


    /**
     * Stores a typed reply on a separate task. execute uses AsyncTask's default serial executor,
     * so these writes queue behind each other across all instances, unlike the pooled tasks in
     * success and processEventSuccess.
     */
    private <T> void processSuccess(final T model, final GlobalVariables.SERVICE_MODE mode) {
        new AsyncTask<T, Void, Void>() {
            @Override
            protected Void doInBackground(T... model) {
                MyApplication.addAsynItem(this);
                insertIntoMasterTable(model[0], this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                MyApplication.removeAsyncItem(this);

            }
        }.execute(model);
    }

    /**
     * Dispatches on the class of the first element, so a list must hold one model type. For each
     * type it persists the inner record of every wrapper, stamps the matching master_setting row
     * with currentSynTime and sends broadcasts for the screens that show that data. Types with no
     * block, and empty or non-list input, are ignored with no stamp.
     */
    private <T> void insertIntoMasterTable(T model, AsyncTask asyncTask) {
        if (model instanceof List) {
            final List<T> eventModels = (List<T>) model;
            int count = 0;
            if (eventModels != null) {
                count = eventModels.size();
            }
            if (count > 0) {
                T object = eventModels.get(0);

                if (object instanceof ExhibitorInformationModel) {
                    List<ExhibitorInformationModel> exhibitorInformationModels = (List<ExhibitorInformationModel>) eventModels;
                    for (ExhibitorInformationModel eventModel : exhibitorInformationModels) {
                        if (eventModel.exhibitorInformation != null)
                            eventModel.exhibitorInformation.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }

                    // Each block keeps this order: persist the rows, stamp the table, then
                    // broadcast, so a listener reacting to the broadcast finds both the rows and
                    // the new stamp in place.
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("exhibitor_informations"), currentSynTime);

                    notifyFavouritesSynced();
                }

                if (object instanceof AttachmentModel) {
                    List<AttachmentModel> attachmentModels = (List<AttachmentModel>) eventModels;
                    for (AttachmentModel eventModel : attachmentModels) {
                        if (eventModel.attachment != null)
                            eventModel.attachment.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }

                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("attachments"), currentSynTime);

                    notifyExploreSynced();
                }

                if (object instanceof NotificationModel) {
                    List<NotificationModel> attachmentModels = (List<NotificationModel>) eventModels;
                    for (NotificationModel eventModel : attachmentModels) {
                        eventModel.notification.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }

                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("notifications"), currentSynTime);

                    activity.sendBroadcast(new Intent(DbSync.ACTION_NOTIFICATION));
                }

                if (object instanceof NotificationUserModel) {
                    List<NotificationUserModel> attachmentModels = (List<NotificationUserModel>) eventModels;
                    for (NotificationUserModel eventModel : attachmentModels) {
                        eventModel.notificationsUser.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }

                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("notifications_users"), currentSynTime);

                    activity.sendBroadcast(new Intent(DbSync.ACTION_NOTIFICATION));
                }

                if (object instanceof UserModel) {
                    List<UserModel> attachmentModels = (List<UserModel>) eventModels;
                    for (UserModel eventModel : attachmentModels) {
                        eventModel.user.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }

                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("users"), currentSynTime);
                }

                if (object instanceof AdModel) {
                    // ads are not stored from this sync
                }

                if (object instanceof CategoryModel) {
                    List<CategoryModel> categoryModels = (List<CategoryModel>) eventModels;
                    for (CategoryModel eventModel : categoryModels) {
                        eventModel.category.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("categories"), currentSynTime);

                    notifyFavouritesSynced();
                    notifyDocumenSynced();
                }

                if (object instanceof CategoryExhibitorModel) {
                    List<CategoryExhibitorModel> categoryExhibitorModels = (List<CategoryExhibitorModel>) eventModels;
                    for (CategoryExhibitorModel eventModel : categoryExhibitorModels) {
                        eventModel.categoryExhibitor.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("categories_exhibitors"), currentSynTime);

                    notifyFavouritesSynced();
                }

                if (object instanceof CountryModel) {
                    List<CountryModel> countryModels = (List<CountryModel>) eventModels;
                    for (CountryModel eventModel : countryModels) {
                        eventModel.country.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("countries"), currentSynTime);

                    notifyFavouritesSynced();
                }

                if (object instanceof RatingModel) {
                    List<RatingModel> ratingModels = (List<RatingModel>) eventModels;
                    for (RatingModel eventModel : ratingModels) {
                        eventModel.rating.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("ratings"), currentSynTime);

                }

                if (object instanceof ShowModel) {
                    List<ShowModel> showModels = (List<ShowModel>) eventModels;
                    for (ShowModel eventModel : showModels) {
                        eventModel.show.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("shows"), currentSynTime);

                    notifySocialMedaiSynced();
                }


                if (object instanceof SpeakerModel) {
                    List<SpeakerModel> speakerModels = (List<SpeakerModel>) eventModels;
                    for (SpeakerModel eventModel : speakerModels) {
                        eventModel.speaker.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("speakers"), currentSynTime);

                    activity.sendBroadcast(new Intent(ACTION_SPEAKER));
                }

                if (object instanceof TrackModel) {
                    List<TrackModel> trackModels = (List<TrackModel>) eventModels;
                    for (TrackModel eventModel : trackModels) {
                        eventModel.track.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("tracks"), currentSynTime);

                }

                if (object instanceof VenueMapModel) {
                    List<VenueMapModel> venueMapModels = (List<VenueMapModel>) eventModels;
                    for (VenueMapModel eventModel : venueMapModels) {
                        eventModel.venueMap.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("venue_maps"), currentSynTime);

                }
                if (object instanceof VenueModel) {
                    List<VenueModel> venuModels = (List<VenueModel>) eventModels;
                    for (VenueModel eventModel : venuModels) {
                        eventModel.venue.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("venues"), currentSynTime);

                }

                if (object instanceof ActivityLogModel) {
                    List<ActivityLogModel> activityLogModels = (List<ActivityLogModel>) eventModels;
                    for (ActivityLogModel eventModel : activityLogModels) {
                        eventModel.activityLog.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("activities_logs"), currentSynTime);

                }

                if (object instanceof MobileAnalyticsLogModel) {
                    List<MobileAnalyticsLogModel> activityLogModels = (List<MobileAnalyticsLogModel>) eventModels;
                    for (MobileAnalyticsLogModel eventModel : activityLogModels) {
                        eventModel.mobileAnalyticsLog.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("mobile_analytics_logs"), currentSynTime);

                }

                if (object instanceof UsersEventsRatingModel) {
                    List<UsersEventsRatingModel> usersEventsRatingModels = (List<UsersEventsRatingModel>) eventModels;
                    for (UsersEventsRatingModel eventModel : usersEventsRatingModels) {
                        eventModel.usersEventsRating.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("users_events_ratings"), currentSynTime);

                }

                if (object instanceof FavouriteModel) {
                    final List<FavouriteModel> favouriteModels = (List<FavouriteModel>) eventModels;

                    for (FavouriteModel eventModel : favouriteModels) {

                        if (eventModel != null && eventModel.favourite != null) {
                            // In write mode the reply is the server's copy of an uploaded
                            // favorite; the local row with the same user, foreign key and model
                            // name is removed first so the id-less local row is replaced rather
                            // than duplicated. In read mode rows are only added.
                            if (isWriteoperation) {
                                String whereClause = "user_id =? AND foreign_key =? AND model_name =?";
                                eventModel.favourite.remove(activity, MyDatabaseHelper.getInstance(activity, 1), whereClause, new String[]{eventModel.favourite.getUserId(), eventModel.favourite.getForeignKey(), eventModel.favourite.getModelName()});
                            }

                            // A favorite flagged 1 is not stored again, so a confirmed delete
                            // leaves no local row; any other flag, or none, is stored.
                            if (eventModel.favourite.getDeleted() != null) {
                                if (!eventModel.favourite.getDeleted().equalsIgnoreCase("1")) {
                                    eventModel.favourite.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                                }
                            } else {
                                eventModel.favourite.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                            }
                        }
                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("favorites"), currentSynTime);

                    notifyFavouritesSynced();
                }

                if (object instanceof LeaderBoardModel) {
                    List<LeaderBoardModel> leaderBoardModels = (List<LeaderBoardModel>) eventModels;

                    LeaderBoardModel.LeaderBoard leaderBoard = (new LeaderBoardModel()).new LeaderBoard();

                    // A null selection removes every local leaderboard row first, so the reply
                    // replaces the table outright rather than merging with it.
                    leaderBoard.remove(activity, MyDatabaseHelper.getInstance(activity, 1), null, null);

                    for (LeaderBoardModel eventModel : leaderBoardModels) {
                        if (eventModel.leaderBoard != null) {
                            eventModel.leaderBoard.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                        }
                    }

                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("leaderboards"), currentSynTime);

                    notifyLeaderBoardSynced();
                }

                if (object instanceof BoothsModel) {
                    List<BoothsModel> boothsModels = (List<BoothsModel>) eventModels;
                    for (BoothsModel eventModel : boothsModels) {
                        if (eventModel.booths != null) {
                            eventModel.booths.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                        }

                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("booths"), currentSynTime);

                    notifyFavouritesSynced();
                }

                if (object instanceof BoothContactsModel) {
                    List<BoothContactsModel> boothContactsModels = (List<BoothContactsModel>) eventModels;
                    for (BoothContactsModel eventModel : boothContactsModels) {
                        if (eventModel.booth_contacts != null) {
                            eventModel.booth_contacts.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                        }

                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("booth_contacts"), currentSynTime);

                    notifyFavouritesSynced();
                }

                if (object instanceof ShowFeaturesModel) {
                    List<ShowFeaturesModel> showFeaturesModels = (List<ShowFeaturesModel>) eventModels;
                    for (ShowFeaturesModel eventModel : showFeaturesModels) {
                        if (eventModel.show_features != null) {
                            eventModel.show_features.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                        }

                    }
                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("show_features"), currentSynTime);

                }

                if (object instanceof MapNotesModel) {
                    List<MapNotesModel> mapNotesModels = (List<MapNotesModel>) eventModels;
                    for (MapNotesModel eventModel : mapNotesModels) {
                        eventModel.mapNotes.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }

                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("mapnotes"), currentSynTime);
                    activity.sendBroadcast(new Intent(ACTION_MAP));
                }

                if (object instanceof MapNotesUserModel) {
                    List<MapNotesUserModel> mapNotesUserModels = (List<MapNotesUserModel>) eventModels;
                    for (MapNotesUserModel eventModel : mapNotesUserModels) {
                        eventModel.mapNotesUser.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }

                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("mapnotes_users"), currentSynTime);
                    activity.sendBroadcast(new Intent(ACTION_MAP));
                }

                if (object instanceof DocumentModel) {
                    List<DocumentModel> documentModels = (List<DocumentModel>) eventModels;
                    for (DocumentModel eventModel : documentModels) {
                        eventModel.document.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                    }

                    BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("documents"), currentSynTime);
                    notifyDocumenSynced();
                }

                // Server deletions: ids are grouped by table name and handed to BaseModel.deleteIn
                // as one map. The stamp and the six broadcasts happen only when the reply holds at
                // least one record.
                if (object instanceof DeletedModel) {
                    List<DeletedModel> deletedModels = (List<DeletedModel>) eventModels;

                    int noOfDeletedRecords = 0;
                    if (deletedModels != null) {
                        noOfDeletedRecords = deletedModels.size();
                    }

                    Map<String, List<String>> deletedRecordsMap = new LinkedHashMap<>();

                    if (noOfDeletedRecords > 0) {
                        for (DeletedModel eventModel : deletedModels) {

                            if (eventModel.deletedRecord != null) {

                                // Records whose table name contains cake or shows_users are
                                // skipped and never deleted locally.
                                if (eventModel.deletedRecord.name.contains("cake") ||
                                        eventModel.deletedRecord.name.contains("shows_users"))
                                    continue;

                                // Groups ids by table. For records (events, 5), (events, 8) and
                                // (speakers, 3) the map becomes events with [5, 8] and speakers
                                // with [3], in first-seen order.
                                List<String> idsList = deletedRecordsMap.get(eventModel.deletedRecord.name);
                                if (idsList == null) {
                                    idsList = new ArrayList<String>();
                                }
                                idsList.add(eventModel.deletedRecord.deletedId);
                                deletedRecordsMap.put(eventModel.deletedRecord.name, idsList);
                            }
                        }

                        count = 0;
                        if (deletedRecordsMap != null)
                            count = deletedRecordsMap.size();

                        if (count > 0) {
                            // Skipped when every record was filtered out; the deleted_records
                            // stamp below is still written in that case.
                            BaseModel.deleteIn(activity, deletedRecordsMap);
                        }

                        BaseModel.masterTableEntry(activity, MyDatabaseHelper.getInstance(activity, 1), ("deleted_records"), currentSynTime);

                        notifyDocumenSynced();
                        notifyEventsSynced();
                        notifyFavouritesSynced();
                        notifySocialMedaiSynced();
                        notifyExploreSynced();
                        notifyExhibitorSynced();
                    }


                }

            }

        }
    }

    /**
     * Turns each event's start_full/end_full into display times. The query returns a constant zone
     * name. Its current offset in ms becomes whole minutes, e.g. -25 200 000 ms gives
     * "-420 minutes", which is used as the modifier in SQLite datetime().
     */
    protected void updateScheduleTable() {

        // Returns one row whose only column holds the zone name resolved below.
        Cursor cursor = MyDatabaseHelper.getInstance(activity, 0).getData("SELECT 'America/Los_Angeles' as time_zone_full");

        if (cursor != null) {
            String timezone = cursor.getString(0);
            cursor.close();

            TimeZone timeZone = TimeZone.getTimeZone(timezone);
            // getOffset for the current instant includes any daylight saving in effect now, and
            // that single offset is applied to every event whatever its own date.
            int timeOffset = timeZone.getOffset(System.currentTimeMillis());

            String time_diff = "";
            // Integer division drops leftover seconds; a zone at +5:30 gives 19 800 000 ms, which
            // becomes 330 minutes.
            time_diff = time_diff + (timeOffset / (60 * 1000));
            time_diff = time_diff + " minutes";

            // Each statement shifts start_full, and the next one end_full, through datetime(value,
            // 'N minutes') and writes the result to the mobile_ column of the same row, matched by
            // id.
            String start_full = UtilitySingleton.replacePattern("UPDATE events SET mobile_start_full=(SELECT datetime(start_full,'{time_diff}') FROM events E where E.id=events.id)", "{time_diff}", time_diff);
            String end_full = UtilitySingleton.replacePattern("UPDATE events SET mobile_end_full=(SELECT datetime(end_full,'{time_diff}') FROM events E where E.id=events.id)", "{time_diff}", time_diff);

            MyDatabaseHelper.getInstance(activity, 1).updateData(start_full);
            MyDatabaseHelper.getInstance(activity, 1).updateData(end_full);

            // Builds 12-hour labels from the shifted times, which must be written first. Hour text
            // minus 12 is numeric in SQLite: 00 gives -12 and 12AM, 12 gives 0 and 12PM, 09 gives
            // -3 and 09AM with its leading zero, 15 gives 3 and 3PM. start_time_index_integer
            // keeps the raw two-digit hour. mobile_start_time and mobile_end_time add minutes the
            // same way, so 15:30 becomes 3:30 PM and 00:10 becomes 12:10 AM.
            MyDatabaseHelper.getInstance(activity, 1).updateData("UPDATE events SET start_time_index=(select case when (strftime('%H', mobile_start_full) - 12)=-12 then '12' ||''|| 'AM' when (strftime('%H',mobile_start_full) - 12)=0 then '12' ||''|| 'PM'  when (strftime('%H', mobile_start_full) - 12) < 0 then strftime('%H', mobile_start_full) ||''|| 'AM' else (cast(strftime('%H', mobile_start_full) as integer) - 12) ||''|| 'PM' end from events E where E.id=events.id ), start_time_index_integer=(select (strftime('%H', mobile_start_full)) from events E where E.id=events.id),mobile_start_time=(select case when (strftime('%H', mobile_start_full) - 12)=-12 then  '12:' || strftime('%M', mobile_start_full) ||' '|| 'AM' when (strftime('%H', mobile_start_full) - 12)=0 then '12:' || strftime('%M', mobile_start_full) ||' '|| 'PM' when (strftime('%H', mobile_start_full) - 12) < 0 then strftime('%H', mobile_start_full) ||':'||  strftime('%M', mobile_start_full) ||' '|| 'AM' else (cast(strftime('%H',mobile_start_full) as integer) - 12) ||':'||  strftime('%M', mobile_start_full) ||' '|| 'PM' end from events E where E.id=events.id),mobile_end_time=(select case when (strftime('%H', mobile_end_full) - 12)=-12 THEN  '12:' || strftime('%M', mobile_end_full) ||' '|| 'AM'  when (strftime('%H', mobile_end_full) - 12)=0  THEN '12:' || strftime('%M', mobile_end_full) ||' '|| 'PM'  when (strftime('%H', mobile_end_full) - 12) < 0  THEN  strftime('%H', mobile_end_full) ||':'||  strftime('%M', mobile_end_full) ||' '|| 'AM' else (cast(strftime('%H',mobile_end_full) as integer) - 12) ||':'||  strftime('%M', mobile_end_full) ||' '|| 'PM' end from events E where E.id=events.id)");

        }
    }

    /**
     * Each notify helper sends one bare broadcast through the context saved by doSynch; none
     * carries extras.
     */
    private void notifyFavouritesSynced() {
        Intent intent = new Intent(DbSync.FAVOURITES_SYNC);
        activity.sendBroadcast(intent);
    }

    private void notifyDocumenSynced() {
        activity.sendBroadcast(new Intent(DbSync.ACTION_DOCUMENTS));
    }

    private void notifySocialMedaiSynced() {
        activity.sendBroadcast(new Intent(DbSync.ACTION_SOCIAL_MEDIA));
    }

    private void notifyEventsSynced() {
        activity.sendBroadcast(new Intent(DbSync.ACTION_EVENTS));
    }

    private void notifyExploreSynced() {
        activity.sendBroadcast(new Intent(DbSync.ACTION_EXPLORE));
    }

    private void notifyNotificationSynced() {
        activity.sendBroadcast(new Intent(DbSync.ACTION_NOTIFICATION));
    }

    private void notifySpeakerSynced() {
        activity.sendBroadcast(new Intent(ACTION_SPEAKER));
    }

    private void notifyLeaderBoardSynced() {
        activity.sendBroadcast(new Intent(ACTION_LEADERBOARD));
    }

    private void notifyExhibitorSynced() {
        activity.sendBroadcast(new Intent(ACTION_EXHIBITOR));
    }

    private void notifyMapSynced() {
        activity.sendBroadcast(new Intent(ACTION_MAP));
    }

    /**
     * A failed request still counts as a reply: the timeout is restarted and the counter lowered,
     * with nothing stored and no stamp written, so the next run asks for that table from its old
     * time.
     */
    @Override
    public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE mode) {
        resetHandler();
        checkToNotifyRegister();
    }

    /**
     * Lowers count for one finished reply, then checks whether the run has reached its end
     * condition.
     */
    private void checkToNotifyRegister() {
        count--;
        // Write mode broadcasts ACTION_WRITABLE_OPERATION once count reaches zero or below. Read
        // mode sends ACTION_SYNC with false while one or two replies are still outstanding: with
        // 10 tables requested, the eighth reply leaves 2 and the ninth leaves 1, both broadcast,
        // and the tenth leaves 0, which sends nothing.
        if (count <= 0 && isWriteoperation) {
            Intent intent = new Intent(ACTION_WRITABLE_OPERATION);
            activity.sendBroadcast(intent);
        } else if (count > 0 && count <= 2 && !isWriteoperation) {
            synchHeader(activity, false);
        }
    }

    /**
     * Posts a reset message to the main-looper handler rather than touching the timer directly, so
     * the timer is always rearmed on the main thread whichever thread a reply arrives on;
     * handleMessage reads only the key, not the stored value.
     */
    private void resetHandler() {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_HANDLER_TIME, SYNC_OFF_TIME);
        Message message = new Message();
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
