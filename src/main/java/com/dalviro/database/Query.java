/*
 * Holds the SQLite statement text for a database of events, schedules, speakers, exhibitors, ads,
 * favorites, notes, notifications, documents, venue maps, sync bookkeeping and leaderboards. Most
 * members are string constants that the data layer runs as they stand or after substitution. Many
 * contain brace tokens such as {QUERY}, {REPLACE_ID} or {REPLACE_USER_ID} that the caller must
 * replace. Others end in '=', '= ' or an open quote, so the caller appends a value and, where
 * needed, the closing quote. The methods near the end build SQL from arguments, passing each
 * argument through escapeQuotes, and a few public non-final statics act as state shared across the
 * process.
 */
package com.dalviro.database;

/**
 * Every member is static except getUserProfile, which is an instance method, so only that call
 * needs a Query object.
 */
public class Query {
    /*Constant For Values*/
    public static final String TYPE_RATING = "Rating";
    /**
     * These action names match the literals that the activities_logs counters near the end filter
     * on ('Follow', 'Note', 'Rating', 'Share'). A counter only sees rows whose action column
     * equals its literal exactly, so the two sides must change together.
     */
    public static final String TYPE_NOTE = "Note";
    public static final String TYPE_FOLLOW = "Follow";
    public static final String TYPE_SHARE = "Share";

    /**
     * DOCUMENT and EVENT are concatenated into my_fav_document_list and EVENT_DETAIL when the
     * class is initialised. Other queries spell these model names as plain literals, so changing a
     * constant here alters only the statements that concatenate it.
     */
    public static final String DOCUMENT = "Document";
    public static final String SHOW = "Show";
    public static final String EVENT = "Event";
    public static final String EXHIBITOR = "Exhibitor";
    public static final String SPEAKER = "Speaker";

    /*Start Time Index Placeholders*/
    public static final String START_TIME_INDEX_PATTERN = "{QUERY}";
    public static final String START_TIME_INDEX_ID_VALUE = "{%@}";

    /**
     * Not final, so any code can reassign it. The three tokens sit outside quotes, so each
     * substituted id must be a bare numeric literal. The statement removes the rating rows that
     * match one user, event and show together.
     */
    public static String DELETE_EVENT_RATING = "Delete from users_events_ratings where user_id = {REPLACE_USER_ID} AND event_id = {REPLACE_EVENT_ID} AND show_id = {REPLACE_SHOW_ID}";

    /*Analytics values*/
    public static String SCREEN_VISIT = "Screen Visit";
    /**
     * Like SCREEN_VISIT above, these are plain mutable statics rather than constants; a value
     * reassigned anywhere is seen by every later reader in the process.
     */
    public static String APP_VISIT = "App Visit";
    public static String OPERATION_ON = "open";
    public static String OPERATION_OFF = "close";


    /**
     * Top-level exhibitor categories are taken here as rows whose parent_id is exactly the empty
     * string. A NULL or '0' parent_id is not matched, whereas get_exhibitor_cat also accepts
     * those.
     */
    public static String categories_listing="SELECT name,id from categories where type='Exhibitor' AND parent_id='' ORDER BY name";
    /**
     * Model names as stored in the model_name column of favorites and the model column of
     * attachments. MODEL_AD is concatenated into get_advertisement_banner, so editing it changes
     * that query's attachment filter.
     */
    public static final String MODEL_EVENT = "Event";
    public static final String MODEL_EXHIBITOR = "Exhibitor";
    public static final String MODEL_AD = "Ad";
    public static final String MODEL_POST = "Post";
    public static final String MODEL_NOTIFICATION = "Notification";
    public static final String MODEL_SPEAKER = "Speaker";
    public static final String VALUE_NOTIFICATION = "temp_notification";
    public static final String MODEL_EXPLORE = "Explore";
    public static final String VALUE_EXPLORE = "temp_explore";
    public static final String VALUE_EXHIBITOR_ADS = "temp_exhibitor_ads";
    /**
     * These two tokens are lowercase, unlike the other tokens, so a case-sensitive replacement
     * must use this exact text.
     */
    public static final String REPLACE_LIMIT = "{replace_limit}";
    public static final String REPLACE_OFFSET = "{replace_offset}";


    /*Prefixes for building statements on a table:
    * INSERT_STATEMENT + table name, UPDATE_STATEMENT + table name. */

    public static final String INSERT_STATEMENT = "INSERT INTO ";
    /**
     * Each prefix ends with a space, so the caller appends a table name and then the rest of the
     * clause; for example UPDATE_STATEMENT + TABLE_MASTER_SETTING gives "UPDATE master_setting".
     */
    public static final String UPDATE_STATEMENT = "UPDATE ";

    /**
     * master_setting keeps one last_sync value per table_name. The queries below also spell this
     * table name literally, so renaming the table means updating both this constant and those
     * literals.
     */
    public static final String TABLE_MASTER_SETTING = "master_setting";

    /**
     * The constant names are spelled NOITIFICATION but their values are the real table names that
     * the notification queries use; code should go by the values.
     */
    public static final String TABLE_NOITIFICATIONS = "notifications";
    public static final String TABLE_NOITIFICATION_USER = "notifications_users";
    public static final String TABLE_SOCIAL_MEDIA_DATA = "social_media_datas";

    /**
     * COLUMN_TABLE_NAME and COLUMN_LAST_SYNC name the two columns that GET_MASTER_SETTING_TUPLE
     * returns and that GET_MASTER_TABLE_LAST_TIME filters and reads.
     */
    public static final String COLUMN_TABLE_NAME = "table_name";
    public static final String COLUMN_LAST_SYNC = "last_sync";
    public static final String COLUMN_NOITIFICATIONS_ID = "notification_id";
    public static final String COLUMN_USER_ID = "user_id";

    public static final String COLUMN_SHOW_ID = "show_id";

    /**
     * foreign_id and model are the two columns SOCAIL_MEDIA_QUERY and EXHIBITOR_SOCAIL_MEDIA_QUERY
     * filter on to choose between show-level and exhibitor-level posts.
     */
    public static final String COLUMN_SOCIAL_MEDIA_FOREIGN_ID = "foreign_id";
    public static final String COLUMN_SOCIAL_MEDIA_MODEL = "model";

    /**
     * A WHERE fragment with no leading space, so the caller must supply surrounding whitespace
     * when splicing it in. {QUERY} is unquoted here, so the substituted category id must be
     * numeric or already quoted.
     */
    public static final String QUERY_START_TIME_INDEX = "where category_id={QUERY}";


    /**
     * Each REPLACE_ value is the literal brace text searched for in the SQL below. REPLACE_FAV_KEY
     * fills an IN list in the speaker queries but a quoted scalar in MOBILE_ANAYLTICS_LAST_RECORD,
     * so what is substituted depends on the query.
     */
    public static final String REPLACE_FAV_KEY = "{REPLACE_FAV_KEY}";
    public static final String REPLACE_ID_PATTERN = "{REPLACE_ID}";
    public static final String REPLACE_USER_ID = "{REPLACE_USER_ID}";
    public static final String REPLACE_EVENT_ID = "{REPLACE_EVENT_ID}";
    /**
     * {REPLACE_PATTERN} stands inside IN ( ) in SELECT_DATE_FILTER_CATEGORY but inside quotes in
     * GET_MASTER_TABLE_LAST_TIME, so the value must be a comma-separated id list in the first and
     * a bare table name in the second.
     */
    public static final String REPLACE_PATTERN = "{REPLACE_PATTERN}";
    public static final String REPLACE_SHOW_ID = "{REPLACE_SHOW_ID}";
    public static final String REPLACE_FOREIGN_ID = "{REPLACE_FOREIGN_ID}";
    public static final String REPLACE_SCREEN_PATTERN = "{REPLACE_SCREEN_PATTERN}";
    public static final String REPLACE_TYPE_PATTERN = "{REPLACE_TYPE_PATTERN}";
    public static final String REPLACE_OPERATION_PATTERN = "{REPLACE_OPERATION_PATTERN}";
    public static final String REPLACE_CATEGORY_ID = "{REPLACE_CATEGORY_ID}";
    public static final String REPLACE_MODEL_ID = "{REPLACE_MODEL_ID}";
    public static final String REPLACE_MODEL_TYPE = "{REPLACE_MODEL_TYPE}";
    /**
     * The value is "{NOTE_ID}", not a REPLACE_ name, and it always sits inside IN ( ). A caller
     * passing "4,9,12" therefore produces IN (4,9,12).
     */
    public static final String REPLACE_NOTE_ID = "{NOTE_ID}";
    /**
     * Fills E.track_id IN ( ) in the track event queries, so the value is a comma-separated list
     * of track ids, like {NOTE_ID}.
     */
    public static final String REPLACE_TRACK_LIST_ID = "{REPLACE_TRACK_LIST_ID}";
    /**
     * The value is "{VENUE_ID}", the token LOCATION_MAP_VENUE uses for its unquoted venue id.
     */
    public static final String LOCATION_REPLACE_VENUE_ID = "{VENUE_ID}";
    public static final String LOCATION_REPLACE_VENUE_MAP_ID = "{VENUE_MAP_ID}";

    /**
     * Public, mutable and initialised to "", these fields are shared by every caller in the
     * process. A value set by one piece of code stays until another overwrites it, so readers must
     * not assume it belongs to their own flow.
     */
    public static String RATING_FLAG = "";
    public static String RATING_START_TIME = "";
    public static String WHICH_TYPE = "";
    public static String document_name = "";
    public static String document_filename = "";

    /**
     * Derives last_name as the text after the final space. rtrim strips trailing characters that
     * occur in the name with spaces removed, stopping at the last space. For "Alpha Beta Gamma" it
     * leaves "Alpha Beta ", and replacing that prefix with '' yields "Gamma". For a one-word name
     * rtrim leaves '', and SQLite's replace with an empty pattern returns the name unchanged, so
     * last_name becomes the whole name.
     */
    public static String UPDATE_SPEAKER_WITH_FIRSTLASTNAME = "UPDATE speakers SET last_name = replace(speaker_name, rtrim(speaker_name, replace(speaker_name, ' ', '' ) ), '');";

    /**
     * Update start time index and order by this
     */
    public static final String UPDATE_EVENT_START_TIME_INDEX = "UPDATE events SET " +
            "start_time_index" +
            "=(select case when (strftime('%H', mobile_start_full)" +
            " - 12)=-12 then '12' ||''|| 'AM' " +
            "when (strftime('%H',mobile_start_full) - 12)=0 then '12' ||''|| 'PM'  " +
            "when (strftime('%H', mobile_start_full) - 12) < 0 then strftime('%H', mobile_start_full) ||''|| 'AM' " +
            "else (cast(strftime('%H', mobile_start_full) as integer) - 12) ||''|| 'PM' end from events E where E.id=events.id )" +
            ", start_time_index_integer" +
            "=(select (strftime('%H', mobile_start_full)) " +
            "from events E where E.id=events.id)" +
            ",mobile_start_time" +
            "=(select case when (strftime('%H', mobile_start_full)" +
            " - 12)=-12 then  '12:' || strftime('%M', mobile_start_full) ||' '|| 'AM' " +
            "when (strftime('%H', mobile_start_full) - 12)=0 then '12:' || strftime('%M', mobile_start_full) ||' '|| 'PM' " +
            "when (strftime('%H', mobile_start_full) - 12) < 0 then strftime('%H', mobile_start_full) ||':'||  strftime('%M', mobile_start_full) ||' '|| 'AM' " +
            "else (cast(strftime('%H',mobile_start_full) as integer) - 12) ||':'||  strftime('%M', mobile_start_full) ||' '|| 'PM' end from events E where E.id=events.id)" +
            ",mobile_end_time" +
            "=(select case when (strftime('%H', mobile_end_full) - 12)=-12 " +
            "THEN  '12:' || strftime('%M', mobile_end_full) ||' '|| 'AM'  " +
            "when (strftime('%H', mobile_end_full) - 12)=0  THEN '12:' || strftime('%M', mobile_end_full) ||' '|| 'PM'  " +
            "when (strftime('%H', mobile_end_full) - 12) < 0  THEN  strftime('%H', mobile_end_full) ||':'||  " +
            "strftime('%M', mobile_end_full) ||' '|| 'AM' else (cast(strftime('%H',mobile_end_full) as integer) - 12) " +
            "||':'||  strftime('%M', mobile_end_full) ||' '|| 'PM' end from events E where E.id=events.id)";

    /**
     * Shift event start and end times by the '{time_diff}' modifier
     */
    public static final String UPDATE_EVENTS_MOBILE_START = "UPDATE events SET mobile_start_full=(SELECT datetime(start_full,'{time_diff}') FROM events E where E.id=events.id)";
    /**
     * Like the start statement above, this recomputes mobile_end_full from end_full using the
     * SQLite datetime modifier substituted for {time_diff}, such as '-7 hours'.
     * UPDATE_EVENT_START_TIME_INDEX reads mobile_start_full and mobile_end_full, so these two must
     * run before it.
     */
    public static final String UPDATE_EVENTS_MOBILE_END = "UPDATE events SET mobile_end_full=(SELECT datetime(end_full,'{time_diff}') FROM events E where E.id=events.id)";


    /**
     * start_time_index_integer is the two-digit hour text from strftime('%H'), such as '09' or
     * '15'. DISTINCT gives one row per hour in use, and the zero padding makes text order equal
     * numeric order. The labels set alongside it map hour 00 (00-12 = -12) to '12AM', 12 (= 0) to
     * '12PM', 09 to '09AM' (the zero is kept) and 15 to '3PM'. mobile_start_time for 15:05 becomes
     * '3:05 PM'.
     */
    public static final String SELECT_START_TIME_INDEX = "SELECT DISTINCT start_time_index_integer FROM events ORDER BY start_time_index_integer ";

    /**
     * GROUP BY DATE gives one row per calendar day. The mobile_start_full returned comes from one
     * of that day's events, so only its date part is determined.
     */
    public static final String SELECT_DATE_MOBILE_START = "SELECT mobile_start_full FROM events GROUP BY DATE(mobile_start_full)";
    /**
     * Same day grouping restricted to one category; {QUERY} is unquoted, so it receives a numeric
     * category id.
     */
    public static final String SELECT_DATE_MOBILE_START_CATEGORY = "SELECT mobile_start_full FROM events where category_id={QUERY} GROUP BY DATE(mobile_start_full)";
    /**
     * Adds a track filter, so {REPLACE_PATTERN} must be a comma-separated track id list, and only
     * days with events in those tracks are returned.
     */
    public static final String SELECT_DATE_FILTER_CATEGORY = "SELECT mobile_start_full FROM events where category_id={QUERY} AND track_id IN ({REPLACE_PATTERN}) GROUP BY DATE(mobile_start_full)";


    /**
     * Select main category for event
     */
    public static final String SELECT_SCHEDULE_CATEGORIES = "SELECT id as _id," +
            "name from categories where type = 'Event' ORDER BY name";

    /**
     * Lists a category's tracks with id aliased as _id; the token is unquoted and takes a numeric
     * category id.
     */
    public static final String GET_TRACKS_ON_CATEGORY_BASED = "SELECT id as _id,name,category_id FROM tracks where category_id = {REPLACE_CATEGORY_ID} ORDER BY name";

    /**
     * Events of the given tracks and category on a date
     */
    public static final String GET_ALL_TRACKS_CATEGORY_EVENT_SELECTED = "SELECT F.foreign_key AS is_favorite," +
            " E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section," +
            " E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete " +
            "FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) " +
            "LEFT JOIN venues V ON ( E.venue_id = V.id ) " +
            "LEFT JOIN categories C ON ( E.category_id = C.id ) " +
            "LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event') " +
            "LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) " +
            "where E.track_id IN ({REPLACE_TRACK_LIST_ID}) AND E.mobile_start_full LIKE '{QUERY}%' AND C.id={REPLACE_ID} " +
            "ORDER BY start_time_index_integer";


    /**
     * Differs from the all-tracks version above only by F.user_id in the favorites join. Because
     * the condition is in the ON clause, events the user has not favourited are still listed with
     * is_favorite NULL. '{QUERY}%' is a prefix match, so a date prefix in the stored datetime
     * format matches every start time on that day.
     */
    public static final String GET_MY_TRACKS_CATEGORY_EVENT_SELECTED = "SELECT F.foreign_key AS is_favorite," +
            " E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section," +
            " E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete " +
            "FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) " +
            "LEFT JOIN venues V ON ( E.venue_id = V.id ) " +
            "LEFT JOIN categories C ON ( E.category_id = C.id ) " +
            "LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event' AND F.user_id={REPLACE_USER_ID}) " +
            "LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) " +
            "where E.track_id IN ({REPLACE_TRACK_LIST_ID}) AND E.mobile_start_full LIKE '{QUERY}%' AND C.id={REPLACE_ID} " +
            "ORDER BY start_time_index_integer";


    /**
     * Unlike the neighbouring event queries, '{QUERY}' has no trailing %, so it matches exactly
     * unless the caller includes wildcards. {REPLACE_ID} is quoted here.
     */
    public static final String GET_SELECTED_CATEGORY_EVENT_DETAIL = "SELECT E.id as _id, F.id FavId," +
            " E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section," +
            " E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName " +
            "FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) " +
            "LEFT JOIN venues V ON ( E.venue_id = V.id ) " +
            "LEFT JOIN categories C ON ( E.category_id = C.id ) " +
            "LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event' ) " +
            "LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) " +
            "where E.mobile_start_full LIKE '{QUERY}' AND C.id = '{REPLACE_ID}'" +
            " ORDER BY start_time_index_integer";

    /**
     * Ends with "where E.id=", so the caller appends the event id. An event with several
     * attachments or favorite rows returns one row per combination.
     */
    public static final String GET_EVENTS_DETAIL = "SELECT E.id,E.name,E.description,V.name venue, VMP.name section," +
            "E.room,E.mobile_start_full,E.mobile_start_time,E.mobile_end_time,ATT.model,ATT.dir," +
            "ATT.name imageName,F.id FavId FROM events E LEFT JOIN venue_maps VMP ON (E.venue_map_id=VMP.id)" +
            "LEFT JOIN venues V ON (E.venue_id=V.id)LEFT JOIN attachments ATT ON ( ATT.model='Event' " +
            "AND ATT.foreign_key=E.id)LEFT JOIN favorites F ON (E.id=F.foreign_key AND F.model_name='Event') where E.id=";

    /**
     * Ends with an open quote after E.id=, so the caller appends the id and the closing quote.
     * Unlike GET_EVENTS_DETAIL it also returns the venue map id as venue_map_id.
     */
    public static final String get_event_detail="SELECT E.id,E.name,E.description,V.name venue, VMP.name section,E.room,E.mobile_start_full,E.mobile_start_time,E.mobile_end_time,ATT.model,ATT.dir,ATT.name imageName,F.id FavId,VMP.id as venue_map_id FROM events E LEFT JOIN venue_maps VMP ON (E.venue_map_id=VMP.id)LEFT JOIN venues V ON (E.venue_id=V.id)LEFT JOIN attachments ATT ON ( ATT.model='Event' AND ATT.foreign_key=E.id)LEFT JOIN favorites F ON (E.id=F.foreign_key AND F.model_name='Event') WHERE E.id='";


    /**
     * Because of GROUP BY, COUNT(*) yields one row per speaker_name/company group holding that
     * group's joined row count, not one total. Two distinct speakers in the list give two rows.
     */
    public static final String GET_NEW_SPEAKER_COUNT = "SELECT COUNT(*) FROM speakers S " +
            "LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') " +
            "LEFT JOIN favorites F ON (S.id == F.foreign_key AND F.model_name='Speaker') " +
            "where S.id IN ({REPLACE_FAV_KEY}) AND S.speaker_name != '' " +
            "GROUP BY S.speaker_name, S.company ORDER BY S.last_name;";

    /**
     * The WHERE clause uses the alias _id, which SQLite resolves to S.id, so {REPLACE_ID} selects
     * one speaker.
     */
    public static final String GET_SPEAKER_BASED_ID = "SELECT S.id as _id,F.foreign_key FavId," +
            "S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isdelete " +
            "FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') " +
            "LEFT JOIN favorites F ON (S.id == F.foreign_key AND F.model_name='Speaker') where _id = {REPLACE_ID} " +
            "ORDER BY S.speaker_name";

    /**
     * The favorites join accepts only rows whose deleted is NULL, '' or '0', so a soft-deleted
     * favorite leaves favId NULL rather than hiding the speaker.
     */
    public static final String SPEAKER_DETAIL = "SELECT S.id,S.speaker_name,S.title,S.about,S.last_name,S.company,S.facebook_url,S.google_url,S.instagram_url,S.twitter_url,S.linkedin_url,AT.dir,AT.model,AT.name imageName,F.foreign_key as favId FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON ( S.id = F.foreign_key AND F.model_name='Speaker' and (F.deleted is null or F.deleted ='' or F.deleted ='0') ) where S.id = {REPLACE_ID}";

    /**
     * Returns published, named speakers linked to one event through events_speakers. GROUP BY
     * SPP.id collapses duplicate links to one row per speaker.
     */
    public static final String speaker_list="SELECT SPP.id,SPP.speaker_name,SPP.last_name, SPP.title, SPP.company,ATT.name imageName, ATT.dir FROM events_speakers ESP LEFT JOIN speakers SPP ON ( ESP.speaker_id = SPP.id ) LEFT JOIN attachments ATT ON ( ATT.model ='Speaker' AND ATT.foreign_key = SPP.id ) WHERE SPP.isPublished=1 AND SPP.speaker_name != '' AND ESP.event_id ={REPLACE_EVENT_ID} GROUP BY SPP.id ";

    /**
     * Collects the published sessions of every speaker record that shares the given speaker's
     * name, so duplicate speaker rows with one name contribute their events. GROUP BY ES.event_id
     * keeps one row per event.
     */
    public static final String get_session_data="SELECT ES.event_id,EE.name,VV.name section,EE.room,EE.start_date,EE.end_date,EE.start_time,EE.end_time,F.foreign_key FavId,VM.name vmname,EE.mobile_start_full,EE.mobile_start_time,EE.mobile_end_time from events_speakers ES LEFT JOIN events EE ON (EE.id=ES.event_id) LEFT JOIN venues VV ON (VV.id=EE.venue_id) LEFT JOIN venue_maps VM ON (VM.id=EE.venue_map_id) LEFT JOIN favorites F ON (ES.event_id=F.foreign_key AND F.model_name='Event') where EE.is_published = 1 AND ES.speaker_id IN (SELECT id from speakers WHERE speaker_name IN (SELECT speaker_name from speakers WHERE id = '{REPLACE_ID}')) GROUP BY ES.event_id";


    /**
     * Subcategories of one exhibitor category, matched by parent_id as quoted text; the
     * parent_id!='' test excludes top-level rows.
     */
    public static final String GET_SUB_CATEGORY_EXHIBITORS = "SELECT id as _id,name,type,parent_id " +
            "from categories WHERE type='Exhibitor' AND parent_id!='' AND parent_id='{REPLACE_ID}'";

    public static final String GET_SHOW_NAME = "SELECT name from shows";
    /**
     * Returns one row holding a constant zone id and reads no table; GET_SELECTED_TIMEZONE reads
     * the zone stored on the show row with id 1.
     */
    public static final String GET_TIME_ZONE = "SELECT 'America/Los_Angeles' as time_zone_full";
    public static final String GET_SELECTED_TIMEZONE = "SELECT time_zone_full from shows where id = 1";
    /**
     * GET_VENDOR_MAP_URL and GET_VENDOR_MAP_LAST_SYNC hold the same text, so both return the shows
     * vendor_map_url column.
     */
    public static final String GET_VENDOR_MAP_URL = "SELECT vendor_map_url from shows";
    public static final String GET_VENDOR_MAP_LAST_SYNC = "SELECT vendor_map_url from shows";
    /**
     * Ends with "table_name=", so the caller appends the table name with its quotes.
     * GET_MASTER_TABLE_LAST_TIME already quotes its token and takes the bare name.
     */
    public static final String GET_TABLE_LAST_TIME = "SELECT last_sync from master_setting where table_name=";
    public static final String GET_MASTER_TABLE_LAST_TIME = "SELECT last_sync from master_setting where table_name='{REPLACE_PATTERN}'";
    public static final String GET_MASTER_SETTING_TUPLE = "SELECT table_name,last_sync from master_setting";
    /**
     * Reads the bookkeeping row stored under the table_name 'deleted_records'.
     */
    public static final String GET_MASTER_SETTING_DELETED_TUPLE = "SELECT table_name,last_sync from master_setting where table_name='deleted_records'";
    public static final String select_mater_table = "Select * from master_setting";
    /**
     * Ends with "last_sync = ", so the caller appends the value and any WHERE clause; without a
     * WHERE clause every master_setting row is updated.
     */
    public static final String update_mater_table = "UPDATE master_setting SET last_sync = ";

    /**
     * Not final. Builds a url column by SQL concatenation of the show's subdomain and the text
     * substituted for {REPLACE_API_DOMAIN}, so subdomain 'abc' with suffix '.x' gives 'abc.x'. The
     * show id token is quoted.
     */
    public static String GET_API_DOMAIN="SELECT subdomain || '{REPLACE_API_DOMAIN}' url FROM shows where id='{REPLACE_ID}'";
    public static final String GET_CDN_URL = "SELECT cdn_url url FROM shows where id=1";

    /**
     * check whether an activity is already logged
     */
    public static final String CHECK_ACTIVITY_LOG = "SELECT total_compare_value from activities_logs where total_compare_value = ";

    /**
     * Inserts the vendor map bookkeeping row with an empty last_sync. UPDATE_VENDOR_MAP_IN_MASTER
     * changes nothing when this row is absent, so the row must exist, as checked by
     * CHECK_VENDOR_MAP_IN_MASTER, before the update runs.
     */
    public static final String INSERT_VENDOR_MAP_IN_MASTER = "INSERT INTO master_setting (table_name,last_sync)" +
            "VALUES ('vendor_maps', '')";

    /**
     * Ends with "table_name=", so the caller appends a quoted name such as 'vendor_maps'; an empty
     * result means the row still needs inserting.
     */
    public static final String CHECK_VENDOR_MAP_IN_MASTER = "select * from master_setting where table_name=";

    /**
     * The caller replaces the literal text REPLACE, which appears once, with the new sync value;
     * the statement keeps its trailing semicolon.
     */
    public static final String UPDATE_VENDOR_MAP_IN_MASTER = "UPDATE master_setting " +
            "SET last_sync='REPLACE' WHERE table_name='vendor_maps'; ";

    /**
     * The token GET_API_DOMAIN concatenates after the subdomain.
     */
    public static final String REPLACE_DOMAIN_PATTERN = "{REPLACE_API_DOMAIN}";

    /**
     * Finds a user's live favorite for one model and id. The model type is wrapped in double
     * quotes through char concatenation, and only rows with deleted NULL or '' count as live.
     */
    public static final String GET_FAVOURITE_STATUS = "SELECT * FROM favorites where user_id=" +
            "{REPLACE_USER_ID} and model_name="+'"'+"{REPLACE_MODEL_TYPE}"+'"'+" and foreign_key={REPLACE_MODEL_ID}" +
            " and (deleted is null or deleted='')";

    /**
     * Same match as GET_FAVOURITE_STATUS but without the deleted test, so it also returns the id
     * of a soft-deleted favorite.
     */
    public static final String GET_FAVOURITE_STATUS_ID = "SELECT id FROM favorites where user_id=" +
            "{REPLACE_USER_ID} and model_name="+'"'+"{REPLACE_MODEL_TYPE}"+'"'+" and foreign_key={REPLACE_MODEL_ID}";

    /**
     * Soft delete: the row stays and deleted becomes 1, which the live-favorite queries then
     * exclude.
     */
    public static final String DELETE_FAVOURITIES = "UPDATE favorites SET deleted=1 where user_id=" +
            "{REPLACE_USER_ID} and model_name='{REPLACE_MODEL_TYPE}'" +
            " and foreign_key='{REPLACE_MODEL_ID}'";

    /**
     * Hard-deletes the matching favorite only when its id is NULL or empty; rows that have an id
     * are left for the soft delete.
     */
    public static final String DELETE_FAVOURITIES_RECORD = "DELETE FROM favorites where user_id=" +
            "{REPLACE_USER_ID} and model_name='{REPLACE_MODEL_TYPE}'" +
            " and foreign_key='{REPLACE_MODEL_ID}' and (id is null or id ='')";

    /**
     * Both logout statements remove every favorites row for all users, not just one user's.
     */
    public static final String DELETE_USERS_LOGOUT = "DELETE FROM favorites";

    public static final String DELETE_FAVOURITE_LOGOUT = "DELETE FROM favorites";

    /**
     * Like DELETE_FAVOURITIES_RECORD but also requires deleted='1', so it removes only id-less
     * favorites already marked deleted.
     */
    public static final String DELETE_TEMPORARY_FAVOURITIES_RECORD = "DELETE FROM favorites where user_id=" +
            "{REPLACE_USER_ID} and model_name='{REPLACE_MODEL_TYPE}'"
            +" and foreign_key='{REPLACE_MODEL_ID}' and (id is null or id ='') AND deleted='1'";


    /**
     * Returns one foreign_key per live favorite of a user and model, treating deleted NULL, '' or
     * 0 as live. get_my_speaker_data1 embeds the same selection as a subquery for speakers.
     */
    public static final String GET_FAVOURITE_KEY = "SELECT foreign_key FROM favorites " +
            "where user_id='{REPLACE_USER_ID}'"
            +" AND model_name='{REPLACE_MODEL_TYPE}' AND (deleted is null or deleted ='' or deleted =0) ";


    /**
     * isRead is NOU.notification_id, which is non-NULL only when a notifications_users row exists.
     * DISTINCT removes repeats caused by the joins, and the newest send_date_time comes first.
     */
    public static final String notification_list="SELECT DISTINCT NO.id as _id,NOU.notification_id isRead,NO.title,NO.send_date_time,F.rowid FavId " +
            "FROM notifications NO LEFT JOIN notifications_users NOU ON (NO.id=NOU.notification_id) " +
            "LEFT JOIN favorites F ON (NO.id=F.foreign_key AND F.model_name='Notification')" +
            " ORDER BY send_date_time desc";

    /**
     * F.foreign_key !='' is false for NULL, so notifications without a matching favorite are
     * filtered out and only favourited ones remain.
     */
    public static final String MY_NOTIFICATION = "SELECT DISTINCT NO.id as _id,NOU.notification_id isRead,NO.title,NO.send_date_time,F.rowid FavId FROM notifications NO LEFT JOIN notifications_users NOU ON (NO.id=NOU.notification_id) LEFT JOIN favorites F ON (NO.id=F.foreign_key AND F.model_name='Notification') WHERE F.foreign_key !='' ORDER BY send_date_time desc";

    /**
     * Same listing as notification_list but FavId is F.id instead of F.rowid, and the id is not
     * aliased to _id.
     */
    public static final String get_notification="SELECT DISTINCT NO.id,NOU.notification_id isRead,NO.title,NO.send_date_time,F.id FavId  FROM notifications NO LEFT JOIN notifications_users NOU ON (NO.id=NOU.notification_id) LEFT JOIN favorites F ON (NO.id=F.foreign_key AND F.model_name='Notification') ORDER BY send_date_time desc";

    /**
     * Ends with "id = ", so the caller appends the notification id; the reference columns come
     * back as actionUrl and type.
     */
    public static final String notification_detail="SELECT title,description,send_date_time,reference_model_id actionUrl,reference_model type FROM Notifications where id = ";

    /**
     * Assigns the given user id to every notifications_users row whose user_id is NULL or empty.
     */
    public static final String UPDATE_NOTIFICATION_WITH_USER_ID = "update notifications_users set user_id = '{REPLACE_USER_ID}' where user_id is null or user_id = ''";

    /**
     * Not final. The attachment model is concatenated from DOCUMENT at class initialisation. The
     * WHERE clause filters on the alias filename, so favourited documents with no attachment name
     * are dropped.
     */
    public static String my_fav_document_list="SELECT F.rowid favid,D.id,D.name,D.is_password_protected," +
            "D.password,C.name category_name,ATT.dir,ATT.name filename from favorites F " +
            "LEFT JOIN documents D ON(D.id== F.foreign_key ) " +
            "LEFT JOIN categories C ON (C.id == D.category_id) " +
            "left join attachments ATT ON (ATT.foreign_key=D.id AND ATT.model='"+DOCUMENT+"')" +
            "where F.model_name='Document' AND filename IS NOT NULL ORDER BY D.name";

    /**
     * Not final. Reads document categories, not documents, including their password fields, sorted
     * by name.
     */
    public static String document_list="SELECT id,slug,name,is_password_protected," +
            "password FROM categories where type = 'Document' ORDER BY name";

    /**
     * Ends with "ED.event_id = ", so the caller appends the event id; SQLite treats the alias Ed
     * the same as ED.
     */
    public static final String select_documents_event_detail="SELECT D.id,D.name,D.is_password_protected,D.password,ATT.dir,ATT.name filename FROM documents D LEFT JOIN events_documents ED ON (D.id=ED.document_id) LEFT JOIN attachments ATT ON (ATT.foreign_key=D.id AND ATT.model='Document') where Ed.event_id = ";
    /**
     * Ends with "id = ", so the caller appends the event id to read its all_document column.
     */
    public static final String select_documents_event_file="SELECT all_document from events where id = ";

    // Update document Query to change password save flag from 0 to 1
    public static String QUERY_IS_DOCUMENT_PASSWORD_SAVE = "select sync_flag from documents where id=";
    /**
     * Each of these four statements ends with "id=", so the caller appends the document or
     * category id; the updates set sync_flag to 1.
     */
    public static String QUERY_IS_DOCUMENT_CATEGORY_PASSWORD_SAVE = "select sync_flag from categories where id=";
    public static String QUERY_UPDATE_IS_DOCUMENT_PASSWORD_SAVE = "update documents set sync_flag = 1 where id=";
    public static String QUERY_UPDATE_IS_DOCUMENT_CATEGORY_PASSWORD_SAVE = "update categories set sync_flag = 1 where id=";

    /**
     * One row per category, attachment and live favorite combination for the exhibitor. isFav is
     * set only when a favorite whose deleted is NULL, '' or '0' exists.
     */
    static public final String get_exhibitor_detail="SELECT EI.exhibitor_id, F.id favid, EI.sponsorship_id, EI.shared, EI.favorites, EI.is_cell_highlighted, EI.name, EI.about, CE.category_id, CA.name category_name, EI.street_1, EI.street_2, EI.province, EI.city, EI.post_code, EI.website, CO.name country_name, EI.business_email, EI.business_phone, ATT.attachment_type, ATT.dir, ATT.name imageName,EI.social_media_data,F.foreign_key as isFav FROM exhibitor_informations EI LEFT JOIN categories_exhibitors CE ON ( EI.exhibitor_id = CE.exhibitor_id ) LEFT JOIN attachments ATT ON ( ATT.model =  'User' AND EI.exhibitor_id = ATT.foreign_key ) LEFT JOIN categories CA ON ( CE.category_id = CA.id ) LEFT JOIN countries CO ON ( EI.country_id = CO.id ) LEFT JOIN favorites F ON ( EI.exhibitor_id = F.foreign_key AND F.model_name='Exhibitor' and (F.deleted is null or F.deleted ='' or F.deleted ='0') ) WHERE EI.exhibitor_id = {REPLACE_ID}";
     /**
      * Returns an id for each Exhibitor favorite whose deleted is NULL or not 1; the caller counts
      * rows.
      */
     static public final String get_exhibitor_count="SELECT id from favorites where model_name='Exhibitor' AND (deleted is null or deleted !=1 ) ";
    public static final String GET_EXHIBITOR_FAVORITES_COUNT="select favorites from exhibitor_informations where exhibitor_id=";
    /**
     * Increment and decrement both end with "exhibitor_id=", so the caller appends the id; nothing
     * here stops favorites from going below zero.
     */
    public static final String INCREMENT_EXHIBITOR_INFORMATION_FAVOURITES="UPDATE exhibitor_informations set favorites=favorites+1 where exhibitor_id=";
    public static final String DECREMENT_EXHIBITOR_INFORMATION_FAVOURITES="UPDATE exhibitor_informations set favorites=favorites-1 where exhibitor_id=";
    /**
     * Ends with "api_exhibitor_id=", so the caller appends the exhibitor's API id to get its local
     * id and sponsorship.
     */
    public static final String GET_EXHIBITORS_INFO="SELECT sponsorship_id,exhibitor_id  from exhibitor_informations where api_exhibitor_id=";
    /**
     * Not final. Ends with "exhibitor_id =", so the caller appends the id.
     */
    public static String getSponsoreID = "SELECT sponsorship_id from exhibitor_informations where exhibitor_id =";

    /**
     * Only uncategorised Exhibitor ads (category_id '', NULL or the text 'null') whose window
     * holds now are returned. datetime('now') is UTC text, so the comparison is textual and the
     * start/end dates must use the same 'YYYY-MM-DD HH:MM:SS' form, ordered by position.
     */
    static public final String get_advertisement_banner="SELECT AD.id as _id,AD.exhibitor_id,CA.position,AT.model," +
            "AT.dir,AT.name,EI.sponsorship_id,EI.is_cell_highlighted FROM categories_ads CA LEFT JOIN attachments AT on " +
            "(CA.ad_id = AT.foreign_key AND model='"+MODEL_AD+"') LEFT JOIN ads AD ON (CA.ad_id=AD.id) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=AD.exhibitor_id) where CA.type='Exhibitor' AND (CA.category_id = '' or CA.category_id is null or CA.category_id = 'null') and datetime('now') >= CA.start_date AND datetime('now') <= CA.end_date ORDER BY CA.position";

    /**
     * The category-specific counterpart of get_advertisement_banner, with the category id unquoted
     * and the same date-window test.
     */
    public static final String GET_CATEGORY_ADD_BASED_ON_CATEGORYID = "SELECT AD.id as _id,AD.exhibitor_id,CA.position,AT.model,AT.dir,AT.name,EI.sponsorship_id,EI.is_cell_highlighted,category_id FROM categories_ads CA LEFT JOIN attachments AT on (CA.ad_id = AT.foreign_key AND model='Ad') LEFT JOIN ads AD ON (CA.ad_id=AD.id) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=AD.exhibitor_id) where CA.type='Exhibitor' and category_id={REPLACE_ID} and datetime('now') >= CA.start_date AND datetime('now') <= CA.end_date ORDER BY CA.position";

    /**
     * Returns at most one exhibitor_id whose name contains a fixed phrase; a doubled %% matches
     * the same as a single % in LIKE.
     */
    public static final String GET_BANNER_LINK = "SELECT exhibitor_id FROM exhibitor_informations WHERE name LIKE '%%Private Internet Access%%' LIMIT 1";


    /**
     * Ends with an open quote, so the caller appends the exhibitor id and a closing quote.
     */
    static public final String get_exhibitor_resource="SELECT * FROM show_features where exhibitor_id='";

    /**
     * DISTINCT keeps one row per distinct logo mediafile, so an empty result means the exhibitor
     * has no logo feature.
     */
    public static final String EXHIBITOR_RESOURCE_LOGO_EXIST = "SELECT DISTINCT mediafile FROM show_features where exhibitor_id ={REPLACE_ID} AND media_type = 'logo'";

    /**
     * Lists named exhibitors with their CellIcon. GROUP BY EI.name merges exhibitors with the same
     * name into one row whose other columns come from an arbitrary member.
     */
    static public final String get_exhibitor_list="SELECT EI.exhibitor_id,EI.is_cell_highlighted," +
            "EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id from users U LEFT JOIN exhibitor_informations EI " +
            "ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments " +
            "ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') where EI.name " +
            "IS NOT NULL GROUP BY EI.name ORDER BY EI.name";


    /**
     * Single-exhibitor variant of the list query; the name '*' is excluded, and is_favorite is
     * non-NULL when any Exhibitor favorite exists regardless of user or deleted state.
     */
    public static final String GET_EXHIBITOR_ITEM="SELECT FAV.foreign_key AS is_favorite," +
            " EI.exhibitor_id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name " +
            "imageName, ATT.dir,EI.sponsorship_id from users U LEFT JOIN exhibitor_informations EI " +
            "ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id)" +
            " LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND" +
            " ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor')" +
            " where EI.name IS NOT NULL AND  EI.name !='*' and EI.exhibitor_id = {REPLACE_ID} GROUP BY EI.name" +
            " ORDER BY LOWER(EI.name)";

    /**
     * isDelete is returned so the caller can tell soft-deleted favorites apart, since the join
     * does not filter them. LOWER makes the name order case-insensitive.
     */
    public static final String GET_ALL_EXHIBITORS = "SELECT FAV.foreign_key AS is_favorite," +
            " EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name" +
            " imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U " +
            "LEFT JOIN exhibitor_informations EI " +
            "ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments " +
            "ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') " +
            "LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor') " +
            "where EI.name IS NOT NULL AND  EI.name !='*'" +
            " GROUP BY EI.name ORDER BY LOWER(EI.name)";

    /**
     * SQLite lets the WHERE clause use the result aliases is_favorite and isDelete, which keeps
     * only exhibitors with a favorite row that is not soft-deleted.
     */
    public static final String GET_ALL_MY_EXHIBITORS = "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor') where EI.name IS NOT NULL AND  EI.name !='*' AND is_favorite is not null AND (isDelete is null or isDelete !=1) GROUP BY EI.name ORDER BY LOWER(EI.name)";

    /**
     * The user filter sits in the ON clause, so every named exhibitor is listed and is_favorite
     * shows only that user's favorite.
     */
    public static final String GET_EXHIBITORS = "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor' AND FAV.user_id={REPLACE_USER_ID}) where EI.name IS NOT NULL AND  EI.name !='*' GROUP BY EI.name ORDER BY LOWER(EI.name)";


    /**
     * Ends with "foreign_key =", so the caller appends the id; there is no model or
     * attachment_type filter, so every attachment on that key is returned.
     */
    public static final String GET_EXHIBITOR_FEATURED_LOGO = "SELECT dir, name imageName FROM attachments " +
            "WHERE foreign_key =";

    /**
     * Reads the exhibitor's HeroImage attachment; the id token is unquoted.
     */
    public static final String EXHIBITOR_BANNER_IMAGE = "select attachment_type,dir,name from attachments where foreign_key={REPLACE_ID} and model = 'User' and attachment_type='HeroImage'";

    /**
     * Each exhibitor appears once per distinct booth note, from mapnotes linked through
     * mapnotes_users. The categories join adds no columns but can multiply rows before grouping.
     */
    public  static final String exhibitor_filter_list = "SELECT MN.note booth," +
            "EI.name,EI.exhibitor_id,FAV.id favid,EI.is_cell_highlighted FROM mapnotes MN LEFT JOIN mapnotes_users MNU" +
            " ON (MN.id = MNU.mapnote_id) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=MNU.exhibitor_id) " +
            "LEFT JOIN favorites FAV ON (FAV.model_name='Exhibitor' AND FAV.foreign_key=EI.exhibitor_id)" +
            " LEFT JOIN categories_exhibitors CEE " +
            "ON (CEE.exhibitor_id=EI.exhibitor_id) WHERE EI.name != '' GROUP BY EI.exhibitor_id,booth ORDER BY EI.name ASC";


    /**
     * REPLACE_ID_PATTERN is concatenated inside quotes, so the caller substitutes a bare id. Logos
     * with a NULL or 'null' category also match, so uncategorised featured logos show for every
     * category, while get_logo_banner below matches the exact category only.
     */
    public static final String get_all_logo_banner  = "SELECT CE.id,CE.category_id,CE.exhibitor_id," +
            "CE.position,ATT.dir,ATT.attachment_type,ATT.name,E.sponsorship_id,E.is_cell_highlighted " +
            "from categories_exhibitors CE LEFT JOIN attachments ATT ON (ATT.model='User' AND CE.exhibitor_id=ATT.foreign_key " +
            "AND ATT.attachment_type='FeaturedLogo') LEFT JOIN exhibitor_informations E ON (CE.exhibitor_id = E.exhibitor_id)" +
            " where CE.is_featured = 1 AND (CE.category_id ='"+REPLACE_ID_PATTERN+"' OR CE.category_id is NULL OR CE.category_id = 'null' )" +
            " AND ATT.name IS NOT NULL ORDER BY CE.position";
// Featured logos of a single category
public static final String get_logo_banner = "SELECT CE.id,CE.category_id,CE.exhibitor_id,CE.position,ATT.dir,ATT.attachment_type,ATT.name,E.sponsorship_id,E.is_cell_highlighted from categories_exhibitors CE LEFT JOIN attachments ATT ON (ATT.model='User' AND CE.exhibitor_id=ATT.foreign_key AND ATT.attachment_type='FeaturedLogo') LEFT JOIN exhibitor_informations E ON (CE.exhibitor_id = E.exhibitor_id) where CE.is_featured = 1 AND CE.category_id ='" + REPLACE_ID_PATTERN + "' AND ATT.name IS NOT NULL ORDER BY CE.position";



    /**
     * Top-level exhibitor categories here are rows with parent_id NULL, '' or '0'.
     */
    public static final String get_exhibitor_cat="SELECT id,name,type from categories where type = 'Exhibitor' AND (parent_id='' OR (parent_id is null or parent_id ='') or parent_id='0') ORDER BY name";
    /**
     * {REPLACE_FAV_KEY} takes a comma-separated speaker id list. Grouping by name and company
     * merges duplicate speaker records, and the order is by the last_name derived by
     * UPDATE_SPEAKER_WITH_FIRSTLASTNAME.
     */
    public static final String get_my_speaker_data="SELECT S.id as _id,F.foreign_key FavId," +
            "S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete" +
            " FROM speakers S " +
            "LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') " +
            "LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN ({REPLACE_FAV_KEY})" +
            " AND S.speaker_name != '' GROUP BY S.speaker_name, S.company ORDER BY S.last_name";

    /**
     * Same listing as get_my_speaker_data but takes the id set from a subquery over the user's
     * live Speaker favorites, so it needs only the user id substituted.
     */
    public static final String get_my_speaker_data1="SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN (select foreign_key from favorites where user_id='{REPLACE_USER_ID}' AND model_name='Speaker' AND (deleted is null or deleted ='' or deleted =0)) AND S.speaker_name != ''     GROUP BY S.speaker_name, S.company ORDER BY S.last_name";
    /**
     * All published, named speakers. The favorites join is not filtered by user or deleted state,
     * so FavId and isDelete come from whichever favorite row the grouping keeps.
     */
    public static final String get_all_speaker="SELECT S.id as _id,F.foreign_key FavId," +
            "S.speaker_name,S.last_name,S.company,AT.dir,AT.name " +
            "imageName,F.deleted isDelete FROM speakers S LEFT JOIN " +
            "attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') " +
            "LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') WHERE S.isPublished = 1 AND S.speaker_name != ''" +
            " GROUP BY speaker_name,company ORDER BY S.last_name ASC";


    /**
     * Ends with "exhibitor_id = ", so the caller appends the id to get booth number and hall.
     */
    public static final String location_of_exhibitor="SELECT boothnumber , hall from booths where exhibitor_id = ";
    public static final String map_venue="SELECT * from venues limit 1";
    /**
     * Ends with "V.id=", so the caller appends the venue id; each venue map row carries its
     * ThumbnailImage attachment if one exists.
     */
    public static final String map_venue_list="SELECT VM.id VenueId,V.name VenueName,V.city CityName,V.province,VM.name," +
            "ATT.model,ATT.dir,ATT.name imageName FROM venues V LEFT JOIN venue_maps VM ON (V.id=VM.venue_id) LEFT JOIN " +
            "attachments ATT ON (ATT.foreign_key=VM.id AND ATT.model='VenueMap' AND ATT.attachment_type='ThumbnailImage') " +
            "where V.id=";
    /**
     * Ends with "VM.id =", so the caller appends a venue map id; this reads the MappingImage
     * attachment rather than the thumbnail.
     */
    public static final String map_venue_list_detail="SELECT VM.id,VM.name, ATT.model,ATT.dir,ATT.name imageName FROM " +
            "venue_maps VM LEFT JOIN attachments ATT ON (ATT.foreign_key=VM.id AND ATT.model='VenueMap' AND " +
            "ATT.attachment_type='MappingImage') where VM.id =";
    /**
     * Same select as map_venue_list, but the venue id arrives through the {VENUE_ID} token instead
     * of being appended.
     */
    public static final String LOCATION_MAP_VENUE = "SELECT VM.id VenueId,V.name VenueName,V.city CityName,V.province,VM.name,ATT.model,ATT.dir,ATT.name imageName FROM venues V LEFT JOIN venue_maps VM ON (V.id=VM.venue_id) LEFT JOIN attachments ATT ON (ATT.foreign_key=VM.id AND ATT.model='VenueMap' AND ATT.attachment_type='ThumbnailImage') where V.id={VENUE_ID}";
    /**
     * Ends with "id=", so the caller appends a venue map id to get its venue id, which can then
     * fill {VENUE_ID} in LOCATION_MAP_VENUE.
     */
    public static final String LOCATION_VENUE_ID = "SELECT Venue_id FROM venue_Maps where id=";
    /**
     * Ends with "venue_map_id = ", so the caller appends the map id; it returns the mapnote names
     * for that map.
     */
    public static final String get_map_xy="select name from mapnotes where venue_map_id = ";

    /**
     * Only published Explore posts whose publish_full is not after now (UTC) appear. GROUP BY P.id
     * keeps one row per post when it has several attachments, and position sets the order.
     */
    public static final String explore="SELECT P.id as _id,P.headline,C.id categoryID ,P.reference_model postType," +
            "P.reference_model_id actionUrl,C.name categoryName,ATT.dir,ATT.name filename " +
            "FROM posts P LEFT JOIN categories C ON (P.category_id = C.id) LEFT JOIN attachments ATT ON (ATT.model=" +
            "'Post' AND P.id=ATT.foreign_key) where P.type = 'Explore' AND P.is_published=1 " +
            "AND P.publish_full <= datetime('now') " +
            "GROUP BY P.id ORDER BY P.position ASC";


    /**
     * Same filter as explore without grouping, newest first by publish_full, so a post with
     * several attachments appears once per attachment.
     */
    public static final String explore_id="SELECT P.id,P.headline,C.id categoryID ,P.reference_model postType," +
            "P.reference_model_id actionUrl,C.name categoryName,ATT.dir,ATT.name filename " +
            "FROM posts P LEFT JOIN categories C ON (P.category_id = C.id) LEFT JOIN attachments ATT ON (ATT.model=" +
            "'Post' AND P.id=ATT.foreign_key) where P.type = 'Explore' AND P.is_published=1 " +
            "AND P.publish_full <= datetime('now') ORDER BY P.publish_full desc";

    /*Social media*/
    public static final String social_media="SELECT P.headline,P.reference_model postType,reference_model_id actionUrl,ATT.dir,ATT.name filename FROM posts P LEFT JOIN attachments ATT ON (ATT.model ='Post'AND ATT.foreign_key = P.id)WHERE P.type='Event' AND foreign_key_related_id ='";
    /**
     * Ends with "foreign_key_related_id= ", so the caller appends the exhibitor id; published
     * Exhibitor posts are returned with that exhibitor's sponsorship fields.
     */
    public static final String social_media_exhibitor="SELECT P.headline,P.reference_model postType,P.reference_model_id actionUrl,ATT.dir,ATT.name filename,EI.sponsorship_id,EI.is_cell_highlighted,EI.exhibitor_id FROM posts P LEFT JOIN categories C ON (P.category_id = C.id) LEFT JOIN attachments ATT ON (ATT.model='Post' AND P.id=ATT.foreign_key) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=P.foreign_key_related_id) where P.type = 'Exhibitor' AND P.is_published=1 AND P.foreign_key_related_id= ";
    public static String social_media_data="SELECT social_media_data from shows";
    /**
     * Not final. Returns social_media_data of exhibitors that have any Exhibitor favorite row,
     * skipping NULL and empty data.
     */
    public static String social_media_fav_data="SELECT social_media_data data from exhibitor_informations E LEFT JOIN favorites F ON (E.exhibitor_id = F.foreign_key) where model_name ='Exhibitor' AND social_media_data IS NOT NULL AND social_media_data !=''";
    /**
     * Show-level feed for foreign_id 1, newest created_at first; the exhibitor variant below
     * substitutes {REPLACE_FOREIGN_ID}.
     */
    public static final String SOCAIL_MEDIA_QUERY = "Select model,social_name,foreign_id as _id,created_at,text, user_name, user_screen_name, user_profile_image, media_type, media_thumb_url, media_url, created, modified from social_media_datas where model = 'Show' AND foreign_id = 1 ORDER BY created_at DESC";
    public static final String EXHIBITOR_SOCAIL_MEDIA_QUERY = "Select model,social_name,foreign_id as _id,created_at,text, user_name, user_screen_name, user_profile_image, media_type, media_thumb_url, media_url, created, modified from social_media_datas where model = 'Exhibitor' AND foreign_id = {REPLACE_FOREIGN_ID} ORDER BY created_at DESC";

    /*Ratings*/
    public static String some_delete_record="SELECT id from users_events_ratings where event_id='";
    /**
     * Both rating lookups end with an open quote, so the caller appends the event id and a closing
     * quote.
     */
    public static String rate_feed_back="SELECT event_id,rating_id,feedback,id from users_events_ratings where event_id='";
    /**
     * Lists the rating choices in their configured position order.
     */
    public static String rating_data="SELECT id,name FROM ratings ORDER BY position";

    /*Operation of the latest analytics log for a screen, type and key*/
    public static final String MOBILE_ANAYLTICS_LAST_RECORD = "SELECT operation from mobile_analytics_logs where time=(select MAX(time) from mobile_analytics_logs where screen = '{REPLACE_SCREEN_PATTERN}' AND type = '{REPLACE_TYPE_PATTERN}' AND foreign_key = '{REPLACE_FAV_KEY}')";


    /**
     * @see <p><b>Method:</b>getUserProfile
     * Builds the profile query for the given user id and prints it</p>
     */
    public String getUserProfile(String key) {
        // The key is escaped before it is placed in quotes, so "a'b" becomes 'a''b'. A null key
        // passes through escapeQuotes unchanged, and Java concatenation then writes the text null,
        // giving WHERE U.id = 'null'.
        String query = "SELECT U.id,U.first_name firstName,U.last_name lastName,U.email,U.phone_1 phone,ATT.dir,ATT.name imageName FROM USERS U LEFT JOIN attachments " +
                "ATT ON (U.id=ATT.foreign_key AND ATT.attachment_type='ProfileImage') WHERE U.id = '" + escapeQuotes(key) + "' group by U.id";
        // Each call writes the full query, including the user id, to standard output.
        System.out.println("query \t\t=> " + query);
        return query;
    }

    /**
     * @see <p><b> Method :</b>getUserStatusQuery
     * <br>returns the leaderboard query for the given user id</p>
     */
    public static String getUserStatusQuery(String userId) {
        // The user id is escaped and quoted like getUserProfile's. Grouping by user_id leaves at
        // most one row, so the points order has no effect on the result.
        return "SELECT LL.user_id,LL.name,LL.points,ATT.dir,ATT.model,ATT.name imageName " +
                "FROM leaderboards LL LEFT JOIN attachments ATT ON (LL.user_id=ATT.foreign_key " +
                "AND ATT.attachment_type='ProfileImage') where LL.user_id = '" + escapeQuotes(userId) + "' " +
                "GROUP BY LL.user_id order by points";
    }

    /**
     * ---------------------------SEARCH-----------------------------
     */

    /**
     * Doubles single quotes so the value stays inside its SQL string literal
     */
    private static String escapeQuotes(String value) {
        // String.replace changes every quote, so "x''y" becomes "x''''y". The % and _ LIKE
        // wildcards are left as they are, so in the search methods they still match patterns.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * @see <p><b>Method :</b>eventSearch
     * <br>SEARCH INSIDE EVENTS
     * </p>
     */
    public static String eventSearch(String search_key) {
        // Escaped once and reused in all three LIKE clauses.
        String key = escapeQuotes(search_key);
        // An event matches on its own name or on the company or name of any linked speaker. The
        // LEFT JOINs keep events without speakers, and GROUP BY EE.id removes repeats from
        // multiple speakers.
        return "SELECT EE.id as _id,EE.name from events EE LEFT JOIN events_speakers ES ON (EE.id=ES.event_id) LEFT JOIN " +
                "speakers SS ON (SS.id=ES.speaker_id) WHERE EE.name LIKE '%" + key +
                "%' OR SS.company LIKE '%" + key + "%' OR SS.speaker_name LIKE '%" + key +
                "%' group by EE.id";
    }

    /**
     * @see <p><b>Method :</b>exhibitorSearch
     * <br>SEARCH INSIDE EXHIBITORS
     * </p>
     */
    public static String exhibitorSearch(String search_key) {
        // Substring match on name; unlike SEARCH_EXHIBITOR it does not exclude the name '*' and
        // also returns sponsorship_id.
        return "SELECT exhibitor_id as _id,name,sponsorship_id from exhibitor_informations where name LIKE '%" + escapeQuotes(search_key) + "%'";
    }

    /**
     * @see <p><b>Method :</b>speakerSearch
     * <br>SEARCH INSIDE SPEAKERS
     * </p>
     */
    public static String speakerSearch(String search_key) {
        String key = escapeQuotes(search_key);
        // Matches name or company, and grouping by both collapses duplicate speaker records into
        // one row.
        return "SELECT id as _id,speaker_name,last_name,company from speakers where speaker_name LIKE '%" + key + "%' OR company LIKE '%" + key + "%' GROUP BY speaker_name, company";
    }

    /**
     * @see <p><b>Method :</b>tracksData
     * <br> Select published track names of an event
     * </p>
     */
    public static String tracksData(String key) {
        // The attachments join adds no columns but multiplies rows, so an event with two
        // attachments returns its track name twice. The is_published test on TRR removes rows with
        // no track, so such events return nothing.
        String query = "SELECT TRR.name from events E LEFT JOIN attachments ATT ON ( ATT.model ='Event' " +
                "AND ATT.foreign_key = E.id )LEFT JOIN tracks TRR ON (E.track_id=TRR.id) WHERE E.id ='" + escapeQuotes(key) + "' AND TRR.is_published=1";
        return query;
    }

    /**
     * {QUERY} appears three times, so every occurrence must be replaced. The text is inserted
     * inside quotes as it stands, so a quote in it must already be doubled, as escapeQuotes does.
     */
    public static final String SEARCH_EVENTS = "select EE.id as _id,EE.name from events EE LEFT JOIN events_speakers ES ON (EE.id=ES.event_id) LEFT JOIN speakers SS ON (SS.id=ES.speaker_id) WHERE EE.name LIKE '%{QUERY}%' OR SS.company LIKE '%{QUERY}%' OR SS.speaker_name LIKE '%{QUERY}%' group by EE.id";
    /**
     * Constant counterpart of exhibitorSearch that excludes the name '*'.
     */
    public static final String SEARCH_EXHIBITOR = "SELECT exhibitor_id as _id,name from exhibitor_informations where name LIKE '%{QUERY}%' AND name !='*'";
    public static final String SEARCH_SPEAKER = "SELECT id as _id,speaker_name,last_name,company from speakers where speaker_name LIKE '%{QUERY}%' OR company LIKE '%{QUERY}%' GROUP BY speaker_name,company";

    /**
     * venue and section come from event_booths room and building, not from venues.
     * REPLACE_ID_PATTERN is concatenated unquoted, so the id must be numeric, and an event with
     * several booths returns several rows.
     */
    public static final String EVENT_DETAIL = "SELECT F.foreign_key as isFav,E.id,E.name,E.description," +
            "EB.room venue, EB.building section,E.room, E.mobile_start_full, E.mobile_start_time, " +
            "E.mobile_end_time, ATT.model,ATT.dir,ATT.name imageName,F.id FavId,venue_map_id, F.deleted isDelete" +
            " FROM events E LEFT JOIN event_booths EB ON (E.id=EB.event_id) " +
            "LEFT JOIN attachments ATT ON ( ATT.model='"+EVENT+"' AND ATT.foreign_key=E.id)" +
            "LEFT JOIN favorites F ON (E.id=F.foreign_key AND F.model_name='Event') WHERE E.id="+REPLACE_ID_PATTERN;

    /**
     * The per-user favorite version: F.user_id sits in the ON clause, so all of the category's
     * events on the matched date prefix are listed.
     */
    public static final String GET_EVENTS_SELECTED_CATEGORY_DATE = "SELECT F.foreign_key AS is_favorite," +
            " E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section," +
            " E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete " +
            "FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) " +
            "LEFT JOIN venues V ON ( E.venue_id = V.id ) " +
            "LEFT JOIN categories C ON ( E.category_id = C.id ) " +
            "LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event' AND F.user_id={REPLACE_USER_ID}) " +
            "LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) " +
            "where E.mobile_start_full LIKE '{QUERY}%' AND C.id={REPLACE_ID} " +
            "ORDER BY start_time_index_integer";


    /**
     * Same as GET_EVENTS_SELECTED_CATEGORY_DATE without the user filter, so a favorite from any
     * user sets is_favorite.
     */
    public static final String GET_EVENTS_ALL_USER_SELECTED_CATEGORY_DATE = "SELECT F.foreign_key AS is_favorite," +
            " E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section, " +
            "E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete " +
            "FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) " +
            "LEFT JOIN venues V ON ( E.venue_id = V.id ) " +
            "LEFT JOIN categories C ON ( E.category_id = C.id ) " +
            "LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event') " +
            "LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) " +
            "where E.mobile_start_full LIKE '{QUERY}%' AND C.id={REPLACE_ID} " +
            "ORDER BY start_time_index_integer";


    /**
     * '{QUERY}' has no wildcard, so the caller includes % for a prefix match. Published events
     * only, sorted by start_full, then the hour index, then name.
     */
    public static final String GET_EVENTS_ALL_USER_SELECTED_DATE = "SELECT F.foreign_key AS is_favorite," +
            " E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, EB.room venue, EB.building section, " +
            " E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete," +
            "E.mobile_start_full, E.mobile_end_full FROM events E LEFT JOIN event_booths EB ON ( EB.event_id = E.id ) " +
            "LEFT JOIN categories C ON ( E.category_id = C.id ) " +
            "LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event' ) " +
            "LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) " +
            "where E.mobile_start_full LIKE '{QUERY}' AND E.is_published = 1 " +
            "ORDER BY E.start_full,start_time_index_integer,E.name";

    /**
     * Same columns and joins as GET_EVENTS_ALL_USER_SELECTED_DATE but with the match value fixed
     * in the text and without start_full as the first sort key.
     */
    public static final String GET_EVENTS_ALL_USER_SELECTED_DATE_NEW = "SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, EB.room venue, EB.building section,  E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete,E.mobile_start_full, E.mobile_end_full FROM events E LEFT JOIN event_booths EB ON ( EB.event_id = E.id ) LEFT JOIN categories C ON ( E.category_id = C.id ) LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event' ) LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) where E.mobile_start_full LIKE '1970-01-01 00:00:00' AND E.is_published = 1 ORDER BY start_time_index_integer,E.name";

    /**
     * Per-user variant of GET_EVENTS_ALL_USER_SELECTED_DATE; the user id sits in the favorites ON
     * clause.
     */
    public static final String GET_EVENTS_SELECTED_DATE = "SELECT F.foreign_key AS is_favorite," +
            " E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName," +
            " EB.room venue, EB.building section, " +
            " E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete , E.mobile_start_full, E.mobile_end_full " +
            " FROM EVENTS E LEFT JOIN event_booths EB ON ( EB.event_id = E.id ) " +
            "LEFT JOIN categories C ON ( E.category_id = C.id ) " +
            "LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event' AND F.user_id={REPLACE_USER_ID}) " +
            "LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) " +
            "where E.mobile_start_full LIKE '{QUERY}' AND E.is_published = 1 " +
            "ORDER BY E.start_full,start_time_index_integer,E.name";

    /**
     * {NOTE_ID} takes the ids of exhibitors to show, ordered by name as stored (case-sensitive,
     * unlike the LOWER sort elsewhere).
     */
    public static final String GET_ALL_NOTES_EXHIBITORS = "SELECT FAV.foreign_key AS is_favorite," +
            " EI.exhibitor_id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, " +
            "ATT.dir,EI.sponsorship_id from users U LEFT JOIN exhibitor_informations EI ON " +
            "(U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) " +
            "LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND " +
            "ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor') " +
            "where EI.name IS NOT NULL AND  EI.name !='*' AND EI.exhibitor_id IN ({NOTE_ID}) " +
            "GROUP BY EI.name ORDER BY EI.name";

    /**
     * Starts from exhibitor_informations instead of users, so exhibitors without a users row are
     * still returned.
     */
    public static final String GET_NOTES_EXHIBITORS1 = "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id from exhibitor_informations EI  LEFT JOIN  users U  ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor')  where EI.name IS NOT NULL AND  EI.name !='*' AND EI.exhibitor_id IN ({NOTE_ID}) GROUP BY EI.name ORDER BY EI.name";

    /**
     * GET_NOTES_EVENTS and GET_NOTES_EVENTS1 hold the same text; both list the events whose ids
     * fill {NOTE_ID}.
     */
    public static final String GET_NOTES_EVENTS = "SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section, E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) LEFT JOIN venues V ON ( E.venue_id = V.id ) LEFT JOIN categories C ON ( E.category_id = C.id ) LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event') LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) where E.id IN ({NOTE_ID}) ORDER BY start_time_index_integer";

    public static final String GET_NOTES_EVENTS1 = "SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section, E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) LEFT JOIN venues V ON ( E.venue_id = V.id ) LEFT JOIN categories C ON ( E.category_id = C.id ) LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event') LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) where E.id IN ({NOTE_ID}) ORDER BY start_time_index_integer";

    /**
     * Speakers whose ids fill {NOTE_ID}; the favorites join ignores deleted state, so isdelete is
     * returned for the caller to check.
     */
    public static final String GET_NOTES_SPEAKER = "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isdelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id == F.foreign_key AND F.model_name='Speaker') WHERE S.id IN ({NOTE_ID}) ORDER BY S.speaker_name";

    /**
     * Filters on the alias _id, which SQLite resolves to E.id, returning one event and one row per
     * matching favorite or attachment.
     */
    public static final String GET_SELECTED_EVENT_ITEM = "SELECT F.foreign_key AS is_favorite, " +
            "E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue," +
            " VMP.name section, E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, " +
            "ATT.dir, ATT.name imageName FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) " +
            "LEFT JOIN venues V ON ( E.venue_id = V.id ) LEFT JOIN categories C ON ( E.category_id = C.id )" +
            " LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event') LEFT JOIN attachments ATT ON " +
            "( ATT.model = 'Event' AND ATT.foreign_key = E.id ) " +
            "where _id = {REPLACE_ID} ORDER BY E.start_full,start_time_index_integer,E.name";

    /**
     * Gallery images for one exhibitor in position order; there is no model filter, so only
     * attachment_type and foreign_key decide the match.
     */
    public static final String get_exhibitor_photos_list = "SELECT name,dir FROM attachments " +
            "WHERE attachment_type = 'ExhibitorGallery' and foreign_key = {REPLACE_ID} ORDER BY position";

    /**
     * Joins only the Logo attachment and keeps rows whose category has no parent. An exhibitor
     * with no category passes because CA.parent_id is then NULL, while one linked only to
     * subcategories returns nothing.
     */
    public static final String GET_PARENT_EXHIBITOR_DETAIL = "SELECT EI.exhibitor_id, F.id favid, " +
            "EI.sponsorship_id, EI.shared, EI.favorites, EI.is_cell_highlighted, EI.name, EI.about, " +
            "CE.category_id, CA.name category_name, EI.street_1, EI.street_2, EI.province, EI.city, " +
            "EI.post_code, EI.website, CO.name country_name, EI.business_email, EI.business_phone, " +
            "ATT.attachment_type, ATT.dir, ATT.name imageName,EI.social_media_data,F.foreign_key as isFav " +
            "FROM exhibitor_informations EI LEFT JOIN categories_exhibitors CE ON ( EI.exhibitor_id = CE.exhibitor_id )" +
            " LEFT JOIN attachments ATT ON ( ATT.model =  'User' AND EI.exhibitor_id = ATT.foreign_key " +
            " AND ATT.attachment_type='Logo') LEFT JOIN categories CA ON ( CE.category_id = CA.id ) LEFT JOIN countries CO" +
            " ON ( EI.country_id = CO.id ) LEFT JOIN favorites F ON ( EI.exhibitor_id = F.foreign_key AND F.model_name='Exhibitor' and (F.deleted is null or F.deleted ='' or F.deleted ='0') ) " +
            "WHERE EI.exhibitor_id = {REPLACE_ID} " +
            "and (CA.parent_id is null or CA.parent_id='')";


    /**
     * Same select as getUserStatusQuery, but with the user id written into the text rather than
     * passed in.
     */
    public static final String USER_STATUS_INFO = "SELECT LL.user_id,LL.name,LL.points,ATT.dir,ATT.model," +
            "ATT.name imageName FROM leaderboards LL LEFT JOIN attachments ATT ON (LL.user_id=ATT.foreign_key" +
            " AND ATT.attachment_type='ProfileImage') where LL.user_id = '13626' GROUP BY LL.user_id order by points";

    /*Achievement counters*/
    public static final String USER_BADGES_COUNT = "SELECT COUNT(DISTINCT badge_id) count from user_badges";
    /**
     * Each counter counts activities_logs rows with that action, and for Follow also the foreign
     * model; repeated actions count repeatedly.
     */
    public static final String USER_EVENT_FOLLOW_COUNT = "SELECT count(user_id) count from activities_logs where action='Follow' AND foreign_model='Event'";
    public static final String USER_EXHIBITORS_FOLLOW_COUNT = "SELECT count(user_id) count from activities_logs where action='Follow' AND foreign_model='Exhibitor'";
    public static final String USER_NOTES_COUNT = "SELECT count(user_id) count from activities_logs where action='Note'";
    public static final String USER_RATINGS_COUNT = "SELECT count(user_id) count from activities_logs where action='Rating'";
    public static final String USER_SHARE_COUNT = "SELECT count(user_id) count from activities_logs where action='Share'";
    /**
     * Returns each distinct badge id as its own row; USER_BADGES_COUNT gives the same number as a
     * single count.
     */
    public static final String get_badges_count = "SELECT DISTINCT badge_id from user_badges";

    /**
     * Whole leaderboard, highest points first, one row per user after grouping.
     */
    public static final String GET_ACHIEVEMENT_LEADERBOARD = "SELECT LL.user_id as _id,LL.name," +
            "LL.points,ATT.dir,ATT.model,ATT.name imageName FROM leaderboards LL LEFT JOIN attachments ATT " +
            "ON (LL.user_id=ATT.foreign_key AND ATT.attachment_type='ProfileImage') " +
            "GROUP BY LL.user_id order by points desc";

    /**
     * The current user's entry alone; the token is unquoted, so the user id must be numeric.
     */
    public static final String GET_ACHIEVMENT_LEADERBORD_CURRENT_USER = "SELECT LL.user_id as _id," +
            "LL.name,LL.points,ATT.dir,ATT.model,ATT.name imageName" +
            " FROM leaderboards LL LEFT JOIN attachments ATT ON (LL.user_id=ATT.foreign_key AND " +
            "ATT.attachment_type='ProfileImage') where user_id ={REPLACE_USER_ID} GROUP BY LL.user_id" +
            " order by points desc ";

    /**
     * Everyone except the current user, highest points first, so the caller can show the user
     * separately from the others.
     */
    public static final String GET_ACHIEVMENT_LEADERBORD_ACCEPT_USER = "SELECT LL.user_id as _id," +
            "LL.name,LL.points,ATT.dir,ATT.model,ATT.name imageName" +
            " FROM leaderboards LL LEFT JOIN attachments ATT ON (LL.user_id=ATT.foreign_key AND " +
            "ATT.attachment_type='ProfileImage') where user_id !={REPLACE_USER_ID} GROUP BY LL.user_id" +
            " order by points desc ";


    /**
     * Counts notifications with no notifications_users row, so a notification's read state is the
     * presence of that row.
     */
    public static final String GET_NEW_NOTIFICATION_COUNT = "SELECT COUNT(*) FROM notifications NO LEFT JOIN " +
            "notifications_users NOU ON (NO.id=NOU.notification_id) " +
            "LEFT JOIN favorites F ON (NO.id=F.foreign_key AND F.model_name='Notification') " +
            "where (notification_id is null or notification_id ='')";

    /**
     * The per-user version of GET_ALL_MY_EXHIBITORS: the favorite must belong to the user and not
     * be soft-deleted, with the aliases tested in WHERE.
     */
    public static final String GET_MY_EXHIBITORS = "SELECT FAV.foreign_key AS is_favorite, " +
            "EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name" +
            " imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U " +
            "LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors" +
            " CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND" +
            " ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV " +
            "ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor' AND FAV.user_id={REPLACE_USER_ID}) where EI.name IS NOT NULL" +
            " AND  EI.name !='*' AND is_favorite is not null AND (isDelete is null or isDelete !=1) " +
            " GROUP BY EI.name ORDER BY LOWER(EI.name)";


    /**
     * F.foreign_key !='' drops events without a favorite, and the isDelete alias test drops
     * soft-deleted ones. The order is by the shifted start time and then the hour index.
     */
    public static final String GET_MY_EVENT = "SELECT F.foreign_key AS is_favorite,E.id as _id," +
            "E.mobile_start_full,F.id FavId,E.name,C.name categoryName,E.room,E.mobile_start_time," +
            "E.mobile_end_time,ATT.model,ATT.dir,ATT.name imageName, F.deleted isDelete,E.mobile_start_full, E.mobile_end_full " +
            "from events E LEFT JOIN categories C ON (E.category_id = C.id) " +
            "LEFT JOIN favorites F on (E.id=F.foreign_key AND F.model_name ='Event') LEFT JOIN" +
            " attachments ATT ON (ATT.model='Event' AND ATT.foreign_key=E.id) " +
            "WHERE F.foreign_key !='' and (isDelete !='1' or isDelete is null or isDelete='') " +
            "ORDER BY E.mobile_start_full,E.start_time_index_integer";

    /**
     * Counts favourited, not soft-deleted events; the ORDER BY has no effect on the single count
     * row.
     */
    public static final String get_Schedule_event_count = "SELECT count(F.foreign_key) from events E LEFT JOIN categories C ON (E.category_id = C.id) LEFT JOIN favorites F on (E.id=F.foreign_key AND F.model_name ='Event') LEFT JOIN attachments ATT ON (ATT.model='Event' AND ATT.foreign_key=E.id) WHERE F.foreign_key !='' and (deleted !='1' or deleted is null or deleted='') ORDER BY E.start_time_index_integer";

    /**
     * Returns every Event favorite id, including soft-deleted ones; the caller counts rows.
     */
    public static final String get_event_count = "SELECT id from favorites where model_name='Event'";

    /**
     * One row per calendar day holding a favourited event, earliest first; the categories join
     * adds no columns.
     */
    public static final String GET_MY_EVENTS_DATE = "SELECT DISTINCT date(E.mobile_start_full) date" +
            " FROM events E LEFT JOIN categories C ON (E.category_id = C.id) LEFT JOIN favorites F on " +
            "(E.id=F.foreign_key AND F.model_name ='Event') WHERE F.foreign_key !='' ORDER BY E.mobile_start_full ASC";


    /**
     * Per-user variant of GET_ALL_NOTES_EXHIBITORS; both {REPLACE_USER_ID} and {NOTE_ID} must be
     * substituted.
     */
    public static final String GET_NOTES_EXHIBITORS = "SELECT FAV.foreign_key AS is_favorite, " +
            "EI.exhibitor_id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, " +
            "ATT.dir,EI.sponsorship_id from users U LEFT JOIN exhibitor_informations EI ON " +
            "(U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id)" +
            " LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND" +
            " ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor'" +
            " AND FAV.user_id={REPLACE_USER_ID}) where EI.name IS NOT NULL AND  EI.name !='*' AND" +
            " EI.exhibitor_id IN ({NOTE_ID}) GROUP BY EI.name ORDER BY EI.name";

    /**
     * Exhibitors in one category; favorites from any user set is_favorite, and isDelete is
     * returned for the caller to filter.
     */
    public static final String GET_SELECTED_CATEGORY_EXHIBITOR = "SELECT FAV.foreign_key AS is_favorite, " +
            "EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName," +
            " ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U " +
            "LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id)" +
            " LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT " +
            "ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon')" +
            " LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor') where EI.name " +
            "IS NOT NULL AND  EI.name !='*' and category_id ={REPLACE_ID} GROUP BY EI.name ORDER BY LOWER(EI.name)";

    /**
     * Same as GET_SELECTED_CATEGORY_EXHIBITOR but with the favorite limited to one user inside the
     * ON clause, so the category listing stays complete.
     */
    public static final String GET_USER_SELECTED_CATEGORY_EXHIBITOR = "SELECT FAV.foreign_key AS is_favorite, " +
            "EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, " +
            "ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U LEFT JOIN exhibitor_informations" +
            " EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON" +
            " (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND" +
            " ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') " +
            "LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor' AND FAV.user_id={REPLACE_USER_ID}) where EI.name" +
            " IS NOT NULL AND  EI.name !='*' and category_id ={REPLACE_ID} GROUP BY EI.name ORDER BY LOWER(EI.name)";


}
