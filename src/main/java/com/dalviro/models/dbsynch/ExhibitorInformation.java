/*
 * Maps one exhibitor-information row between its JSON form and the exhibitor_informations table.
 * Gson fills the public fields through @SerializedName keys, write copies them into a caller's
 * ContentValues under the column-name constants, and getRecordUniqueId returns the id that write
 * stores in the id column. Each constant equals the JSON key of its field, so a value carries one
 * name in the payload and in the table. Every value except the highlight flag is a String.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExhibitorInformation extends BaseModel<ExhibitorInformation> {



    /**
     * Returned by getTableName; public so queries elsewhere can name the same table.
     */
    public static final String TABLE_NAME= "exhibitor_informations";

    /**
     * Public column names that can be reused in selections and projections, spelled the same as
     * the JSON keys of the matching fields, for example keystreet1 and street_1.
     */
    public static final String keyid= "id";
    public static final String keycheckins= "checkins";
    public static final String keyfavorites= "favorites";
    public static final String keyshared= "shared";
    public static final String keyvisits= "visits";
    public static final String keytotalDuration= "total_duration";
    public static final String keyexhibitorId= "exhibitor_id";
    public static final String keysponsorshipId= "sponsorship_id";
    /**
     * Column for isCellHighlighted, the only boolean field.
     */
    public static final String KeyCellHighlighted= "is_cell_highlighted";
    public static final String keycountryId= "country_id";
    public static final String keystreet1= "street_1";
    public static final String keystreet2= "street_2";
    public static final String keyname= "name";
    public static final String keyabout= "about";
    public static final String keycity= "city";
    public static final String keyprovince= "province";
    public static final String keypostCode= "post_code";
    public static final String keywebsite= "website";
    public static final String keybusinessEmail= "business_email";
    public static final String keybusinessPhone= "business_phone";
    public static final String keyfacebookUrl= "facebook_url";
    public static final String keytwitterUrl= "twitter_url";
    public static final String keyyoutubeUrl= "youtube_url";
    public static final String keyinstagramUrl= "instagram_url";
    public static final String keygooglePlusUrl= "google_plus_url";
    public static final String keyexhibitorIndexName= "exhibitor_index_name";
    public static final String keyapiExhibitorId= "api_exhibitor_id";
    public static final String keycreated= "created";
    public static final String keymodified= "modified";
    public static final String keysocialMediaData= "social_media_data";
    /**
     * Public and mutable, like every field here, so callers set values directly instead of through
     * accessors.
     */
    @Expose
    public String id;
    @Expose
    public String checkins;
    @Expose
    public String favorites;
    @Expose
    public String shared;
    @Expose
    public String visits;
    @Expose
    @SerializedName("total_duration")
    public String totalDuration;
    @Expose
    @SerializedName("exhibitor_id")
    public String exhibitorId;
    @Expose
    @SerializedName("sponsorship_id")
    public String sponsorshipId;
    /**
     * Primitive, so it reads as false when the JSON omits is_cell_highlighted, and write never
     * stores it as null.
     */
    @Expose
    @SerializedName("is_cell_highlighted")
    public boolean isCellHighlighted;
    @Expose
    @SerializedName("country_id")
    public String countryId;
    @Expose
    @SerializedName("street_1")
    public String street1;
    @Expose
    @SerializedName("street_2")
    public String street2;
    @Expose
    public String name;
    @Expose
    public String about;
    @Expose
    public String city;
    @Expose
    public String province;
    @Expose
    @SerializedName("post_code")
    public String postCode;
    @Expose
    public String website;
    @Expose
    @SerializedName("business_email")
    public String businessEmail;
    @Expose
    @SerializedName("business_phone")
    public String businessPhone;
    @Expose
    @SerializedName("facebook_url")
    public String facebookUrl;
    @Expose
    @SerializedName("twitter_url")
    public String twitterUrl;
    @Expose
    @SerializedName("youtube_url")
    public String youtubeUrl;
    @Expose
    @SerializedName("instagram_url")
    public String instagramUrl;
    @Expose
    @SerializedName("google_plus_url")
    public String googlePlusUrl;
    @Expose
    @SerializedName("exhibitor_index_name")
    public String exhibitorIndexName;
    @Expose
    @SerializedName("api_exhibitor_id")
    public String apiExhibitorId;
    @Expose
    public String created;
    @Expose
    public String modified;
    @SerializedName("social_media_data")
    public String socialMediaData;

    @Override
    protected ExhibitorInformation createFromCursor(Cursor cursor) {
        new ExhibitorInformation();
        return null;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Puts every field under its column name, replacing any value already held under that key;
     * null Strings become null values rather than being left out. For example, an instance with
     * only id "3" set yields id "3", is_cell_highlighted false and null in every other column.
     */
    @Override
    public void write(ContentValues contentValues) {
        contentValues.put(keyid,id);
        contentValues.put(keycheckins,checkins);
        contentValues.put(keyfavorites,favorites);
        contentValues.put(keyshared,shared);
        contentValues.put(keyvisits,visits);
        contentValues.put(keytotalDuration,totalDuration);
        contentValues.put(keyexhibitorId,exhibitorId);
        contentValues.put(keysponsorshipId,sponsorshipId);
        // The primitive flag is boxed to Boolean for the put(String, Boolean) overload.
        contentValues.put(KeyCellHighlighted,isCellHighlighted);
        contentValues.put(keycountryId,countryId);
        contentValues.put(keystreet1,street1);
        contentValues.put(keystreet2,street2);
        contentValues.put(keyname,name);
        contentValues.put(keyabout,about);
        contentValues.put(keycity,city);
        contentValues.put(keyprovince,province);
        contentValues.put(keypostCode,postCode);
        contentValues.put(keywebsite,website);
        contentValues.put(keybusinessEmail,businessEmail);
        contentValues.put(keybusinessPhone,businessPhone);
        contentValues.put(keyfacebookUrl,facebookUrl);
        contentValues.put(keytwitterUrl,twitterUrl);
        contentValues.put(keyyoutubeUrl,youtubeUrl);
        contentValues.put(keyinstagramUrl,instagramUrl);
        contentValues.put(keygooglePlusUrl,googlePlusUrl);
        contentValues.put(keyexhibitorIndexName,exhibitorIndexName);
        contentValues.put(keyexhibitorId,exhibitorId);
        contentValues.put(keyapiExhibitorId,apiExhibitorId);
        contentValues.put(keycreated,created);
        contentValues.put(keymodified,modified);
        contentValues.put(keysocialMediaData,socialMediaData);
    }

    /**
     * Returns the value write stores under id; null until Gson or a caller sets id.
     */
    @Override
    public String getRecordUniqueId() {
        return id;
    }
}
