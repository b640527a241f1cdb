/*
 * Pulls changed rows for every table listed in master_setting from the server and upserts them
 * into the local database, then derives local times and 12-hour labels for events. onHandleIntent
 * reads each master_setting row except mobile_analytics_logs into msd_list, sends one syncData
 * request per table with that table's last_sync, and in each reply stores the rows and stamps the
 * table with a new last_sync. It broadcasts once the last-listed table's reply is stored, without
 * waiting for the others. DownLoadDBAsyncTask runs the same pull without stamping last_sync and
 * broadcasts after every reply has arrived. Both paths share msd_list, which each run replaces.
 */
package com.dalviro.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.dalviro.core.MyApplication;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.models.dbsynch.BaseModel;
import com.dalviro.utils.Constants;
import com.dalviro.utils.UtilitySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SyncDataService extends IntentService {

    Activity act;
    protected static final String TAG = SyncDataService.class.getSimpleName();

    public SyncDataService() {
        // The string names the worker thread that IntentService creates for onHandleIntent.
        super("name");
    }

    /**
     * Tables to sync for the current run; the reply callbacks look entries up here by their
     * request index, so the list must keep its contents and order until every reply has arrived.
     */
    ArrayList<MasterSettingData> msd_list;


    /**
     * One master_setting row: column 0 holds the table name, column 1 the last_sync value sent
     * with that table's request.
     */
    public class MasterSettingData {
        String class_name;
        String last_sync;
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        try {

            msd_list = new ArrayList<MasterSettingData>();
            Cursor cur = MyDatabaseHelper.getInstance(getApplicationContext(), 0).getData("Select * from master_setting");

            // Loops by row count and calls moveToNext at the end of each pass, so the cursor must
            // already sit on the first row when getData returns.
            for (int i = 0; i < cur.getCount(); i++) {
                MasterSettingData msd = new MasterSettingData();
                msd.class_name = cur.getString(0);
                msd.last_sync = cur.getString(1);
                // The analytics log table is never pulled; trim lets padded names match too.
                if (!msd.class_name.toString().trim().equals("mobile_analytics_logs")) {
                    msd_list.add(msd);
                }

                cur.moveToNext();
            }

            cur.close();

            SharedPreferences prefs = getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
            // The table whose stored reply triggers the broadcast. With no tables, get(-1) throws
            // IndexOutOfBoundsException, caught at the bottom, so no request or broadcast happens.
            final String last_str_name = msd_list.get(msd_list.size() - 1).class_name;

            System.out.println("last_str_name " + last_str_name);

            // Taken before the requests go out and passed through getTimeBefore10minutes. A table
            // gets this stamp only once its reply is stored, so a failed request keeps its last_sync.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateandTime = sdf.format(new Date());
            final String last_sync = UtilitySingleton.getInstance(act).getTimeBefore10minutes(currentDateandTime);

            for (int i = 0; i < msd_list.size(); i++) {
                // A final copy so each callback keeps the index of its own table.
                final int value = i;
                ((MyApplication) getApplicationContext()).getService().syncData(prefs.getString("user_id", null), new Constants().returnModelName(msd_list.get(i).class_name), "index", "1", msd_list.get(i).last_sync, new Callback<Response>() {
                    @Override
                    public void success(Response arg0, Response arg1) {


                        try {
                            UtilitySingleton.getInstance(getApplicationContext());
                            String response_str = UtilitySingleton.getResponse(arg1);
                            // The body must be a JSON array; anything else throws JSONException,
                            // caught below, before any row is stored or last_sync changes.
                            JSONArray ja = new JSONArray(response_str);

                            for (int j = 0; j < ja.length(); j++) {
                                JSONObject j_obj = ja.getJSONObject(j);
                                // Each element wraps one row under the key returnModelName gives
                                // for this table; a missing key throws, skipping the remaining
                                // elements and the last_sync update, though earlier rows stay
                                // stored.
                                JSONObject json_data = j_obj.getJSONObject(new Constants().returnModelName(msd_list.get(value).class_name));

                                String class_name = msd_list.get(value).class_name;
                                MyDatabaseHelper.getInstance(getApplicationContext(), 1).checkUpdateOrInsertData(class_name, json_data);

                                // The events statements below have no WHERE clause, so they
                                // recompute the derived columns of every event, and they rerun
                                // once per stored element rather than once per reply.
                                if (class_name.equalsIgnoreCase("events")) {

                                    // Returns the fixed zone name as a one-row result; the zone
                                    // does not come from stored data.
                                    Cursor cursor = MyDatabaseHelper.getInstance(getApplicationContext(), 0).getData("SELECT 'America/Los_Angeles' as time_zone_full");
                                    if (cursor != null) {
                                        // The zone's current offset in whole minutes, such as
                                        // "-420 minutes", the datetime() modifier inside the quotes.
                                        String time_difference = (TimeZone.getTimeZone(cursor.getString(0)).getOffset(System.currentTimeMillis()) / (60 * 1000)) + " minutes";
                                        cursor.close();
                                        // The self-join on id gives each row a value from its own
                                        // start_full; with a '-420 minutes' modifier a start_full
                                        // of 15:30 becomes 08:30, and the date moves back a day
                                        // when the shift crosses midnight.
                                        String up_str_event_start = "UPDATE events SET mobile_start_full=(SELECT datetime(start_full,'{time_diff}') FROM events E where E.id=events.id)";
                                        String up_str_event_end = "UPDATE events SET mobile_end_full=(SELECT datetime(end_full,'{time_diff}') FROM events E where E.id=events.id)";
                                        up_str_event_start = UtilitySingleton.replacePattern(up_str_event_start, "{time_diff}", time_difference);
                                        up_str_event_end = UtilitySingleton.replacePattern(up_str_event_end, "{time_diff}", time_difference);

                                        Log.d(TAG, "update start Event " + up_str_event_start);
                                        Log.d(TAG, "update end Event " + up_str_event_end);

                                        // Both mobile_* columns must be written before
                                        // up_hours_str runs, since it reads them.
                                        MyDatabaseHelper.getInstance(getApplicationContext(), 1).updateData(up_str_event_start);
                                        MyDatabaseHelper.getInstance(getApplicationContext(), 1).updateData(up_str_event_end);

                                        // Turns the local hour into 12-hour labels:
                                        // start_time_index like '3PM', start_time_index_integer as
                                        // the two-digit hour text, and mobile_start_time and
                                        // mobile_end_time like '3:05 PM'. Each case subtracts 12
                                        // from the hour: '00' gives -12 and '12AM', '12' gives 0
                                        // and '12PM', '09' gives -3 and '09AM' with its leading
                                        // zero kept, and '15' gives 3 and '3PM'.
                                        String up_hours_str = "UPDATE events SET start_time_index=" +
                                                "(select case when (strftime('%H', mobile_start_full) - 12)=-12 then '12' ||''|| 'AM' " +
                                                "when (strftime('%H',mobile_start_full) - 12)=0 then '12' ||''|| 'PM'  " +
                                                "when (strftime('%H', mobile_start_full) - 12) < 0 then strftime('%H', mobile_start_full) ||''|| 'AM' " +
                                                "else (cast(strftime('%H', mobile_start_full) as integer) - 12) ||''|| 'PM' end from events E where E.id=events.id ), " +
                                                "start_time_index_integer=" +
                                                "(select (strftime('%H', mobile_start_full)) " +
                                                "from events E where E.id=events.id)," +
                                                "mobile_start_time=(select case when (strftime('%H', mobile_start_full) - 12)=-12 then " +
                                                " '12:' || strftime('%M', mobile_start_full) ||' '|| 'AM' " +
                                                "when (strftime('%H', mobile_start_full) - 12)=0 " +
                                                "then '12:' || strftime('%M', mobile_start_full) ||' '|| 'PM' " +
                                                "when (strftime('%H', mobile_start_full) - 12) < 0 then strftime('%H', mobile_start_full) ||':'||  strftime('%M', mobile_start_full) ||' '|| 'AM' " +
                                                "else (cast(strftime('%H',mobile_start_full) as integer) - 12) ||':'||  strftime('%M', mobile_start_full) ||' '|| 'PM' end from events E where E.id=events.id)," +
                                                "mobile_end_time=(select case when (strftime('%H', mobile_end_full) - 12)=-12 THEN  '12:' || strftime('%M', mobile_end_full) ||' '|| 'AM' " +
                                                " when (strftime('%H', mobile_end_full) - 12)=0  THEN '12:' || strftime('%M', mobile_end_full) ||' '|| 'PM'  " +
                                                "when (strftime('%H', mobile_end_full) - 12) < 0  THEN  strftime('%H', mobile_end_full) ||':'||  strftime('%M', mobile_end_full) ||' '|| 'AM'" +
                                                " else (cast(strftime('%H',mobile_end_full) as integer) - 12) ||':'||  strftime('%M', mobile_end_full) ||' '|| 'PM' end from events E where E.id=events.id)";
                                        MyDatabaseHelper.getInstance(getApplicationContext(), 1).updateData(up_hours_str);

                                    }

                                }
                            }
                            // Reached only when every element of this reply was stored without an
                            // exception.
                            BaseModel.masterTableEntry(getApplicationContext(), MyDatabaseHelper.getInstance(getApplicationContext(), 1), msd_list.get(value).class_name, last_sync);
                            // Only the last-listed table's reply broadcasts; it does not wait for
                            // the other tables or depend on whether they succeed.
                            if (last_str_name.equals(msd_list.get(value).class_name)) {
                                publishResults();
                            }

                        } catch (Exception e) {
                            // Any parse or database error ends this reply's handling: rows already
                            // stored stay, last_sync is not advanced, and for the last-listed
                            // table no broadcast is sent.
                            e.printStackTrace();
                        }

                    }


                    // Failures are dropped, and the table's rows and last_sync stay as they were.
                    @Override
                    public void failure(RetrofitError arg0) {
                    }
                });
            }
        } catch (Exception e) {
            // Catches setup errors such as the empty-list case; requests already sent before an
            // error still run their callbacks.
            e.printStackTrace();
        }
    }


    /**
     * Runs the same per-table sync as onHandleIntent. It does not update last_sync, and it
     * broadcasts once every request has replied or failed.
     */
    public class DownLoadDBAsyncTask extends AsyncTask<String, String, String> {
        protected final String TAG = DownLoadDBAsyncTask.class.getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Replaces the service's shared msd_list, which this task's callbacks index into
                // as well.
                msd_list = new ArrayList<SyncDataService.MasterSettingData>();
                Cursor cur = MyDatabaseHelper.getInstance(getApplicationContext(), 0).getData("Select * from master_setting");
                for (int i = 0; i < cur.getCount(); i++) {
                    MasterSettingData msd = new MasterSettingData();
                    msd.class_name = cur.getString(0);
                    msd.last_sync = cur.getString(1);
                    if (!msd.class_name.toString().trim().equals("mobile_analytics_logs")) {
                        msd_list.add(msd);
                    }
                    cur.moveToNext();
                }
                cur.close();

                SharedPreferences prefs = getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
                // Counts replies still outstanding; each request's success or failure decrements
                // it once, and decrementAndGet is atomic, so however the callbacks interleave only
                // the one that brings it to zero broadcasts.
                final AtomicInteger remaining = new AtomicInteger(msd_list.size());

                for (int i = 0; i < msd_list.size(); i++) {
                    final int value = i;
                    ((MyApplication) getApplicationContext()).getService().syncData(prefs.getString("user_id", null), new Constants().returnModelName(msd_list.get(i).class_name), "index", "1", msd_list.get(i).last_sync, new Callback<Response>() {
                        @Override
                        public void success(Response arg0, Response arg1) {
                            try {
                                UtilitySingleton.getInstance(act);
                                String response_str = UtilitySingleton.getResponse(arg1);
                                JSONArray ja = new JSONArray(response_str);
                                System.out.println(ja);

                                for (int j = 0; j < ja.length(); j++) {
                                    JSONObject j_obj = ja.getJSONObject(j);
                                    JSONObject json_data = j_obj.getJSONObject(new Constants().returnModelName(msd_list.get(value).class_name));
                                    String class_name = msd_list.get(value).class_name;
                                    MyDatabaseHelper.getInstance(getApplicationContext(), 1).checkUpdateOrInsertData(class_name, json_data);

                                    if (class_name.equalsIgnoreCase("events")) {

                                        Cursor cursor = MyDatabaseHelper.getInstance(getApplicationContext(), 1).getData("SELECT 'America/Los_Angeles' as time_zone_full");
                                        if (cursor != null) {
                                            // Same current-instant offset as in onHandleIntent.
                                            String time_difference = (TimeZone.getTimeZone(cursor.getString(0)).getOffset(System.currentTimeMillis()) / (60 * 1000)) + " minutes";
                                            cursor.close();
                                            String up_str_event_start = "UPDATE events SET mobile_start_full=(SELECT datetime(start_full,'{time_diff}') FROM events E where E.id=events.id)";
                                            String up_str_event_end = "UPDATE events SET mobile_end_full=(SELECT datetime(end_full,'{time_diff}') FROM events E where E.id=events.id)";
                                            up_str_event_start = UtilitySingleton.replacePattern(up_str_event_start, "{time_diff}", time_difference);
                                            up_str_event_end = UtilitySingleton.replacePattern(up_str_event_end, "{time_diff}", time_difference);

                                            MyDatabaseHelper.getInstance(getApplicationContext(), 1).updateData(up_str_event_start);
                                            MyDatabaseHelper.getInstance(getApplicationContext(), 1).updateData(up_str_event_end);

                                            // Same 12-hour labelling as in onHandleIntent, as
                                            // traced there.
                                            String up_hours_str = "UPDATE events SET start_time_index=" +
                                                    "(select case when (strftime('%H', mobile_start_full) - 12)=-12 then '12' ||''|| 'AM' " +
                                                    "when (strftime('%H',mobile_start_full) - 12)=0 then '12' ||''|| 'PM'  " +
                                                    "when (strftime('%H', mobile_start_full) - 12) < 0 then strftime('%H', mobile_start_full) ||''|| 'AM' " +
                                                    "else (cast(strftime('%H', mobile_start_full) as integer) - 12) ||''|| 'PM' end from events E where E.id=events.id ), " +
                                                    "start_time_index_integer=" +
                                                    "(select (strftime('%H', mobile_start_full)) " +
                                                    "from events E where E.id=events.id)," +
                                                    "mobile_start_time=(select case when (strftime('%H', mobile_start_full) - 12)=-12 then " +
                                                    " '12:' || strftime('%M', mobile_start_full) ||' '|| 'AM' " +
                                                    "when (strftime('%H', mobile_start_full) - 12)=0 " +
                                                    "then '12:' || strftime('%M', mobile_start_full) ||' '|| 'PM' " +
                                                    "when (strftime('%H', mobile_start_full) - 12) < 0 then strftime('%H', mobile_start_full) ||':'||  strftime('%M', mobile_start_full) ||' '|| 'AM' " +
                                                    "else (cast(strftime('%H',mobile_start_full) as integer) - 12) ||':'||  strftime('%M', mobile_start_full) ||' '|| 'PM' end from events E where E.id=events.id)," +
                                                    "mobile_end_time=(select case when (strftime('%H', mobile_end_full) - 12)=-12 THEN  '12:' || strftime('%M', mobile_end_full) ||' '|| 'AM' " +
                                                    " when (strftime('%H', mobile_end_full) - 12)=0  THEN '12:' || strftime('%M', mobile_end_full) ||' '|| 'PM'  " +
                                                    "when (strftime('%H', mobile_end_full) - 12) < 0  THEN  strftime('%H', mobile_end_full) ||':'||  strftime('%M', mobile_end_full) ||' '|| 'AM'" +
                                                    " else (cast(strftime('%H',mobile_end_full) as integer) - 12) ||':'||  strftime('%M', mobile_end_full) ||' '|| 'PM' end from events E where E.id=events.id)";
                                            MyDatabaseHelper.getInstance(getApplicationContext(), 1).updateData(up_hours_str);

                                        }

                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Outside the try, so a reply that failed to parse still counts and
                            // one bad table cannot hold back the broadcast.
                            if (remaining.decrementAndGet() == 0) {
                                publishResults();
                            }
                        }

                        @Override
                        public void failure(RetrofitError arg0) {
                            // A failed request counts toward the broadcast the same as a reply.
                            if (remaining.decrementAndGet() == 0) {
                                publishResults();
                            }
                        }
                    });
                }
                // With no tables there are no replies to wait for.
                if (msd_list.isEmpty()) {
                    publishResults();
                }
            } catch (Exception e) {
                // If an error stops the loop early, the count stays above the number of callbacks
                // to come, so it never reaches zero and no broadcast follows.
                e.printStackTrace();
            }
            // The result is always null and onPostExecute does nothing; completion is signalled
            // only through publishResults.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }

    }

    /**
     * Broadcasts the bare action "com.dalviro" with no extras; receivers get only the signal.
     */
    public void publishResults() {
        // Called from the reply callbacks of both paths; in the task it runs through the enclosing
        // service instance.
        Intent intent = new Intent("com.dalviro");
        sendBroadcast(intent);
    }

}
