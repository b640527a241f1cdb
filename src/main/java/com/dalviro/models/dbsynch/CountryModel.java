package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that Gson fills from the JSON key "Country".
 */
public class CountryModel {

    @SerializedName("Country")
    public Country country;

    /**
     * One row of the countries table; the fields carry the column names.
     */
    public static class Country extends BaseModel<Country> {

        public static final String TableName = "countries";

        public String id;
        public String name;

        @Override
        protected String getTableName() {
            return TableName;
        }

        @Override
        public void write(ContentValues values) {
            values.put("id", id);
            values.put("name", name);
        }

        @Override
        protected Country createFromCursor(Cursor cursor) {
            return null;
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
