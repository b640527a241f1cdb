/*
 * Adds a row to the local activities_logs table only when no row with the same compare value
 * already exists. The compare value joins action, foreign model, foreign key and type, and is
 * checked with a helper instance obtained with 0 before a helper instance obtained with 1 inserts.
 * Any exception is printed and swallowed, so callers never see a failure.
 */
package com.dalviro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalviro.database.MyDatabaseHelper;

public class ActivityUtil {

    public static void recordActivityLogModel(Context context, String userId, String action, String foreignModel, String foreignKey,
                                              String type, String show_id) throws NullPointerException {

        try {
            // The parts are joined with no separator, so action "ab" with model "c" gives the same
            // key as action "a" with model "bc", and a null part adds the text "null".
            String compare_string = action + foreignModel + foreignKey + type;
            // quotes are doubled so the value stays a single SQL string literal
            String sql = "SELECT total_compare_value from activities_logs where total_compare_value = '" + compare_string.replace("'", "''") + "'";
            MyDatabaseHelper db = MyDatabaseHelper.getInstance(context, 0);
            Cursor cursor = db.getData(sql);
            int size = 0;


            try {
                if (cursor != null && cursor.getCount() > 0) {
                    String compare = cursor.getString(0);
                    if (compare != null) {
                        size = compare.length();
                    } else {
                        size = 0;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // size stays 0 when no row matched or the stored value was null, and only then is a
            // row inserted. A stored non-empty match blocks it.
            if (size <= 0) {
                ContentValues values = new ContentValues();
                // With a null userId the user_id column is left out, so it takes the table's
                // default.
                if (userId != null) {
                    values.put("user_id", userId);
                }
                values.put("action", action);
                values.put("foreign_model", foreignModel);
                values.put("foreign_key", foreignKey);
                values.put("type", type);
                values.put("show_id", show_id);
                values.put("total_compare_value", compare_string);

                MyDatabaseHelper dbHelper = MyDatabaseHelper.getInstance(context, 1);
                dbHelper.insertRow("activities_logs", values);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
