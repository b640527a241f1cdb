/*
 * Defines the exhibitor table (name, columns, create and insert SQL, bind positions) and a small
 * model built from one cursor row.
 */
package com.radiusnetworks.cesmobilemaps.data;

import android.database.Cursor;

public class Exhibitor {
    public static final String TABLE_NAME = "exhibitor";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_EXHIBITOR_ID = "exhibitor_id";
    public static final String CREATE_SQL =
            "create table "+TABLE_NAME+"("+
                    COLUMN_ID+" integer primary key, "+
                    COLUMN_NAME+" text not null, "+
                    COLUMN_EXHIBITOR_ID+" text not null "+
                ");";
    public static final String INSERT_SQL =
            "insert into "+TABLE_NAME+"("+
                    COLUMN_ID+", "+
                    COLUMN_NAME+", "+
                    COLUMN_EXHIBITOR_ID+
              ") values (?, ?, ?);";
    /**
     * 1-based bind positions matching the placeholder order in INSERT_SQL; reordering the columns
     * there means changing these too.
     */
    public static final int INSERT_COLUMN_ID = 1;
    public static final int INSERT_COLUMN_NAME = 2;
    public static final int INSERT_COLUMN_EXHIBITOR_ID = 3;
    public static final String[] COLUMNS = {
        COLUMN_ID,
        COLUMN_NAME,
        COLUMN_EXHIBITOR_ID
    };

    private String mName;
    private String mExhibitorId;

    /**
     * Reads by column name, so the cursor must contain name and exhibitor_id; _id is not kept.
     */
    public Exhibitor(Cursor cursor) {
        mName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        mExhibitorId = cursor.getString(cursor.getColumnIndex(COLUMN_EXHIBITOR_ID));
    }

}
