/*
 * Gson wrapper that holds one category-to-exhibitor link read from the "CategoriesExhibitor" JSON
 * key. The inner CategoryExhibitor maps that link onto categories_exhibitors. It reuses its column
 * constants as JSON names, so each JSON key equals the column it is stored in. BaseModel's persist
 * then inserts or updates the link by id.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryExhibitorModel {

    /**
     * Gson fills this from the "CategoriesExhibitor" key.
     */
    @SerializedName("CategoriesExhibitor")
    public CategoryExhibitor categoryExhibitor;
    

    /**
     * An inner, non-static class, so creating one with new needs an enclosing
     * CategoryExhibitorModel instance; its String constants are allowed because they are
     * compile-time constants.
     */
    public class CategoryExhibitor extends BaseModel<CategoryExhibitor> {
        /**
         * Table that getTableName returns, so findById, persist, fetch and remove all act on
         * categories_exhibitors.
         */
        public static final String TABLE_NAME = "categories_exhibitors";
        public static final String keyid="id";
        public static final String keycategoryId="category_id";
        public static final String keyexhibitorId="exhibitor_id";
        public static final String keyposition="position";
        public static final String keyshowId="show_id";
        public static final String keyIsFeatured="is_featured";
        public static final String keycreated="created";
        public static final String keymodified="modified";

        @Expose
        public String id;
        /**
         * The constant as the serialized name ties the JSON key and the column: "category_id" is
         * read into categoryId and written back under "category_id".
         */
        @Expose
        @SerializedName(keycategoryId)
        public String categoryId;
        @Expose
        @SerializedName(keyexhibitorId)
        public String exhibitorId;
        @Expose
        public String position;
        @Expose
        @SerializedName(keyshowId)
        public String showId;
        /**
         * A primitive boolean, so it stays false when the JSON lacks "is_featured".
         */
        @SerializedName(keyIsFeatured)
        @Expose
        public boolean isFeatured;
        @Expose
        public String created;
        @Expose
        public String modified;

        /**
         *
         * @return
         *     The id
         */
        public String getId() {
            return id;
        }

        /**
         *
         * @param id
         *     The id
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         *
         * @return
         *     The categoryId
         */
        public String getCategoryId() {
            return categoryId;
        }

        /**
         *
         * @param categoryId
         *     The category_id
         */
        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        /**
         *
         * @return
         *     The exhibitorId
         */
        public String getExhibitorId() {
            return exhibitorId;
        }

        /**
         *
         * @param exhibitorId
         *     The exhibitor_id
         */
        public void setExhibitorId(String exhibitorId) {
            this.exhibitorId = exhibitorId;
        }

        /**
         *
         * @return
         *     The position
         */
        public String getPosition() {
            return position;
        }

        /**
         *
         * @param position
         *     The position
         */
        public void setPosition(String position) {
            this.position = position;
        }

        /**
         *
         * @return
         *     The showId
         */
        public String getShowId() {
            return showId;
        }

        /**
         *
         * @param showId
         *     The show_id
         */
        public void setShowId(String showId) {
            this.showId = showId;
        }

        /**
         *
         * @return
         *     The isFeatured
         */
        public boolean isIsFeatured() {
            // Plain getter; the doubled "Is" comes from prefixing the field name isFeatured.
            return isFeatured;
        }

        /**
         *
         * @param isFeatured
         *     The is_featured
         */
        public void setIsFeatured(boolean isFeatured) {
            this.isFeatured = isFeatured;
        }

        /**
         *
         * @return
         *     The created
         */
        public String getCreated() {
            return created;
        }

        /**
         *
         * @param created
         *     The created
         */
        public void setCreated(String created) {
            this.created = created;
        }

        /**
         *
         * @return
         *     The modified
         */
        public String getModified() {
            return modified;
        }

        /**
         *
         * @param modified
         *     The modified
         */
        public void setModified(String modified) {
            this.modified = modified;
        }

        @Override
        protected String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public void write(ContentValues values) {
            // Every column is keyed by its constant, so each JSON name and column name stay the
            // same string.
            values.put(keyid, id);
            values.put(keycategoryId, categoryId);
            values.put(keyexhibitorId, exhibitorId);
            values.put(keyposition, position);
            values.put(keyshowId, showId);
            // Put as a Boolean, which SQLite receives as 1 or 0.
            values.put(keyIsFeatured, isFeatured);
            values.put(keycreated, created);
            values.put(keymodified, modified);
        }

        @Override
        public String getRecordUniqueId() {
            // Used by findById for the lookup and by persist for the update filter; a null id
            // leads to an insert.
            return id;
        }

        @Override
        protected CategoryExhibitor createFromCursor(Cursor cursor) {
            return null;
        }
    }

}
