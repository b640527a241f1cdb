/*
 * Base for note records that upsert themselves into a SQLite table keyed by a column the subclass
 * chooses. persist first calls findById, which sets the shared _id flag to 1 when a row with the
 * record's unique id exists and to -1 otherwise. The private persist then inserts or updates based
 * on that flag, so the two must run in that order. fetch builds rows through the subclass's
 * createFromCursor, and remove deletes by a clause the caller gives.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalviro.database.MySQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class NotesBaseModel<T> {
	/**
	 * -1 means no stored row was found; 1 only marks that one exists. After an insert it holds the
	 * new row id.
	 */
	protected long _id = -1;

	public void persist(MySQLiteHelper databaseHelper)
	{
		 findById(databaseHelper,getRecordUniqueId());
		 
		persist(databaseHelper.getWritableDatabase());
	}

	private void persist(SQLiteDatabase db) 
	{
		db.beginTransaction();
		try {
		// save
		ContentValues values = new ContentValues();
		write(values);
		if(_id==-1){
			_id = db.insert(getTableName(),null, values);
			assert _id!=-1;
		}else{
			// The where clause is built by concatenation, e.g. noteid 42 gives "noteid=42". The id
			// is not quoted, so it must be numeric text.
			int r = db.update(getTableName(),values,getUniqueKeyColumn()+"="+getRecordUniqueId(), null);
			assert r==1;
		}
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public void findById(MySQLiteHelper databaseHelper,String id){
		Cursor cursor = null;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			cursor = db.query(getTableName(), null, getUniqueKeyColumn()+"="+id, null, null, null, null);
			db.setTransactionSuccessful();
			if(!cursor.moveToFirst())_id=-1;else _id=1;
		} finally {
			db.endTransaction();
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Errors are printed, not thrown: the list returned holds whatever rows were built before the
	 * failure, possibly none.
	 */
	public List<T> fetch(MySQLiteHelper databaseHelper, String[] columnName,
			String selection, String[] slectionArgs, String orderBy) {
		List<T> data = new ArrayList<T>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				cursor = db.query(getTableName(), columnName, selection,
						slectionArgs, null, null, orderBy);
				while (cursor.moveToNext()) {
					T row = createFromCursor(cursor);
					data.add(row);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return data;
	}

	public void remove(MySQLiteHelper databaseHelper, String byColumnName,
			String[] columnValue) {
		int r = databaseHelper.getWritableDatabase().delete(getTableName(),
				byColumnName, columnValue);
		assert r==1;
	}

	protected abstract T createFromCursor(Cursor cursor);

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

	/**
	 * Implementations must return the same unique id which is persisted
	 * along with the record.
	 * 
	 * @return
	 */
	public abstract String getRecordUniqueId();
	protected abstract String getUniqueKeyColumn();
}
