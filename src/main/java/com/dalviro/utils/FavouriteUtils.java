/*
 * Toggles a favourite for the user, model type and model id read from a Bundle, using the local
 * favorites table. updateRecord looks for a row that is not flagged deleted: if one exists it
 * flags it and removes id-less copies, and otherwise it removes id-less deleted copies and
 * insertRecord inserts or restores a row. The listener learns the new state right after the
 * writes. The same call schedules a SyncFavourite run after two seconds and a MainActivity menu
 * count refresh after one second, so the context must be an Activity, and a MainActivity for
 * Event, Exhibitor or Speaker types.
 */
package com.dalviro.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;

import com.dalviro.activities.MainActivity;
import com.dalviro.core.MyApplication;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.SyncFavourite;

public class FavouriteUtils {

    /**
     * Supplies the values under USER_ID, MODEL_TYPE and MODEL_ID. A null bundle makes updateRecord
     * do nothing at all.
     */
    private Bundle bundle;
    private FavouriteListener favouriteListener;

    public static final String TABLE_NAME = "favorites";
    /**
     * These constants are bundle keys, not columns. The matching columns are user_id, model_name
     * and foreign_key.
     */
    public static final String USER_ID = "u_id";
    public static final String TEMP_USER_ID = "-2";

    public static final String MODEL_ID = "m_id"; // model id
    public static final String MODEL_TYPE = "m_type"; // model type (Event, Exhibitor, Speaker etc)

    /**
     * Cast to Activity for the sync and to MainActivity for the badge refresh, so a plain Context
     * fails there with ClassCastException.
     */
    private Context context;

    public FavouriteUtils(Context context, Bundle bundle, FavouriteListener favouriteListener) {
        this.bundle = bundle;
        this.favouriteListener = favouriteListener;
        this.context = context;
    }

    /**
     * Toggles the favourite record described by the bundle and schedules a sync.
     */
    public void updateRecord() {
        if (bundle != null) {

            // Missing keys default to "", so the queries then match rows with empty values instead
            // of failing.
            final String uId = bundle.getString(USER_ID, "");
            final String mType = bundle.getString(MODEL_TYPE, "");
            final String mId = bundle.getString(MODEL_ID, "");

            // sqlEscapeString wraps a value in single quotes and doubles any inner quote, so
            // O'Neil becomes 'O''Neil' and stays one literal.
            String uIdLiteral = DatabaseUtils.sqlEscapeString(uId);
            String mTypeLiteral = DatabaseUtils.sqlEscapeString(mType);
            String mIdLiteral = DatabaseUtils.sqlEscapeString(mId);

            // first select record from db for update calculation
            String query = "SELECT * FROM " + TABLE_NAME + " where " +
                    "user_id=" + uIdLiteral + " and " +
                    "model_name=" + mTypeLiteral + " and " +
                    "foreign_key=" + mIdLiteral + " " +
                    "and (deleted is null or deleted='')";

            System.out.println("query" + query);
            MyDatabaseHelper db = MyDatabaseHelper.getInstance(context, 0);
            Cursor c = db.getData(query);
            // Only whether any row exists is needed, and the cursor is closed before any write
            // starts.
            boolean exists = c != null && c.getCount() > 0;
            if (c != null) {
                c.close();
            }
            if (exists) {
                //mark row as deleted and change favourite button color
                System.out.println("updateQuery" + query);
                //update status as deleted
                String deleteQuery = "UPDATE " + TABLE_NAME +
                        " SET deleted=1 where " +
                        "user_id=" + uIdLiteral + " and " +
                        "model_name=" + mTypeLiteral + " and " +
                        "foreign_key=" + mIdLiteral;
                System.out.println("deleteQuery" + deleteQuery);
                // Flags every row for the triple, including rows already flagged.
                MyDatabaseHelper dbHelper = MyDatabaseHelper.getInstance(context, 1);
                dbHelper.updateData(deleteQuery);
                String deletetemporarysql = "DELETE FROM " + TABLE_NAME +
                        " where " +
                        "user_id=" + uIdLiteral + " and " +
                        "model_name=" + mTypeLiteral + " and " +
                        "foreign_key=" + mIdLiteral + " and " +
                        "(id is null or id ='') " +
                        "AND deleted='1'";
                System.out.println("deletetemporaryquery: " + deletetemporarysql);

                MyDatabaseHelper dbHelper1 = MyDatabaseHelper.getInstance(context, 1);
                // Removes the flagged rows that have no id, so only rows with an id remain, each
                // carrying deleted=1.
                dbHelper1.updateData(deletetemporarysql);
                // Reports the favourite as cleared as soon as both writes have run.
                favouriteListener.onFavouriteChanged(false);

            } else {
                // delete temporary record from database
                String deletetemporarysql = "DELETE FROM " + TABLE_NAME +
                        " where " +
                        "user_id=" + uIdLiteral + " and " +
                        "model_name=" + mTypeLiteral + " and " +
                        "foreign_key=" + mIdLiteral + " and " +
                        "(id is null or id ='')";
                System.out.println("deleteQuery" + deletetemporarysql);

                MyDatabaseHelper dbHelper = MyDatabaseHelper.getInstance(context, 1);
                // No live row exists in this branch, so the id-less rows removed here are ones
                // already flagged deleted. After this, insertRecord runs with show id "1".
                dbHelper.updateData(deletetemporarysql);

                // insert the record or restore a deleted one
                insertRecord(uId, mType, mId, "1");
            }

            // A Handler built without a Looper binds to the calling thread, so updateRecord must
            // run on a thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    SyncFavourite synFav = new SyncFavourite();
                    // Runs 2000 ms after scheduling, using the same user, model id and type that
                    // were just written.
                    synFav.doSynch((MyApplication) ((Activity) context).getApplication(), context, uId, mId, mType);


                }
            }, 2000);

            // Its 1000 ms delay is shorter, so the menu count refresh runs before the sync.
            updateLeftMenuBadge(mType);
        }
    }

    /**
     * Inserts the favourite record, or clears the deleted flag of an existing one.
     */
    private void insertRecord(String userId, String modelType, String foreignKey, String showId) {
        String query;

        String userIdLiteral = DatabaseUtils.sqlEscapeString(userId);
        String modelTypeLiteral = DatabaseUtils.sqlEscapeString(modelType);
        String foreignKeyLiteral = DatabaseUtils.sqlEscapeString(foreignKey);
        String showIdLiteral = DatabaseUtils.sqlEscapeString(showId);

        // Matches the triple whatever its deleted flag is, so a row flagged earlier is still found
        // here.
        String sqlSelect = "SELECT id FROM " + TABLE_NAME + " where " +
                "user_id=" + userIdLiteral + " and " +
                "model_name=" + modelTypeLiteral + " and " +
                "foreign_key=" + foreignKeyLiteral;
        MyDatabaseHelper dbHelper = MyDatabaseHelper.getInstance(context, 0);
        Cursor c = dbHelper.getData(sqlSelect);

        System.out.println("SelectQuery" + sqlSelect);
        if (c != null && c.getCount() > 0) {
            // The choice between inserting and restoring rests on getFavBool for the first
            // matching row's id. False inserts another row beside the existing one, and true
            // clears the flag.
            boolean update = UtilitySingleton.getInstance(context).getFavBool(c.getString(0));

            if (!update) {

                query = "Insert into " + TABLE_NAME + " (user_id,model_name,foreign_key,show_id) values (" +
                        userIdLiteral + "," +
                        modelTypeLiteral + "," +
                        foreignKeyLiteral + "," +
                        showIdLiteral + ")";
                System.out.println("insertQuery" + query);


            } else {
                // show_id is part of the match, so a row with another show_id is left flagged.
                query = "UPDATE " + TABLE_NAME +
                        " SET deleted = '' where user_id = " + userIdLiteral + " and " +
                        "model_name = " + modelTypeLiteral + " and " + "foreign_key =" + foreignKeyLiteral +
                        " and show_id = " + showIdLiteral;
                System.out.println("updateQuery" + query);
            }
        } else {
            // No row exists for the triple. The insert supplies no id, so the id comes from the
            // table's definition.
            query = "Insert into " + TABLE_NAME + " (user_id,model_name,foreign_key,show_id) values (" +
                    userIdLiteral + "," +
                    modelTypeLiteral + "," +
                    foreignKeyLiteral + "," +
                    showIdLiteral + ")";
            System.out.println("insertQuery" + query);
        }
        // The cursor is closed before the write so no read is left open during the update.
        if (c != null) {
            c.close();
        }
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(context, 1);
        db.updateData(query);

        // Reports true without checking updateData, so this fires even when the restore matched no
        // row.
        favouriteListener.onFavouriteChanged(true);

    }

    /**
     * Refreshes the MainActivity count for the favourite's type after 1000 ms.
     */
    private void updateLeftMenuBadge(final String modelType) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (modelType != null) {
                    // Matching ignores case, so "EVENT" and "event" both refresh the schedule
                    // count. Any other type does nothing.
                    if (modelType.equalsIgnoreCase("Event")) {
                        ((MainActivity) context).setScheduleCount();
                    } else if (modelType.equalsIgnoreCase("Exhibitor")) {
                        ((MainActivity) context).setExhibitorCount();
                    } else if (modelType.equalsIgnoreCase("Speaker")) {
                        ((MainActivity) context).updateNotfCountSpeakernew();
                    }
                }
            }
        }, 1000);


    }

    /**
     * Receives true after insertRecord writes and false after a row is flagged deleted.
     */
    public interface FavouriteListener {
        void onFavouriteChanged(boolean favourite);
    }

}
