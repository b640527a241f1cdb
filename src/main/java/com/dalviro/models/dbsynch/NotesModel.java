/*
 * Parses a notes sync response and lets each note write itself through NotesBaseModel. Data groups
 * Speaker, Exhibitor and Event notes, which share the same fields and write: each stores into the
 * Notes table keyed by noteid, so a note already present is updated and a new one inserted.
 * Attachment is a separate row type in Notes_Images keyed by imageid. A note's write does not
 * touch its attachments, so they need their own persist calls.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotesModel {

	@Expose
	public Data data;

	@Expose
	public long status;

	public class Data {

		@Expose
		@SerializedName("Speaker")
		public List<Speaker> speaker = new ArrayList<Speaker>();

		@Expose
		@SerializedName("Exhibitor")
		public List<Exhibitor> exhibitor = new ArrayList<Exhibitor>();

		@Expose
		@SerializedName("Event")
		public List<Event> event = new ArrayList<Event>();

		/**
		 * Parsed as untyped objects; nothing here writes them to the database.
		 */
		@Expose
		public List<Object> deleted = new ArrayList<Object>();
	}

	public class Exhibitor extends NotesBaseModel<Exhibitor>{
		@Expose
		@SerializedName("note_id")
		public long noteId;

		@Expose
		@SerializedName("foreign_key")
		public long foreignKey;

		@Expose
		public String type;

		@Expose
		@SerializedName("note_text")
		public String noteText;

		@Expose
		public List<Attachment> attachments = new ArrayList<Attachment>();

		@Override
		protected String getTableName() {
			return "Notes";
		}

		@Override
		public void write(ContentValues values) {
			values.put("typeid", foreignKey);
			values.put("type", type);
			values.put("notes", noteText);
			// Both flags are set to the text "false" on every write, so a server copy overwrites
			// any local offline-edit or deleted marking for that note.
			values.put("isofflineedited", "false");
			values.put("isnotedeleted", "false");
			values.put("noteid", noteId);
		}

		@Override
		public String getRecordUniqueId() {
			// Turns the numeric id into the text that findById and update put in their where
			// clause, e.g. 42 becomes "42" and then "noteid=42".
			return noteId+"";
		}

		@Override
		protected Exhibitor createFromCursor(Cursor cursor) {
			return null;
		}

		@Override
		protected String getUniqueKeyColumn() {
			return "noteid";
		}
	}

	/**
	 * Same columns, table and key as Exhibitor; only the JSON list it comes from differs.
	 */
	public class Speaker extends NotesBaseModel<Speaker>{
		@Expose
		@SerializedName("note_id")
		public long noteId;

		@Expose
		@SerializedName("foreign_key")
		public long foreignKey;

		@Expose
		public String type;

		@Expose
		@SerializedName("note_text")
		public String noteText;

		@Expose
		public List<Attachment> attachments = new ArrayList<Attachment>();

		@Override
		protected String getTableName() {
			return "Notes";
		}

		@Override
		public void write(ContentValues values) {
			values.put("typeid", foreignKey);
			values.put("type", type);
			values.put("notes", noteText);
			values.put("isofflineedited", "false");
			values.put("isnotedeleted", "false");
			values.put("noteid", noteId);
		}

		@Override
		public String getRecordUniqueId() {
			return noteId+"";
		}

		@Override
		protected Speaker createFromCursor(Cursor cursor) {
			return null;
		}

		@Override
		protected String getUniqueKeyColumn() {
			return "noteid";
		}
	}

	/**
	 * Also identical to Exhibitor apart from its JSON list.
	 */
	public class Event extends NotesBaseModel<Event>{
		@Expose
		@SerializedName("note_id")
		public long noteId;

		@Expose
		@SerializedName("foreign_key")
		public long foreignKey;

		@Expose
		public String type;

		@Expose
		@SerializedName("note_text")
		public String noteText;

		@Expose
		public List<Attachment> attachments = new ArrayList<Attachment>();

		@Override
		protected String getTableName() {
			return "Notes";
		}

		@Override
		public void write(ContentValues values) {
			values.put("typeid", foreignKey);
			values.put("type", type);
			values.put("notes", noteText);
			values.put("isofflineedited", "false");
			values.put("isnotedeleted", "false");
			values.put("noteid", noteId);
		}

		@Override
		public String getRecordUniqueId() {
			return noteId+"";
		}

		@Override
		protected Event createFromCursor(Cursor cursor) {
			return null;
		}

		@Override
		protected String getUniqueKeyColumn() {
			return "noteid";
		}
	}

	public class Attachment extends NotesBaseModel<Attachment>{
		@Expose
		public long id;

		@Expose
		@SerializedName("note_id")
		public long noteId;

		public long typeId;
		public String noteType;

		@Expose
		public String url;

		@Override
		protected String getTableName() {
			return "Notes_Images";
		}

		@Override
		public void write(ContentValues values) {
			values.put("typeid", typeId);
			values.put("type", noteType);
			values.put("noteid", noteId);
			// Every write stores isimagedeleted as "false" and notesimage as an empty string,
			// replacing earlier values on update.
			values.put("isimagedeleted", "false");
			values.put("notesimage", "");
			values.put("imageurl", url);
			values.put("imageid", id);
		}

		@Override
		public String getRecordUniqueId() {
			return id+"";
		}

		@Override
		protected Attachment createFromCursor(Cursor cursor) {
			return null;
		}

		@Override
		protected String getUniqueKeyColumn() {
			return "imageid";
		}
	}

}
