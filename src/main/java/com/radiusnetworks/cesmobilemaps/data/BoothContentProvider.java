/*
 * Serves read-only cursor queries over exhibitor_booth left-joined to exhibitor through a content
 * provider whose one registered path is "booths". onCreate builds the open helper, and each query
 * call then opens a readable database and passes the caller's projection, selection, arguments and
 * sort order straight to the join. The insert, update and delete methods change nothing.
 */
package com.radiusnetworks.cesmobilemaps.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;

public class BoothContentProvider extends ContentProvider {
	private static final String TAG = "BoothContentProvider";
	private SQLiteDatabase db;
	
	private static final String BOOTHS_BASE_PATH = "booths";
	
	private static final String AUTHORITY = "com.radiusnetworks.cesmobilemaps.data.BoothContentProvider";

    public static final int BOOTHS = 100;

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Built from the same authority and base path that the static block registers with the
     * matcher.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BOOTHS_BASE_PATH);
    private DatabaseSQLiteOpenHelper mOpenHelper;
    static
    {
        sURIMatcher.addURI(AUTHORITY, BOOTHS_BASE_PATH, BOOTHS);
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Log.d(TAG, "getType");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "create");
        // Query reads through mOpenHelper, so the provider must be created before any query runs.
        mOpenHelper = new DatabaseSQLiteOpenHelper(getContext(), false);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d(TAG, "About to execute query");
        SQLiteDatabase mDatabase = mOpenHelper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // A left join keeps every exhibitor_booth row even when no exhibitor matches, leaving that
        // row's exhibitor columns null.
        String tables = "exhibitor_booth left join exhibitor on exhibitor_booth.exhibitor_id = exhibitor.exhibitor_id";

        queryBuilder.setTables(tables);

        Log.d(TAG,"query builder is using:");
        Log.d(TAG,"  tables :"+tables);
        Log.d(TAG,"cursor passed:");
        Log.d(TAG,"  selection :"+selection);
        // Logs every selection argument, or null when none are passed.
        Log.d(TAG,"  selectionArgs :"+Arrays.toString(selectionArgs));

        // SQLiteDatabase db, String[] projection, String selection,String[] selectionArgs, String groupBy, String having, String sortOrder
        Cursor cursor = queryBuilder.query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);

        // Tying the cursor to the request URI lets it be told to refresh when a change is reported
        // for that URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        Log.d(TAG, "After query, count is: "+cursor.getCount());

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
