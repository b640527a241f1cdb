/*
 * Holds one link between a map note and an exhibitor, as parsed from JSON, and writes it as a row
 * of the mapnotes_users table. The outer class only wraps the object found under the
 * "MapnotesUser" key. The inner MapNotesUser carries the fields, and its write puts each one into
 * ContentValues under a column name equal to its JSON name. Its id is both a column and the
 * record's unique id.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MapNotesUserModel {

	@SerializedName("MapnotesUser")
	public MapNotesUser mapNotesUser;

	/**
	 * Declared as a non-static inner class, so creating one with new from outside needs an
	 * enclosing MapNotesUserModel instance.
	 */
	public class MapNotesUser extends BaseModel<MapNotesUser>{
		
		public final static String TABLE_NAME="mapnotes_users";

		@Expose
		private String id;
		@Expose
		@SerializedName("exhibitor_id")
		private String exhibitorId;
		@Expose
		@SerializedName("mapnote_id")
		private String mapnoteId;
		@Expose
		private String created;
		@Expose
		private String modified;
		
		
		/**
		 * Column names used by write; each matches the field's JSON name, so a row and the server
		 * payload use the same keys.
		 */
		private static final String keyid = "id";
		private static final String keyexhibitorId = "exhibitor_id";
		private static final String keyMapNoteId = "mapnote_id";
		private static final String keycreated = "created";
		private static final String keymodified = "modified";
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getExhibitorId() {
			return exhibitorId;
		}

		public void setExhibitorId(String exhibitorId) {
			this.exhibitorId = exhibitorId;
		}

		public String getMapnoteId() {
			return mapnoteId;
		}

		public void setMapnoteId(String mapnoteId) {
			this.mapnoteId = mapnoteId;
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
		protected String getTableName() 
		{
			return TABLE_NAME;
		}

		@Override
		public void write(ContentValues values) 
		{
			values.put(keyid, id);
			values.put(keyexhibitorId, exhibitorId);
			values.put(keyMapNoteId, mapnoteId);
			values.put(keycreated, created);
			values.put(keymodified, modified);
		}
		
		@Override
		public String getRecordUniqueId() 
		{
			return id;
		}


		@Override
		protected MapNotesUser createFromCursor(Cursor cursor) {
			return null;
		}

	}
	
	
}
