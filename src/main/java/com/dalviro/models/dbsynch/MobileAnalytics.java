/*
 * A flat, publicly writable record of one analytics log entry that writes itself into the
 * mobile_analytics_logs table.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

public class MobileAnalytics extends BaseModel<MobileAnalytics> {
	
	private static final String mobile_analytics_logs="mobile_analytics_logs";
	
	public String id;
	
	
	public String foreign_key;
	
	
	public String operation;
	
	
	public String type;
	
	
	public String screen;
	
	
	public String time;
	
	
	public String syncFlag;
	
	public static final String Keyid="id";
	public static final String Keyforeign_key="foreign_key";
	public static final String Keyoperation="operation";
	public static final String Keytype="type";
	public static final String Keyscreen="screen";
	public static final String Keytime="time";
	/**
	 * The column is snake_case sync_flag, although the field is named syncFlag.
	 */
	public static final String KeysyncFlag="sync_flag";
	@Override
	protected String getTableName() {
		
		return mobile_analytics_logs;
	}

	/**
	 * Puts six of the seven fields. id is not copied into values and is only returned by
	 * getRecordUniqueId, so the stored row gets whatever the table assigns to an absent id column.
	 */
	@Override
	public void write(ContentValues values) {
		
		
		values.put(Keyforeign_key,foreign_key);
		values.put(Keyoperation,operation);
		values.put(Keytype,type);
		values.put(Keyscreen,screen);
		values.put(Keytime,time);
		values.put(KeysyncFlag,syncFlag);
		
	}

	@Override
	public String getRecordUniqueId() {
		
		return id;
	}
	
	@Override
	protected MobileAnalytics createFromCursor(Cursor cursor) {
		return null;
	}


}
