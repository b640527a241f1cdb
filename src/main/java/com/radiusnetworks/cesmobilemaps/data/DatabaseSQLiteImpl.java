/*
 * Stores the show data in SQLite and answers lookups against it. The data covers booths (shapes
 * per hall), exhibitors, and the exhibitor_booth table that links them. syncWithCESData replaces
 * each table's contents from a CesData source in a fixed order, writing slice by slice in
 * transactions. It then clears the cached data version so the next getCESDataVersion reads the new
 * one. Read methods query the one writable SQLiteDatabase opened in the constructor; most copy
 * rows into model objects and close the cursor, while the search hands its open Cursor to the
 * caller. Callers share one file-backed instance through getInstance, or an in-memory one through
 * getTestInstance.
 */
package com.radiusnetworks.cesmobilemaps.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.radiusnetworks.cesmobilemaps.data.importer.CesData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseSQLiteImpl implements Database {

    /**
     * Opened writable once in the constructor and kept for the object's lifetime; every query and
     * every sync step goes through it.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Cache for getCESDataVersion: null means not yet read, and syncWithCESData sets it back to
     * null after writing a new version row.
     */
    private String mCESDataVersion;
    private Context mContext;
    public static final String TAG = "DatabaseSQLiteImpl";
    /**
     * Two separate lazily built singletons, so the test instance (in-memory, via the open helper's
     * testMode) never shares a connection with the file-backed one.
     */
    private static DatabaseSQLiteImpl sSharedDatabase;
    private static DatabaseSQLiteImpl sSharedTestDatabase;

    /**
     * Synchronized so two threads calling first at the same moment cannot each build a connection;
     * the context given on the first call is the one kept and later contexts are ignored.
     */
    public static synchronized Database getInstance(Context context) {
        if (sSharedDatabase == null) {
            sSharedDatabase = new DatabaseSQLiteImpl(context);
        }
        return sSharedDatabase;
    }

    public static synchronized Database getTestInstance(Context context) {
        if (sSharedTestDatabase == null) {
            sSharedTestDatabase = new DatabaseSQLiteImpl(context, true);
        }
        return sSharedTestDatabase;
    }

    public DatabaseSQLiteImpl(Context context) {
        this(context, false);
    }

    /**
     * Opening the writable database here runs the helper's onCreate or onUpgrade before any other
     * method can run, so construction may create or migrate the schema.
     */
    public DatabaseSQLiteImpl(Context context, boolean testMode) {
        mContext = context;
        DatabaseSQLiteOpenHelper dbHelper = new DatabaseSQLiteOpenHelper(context, testMode);
        mDatabase = dbHelper.getWritableDatabase();
        Log.d("SCHICKA", "Database path is "+mDatabase.getPath());
    }

    /**
     * Read from the data_version table once, then served from memory until the next sync.
     */
    @Override
    public String getCESDataVersion() {
        // Null triggers a single query of data_version; later calls return the cached string.
        if (mCESDataVersion == null) {
            mCESDataVersion = fetchCESDataVersion();
        }
        return mCESDataVersion;
    }

    @Override
    public long getExhibitorCount() {
        return DatabaseUtils.queryNumEntries(mDatabase, Exhibitor.TABLE_NAME);
    }

    @Override
    public long getBoothCount() {
        return DatabaseUtils.queryNumEntries(mDatabase, "booth");
    }

    @Override
    public long getExhibitorBoothCount() {
        // queryNumEntries counts every row, so this total includes the rows that insertCESBooths
        // adds for booths with no exhibitor.
        return DatabaseUtils.queryNumEntries(mDatabase, ExhibitorBooth.TABLE_NAME);
    }

    /**
     * Returns the first booth row whose booth_id equals id, or null when none matches; the limit
     * "1" means any further rows with the same id are ignored.
     */
    @Override
    public Booth getBoothWithId(String id) {
        String selection = "booth_id = ?";
        Cursor cursor = mDatabase.query(
            "booth",
            Booth.COLUMNS,
            selection,
            new String[] { id },
            null,
            null,
            null,
            "1"
        );
        Booth booth = null;
        if (cursor.moveToFirst()) {
            booth = new Booth(cursor);
        }
        cursor.close();
        return booth;
    }

    /**
     * Same pattern as getBoothWithId against the exhibitor table, matching the exhibitor_id column
     * and returning null when nothing matches.
     */
    public Exhibitor getExhibitorWithId(String id) {
        String selection = Exhibitor.COLUMN_EXHIBITOR_ID+" = ?";
        Cursor cursor = mDatabase.query(
                Exhibitor.TABLE_NAME,
                Exhibitor.COLUMNS,
                selection,
                new String[] { id },
                null,
                null,
                null,
                "1"
        );
        Exhibitor exhibitor = null;
        if (cursor.moveToFirst()) {
            exhibitor = new Exhibitor(cursor);
        }
        cursor.close();
        return exhibitor;
    }

    @Override
    public void syncWithCESData(CesData CESData) {
        // Order matters: exhibitor links are written last because insertCESBooths looks for booth
        // rows that have no link, so the booth table must already be refilled.
        insertCESDataVersion(CESData.getVersion());
        // Drop the cached version so the next getCESDataVersion rereads the row just written.
        mCESDataVersion = null;
        insertCESExhibitors(CESData);
        insertCESBoothCoords(CESData);
        insertCESBooths(CESData);
    }

    /**
     * Left join so links with a NULL exhibitor_id (empty booths) still match on booth id, with a
     * null name. The upper() pair makes name matching case-blind. For example, query "12a" binds
     * "%12a%" to both placeholders, matching booth ids containing 12a or names containing 12A in
     * any case. The returned Cursor is left open for the caller to close.
     */
    @Override
    public Cursor searchByPartialExhibitorOrBoothId(String query) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String tables = ExhibitorBooth.TABLE_NAME+
                        " left join "+Exhibitor.TABLE_NAME+
                        " on "+ExhibitorBooth.TABLE_NAME+"."+ExhibitorBooth.COLUMN_EXHIBITOR_ID+
                        " = "+Exhibitor.TABLE_NAME+"."+Exhibitor.COLUMN_EXHIBITOR_ID;
        queryBuilder.setTables(tables);
        String selection =
                ExhibitorBooth.COLUMN_BOOTH_ID+" like ? or "+
                "upper("+Exhibitor.COLUMN_NAME+") like upper(?)";
        String dirtyReplacement = "%"+query+"%";
        return queryBuilder.query(mDatabase,
                null,
                selection,
                new String[] { dirtyReplacement, dirtyReplacement},
                null,
                null,
                null
        );
    }

    /**
     * Returns a Booth for each row in the given hall, or an empty list when none match; the cursor
     * is closed before returning.
     */
    @Override
    public ArrayList<Booth> getBoothsMatchingHallId(String hallId) {
        String selection = "hall_id = ?";
        Cursor cursor = mDatabase.query(
            "booth",
            Booth.COLUMNS,
            selection,
            new String[] { hallId },
            null,
            null,
            null,
            null
        );

        ArrayList<Booth> matchingBooths = new ArrayList<Booth>(cursor.getCount());
        int index = 0;
        if (cursor.moveToFirst()) {
            matchingBooths.add(index, new Booth(cursor));
            while (cursor.moveToNext()) {
                matchingBooths.add(index, new Booth(cursor));
                index++;
            }
        }
        cursor.close();
        return matchingBooths;
    }

    /**
     * Same as the one-argument form but also filters on object_type, a column that
     * booth_object_type_idx covers.
     */
    @Override
    public ArrayList<Booth> getBoothsMatchingHallId(String hallId, String objectType) {
        String selection = "hall_id = ? AND object_type = ?";
        Cursor cursor = mDatabase.query(
                "booth",
                Booth.COLUMNS,
                selection,
                new String[] { hallId, objectType },
                null,
                null,
                null,
                null
        );

        ArrayList<Booth> matchingBooths = new ArrayList<Booth>(cursor.getCount());
        int index = 0;
        if (cursor.moveToFirst()) {
            matchingBooths.add(index, new Booth(cursor));
            while (cursor.moveToNext()) {
                matchingBooths.add(index, new Booth(cursor));
                index++;
            }
        }
        cursor.close();
        return matchingBooths;
    }

    @Override
    public List<ExhibitorBooth> getExhibitorBoothsWithBoothId(String boothId) {
        // Runs the prebuilt join so each link also carries the exhibitor's name; a booth with no
        // exhibitor yields a row whose exhibitor id and name are null.
        Cursor cursor = mDatabase.rawQuery(
                getExhibitorBoothsWithBoothIdQuery,
                new String[]{ boothId }
        );
        ArrayList<ExhibitorBooth> exhibitorBooths = new ArrayList<ExhibitorBooth>(cursor.getCount());
        // moveToFirst before the do/while so the first row is read before advancing; an empty
        // result leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                exhibitorBooths.add(new ExhibitorBooth(cursor));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return exhibitorBooths;
    }

    /**
     * insertCESDataVersion empties data_version before each insert, so at most one row is expected
     * here.
     */
    private String fetchCESDataVersion() {
        Cursor cursor = mDatabase.query(
            "data_version",
            DataVersion.COLUMNS,
            null,
            null,
            null,
            null,
            null,
            "1"
        );
        DataVersion versionData = new DataVersion(cursor);
        cursor.close();
        return versionData.getDataVersion();
    }

    /**
     * Delete then insert keeps a single version row, though the autoincrement _id keeps growing
     * across syncs.
     */
    private void insertCESDataVersion(String dataVersion) {
        mDatabase.delete("data_version", null, null);
        ContentValues dataVersionValues = new ContentValues();
        dataVersionValues.put("version", dataVersion);
        mDatabase.insert("data_version", null, dataVersionValues);
    }

    /**
     * Clears the exhibitor table and refills it from CesData in slices of MAX_EXHIBITOR_SLICE, one
     * transaction per slice, reusing one compiled statement. _id is a running counter from 0
     * across slices. The loop ends only when a slice comes back empty: with 1200 exhibitors it
     * reads at 0 (500), 500 (500) and 1000 (200), then stops after the empty read at 1500.
     */
    private void insertCESExhibitors(CesData CESData) {
        Log.d(TAG, "deleting exhibitors");
        mDatabase.delete(Exhibitor.TABLE_NAME, null, null);
        Log.d(TAG, "inserting exhibitors");
        int index = 0;
        int id = 0;

        List<Map<String, String>> exhibitors = CESData.findExhibitorsStartingAtIndex(index, MAX_EXHIBITOR_SLICE);
        SQLiteStatement exhibitorInsertStatement = mDatabase.compileStatement(Exhibitor.INSERT_SQL);
        while (exhibitors.size() > 0) {
            Log.d(TAG, "processing slice of size "+exhibitors.size());
            mDatabase.beginTransaction();
            try {
            for (Map<String, String> exhibitorInfo : exhibitors) {
                // Bindings are cleared per row so no value carries over from the previous row;
                // bindString rejects null, so every map needs exhibitorName and exhibitorId.
                exhibitorInsertStatement.clearBindings();
                exhibitorInsertStatement.bindLong(Exhibitor.INSERT_COLUMN_ID, id++);
                exhibitorInsertStatement.bindString(Exhibitor.INSERT_COLUMN_NAME, exhibitorInfo.get("exhibitorName"));
                exhibitorInsertStatement.bindString(Exhibitor.INSERT_COLUMN_EXHIBITOR_ID, exhibitorInfo.get("exhibitorId"));
                exhibitorInsertStatement.executeInsert();
            }
            // Without this call, endTransaction in the finally block rolls the slice back, so an
            // exception mid-slice discards only that slice while earlier slices stay committed.
            mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
            index += MAX_EXHIBITOR_SLICE;
            exhibitors = CESData.findExhibitorsStartingAtIndex(index, MAX_EXHIBITOR_SLICE);
        }
        Log.d(TAG, "inserting exhibitors complete");
    }

    /**
     * Refills the booth table with the same slicing and counter scheme; the column order in the
     * insert fixes bind positions 1 to 7, and all seven map keys must be present because
     * bindString rejects null.
     */
    private void insertCESBoothCoords(CesData CESData) {
        Log.d(TAG, "deleting booth coords");
        mDatabase.delete("booth", null, null);
        Log.d(TAG, "inserting booth coords");
        int index = 0;
        int id = 0;
        List<Map<String, String>> locations = CESData.findBoothCoordsStartingAtIndex(index, MAX_BOOTH_SLICE);
        SQLiteStatement boothInsertStatement = mDatabase.compileStatement(
                "insert into booth(_id, hall_id, booth_id, startXY, points, rotate, object_type)  values (?, ?, ?, ?, ?, ?, ?);");
        while (locations.size() > 0) {
            Log.d(TAG, "processing slice of size "+locations.size());
            mDatabase.beginTransaction();
            try {
            for (Map<String, String> locationInfo : locations) {
                boothInsertStatement.clearBindings();
                boothInsertStatement.bindLong(1, id++);
                boothInsertStatement.bindString(2, locationInfo.get("hallId"));
                boothInsertStatement.bindString(3, locationInfo.get("boothId"));
                boothInsertStatement.bindString(4, locationInfo.get("startXY"));
                boothInsertStatement.bindString(5, locationInfo.get("points"));
                boothInsertStatement.bindString(6, locationInfo.get("rotate"));
                boothInsertStatement.bindString(7, locationInfo.get("objectType"));
                boothInsertStatement.executeInsert();
            }
            mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
            index += MAX_BOOTH_SLICE;
            locations = CESData.findBoothCoordsStartingAtIndex(index, MAX_BOOTH_SLICE);
        }
        Log.d(TAG, "inserting booth coords complete");
    }

    /**
     * Refills exhibitor_booth from the source links, then adds a row with a NULL exhibitor_id for
     * each booth_id that got no link, so such booths still appear in the join queries.
     */
    private void insertCESBooths(CesData CESData) {
        Log.d(TAG, "deleting booths");
        mDatabase.delete(ExhibitorBooth.TABLE_NAME, null, null);
        Log.d(TAG, "inserting booths");
        int index = 0;
        int id = 0;

        List<Map<String, String>> booths = CESData.findBoothsStartingAtIndex(index, MAX_EXHIBITOR_BOOTH_SLICE);
        SQLiteStatement exhibitorBoothInsertStatement = mDatabase.compileStatement(ExhibitorBooth.INSERT_SQL);
        while (booths.size() > 0) {
            Log.d(TAG, "processing slice of size " + booths.size());
            mDatabase.beginTransaction();
            try {
            for (Map<String, String> boothInfo : booths) {
                exhibitorBoothInsertStatement.clearBindings();
                exhibitorBoothInsertStatement.bindLong(ExhibitorBooth.INSERT_COLUMN_ID, id++);
                exhibitorBoothInsertStatement.bindString(ExhibitorBooth.INSERT_COLUMN_EXHIBITOR_ID, boothInfo.get("exhibitorId"));
                exhibitorBoothInsertStatement.bindString(ExhibitorBooth.INSERT_COLUMN_BOOTH_ID, boothInfo.get("id"));
                exhibitorBoothInsertStatement.executeInsert();
            }
            mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
            index += MAX_EXHIBITOR_BOOTH_SLICE;
            booths = CESData.findBoothsStartingAtIndex(index, MAX_EXHIBITOR_BOOTH_SLICE);
        }

        // Booths without any exhibitor get an exhibitor_booth row with a NULL exhibitor
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String tables = "booth";
        queryBuilder.setTables(tables);
        // The subquery reads the links just inserted above, so it finds only booths that the
        // source left unlinked.
        String selection =
                "booth_id not in ( select "+ExhibitorBooth.COLUMN_BOOTH_ID+" from "+ExhibitorBooth.TABLE_NAME+" )";
        Cursor cursor = queryBuilder.query(mDatabase,
                null,
                selection,
                null,
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            // id continues from the link loop so empty-booth _ids follow without collision: after
            // 1200 links (ids 0 to 1199) the first empty booth gets 1200, and firstId gives the
            // count for the log.
            int firstId = id;
            int index_id = cursor.getColumnIndex("booth_id");
            SQLiteStatement emptyBoothInsertStatement = mDatabase.compileStatement(ExhibitorBooth.INSERT_EMPTY_BOOTH_SQL);
            mDatabase.beginTransaction();
            String booth_id;
            do {
                booth_id = cursor.getString(index_id);
                Log.d(TAG, "booth id: "+booth_id);
                emptyBoothInsertStatement.clearBindings();
                emptyBoothInsertStatement.bindLong(ExhibitorBooth.INSERT_EMPTY_BOOTH_COLUMN_ID, id++);
                emptyBoothInsertStatement.bindString(ExhibitorBooth.INSERT_EMPTY_BOOTH_COLUMN_BOOTH_ID, cursor.getString(index_id));
                emptyBoothInsertStatement.executeInsert();
            } while(cursor.moveToNext());
            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();
            Log.d(TAG, (id-firstId)+" empty booths added");
        } else {
            Log.d(TAG, "No empty booths added");
        }
        cursor.close();
        Log.d(TAG, "inserting booths complete");
    }

    /**
     * Each slice size caps how many source rows one transaction writes during sync.
     */
    private static final int MAX_BOOTH_SLICE = 500;
    private static final int MAX_EXHIBITOR_SLICE = 500;
    private static final int MAX_EXHIBITOR_BOOTH_SLICE = 500;

    /**
     * Columns are qualified with table names because both joined tables have _id and exhibitor_id
     * columns.
     */
    private static final String getExhibitorBoothsWithBoothIdColumns =
            ExhibitorBooth.TABLE_NAME+"."+ExhibitorBooth.COLUMN_ID+", "+
            ExhibitorBooth.TABLE_NAME+"."+ExhibitorBooth.COLUMN_EXHIBITOR_ID+", "+
            ExhibitorBooth.TABLE_NAME+"."+ExhibitorBooth.COLUMN_BOOTH_ID+", "+
            Exhibitor.TABLE_NAME+"."+Exhibitor.COLUMN_NAME;
    private static final String getExhibitorBoothsWithBoothIdTables =
            ExhibitorBooth.TABLE_NAME+
            " left join "+Exhibitor.TABLE_NAME+
            " on "+ExhibitorBooth.TABLE_NAME+"."+ExhibitorBooth.COLUMN_EXHIBITOR_ID+
            " = "+Exhibitor.TABLE_NAME+"."+Exhibitor.COLUMN_EXHIBITOR_ID;
    private static final String getExhibitorBoothsWithBoothIdWhereClause =
            ExhibitorBooth.COLUMN_BOOTH_ID+" = ?";
    /**
     * Assembled once at class load; the only placeholder is the booth_id value.
     */
    private static final String getExhibitorBoothsWithBoothIdQuery =
            "select "+
                getExhibitorBoothsWithBoothIdColumns+" from "+
                getExhibitorBoothsWithBoothIdTables+" where "+
                getExhibitorBoothsWithBoothIdWhereClause;
}
