/*
 * Manages two parts of local SQLite storage. A SQLiteOpenHelper creates and resets three note and
 * image tables in DalviRo.db, and static routines copy a bundled km.sqlite asset into the app's
 * database directory. A shared-preference flag records whether that copy is in place; isDBSaved
 * trusts it only after the file exists and a trivial query succeeds through MyDatabaseHelper.
 * createDatabase copies only when that check fails, while upgradeDatabase clears the flag first to
 * force a new copy.
 */
package com.dalviro.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String COLUMN_ID = "_id";
	public static final String DATABASE_NAME = "DalviRo.db";
	// schema version passed to SQLiteOpenHelper
	public static int version = 6;
	/**
	 * Lazily created helper shared through getInstance.
	 */
	private static MySQLiteHelper mySQLiteHelper;
	AtomicInteger atomicInteger = new AtomicInteger();

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, version);
	}

	public static void createDatabase(Context context) throws IOException {
		copyDataBase(context);
	}

	// forces a fresh copy of the bundled database from assets
	public static void upgradeDatabase(Context context) throws IOException {
		ChangeDBSavedPref(false, context);
		copyDataBase(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table keeps its own AUTOINCREMENT _id; typeid and type are required on notes and
		// note images.
		db.execSQL("Create table Notes(_id INTEGER PRIMARY KEY AUTOINCREMENT, typeid INTEGER NOT NULL, notes TEXT, noteid INTEGER, isnotedeleted TEXT, isofflineedited TEXT, type TEXT NOT NULL)");
		db.execSQL("Create table Notes_Images(_id INTEGER PRIMARY KEY AUTOINCREMENT, imageid INTEGER, imageurl TEXT, notesimage TEXT, isimagedeleted TEXT, typeid INTEGER NOT NULL, noteid INTEGER, type TEXT NOT NULL)");
		db.execSQL("Create table Image(_id INTEGER PRIMARY KEY AUTOINCREMENT, imageurl TEXT)");

	}

	/**
	 * Any version change discards all note data and rebuilds empty tables; nothing is migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE if exists Notes");
		db.execSQL("DROP TABLE if exists Notes_Images");
		db.execSQL("DROP TABLE if exists Image");
		onCreate(db);
	}

	/**
	 * Drops and recreates the note tables, erasing every stored note and image row.
	 */
	public void onLogout() {
		getWritableDatabase().execSQL("DROP TABLE if exists Notes");
		getWritableDatabase().execSQL("DROP TABLE if exists Notes_Images");
		getWritableDatabase().execSQL("DROP TABLE if exists Image");
		onCreate(getWritableDatabase());
	}

	public static MySQLiteHelper getInstance(Context context) {
		if (mySQLiteHelper == null) {
			mySQLiteHelper = new MySQLiteHelper(context);
		}
		return mySQLiteHelper;
	}

	/**
	 * Copies km.sqlite from assets only when isDBSaved reports no usable copy, replacing any file
	 * at the target path. After copying it sets the flag and runs the check again; if the file
	 * still fails, it clears the flag and throws. The DalviroDatabaseHelper created first is not
	 * kept.
	 */
	private static void copyDataBase(Context context) throws IOException {
		new DalviroDatabaseHelper(context);

		// Open your local db as the input stream
		if (!isDBSaved(context)) {
			InputStream myInput = context.getAssets().open("km.sqlite");

			// Target path of the database
			File databasePath1 = context.getDatabasePath("km.sqlite");
			String outFileName1 = "data/data/com.dalviro/databases"
					+ "/km.sqlite";
			File file = new File(databasePath1.getAbsolutePath());
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(databasePath1.getAbsolutePath());
			if (file.exists()) {
				file.delete();
			} else {
				file.createNewFile();
			}

			// Open the empty db as the output stream
			OutputStream myOutput = null;
			try {
				myOutput = new FileOutputStream(databasePath1, true);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1 KB chunks until read reports the end of the stream.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
			} finally {
				// Close the streams
				try {
					// Closing the output inside its own try lets the finally below close the asset
					// stream even if that close throws.
					if (myOutput != null) {
						myOutput.close();
					}
				} finally {
					myInput.close();
				}
			}
			// The flag must be set before the check, because isDBSaved returns false whenever it
			// is unset.
			ChangeDBSavedPref(true, context);
			if (!isDBSaved(context)) {
				ChangeDBSavedPref(false, context);
				throw new IOException("km.sqlite does not open after the copy");
			}
		}
		// Also reached when no copy was needed, so the flag stays true.
		ChangeDBSavedPref(true, context);
	}

	/**
	 * Returns true only when the flag is set, the file exists and the test query yields a cursor.
	 * getData returns null on failure, so a null cursor marks the file as unusable, and any
	 * exception along the way also gives false.
	 */
	private static boolean isDBSaved(Context context) {
		SQLiteDatabase db = null;
		boolean isDBSaved = false;

		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				IS_DB_SAVED, false)) {
			isDBSaved = true;
			File databasePath = context.getDatabasePath("km.sqlite");
			String filePath = databasePath.getAbsolutePath();
			File file = new File(filePath);
			if (file.exists()) {
				try {
					MyDatabaseHelper.getInstance(context,
							MyDatabaseHelper.WRITE_MODE).close();
					db = MyDatabaseHelper.getInstance(context,
							MyDatabaseHelper.READ_MODE).getWritableDatabase(
							context, MyDatabaseHelper.READ_MODE);
					// Constant query that reads no table; success only shows that the connection
					// can run statements.
					String query = "SELECT 'America/Los_Angeles' as time_zone_full";
					if (db != null && db.isOpen()) {
						Cursor cursor = MyDatabaseHelper.getInstance(context,
								MyDatabaseHelper.READ_MODE).getData(query);

						if (cursor != null)
							isDBSaved = true;
						else
							isDBSaved = false;
						if (cursor != null)
							cursor.close();

					} else {
						isDBSaved = false;
					}
				} catch (SQLiteException e) {
					System.out.println("DB file not opening");
					e.printStackTrace();
					isDBSaved = false;
				} catch (Exception e) {
					System.out.println("DB file random tables error");
					e.printStackTrace();
					isDBSaved = false;
				}

				finally {
					if (db != null && db.isOpen()) {
					}
				}

			} else {
				isDBSaved = false;
				System.out.println("DB file not exists");

			}
		} else {
			System.out.println("DB file pref IS DB SAVED = false");
		}
		return isDBSaved;

	}

	/**
	 * commit writes synchronously, so the next isDBSaved call sees the new value.
	 */
	private static void ChangeDBSavedPref(boolean IsDBSaved, Context context) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(IS_DB_SAVED, IsDBSaved);

		editor.commit();
	}

	private static final String IS_DB_SAVED = "IS_DB_SAVED";
}
