/*
 * Shows one speaker's detail screen from the local database, keyed by the speaker id passed in the
 * fragment arguments. onCreate reads that id, and onCreateView then finds every view before
 * filling them. It fills the profile text, social links, a round avatar and a blurred background,
 * and builds one row per published session with its own favourite star. A follow checkbox is
 * driven by an async favourites query. Note text is refreshed from the local notes table and, when
 * a stored user id exists, from the note service. The loaded name and a share text that arrives
 * asynchronously feed the header, sharing and analytics.
 */
package com.dalviro.fragments.speaker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.activities.ShareActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.fragments.event.EventDetailFragmentActivity;
import com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity;
import com.dalviro.fragments.notes.NotesEditFragment;
import com.dalviro.models.ShareModel;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.models.notes.NotesDBModel;
import com.dalviro.models.notes.notes.SingleNoteResponseModel;
import com.dalviro.serveroperation.MyCallback;
import com.dalviro.utils.ActivityUtil;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Gets social-icon and notes taps through onClick, and note service results through success and
 * failure, because hitNoteService passes this fragment into MyCallback.
 */
public class SpeakerDetailFragmentActivity extends BaseFragment implements View.OnClickListener {


    /**
     * Passed to SetClickListeners in onCreateView so taps on the notes layout reach onClick.
     */
    private static final int[] clickIds = new int[]{R.id.lin_fragment_speaker_detail_notes};
    TextView company_name, position, profile, line1, line, follow_on, sessions, profile_txt;
    LinearLayout sessions_lay, google_plus, linkedin_icon, instagram_icon, twitter, fb_icon;
    ImageView icon_pic, bg_pic;
    CheckBox checkBox1;
    TextView add_notes;
    /**
     * Holds one session row read by showSessions; every field starts as "" so a null column leaves
     * an empty string rather than null.
     */
    public class SessionData {
        String event_id = "", name = "", section = "", room = "", start_date = "", end_date = "", start_time = "", end_time = "", favid = "", vmName = "";
        String mobile_start_full = "";
        public String mobile_start_time = "",mobile_end_time ="";
    }
    /**
     * Shows the saved note text; RefreshNote makes it visible only when a local note exists.
     */
    private TextView txtMyNotes;

    /**
     * Empty until getShareHashtag succeeds; if that call fails or has not returned, sharing sends
     * an empty string.
     */
    private String shareText = "";
    /**
     * Placeholder kept in shareText and swapped for the speaker name only when the share icon is
     * tapped.
     */
    private final String REPLACE_STR = "{REPLACE_STR}";
    /**
     * Speaker columns loaded by fillSpeakerDetailData, each defaulting to ""; s_id comes from the
     * arguments and is concatenated into the SQL in this class.
     */
    String name = "", title = "", about = "", company = "", fb_url = "", g_url = "", int_url = "", t_url = "", link_url = "", dir = "", image = "", s_id;
    ArrayList<SessionData> array_session = new ArrayList<SessionData>();
    /**
     * Set true once the favourites query finds a row, and afterwards mirrors each result of
     * FavouriteUtils.
     */
    boolean isFollowing = false;
    /**
     * Loop index shared across showSessions; the session listeners read the event id from view
     * tags instead, because by tap time this index has moved past the last row.
     */
    int session_loop_value = 0;
    /**
     * Read for key "id": a non-blank value selects the user branch of the follow and star toggles,
     * and a blank one sends "-2" as u_id.
     */
    private SharedPreferences sharedPref;
    /**
     * Header block whose height setRelTopHeight derives from the screen width.
     */
    private RelativeLayout relSpeakerTopMain;

    /**
     * Public no-arg constructor lets the framework recreate the fragment; the argument bundle set
     * by the other constructor is restored with it.
     */
    public SpeakerDetailFragmentActivity() {
        super();
    }

    /**
     * Keeps the id in the argument bundle rather than a field so it survives recreation and is
     * read back in onCreate.
     */
    public SpeakerDetailFragmentActivity(String s_id) {
        Bundle args = new Bundle();
        args.putString("s_id", s_id);
        setArguments(args);
        System.out.println("speaker id \t\t=> " + s_id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // s_id must be set here, before onCreateView, because every query and listener built there
        // uses it.
        s_id = getArguments().getString("s_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root gets no layout params from the container.
        View v = inflater.inflate(R.layout.speaker_detail_screen, null);
        SetClickListeners(v,clickIds);
        icon_pic = (ImageView) v.findViewById(R.id.icon_pic);
        bg_pic = (ImageView) v.findViewById(R.id.bg_pic);
        relSpeakerTopMain = (RelativeLayout) v.findViewById(R.id.rel_main_top);
        checkBox1 = (CheckBox) v.findViewById(R.id.checkBox1);

        company_name = (TextView) v.findViewById(R.id.company_name);
        position = (TextView) v.findViewById(R.id.position);
        profile = (TextView) v.findViewById(R.id.profile);
        line1 = (TextView) v.findViewById(R.id.line1);
        line = (TextView) v.findViewById(R.id.line);
        follow_on = (TextView) v.findViewById(R.id.follow_on);
        sessions = (TextView) v.findViewById(R.id.sessions);
        profile_txt = (TextView) v.findViewById(R.id.profile_txt);

        sessions_lay = (LinearLayout) v.findViewById(R.id.sessions_lay);
        google_plus = (LinearLayout) v.findViewById(R.id.google_plus);
        linkedin_icon = (LinearLayout) v.findViewById(R.id.linkedin_icon);
        instagram_icon = (LinearLayout) v.findViewById(R.id.instagram_icon);
        twitter = (LinearLayout) v.findViewById(R.id.twitter);
        fb_icon = (LinearLayout) v.findViewById(R.id.fb_icon);
        add_notes =(TextView) v.findViewById(R.id.add_notes);
        // Both session views start hidden and showSessions shows them only when at least one
        // session row is added.
        sessions.setVisibility(View.GONE);
        sessions_lay.setVisibility(View.GONE);
        // Each social icon gets its URL as a tag in fillSpeakerDetailData; onClick reads that tag.
        google_plus.setOnClickListener(this);
        linkedin_icon.setOnClickListener(this);
        instagram_icon.setOnClickListener(this);
        twitter.setOnClickListener(this);
        fb_icon.setOnClickListener(this);
        // Builds the share text asynchronously: with show name "Expo" and hashtags "#expo" the
        // result is "Check out {REPLACE_STR} at Expo. #expo"; an empty hashtag string adds no
        // suffix.
        getService().getShareHashtag(new Callback<ShareModel>() {
            @Override
            public void success(ShareModel model, Response response) {
                String twitter_text = "";
                if (!"".equals(model.getMessage().getShow().getTwitter_hashtags())) {
                    twitter_text = ". " + model.getMessage().getShow().getTwitter_hashtags();
                }
                shareText = "Check out " + REPLACE_STR + " at " + model.getMessage().getShow().getName() + twitter_text.trim();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
        LinearLayout btnMyNotes = (LinearLayout) v.findViewById(R.id.lin_fragment_speaker_detail_notes);
        btnMyNotes.setOnClickListener(this);
        txtMyNotes = (TextView) v.findViewById(R.id.txt_fragment_speaker_detail_mynotes);
        // Preferences used by both toggle listeners to decide which u_id to send.
        sharedPref = getActivity().getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
        // The follow query runs in the background, while the detail and session loads below run
        // synchronously on this thread; fillSpeakerDetailData may set the checkbox first and the
        // query result can set it again later.
        showFollowingOrFollower();
        fillSpeakerDetailData();
        showSessions();
        // Asks the service for the note only when the other preference store holds an id other
        // than "-1"; RefreshNote both draws the local note and supplies its id, and a null id
        // skips the call.
        if (!getHPreferences().getString("id", "-1").equalsIgnoreCase("-1")) {
            hitNoteService(RefreshNote());
        }
        return v;
    }

    /**
     * The reply arrives in success with SERVICE_MODE.NOTE, which saves it locally and redraws the
     * note.
     */
    private void hitNoteService(Integer noteId) {
        if(noteId!=null){
            getService().GetNoteService(noteId,new MyCallback<>(activity,this,false,null, GlobalVariables.SERVICE_MODE.NOTE));
        }
    }

    /**
     * Loads the follow state and attaches the checkbox listener once the query finishes; the
     * speaker id is inserted unquoted into the SQL.
     */
    private void showFollowingOrFollower() {
        try {
            new AsynchQuery(new AsynchQueryCallBack() {
                @Override
                public void onQueryComplete(Cursor c) {
                    // A Speaker favourites row for this id that is not marked deleted counts as
                    // following. The click listener is attached whether or not a row is found, so
                    // the checkbox only acts once this query has finished.
                    if (c != null && c.getCount() > 0) {
                        isFollowing = true;
                        checkBox1.setChecked(isFollowing);
                    }
                    checkBox1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // A null or blank id counts as no user, so the local "-2" branch below
                            // runs.
                            String id = sharedPref.getString("id", "");
                            if ((id == null ? 0 : id.trim().length()) > 0) {
                                // Logged with "Follow" on every tap before the record is updated,
                                // whichever way the state goes.
                                ActivityUtil.recordActivityLogModel(activity, id, "Follow", "Speaker", s_id, "", "1");
                                bundle.putString("u_id", id);
                                bundle.putString("m_id", s_id);
                                bundle.putString("m_type", "Speaker");
                                // The checkbox already toggled itself on click; it is reset here
                                // to the state FavouriteUtils reports, so the screen shows the
                                // stored result.
                                new FavouriteUtils(getActivity(), bundle, new FavouriteUtils.FavouriteListener() {
                                    @Override
                                    public void onFavouriteChanged(boolean favourite) {
                                        checkBox1.setChecked(favourite);
                                        isFollowing = favourite;
                                        // The analytics event name is chosen by the new state, so
                                        // following logs "Follow Speaker" and unfollowing logs
                                        // "Unfollow Speaker".
                                        if (isFollowing) {
                                            MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(activity, "Follow Speaker", s_id, name, true, false);
                                        } else {
                                            MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(activity, "Unfollow Speaker", s_id, name, true, false);
                                        }
                                    }
                                }).updateRecord();
                            } else {
                                // not logged in: favourite is stored locally
                                bundle.putString("u_id", "-2");
                                bundle.putString("m_id", s_id);
                                bundle.putString("m_type", "Speaker");
                                new FavouriteUtils(getActivity(), bundle, new FavouriteUtils.FavouriteListener() {
                                    @Override
                                    public void onFavouriteChanged(boolean favourite) {
                                        checkBox1.setChecked(favourite);
                                        isFollowing = favourite;
                                    }
                                }).updateRecord();
                            }
                        }
                    });
                }
            }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, "select * from favorites where foreign_key = " + s_id + " and model_name='Speaker' and (deleted is null or deleted ='' or deleted ='0')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillSpeakerDetailData() {

        // Only a Speaker favourites row that is not marked deleted joins, so a speaker with none is
        // still returned. Several attachment or favourite rows can each produce a row, and the loop
        // below keeps the last non-null value of each column.
        Cursor cur = MyDatabaseHelper.getInstance(activity, 0).getData("SELECT S.id,S.speaker_name,S.title,S.about,S.last_name,S.company,S.facebook_url,S.google_url,S.instagram_url,S.twitter_url,S.linkedin_url,AT.dir,AT.model,AT.name imageName,F.foreign_key as favId FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON ( S.id = F.foreign_key AND F.model_name='Speaker' AND (F.deleted is null or F.deleted ='' or F.deleted ='0') ) where S.id = {REPLACE_ID}".replace("{REPLACE_ID}", s_id));
        // A null cursor skips everything below, leaving the texts, icons and images at their
        // layout defaults.
        if (cur != null) {
            for (int i = 0; i < cur.getCount(); i++) {
                if (cur.getString(0) != null) {
                }
                if (cur.getString(1) != null) {
                    name = cur.getString(1);
                }
                if (cur.getString(2) != null) {
                    title = cur.getString(2);
                }
                if (cur.getString(3) != null) {
                    about = cur.getString(3);
                }
                if (cur.getString(5) != null) {
                    company = cur.getString(5);
                }
                if (cur.getString(6) != null) {
                    fb_url = cur.getString(6);
                }
                if (cur.getString(7) != null) {
                    g_url = cur.getString(7);
                }
                if (cur.getString(8) != null) {
                    int_url = cur.getString(8);
                }
                if (cur.getString(9) != null) {
                    t_url = cur.getString(9);
                }
                if (cur.getString(10) != null) {
                    link_url = cur.getString(10);
                }
                if (cur.getString(11) != null) {
                    dir = cur.getString(11);
                }
                if (cur.getString(12) != null) {
                }
                if (cur.getString(13) != null) {
                    image = cur.getString(13);
                }

                // When the favourites join matched, the speaker id from column 0, not the
                // favourite column, is passed to getFavBool and its answer sets the checkbox.
                if (cur.getString(14) != null) {
                    String favid = cur.getString(0);
                    boolean favBool = UtilitySingleton.getInstance(activity).getFavBool(favid);
                    checkBox1.setChecked(favBool);
                }
                cur.moveToNext();
            }
            cur.close();
            // Views are set once after the loop, so they show the last non-null value collected
            // for each column.
            company_name.setText(company);
            position.setText(title);
            profile.setText(about);

            // A blank about text hides both the text and its heading.
            if (about.trim().equals("")) {
                profile.setVisibility(View.GONE);
                profile_txt.setVisibility(View.GONE);
            }

            // A blank link hides its icon, so onClick only ever runs for icons that carry a URL
            // tag.
            if (!g_url.trim().equals("")) {
                google_plus.setTag(g_url);
            } else {
                google_plus.setVisibility(View.GONE);
            }

            if (!link_url.trim().equals("")) {
                linkedin_icon.setTag(link_url);
            } else {
                linkedin_icon.setVisibility(View.GONE);
            }

            if (!int_url.trim().equals("")) {
                instagram_icon.setTag(int_url);
            } else {
                instagram_icon.setVisibility(View.GONE);
            }

            if (!t_url.trim().equals("")) {
                twitter.setTag(t_url);
            } else {
                twitter.setVisibility(View.GONE);
            }

            if (!fb_url.trim().equals("")) {
                fb_icon.setTag(fb_url);
            } else {
                fb_icon.setVisibility(View.GONE);
            }

            // With all five links blank, the follow heading and its divider are hidden as well.
            if (fb_url.trim().equals("") && t_url.trim().equals("") && int_url.trim().equals("") && g_url.trim().equals("") && link_url.trim().equals("")) {
                follow_on.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }

            String url_image = "";

            // The image URL is the getURL(2) base plus an optional directory: dir "12" and image
            // "a.jpg" give base + "12/a.jpg", while an empty dir gives base + "a.jpg".
            if (dir.trim().equals("")) {
                url_image = MyDatabaseHelper.getInstance(activity, 0).getURL(2) + image;
            } else {
                url_image = MyDatabaseHelper.getInstance(activity, 0).getURL(2) + dir + "/" + image;
            }
            ImageUtility.LoadRoundImage(getActivity(), url_image, GlobalVariables.IMAGE_TYPE.URL, 0, 180, icon_pic);
            // The cache time is 1000*60*60*24*7 = 604,800,000 ms, seven days, which fits in an
            // int; both callbacks blur with radius 40 and print any exception instead of failing.
            UrlImageViewHelper.setUrlDrawable(bg_pic, url_image, 0, 1000 * 60 * 60 * 24 * 7, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    try {
                        bg_pic.setImageBitmap(UtilitySingleton.getInstance(getActivity()).fastblur(loadedBitmap, 40));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFail(ImageView imageView, Bitmap sourceBitmap, String url) {
                    try {
                        bg_pic.setImageBitmap(UtilitySingleton.getInstance(getActivity()).fastblur(sourceBitmap, 40));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Runs after the images are requested; it only resizes the header container.
            setRelTopHeight();

        }
    }

    /**
     * Opens the connection and decodes on the calling thread, so Android rejects it on the main
     * thread; it returns null on an IOException or when the stream does not decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Sizes the header to the screen width divided by 1.3: a 1080 px width gives (int) 830.7 = 830
     * px; a zero width leaves the height unchanged.
     */
    private void setRelTopHeight() {
        int width = 0;
        // Display.getSize exists from API 13; older devices use the older getWidth.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            width = display.getWidth();
        }
        if (width > 0) {
            // Requires the header's parent to be a LinearLayout, otherwise this cast throws.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relSpeakerTopMain.getLayoutParams();
            params.height = (int) (width / 1.3);
            relSpeakerTopMain.setLayoutParams(params);
        }
    }

    /**
     * Lists the speaker's published sessions, each with a favourite star and a tap target that
     * opens the event; any exception stops the build and is only printed.
     */
    private void showSessions() {
        try {
            session_loop_value = 0;
            // Matches every speaker record that shares this speaker's name, so sessions filed
            // under a duplicate record also appear; GROUP BY gives one row per event, and the
            // favourites join marks starred events.
            String query = "SELECT ES.event_id,EE.name,VV.name section,EE.room,EE.start_date,EE.end_date,EE.start_time,EE.end_time,F.foreign_key FavId,VM.name vmname,EE.mobile_start_full,EE.mobile_start_time,EE.mobile_end_time from events_speakers ES LEFT JOIN events EE ON (EE.id=ES.event_id) LEFT JOIN venues VV ON (VV.id=EE.venue_id) LEFT JOIN venue_maps VM ON (VM.id=EE.venue_map_id) LEFT JOIN favorites F ON (ES.event_id=F.foreign_key AND F.model_name='Event' AND (F.deleted is null or F.deleted ='' or F.deleted ='0')) where EE.is_published = 1 AND ES.speaker_id IN (SELECT id from speakers WHERE speaker_name IN (SELECT speaker_name from speakers WHERE id = '{REPLACE_ID}')) GROUP BY ES.event_id".replace("{REPLACE_ID}", s_id);
            Cursor cur_session = MyDatabaseHelper.getInstance(activity, 0).getData(query);
            if (cur_session != null && cur_session.getCount() > 0) {
                sessions.setVisibility(View.VISIBLE);
                sessions_lay.setVisibility(View.VISIBLE);
                array_session = new ArrayList<SessionData>();
                for (int i = 0; i < cur_session.getCount(); i++) {
                    SessionData sd = new SessionData();
                    if (cur_session.getString(0) != null) {
                        sd.event_id = cur_session.getString(0);
                    }
                    if (cur_session.getString(1) != null) {
                        sd.name = cur_session.getString(1);
                    }
                    if (cur_session.getString(2) != null) {
                        sd.section = cur_session.getString(2);
                    }
                    if (cur_session.getString(3) != null) {
                        sd.room = cur_session.getString(3);
                    }
                    if (cur_session.getString(4) != null) {
                        sd.start_date = cur_session.getString(4);
                    }
                    if (cur_session.getString(5) != null) {
                        sd.end_date = cur_session.getString(5);
                    }
                    if (cur_session.getString(6) != null) {
                        sd.start_time = cur_session.getString(6);
                    }
                    if (cur_session.getString(7) != null) {
                        sd.end_time = cur_session.getString(7);
                    }
                    if (cur_session.getString(8) != null) {
                        sd.favid = cur_session.getString(8);
                    }
                    if (cur_session.getString(9) != null) {
                        sd.vmName = cur_session.getString(9);
                    }


                    if (cur_session.getString(10) != null) {
                        sd.mobile_start_full = cur_session.getString(10);
                    }
                    if (cur_session.getString(11) != null) {
                        sd.mobile_start_time = cur_session.getString(11);
                    }
                    if (cur_session.getString(12) != null) {
                        sd.mobile_end_time = cur_session.getString(12);
                    }


                    array_session.add(sd);
                    cur_session.moveToNext();
                }
            } else {
                sessions.setVisibility(View.GONE);
                sessions_lay.setVisibility(View.GONE);
            }
            cur_session.close();

            // Everything is hidden again here, and the loop below re-shows the views only if the
            // list is non-empty.
            sessions.setVisibility(View.GONE);
            sessions_lay.setVisibility(View.GONE);
            line.setVisibility(View.GONE);


            // Copying through a HashSet leaves the list in the set's iteration order, which need
            // not match the query order.
            HashSet hs = new HashSet();
            hs.addAll(array_session);
            array_session.clear();
            array_session.addAll(hs);

            // The show's time zone is read once and applied to every session's start time.
            Cursor cursor = MyDatabaseHelper.getInstance(activity, 0).getData("SELECT time_zone_full from shows where id = 1");
            for (session_loop_value = 0; session_loop_value < array_session.size(); session_loop_value++) {
                sessions.setVisibility(View.VISIBLE);
                sessions_lay.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);

                View view = getActivity().getLayoutInflater().inflate(R.layout.speaker_session_element, sessions_lay, false);
                CheckBox star = (CheckBox) view.findViewById(R.id.star);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView time = (TextView) view.findViewById(R.id.time);
                LinearLayout text_lay = (LinearLayout) view.findViewById(R.id.text_lay);
                // Parses mobile_start_full in the show's time zone, then prints weekday, month and
                // day with the start and end times, upper-cased; on any parse failure the time
                // text is left unset.
                String pattern = "yyyy-MM-dd HH:mm:ss";
                if (cursor != null) {
                    try{
                        if (cursor.getCount() > 0) {
                            // Repositions to the same single row on each pass so getString reads
                            // the time zone every time.
                            cursor.moveToFirst();
                            final String timeZone = cursor.getString(0);
                            Date date = UtilitySingleton.getInstance(activity).getTimeBasedTimeZone(array_session.get(session_loop_value).mobile_start_full, pattern, timeZone);
                            SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd");
                            String today = formatter.format(date);
                            time.setText((today + " " + array_session.get(session_loop_value).mobile_start_time + " - " + array_session.get(session_loop_value).mobile_end_time).toUpperCase());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                // The event id lives in the tag so the listener opens the right event whatever the
                // loop index is later.
                text_lay.setTag(array_session.get(session_loop_value).event_id);
                text_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)getActivity()).addFragment(EventDetailFragmentActivity.newInstance(v.getTag().toString()), true, 0, "EventDetailFragmentActivity");
                    }
                });

                name.setText(array_session.get(session_loop_value).name);
                // An empty favid means the favourites join found no live row, so the star starts
                // unchecked.
                if (array_session.get(session_loop_value).favid.equals("")) {
                    star.setChecked(false);
                } else {
                    star.setChecked(true);
                }
                // The initial state is set before the listener is attached, so drawing the row
                // does not trigger a favourite update.
                star.setTag(array_session.get(session_loop_value).event_id);
                star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                        Bundle bundle = new Bundle();
                        String id = sharedPref.getString("id", "");
                        if ((id == null ? 0 : id.trim().length()) > 0) {
                            bundle.putString("u_id", id);
                            bundle.putString("m_id", buttonView.getTag().toString());
                            bundle.putString("m_type", "Event");
                            new FavouriteUtils(getActivity(), bundle, new FavouriteUtils.FavouriteListener() {
                                @Override
                                public void onFavouriteChanged(boolean favourite) {
                                    // Setting the star here calls this listener again only when
                                    // favourite differs from the state the tap left.
                                    buttonView.setChecked(favourite);
                                }
                            }).updateRecord();
                        } else {
                            bundle.putString("u_id", "-2");
                            bundle.putString("m_id", buttonView.getTag().toString());
                            bundle.putString("m_type", "Event");
                            new FavouriteUtils(getActivity(), bundle, new FavouriteUtils.FavouriteListener() {
                                @Override
                                public void onFavouriteChanged(boolean favourite) {
                                    buttonView.setChecked(favourite);
                                }
                            }).updateRecord();
                        }
                    }
                });
                // Inflated against sessions_lay for its layout params but attached only here, once
                // its listeners are set.
                sessions_lay.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the local note for this speaker under "Speakers", shows its text and switches the
     * label to the edit string; it returns the note id, or null when there is no note or any
     * exception occurs, such as a non-numeric s_id.
     */
    public Integer RefreshNote() {
        try {
            NotesDBModel myNote = getDBConnection().getNotesTableDB().getNote(Integer.valueOf(s_id), "Speakers");
            if (myNote != null) {
                txtMyNotes.setVisibility(View.VISIBLE);
                txtMyNotes.setText(utilitySingleton.GetText(myNote.noteString));
                add_notes.setText(getResources().getString(R.string.txt_notes_edit));
                return myNote.noteId;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Uses the name loaded by fillSpeakerDetailData, so a call before that load shows and logs an
     * empty name; the custom header view replaces the title, home and up options.
     */
    @Override
    public void setHeader() {
        // The fourth argument is true here and false in onPause.
        performMobileAnalytics("Speaker", s_id, name, true, true);
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        getActivity().getActionBar().setCustomView(showHeader(getActivity(), name));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getActivity().getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActivity().getActionBar().show();
        super.setHeader();

    }

    /**
     * Builds the action bar view: back pops the MainActivity stack and share opens ShareActivity.
     */
    public View showHeader(final Activity con, final String text) {
        LayoutInflater inflator = con.getLayoutInflater();
        View tabView = inflator.inflate(R.layout.header_action_bar_simple, null);
        TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
        TextView back = (TextView) tabView.findViewById(R.id.back);
        ImageView share_icon = (ImageView) tabView.findViewById(R.id.share_icon);
        home_text.setText(text);
        back.setVisibility(View.VISIBLE);
        share_icon.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backStack();
            }
        });

        share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                // With shareText "Check out {REPLACE_STR} at Expo" and name "Speaker One", the
                // extra becomes "Check out Speaker One at Expo".
                intent.putExtra("e_name", shareText.replace(REPLACE_STR, name));
                intent.putExtra("s_event_name", "Speaker");
                intent.putExtra("s_event_id", s_id);
                getActivity().startActivity(intent);
                // Called right after startActivity, which is when the transition override applies.
                getActivity().overridePendingTransition(R.anim.bottom_up_activity, R.anim.no_transition);
            }
        });

        return tabView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same call as in setHeader with the fourth argument false.
        performMobileAnalytics("Speaker", s_id, name, false, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.twitter:
                String trim = v.getTag().toString().trim();
                String twitter_url = trim.replace("@", "https://twitter.com/");
                startActivity(new Intent(getActivity(), WebViewShownOnDataFragmentActivity.class)
                        .putExtra("text", name)
                        .putExtra("url", twitter_url));
                break;

            case R.id.google_plus:
                startActivity(new Intent(getActivity(), WebViewShownOnDataFragmentActivity.class)
                        .putExtra("text", name)
                        .putExtra("url", v.getTag().toString().trim()));
                break;

            case R.id.position:
                startActivity(new Intent(getActivity(), WebViewShownOnDataFragmentActivity.class)
                        .putExtra("text", name)
                        .putExtra("url", v.getTag().toString().trim()));
                break;

            case R.id.linkedin_icon:
                startActivity(new Intent(getActivity(), WebViewShownOnDataFragmentActivity.class)
                        .putExtra("text", name)
                        .putExtra("url", v.getTag().toString().trim()));
                break;

            case R.id.instagram_icon:
                startActivity(new Intent(getActivity(), WebViewShownOnDataFragmentActivity.class)
                        .putExtra("text", name)
                        .putExtra("url", v.getTag().toString().trim()));
                break;
            case R.id.fb_icon:
                startActivity(new Intent(getActivity(), WebViewShownOnDataFragmentActivity.class)
                        .putExtra("text", name)
                        .putExtra("url", v.getTag().toString().trim()));
                break;
            case R.id.lin_fragment_speaker_detail_notes:
                // Opens the editor with the same id and "Speakers" key that RefreshNote uses, so a
                // saved note shows there on return.
                activity.addFragment(NotesEditFragment.newInstance(Integer.valueOf(s_id),"Speakers"), true, 0, "NotesFragment");
                break;

        }


    }

    @Override
    public void success(Object model, Response response, GlobalVariables.SERVICE_MODE mode) {
        switch (mode) {
            case NOTE:
                // Only status 1 is stored; the note is written to the local notes table and then
                // redrawn by RefreshNote, and other modes are ignored.
                SingleNoteResponseModel singleNoteResponseModel=(SingleNoteResponseModel)model;
                if(singleNoteResponseModel.getStatus()==1){
                    getDBConnection().getNotesTableDB().ConvertAndSendNoteModel( singleNoteResponseModel.getData(), "false");
                    RefreshNote();
                }
                break;
        }
    }

    /**
     * A failed note request changes nothing, so the locally stored note stays on screen.
     */
    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {
    }
}
