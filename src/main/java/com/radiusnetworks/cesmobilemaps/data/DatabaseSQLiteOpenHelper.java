/*
 * Creates and migrates the SQLite schema used by DatabaseSQLiteImpl. A new database gets every
 * table and index of the current version in one pass. An existing one is stepped forward one
 * version at a time, with each step applying only that version's changes. In test mode the name is
 * null, so SQLiteOpenHelper keeps the database in memory.
 */
package com.radiusnetworks.cesmobilemaps.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Schicka";
    /**
     * Schema versions in order; CURRENT_DATABASE_VERSION must name the newest, and adding a
     * version needs a matching case in migrateDatabase.
     */
    private static final int CES2016_2_DATABASE_VERSION = 3;
    private static final int CES2016_1_DATABASE_VERSION = 2;
    private static final int ORIGINAL_DATABASE_VERSION = 1;
    private static final int CURRENT_DATABASE_VERSION = CES2016_2_DATABASE_VERSION;

    public DatabaseSQLiteOpenHelper(Context context) {
        this(context, false);
    }

    public DatabaseSQLiteOpenHelper(Context context, boolean testMode) {
        super(context, testMode ? null : DATABASE_NAME, null, CURRENT_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in array order, so each table is created before the index on it.
        String[] statements = getCreateDatabaseSQL();
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldDatabaseVersion, int newDatabaseVersion) {
        // Applies each intermediate step in turn, with the target always one above the version
        // reached: going from 1 to 3 runs migrateDatabase for 2 (object_type column) and then for
        // 3 (indexes).
        int databaseVersionToMigrateTo = oldDatabaseVersion + 1;
        int databaseVersionMigratedTo = oldDatabaseVersion;
        while (databaseVersionMigratedTo < newDatabaseVersion) {
            migrateDatabase(db, databaseVersionToMigrateTo);
            databaseVersionMigratedTo++;
            databaseVersionToMigrateTo++;
        }
    }

    private String[] getCreateDatabaseSQL() {
        String[] statements = {
            "create table data_version(_id integer primary key autoincrement, version text not null);",
            Exhibitor.CREATE_SQL,
            "create table booth(_id integer primary key, hall_id text not null, booth_id text not null, startXY text not null, points text not null, rotate text not null, object_type text not null );",
            ExhibitorBooth.CREATE_SQL,
            "create index if not exists booth_object_type_idx on booth (object_type);",
            ExhibitorBooth.CREATE_BOOTH_ID_INDEX_SQL
        };
        return statements;
    }

    private void migrateDatabase(SQLiteDatabase db, int databaseVersionToMigrateTo) {
        switch(databaseVersionToMigrateTo) {
            case CES2016_1_DATABASE_VERSION:
                addObjectTypeColumn(db);
                break;
            case CES2016_2_DATABASE_VERSION:
                addBoothNameIndexes(db);
                break;
            // A target with no case changes nothing, and onUpgrade still moves on to the next
            // version.
            default:
                // unknown version to migrate to
                break;
        }
    }

    private void addObjectTypeColumn(SQLiteDatabase db) {
        // If the column already exists, the exception is logged and swallowed so the upgrade goes
        // on to the next step.
        try {
            db.execSQL("alter table booth add column object_type text;");
        } catch (SQLiteException exception) {
            Log.e("Database", "Caught exception adding object_type column. Must already exist.", exception);
        }
    }

    private void addBoothNameIndexes(SQLiteDatabase db) {
        Log.d("Database", "Adding booth name indexes");
        // "if not exists" lets these run without error on a database that already has the indexes.
        String[] statements = {
                "create index if not exists booth_object_type_idx on booth (object_type);",
                ExhibitorBooth.CREATE_BOOTH_ID_INDEX_SQL
        };
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }
}
