/*
 * Shows one exhibitor's detail page: a collapsing header with name, hero image and logo, above a
 * tab pager whose pages are About and Resources child fragments. Building the view first reads the
 * exhibitor's row, address, logo, featured and hero images from the local database, which also
 * sets the sponsorship tier in isSilver. Only then does it size the header for that tier and build
 * the pager, because the page fragments read the tier and the image URLs when they are created.
 * Scroll events from the child lists slide the header up and fade the title, and a page change
 * passes the header's visible height to the new page. The follow checkbox toggles a favourite and
 * refreshes the local follower count, and the action bar share button sends text built from a
 * template fetched through getService.
 */
package com.dalviro.fragments.exhibitor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.MyPagerSlidingTabStrip;
import com.flavienlaurent.notboringactionbar.AlphaForegroundColorSpan;
import com.flavienlaurent.notboringactionbar.ScrollTabHolder;
import com.flavienlaurent.notboringactionbar.ScrollTabHolderFragment;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.activities.ShareActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.core.MyApplication;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.models.ShareModel;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.models.notes.NotesDBModel;
import com.dalviro.models.notes.notes.SingleNoteResponseModel;
import com.dalviro.utils.ActivityUtil;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;
import com.nineoldandroids.view.ViewHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Besides drawing the page, the fragment acts as the ScrollTabHolder for its child pages: they
 * report list scrolling to onScroll, and the tab strip reports page changes to onPageSelected.
 */
public class ExhibitorsDetailsFragment extends BaseFragment implements ScrollTabHolder, ViewPager.OnPageChangeListener {

    /**
     * Bundle keys for saving the id and type across recreation. The id is not in the arguments, so
     * these keys are the only way it survives.
     */
    private static final String KEY_EVENT_ID = "key_save_event_id";
    private static final String KEY_EVENT_TYPE = "key_save_event_type_id";
    private ImageView bg, icon_pic;
    /**
     * event_id is always set equal to ex_id, and event_Type is always "Exhibitor". They are what
     * the favourite, share and save-state code send.
     */
    private String ex_id, event_id, event_Type, category_str = "";
    private TextView exhibitor_name, shared, follower;
    /**
     * follow_str and share_str start at "0" so the counters have text even when the row has no
     * shared or favorites value.
     */
    private String add_notes_str, contact_info_str, notes_str, exhibitor_name_str, content_str, follow_str = "0", share_str = "0";
    private CheckBox mCheckBox;
    private View exhibitor_view, linStatus;
    RelativeLayout layoutheader;
    LinearLayout linearslider;
    private String url = "", hero_image_url = "", logo_image_url = "", feature_logo_url = "";
    /**
     * Set only when the row's sponsorship_id is "2". It chooses the header height, whether the
     * hero image, logo and counters are shown, and it is passed to both page fragments.
     */
    private boolean isSilver = false;

    /**
     * Only the checkbox state goes into the arguments Bundle. ex_id is written straight to the
     * field, so after the system recreates the fragment it comes back only through
     * onSaveInstanceState and onCreate.
     */
    public static ExhibitorsDetailsFragment newInstance(String ex_id, boolean ischk) {
        Log.e("Fragment", "ExhibitorsDetailsFragment");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_e_chk", ischk);
        ExhibitorsDetailsFragment fragment = new ExhibitorsDetailsFragment();
        fragment.ex_id = ex_id;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup views, Bundle savedInstanceState) {
        exhibitor_view = inflater.inflate(R.layout.exhibitor_paid_detail, null);
        exhibitor_name = (TextView) exhibitor_view.findViewById(R.id.exhibitor_name);
        bg = (ImageView) exhibitor_view.findViewById(R.id.bg);
        icon_pic = (ImageView) exhibitor_view.findViewById(R.id.icon_pic);

        mPagerSlidingTabStrip = (MyPagerSlidingTabStrip) exhibitor_view.findViewById(R.id.tabs);
        mCheckBox = (CheckBox) exhibitor_view.findViewById(R.id.checkBox1);
        linStatus = exhibitor_view.findViewById(R.id.linearShare);
        mViewPager = (ViewPager) exhibitor_view.findViewById(R.id.pager);
        follower = (TextView) exhibitor_view.findViewById(R.id.follower);
        shared = (TextView) exhibitor_view.findViewById(R.id.shared);

        mHeader = exhibitor_view.findViewById(R.id.header);
        layoutheader = (RelativeLayout) exhibitor_view.findViewById(R.id.header);
        linearslider = (LinearLayout) exhibitor_view.findViewById(R.id.linearslider);

        // Fetches the share template in the background. If the call fails, shareText stays "" and
        // the share button sends an empty text.
        getService().getShareHashtag(new Callback<ShareModel>() {
            @Override
            public void success(ShareModel s, Response response) {
                String twitter_text = "";
                // Adds the hashtags only when they are present. For example, show "Expo" with tags
                // "#x" gives "Check out {REPLACE_STR} at Expo. #x". The placeholder is swapped for
                // the exhibitor name when sharing.
                if (!"".equals(s.getMessage().getShow().getTwitter_hashtags())) {
                    twitter_text = ". " + s.getMessage().getShow().getTwitter_hashtags();
                }
                shareText = "Check out " + REPLACE_STR + " at " + s.getMessage().getShow().getName() + twitter_text.trim();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

        event_id = ex_id;
        event_Type = "Exhibitor";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The saved "is_e_chk" flag sets the checkbox before the database read.
            // fillExhibitorDetailAndCategories may then overwrite it from the favourites join.
            boolean ischk = getArguments().getBoolean("is_e_chk", false);
            mCheckBox.setChecked(ischk);
        }
        mCheckBox.setOnClickListener(this);

        // Must run before the isSilver test below and before getDataAndSetContent: it sets
        // isSilver and the logo, featured and hero URLs that the header layout and the page
        // fragments read.
        fillExhibitorDetailAndCategories();
        mPagerSlidingTabStrip.setShouldExpand(true);

        // Both tiers use the same formula for the upward limit of the header, only the dimension
        // differs. For example, a 300px header, 20px extra and a 56px action bar give -300 - 20 +
        // 56 = -264, so the header may slide up at most 264px and leaves room for the action bar.
        if (isSilver) {
            mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height2);
            mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height2);
            int extraHeader = getResources().getDimensionPixelSize(R.dimen.default_extra_header);
            mMinHeaderTranslation = -mMinHeaderHeight - extraHeader + getActionBarHeight();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHeader
                    .getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.header_height2);
            mHeader.setLayoutParams(layoutParams);
        } else {
            mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height3);
            mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height3);
            int extraHeader = getResources().getDimensionPixelSize(R.dimen.default_extra_header);
            mMinHeaderTranslation = -mMinHeaderHeight - extraHeader + getActionBarHeight();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHeader
                    .getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.header_height3);
            mHeader.setLayoutParams(layoutParams);

            // This hides the slider for non-silver exhibitors, but getDataAndSetContent runs next
            // and sets linearslider's visibility again from the show_features check. Its choice is
            // the one that stays.
            linearslider.setVisibility(View.GONE);
            linStatus.setVisibility(View.GONE);
        }
        // A failure while building the pager is logged only, and the view is still returned.
        try {
            getDataAndSetContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exhibitor_view;
    }

    /**
     * Caches the result in mActionBarHeight, so the theme is asked only once. A value of 0 means
     * not yet resolved.
     */
    @TargetApi(11)
    public int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }

        // Above API 11 the platform attribute is resolved. Otherwise the app's own actionBarSize
        // attribute is used. The resolved complex dimension is then turned into pixels for the
        // current display.
        if (Build.VERSION.SDK_INT > 11) {
            getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        } else {
            getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, mTypedValue, true);
        }
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());

        return mActionBarHeight;
    }

    /**
     * Picks the tabs from whether the exhibitor has any show_features rows. With rows it makes two
     * tabs, ABOUT and RESOURCES, and shows the slider. Without rows it makes a single untitled tab
     * and makes the slider invisible. A database exception falls back to the two-tab layout.
     */
    private void getDataAndSetContent() {
        try {
            MyDatabaseHelper db = MyDatabaseHelper.getInstance(activity, 0);
            String selectQuery = "SELECT * FROM show_features where " + "exhibitor_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(ex_id));
            Cursor cur = db.getData(selectQuery);
            if (cur != null && cur.getCount() > 0) {
                mPagerAdapter = new PagerAdapter(getChildFragmentManager(), new String[]{"ABOUT", "RESOURCES"});
                linearslider.setVisibility(View.VISIBLE);
            } else {
                mPagerAdapter = new PagerAdapter(getChildFragmentManager(), new String[]{""});
                linearslider.setVisibility(View.INVISIBLE);
            }
            if (cur != null) cur.close();
        } catch (Exception e) {
            mPagerAdapter = new PagerAdapter(getChildFragmentManager(), new String[]{"ABOUT", "RESOURCES"});
            linearslider.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
        // Setting the listener before the adapter goes into the ViewPager makes every page
        // fragment created in getItem report its scrolling to this fragment.
        mPagerAdapter.setTabHolderScrollingContent(this);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setOnPageChangeListener(this);
        mPagerSlidingTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.txt_7x));
        mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf"), Typeface.NORMAL);
        // The title span starts fully white. setTitleAlpha only changes its alpha, and it is null
        // until this line runs.
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(0xffffffff);
    }

    /**
     * Turns ex_id into an SQL literal. A numeric id gives a bare number, for example "0042" gives
     * 42. Anything else, including null, is quoted with sqlEscapeString, for example a'b gives
     * 'a''b'.
     */
    private String exhibitorIdLiteral() {
        try {
            return String.valueOf(Long.parseLong(ex_id));
        } catch (NumberFormatException e) {
            return DatabaseUtils.sqlEscapeString(String.valueOf(ex_id));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {//Save the fragment's instance
        super.onSaveInstanceState(outState);
        outState.putString(KEY_EVENT_ID, event_id);
        outState.putString(KEY_EVENT_TYPE, event_Type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, restores ex_id from the saved event_id and reloads the details, so the
        // field is set again before onCreateView runs its own load.
        if (savedInstanceState != null) {
            event_id = savedInstanceState.getString(KEY_EVENT_ID);
            event_Type = savedInstanceState.getString(KEY_EVENT_TYPE);
            ex_id = event_id;
            fillExhibitorDetailAndCategories();
        }
    }


    /**
     * Loads the exhibitor's details into fields and header views. The main query has one row per
     * joined top-level category. Its columns by index are 2 sponsorship_id, 3 shared, 4 favorites,
     * 6 name, 7 about, 10 street_1, 12 province, 13 city, 14 post_code, 15 website, 16 country,
     * 19-21 logo attachment type, dir and file, and 23 the favourite's foreign key. Any exception
     * is logged, and the finally block closes both cursors.
     */
    private void fillExhibitorDetailAndCategories() {
        Cursor cur = null;
        Cursor feaqturedCursor = null;
        try {
            // query the database in this Exhibitor details page
            MyDatabaseHelper db = MyDatabaseHelper.getInstance(activity, 0);
            String selectQuery = ("SELECT EI.exhibitor_id, F.id favid, EI.sponsorship_id, EI.shared, EI.favorites, EI.is_cell_highlighted, EI.name, EI.about, CE.category_id, CA.name category_name, EI.street_1, EI.street_2, EI.province, EI.city, EI.post_code, EI.website, CO.name country_name, EI.business_email, EI.business_phone, ATT.attachment_type, ATT.dir, ATT.name imageName,EI.social_media_data,F.foreign_key as isFav FROM exhibitor_informations EI LEFT JOIN categories_exhibitors CE ON ( EI.exhibitor_id = CE.exhibitor_id ) LEFT JOIN attachments ATT ON ( ATT.model =  'User' AND EI.exhibitor_id = ATT.foreign_key  AND ATT.attachment_type='Logo') LEFT JOIN categories CA ON ( CE.category_id = CA.id ) LEFT JOIN countries CO ON ( EI.country_id = CO.id ) LEFT JOIN favorites F ON ( EI.exhibitor_id = F.foreign_key AND F.model_name='Exhibitor' and (F.deleted is null or F.deleted ='' or F.deleted ='0') ) WHERE EI.exhibitor_id = {REPLACE_ID}"
                    + " and (CA.parent_id is null or CA.parent_id='')")
                    .replace("{REPLACE_ID}", exhibitorIdLiteral());
            cur = db.getData(selectQuery);

            // featured image query
            MyDatabaseHelper db_featured = MyDatabaseHelper.getInstance(activity, 0);
            // Takes the first attachment of any model or type whose foreign key matches. The
            // PagerAdapter prefers this URL for the Resources page and falls back to the logo URL.
            String selectFeatureQuery = "SELECT dir, name imageName FROM attachments WHERE foreign_key =" + exhibitorIdLiteral();
            feaqturedCursor = db_featured.getData(selectFeatureQuery);
            if (feaqturedCursor != null && feaqturedCursor.getCount() > 0) {
                feaqturedCursor.moveToFirst();
                // Image URLs are built as the base from getURL(1) plus dir, "/", and file name.
                // The hero and logo URLs below use the same pattern.
                feature_logo_url = MyDatabaseHelper.getInstance(activity, 0).getURL(1) + feaqturedCursor.getString(0) + "/" + feaqturedCursor.getString(1);
                feaqturedCursor.close();
            }


            if (cur != null) {
                // A non-null favourite key means the favourites LEFT JOIN matched a row that is
                // not deleted. That key is passed to getFavBool to set the checkbox.
                if (cur.getString(23) != null) {
                    String favid = cur.getString(23);
                    boolean isFav = UtilitySingleton.getInstance(activity).getFavBool(favid);
                    mCheckBox.setChecked(isFav);

                }

                if (cur.getString(2) != null) {
                    String sponserId = cur.getString(2);
                    if (sponserId != null && sponserId.equals("2")) {
                        isSilver = true;
                    }
                }

                if (cur.getString(3) != null) {
                    share_str = cur.getString(3);
                }

                if (cur.getString(4) != null) {
                    follow_str = cur.getString(4);
                }


                if (cur.getString(6) != null) {
                    exhibitor_name_str = cur.getString(6);
                }

                if (cur.getString(7) != null)
                    content_str = cur.getString(7);

                // Builds an HTML contact block in this order: name and street, then "city , ",
                // province, post code, country, and finally the website as a link. Each part is
                // added only when its column is not null.
                if (cur.getString(10) != null) {
                    contact_info_str = exhibitor_name_str + "<br>" + cur.getString(10) + "<br>";
                }

                if (cur.getString(13) != null) {
                    contact_info_str = contact_info_str + cur.getString(13) + " , ";
                }

                if (cur.getString(12) != null) {
                    contact_info_str = contact_info_str + cur.getString(12) + " ";
                }

                if (cur.getString(14) != null) {
                    contact_info_str = contact_info_str + cur.getString(14) + "<br>";
                }
                if (cur.getString(16) != null) {
                    contact_info_str = contact_info_str + cur.getString(16) + "<br>";
                }


                if (cur.getString(15) != null) {
                    url = cur.getString(15);
                    contact_info_str = contact_info_str + "<a href =" + cur.getString(15) + " >" + cur.getString(15) + "</a>";
                }


                // Scans the category rows for the first one whose joined attachment is a Logo and
                // takes its URL. The attachments join itself only matches User logos.
                for (int i = 0; i < cur.getCount(); i++) {
                    if (cur.getString(19) != null && cur.getString(19).equals("Logo")) {
                        logo_image_url = MyDatabaseHelper.getInstance(activity, 0).getURL(1) + cur.getString(20) + "/" + cur.getString(21);
                        break;
                    }
                    cur.moveToNext();
                }
                cur.close();

                // query the hero image
                selectQuery = ("select attachment_type,dir,name from attachments where foreign_key=" + "{REPLACE_ID}"
                        + " and " + "model" + " = " + "'User'" + " and " + "attachment_type" + "=" + "'HeroImage'")
                        .replace("{REPLACE_ID}", exhibitorIdLiteral());

                // The hero image comes from a separate query for the User's HeroImage attachment.
                // Only the first match is used.
                cur = db.getData(selectQuery);
                if (cur != null && cur.getCount() > 0) {
                    cur.moveToFirst();
                    hero_image_url = MyDatabaseHelper.getInstance(activity, 0).getURL(1) + cur.getString(1) + "/" + cur.getString(2);
                    cur.close();
                }

                exhibitor_name.setText(exhibitor_name_str);
                // Only silver exhibitors get the hero background, the round logo, and the shared
                // and followers counters. Others just hide the logo view.
                if (isSilver) {
                    ImageUtility.LoadImage(getActivity(), hero_image_url, GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub, 0, 0, 0, bg);
                    icon_pic.setVisibility(View.VISIBLE);
                    ImageUtility.LoadRoundImage(getActivity(), logo_image_url, GlobalVariables.IMAGE_TYPE.URL, 0, 180, icon_pic);
                    linStatus.setVisibility(View.VISIBLE);
                    shared.setText(share_str + "\nShared");
                    follower.setText(follow_str + "\nFollowers");
                } else {
                    icon_pic.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) cur.close();
            if (feaqturedCursor != null) feaqturedCursor.close();
        }
    }


    /**
     * Returns the local note id for this exhibitor under type "exhibitorads", or null when there
     * is no note or any error occurs. A non-numeric ex_id fails in Integer.valueOf and also gives
     * null.
     */
    public Integer RefreshNote() {
        try {
            NotesDBModel note = getDBConnection().getNotesTableDB().getNote(Integer.valueOf(ex_id), "exhibitorads");
            if (note != null) return note.noteId;
        } catch (Exception e) {

        }
        return null;
    }


    @Override
    public void setHeader() {
        getActivity().getActionBar().setDisplayOptions(getActivity().getActionBar().DISPLAY_SHOW_CUSTOM |
                getActivity().getActionBar().DISPLAY_SHOW_HOME |
                getActivity().getActionBar().DISPLAY_SHOW_TITLE);

        getActivity().getActionBar().setCustomView(showHeader(
                getActivity(), "Exhibitor Details"));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getActivity().getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActivity().getActionBar().show();
        performMobileAnalytics("Exhibitor", ex_id, exhibitor_name_str, true, true);
        super.setHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
        performMobileAnalytics("Exhibitor", ex_id, exhibitor_name_str, false, true);
    }

    /**
     * Inflates the action bar header with a title, a back button and a share button. The back
     * click calls MainActivity.backStack, and any exception there is swallowed, including a host
     * activity of another type.
     */
    public View showHeader(Activity con, String txt) {
        View v = con.getLayoutInflater().inflate(R.layout.header_action_bar_simple, null);

        TextView home_text = (TextView) v.findViewById(R.id.home_text);
        TextView back = (TextView) v.findViewById(R.id.back);
        ImageView share_icon = (ImageView) v.findViewById(R.id.share_icon);
        home_text.setText(txt);
        back.setVisibility(View.VISIBLE);

        share_icon.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    ((MainActivity) getActivity()).backStack();
                } catch (Exception e) {

                }

            }
        });
        share_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mShareActivity = new Intent(getActivity(), ShareActivity.class);
                // Fills the template from getShareHashtag with the exhibitor's name, then opens
                // ShareActivity with the item type and id and a bottom-up animation.
                mShareActivity.putExtra("e_name", shareText.replace(REPLACE_STR, exhibitor_name_str));
                mShareActivity.putExtra("s_event_name", "Exhibitor");
                mShareActivity.putExtra("s_event_id", event_id);

                getActivity().startActivity(mShareActivity);
                getActivity().overridePendingTransition(R.anim.bottom_up_activity, R.anim.no_transition);


            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkBox1:
                {
                    Bundle bundle = new Bundle();

                    // With a known user id, logs a "Follow" activity before the outcome is known,
                    // then toggles the favourite for that user. Without one, the else branch
                    // toggles it under user id "-2" and records no activity or analytics.
                    String strUserId = ((MyApplication) getActivity().getApplication()).getUserId_2();
                    if (strUserId != null) {
                        ActivityUtil.recordActivityLogModel(activity, strUserId, "Follow", "Exhibitor", event_id, "", "1");
                        bundle.putString("u_id", strUserId);
                        bundle.putString("m_id", event_id);
                        bundle.putString("m_type", event_Type);
                        new FavouriteUtils(getActivity(), bundle, new FavouriteUtils.FavouriteListener() {
                            @Override
                            public void onFavouriteChanged(boolean isAdded) {
                                // Fav added
                                if (isAdded) {
                                    MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(activity, "Follow Exhibitor", ex_id, exhibitor_name_str, true, false);
                                }
                                // Fav removed
                                else {
                                    MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(activity, "Unfollow Exhibitor", ex_id, exhibitor_name_str, true, false);
                                }
                                String selectQuery = "";
                                // Keeps the local follower count in step with the toggle, adding
                                // one on add and subtracting one on removal, then re-reads the
                                // stored value for the label. For example, 5 followers and a new
                                // follow show "6\nFollowers".
                                if (isAdded)
                                    selectQuery = "UPDATE exhibitor_informations set favorites=favorites+1 where exhibitor_id=" + exhibitorIdLiteral();
                                else
                                    selectQuery = "UPDATE exhibitor_informations set favorites=favorites-1 where exhibitor_id=" + exhibitorIdLiteral();
                                MyDatabaseHelper db = MyDatabaseHelper.getInstance(activity, 0);
                                Cursor updateCur = db.getData(selectQuery);
                                if (updateCur != null) updateCur.close();
                                // The checkbox is set from the result of the favourite change, not
                                // from the click, so it matches what FavouriteUtils reports.
                                mCheckBox.setChecked(isAdded);
                                Cursor cur = db.getData("select favorites from exhibitor_informations where exhibitor_id=" + exhibitorIdLiteral());
                                if (cur != null && cur.getCount() > 0) {
                                    follow_str = cur.getString(0);
                                    follower.setText(follow_str + "\nFollowers");
                                }
                                if (cur != null) cur.close();

                            }
                        }).updateRecord();
                    } else {
                        bundle.putString("u_id", "-2");
                        bundle.putString("m_id", event_id);
                        bundle.putString("m_type", event_Type);

                        new FavouriteUtils(getActivity(), bundle, new FavouriteUtils.FavouriteListener() {
                            @Override
                            public void onFavouriteChanged(boolean isAdded) {
                                String selectQuery = "";
                                if (isAdded)
                                    selectQuery = "UPDATE exhibitor_informations set favorites=favorites+1 where exhibitor_id=" + exhibitorIdLiteral();
                                else
                                    selectQuery = "UPDATE exhibitor_informations set favorites=favorites-1 where exhibitor_id=" + exhibitorIdLiteral();
                                MyDatabaseHelper db = MyDatabaseHelper.getInstance(activity, 0);
                                Cursor updateCur = db.getData(selectQuery);
                                if (updateCur != null) updateCur.close();
                                mCheckBox.setChecked(isAdded);
                                Cursor cur = db.getData("select favorites from exhibitor_informations where exhibitor_id=" + exhibitorIdLiteral());
                                if (cur != null && cur.getCount() > 0) {
                                    follow_str = cur.getString(0);
                                    follower.setText(follow_str + "\nFollowers");
                                }
                                if (cur != null) cur.close();

                            }
                        }).updateRecord();
                    }
                }
                break;
        }
    }


    @Override
    public void success(Object o, Response response, GlobalVariables.SERVICE_MODE type) {
        switch (type) {
            case NOTE:
                SingleNoteResponseModel rmodel = (SingleNoteResponseModel) o;
                if (rmodel.getStatus().intValue() == 1) {
                    getDBConnection().getNotesTableDB().ConvertAndSendNoteModel(rmodel.getData(), "false");
                    RefreshNote();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failure(RetrofitError retrofitError, GlobalVariables.SERVICE_MODE type) {

    }

    @Override
    public void adjustScroll(int scrollHeight) {
    }

    private MyPagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private View mHeader;

    /**
     * The most negative Y translation the header may take, computed in onCreateView from the
     * tier's header height.
     */
    private int mMinHeaderTranslation;
    private int mMinHeaderHeight;
    private int mHeaderHeight;
    private int mActionBarHeight;

    private TypedValue mTypedValue = new TypedValue();
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;

    private String shareText = "";
    private String REPLACE_STR = "{REPLACE_STR}";

    boolean isscroll = false;

    /**
     * The second argument is the lower bound and the third the upper. For example, clamp(1.5, 0,
     * 1) gives 1 and clamp(-0.2, 0, 1) gives 0.
     */
    public static float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, min), max);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if (mViewPager.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(view);
            ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));
            float ratio = clamp(ViewHelper.getTranslationY(mHeader) / mMinHeaderTranslation, 0.0f, 1.0f);
            setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
        }
    }

    private void setTitleAlpha(float alpha) {
        if (mAlphaForegroundColorSpan != null) {
            mAlphaForegroundColorSpan.setAlpha(alpha);
        }
    }


    /**
     * Estimates how far the list has scrolled, assuming every row is as tall as the first visible
     * one. It adds the header height once the first row is past. For example, first visible 2, top
     * -30, row height 100 and header 300 give 30 + 200 + 300 = 530. A list with no children gives
     * 0.
     */
    public int getScrollY(AbsListView view) {
        View childView = view.getChildAt(0);
        if (childView == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = childView.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * childView.getHeight() + headerHeight;
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);

        currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
    }

    /**
     * Builds the page fragments and keeps each one in mScrollTabHolders by position, so
     * onPageSelected can reach the current page's holder.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        private String TITLES[] = new String[]{};
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
        private ScrollTabHolder mListener;

        /**
         * The tab count is the length of TITLES, so the pager has one page or two.
         */
        public PagerAdapter(FragmentManager fm, String[] TITLES) {
            super(fm);
            this.TITLES = TITLES;
            mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
        }

        public void setTabHolderScrollingContent(ScrollTabHolder listener) {
            mListener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            ScrollTabHolderFragment fragment = null;
            if (position == 0) {
                fragment = (ScrollTabHolderFragment) AboutOfExhibitorDetailFragment.newInstance(position, ex_id, "exhibitor", isSilver);

            } else if (position == 1) {
                String tempImage = "";
                if (feature_logo_url.trim().length() > 0) {
                    tempImage = feature_logo_url;
                } else {
                    tempImage = logo_image_url;
                }
                fragment = (ScrollTabHolderFragment) ResourceExhibitorDetailFragment.newInstance(position, ex_id, tempImage, "exhibitor", isSilver);
            }
            // The holder is registered and linked to the listener each time a page is created. A
            // recreated fragment replaces the earlier entry for its position.
            mScrollTabHolders.put(position, fragment);
            if (mListener != null) {
                fragment.setScrollTabHolder(mListener);
            }

            return fragment;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }
    }
}
