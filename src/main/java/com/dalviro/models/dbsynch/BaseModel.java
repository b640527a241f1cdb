/*
 * Saves model rows to a SQLite database through MyDatabaseHelper, and wraps each write in a
 * transaction that is ended in a finally block. The public persist only runs when isDoDbOp() is
 * true. It first calls findById, which sets _id to 1 or -1 depending on whether a row with the
 * record's unique id exists. The private persist then inserts when _id is -1 and updates by the id
 * column otherwise. Subclasses supply the table name, column values through write, the unique id,
 * and row building through createFromCursor, which fetch calls once per row. Static helpers delete
 * rows by a where clause or by per-table id lists, and update last_sync in master_setting. Every
 * method except findById and query catches and prints exceptions, so a failed write ends its
 * transaction unmarked and is rolled back.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.dalviro.database.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for models persisted to the local database.
 * 
 */
public abstract class BaseModel<T>
{

	private static final String TAG = BaseModel.class.getSimpleName();

	/**
	 * Column name used both in findById's selection and in the update filter in persist, so both
	 * look rows up by the same column.
	 */
	private static final String keyid = "id";

	/**
	 * initializing _id to constant value -1 . Notice the member variable is of
	 * type long.
	 */
	protected long _id= -1;

	/**
	 * Value used as the lookup key in findById and as the argument of the update filter; a null
	 * value can never match a row.
	 */
	public abstract String getRecordUniqueId();

	/**
	 * Writes the model's columns into the given values.
	 */
	public abstract void write(ContentValues values);

	/**
	 * 
	 * @return String: Tablename to which the data has to be persisted
	 */
	protected abstract String getTableName();

	/**
	 * Derived class need not override this method
	 * @param context 
	 * @param myDatabaseHelper 
	 */
	public void persist(Context context, MyDatabaseHelper myDatabaseHelper)
	{
		if (MyDatabaseHelper.isDoDbOp())
		{
			// Must run before the write, because it sets _id, which decides between insert and
			// update; for example, when a row with id "42" exists, _id becomes 1 and the row is
			// updated where id = '42'.
			findById(context, myDatabaseHelper, getRecordUniqueId());
			SQLiteDatabase writableDb = myDatabaseHelper.getWritableDatabase(context, 1);
			persist(writableDb);
		}
	}

	/**
	 * 
	 * @param writableDatabase
	 */
	private void persist(SQLiteDatabase writableDatabase)
	{
		try
		{
			// When the database is null or closed, nothing is written and no exception reaches the
			// caller.
			if (writableDatabase != null && writableDatabase.isOpen())
			{
				writableDatabase.beginTransaction();
				ContentValues values = new ContentValues();
				write(values);
				// -1 means findById found no matching row, or the model was never looked up.
				if (_id == -1) // because default _id value is -1
				{
					// insert returns the new row id, or -1 on failure, so _id then holds that row
					// id rather than the flag 1.
					_id = writableDatabase.insert(getTableName(), null, values);
				}
				else
				{
					// Rewrites every row whose id column equals getRecordUniqueId(); the count of
					// changed rows is ignored.
					writableDatabase.update(getTableName(), values, keyid + "=?",
							new String[] { getRecordUniqueId() });
				}
				// Without this mark, endTransaction in the finally block rolls the insert or
				// update back.
				writableDatabase.setTransactionSuccessful();
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
		finally
		{
			try
			{
				// Commits when the transaction was marked successful, and rolls back otherwise,
				// for example after write or insert threw.
				if (writableDatabase != null && writableDatabase.isOpen())
					writableDatabase.endTransaction();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets _id to 1 if a record with the given id exists, otherwise to -1.
	 * 
	 * @param id
	 *            :Primary Key of the record to look up
	 * @param myDatabaseHelper 
	 * @param context 
	 */
	public void findById(Context context, MyDatabaseHelper myDatabaseHelper, String id)
	{
		// SQL comparison with NULL never yields true, so for a null id "id=null" matches no row
		// and _id ends at -1, which leads persist to insert.
		String selection = id == null ? keyid + "=null" : keyid + "=?";
		// Arguments must be null here, because the null-id selection has no placeholder.
		String[] selectionArgs = id == null ? null : new String[] { id };
		Log.d(TAG, "table name is " + getTableName());
		Cursor cursor = null;
		SQLiteDatabase db = myDatabaseHelper.getWritableDatabase(context, 0);
		db.beginTransaction();

		try
		{
			cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
			db.setTransactionSuccessful();
			// Only whether at least one row exists matters; _id is set to the flag 1, not to that
			// row's id, so a later update filters on the id column instead.
			if (!cursor.moveToFirst())
			{
				_id = -1;
			}
			else
			{
				this._id = 1;
			}
		}
		finally
		{
			try
			{
				// Exceptions from the query are not caught here; they reach the caller after the
				// transaction is ended and the cursor closed.
				if (db != null && db.isOpen())
					db.endTransaction();
				if (cursor != null && !cursor.isClosed())
					cursor.close();

			}
			catch (Exception e)
			{

				e.printStackTrace();
			}

		}

	}

	/**
	 * Derived class need not override this method
	 */
	public List<T> fetch(Context context, MyDatabaseHelper myDatabaseHelper, String[] columns, String selection, String[] selectionArgs, String sortOrder)
	{
		// Returned empty when the table has no matching rows or the query fails.
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		SQLiteDatabase db = myDatabaseHelper.getWritableDatabase(context, 0);

		try
		{
			db.beginTransaction();

			cursor = db.query(getTableName(), columns, selection, selectionArgs, null, null, sortOrder);

			// The cursor starts before the first row, so moveToNext visits each row exactly once.
			while (cursor.moveToNext())
			{
				result.add(createFromCursor(cursor));
			}

			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			// Rows added before the failure stay in the returned list.
			e.printStackTrace();
		}
		finally
		{

			try
			{
				if (db != null && db.isOpen())
					db.endTransaction();
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Builds one item from the cursor's current row; fetch calls it once per row, in sortOrder
	 * order.
	 */
	protected abstract T createFromCursor(Cursor cursor);

	/**
	 * Deletes the records of this model's table that match whereString.
	 */
	public void remove(Context context, MyDatabaseHelper myDatabaseHelper, String whereString, String[] whereArgs)
	{
		// A null whereString deletes every row of the table.
		SQLiteDatabase writableDatabase = myDatabaseHelper.getWritableDatabase(context, 1);
		try
		{
			writableDatabase.beginTransaction();
			writableDatabase.delete(getTableName(), whereString, whereArgs);
			writableDatabase.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			// the failure is printed; the transaction is ended below
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (writableDatabase != null && writableDatabase.isOpen())
					writableDatabase.endTransaction();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Deletes the records matching whereString from the given table.
	 * 
	 * @param whereString
	 *            :where clause
	 * @param tableName
	 *            :table to delete from
	 */
	public static void remove(Context context, MyDatabaseHelper myDatabaseHelper, String whereString,
			String[] whereArgs, String tableName)
	{
		// Same as the instance remove, but deletes from the given tableName, so it needs no model
		// instance.
		SQLiteDatabase writableDatabase = myDatabaseHelper.getWritableDatabase(context, 1);
		try
		{
			writableDatabase.beginTransaction();
			writableDatabase.delete(tableName, whereString, whereArgs);
			writableDatabase.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (writableDatabase != null && writableDatabase.isOpen())
					writableDatabase.endTransaction();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param context
	 * @param tableToIdsMap
	 */
	public static void deleteIn(Context context, Map<String, List<String>> tableToIdsMap)
	{
		if (MyDatabaseHelper.isDoDbOp())
		{
			MyDatabaseHelper myDatabaseHelper = MyDatabaseHelper.getInstance(context, 1);
			SQLiteDatabase writableDatabase = myDatabaseHelper.getWritableDatabase(context, 1);
			try
			{
				// One transaction covers every table in the map, so a failure on any id rolls back
				// all deletions already made.
				writableDatabase.beginTransaction();
				Iterator<String> keys = tableToIdsMap.keySet().iterator();
				while (keys.hasNext())
				{
					String table = keys.next();
					List<String> ids = tableToIdsMap.get(table);

                    String sql;
                    SQLiteStatement stmt;
					// Tables mapped to null or empty lists are skipped.
					int count = ids == null ? 0 : ids.size();
					if(count > 0) {
						// The table name is quoted because it cannot be bound; the ids are bound
						// as parameters, and the statement is compiled once per table and reused
						// for each id.
						sql = "Delete from " + quoteIdentifier(table) + " where id = ?";
						stmt = writableDatabase.compileStatement(sql);
						for (String recordId : ids) {
							// Clears the previous id so each execution binds only the current one.
							stmt.clearBindings();
							// A null id is bound as NULL, and "id = NULL" matches no row.
							if (recordId == null)
								stmt.bindNull(1);
							else
								stmt.bindString(1, recordId);
							stmt.execute();
						}
						stmt.close();
					}
				}
                writableDatabase.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{

				try
				{
					if (writableDatabase != null && writableDatabase.isOpen())
						writableDatabase.endTransaction();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * Sets last_sync on the master_setting rows whose table_name equals tableName; when no row
	 * matches, nothing is inserted.
	 */
	public static void masterTableEntry(Context context, MyDatabaseHelper myDatabaseHelper, String tableName,String last_sync){
		if(MyDatabaseHelper.isDoDbOp()){
			SQLiteDatabase writableDatabase = myDatabaseHelper.getWritableDatabase(context, 1);
			try
			{
				ContentValues firstString=new ContentValues();
				firstString.put("last_sync", last_sync);
				writableDatabase.beginTransaction();
				writableDatabase.update("master_setting", firstString, "table_name = ?", new String[] { tableName });
				writableDatabase.setTransactionSuccessful();
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (writableDatabase != null && writableDatabase.isOpen())
						writableDatabase.endTransaction();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Returns the operation of the rows whose time equals the latest time among rows matching
	 * screen, type and foreign_key; the outer select filters on time alone, and the caller must
	 * close the cursor.
	 */
	public Cursor query(Context context, MyDatabaseHelper myDatabaseHelper, String screenPattern, String typePattern, String operationPattern, String fav_keyPattern) {
		String rawQuery = "SELECT operation from mobile_analytics_logs where time=(select MAX(time) from mobile_analytics_logs where screen = ? AND type = ? AND foreign_key = ?)";
		// Order follows the placeholders: screen, type, then foreign_key from fav_keyPattern.
		String[] args = new String[] { screenPattern, typePattern, fav_keyPattern };
		SQLiteDatabase database = myDatabaseHelper.getWritableDatabase(context, 0);
		Cursor cursor = database.rawQuery(rawQuery, args);
		return cursor;
	}

	/**
	 * Wraps the name in double quotes and doubles any inner quote, so my"tbl becomes "my""tbl".
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
