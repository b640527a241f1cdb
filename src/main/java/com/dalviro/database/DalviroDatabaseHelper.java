package com.dalviro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens km.sqlite, the show database that MySQLiteHelper copies from the assets. Its tables come
 * with the copied file, so nothing is created or migrated here.
 */
public class DalviroDatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "km.sqlite";
	private static final int DATABASE_VERSION = 1;

	public DalviroDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A copied file of a higher version is kept as it is.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
