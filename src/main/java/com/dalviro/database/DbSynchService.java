package com.dalviro.database;

import android.app.IntentService;
import android.content.Intent;

import com.dalviro.core.MyApplication;
import com.dalviro.utils.UtilitySingleton;

/**
 * Runs one DbSync pass per intent: a write pass pushes the local tables, a read pass pulls the
 * show tables. Every name must be a master_setting row, or DbSync never counts it off.
 */
public class DbSynchService extends IntentService {

	/**
	 * The tables a read pass pulls.
	 */
	public static String[] TABLES_READ = { "posts", "events_speakers",
			"events_documents", "event_booths", "booths", "booth_contacts",
			"show_features", "events", "notifications", "notifications_users", "users", "ads",
			"attachments", "categories", "categories_exhibitors", "countries",
			"exhibitor_informations", "ratings", "shows", "speakers", "tracks",
			"venue_maps", "venues", "mapnotes", "mapnotes_users", "documents",
			"favorites", "leaderboards", "users_events_ratings",
			"deleted_records" };

	/**
	 * The only tables DbSync pushes in a write pass.
	 */
	public static String[] TABLES_WRITE = { "activities_logs",
			"notifications_users", "users_events_ratings", "favorites" };

	public static final String KEY_IS_WRITABLE_OP = "key_is_write";

	public static final String KEY_TABLE_NAME = "key_tables";

	public static final String KEY_SHOW_HEADER = "key_show_header";

	public DbSynchService() {
		super("DbSynchService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String[] tables = intent.getStringArrayExtra(KEY_TABLE_NAME);
			if (tables != null && UtilitySingleton.isNetworkAvailable(getApplicationContext())) {
				// Without the extras the pass is a read and shows no sync header.
				boolean op = intent.getBooleanExtra(KEY_IS_WRITABLE_OP, false);
				boolean showHeader = intent.getBooleanExtra(KEY_SHOW_HEADER, false);
				// A new DbSync each time: its table count belongs to this one pass.
				new DbSync<Object>().doSynch((MyApplication) getApplication(),
						getApplicationContext(), op, showHeader, tables);
			}
		}
	}

}
