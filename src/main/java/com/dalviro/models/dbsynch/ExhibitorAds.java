/*
 * Carries one exhibitor synchronisation payload as Gson-filled lists of six row types, plus a
 * deleted_records block that holds lists of the same six types under the same JSON keys. Only the
 * categories_ads row type, CategoriesAds, is defined here. Gson reads it from JSON, write turns it
 * into ContentValues for the categories_ads table, and createFromCursor rebuilds it from a query
 * result by column position.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorAds {

    /**
     * No initialiser, so it stays null when the payload has no deleted_records key.
     */
    @SerializedName("deleted_records")
    public DeletedRecords deletedRecords;

    public class CategoriesAds extends BaseModel<CategoriesAds> {

        public static final String TABLE_NAME="categories_ads";

        public static final String KEY_ID="id";
        public static final String KEY_TYPE="type";
        public static final String KEY_CATEGORY_ID="category_id";
        public static final String KEY_AD_ID="ad_id";
        public static final String KEY_POSITION="position";
        public static final String KEY_SHOW_ID="show_id";
        public static final String KEY_START_DATE="start_date";
        public static final String KEY_END_DATE="end_date";
        public static final String KEY_CREATED="created";
        public static final String KEY_MODIFIED="modified";
        public static final String KEY_SYNC_FLAG="sync_flag";
        @Expose
        public String id;
        @Expose
        public String type;

        /**
         * Typed Object so Gson accepts a JSON string or number here; under Gson's default handling
         * a number such as 12 arrives as the Double 12.0.
         */
        @Expose
        @SerializedName("category_id")
        public Object categoryId;
        @Expose
        @SerializedName("ad_id")
        public String adId;
        @Expose
        public String position;
        @Expose
        @SerializedName("show_id")
        public String showId;
        @Expose
        @SerializedName("start_date")
        public String startDate;
        @Expose
        @SerializedName("end_date")
        public String endDate;
        @Expose
        public String created;
        @Expose
        public String modified;



        /**
         * Reads columns 0 to 6 into id through startDate and columns 8, 9 and 10 into endDate,
         * created and modified, so column 7 feeds no field and the table must keep this order.
         * categoryId comes back as a String whatever type it had when parsed. The new row is bound
         * to the receiver's enclosing ExhibitorAds.
         */
        @Override
        protected CategoriesAds createFromCursor(Cursor cursor) {
            CategoriesAds categoriesAds = new CategoriesAds();
            categoriesAds.id = cursor.getString(0);
            categoriesAds.type = cursor.getString(1);
            categoriesAds.categoryId = cursor.getString(2);
            categoriesAds.adId = cursor.getString(3);
            categoriesAds.position = cursor.getString(4);
            categoriesAds.showId = cursor.getString(5);
            categoriesAds.startDate = cursor.getString(6);
            categoriesAds.endDate = cursor.getString(8);
            categoriesAds.created = cursor.getString(9);
            categoriesAds.modified = cursor.getString(10);
            return categoriesAds;
        }

        @Override
        protected String getTableName() {
            return TABLE_NAME;
        }


        @Override
        public void write(ContentValues contentValues) {
            contentValues.put(KEY_ID,id);
            contentValues.put(KEY_TYPE,type);
            // The null check keeps a missing category as a null value, since null + "" would store
            // the text "null"; a Double 12.0 is stored as "12.0".
            contentValues.put(KEY_CATEGORY_ID,categoryId == null ? null : categoryId+"");
            contentValues.put(KEY_AD_ID,adId);
            contentValues.put(KEY_POSITION,position);
            contentValues.put(KEY_SHOW_ID,showId);
            contentValues.put(KEY_START_DATE,startDate);
            contentValues.put(KEY_END_DATE,endDate);
            contentValues.put(KEY_CREATED,created);
            contentValues.put(KEY_MODIFIED,modified);
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }

    /**
     * These lists start empty, so an ExhibitorAds made with new can be looped over without null
     * checks.
     */
    @Expose
    @SerializedName("categories_ads")
    public List<CategoriesAds> categoriesAds = new ArrayList<>();
    @Expose
    public List<AdModel.Ad> ads = new ArrayList<>();
    @Expose
    public List<CategoryExhibitorModel.CategoryExhibitor> categories_exhibitors = new ArrayList<>();
    @Expose
    public List<ExhibitorInformation> exhibitor_informations = new ArrayList<>();
    @Expose
    public List<CategoryModel.Category> categories = new ArrayList<>();
    @Expose
    public List<Attachment> attachments = new ArrayList<>();


    /**
     * Mirrors the top-level lists, one per row type and under the same JSON keys, for the
     * deleted_records block.
     */
    public class DeletedRecords {

        @Expose
        @SerializedName("categories_ads")
        public List<CategoriesAds> categoriesAds = new ArrayList<>();
        @Expose
        public List<AdModel.Ad> ads = new ArrayList<>();
        @Expose
        public List<CategoryModel.Category> categories = new ArrayList<>();
        @Expose
        public List<CategoryExhibitorModel.CategoryExhibitor> categories_exhibitors = new ArrayList<>();
        @Expose
        public List<ExhibitorInformation> exhibitor_informations = new ArrayList<>();
        @Expose
        public List<Attachment> attachments = new ArrayList<>();

    }

}
