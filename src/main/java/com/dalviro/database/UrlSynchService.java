/*
 * Runs a sync pass when started with an intent: it checks connectivity, reads the write flag and
 * table names from the extras, loads the API domain from the first column of a local query and
 * hands them to a new UrlSynch. IntentService delivers intents one at a time on a worker thread.
 */
package com.dalviro.database;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.dalviro.core.MyApplication;
import com.dalviro.utils.UtilitySingleton;

public class UrlSynchService extends IntentService {
	/**
	 * Cleared by the first intent that passes the network check and not set again here, so later
	 * intents to the same service instance do nothing.
	 */
	private boolean isNetworkEnabled = true;

	public static String[] TABLES_READ = { "notifications", "posts",
			"categories_ads" };

	public static final String KEY_IS_WRITABLE_OP = "key_is_write";

	public static final String KEY_TABLE_NAME = "key_tables";

	public UrlSynchService() {
		super("DbSynchService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			if (UtilitySingleton.isNetworkAvailable(getApplicationContext())) {
				if (isNetworkEnabled) {

					isNetworkEnabled = false;

					boolean op = intent.getBooleanExtra(KEY_IS_WRITABLE_OP,
							false);
					String[] opTables = intent
							.getStringArrayExtra(KEY_TABLE_NAME);

					Cursor data = MyDatabaseHelper.getInstance(
							getApplicationContext(), 0).getData(
							Query.GET_API_DOMAIN.replace("{REPLACE_ID}",
									"1").replace("{REPLACE_API_DOMAIN}",
									".sample-host.example/api"));

					if (data != null) {
						try {
							if (!data.isClosed()) {
								if (data.getCount() > 0) {
									Log.d("*******************data*****************************",
											data.toString());
									data.moveToFirst();
									String url = data.getString(0);
									Log.d("*******************data*****************************",
											url);
									new UrlSynch<Object>().doSynch(
											(MyApplication) getApplication(),
											getApplicationContext(), op, url,
											opTables);
								}
							}
						} finally {
							data.close();
						}
					}

				}
			}
		}
	}

}
