/*
 * Holds the single version string of the loaded data and the schema of the one-column table that
 * stores it, read either from a query cursor or from a given string.
 */
package com.radiusnetworks.cesmobilemaps.data;

import android.database.Cursor;

public class DataVersion {

    public static final String TABLE_NAME = "data_version";

    // table columns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_VERSION = "version";

    public static final String CREATE_SQL = "create table " + TABLE_NAME + "(" +
            COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_VERSION + " text not null" +
            ");";

    public static final String[] COLUMNS = {COLUMN_ID, COLUMN_VERSION};

    private String mDataVersion;

    public DataVersion(Cursor cursor) {
        // Only the first row is read; on an empty cursor the version stays null.
        if (cursor.moveToFirst()) {
            mDataVersion = cursor.getString(cursor.getColumnIndex(COLUMN_VERSION));
        }
    }

    public DataVersion(String version) {
        mDataVersion = version;
    }

    public String getDataVersion() {
        return mDataVersion;
    }
}
