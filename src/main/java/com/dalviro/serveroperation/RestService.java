/*
 * Declares the client side of the backend's HTTP API as a Retrofit 1 interface, whose
 * implementation Retrofit generates at runtime from the annotations. Most calls are asynchronous:
 * they return void and hand the parsed reply or the error to the last argument, while the three
 * methods that return Response block the calling thread until the reply arrives. A large group of
 * methods all post the same form to /mobile_sync_from_server and differ only in whether user_id is
 * sent and in the model type the reply is parsed into. The other methods cover the full database
 * download, login, profile and device registration, notes, ratings, favourites, map assets and
 * feed endpoints.
 */
package com.dalviro.serveroperation;

import com.dalviro.model.AdBannerModel;
import com.dalviro.model.EventDocx;
import com.dalviro.models.ShareModel;
import com.dalviro.models.core.BaseModel;
import com.dalviro.models.dbsynch.ActivityLogModel;
import com.dalviro.models.dbsynch.AdModel;
import com.dalviro.models.dbsynch.AttachmentModel;
import com.dalviro.models.dbsynch.BoothContactsModel;
import com.dalviro.models.dbsynch.BoothsModel;
import com.dalviro.models.dbsynch.CategoryExhibitorModel;
import com.dalviro.models.dbsynch.CategoryModel;
import com.dalviro.models.dbsynch.CountryModel;
import com.dalviro.models.dbsynch.DeletedModel;
import com.dalviro.models.dbsynch.DocumentModel;
import com.dalviro.models.dbsynch.EventModel;
import com.dalviro.models.dbsynch.ExhibitorInformationModel;
import com.dalviro.models.dbsynch.FavouriteModel;
import com.dalviro.models.dbsynch.LeaderBoardModel;
import com.dalviro.models.dbsynch.MapNotesModel;
import com.dalviro.models.dbsynch.MapNotesUserModel;
import com.dalviro.models.dbsynch.NotesModel;
import com.dalviro.models.dbsynch.NotificationModel;
import com.dalviro.models.dbsynch.NotificationUserModel;
import com.dalviro.models.dbsynch.RatingModel;
import com.dalviro.models.dbsynch.ShowFeaturesModel;
import com.dalviro.models.dbsynch.ShowModel;
import com.dalviro.models.dbsynch.SpeakerModel;
import com.dalviro.models.dbsynch.TrackModel;
import com.dalviro.models.dbsynch.UserModel;
import com.dalviro.models.dbsynch.UsersEventsRatingModel;
import com.dalviro.models.dbsynch.VenueMapModel;
import com.dalviro.models.dbsynch.VenueModel;
import com.dalviro.models.maps.VendorMapModel;
import com.dalviro.models.newsmedia.RssType;
import com.dalviro.models.notes.SavedNotesResponseModel;
import com.dalviro.models.notes.images.SaveNoteImageResponseModel;
import com.dalviro.models.notes.notes.AllNotesResponseModel;
import com.dalviro.models.notes.notes.SingleNoteResponseModel;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.EncodedPath;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Streaming;
import retrofit.mime.TypedInput;

/**
 * Paths in the annotations are relative to the endpoint the adapter is built with. Several methods
 * share one URL and are told apart only by argument list and reply type, so adding an overload
 * needs a parameter list that Java can still resolve.
 */
public interface RestService {
    @GET("/initdb/1/{userid}")
    @Streaming
    Response DownloadDB(@Path("userid") String userid);

    /**
     * The three values are sent as a form body, and the reply reaches the callback as a raw
     * Response, so the callback has to parse the body and check the status itself.
     */
    @FormUrlEncoded
    @POST("/login/1/")
    void Login(@Field("email") String email, @Field("password") String password,@Field("deviceToken") String deviceToken, Callback<Response> callBack);

    @FormUrlEncoded
    @POST("/save_device_token")
    void registeredDevice(@Field("deviceToken") String deviceToken,@Field("show_id") String show_id,@Field("platform") String platform,Callback<Response> callBack);

    /**
     * The TypedInput supplies both the bytes and their MIME type, so the caller decides the body
     * format; Retrofit sends it unchanged.
     */
    @POST("/save_device_token")
    void registeredDevice(@Body TypedInput params, Callback<Response> callBack);

    /**
     * Each parameter becomes one form field under the annotated key, not the parameter name:
     * badgeNo, for example, is sent as badge_number. Adding a profile attribute therefore means
     * adding a parameter here and updating every caller.
     */
    @FormUrlEncoded
    @POST("/edit_profile")
    void EditProfile(@Field("badge_number") String badgeNo,@Field("company") String company,@Field("email") String email,@Field("first_name") String first_name,@Field("id") String id,@Field("image_id") String image_id,@Field("image_name") String image_name, @Field("image_string") String image_string, @Field("last_name") String last_name,@Field("occupation") String occupation,@Field("phone_number") String phone_number,@Field("show_id") String show_id,Callback<Response> callBack);

    /**
     * This is the generic form of the sync request, with the reply left raw; the typed synch*
     * methods below send the same five fields but let the converter build model lists.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void syncData(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<Response> callBack);

    /**
     * The body is sent as given, and the reply is converted into a BaseModel before the callback
     * runs, so a reply the converter cannot map reaches the callback's failure path.
     */
    @POST("/device_install")
    void InstallDeviceService(@Body TypedInput params, Callback<BaseModel> callback);

    /**
     * The placeholder REPLACE_EVENT_ID is filled from id; an id of 57 requests
     * /get_event_document/1/57.
     */
    @GET("/get_event_document/1/{REPLACE_EVENT_ID}")
    void getEventDocumentPath(@Path("REPLACE_EVENT_ID") String id,Callback<EventDocx> callBack);

    /**
     * This shares its URL with GetAllNotesService, but here the user id is a String and the reply
     * is parsed as a NotesModel.
     */
    @FormUrlEncoded
    @POST("/get_all_notes")
    void getAllNotes(@Field("user_id") String userid,Callback<NotesModel> callBack);



    /**
     * since becomes a query parameter, so since "x" requests /events/?since=x.
     */
    @GET("/events/")
    void getEventDetails(@Query("since") String since, MyCallback<EventModel> cb);

    /**
     * The path is fixed and takes no arguments, so pointing this call at another show means
     * changing the annotation.
     */
    @GET("/getShowData/2402")
    void getShareHashtag(Callback<ShareModel> cb);

    /**
     * The form body carries only user_id (the Integer is sent as its decimal text), while since
     * goes into the query string of the same POST.
     */
    @FormUrlEncoded
    @POST("/get_all_notes")
    void GetAllNotesService(@Field("user_id") Integer user_id, @Query("since") String since, MyCallback<AllNotesResponseModel> cb);

    /**
     * user_id travels in the query string and the note content in the raw body, so the server
     * receives them through two different channels in one request.
     */
    @POST("/save_note")
    void SaveNoteService(@Query("user_id") Integer user_id, @Body TypedInput params, MyCallback<SavedNotesResponseModel> cb);

    /**
     * There is no id or query parameter; everything the server needs must be inside params.
     */
    @POST("/save_note_image")
    void SaveNoteImageService(@Body TypedInput params, MyCallback<SaveNoteImageResponseModel> cb);

    /**
     * The Integer is written as decimal text into the path, so note 12 is fetched from /notes/12.
     */
    @GET("/notes/{note_id}")
    void GetNoteService(@Path("note_id") Integer note_id, MyCallback<SingleNoteResponseModel> cb);

    /**
     * The reply must be in a format that the adapter's converter can turn into RssType; a feed it
     * cannot parse arrives as a failure in the callback.
     */
    @GET("/News/RSS/CES.aspx")
    void getPressRelease(Callback<RssType> cb);

    /**
     * The path is constant and the call takes no arguments besides the callback.
     */
    @GET("/get_sponsor_banner/SideMenuBottom")
    void getSponserBanner(Callback<AdBannerModel> cb);

    /**
     * since limits the request by the value the caller passes; the parsed VendorMapModel reaches
     * the callback.
     */
    @GET("/vendor_maps")
    void getMapAssetsUrl(@Query("since") String since, Callback<VendorMapModel> cb);

    @GET("/{id}")
    Response downloadMapAssets(@EncodedPath("id") String url);




    //DB Sync Related Web services


    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchDocumentTable(@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<DocumentModel>> callBack);

    /**
     * This is the document sync with user_id added to the form; the reply is a JSON list parsed
     * into DocumentModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchDocumentUserTable(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<DocumentModel>> callBack);

    /**
     * This sends the same five fields as syncData but under a different name; the raw Response
     * leaves parsing to the callback.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void mobileSynchTable(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<Response> callBack);

    /**
     * This is the raw-reply sync without user_id, so only model_name, action_name, show_id and
     * last_sync_date are posted.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void mobileSyncTable(@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<Response> callBack);


    /**
     * The reply is read as a list, so a reply whose top level is an object rather than an array
     * fails conversion and goes to the callback's failure path.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchShowFeaturesTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<ShowFeaturesModel>> callBack);

    /**
     * This is the same as synchShowFeaturesTable plus a user_id field.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchShowFeaturesUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<ShowFeaturesModel>> callBack);

    /**
     * Activity-log rows come back as ActivityLogModel items; this variant sends no user id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchActivityLogTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<ActivityLogModel>> callBack);

    /**
     * This is the user-scoped activity-log sync, with the same fields as above plus user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchActivityLogUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<ActivityLogModel>> callBack);

    /**
     * Despite its generic name, this call parses the reply into EventModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<EventModel>> callBack);

    /**
     * The user-scoped counterpart of synchTable still parses EventModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<EventModel>> callBack);

    /**
     * The double U marks the user-scoped variant of synchUTable; both parse UserModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchUUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<UserModel>> callBack);

    /**
     * The same form without user_id, parsed into UserModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchUTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<UserModel>> callBack);

    /**
     * The user-scoped ad sync parses AdModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchAdUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<AdModel>> callBack);

    /**
     * The ad sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchAdTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<AdModel>> callBack);

    /**
     * The booth sync sends user_id and parses BoothsModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchBoothUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<BoothsModel>> callBack);

    /**
     * The booth sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchBoothTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<BoothsModel>> callBack);


    /**
     * The category sync with user_id parses CategoryModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchCategoryUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<CategoryModel>> callBack);

    /**
     * The category sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchCategoryTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<CategoryModel>> callBack);


    /**
     * Exhibitor rows are parsed as ExhibitorInformationModel; this variant sends user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchExhibitorUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<ExhibitorInformationModel>> callBack);

    /**
     * The exhibitor sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchExhibitorTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<ExhibitorInformationModel>> callBack);

    /**
     * The track sync with user_id parses TrackModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchTrackUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<TrackModel>> callBack);

    /**
     * The track sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchTrackTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<TrackModel>> callBack);


    /**
     * Attachment rows are parsed as AttachmentModel; this variant sends user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchAttachmentUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<AttachmentModel>> callBack);

    /**
     * The attachment sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchAttachmentTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<AttachmentModel>> callBack);


    /**
     * The booth-contacts sync with user_id parses BoothContactsModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchBoothContactsUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<BoothContactsModel>> callBack);

    /**
     * The booth-contacts sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchBoothContactsTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<BoothContactsModel>> callBack);


    /**
     * The country sync with user_id parses CountryModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchCountryUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<CountryModel>> callBack);

    /**
     * The country sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchCountryTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<CountryModel>> callBack);


    /**
     * This returns DeletedModel rows for the given model_name and last_sync_date; this variant
     * also sends user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchDeletedUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<DeletedModel>> callBack);

    /**
     * The deleted-rows sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchDeletedTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<DeletedModel>> callBack);


    /**
     * The category-to-exhibitor link sync with user_id parses CategoryExhibitorModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchCategoryExhibitorUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<CategoryExhibitorModel>> callBack);

    /**
     * The link sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchCategoryExhibitorTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<CategoryExhibitorModel>> callBack);


    /**
     * The venue sync with user_id parses VenueModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchVenueUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<VenueModel>> cb);

    /**
     * The venue sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchVenueTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<VenueModel>> cb);

    /**
     * The venue-map sync with user_id parses VenueMapModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchVenueMapUserTable(@Field("user_id") String user_id, @Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<VenueMapModel>> cb);

    /**
     * The venue-map sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchVenueMapTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<VenueMapModel>> cb);





    //Users Related Web Service
    @POST("/save_achievements/{show_id}")
    void saveAchievements(@Path("show_id") String show_id, @Body TypedInput params, Callback<ActivityLogModel.Data> cb);


    //UserEventsRating
    @POST("/save_notification_for_user")
    void userEventRatingInsertTableoperation(@Body TypedInput params,  MyCallback<UsersEventsRatingModel> cb);

    //Notification
    @POST("/save_notification_for_user")
    void notificationInsertTableoperation(@Body TypedInput params,  MyCallback<NotificationUserModel.Data> cb);


    //Favourite Related
    @FormUrlEncoded
    @POST("/android-favorites")
    void favouriteDeleteTableoperation(@Field("deleted") String deleted,@Field("foreign_key") String foreign_key,@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("show_id") String show_id,@Field("favorite_status") String favorite_status, Callback<FavouriteModel> cb);

    /**
     * This posts the same URL and form fields as the delete variant above it, but parses the reply
     * as a list rather than a single FavouriteModel, so the caller must pick the method that
     * matches the shape the server returns. Every value, including flags such as deleted, is sent
     * as a String.
     */
    @FormUrlEncoded
    @POST("/android-favorites")
    void favouriteInsertTableoperation(@Field("deleted") String deleted,@Field("foreign_key") String foreign_key,@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("show_id") String show_id,@Field("favorite_status") String favorite_status, Callback<List<FavouriteModel>> cb);

    //Exhibitor Ad

    @GET("/exhibitorads")
    void synchExhibitorAds(@Query("since") String since, Callback<Response> cb);

    /**
     * since goes into the query string, and the reply stays raw for the callback to parse.
     */
    @GET("/explore/1/")
    void synchExplore(@Query("since") String since, Callback<Response> cb);

    /**
     * This works like synchExplore: a GET with since in the query and a raw Response for the
     * callback.
     */
    @GET("/notifications")
    void synchNotifications(@Query("since") String since, Callback<Response> cb);

    /**
     * Unlike the other user-scoped syncs, this is a GET with the user id in the path rather than a
     * form post, so user 8 is requested as /get_favorites/1/8.
     */
    @GET("/get_favorites/1/{userid}")
    void synchFavouriteUserTable(@Path("userid") String user_id, Callback<List<FavouriteModel>> cb);

    /**
     * The favourite sync form without user_id parses FavouriteModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchFavouriteTable(@Field("model_name") String model_name, @Field("action_name") String action_name, @Field("show_id") String show_id, @Field("last_sync_date") String last_sync_date, Callback<List<FavouriteModel>> callBack);

    /**
     * This shares its name with the overload at 342; passing user_id selects this one, which
     * parses MapNotesModel items rather than MapNotesUserModel.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchMapNotesUserTable(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<MapNotesModel>> callBack);

    /**
     * The map-notes sync without user_id parses MapNotesModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchMapNotesTable(@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<MapNotesModel>> callBack);


    /**
     * This is the user-scoped form that parses MapNotesUserModel items; the four-argument overload
     * of synchMapNotesUserTable parses the same type without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchMapNotesUserUserTable(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<MapNotesUserModel>> callBack);

    /**
     * With four string fields, this overload is chosen over the one at 329 and parses
     * MapNotesUserModel.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchMapNotesUserTable(@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<MapNotesUserModel>> callBack);

    /**
     * This sends user_id and parses NotificationUserModel items, the user-scoped counterpart of
     * the four-field overload below.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchNotificationUserUserTable(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<NotificationUserModel>> callBack);

    /**
     * The name is overloaded: four fields select this version, which parses NotificationUserModel,
     * while five fields select the next one, which parses NotificationModel.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchNotificationUserTable(@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<NotificationUserModel>> callBack);

    /**
     * Adding user_id switches the element type; synchNotificationUserTable(uid, m, a, s, d, cb)
     * expects a List of NotificationModel, not NotificationUserModel.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchNotificationUserTable(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<NotificationModel>> callBack);

    /**
     * The notification sync without user_id parses NotificationModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchNotificationTable(@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<NotificationModel>> callBack);

    /**
     * The user-event-rating sync without user_id parses UsersEventsRatingModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchUserEventsRatingTable(@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<UsersEventsRatingModel>> callBack);

    /**
     * The same sync with user_id added.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchUserEventsRatingUserTable(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<UsersEventsRatingModel>> callBack);

    /**
     * The rating sync without user_id parses RatingModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchRatingTable(@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<RatingModel>> callBack);

    /**
     * The rating sync with user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchRatingUserTable(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<RatingModel>> callBack);


    /**
     * The speaker sync with user_id parses SpeakerModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchSpeakerUserTable(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<SpeakerModel>> callBack);

    /**
     * The speaker sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchSpeakerTable(@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<SpeakerModel>> callBack);



    /**
     * The rating data travels entirely in the raw body, and the raw Response is left for the
     * callback to parse.
     */
    @POST("/add_ratings")
    void AddRatting(@Body TypedInput params, Callback<Response> cb);

    @POST("/get_ratings/{showid}/{userid}")
    void GetRatting(@Path("showid") String showid, @Path("userid") String userid, Callback<Response> cb);


    /**
     * The show sync with user_id parses ShowModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchShowUserTable(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<ShowModel>> callBack);
    /**
     * The show sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchShowTable(@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<ShowModel>> callBack);


    /**
     * The leaderboard sync with user_id parses LeaderBoardModel items.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchLeaderBoardUserTable(@Field("user_id") String user_id,@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<LeaderBoardModel>> callBack);
    /**
     * The leaderboard sync without user_id.
     */
    @FormUrlEncoded
    @POST("/mobile_sync_from_server")
    void synchLeaderBoardTable(@Field("model_name") String model_name,@Field("action_name") String action_name,@Field("show_id") String show_id,@Field("last_sync_date") String last_sync_date,Callback<List<LeaderBoardModel>> callBack);

    /**
     * feed becomes the query parameter, so feed "x" requests /blog?feed=x, and the reply stays
     * raw.
     */
    @GET("/blog")
    void getCESBlog(@Query("feed") String feed, Callback<Response> cb);

    /**
     * The query key here is showid without an underscore, unlike the show_id form field used by
     * the sync posts.
     */
    @GET("/show_social_feed")
    void showSocialFeed(@Query("showid") String show_id,Callback<Response> cb);
    /**
     * The exhibitor id is sent as the query parameter exhibitorid, and the raw Response goes to
     * the callback.
     */
    @GET("/exhibitor_social_feed")
    void exhibitorSocialFeed(@Query("exhibitorid") String exhibitorid,Callback<Response> cb);
}
