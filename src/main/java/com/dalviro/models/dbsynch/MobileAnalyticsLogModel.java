/*
 * Models an analytics log row for the mobile_analytics_logs table and also forwards analytics
 * events to FlurryAgent. MobileAnalyticsLog maps its eight fields, including the SQLite rowid, to
 * ContentValues in write. It rebuilds an instance from a cursor by column position in
 * createFromCursor, so writing and reading use the same column set. The static
 * recordMobileInstance works without any instance: it either logs an event or ends a timed one,
 * sending the same Id and Name parameters in both cases.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.flurry.android.FlurryAgent;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsLogModel {

	@SerializedName("MobileAnalyticsLog")
	public MobileAnalyticsLog mobileAnalyticsLog;

	/** Models for Mobile Analytics Log */
	public static class MobileAnalyticsLog extends
			BaseModel<MobileAnalyticsLog> {

		public String getRowId() {
			return rowId;
		}

		public void setRowId(String rowId) {
			this.rowId = rowId;
		}

		public static final String TABLE_NAME = "mobile_analytics_logs";

		/** Table keys */
		public static final String keyRowId = "rowid";
		public static final String keyId = "id";
		public static final String keyForeignKey = "foreign_key";
		public static final String keyOperation = "operation";
		public static final String keyType = "type";
		public static final String keyScreen = "screen";
		public static final String keyTime = "time";
		public static final String keySyncFlag = "sync_flag";
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public static final String OPERATION_OPEN = "open";
		public static final String OPERATION_CLOSE = "close";

		public static final String TYPE_APP_VISIT = "app visit";
		public static final String TYPE_SCREEN_VISIT = "screen visit";

		public static final String SCREEN_EXPLORE = "explore";
		public static final String SCREEN_EXHIBITOR_DETAIL = "exhibitor detail";
		public static final String SCREEN_NOTIFICATION_DETAIL = "notification detail";
		public static final String SCREEN_POST_DETAIL = "post";

		/**
		 * Read from cursor column 0 and written back unchanged by write.
		 */
		@SerializedName("rowid")
		private String rowId;

		private String id;

		@SerializedName("foreign_key")
		private String foreignKey;

		private String operation;

		private String type;

		private String screen;

		private String time;

		@SerializedName("sync_flag")
		private String syncFlag;

		public String getForeignKey() {
			return foreignKey;
		}

		public void setForeignKey(String foreignKey) {
			this.foreignKey = foreignKey;
		}

		public String getOperation() {
			return operation;
		}

		public void setOperation(String operation) {
			this.operation = operation;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getScreen() {
			return screen;
		}

		public void setScreen(String screen) {
			this.screen = screen;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getSyncFlag() {
			return syncFlag;
		}

		public void setSyncFlag(String syncFlag) {
			this.syncFlag = syncFlag;
		}

		@Override
		protected String getTableName() {
			return TABLE_NAME;
		}

		/**
		 * Writes all eight columns, rowid included; a null field is stored as SQL NULL.
		 */
		@Override
		public void write(ContentValues values) {
			values.put(keyRowId, rowId);
			values.put(keyId, id);
			values.put(keyForeignKey, foreignKey);
			values.put(keyOperation, operation);
			values.put(keyType, type);
			values.put(keyScreen, screen);
			values.put(keyTime, time);
			values.put(keySyncFlag, syncFlag);
		}

		@Override
		public String getRecordUniqueId() {
			return id;
		}

		/**
		 * Reads by index, not by name, so the cursor must return rowid, id, foreign_key,
		 * operation, type, screen, time and sync_flag in exactly that order. A query with fewer or
		 * reordered columns fills the wrong fields, or throws when an index is out of range.
		 */
		@Override
		protected MobileAnalyticsLog createFromCursor(Cursor cursor) {
			MobileAnalyticsLog mobileAnalyticsLog = new MobileAnalyticsLog();
			mobileAnalyticsLog.rowId = cursor.getString(0);
			mobileAnalyticsLog.id = cursor.getString(1);
			mobileAnalyticsLog.foreignKey = cursor.getString(2);
			mobileAnalyticsLog.operation = cursor.getString(3);
			mobileAnalyticsLog.type = cursor.getString(4);
			mobileAnalyticsLog.screen = cursor.getString(5);
			mobileAnalyticsLog.time = cursor.getString(6);
			mobileAnalyticsLog.syncFlag = cursor.getString(7);
			return mobileAnalyticsLog;
		}

		/**
		 * When op is true, logs eventName and passes timedEvent through; when false, ends the
		 * timed event of that name. In both branches Id and Name are added only when non-null,
		 * e.g. eventId "12" with eventSubName null sends {"Id": "12"}. Any exception is printed
		 * and swallowed, so callers never see a failure.
		 */
		public static void recordMobileInstance(Context context,
				String eventName, String eventId, String eventSubName,
				boolean op, boolean timedEvent) {
			try {
				if (op) {
					Map<String, String> localFlurryParams = new HashMap<String, String>();
					if (eventId != null)
						localFlurryParams.put("Id", eventId);
					if (eventSubName != null)
						localFlurryParams.put("Name", eventSubName);
					FlurryAgent.logEvent(eventName, localFlurryParams,
							timedEvent);
				} else {
					Map<String, String> localFlurryParams = new HashMap<String, String>();
					if (eventId != null)
						localFlurryParams.put("Id", eventId);
					if (eventSubName != null)
						localFlurryParams.put("Name", eventSubName);
					FlurryAgent.endTimedEvent(eventName, localFlurryParams);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
