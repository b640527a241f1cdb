/*
 * Gson wrapper that holds one booth contact read from the "BoothContact" JSON key. The nested
 * BoothContacts maps that contact onto the booth_contacts table, and BaseModel's persist inserts
 * or updates it by id.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class BoothContactsModel {
	
	/**
	 * Gson fills this from the "BoothContact" key; the nested fields have no annotations, so their
	 * JSON keys are their Java names.
	 */
	@SerializedName("BoothContact")
    public BoothContacts booth_contacts;
	

	/**
	 * Static nested, so it can be created without an enclosing BoothContactsModel.
	 */
	public static class BoothContacts extends BaseModel<BoothContacts> {
		
		public static final String TableName = "booth_contacts";

	    /**
	     * Column-name constants; write uses string literals with the same values, so changing a
	     * constant does not change what write stores.
	     */
	    public static final String keyid="id";
	    public static final String keyexhibitor_id="exhibitor_id";
	    public static final String keyshow_id="show_id";
	    public static final String keyfname="fname";
	    public static final String keyfullname="fullname";
	    public static final String keylname="lname";
	    public static final String keytitle="title";
	    public static final String keyaddress1="address1";
	    public static final String keyaddress2="address2";
	    public static final String keyaddress3="address3";
	    public static final String keycity="city";
	    public static final String keystate="state";
	    public static final String keycountry_id="country_id";
	    public static final String keyphone="phone";
	    public static final String keyphone2="phone2";
	    public static final String keyfax="fax";
	    public static final String keyemail="email";
	    public static final String keyzip="zip";
	    public static final String keyis_api_import="is_api_import";
	    public static final String keycreated="created";
	    public static final String keymodified="modified";



	    /**
	     * Every value, ids and flags included, is held and written as a String.
	     */
	    public String id;
	    public String exhibitor_id;
	    public String show_id;
	    public String fname;
	    public String fullname;
	    public String lname;
	    public String title;
	    public String address1;
	    public String address2;
	    public String address3;
	    public String city;
	    public String state;
	    public String country_id;
	    public String phone;
	    public String phone2;
	    public String fax;
	    public String email;
	    public String zip;
	    public String is_api_import;
	    public String created;
	    public String modified;
		
		@Override
		protected String getTableName() {
			return TableName;
		}

		@Override
		public void write(ContentValues values) {
			// id is written too, so an update rewrites the id column with the value it already
			// filters on.
			values.put("id", id);
        	values.put("is_api_import", is_api_import);
        	values.put("exhibitor_id", exhibitor_id);
        	values.put("show_id", show_id);
        	values.put("address1", address1);
        	values.put("address2", address2);
        	values.put("address3", address3);
        	values.put("city", city);
        	values.put("country_id", country_id);
        	values.put("email", email);
        	values.put("fax", fax);
        	values.put("fname", fname);
        	values.put("fullname", fullname);
        	values.put("lname", lname);
        	values.put("phone", phone);
        	values.put("phone2", phone2);
        	values.put("state", state);
        	values.put("title", title);
        	values.put("zip", zip);
        	values.put("created", created);
        	values.put("modified", modified);
		}

		@Override
		protected BoothContacts createFromCursor(Cursor cursor) {
			return null;
		}

		/**
		 * Used by findById for the lookup and by persist for the update filter; a null id never
		 * matches, so such a contact is always inserted.
		 */
		@Override
		public String getRecordUniqueId() {
			return id;
		}
		
	}

}
