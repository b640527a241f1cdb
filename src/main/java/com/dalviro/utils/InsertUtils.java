package com.dalviro.utils;

import android.content.ContentValues;
import android.content.Context;

import com.dalviro.database.MyDatabaseHelper;

/**
 * Inserts one row into a table of the local database.
 */
public class InsertUtils {

    /**
     * columns[i] receives values[i].
     *
     * @throws UnsupportedOperationException when the two arrays are missing or differ in length
     */
    public static void insertRecord(Context context, String table, String[] columns, String[] values) {
        if (columns == null || values == null || columns.length != values.length) {
            throw new UnsupportedOperationException("columns and values must match for table " + table);
        }
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        MyDatabaseHelper.getInstance(context, MyDatabaseHelper.WRITE_MODE).insertTableRow(table, contentValues);
    }
}
