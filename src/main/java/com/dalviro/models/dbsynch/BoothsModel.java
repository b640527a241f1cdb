/*
 * Gson wrapper that holds one booth read from the "Booth" JSON key. The nested Booths maps that
 * booth onto the booths table, and BaseModel's persist inserts or updates it by id.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class BoothsModel {

	/**
	 * Gson fills this from the "Booth" key; the nested fields use their Java names as JSON keys.
	 */
	@SerializedName("Booth")
    public Booths booths;
    

    /**
     * Static nested, so it can be created without an enclosing BoothsModel.
     */
    public static class Booths extends BaseModel<Booths>{

    public static final String TableName= "booths";
    public static final String KEY_ID="id";
    public static final String key_exhibitor_id="exhibitor_id";
    public static final String key_show_id="show_id";
    public static final String key_boothnumber="boothnumber";
    public static final String key_boothtype="boothtype";
    public static final String key_dimensions="dimensions";
    public static final String key_hall="hall";
    public static final String key_hallid="hallid";
    public static final String key_pavilion="pavilion";
    public static final String key_squareft="squareft";
    public static final String key_created="created";
    public static final String key_modified="modified";

      
        public String id;
        public String exhibitor_id;
        public String show_id;
        public String boothnumber;
        public String boothtype;
        public String dimensions;
        public String hall;
        public String hallid;
        public String pavilion;
        public String squareft;
        public String created;
        public String modified;

		@Override
		protected String getTableName() {
			return TableName;
		}

		@Override
		public void write(ContentValues values) {
		    // The literals repeat the key_ constants' values; renaming a constant does not change
		    // the stored column.
		    values.put("id", id);
        	values.put("exhibitor_id", exhibitor_id);
        	values.put("show_id", show_id);
        	values.put("boothnumber", boothnumber);
        	values.put("boothtype", boothtype);
        	values.put("dimensions", dimensions);
        	values.put("hall", hall);
        	values.put("hallid", hallid);
        	values.put("pavilion", pavilion);
        	values.put("squareft", squareft);
        	values.put("created", created);
        	values.put("modified", modified);

		}

		@Override
		protected Booths createFromCursor(Cursor cursor) {
			return null;
		}

		/**
		 * The lookup and update key; a null id makes persist insert a new row every time.
		 */
		@Override
		public String getRecordUniqueId() {
			return id;
		}
    }
}
