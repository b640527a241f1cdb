/*
 * Wraps one shared SQLiteDatabase, obtained from a DalviroDatabaseHelper, behind a process-wide
 * singleton. It uses that connection to read event data (CDN URL, exhibitors, documents,
 * favorites) and to write rows that arrive as JSON. Callers go through getInstance, which creates
 * the helper pair once and reopens the connection if it has been closed; most instance methods
 * then use the db field. JSON writes go either row by row, selecting by id and then updating or
 * inserting, or in batches of up to insertReplaceLimit rows through INSERT OR REPLACE. The static
 * doDbOp flag gates the JSON and raw-SQL write paths.
 */
package com.dalviro.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDatabaseHelper {

	private static final String TAG = MyDatabaseHelper.class.getSimpleName();
	/**
	 * Shared open helper behind every connection; newInstance replaces it together with
	 * myDatabaseHelper whenever either one is null.
	 */
	private static DalviroDatabaseHelper dalviroDatabaseHelper;
	private static MyDatabaseHelper myDatabaseHelper;
	/**
	 * Connection used by the query and write methods; getData overwrites it with a readable
	 * database on every call.
	 */
	private SQLiteDatabase db;
	public static final int READ_MODE = 0;
	public static final int WRITE_MODE = 1;
	/**
	 * Process-wide switch read by updateData, both JSON write paths and checkInsertData; when
	 * false those calls return without touching the database.
	 */
	private static boolean doDbOp = true;

	/**
	 * Opens the connection at once, so dalviroDatabaseHelper must already be set; newInstance
	 * assigns it before calling this constructor.
	 */
	public MyDatabaseHelper(Context context, int mode) {
		getWritableDatabase(context, mode);
	}

	/**
	 * Rebuilds both singletons when either is missing, for example after setNullHelper; otherwise
	 * the existing pair is kept and context and mode are not used here.
	 */
	private static synchronized void newInstance(Context context, int mode) {
		if (myDatabaseHelper == null || dalviroDatabaseHelper == null) {
			dalviroDatabaseHelper = new DalviroDatabaseHelper(context);
			myDatabaseHelper = new MyDatabaseHelper(context, mode);
		}
	}

	/**
	 * Returns the shared instance and reopens its connection if closed. Mode only matters when a
	 * new connection is opened: a connection opened readable stays as it is when a later call asks
	 * for WRITE_MODE.
	 */
	public synchronized static MyDatabaseHelper getInstance(Context context,
			int mode) {
		newInstance(context, mode);
		myDatabaseHelper.getWritableDatabase(context, mode);
		return myDatabaseHelper;

	}

	/**
	 * Reuses the current connection while it is open; only a null or closed one is replaced,
	 * writable for WRITE_MODE and readable for any other mode value.
	 */
	public synchronized SQLiteDatabase getWritableDatabase(Context context,
			int mode) {
		if (db == null || !db.isOpen()) {
			if (mode == WRITE_MODE)
				db = dalviroDatabaseHelper.getWritableDatabase();
			else
				db = dalviroDatabaseHelper.getReadableDatabase();
		}

		return db;
	}

	/**
	 * Clears only the instance reference; the next getInstance call then builds a fresh helper and
	 * instance.
	 */
	public void setNullHelper() {
		myDatabaseHelper = null;
	}

	/**
	 * Runs the CDN lookup on the shared AsyncTask thread pool; the callback stores the first
	 * column of the first row under PREF_CDN_URL and closes the cursor. A null cursor leaves the
	 * preference untouched.
	 */
	public void saveCdnUrl(final Activity activiy,
			final SharedPreferences preferences) {
		new AsynchQuery(new AsynchQueryCallBack() {

			@Override
			public void onQueryComplete(Cursor c) {
				if (c != null) {
					SharedPreferences.Editor editor = preferences.edit();
					c.moveToFirst();
					editor.putString("PREF_CDN_URL", c.getString(0));
					c.close();
					editor.commit();

				}

			}

		}, activiy).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				"SELECT cdn_url url FROM shows where id=1");
	}

	/**
	 * Appends a fixed path to the cdn_url of show 1, chosen by i from 0 to 6; for example i = 2
	 * with cdn_url X gives X/speakers/. Any other i, or no row for show 1, returns the empty
	 * string.
	 */
	public String getURL(int i) {
		String url = "";
		Cursor cursor = db
				.rawQuery("SELECT cdn_url url FROM shows where id=1", null);
		if (cursor != null && cursor.getCount() > 0) {
			url = "";
			if (cursor != null)
				cursor.moveToFirst();
			if (i == 0) {
				url = cursor.getString(0) + "/posts/";
			} else if (i == 1) {
				url = cursor.getString(0) + "/users/";
			} else if (i == 2) {
				url = cursor.getString(0) + "/speakers/";
			} else if (i == 3) {
				url = cursor.getString(0) + "/events/";
			} else if (i == 4) {
				url = cursor.getString(0) + "/ads/";
			} else if (i == 5) {
				url = cursor.getString(0) + "/venue-maps/";
			} else if (i == 6) {
				url = cursor.getString(0) + "/docs/";
			}
		}
		if (cursor != null)
			cursor.close();
		return url;
	}

	/**
	 * Runs any SELECT on a readable connection and returns the cursor on its first row when there
	 * is one. On an exception it returns null, which isDBSaved relies on. The caller must close
	 * the cursor.
	 */
	public Cursor getData(String query) {
		Cursor cursor = null;

		try {

			db = dalviroDatabaseHelper.getReadableDatabase();
			cursor = (Cursor) db.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	public Cursor getSearhAndLocateMeDetail(String searchText, String map_id) {
		// the search text is bound as a parameter so quotes in user input stay literal
		String query = "SELECT MN.note booth,EI.name,EI.exhibitor_id as _id FROM mapnotes MN LEFT JOIN mapnotes_users MNU ON (MN.id = MNU.mapnote_id) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=MNU.exhibitor_id) where (MN.note LIKE '%' || ? || '%' OR EI.name LIKE '%' || ? || '%') AND MN.venue_map_id="
				+ "?";
		// A null search text becomes the literal text null here rather than a null binding.
		String text = String.valueOf(searchText);
		Cursor cursor = db.rawQuery(query,
				new String[] { text, text, String.valueOf(map_id) });
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Takes a comma-separated list of category ids and binds each one: for "3, 7" ids becomes
	 * ["3","7"] and the IN list becomes "?,?". Grouping by exhibitor and booth makes an exhibitor
	 * in several listed categories appear once per booth.
	 */
	public Cursor getFilterCategoriesList(String filterId) {
		String[] ids = String.valueOf(filterId).split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
			placeholders.append(i > 0 ? ",?" : "?");
		}
		String query = "SELECT MN.note booth,EI.name,EI.exhibitor_id,FAV.id favid FROM mapnotes MN LEFT JOIN mapnotes_users MNU ON (MN.id = MNU.mapnote_id) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=MNU.exhibitor_id) LEFT JOIN favorites FAV ON (FAV.model_name='Exhibitor' AND FAV.foreign_key=EI.exhibitor_id) LEFT JOIN categories_exhibitors CEE ON (CEE.exhibitor_id=EI.exhibitor_id) WHERE CEE.category_id IN ("
				+ placeholders.toString() + ") GROUP BY EI.exhibitor_id,booth";
		Cursor cursor = db.rawQuery(query, ids);
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;

	}

	/**
	 * Lists the documents of one category that have an attachment file name, sorted by name; favid
	 * is non-null when the document is a favorite.
	 */
	public Cursor getDocumentDetailData(String category_id) {
		Cursor cursor;
		String query = "SELECT D.id,D.name,F.foreign_key favid,D.is_password_protected,D.password,ATT.dir,ATT.name AS filename FROM documents D left join attachments ATT ON (ATT.foreign_key=D.id AND ATT.model='Document') LEFT JOIN favorites F ON(D.id=F.foreign_key AND F.model_name='Document') where category_id = "
				+ "? AND ATT.name IS NOT NULL ORDER BY D.name";
		cursor = db.rawQuery(query,
				new String[] { String.valueOf(category_id) });
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * category_id is bound to EI.exhibitor_id, so the result holds one exhibitor's booths on one
	 * map. Each booth is the note, the map name and the venue name joined by commas.
	 */
	public Cursor getExhibitorListInFragment(String category_id, String map_id) {
		Cursor cursor;
		String query = "SELECT MN.note || ', '||VP.name|| ', '|| VV.name booth,EI.name,EI.exhibitor_id, FAV.foreign_key AS favid, ATT.dir, ATT.name img_name,MN.note FROM mapnotes MN LEFT JOIN mapnotes_users MNU ON (MN.id = MNU.mapnote_id) LEFT JOIN venue_maps VP ON (VP.id=MN.venue_map_id) LEFT JOIN venues VV ON (VP.venue_id=VV.id) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=MNU.exhibitor_id) LEFT JOIN "
				+ "favorites FAV ON (FAV.model_name='Exhibitor' AND FAV.foreign_key=EI.exhibitor_id) LEFT JOIN categories_exhibitors CEE ON (CEE.exhibitor_id=EI.exhibitor_id) LEFT JOIN attachments ATT ON "
				+ "(ATT.foreign_key=MNU.exhibitor_id AND ATT.attachment_type='CellIcon' AND ATT.model='User') "
				+ "WHERE MN.venue_map_id= ?"
				+ " AND EI.exhibitor_id = ?"
				+ " GROUP BY EI.exhibitor_id,booth";
		// Bind order follows the placeholders: map_id first, then category_id.
		cursor = db.rawQuery(query, new String[] { String.valueOf(map_id),
				String.valueOf(category_id) });

		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	

	/**
	 * Returns the favorite matching user, model and key, left on its first row; an empty cursor
	 * means the item is not a favorite.
	 */
	public Cursor getFav(String userId, String model, String foreignKey) {
		String sql = "SELECT * FROM favorites where user_id=? and model_name=? and foreign_key=?";
		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(userId), String.valueOf(model),
				String.valueOf(foreignKey) });
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Removes matching favorites for every user, since user_id is not part of the condition.
	 */
	public void deleteFav(String model, String foreignKey) {
		db.delete("favorites", "model_name=? and foreign_key=?",
				new String[] { String.valueOf(model),
						String.valueOf(foreignKey) });
	}

	/**
	 * Empties the whole favorites table; errors are printed and swallowed.
	 */
	public void deleteAllFav() {
		try {
			db.delete("favorites", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs one statement in its own transaction; if execSQL throws, setTransactionSuccessful is
	 * skipped and endTransaction rolls the statement back.
	 */
	public void updateData(String sql) {
		if (isDoDbOp()) {
			db.beginTransaction();

			try {

				db.execSQL(sql);
				db.setTransactionSuccessful();
				System.out.println("Execute" + sql);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();

			}
		}
	}

	

	/**
	 * Running count of rows handled by both JSON write paths since the class was loaded; only used
	 * in log output.
	 */
	public static int numberOffRecords = 0;

	/**
	 * Upserts one JSON object into the table named class_name, keyed by its id: an existing row
	 * gets an UPDATE of every non-null field, otherwise an INSERT. Values are inlined as literals
	 * escaped with sqlEscapeString, booleans become 1 or 0, and table and column names go through
	 * quoteIdentifier.
	 */
	public void checkUpdateOrInsertData(String class_name, JSONObject json) {
		try {
			if (doDbOp) {
				numberOffRecords++;
				Log.d(TAG, "Mydatabasehelper write " + class_name);
				Log.d(TAG, "number of records: " + numberOffRecords);
				Cursor cursor;
				String query;
				Iterator<String> iter = json.keys();
				// The id lookup decides update versus insert; a missing id key throws
				// JSONException, which is caught below, so nothing is written.
				cursor = db.rawQuery("Select * from "
						+ quoteIdentifier(class_name) + " where id = ?",
						new String[] { json.getString("id") });
				try {
					if (cursor.getCount() > 0) // update
					{
						query = "UPDATE " + quoteIdentifier(class_name) + " SET ";
						StringBuilder sb_params = new StringBuilder();
						while (iter.hasNext()) {
							String key = iter.next();
							String value = json.getString(key);
							// Boolean text is mapped before the null check, so active=true yields
							// "active" = '1' after escaping.
							if (value.equalsIgnoreCase("true"))
								value = "1";
							else if (value.equalsIgnoreCase("false"))
								value = "0";
							// Fields whose value is JSON null are left out of the SET list, so the
							// stored value is kept rather than cleared.
							if (value != null
									&& !value.equalsIgnoreCase("null")) {
								value = DatabaseUtils.sqlEscapeString(value);
								sb_params.append(quoteIdentifier(key)).append(" = ")
										.append(value).append(",");
							}
						}
						// Drops the trailing comma left by the last appended field.
						sb_params.deleteCharAt(sb_params.length() - 1);
						query = query + sb_params.toString() + " where id = ?";

						db.beginTransaction();
						SQLiteStatement statement = db.compileStatement(query);
						try {
							// The id is the only bound parameter; every other value is already
							// inlined as an escaped literal.
							statement.bindString(1, json.getString("id"));
							statement.execute();
						} finally {
							statement.close();
						}
						db.setTransactionSuccessful();

					} else // insert
					{
						StringBuilder sb_params = new StringBuilder();
						StringBuilder sb_values = new StringBuilder();
						while (iter.hasNext()) {
							String key = iter.next();
							String value = json.getString(key);

							// Null fields are omitted from both lists, so those columns take their
							// table defaults.
							if (value != null
									&& !value.equalsIgnoreCase("null")) {
								if (value.equalsIgnoreCase("true"))
									value = "1";
								else if (value.equalsIgnoreCase("false"))
									value = "0";
								value = DatabaseUtils.sqlEscapeString(value);
								sb_params.append(quoteIdentifier(key))
										.append(",");
								sb_values.append(value).append(",");
							}
						}
						sb_params.deleteCharAt(sb_params.length() - 1);
						sb_values.deleteCharAt(sb_values.length() - 1);

						query = "INSERT INTO "
								+ quoteIdentifier(class_name)
								+ "( "
								+ sb_params.toString()
								+ " ) VALUES( "
								+ sb_values.toString()
								+ " )";
						db.beginTransaction();
						SQLiteStatement statement = db.compileStatement(query);
						try {
							statement.execute();
						} finally {
							statement.close();
						}
						db.setTransactionSuccessful();
					}

				} finally {
					// Runs for both branches; endTransaction ends the transaction opened in
					// whichever branch ran and commits only if setTransactionSuccessful was
					// reached.
					cursor.close();
					if (db != null)
						db.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row-by-row variant: each element goes through the single-object upsert, and an element that
	 * is not a JSON object is skipped while the loop continues.
	 */
	public void checkUpdateOrInsertData1(String class_name, JSONArray jsonArray) {

		if (jsonArray.length() > 0) {
			for (int j = 0; j < jsonArray.length(); j++) {
				try {
					JSONObject jObject = jsonArray.getJSONObject(j);
					checkUpdateOrInsertData(class_name, jObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Maximum number of rows placed in one multi-row INSERT OR REPLACE statement.
	 */
	public static final int insertReplaceLimit = 300;

	/**
	 * Starts batched writing with the first window [0, min(length, insertReplaceLimit)); a null
	 * array counts as empty and writes nothing.
	 */
	public void checkUpdateOrInsertData(String class_name, JSONArray jsonArray) {
		int jsonArrayLength = jsonArray == null ? 0 : jsonArray.length();
		insertReplace(
				class_name,
				jsonArray,
				0,
				(jsonArrayLength <= insertReplaceLimit) ? jsonArrayLength
						: insertReplaceLimit);
	}

	// writes the rows [offSet, limit) in one INSERT OR REPLACE, then recurses
	// on the next batch of at most insertReplaceLimit rows
	private void insertReplace(String class_name, JSONArray jsonArray,
			int offSet, int limit) {
		int jsonArrayLength = jsonArray == null ? 0 : jsonArray.length();
		int offSet2;

		// offSet2 becomes the end of the next window: limit plus the rows that remain, capped at
		// insertReplaceLimit. For 700 rows the windows are [0,300), [300,600) and [600,700), and
		// the call with [700,700) stops the recursion.
		offSet2 = jsonArrayLength - limit;
		if (offSet2 < insertReplaceLimit) {
			offSet2 = limit + offSet2;
		} else {
			offSet2 = limit + insertReplaceLimit;

		}
		// An empty window means every row has been written.
		if (limit == offSet)
			return;
		if (limit <= 0)
			return;
		try {

			if (doDbOp) {
				String query;
				StringBuilder sb_params = new StringBuilder();
				StringBuilder sb_values = new StringBuilder();

				// The column list comes from the batch's first row only, so each row must carry
				// the same keys in the same order for its values to line up with the columns.
				for (int j = offSet; j < limit; j++) {
					JSONObject json = jsonArray.getJSONObject(j);
					numberOffRecords++;
					Log.d(TAG, "Mydatabasehelper write optimize " + class_name);
					Log.d(TAG, "number of records optimize : " + numberOffRecords);
					Iterator<String> iter = json.keys();
					sb_values.append("(");
					while (iter.hasNext()) {
						String key = iter.next();
						String value = json.getString(key);
						// JSON null is stored as the empty string '' rather than SQL NULL, and
						// INSERT OR REPLACE replaces a conflicting row as a whole.
						if (value == null || value.equalsIgnoreCase("null")) {
							value = "";
						}
						if (value.equalsIgnoreCase("true"))
							value = "1";
						else if (value.equalsIgnoreCase("false"))
							value = "0";
						value = DatabaseUtils.sqlEscapeString(value);
						sb_values.append(value).append(",");
						if (j == offSet) {
							sb_params.append(quoteIdentifier(key))
									.append(",");
						}
					}
					// Closes this row's tuple by turning its trailing comma into ')' and adding a
					// separator, e.g. ('1','a'),
					sb_values.deleteCharAt(sb_values.length() - 1);
					sb_values.append(")");
					sb_values.append(",");
					if (j == offSet) {
						sb_params.deleteCharAt(sb_params.length() - 1);
					}

				}
				try {
					if (sb_values != null && sb_values.length() > 0) {
						// Removes the separator after the last tuple before the statement is
						// assembled.
						sb_values.deleteCharAt(sb_values.length() - 1);
						query = "INSERT OR REPLACE INTO "
								+ quoteIdentifier(class_name) + "( "
								+ sb_params.toString() + " ) VALUES"
								+ sb_values.toString();
						Log.d(TAG, "query to insert: " + query);
						db.beginTransaction();
						SQLiteStatement statement = db.compileStatement(query);
						try {
							statement.execute();
						} finally {
							statement.close();
						}
						db.setTransactionSuccessful();
					}
				} finally {
					// Ends the transaction begun above; without setTransactionSuccessful it rolls
					// back.
					if (db != null)
						db.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Recursion continues even after a failed batch, so later windows are still attempted;
		// call depth grows by one per batch.
		insertReplace(class_name, jsonArray, limit, offSet2);
	}

	/**
	 * Inserts one JSON object through ContentValues, without the id check or boolean mapping; each
	 * value is stored in its string form and a JSON error is printed and ignored.
	 */
	public void checkInsertData(String class_name, JSONObject json) {

		try {
			if (doDbOp) {
				Iterator<String> iter = json.keys();
				ContentValues cv = new ContentValues();
				while (iter.hasNext()) {
					String key = iter.next();
					cv.put(quoteIdentifier(key), json.getString(key));
				}
				db.insert(class_name, null, cv);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// inserts a row into the given table inside a transaction
	public void insertRow(String class_name, ContentValues contentValues) {
		try {
			db.beginTransaction();
			db.insert(class_name, null, contentValues);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same steps as insertRow; neither one checks doDbOp, so they still write while JSON writes
	 * are switched off.
	 */
	public void insertTableRow(String class_name, ContentValues contentValues) {
		try {
			db.beginTransaction();
			db.insert(class_name, null, contentValues);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Appends where to query verbatim, so the caller must supply any spacing and keyword; returns
	 * null if the query throws.
	 */
	public Cursor getNotificationData(String query, String where) {
		Cursor cursor = null;
		try {
			cursor = (Cursor) db.rawQuery(query + where, null);
			if (cursor != null)
				cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * Counts the rows the query returns by loading the cursor, then closes it.
	 */
	public int getQueryCount(String query) {
		Cursor cursor = db.rawQuery(query, null);
		int i = cursor.getCount();
		cursor.close();
		System.out.println("count=====================>" + i);
		return i;
	}

	// leaves the shared connection open
	public void close() {
		if (db != null && db.isOpen()) {
		}
	}

	/**
	 * Releases one reference on the shared connection; when the last reference goes the connection
	 * closes, and the next getInstance reopens it.
	 */
	public void closeDB() {
		if (db != null && db.isOpen()) {
			db.releaseReference();
		}
	}

	public static boolean isDoDbOp() {
		return doDbOp;
	}

	/**
	 * Wraps a name in double quotes and doubles any quote inside it, so a"b becomes "a""b"; a null
	 * name becomes the quoted text null.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Static, so it switches writes for every caller of the shared instance.
	 */
	public static void setDoDbOp(boolean doDbOp) {
		MyDatabaseHelper.doDbOp = doDbOp;
	}
}
