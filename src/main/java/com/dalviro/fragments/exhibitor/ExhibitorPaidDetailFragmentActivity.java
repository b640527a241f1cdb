/*
 * Shows one exhibitor's detail screen: a collapsing header with the name, follower and share
 * counts, a hero image and a logo, above a tabbed pager of About, social feed, photos, Instagram,
 * media and sometimes resources pages. onCreateView binds the views and starts two network
 * requests, one for the share text and one for the exhibitor's social feed. It then calls
 * getDataAndSetContent, which reads the local database to fill the header, parses the stored
 * social posts into lists, builds the pager adapter and loads the gallery photos in the
 * background. The same list objects are handed to the tab fragments that the inner adapter
 * creates, and the photo list is handed over while the query that fills it may still be running.
 * Scroll callbacks from the tab lists slide the header up to a fixed limit and fade the title, and
 * the follow checkbox toggles a favourite and refreshes the stored follower count.
 */
package com.dalviro.fragments.exhibitor;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.MyPagerSlidingTabStrip;
import com.flavienlaurent.notboringactionbar.AlphaForegroundColorSpan;
import com.flavienlaurent.notboringactionbar.ScrollTabHolder;
import com.flavienlaurent.notboringactionbar.ScrollTabHolderFragment;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.activities.ShareActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.core.MyApplication;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.models.ShareModel;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.models.socialfeed.SocialFeedData;
import com.dalviro.network.OnRecordUpdateListener;
import com.dalviro.network.SocialMediaNetwork;
import com.dalviro.utils.ActivityUtil;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Tab fragments report list scrolling through ScrollTabHolder, and the tab strip forwards page
 * changes through OnPageChangeListener. The retrofit callback receives the social feed response,
 * and OnRecordUpdateListener is the listener handed to the task that processes that response.
 */
public class ExhibitorPaidDetailFragmentActivity extends
        BaseFragment implements ScrollTabHolder, ViewPager.OnPageChangeListener, retrofit.Callback, OnRecordUpdateListener
{
    String url = "";
    /**
     * Both image URLs are filled from the exhibitor's attachment rows and stay empty when no
     * HeroImage or Logo row exists.
     */
    String hero_image_url = "";
    String logo_image_url = "";
    /**
     * When true, the logo view is shown and both images load; otherwise the logo view is hidden
     * and neither image loads.
     */
    boolean is_paid = true;
    ImageView bg, icon_pic;
    TextView exhibitor_name;
    /**
     * These strings come from the exhibitor row and stay null when the matching column is null.
     */
    String exhibitor_name_str;
    String follow_str;
    String share_str;
    TextView follower, shared;
    LinearLayout category_lay;

    private View mHeader;
    /**
     * Both header heights come from the same dimension. The minimum is used for the translation
     * limit, and mHeaderHeight is added in getScrollY.
     */
    private int mMinHeaderHeight;
    private int mHeaderHeight;
    /**
     * Negative limit on how far the header may move up, measured in pixels.
     */
    private int mMinHeaderTranslation;
    private MyPagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private CheckBox mCheckBox;
    /**
     * Cached action bar height; 0 means it has not been resolved yet.
     */
    private int mActionBarHeight;
    private TypedValue mTypedValue = new TypedValue();
    /**
     * Its alpha follows the header collapse. It is created in getDataAndSetContent and is null
     * before that.
     */
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    /**
     * Assigned directly by newInstance and not stored in the arguments bundle.
     */
    String ex_id;
    LinearLayout linearslider;
    /**
     * event_id repeats ex_id, and event_Type is fixed to "Exhibitor". Both go into the share
     * intent and the favourite bundle.
     */
    private String event_Type, event_id;

    private ArrayList<SocialFeedData> arraySocialFeed;
    private ArrayList<SocialFeedData> arrayInstagram;
    private ArrayList<SocialFeedData> arrayPhotos;
    /**
     * Share template that holds REPLACE_STR in place of the exhibitor name. It stays empty until
     * the hashtag request succeeds, so a share made before then sends an empty text.
     */
    private String shareText = "";
    private String REPLACE_STR = "{REPLACE_STR}";

    /**
     * Builds the fragment with the initial follow state in its arguments and the exhibitor id in a
     * field.
     */
    public static ExhibitorPaidDetailFragmentActivity newInstance(String ex_id, boolean isChecked)
    {
        Log.e("Fragment", "ExhibitorPaidDetailFragmentActivity");

        Bundle b = new Bundle();
        b.putBoolean("is_e_chk", isChecked);

        ExhibitorPaidDetailFragmentActivity b1 = new ExhibitorPaidDetailFragmentActivity();
        b1.ex_id = ex_id;

        b1.setArguments(b);

        return b1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated with no parent; the fragment machinery attaches it to the
        // container.
        View v = inflater.inflate(R.layout.exhibitor_paid_detail, null);

        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height2);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height2);
        int extraHeader = getResources().getDimensionPixelSize(R.dimen.default_extra_header);
        // Example: a header of 200 px, an extra header of 40 px and an action bar of 56 px give
        // -200 - 40 + 56 = -184, so the header can move up by at most 184 px and still leaves the
        // action bar's height showing. getActionBarHeight is first called here, which fills its
        // cache.
        mMinHeaderTranslation = -mMinHeaderHeight - extraHeader + getActionBarHeight();

        mHeader = v.findViewById(R.id.header);
        mPagerSlidingTabStrip = (MyPagerSlidingTabStrip) v.findViewById(R.id.tabs);
        mCheckBox = (CheckBox) v.findViewById(R.id.checkBox1);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        // ViewPager keeps this many pages alive on each side of the current one, so with at most
        // six tabs every page stays in memory.
        mViewPager.setOffscreenPageLimit(5);

        exhibitor_name = (TextView) v.findViewById(R.id.exhibitor_name);
        follower = (TextView) v.findViewById(R.id.follower);
        shared = (TextView) v.findViewById(R.id.shared);

        bg = (ImageView) v.findViewById(R.id.bg);
        icon_pic = (ImageView) v.findViewById(R.id.icon_pic);
        linearslider = (LinearLayout) v.findViewById(R.id.linearslider);

        event_id = ex_id;
        event_Type = "Exhibitor";
        // Builds the share template from the show name and its Twitter hashtags.
        getService().getShareHashtag(new Callback<ShareModel>() {

            @Override
            public void success(ShareModel model, Response arg1) {

                String twitter_text = "";
                // Example: the show "Expo" with hashtags "#x" gives "Check out {REPLACE_STR} at
                // Expo. #x". With empty hashtags the text ends at the show name. trim only affects
                // the hashtag part, so the leading ". " stays.
                if (!"".equals(model.getMessage().getShow().getTwitter_hashtags())) {
                    twitter_text = ". " + model.getMessage().getShow().getTwitter_hashtags();
                }
                shareText = "Check out " + REPLACE_STR+" at "+model.getMessage().getShow().getName()+ twitter_text.trim();
            }

            // On failure shareText keeps its previous value.
            @Override
            public void failure(RetrofitError arg0) {

            }
        });

        // The response arrives in success(Object, Response) at the end of this class.
        application.getService().exhibitorSocialFeed(ex_id, ExhibitorPaidDetailFragmentActivity.this);

        // The argument sets the first checkbox state. getDataAndSetContent may then replace it
        // with the favourite state stored in the database.
        if (getArguments() != null)
        {
            boolean is_e_chk = getArguments().getBoolean("is_e_chk", false);
            mCheckBox.setChecked(is_e_chk);
        }

        // Clicks are routed to onClick, which handles the checkBox1 id.
        mCheckBox.setOnClickListener(this);

        // A failure while loading is only logged, and the view is still returned, with whatever
        // was filled before the failure.
        try
        {
            this.getDataAndSetContent();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Records the same analytics entry as setHeader does, but with the first flag false.
        performMobileAnalytics("Exhibitor", ex_id, exhibitor_name_str, false, true);
    }

    @Override
    public void setHeader()
    {
        // The custom header view from showHeader replaces the title and home icon, which the
        // following calls turn off.
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        getActivity().getActionBar().setCustomView(showHeader(getActivity(), "Exhibitor Details"));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getActivity().getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActivity().getActionBar().show();

        // Logs analytics each time the header is set up, with the first flag true, paired with the
        // call in onPause.
        performMobileAnalytics("Exhibitor", ex_id, exhibitor_name_str, true, true);

        // The base class runs last, after the action bar has been configured here.
        super.setHeader();
    }

    /**
     * Fills the header, the post lists and the pager from the local database. The gallery photos
     * are loaded asynchronously at the end.
     */
    private void getDataAndSetContent()
    {
        try
        {
            // The lists are replaced on each call, so a second call starts from empty lists.
            arraySocialFeed = new ArrayList<SocialFeedData>();
            arrayInstagram = new ArrayList<SocialFeedData>();
            arrayPhotos = new ArrayList<SocialFeedData>();

            MyDatabaseHelper myDB = MyDatabaseHelper.getInstance(activity, 0);
            // Later code reads these columns by index, so keep this order. 3 is shared, 4 is
            // favorites, 6 is name, 19 to 21 are the attachment type, dir and name, 22 is
            // social_media_data and 23 is the favorite's foreign key. Each LEFT JOIN can multiply
            // rows, one per category and attachment combination. The deleted test sits in the join, so
            // an exhibitor whose favorites row is missing or soft-deleted still matches.
            String query = "SELECT EI.exhibitor_id, F.id favid, EI.sponsorship_id, EI.shared, EI.favorites, EI.is_cell_highlighted, EI.name, EI.about, CE.category_id, CA.name category_name, EI.street_1, EI.street_2, EI.province, EI.city, EI.post_code, EI.website, CO.name country_name, EI.business_email, EI.business_phone, ATT.attachment_type, ATT.dir, ATT.name imageName,EI.social_media_data,F.foreign_key as isFav "
                    + "FROM exhibitor_informations EI "
                    + "LEFT JOIN categories_exhibitors CE ON ( EI.exhibitor_id = CE.exhibitor_id ) "
                    + "LEFT JOIN attachments ATT ON ( ATT.model =  'User' AND EI.exhibitor_id = ATT.foreign_key ) "
                    + "LEFT JOIN categories CA ON ( CE.category_id = CA.id ) "
                    + "LEFT JOIN countries CO ON ( EI.country_id = CO.id ) "
                    + "LEFT JOIN favorites F ON ( EI.exhibitor_id = F.foreign_key AND F.model_name='Exhibitor' and (F.deleted is null or F.deleted ='' or F.deleted ='0') ) "
                    + "WHERE EI.exhibitor_id = {REPLACE_ID}";
            // The id is inserted as a bare number when it parses as one and as an escaped quoted
            // string otherwise.
            query = query.replace("{REPLACE_ID}", sqlLiteral(ex_id));

            Cursor c = myDB.getData(query);

            // With no cursor or no rows nothing is filled, no adapter is set and the pager stays
            // empty.
            if (c != null && c.getCount() > 0)
            {
                // A non-null favourite key means an undeleted favourites row joined. getFavBool
                // decides from that key whether the checkbox is checked.
                if (c.getString(23) != null)
                {
                    String favid = c.getString(23);
                    boolean fav = UtilitySingleton.getInstance(activity)
                            .getFavBool(favid);
                    mCheckBox.setChecked(fav);
                }
                if (c.getString(6) != null)
                {
                    exhibitor_name_str = c.getString(6);
                }
                // A count that does not parse is logged and shown as 0, and a negative count is
                // also shown as "0". For example "5" gives "5", "-1" gives "0" and "abc" gives
                // "0".
                if (c.getString(4) != null)
                {
                    int follow = 0;
                    try
                    {
                        follow = Integer.valueOf(c.getString(4));
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                    follow_str = follow < 0 ? "0" : follow + "";
                }

                if (c.getString(3) != null)
                {
                    share_str = c.getString(3);
                }

                exhibitor_name.setText(exhibitor_name_str);
                shared.setText(share_str + "\nShared");
                follower.setText(follow_str + "\nFollowers");

                // social_media_data holds a JSON array of posts. Each post needs social_name,
                // created_at, text, user_name, user_screen_name and user_profile_image; one
                // missing key throws JSONException, which ends the parse and leaves the posts
                // added so far unsorted.
                if (c.getString(22) != null)
                {
                    try
                    {
                        JSONArray ja = new JSONArray(c.getString(22));

                        for (int i = 0; i < ja.length(); i++)
                        {
                            JSONObject jo = ja.getJSONObject(i);
                            SocialFeedData sfd = new SocialFeedData();
                            sfd.social_name = jo.getString("social_name");
                            if (jo.has("foreign_id"))
                                sfd.foreign_id = jo.getString("foreign_id");

                            // The post time is parsed with this pattern, and twoDatesBetweenTime
                            // turns its gap to the current UTC time into the display text. The
                            // parsed Date is kept in sfd.date for sorting.
                            Date startTimeDate = UtilitySingleton
                                    .getInstance()
                                    .getDate(jo.getString("created_at"),
                                            "dd/MM/yyyy HH:mm:ss");
                            Date currentTimeDate = UtilitySingleton
                                    .getInstance(activity)
                                    .getcurrentUTCDate("dd/MM/yyyy HH:mm:ss");

                            sfd.created_at = UtilitySingleton.getInstance(activity)
                                    .twoDatesBetweenTime(currentTimeDate, startTimeDate);
                            sfd.date = startTimeDate;

                            sfd.text = jo.getString("text");

                            sfd.user_name = jo.getString("user_name");
                            sfd.user_screen_name = jo.getString("user_screen_name");
                            sfd.user_profile_image = jo.getString("user_profile_image");

                            if (jo.has("media_type"))
                                sfd.media_type = jo.getString("media_type");
                            if (jo.has("media_url"))
                                sfd.media_url = jo.getString("media_url");

                            // Instagram posts also carry image and thumbnail links, and they are
                            // added to both the Instagram list and the full feed.
                            if (jo.getString("social_name").equals("Instagram"))
                            {
                                sfd.image_link = jo.getString("image_link");
                                sfd.thumb_link = jo.getString("thumb_link");

                                arrayInstagram.add(sfd);
                            }

                            arraySocialFeed.add(sfd);
                        }

                        // The arguments are compared in reverse order, so both lists run newest
                        // first.
                        Collections.sort(arrayInstagram, new Comparator<SocialFeedData>()
                        {
                            @Override
                            public int compare(SocialFeedData arg0, SocialFeedData arg1)
                            {
                                return arg1.date.compareTo(arg0.date);
                            }
                        });

                        Collections.sort(arraySocialFeed, new Comparator<SocialFeedData>()
                        {
                            @Override
                            public int compare(SocialFeedData arg0, SocialFeedData arg1)
                            {
                                return arg1.date.compareTo(arg0.date);
                            }
                        });
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Every joined row is visited because the category and attachment joins repeat the
                // exhibitor. When several HeroImage or Logo rows exist, the last one read sets the
                // URL.
                for (int i = 0; i < c.getCount(); i++)
                {
                    if (c.getString(19) != null)
                    {
                        if (c.getString(19).equals("HeroImage"))
                        {
                            // The URL is the base from getURL(1) followed by dir, "/" and the file
                            // name; for example the dir "abc" and the name "h.jpg" give the base
                            // followed by "abc/h.jpg".
                            hero_image_url = myDB.getURL(1) + c.getString(20) + "/" + c.getString(21);
                        }
                        else if (c.getString(19).equals("Logo"))
                        {
                            logo_image_url = myDB.getURL(1) + c.getString(20) + "/" + c.getString(21);
                        }
                    }

                    c.moveToNext();
                }

                if (is_paid)
                {
                    icon_pic.setVisibility(View.VISIBLE);

                    ImageUtility.LoadImage(getActivity(), hero_image_url,
                            GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub, 0, 0, 0, bg);
                    ImageUtility.LoadRoundImage(getActivity(), logo_image_url, GlobalVariables.IMAGE_TYPE.URL, 0, 180, icon_pic);
                }
                else
                {
                    icon_pic.setVisibility(View.INVISIBLE);
                }

                // Any show_features row for this exhibitor adds a RESOURCES tab, for six tabs in
                // all; with no rows there are five. A failed query also falls back to six tabs.
                try
                {
                    Cursor cur = MyDatabaseHelper.getInstance(activity, 0)
                            .getData("SELECT * FROM show_features where exhibitor_id=" + DatabaseUtils.sqlEscapeString(ex_id));

                    if (cur != null && cur.getCount() > 0)
                    {
                        mPagerAdapter = new PagerAdapter(getChildFragmentManager(), new String[]
                        {
                                "ABOUT", "SOCIAL FEED", "PHOTOS", "INSTAGRAM", "MEDIA", "RESOURCES"
                        });

                        linearslider.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mPagerAdapter = new PagerAdapter(getChildFragmentManager(), new String[]
                        {
                                "ABOUT", "SOCIAL FEED", "PHOTOS", "INSTAGRAM", "MEDIA"
                        });

                        linearslider.setVisibility(View.VISIBLE);
                    }

                    if (cur != null)
                    {
                        cur.close();
                    }
                }
                catch (Exception e)
                {
                    mPagerAdapter = new PagerAdapter(getChildFragmentManager(), new String[]
                    {
                            "ABOUT", "SOCIAL FEED", "PHOTOS", "INSTAGRAM", "MEDIA", "RESOURCES"
                    });

                    linearslider.setVisibility(View.VISIBLE);

                    e.printStackTrace();
                }

                // The listener is set before setAdapter, so every tab fragment that getItem
                // creates receives this fragment as its scroll holder.
                mPagerAdapter.setTabHolderScrollingContent(this);
                mViewPager.setAdapter(mPagerAdapter);
                // The tab strip is bound only after the pager has its adapter, because the strip
                // reads its titles from that adapter.
                mPagerSlidingTabStrip.setViewPager(mViewPager);
                mPagerSlidingTabStrip.setOnPageChangeListener(this);
                mPagerSlidingTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.txt_7x));
                mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf"), Typeface.NORMAL);

                // Created only here, so setTitleAlpha has no effect until the exhibitor row has
                // loaded.
                mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(Color.WHITE);

                // The cursor is closed only after both the attachment loop and the tab setup have
                // finished with it.
                c.close();

                // The gallery query runs on the thread pool, and its rows are added to
                // arrayPhotos, the list already handed to the PHOTOS tab.
                new AsynchQuery(new AsynchQueryCallBack()
                {
                    @Override
                    public void onQueryComplete(Cursor cPhotos)
                    {
                        if (cPhotos != null && cPhotos.getCount() > 0)
                        {
                            String urlPrefix = utilitySingleton.getImageUrls(GlobalVariables.IMAGE_URL_MODES.USER);

                            cPhotos.moveToFirst();

                            do
                            {
                                SocialFeedData sfd = new SocialFeedData();
                                // Column 1 is dir and column 0 is name, following the SELECT
                                // order. Each photo is the USER image prefix followed by dir, "/"
                                // and name, and its thumbnail uses the same URL.
                                sfd.image_link = urlPrefix + cPhotos.getString(1) + "/" + cPhotos.getString(0);
                                sfd.thumb_link = sfd.image_link;

                                arrayPhotos.add(sfd);
                            }
                            while (cPhotos.moveToNext());
                        }

                        if (cPhotos != null)
                        {
                            cPhotos.close();
                        }
                    }
                }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
                        new String[]
                        {"SELECT name,dir FROM attachments WHERE attachment_type = 'ExhibitorGallery' and foreign_key = {REPLACE_ID} ORDER BY position".replace("{REPLACE_ID}", sqlLiteral(this.ex_id))});
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns a numeric id as a bare number and anything else as a quoted, escaped SQL string. For
     * example "42" gives 42, "007" gives 7, and "a'b" gives 'a''b'.
     */
    private static String sqlLiteral(String value)
    {
        try
        {
            return String.valueOf(Long.parseLong(value));
        }
        catch (NumberFormatException e)
        {
            return DatabaseUtils.sqlEscapeString(value);
        }
    }

    /**
     * Builds the custom action bar view with a title, a back control and a share icon.
     */
    public View showHeader(Activity con, String text)
    {
        View tabView = con.getLayoutInflater().inflate(R.layout.header_action_bar_simple, null);
        TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
        TextView back = (TextView) tabView.findViewById(R.id.back);
        ImageView share_icon = (ImageView) tabView.findViewById(R.id.share_icon);

        home_text.setText(text);
        back.setVisibility(View.VISIBLE);
        share_icon.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                ((MainActivity) getActivity()).backStack();
            }
        });

        share_icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                // The placeholder is replaced by the exhibitor name read from the database.
                intent.putExtra("e_name", shareText.replace(REPLACE_STR, exhibitor_name_str));
                intent.putExtra("s_event_name", "Exhibitor");
                intent.putExtra("s_event_id", event_id);
                getActivity().startActivity(intent);

                // The share screen slides up from the bottom while the current screen stays still.
                getActivity().overridePendingTransition(R.anim.bottom_up_activity,
                        R.anim.no_transition);
            }
        });

        return tabView;
    }

    /**
     * Maps each tab position to its fragment and records every fragment it creates, keyed by
     * position, so that onPageSelected can reach it. The number of tabs is the length of the
     * titles array.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * The empty default is always replaced by the array passed to the constructor.
         */
        private String TITLES[] = new String[]
        {};
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
        private ScrollTabHolder mListener;

        public PagerAdapter(FragmentManager fm, String TITLES[])
        {
            super(fm);
            this.TITLES = TITLES;
            mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
        }

        public void setTabHolderScrollingContent(ScrollTabHolder listener)
        {
            mListener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return TITLES[position];
        }

        @Override
        public int getCount()
        {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Position 0 is About, 1 the social feed, 2 the gallery photos and 3 Instagram, both
            // of which use the photo fragment with different lists. Position 4 is media, and 5 or
            // above is resources.
            ScrollTabHolderFragment fragment = null;

            if (position == 0)
            {
                fragment = (ScrollTabHolderFragment) AboutOfExhibitorDetailFragment
                        .newInstance(position, ex_id, "paid_exhibitor", false);
            }
            else if (position == 1)
            {
                fragment = (ScrollTabHolderFragment) SocialFeedExhibitorDetailFragment.newInstance(
                        position, arraySocialFeed);
            }
            else if (position == 2)
            {
                fragment = (ScrollTabHolderFragment) PhotoExhibitorDetailFragment.newInstance(position, arrayPhotos);
            }
            else if (position == 3)
            {
                fragment = (ScrollTabHolderFragment) PhotoExhibitorDetailFragment.newInstance(position, arrayInstagram);
            }
            else if (position == 4)
            {
                fragment = (ScrollTabHolderFragment) MediaExhibitorDetailFragment.newInstance(position, ex_id);
            }
            else
            {
                fragment = (ScrollTabHolderFragment) ResourceExhibitorDetailFragment.newInstance(
                        position, ex_id, logo_image_url, "paid_exhibitor", false);
            }

            // When the state adapter creates a fragment again for the same position, the new one
            // replaces the old entry.
            mScrollTabHolders.put(position, fragment);
            // The listener is attached only when it was set before this fragment was created.
            if (mListener != null)
            {
                fragment.setScrollTabHolder(mListener);
            }

            return fragment;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders()
        {
            return mScrollTabHolders;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // valueAt reads by index in key order, which matches the position when every key from 0 up
        // to that position is present.
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        // The newly selected tab is told how much header is still visible, which is the header
        // height plus its negative translation; for example 300 + (-184) = 116.
        currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
    }

    /**
     * Only the visible page moves the header. Background tabs that scroll are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
                         int pagePosition)
    {
        if (mViewPager.getCurrentItem() == pagePosition)
        {
            int scrollY = getScrollY(view);
            // The header follows the list up to mMinHeaderTranslation. With a limit of -184, a
            // scroll of 100 gives -100 and a scroll of 300 stops at -184.
            ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));
            float ratio = clamp(ViewHelper.getTranslationY(mHeader) / mMinHeaderTranslation, 0.0f, 1.0f);
            // The ratio runs from 0 (header fully shown) to 1 (fully collapsed), and 5r - 4 keeps
            // the title hidden until 80% of the travel. For example r = 0.54 gives 0, r = 0.9
            // gives 0.5 and r = 1 gives 1.
            setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
        }
    }

    /**
     * Empty, because this fragment owns the header and has no list to realign.
     */
    @Override
    public void adjustScroll(int scrollHeight)
    {
    }

    /**
     * Estimates the list's scroll offset from its first visible child, assuming every row has the
     * same height as that child. The header height is added once the first row has scrolled past.
     */
    public int getScrollY(AbsListView view)
    {
        View c = view.getChildAt(0);
        if (c == null)
        {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1)
        {
            headerHeight = mHeaderHeight;
        }

        // Example: the first visible position is 2, the child height is 100 and its top is -30,
        // with a header of 200. That gives 30 + 2 * 100 + 200 = 430. At position 0 the result is
        // just -top.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * Bounds value by the second argument from below and the third from above; for example
     * clamp(1.5f, 0, 1) is 1 and clamp(-0.2f, 0, 1) is 0.
     */
    public static float clamp(float value, float max, float min)
    {
        return Math.max(Math.min(value, min), max);
    }

    /**
     * Resolves the theme's action bar size once and caches it in pixels. A result of 0 is not
     * cached, so it is resolved again on the next call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int getActionBarHeight()
    {
        if (mActionBarHeight != 0)
        {
            return mActionBarHeight;
        }
        // Above API 11 the platform attribute is used; otherwise the app's own actionBarSize
        // attribute is used.
        if (Build.VERSION.SDK_INT > 11)
        {
            getActivity().getTheme().resolveAttribute(
                    android.R.attr.actionBarSize, mTypedValue, true);
        }
        else
        {
            getActivity().getTheme().resolveAttribute(
                    R.attr.actionBarSize, mTypedValue, true);
        }
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(
                mTypedValue.data, getResources().getDisplayMetrics());
        return mActionBarHeight;
    }

    private void setTitleAlpha(float alpha)
    {
        // Scroll events can arrive before the span exists, or after a load that never created it.
        if (mAlphaForegroundColorSpan != null)
        {
            mAlphaForegroundColorSpan.setAlpha(alpha);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.checkBox1:
                Bundle b = new Bundle();

                // A null user id takes the second branch, which uses the id "-2" and skips the
                // activity log and the analytics entries.
                String uid = ((MyApplication) getActivity().getApplication()).getUserId_2();
                if (uid != null)
                {
                    ActivityUtil.recordActivityLogModel(activity, uid, "Follow", "Exhibitor", event_id, "", "1");
                    b.putString("u_id", uid);
                    b.putString("m_id", event_id);
                    b.putString("m_type", event_Type);

                    // FavouriteUtils reports the new state. The local favorites count then moves
                    // by one in that direction, and the stored value is read back and shown.
                    FavouriteUtils f = new FavouriteUtils(getActivity(), b, new FavouriteUtils.FavouriteListener()
                    {
                        @Override
                        public void onFavouriteChanged(boolean fav)
                        {
                            mCheckBox.setChecked(fav);

                            if (fav)
                                MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(activity, "Follow Exhibitor", ex_id,
                                        exhibitor_name_str, true, false);
                            else
                                MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(activity, "Unfollow Exhibitor", ex_id,
                                        exhibitor_name_str, true, false);

                            String query = "";
                            if (fav)
                            {
                                // The update runs through getData, and the returned cursor is only
                                // closed.
                                query = "UPDATE exhibitor_informations set favorites=favorites+1 where exhibitor_id="
                                        + sqlLiteral(ex_id);
                            }
                            else
                            {
                                query = "UPDATE exhibitor_informations set favorites=favorites-1 where exhibitor_id="
                                        + sqlLiteral(ex_id);
                            }
                            Cursor updateCur = MyDatabaseHelper.getInstance(activity, 0)
                                    .getData(query);
                            if (updateCur != null)
                            {
                                updateCur.close();
                            }

                            Cursor c = MyDatabaseHelper.getInstance(activity, 0)
                                    .getData(
                                            "select favorites from exhibitor_informations where exhibitor_id="
                                                    + sqlLiteral(ex_id));

                            if (c != null && c.getCount() > 0)
                            {
                                // The stored value is shown as is; unlike the first load, no clamp
                                // to zero is applied.
                                follow_str = c.getString(0);

                                follower.setText(follow_str + "\nFollowers");
                            }

                            if (c != null)
                            {
                                c.close();
                            }
                        }
                    });
                    // The favourite change starts here, and the listener above applies its result
                    // when FavouriteUtils calls it.
                    f.updateRecord();
                }
                else
                {
                    // "-2" is the user id sent when no user id is available.
                    b.putString("u_id", "-2");
                    b.putString("m_id", event_id);
                    b.putString("m_type", event_Type);

                    // This listener does the same count update and display as the signed-in
                    // branch, without the analytics entries.
                    FavouriteUtils f = new FavouriteUtils(getActivity(), b, new FavouriteUtils.FavouriteListener()
                    {
                        @Override
                        public void onFavouriteChanged(boolean fav)
                        {
                            mCheckBox.setChecked(fav);

                            String query = "";
                            if (fav)
                            {
                                query = "UPDATE exhibitor_informations set favorites=favorites+1 where exhibitor_id="
                                        + sqlLiteral(ex_id);
                            }
                            else
                            {
                                query = "UPDATE exhibitor_informations set favorites=favorites-1 where exhibitor_id="
                                        + sqlLiteral(ex_id);
                            }
                            Cursor updateCur = MyDatabaseHelper.getInstance(activity, 0)
                                    .getData(query);
                            if (updateCur != null)
                            {
                                updateCur.close();
                            }

                            Cursor c = MyDatabaseHelper.getInstance(activity, 0)
                                    .getData(
                                            "select favorites from exhibitor_informations where exhibitor_id="
                                                    + sqlLiteral(ex_id));

                            if (c != null && c.getCount() > 0)
                            {
                                follow_str = c.getString(0);

                                follower.setText(follow_str + "\nFollowers");
                            }

                            if (c != null)
                            {
                                c.close();
                            }
                        }
                    });
                    f.updateRecord();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Called back by the SocialMediaNetwork task started in success; the body is empty.
     */
    @Override
    public void onRecordUpdated()
    {
    }

    /**
     * The service-mode callbacks are empty, so neither result changes this screen.
     */
    @Override
    public void success(Object model, Response response, GlobalVariables.SERVICE_MODE serviceMode) {

    }

    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE serviceMode) {

    }

    @Override
    public void failure(RetrofitError retrofitError) {

    }

    /**
     * The social feed response is processed off the main thread by SocialMediaNetwork, with this
     * fragment passed as its listener.
     */
    @Override
    public void success(Object o, Response response) {
        SocialMediaNetwork net = new SocialMediaNetwork(ExhibitorPaidDetailFragmentActivity.this, ex_id, activity);
        net.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Response[]{response});
    }
}
