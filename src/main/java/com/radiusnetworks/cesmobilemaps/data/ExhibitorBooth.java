/*
 * Defines the exhibitor_booth table, which pairs booth ids with exhibitor ids, along with its
 * create, index and insert SQL and bind positions. Its row model also carries the exhibitor name
 * taken from a join.
 */
package com.radiusnetworks.cesmobilemaps.data;

import android.database.Cursor;

public class ExhibitorBooth {
    public static final String TABLE_NAME = "exhibitor_booth";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_BOOTH_ID = "booth_id";
    public static final String COLUMN_EXHIBITOR_ID = "exhibitor_id";
    /**
     * exhibitor_id lacks "not null" so rows for booths without an exhibitor can hold NULL, while
     * booth_id is required.
     */
    public static final String CREATE_SQL =
            "create table "+TABLE_NAME+"("+
                    COLUMN_ID+" integer primary key, "+
                    COLUMN_EXHIBITOR_ID+" text, "+
                    COLUMN_BOOTH_ID+" text not null "+
            ");";
    public static final String CREATE_BOOTH_ID_INDEX_SQL =
            "create index if not exists "+TABLE_NAME+"_"+COLUMN_BOOTH_ID+"_idx"+
                    " on "+TABLE_NAME+" ("+COLUMN_BOOTH_ID+");";
    public static final String INSERT_SQL =
            "insert into "+TABLE_NAME+"("+
                    COLUMN_ID+", "+
                    COLUMN_EXHIBITOR_ID+", "+
                    COLUMN_BOOTH_ID+
                    ") values (?, ?, ?);";
    public static final int INSERT_COLUMN_ID = 1;
    public static final int INSERT_COLUMN_EXHIBITOR_ID = 2;
    public static final int INSERT_COLUMN_BOOTH_ID = 3;
    /**
     * NULL is written into the SQL, leaving two placeholders, so the empty-booth bind positions
     * differ from those of INSERT_SQL.
     */
    public static final String INSERT_EMPTY_BOOTH_SQL =
            "insert into "+TABLE_NAME+"("+
                    COLUMN_ID+", "+
                    COLUMN_EXHIBITOR_ID+", "+
                    COLUMN_BOOTH_ID+
                    ") values (?, NULL, ?);";
    public static final int INSERT_EMPTY_BOOTH_COLUMN_ID = 1;
    public static final int INSERT_EMPTY_BOOTH_COLUMN_BOOTH_ID = 2;
    public static final String[] COLUMNS = {
            COLUMN_ID,
            COLUMN_EXHIBITOR_ID,
            COLUMN_BOOTH_ID
    };
    private String mExhibitorId;
    private String mExhibitorName;
    private String mBoothId;

    /**
     * Needs a cursor that also has the exhibitor name column, as the join in DatabaseSQLiteImpl
     * provides; the COLUMNS projection alone does not include it.
     */
    public ExhibitorBooth(Cursor cursor) {
        mExhibitorId = cursor.getString(cursor.getColumnIndex(Exhibitor.COLUMN_EXHIBITOR_ID));
        mExhibitorName = cursor.getString(cursor.getColumnIndex(Exhibitor.COLUMN_NAME));
        mBoothId = cursor.getString(cursor.getColumnIndex(COLUMN_BOOTH_ID));
    }

    public String getExhibitorName() {
        return mExhibitorName;
    }

    public String getExhibitorId() { return mExhibitorId; }

    public String getBoothId() { return mBoothId; }

    /**
     * Joins booth id and exhibitor name with " - "; booth 12A with name Foo gives "12A - Foo".
     */
    public String getResultsDisplayValue() {
        return mBoothId+" - "+mExhibitorName;
    }

}
