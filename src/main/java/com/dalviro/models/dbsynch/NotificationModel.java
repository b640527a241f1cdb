/*
 * Maps a notification, parsed from the JSON object under "Notification", onto a row of the
 * notifications table. The inner Notification keeps sixteen exposed fields whose JSON names and
 * column names match one for one, so write copies each field unchanged into ContentValues. The id
 * is both a column and the unique id reported to the base model. Every value except deleted is a
 * string, including counts, durations and dates, so no number or date parsing happens here.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationModel {

	@SerializedName("Notification")
	public Notification notification;

	/**
	 * Non-static inner class: creating one with new outside the wrapper needs an enclosing
	 * NotificationModel instance.
	 */
	public class Notification extends BaseModel<Notification> {
		public final static String TABLE_NAME = "notifications";
	
		/**
		 * Column names for write; each equals the field's SerializedName, or the field name where
		 * none is given.
		 */
		public final static String keyid="id";
		public final static String keyvisitCount="visit_count";
		public final static String keytotalDuration="total_duration";
		public final static String keytitle="title";
		public final static String keydescription="description";
		public final static String keyreferenceModelId="reference_model_id";
		public final static String keyreferenceModel="reference_model";
		public final static String keystatus="status";
		public final static String keysendDate="send_date";
		public final static String keysendTime="send_time";
		public final static String keysendDateTime="send_date_time";
		public final static String keyshowId="show_id";
		public final static String keyDeleted="deleted";
		public final static String keyDeletedDate="deleted_date";
		public final static String keycreated="created";
		public final static String keymodified="modified";
	
		/**
		 * Returned by getRecordUniqueId as the record's unique id.
		 */
		@Expose
		public String id;
		/**
		 * Kept as text, like total_duration, so whatever the JSON holds is stored without
		 * conversion.
		 */
		@Expose
		@SerializedName("visit_count")
		public String visitCount;
		@Expose
		@SerializedName("total_duration")
		public String totalDuration;
		@Expose
		public String title;
		@Expose
		public String description;
		@Expose
		@SerializedName("reference_model_id")
		public String referenceModelId;
		@Expose
		@SerializedName("reference_model")
		public String referenceModel;
		@Expose
		public String status;
		@Expose
		@SerializedName("send_date")
		public String sendDate;
		@Expose
		@SerializedName("send_time")
		public String sendTime;
		/**
		 * Stored alongside send_date and send_time; write copies all three, and nothing here
		 * checks that they agree.
		 */
		@Expose
		@SerializedName("send_date_time")
		public String sendDateTime;
		@Expose
		@SerializedName("show_id")
		public String showId;
		/**
		 * The only non-string field. It stays false when the JSON omits it, and write stores it as
		 * a Boolean, which SQLite keeps as 1 or 0.
		 */
		@Expose
		public boolean deleted;
		@Expose
		@SerializedName("deleted_date")
		public String deletedDate;
		@Expose
		public String created;
		/**
		 * created and modified are the last two columns written and pass through exactly as
		 * parsed.
		 */
		@Expose
		public String modified;
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getVisitCount() {
			return visitCount;
		}

		public void setVisitCount(String visitCount) {
			this.visitCount = visitCount;
		}

		public String getTotalDuration() {
			return totalDuration;
		}

		public void setTotalDuration(String totalDuration) {
			this.totalDuration = totalDuration;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getReferenceModelId() {
			return referenceModelId;
		}

		public void setReferenceModelId(String referenceModelId) {
			this.referenceModelId = referenceModelId;
		}

		public String getReferenceModel() {
			return referenceModel;
		}

		public void setReferenceModel(String referenceModel) {
			this.referenceModel = referenceModel;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getSendDate() {
			return sendDate;
		}

		public void setSendDate(String sendDate) {
			this.sendDate = sendDate;
		}

		public String getSendTime() {
			return sendTime;
		}

		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}

		public String getSendDateTime() {
			return sendDateTime;
		}

		public void setSendDateTime(String sendDateTime) {
			this.sendDateTime = sendDateTime;
		}

		public String getShowId() {
			return showId;
		}

		public void setShowId(String showId) {
			this.showId = showId;
		}

		public boolean isDeleted() {
			return deleted;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}

		/**
		 * Returns the String field typed as Object, so callers must cast it to use it as text.
		 */
		public Object getDeletedDate() {
			return deletedDate;
		}

		public void setDeletedDate(String deletedDate) {
			this.deletedDate = deletedDate;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getModified() {
			return modified;
		}

		public void setModified(String modified) {
			this.modified = modified;
		}

		
		@Override
		protected String getTableName() {

			return TABLE_NAME;
		}

		/**
		 * Copies all sixteen columns, so a null field is written as SQL NULL rather than skipped.
		 */
		@Override
		public void write(ContentValues values)
		{
			values.put(keyid,id);
			values.put(keyvisitCount,visitCount);
			values.put(keytotalDuration,totalDuration);
			values.put(keytitle,title);
			values.put(keydescription,description);
			values.put(keyreferenceModelId,referenceModelId);
			values.put(keyreferenceModel,referenceModel);
			values.put(keystatus,status);
			values.put(keysendDate,sendDate);
			values.put(keysendTime,sendTime);
			values.put(keysendDateTime,sendDateTime);
			values.put(keyshowId,showId);
			values.put(keyDeleted,deleted);
			values.put(keyDeletedDate,deletedDate);
			values.put(keycreated,created);
			values.put(keymodified,modified);
		}

		/**
		 * Returns the raw id string; a notification parsed without an id yields null here.
		 */
		@Override
		public String getRecordUniqueId() 
		{
			return id;
		}

		@Override
		protected Notification createFromCursor(Cursor cursor) {
			return null;
		}

	}
	
}
