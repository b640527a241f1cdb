/*
 * Runs the local database upgrade whenever this broadcast arrives, logging the call and printing
 * rather than rethrowing any exception, so the receiver always returns.
 */
package com.dalviro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalviro.database.MySQLiteHelper;

public class OnUpgradeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("onupgrade receiver=====================>called");
		try {
			MySQLiteHelper.upgradeDatabase(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
