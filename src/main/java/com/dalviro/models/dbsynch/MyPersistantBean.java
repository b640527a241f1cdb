package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dalviro.database.MySQLiteHelper;

public abstract class MyPersistantBean<T> {
	protected long _id = -1;

	public void persist(MySQLiteHelper databaseHelper) 
	{
		persist(databaseHelper.getWritableDatabase());
	}

	/**
	 * Uses CONFLICT_REPLACE, so a row that clashes on a unique key is removed and replaced. Any
	 * column write() does not put then takes its default.
	 */
	private void persist(SQLiteDatabase db) 
	{
		db.beginTransaction();
		// save
		ContentValues values = new ContentValues();
		write(values);
		db.insertWithOnConflict(getTableName(), null, values,SQLiteDatabase.CONFLICT_REPLACE);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Returns the table on which operation will be performed.
	 * 
	 * @return
	 */
	protected abstract String getTableName();

	/**
	 * Maps the data in values to write into data base.
	 * 
	 * @param values
	 */
	public abstract void write(ContentValues values);

}
