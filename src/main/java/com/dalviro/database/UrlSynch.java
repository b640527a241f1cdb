/*
 * Pulls incremental changes for a few server tables into the local database. doSynch reads each
 * requested table's last sync time from master_setting, turns it into epoch seconds and sends one
 * request per table through a RestService bound to the given domain, passing itself as the
 * callback along with a mode. success then parses the JSON reply on a thread-pool AsyncTask
 * according to that mode: arrays are upserted, ids under deleted_records are deleted, and if
 * anything arrived the sync time taken at the start of doSynch is stored and a broadcast is sent.
 */
package com.dalviro.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.dalviro.core.MyApplication;
import com.dalviro.models.dbsynch.BaseModel;
import com.dalviro.serveroperation.MyCallback;
import com.dalviro.serveroperation.RestService;
import com.dalviro.serveroperation.RetrofitCallback;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One instance serves one doSynch call; the context and sync time stored there are read later by
 * success, which can run after doSynch has returned.
 */
public class UrlSynch<T> implements RetrofitCallback {

	public static final String ACTION_WRITABLE_OPERATION = "com.dalviro.database.dbsynch.write";

	/**
	 * Format used to parse the last_sync text read from master_setting before it is turned into
	 * epoch seconds.
	 */
	private static final String pattern = "yyyy-MM-dd HH:mm:ss";

	private Context activity;

	private boolean isWriteoperation;

	private String url;
	private GlobalVariables.SERVICE_MODE mode;
	/**
	 * Taken once at the start of doSynch, before any request is sent, and written as the new sync
	 * time for each table whose reply carried data, so every table in one doSynch call gets the
	 * same value.
	 */
	private String currentSynTime;
	public static String ACTION_NAME = "index";
	public static String SHOW_ID = "1";

	/**
	 * Response keys; each is also passed as the table identifier to checkUpdateOrInsertData and
	 * used as a key of the map handed to BaseModel.deleteIn.
	 */
	private String KEY_JSON_CATEGORIES_ADS = "categories_ads";

	private String KEY_JSON_CATEGORIES = "categories";

	private String KEY_JSON_ADS = "ads";

	private String KEY_JSON_CATEGORIES_EXHIBITORS = "categories_exhibitors";

	private String KEY_JSON_ATTACHMENTS = "attachments";
	private String KEY_JSON_EXHIBITOR_INFORMATIONS = "exhibitor_informations";
	/**
	 * Key of a nested object whose arrays hold rows to delete, each an object with an id field,
	 * grouped under the same keys as the upserted arrays.
	 */
	private String KEY_JSON_DELETED_RECORDS = "deleted_records";

	private String KEY_JSON_POST = "posts";

	private String KEY_JSON_NOTIFICATIONS = "notifications";

	public static final String ACTION_NOTIFICATION = "com.dalviro.fragments.notifications.NotificationListFragment";

	/**
	 * Maps the server table names accepted by doSynch to the local names stored in
	 * master_setting.table_name; success writes its sync time under these same local names.
	 */
	private static Map<String, String> table_maping = new HashMap<String, String>();

	static {
		table_maping.put("notifications", "temp_notification");
		table_maping.put("posts", "temp_explore");
		table_maping.put("categories_ads", "temp_exhibitor_ads");
	}

	/**
	 * params are server table names, which are looked up in table_maping; a request is sent per
	 * table only when op is false and the table has a master_setting row.
	 */
	public void doSynch(final MyApplication myApplication,
			final Context activity, final boolean op, final String url,
			final String... params) {
		currentSynTime = UtilitySingleton.getCurrentSyncTime();
		this.url = url;
		this.isWriteoperation = op;
		List<String> syncTables = Arrays.asList(params);
		this.activity = activity;
		// With op true nothing is requested; the flag is only stored.
		if (!isWriteoperation) {
			if (((syncTables == null ? 0 : syncTables.size()) > 0)) {
				for (String table : syncTables) {
					// The local name is put into the query; a table with no master_setting row
					// gives an empty cursor and no request is sent for it.
					String val = table_maping.get(table);
					Cursor c = MyDatabaseHelper.getInstance(activity, 0).getData(
							"SELECT last_sync from master_setting where table_name='{REPLACE_PATTERN}'".replace(
									"{REPLACE_PATTERN}", val));
					try {
					if (c != null && c.getCount() > 0
							&& !c.isClosed()) {
						c.moveToFirst();
						String lastSynch = c.getString(0);
						UtilitySingleton.getInstance(activity);
						Date timeBasedTimeZone = UtilitySingleton.getUTCDate(
								pattern, lastSynch);
						// A last_sync value that yields no date here leads to a request with an
						// empty string in place of a timestamp.
						if (timeBasedTimeZone == null) {
							String userId = myApplication.getUserId_2();
							getServerTableName(
									table,
									userId,
									"",
									myApplication
											.setDynamicDomainService("http://"
													+ this.url));

						} else {
							// Milliseconds to whole seconds by integer division, e.g.
							// 1500000000999 ms becomes 1500000000, dropping the fractional second.
							long time = (timeBasedTimeZone.getTime() / 1000);
							String userId = myApplication.getUserId_2();
							getServerTableName(
									table,
									userId,
									time + "",
									myApplication
											.setDynamicDomainService("http://"
													+ this.url));
						}
						// Closed as soon as the row is read; the finally block checks isClosed so
						// it does not close twice, and still closes the cursor when the count is
						// zero or an exception is thrown.
						c.close();
					}
					} finally {
						if (c != null && !c.isClosed()) {
							c.close();
						}
					}
				}
			}
		}

	}

	/**
	 * Starts the server sync request for the given table and returns the
	 * table name.
	 */
	private String getServerTableName(String table, String userId,
			String lastSynch, RestService dynamicDomainService) {

		// Sets the shared mode field before each request; the same mode goes into MyCallback, so
		// success gets it as a parameter and can tell the replies apart even when several requests
		// are in flight. A name with no case sends nothing.
		switch (table) {

		case "notifications":
			// Only this branch catches exceptions from building or sending the request; in the
			// other two cases they leave doSynch and the remaining tables get no request.
			try {
				mode = GlobalVariables.SERVICE_MODE.Notification;
				dynamicDomainService.synchNotifications(lastSynch,
						new MyCallback<>(activity, this, false, null, "", mode));

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case "categories_ads":
			mode = GlobalVariables.SERVICE_MODE.EXHIBITOR_Ad;
			dynamicDomainService.synchExhibitorAds(lastSynch,
					new MyCallback<>(activity, this, false, null, "", mode));

			break;

		case "posts":
			mode = GlobalVariables.SERVICE_MODE.EXPLORE;
			dynamicDomainService.synchExplore(lastSynch, new MyCallback<>(
					activity, this, false, null, "", mode));
			System.out.println("LAST SYNC=====>>>>>>>>>>>>>>>" + lastSynch);
			break;

		}
		// Returned unchanged; doSynch discards it.
		return table;
	}

	@Override
	public <T> void success(final T obj, Response rawResponse, final GlobalVariables.SERVICE_MODE mode) {
		AsyncTask<String, Void, Void> ayncTaskHandler = new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				// Registered with the application while the task runs and removed in onPostExecute
				// when it finishes.
				MyApplication.addAsynItem(this);
				JSONObject jsnObj = null;
				String response = UtilitySingleton.getResponse((Response) obj);
				JSONArray jsonArray = null;

				// Set when any upsert array or deletion list is non-empty; it decides whether the
				// sync time is stored and the broadcast sent.
				boolean isDataReceived = false;
				Map<String, List<String>> deleted_records;
				switch (mode) {
				case EXHIBITOR_Ad:

					if (response != null) {
						try {
							jsnObj = new JSONObject(response);

							// Each present, non-empty array is upserted in this fixed order, all
							// read from the top-level object.
							if (jsnObj.has(KEY_JSON_CATEGORIES_ADS)) {
								jsonArray = jsnObj
										.getJSONArray(KEY_JSON_CATEGORIES_ADS);
								if (((jsonArray == null ? 0 : jsonArray.length()) > 0)) {
									isDataReceived = true;
									MyDatabaseHelper.getInstance(activity, 1)
											.checkUpdateOrInsertData(
													KEY_JSON_CATEGORIES_ADS,
													jsonArray);

								}
							}

							if (jsnObj.has(KEY_JSON_CATEGORIES)) {
								jsonArray = jsnObj
										.getJSONArray(KEY_JSON_CATEGORIES);

								if (((jsonArray == null ? 0 : jsonArray.length()) > 0)) {
									isDataReceived = true;
									MyDatabaseHelper.getInstance(activity, 1)
											.checkUpdateOrInsertData(
													KEY_JSON_CATEGORIES,
													jsonArray);

								}
							}

							if (jsnObj.has(KEY_JSON_ADS)) {
								jsonArray = jsnObj.getJSONArray(KEY_JSON_ADS);
								if (((jsonArray == null ? 0 : jsonArray.length()) > 0)) {
									isDataReceived = true;
									MyDatabaseHelper.getInstance(activity, 1)
											.checkUpdateOrInsertData(
													KEY_JSON_ADS, jsonArray);

								}
							}

							if (jsnObj.has(KEY_JSON_CATEGORIES_EXHIBITORS)) {
								jsonArray = jsnObj
										.getJSONArray(KEY_JSON_CATEGORIES_EXHIBITORS);
								if (((jsonArray == null ? 0 : jsonArray.length()) > 0)) {
									isDataReceived = true;
									MyDatabaseHelper.getInstance(activity, 1)
											.checkUpdateOrInsertData(
													KEY_JSON_CATEGORIES_EXHIBITORS,
													jsonArray);

								}
							}

							if (jsnObj.has(KEY_JSON_ATTACHMENTS)) {
								jsonArray = jsnObj
										.getJSONArray(KEY_JSON_ATTACHMENTS);
								if (((jsonArray == null ? 0 : jsonArray.length()) > 0)) {
									isDataReceived = true;
									MyDatabaseHelper.getInstance(activity, 1)
											.checkUpdateOrInsertData(
													KEY_JSON_ATTACHMENTS,
													jsonArray);

								}
							}

							if (jsnObj.has(KEY_JSON_EXHIBITOR_INFORMATIONS)) {
								jsonArray = jsnObj
										.getJSONArray(KEY_JSON_EXHIBITOR_INFORMATIONS);
								if (((jsonArray == null ? 0 : jsonArray.length()) > 0)) {
									isDataReceived = true;
									MyDatabaseHelper.getInstance(activity, 1)
											.checkUpdateOrInsertData(
													KEY_JSON_EXHIBITOR_INFORMATIONS,
													jsonArray);

								}
							}

							// jsnObj is replaced by the nested object here, so every upsert must
							// come before this step; the has checks below read deleted_records,
							// not the top level.
							if (jsnObj.has(KEY_JSON_DELETED_RECORDS)) {
								jsnObj = jsnObj
										.getJSONObject(KEY_JSON_DELETED_RECORDS);
								if (jsnObj != null) {
									// Insertion-ordered, so deleteIn gets the keys in the order
									// they are added below; it is still passed to deleteIn when
									// every list is absent or empty.
									deleted_records = new LinkedHashMap<String, List<String>>();

									if (jsnObj
											.has(KEY_JSON_CATEGORIES_ADS)) {

										jsonArray = jsnObj
												.getJSONArray(KEY_JSON_CATEGORIES_ADS);
										if (((jsonArray == null ? 0
												: jsonArray.length()) > 0)) {
											isDataReceived = true;
											String id;
											JSONObject jso;
											int length = jsonArray.length();

											List<String> idlist = new ArrayList<String>(
													length);
											for (int i = 0; i < length; i++) {
												jso = jsonArray
														.getJSONObject(i);
												// Each element must be an object with an id field,
												// else getString throws JSONException, which ends
												// the branch before deleteIn and masterTableEntry
												// run, so the sync-time entry is not written; the
												// same holds for every id loop below.
												id = jso.getString("id");
												idlist.add(id);
											}
											deleted_records
													.put(KEY_JSON_CATEGORIES_ADS,
															idlist);
										}
									}

									if (jsnObj.has(KEY_JSON_CATEGORIES)) {

										jsonArray = jsnObj
												.getJSONArray(KEY_JSON_CATEGORIES);
										if (((jsonArray == null ? 0
												: jsonArray.length()) > 0)) {
											isDataReceived = true;
											List<String> idlist;
											String id;
											JSONObject jso;
											int length = jsonArray.length();
											idlist = new ArrayList<String>(
													length);
											for (int i = 0; i < length; i++) {
												jso = jsonArray
														.getJSONObject(i);
												id = jso.getString("id");
												idlist.add(id);
											}
											deleted_records.put(
													KEY_JSON_CATEGORIES, idlist);
										}
									}

									if (jsnObj.has(KEY_JSON_ADS)) {

										jsonArray = jsnObj
												.getJSONArray(KEY_JSON_ADS);
										if (((jsonArray == null ? 0
												: jsonArray.length()) > 0)) {
											isDataReceived = true;
											List<String> idlist;
											String id;
											JSONObject jso;
											int length = jsonArray.length();
											idlist = new ArrayList<String>(
													length);
											for (int i = 0; i < length; i++) {
												jso = jsonArray
														.getJSONObject(i);
												id = jso.getString("id");
												idlist.add(id);
											}
											deleted_records.put(KEY_JSON_ADS,
													idlist);
										}
									}

									if (jsnObj
											.has(KEY_JSON_CATEGORIES_EXHIBITORS)) {

										jsonArray = jsnObj
												.getJSONArray(KEY_JSON_CATEGORIES_EXHIBITORS);
										if (((jsonArray == null ? 0
												: jsonArray.length()) > 0)) {
											isDataReceived = true;
											JSONObject jso;
											List<String> idlist;
											int length = jsonArray.length();
											idlist = new ArrayList<String>(
													length);
											String id;
											for (int i = 0; i < length; i++) {
												jso = jsonArray
														.getJSONObject(i);
												id = jso.getString("id");
												idlist.add(id);
											}
											deleted_records
													.put(KEY_JSON_CATEGORIES_EXHIBITORS,
															idlist);
										}
									}

									if (jsnObj.has(KEY_JSON_ATTACHMENTS)) {

										jsonArray = jsnObj
												.getJSONArray(KEY_JSON_ATTACHMENTS);
										if (((jsonArray == null ? 0
												: jsonArray.length()) > 0)) {
											isDataReceived = true;
											JSONObject jso;
											List<String> idlist;
											int length = jsonArray.length();
											idlist = new ArrayList<String>(
													length);
											String id;
											for (int i = 0; i < length; i++) {
												jso = jsonArray
														.getJSONObject(i);
												id = jso.getString("id");
												idlist.add(id);
											}
											deleted_records
													.put(KEY_JSON_ATTACHMENTS,
															idlist);
										}
									}

									if (jsnObj
											.has(KEY_JSON_EXHIBITOR_INFORMATIONS)) {

										jsonArray = jsnObj
												.getJSONArray(KEY_JSON_EXHIBITOR_INFORMATIONS);
										if (((jsonArray == null ? 0
												: jsonArray.length()) > 0)) {
											isDataReceived = true;
											JSONObject jso;
											List<String> idlist;
											int length = jsonArray.length();
											idlist = new ArrayList<String>(
													length);
											String id;
											for (int i = 0; i < length; i++) {
												jso = jsonArray
														.getJSONObject(i);
												id = jso.getString("id");
												idlist.add(id);
											}
											deleted_records
													.put(KEY_JSON_EXHIBITOR_INFORMATIONS,
															idlist);
										}
									}

									BaseModel
											.deleteIn(activity, deleted_records);
								}
							}

							// Written only when something changed; e.g. a reply with an empty
							// categories_ads array and no deletions stores no new time and sends
							// no broadcast.
							if (isDataReceived) {
								BaseModel
										.masterTableEntry(
												activity,
												MyDatabaseHelper
														.getInstance(
																activity,
																1),
												"temp_exhibitor_ads",
												currentSynTime);
								Intent intent = new Intent(
										"com.dalviro.database.dbsynch.favorites");
								// Receivers registered for this action are told that exhibitor ad
								// data changed.
								activity.sendBroadcast(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					break;

				case EXPLORE:
					if (response != null) {
						try {
							// Same flow as the exhibitor case, limited to posts and attachments
							// and stamping temp_explore.
							jsnObj = new JSONObject(response);

							if (jsnObj.has(KEY_JSON_POST)) {
								jsonArray = jsnObj.getJSONArray(KEY_JSON_POST);
								if (((jsonArray == null ? 0 : jsonArray
										.length()) > 0)) {
									isDataReceived = true;
									MyDatabaseHelper.getInstance(activity, 1)
											.checkUpdateOrInsertData(
													KEY_JSON_POST, jsonArray);
								}
							}

							if (jsnObj.has(KEY_JSON_ATTACHMENTS)) {
								jsonArray = jsnObj
										.getJSONArray(KEY_JSON_ATTACHMENTS);
								if (((jsonArray == null ? 0 : jsonArray
										.length()) > 0)) {
									isDataReceived = true;
									MyDatabaseHelper.getInstance(activity, 1)
											.checkUpdateOrInsertData(
													KEY_JSON_ATTACHMENTS,
													jsonArray);
								}
							}
							if (jsnObj.has(KEY_JSON_DELETED_RECORDS)) {
								jsnObj = jsnObj
										.getJSONObject(KEY_JSON_DELETED_RECORDS);
								if (jsnObj != null) {
									deleted_records = new LinkedHashMap<String, List<String>>();

									if (jsnObj
											.has(KEY_JSON_ATTACHMENTS)) {

										jsonArray = jsnObj
												.getJSONArray(KEY_JSON_ATTACHMENTS);
										if (((jsonArray == null ? 0
												: jsonArray.length()) > 0)) {
											isDataReceived = true;
											JSONObject jso;
											String id;
											List<String> idlist;
											int length = jsonArray.length();
											idlist = new ArrayList<String>(
													length);
											for (int i = 0; i < length; i++) {
												jso = jsonArray
														.getJSONObject(i);
												id = jso.getString("id");
												idlist.add(id);
											}
											deleted_records.put(
													KEY_JSON_ATTACHMENTS,
													idlist);
										}
									}

									if (jsnObj.has(KEY_JSON_POST)) {

										jsonArray = jsnObj
												.getJSONArray(KEY_JSON_POST);
										if (((jsonArray == null ? 0
												: jsonArray.length()) > 0)) {
											isDataReceived = true;
											JSONObject jso;
											String id;
											List<String> idlist;
											int length = jsonArray.length();
											idlist = new ArrayList<String>(
													length);
											for (int i = 0; i < length; i++) {
												jso = jsonArray
														.getJSONObject(i);
												id = jso.getString("id");
												idlist.add(id);
											}
											deleted_records
													.put(KEY_JSON_POST, idlist);
										}
									}

									BaseModel
											.deleteIn(activity, deleted_records);
								}
							}

							// Stamps the explore table and notifies receivers of the explore
							// action.
							if (isDataReceived) {
								BaseModel
										.masterTableEntry(
												activity,
												MyDatabaseHelper
														.getInstance(
																activity,
																1),
												"temp_explore",
												currentSynTime);
								Intent intent = new Intent(
										"com.dalviro.fragments.explore.ExploreFragment");
								activity.sendBroadcast(intent);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				case Notification:

					if (response != null) {
						try {
							// Notification replies carry a single array; its deletions are read
							// the same way as in the other cases.
							jsnObj = new JSONObject(response);

							if (jsnObj != null) {
								if (jsnObj.has(KEY_JSON_NOTIFICATIONS)) {
									jsonArray = jsnObj
											.getJSONArray(KEY_JSON_NOTIFICATIONS);
									if (((jsonArray == null ? 0
											: jsonArray.length()) > 0)) {
										isDataReceived = true;
										MyDatabaseHelper.getInstance(activity, 1)
												.checkUpdateOrInsertData(
														KEY_JSON_NOTIFICATIONS,
														jsonArray);
									}
								}

								if (jsnObj.has(KEY_JSON_DELETED_RECORDS)) {
									jsnObj = jsnObj
											.getJSONObject(KEY_JSON_DELETED_RECORDS);
									if (jsnObj != null) {
										deleted_records = new LinkedHashMap<String, List<String>>();

										if (jsnObj
												.has(KEY_JSON_NOTIFICATIONS)) {

											jsonArray = jsnObj
													.getJSONArray(KEY_JSON_NOTIFICATIONS);
											if (((jsonArray == null ? 0
													: jsonArray.length()) > 0)) {
												isDataReceived = true;
												JSONObject jso;
												String id;
												List<String> idlist;
												int length = jsonArray.length();
												idlist = new ArrayList<String>(
														length);
												for (int i = 0; i < length; i++) {
													jso = jsonArray
															.getJSONObject(i);
													id = jso.getString("id");
													idlist.add(id);
												}
												deleted_records
														.put(KEY_JSON_NOTIFICATIONS,
																idlist);
											}
										}

										BaseModel.deleteIn(activity,
												deleted_records);
									}
								}
							}
							// Stamps temp_notification and broadcasts ACTION_NOTIFICATION.
							if (isDataReceived) {
								BaseModel
										.masterTableEntry(
												activity,
												MyDatabaseHelper
														.getInstance(
																activity,
																1),
												"temp_notification",
												currentSynTime);
								Intent intent = new Intent(ACTION_NOTIFICATION);
								activity.sendBroadcast(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
				default:
					break;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				MyApplication.removeAsyncItem(this);
			}

		};

		// Runs on the shared thread pool instead of AsyncTask's default serial executor, so
		// replies for different tables can be processed at the same time.
		ayncTaskHandler.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				"");

	}

	/**
	 * A failed request changes neither the data nor the stored sync time.
	 */
	@Override
	public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE mode) {

	}

}
