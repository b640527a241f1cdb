/*
 * On each broadcast, starts two sync services back to back without waiting: UrlSynchService
 * reading its TABLES_READ set, and DbSynchService writing its TABLES_WRITE set.
 */
package com.dalviro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalviro.database.DbSynchService;
import com.dalviro.database.UrlSynchService;

public class SocialUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// read sync of the URL tables
		Intent service = new Intent(context, UrlSynchService.class);
		service.putExtra("key_is_write", false);
		service.putExtra("key_tables", UrlSynchService.TABLES_READ);
		context.startService(service);
		
		// write sync of the local tables
		Intent service1 = new Intent(context, DbSynchService.class);
		service1.putExtra("key_is_write", true);
		service1.putExtra("key_tables", DbSynchService.TABLES_WRITE);
		// The header flag is passed only to the write sync, not to the read sync.
		service1.putExtra("key_show_header", true);
		context.startService(service1);
	}

}
