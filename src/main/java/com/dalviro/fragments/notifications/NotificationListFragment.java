/*
 * Shows the notifications stored in the local database as a list, marking each row read or unread
 * and favourite or not, and keeps that list in step with the database. setNotificationData builds
 * a SQL join of notifications with read marks and favorites. It hands the resulting cursor to an
 * inner CursorAdapter, which keeps the same query text for later refreshes. Tapping a row, tapping
 * its star or confirming the header's refresh icon writes rows to notifications_users or
 * favorites, then re-runs the query off the UI thread and swaps the new cursor in. On resume the
 * fragment starts a read sync, listens for a broadcast named after this class that reloads the
 * list, and opens a notification passed in its arguments; onStop removes the listener.
 */
package com.dalviro.fragments.notifications;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.core.MyApplication;
import com.dalviro.customviews.SpinnerNavItem;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.UrlSynchService;
import com.dalviro.utils.DialogUtility;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.InsertUtils;
import com.dalviro.utils.ServiceUtility;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;
import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment to show Notification List
 */
public class NotificationListFragment extends BaseFragment implements
        DialogUtility.onNotificationReadListener {

    private static final String TAG = NotificationListFragment.class.getSimpleName();
    /**
     * Its adapter is replaced on every setNotificationData call, and readNotificationClick finds
     * the current adapter through this view.
     */
    ListView lv;
    /**
     * Cursor from the last setNotificationData query; it is null when the database returned none.
     */
    private Cursor c;
    /**
     * SQL of the last load; each adapter keeps its own copy for its refreshes.
     */
    private String query;
    /**
     * Login preferences read once in onCreateView; the star handler reads the "id" key from them.
     */
    private SharedPreferences sharedPref;

    /**
     * Texts for the confirmation shown when the header's refresh icon is tapped.
     */
    private static final String DIALOG_MESSAGE = "Mark all notifications as read ?";
    private static final String DIALOG_POSTIVE_BTN_TXT = "Yes";
    private static final String DIALOG_NEGATIVE_BTN_TXT = "No";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.simple_list_view, null);

        sharedPref = activity.getSharedPreferences("MyUserLoginPreferences",
                Context.MODE_PRIVATE);

        lv = (ListView) view.findViewById(R.id.list);
        // The first load lists every notification, not only favourites, before the view is
        // returned.
        setNotificationData(0);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "on start of notification list fragment");
    }

    @Override
    public void setHeader() {
        performMobileAnalytics("Notification Screen", null, null, true, false);

        getActivity().getActionBar().show();
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        ArrayList<SpinnerNavItem> spinner_nav = new ArrayList<SpinnerNavItem>();
        spinner_nav.add(new SpinnerNavItem("All Notifications"));
        spinner_nav.add(new SpinnerNavItem("My Notifications"));


        // MainActivity builds the custom header from the title, the two spinner entries and the
        // menu mode, and the result becomes the action bar's custom view.
        getActivity().getActionBar().setCustomView(((MainActivity) (getActivity())).showHeader(getActivity(), "Notifications", "", spinner_nav, MainActivity.notification_int, MainActivity.ACTIONBAR_MODE.MENU));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        // A tap on the refresh icon reaches this fragment's onClick, which asks whether to mark
        // all notifications read.
        getActivity().getActionBar().getCustomView().findViewById(R.id.refresh_icon).setOnClickListener(this);
        super.setHeader();

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "on resume of notification list fragment");
        // Listens for a broadcast whose action is this class's full name; each one reloads the
        // whole list. This registration is paired with unregisterReceiver in onStop.
        activity.registerReceiver(refreshUIReciever, new IntentFilter(NotificationListFragment.class.getName()));
        // Requests a sync with key_is_write set to false for only the first table in TABLES_READ.
        Intent syncUrlIntent = new Intent(activity, UrlSynchService.class);
        syncUrlIntent.putExtra("key_is_write", false);
        syncUrlIntent.putExtra("key_tables", new String[]{UrlSynchService.TABLES_READ[0]});
        activity.startService(syncUrlIntent);

        Bundle args = getArguments();
        // A "nid" argument opens that notification and marks it read once; it is then removed, so
        // later resumes show the list.
        if (args != null && args.containsKey("nid")) {
            notifyReadClick(args.getString("nid"));
            args.remove("nid");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "on pause of notification list fragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "on destroy view of notification list fragment");
    }

    private static final String NOTIFICATION_ID = "k_notf_id";

    /**
     * Marks one notification read and opens its detail screen; it is used for the id passed in the
     * "nid" argument. A read mark is a notifications_users row of notification_id, user_id and
     * show_id "1". Without a user id, "-2" is stored as the user. The write service is started
     * only when a user id exists, and an UnsupportedOperationException from starting it is printed
     * while the detail screen still opens.
     */
    private void notifyReadClick(String notfId) {
        MyApplication myApplication = (MyApplication) getActivity().getApplication();

        String[] columns;
        String[] values;
        columns = new String[]{"notification_id", "user_id", "show_id"};
        if (myApplication.getUserId_2() != null) {
            values = new String[]{notfId, myApplication.getUserId_2(), "1"};
            InsertUtils.insertRecord(activity, "notifications_users", columns, values);
        } else {
            values = new String[]{notfId, "-2", "1"};
            InsertUtils.insertRecord(activity, "notifications_users", columns, values);
        }
        try {
            if (myApplication.getUserId_2() != null) {
                ServiceUtility.getInstance().startWriteTableService(activity, "notifications_users");
            }
        } catch (UnsupportedOperationException unsupportedop) {
            unsupportedop.printStackTrace();
        }

        ((MainActivity) getActivity()).
                addFragment(NotificationDetailFragmentActivity.newInstance(notfId),
                        true, 0, "NotificationDetailFragmentActivity");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with registerReceiver in onResume, so a stopped fragment gets no refresh
        // broadcasts.
        activity.unregisterReceiver(refreshUIReciever);

        Log.d(TAG, "on stop of notification list fragment");
    }

    /*
         * To Set Notification information
         */
    public void setNotificationData(int isFav) {
        c = null;
        query = "";
        // Asks the activity to update its notification count before the list is queried.
        activity.updateNotfCount();

        if (isFav == 0) {
            // isRead equals the notification's own id when any notifications_users row names it,
            // whatever that row's user_id, and is NULL otherwise. DISTINCT folds several read rows
            // for one notification into a single row because they all carry the same value.
            query = "" +
                    "SELECT DISTINCT NO.id as _id," +
                    "NOU.notification_id isRead," +
                    "NO.title," +
                    "NO.send_date_time," +
                    "F.rowid FavId " +
                    "" +
                    "FROM notifications NO " +
                    "" +
                    "LEFT JOIN notifications_users NOU ON " +
                    "(NO.id=NOU.notification_id) " +
                    "" +
                    "LEFT JOIN favorites F ON " +
                    "(NO.id=F.foreign_key AND F.model_name='Notification') " +
                    "" +
                    "ORDER BY send_date_time desc";
        } else {
            // For rows with no favourite, the left join leaves F.foreign_key NULL, and NULL != ''
            // is not true in SQL. So only notifications that have a favorites row with model_name
            // 'Notification' are kept.
            query = "" +
                    "SELECT DISTINCT NO.id as _id," +
                    "NOU.notification_id isRead," +
                    "NO.title," +
                    "NO.send_date_time," +
                    "F.rowid FavId " +
                    "" +
                    "FROM notifications NO " +
                    "" +
                    "LEFT JOIN notifications_users NOU ON " +
                    "(NO.id=NOU.notification_id) " +
                    "" +
                    "LEFT JOIN favorites F ON " +
                    "(NO.id=F.foreign_key AND F.model_name='Notification') " +
                    "" +
                    "WHERE F.foreign_key !='' " +
                    "" +
                    "ORDER BY send_date_time desc";
        }

        c = MyDatabaseHelper.getInstance(activity,0).getData(query);

        // If no cursor comes back, any earlier adapter stays on the list.
        if (c != null) {
            lv.setAdapter(new CursorNotificationAdapter(query, c));
        }
    }


    /**
     * Binds query rows to notification_list_element views and owns the refresh path. It keeps the
     * query text so that doSwap and notifyReadOperation can re-run it asynchronously. The flag
     * value 2 passed to CursorAdapter is FLAG_REGISTER_CONTENT_OBSERVER.
     */
    private class CursorNotificationAdapter extends CursorAdapter {

        private String query;

        public CursorNotificationAdapter(String qry, Cursor c) {
            super(activity, c, 2);
            query = qry;
        }

        /**
         * Returns the row position rather than the _id column, so item ids reported by the list
         * are positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Marks every unread notification read. It re-runs the adapter's query on the thread pool,
         * and the callback inserts a notifications_users row for each row whose isRead differs
         * from _id, using "-2" as the user when there is no user id. A null cursor or one with no
         * columns does nothing; an empty result still calls doSwap. It does not start the write
         * service itself.
         */
        public void notifyReadOperation() {
            new AsynchQuery(new AsynchQueryCallBack() {
                @Override
                public void onQueryComplete(Cursor mCursor) {
                    Cursor pCursor = mCursor;
                    int cCnt = pCursor == null ? 0 : pCursor.getColumnCount();
                    if (cCnt > 0) {
                        pCursor.moveToFirst();
                        while (!(pCursor.isAfterLast())) {

                            // Example: _id "7" with isRead NULL counts as unread, because
                            // equalsIgnoreCase(null) is false, so a row is inserted; _id "7" with
                            // isRead "7" is skipped.
                            if (!pCursor.getString(0).equalsIgnoreCase(pCursor.getString(1))) {

                                // Insert notification id
                                String[] columns;
                                String[] values;
                                columns = new String[]{"notification_id", "user_id", "show_id"};
                                if (activity.application.getUserId_2() != null) {
                                    values = new String[]{pCursor.getString(0), activity.application.getUserId_2(), "1"};
                                    try {
                                        InsertUtils.insertRecord(activity, "notifications_users", columns, values);
                                    } catch (UnsupportedOperationException unsupportedop) {
                                        unsupportedop.printStackTrace();
                                    }
                                } else {
                                    values = new String[]{pCursor.getString(0), "-2", "1"};
                                    try {
                                        InsertUtils.insertRecord(activity, "notifications_users", columns, values);
                                    } catch (UnsupportedOperationException unsupportedop) {
                                        unsupportedop.printStackTrace();
                                    }
                                }
                            }
                            pCursor.moveToNext();
                        }
                        // Requery once after all the inserts so that the list and the count show
                        // the rows as read.
                        doSwap();
                    }
                }
            }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{query});
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.notification_list_element, null);

            return view;
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView time = (TextView) view.findViewById(R.id.time);
            View npicon = view.findViewById(R.id.item_notification_read);
            CheckBox check_box_star = (CheckBox) view.findViewById(R.id.check_box_star);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.data);

            // A NULL title is shown as empty text.
            title.setText((cursor.getString(2) == null ? "" : cursor.getString(2)));

            // send_date_time is parsed as UTC with the yyyy-MM-dd HH:mm:ss pattern. The current
            // time goes through Date.toString and is parsed back with the matching EEE MMM dd
            // HH:mm:ss zzz yyyy pattern, and twoDatesBetweenTime turns the two dates into the
            // shown text.
            String startTime = "yyyy-MM-dd HH:mm:ss";
            Date timeStartDate = UtilitySingleton.getUTCDate(startTime, cursor.getString(3));
            String endTime = "EEE MMM dd HH:mm:ss zzz yyyy";
            String currentTime = new Date().toString();
            Date timeEndDate = UtilitySingleton.getUTCDate(endTime, currentTime);
            time.setText(UtilitySingleton.getInstance(activity).twoDatesBetweenTime(timeEndDate, timeStartDate));
            // The star carries the notification id, so its click handler knows which favourite to
            // toggle.
            check_box_star.setTag(cursor.getString(0));
            String nPck = "";
            // FavId is NULL when no favorites row joined, so the star is checked only when a
            // favourite exists.
            nPck = cursor.getString(4) == null ? nPck : cursor.getString(4);

            if (!nPck.equalsIgnoreCase("")) {
                check_box_star.setChecked(true);
            } else {
                check_box_star.setChecked(false);
            }

            // Unread rows, whose isRead is NULL and so differs from _id, get the blue marker and
            // time colour; read rows get grey.
            if (!(cursor.getString(0).equalsIgnoreCase(cursor.getString(1)))) {
                npicon.setBackgroundColor(getActivity().getResources().getColor(R.color.txt_achievements_blue));
                time.setTextColor(getActivity().getResources().getColor(R.color.txt_achievements_blue));
            } else {
                npicon.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_notification_read_grey));
                time.setTextColor(getActivity().getResources().getColor(R.color.grey_text));
            }

            // Toggles this notification's favourite; any exception inside is printed and the click
            // has no further effect.
            check_box_star.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        SharedPreferences prefs = getActivity().getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);

                        String aidUser = prefs.getString("user_id", "");

                        // A non-empty user_id means a logged-in user, so the local favorites row
                        // is toggled directly: deleted if getFav finds one, inserted otherwise.
                        if (!aidUser.equals("")) {
                            Cursor c = MyDatabaseHelper.getInstance(activity,0).getFav(prefs.getString("user_id", null), "Notification", v.getTag().toString().trim());

                            if (c.getCount() > 0) {


                                MyDatabaseHelper.getInstance(activity,0).deleteFav("Notification", v.getTag().toString().trim());

                            } else {

                                // The new row stores model_name "Notification" and the
                                // notification id as foreign_key, which are what
                                // setNotificationData's favorites join matches on.
                                ContentValues cv = new ContentValues();
                                cv.put("id", "");
                                cv.put("user_id", prefs.getString("user_id", null));
                                cv.put("model_name", "Notification");
                                cv.put("foreign_key", v.getTag().toString().trim());
                                cv.put("show_id", "1");
                                cv.put("deleted", "1");
                                cv.put("created", "");
                                cv.put("modified", "");
                                cv.put("sync_flag", "");
                                MyDatabaseHelper.getInstance(activity,0).insertRow("favorites", cv);

                            }
                            // The lookup cursor is closed before the list is requeried.
                            c.close();
                            doSwap();
                        } else {
                            Bundle args = new Bundle();
                            // Without a user_id, the favourite goes through FavouriteUtils under
                            // user "-2", and only when the stored "id" is also empty; its listener
                            // ignores the result.
                            String aid = sharedPref.getString("id", "");
                            if (!(aid != null && aid.trim().length() > 0)) {
                                args.putString("u_id", "-2");
                                args.putString("m_id", v.getTag().toString().trim());
                                args.putString("m_type", "Notification");
                                new FavouriteUtils(activity, args, new FavouriteUtils.FavouriteListener() {
                                    @Override
                                    public void onFavouriteChanged(boolean isFavourite) {
                                        // do nothing
                                    }
                                }).updateRecord();
                            }

                            // The list is requeried whether or not FavouriteUtils ran.
                            doSwap();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The bound position is stored on the view because the shared cursor moves as other
            // rows bind; the click handler moves back to that position before reading any column.
            view.setTag(cursor.getPosition());
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cursor.moveToPosition((Integer) v.getTag());
                    MyApplication myApplication = (MyApplication) getActivity().getApplication();
                    String nTitle = cursor.getString(2);
                    String notfId = cursor.getString(0);
                    String isReadId = cursor.getString(1);
                    // An unread row gets its read mark before the detail screen opens. The user id
                    // is stored exactly as getUserId_2 returns it, with no "-2" substitute, and
                    // the upload starts only for a non-null id.
                    if (!(cursor.getString(0).equalsIgnoreCase(cursor.getString(1)))) {

                        // Insert notification id
                        String[] columns;
                        String[] values;
                        columns = new String[]{"notification_id", "user_id", "show_id"};
                        values = new String[]{cursor.getString(0), myApplication.getUserId_2(), "1"};
                        try {
                            InsertUtils.insertRecord(activity, "notifications_users", columns, values);
                            if (myApplication.getUserId_2() != null) {
                                ServiceUtility.getInstance().startWriteTableService(activity, "notifications_users");
                            }
                            // Requery so that the row turns grey. An UnsupportedOperationException
                            // skips this step, but the detail screen still opens.
                            doSwap();
                        } catch (UnsupportedOperationException unsupportedop) {
                            unsupportedop.printStackTrace();
                        }

                    }

                    ((MainActivity) getActivity()).
                            addFragment(NotificationDetailFragmentActivity.newInstance(cursor.getString(0).trim()),
                                    true, 0, "NotificationDetailFragmentActivity");
                }
            });

        }

        /**
         * Re-runs the adapter's query on the thread pool and swaps the new cursor into the
         * adapter. The activity's count is updated only while the fragment is still attached,
         * because the callback can arrive after it has been detached.
         */
        public void doSwap() {
            new AsynchQuery(new AsynchQueryCallBack() {
                @Override
                public void onQueryComplete(Cursor mCursor) {
                    swapCursor(mCursor);
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).updateNotfCount();
                    }
                }
            }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{query});
        }

    }

    public class NotificationData {
        String id = "";
        String isread = "";
        String title = "";
        String time = "";
        String favid = "";
    }

    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE mode) {
    }

    @Override
    public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE mode) {
    }

    /**
     * Reloads all notifications on each broadcast, but only while the fragment is added, because
     * setNotificationData needs its list and its activity.
     */
    private BroadcastReceiver refreshUIReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                setNotificationData(0);
            }
        }
    };

    /**
     * Only the refresh icon is handled. This fragment is passed to the dialog as its
     * onNotificationReadListener, whose readNotificationClick marks everything read.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_icon:
                DialogUtility.showNotificationReadAlert(activity, DIALOG_MESSAGE, DIALOG_POSTIVE_BTN_TXT, DIALOG_NEGATIVE_BTN_TXT, this);
                break;
        }
    }

    /**
     * Marks all rows read through the current adapter, but only when that adapter is a
     * CursorNotificationAdapter. The notifications_users write service starts right away, whether
     * or not a user id exists, while the inserts run later on the thread pool.
     */
    @Override
    public void readNotificationClick() {
        ListAdapter adapter = lv.getAdapter();
        if (adapter != null) {
            if (adapter instanceof CursorNotificationAdapter) {
                ((CursorNotificationAdapter) adapter).notifyReadOperation();
            }
        }
        ServiceUtility.getInstance().startWriteTableService(activity, "notifications_users");
    }
}
