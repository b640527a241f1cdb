/*
 * Shows a list of exhibitors read from the local SQLite database: one category, the user's
 * favourites or all of them. A rotating ad banner and a grid of featured logos sit above the list.
 * onResume, refreshUI and a favourites-sync broadcast all call getDataFromDB. That method builds
 * the exhibitor SQL, then chains async queries for exhibitors, sub-categories, ads and featured
 * logos, each started from the previous callback. The last callback fills the banner pager and
 * hands everything to showData, which sets up the header view, the sub-category list and a
 * sticky-header cursor adapter. A Timer posts to a Handler every five seconds to advance the
 * banner.
 */
package com.dalviro.fragments.exhibitor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.exhibitor.BannerSlidePageAdaptor;
import com.dalviro.adaptors.exhibitor.ExhibitorCursorAdapter;
import com.dalviro.adaptors.exhibitor.SponsoredGridAdaptor;
import com.dalviro.adaptors.exhibitor.SubCategoryExhibitorAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.customviews.CustomViewPager;
import com.dalviro.customviews.ExpandableGridView;
import com.dalviro.customviews.SpinnerNavItem;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.UrlSynchService;
import com.dalviro.fragments.schedule.ScheduleEventFilterFragment;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ExhibitorsFragment extends BaseFragment {

    protected static final String TAG = ExhibitorsFragment.class.getSimpleName();
    StickyListHeadersListView listView;
    /**
     * child is the list header inflated in onCreateView; it holds the banner pager, the sponsored
     * grid and the sub-category list, and showData adds it to listView.
     */
    View no_data, child, childs;
    /**
     * The task currently scheduled on timer; startTimer replaces it, and the pager drag listener
     * cancels it before doing so.
     */
    myTimer mTask;
    TextView labelA, labelB, labelC, labelD, labelE, labelF, labelG, labelH, labelI, labelJ, labelK, labelL, labelM,
            labelN, labelO, labelP, labelQ, labelS, labelT, labelU, labelV, labelW, labelX, labelY, labelZ, hash;
    /**
     * Side bar of letters shown beside the list; the scroll listener slides it in once the list
     * leaves the top, and reloads hide it.
     */
    private View abcd_lay;
    private LinearLayout no_data_lay;
    Runnable mUpdateResults;
    ExpandableGridView sponsore_grid;
    LinearLayout sponsore_grid_lay_top;
    boolean first_tym = true;
    /**
     * True while the letter bar is hidden and may be animated in; the scroll listener clears it
     * after the slide-in so the animation plays once per trip away from the top.
     */
    boolean left_bar_visible = true;
    private CustomViewPager mPager;
    /**
     * Ad rows for the current category, rebuilt on each getDataFromDB call; the banner adapter and
     * the auto-advance handler both read this list.
     */
    ArrayList<ExhibitorAdData> array_ExhibitorAd;

    /**
     * Featured-logo rows filled by the last query in the chain; showData shows the sponsored grid
     * only when this list is non-empty.
     */
    ArrayList<ExhibitorLogoData> array_ExhibitorLogo;
    /**
     * Created once in display() on the calling thread's looper; timer ticks post to it so pager
     * changes run on that thread instead of the Timer thread.
     */
    Handler mHandler;
    /**
     * Reset to true in onCreateView so each new view gets the header added exactly once in
     * showData.
     */
    boolean child_add = true;
    /**
     * Null until startTimer runs and again after onDestroyView, which is how display() knows it
     * must start a new one.
     */
    Timer timer;
    private LinearLayout searchView;
    TextView labelR;
    /**
     * Screen mode passed through to the header and queries; "My Exhibitors" (case-insensitive)
     * switches to favourites and hides the banner and logo grid.
     */
    String mode = "";
    boolean back_flag = false;
    /**
     * Last exhibitor SQL built by getDataFromDB or by a sub-category click; it is passed on to the
     * cursor adapter and the sub-category screen.
     */
    String exhibitorQuery = "";
    /**
     * Category id as text from the constructor; when non-blank, onResume loads that category and
     * setHeaderText switches the header to a back button.
     */
    private String selectedCategoryId;

    /**
     * Index into the action-bar spinner's adapter whose title becomes the header text.
     */
    private int headerSelection = 0;
    /**
     * Lets setHeader start the sync service only on its first call for this fragment instance.
     */
    private boolean isNetworkCallEnabled = true;
    /**
     * Category value of the last list shown; it starts at -2 so the first load, usually category
     * 0, never matches and a new adapter is built.
     */
    private int selectedCategoryPosition = -2;

    public ExhibitorsFragment() {
        super();
    }

    /**
     * Opens with a given mode and a preselected spinner index, loading all exhibitors.
     */
    public ExhibitorsFragment(String mode, int mHeaderSelection) {
        super();
        this.mode = mode;
        headerSelection = mHeaderSelection;
    }

    /**
     * Opens with a given mode for one category; the id is parsed in onResume and non-numeric text
     * falls back to all exhibitors.
     */
    public ExhibitorsFragment(String mode, String categoryId) {
        super();
        this.mode = mode;
        selectedCategoryId = categoryId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onStop; the broadcast triggers refreshUI
        // while the fragment is attached.
        IntentFilter favIntent = new IntentFilter("com.dalviro.database.dbsynch.favorites");
        getActivity().registerReceiver(exhFavoritesSynchReciever, favIntent);
        if (back_flag) {
            mode = "All Exhibitors";
        }
        // Example: "12" loads category 12, while "abc" throws NumberFormatException and loads
        // category 0, meaning no category filter.
        if (selectedCategoryId != null && selectedCategoryId.trim().length() > 0) {
            try {
                getDataFromDB(Integer.parseInt(selectedCategoryId), mode);
            } catch (NumberFormatException e) {
                getDataFromDB(0, mode);
            }
        } else {
            getDataFromDB(0, mode);
        }
        // Starts the banner auto-advance unless its timer is already running.
        display();
    }

    @Override
    public void setHeader() {
        // Records the screen view, rebuilds the action bar, refreshes an existing cursor adapter,
        // then sets the header title before the base class runs.
        performMobileAnalytics("Exhibitor Screen", null, null, true, false);
        callHeader();
        if (listView.getAdapter() != null) {
            if (listView.getAdapter() instanceof ExhibitorCursorAdapter) {
                ((ExhibitorCursorAdapter) listView.getAdapter()).doSwap();
            }
        }
        setHeaderText();
        super.setHeader();

        // The flag is cleared before the service starts, so later setHeader calls skip the sync
        // even if this one fails.
        if (isNetworkCallEnabled) {
            isNetworkCallEnabled = false;
            Intent exhIntent = new Intent(activity, UrlSynchService.class);
            // The extras ask UrlSynchService for a read-only sync of the third entry in its
            // TABLES_READ list.
            exhIntent.putExtra("key_is_write", false);
            exhIntent.putExtra("key_tables", new String[]{UrlSynchService.TABLES_READ[2]});
            activity.startService(exhIntent);
        }
    }

    /**
     * Reads the spinner item at headerSelection and writes its title into the custom action-bar
     * view; this does nothing until the spinner list and its adapter exist.
     */
    private void setHeaderText() {
        String headerText;

        ListView listSpinnerView = (ListView) activity.findViewById(R.id.list_spinner);
        if (listSpinnerView != null && listSpinnerView.getAdapter() != null) {

            // For a category opened directly, the home icon becomes a back icon and
            // headerSelection is looked up from the category id, overriding any value passed in.
            if (selectedCategoryId != null && selectedCategoryId.trim().length() > 0) {
                View customView = activity.getActionBar().getCustomView();
                customView.findViewById(R.id.home).setVisibility(View.GONE);
                customView.findViewById(R.id.back).setVisibility(View.VISIBLE);

                headerSelection = UtilitySingleton.getExhibitorSpinner(activity, selectedCategoryId);
            }

            headerText = ((SpinnerNavItem) listSpinnerView.getAdapter().getItem(headerSelection)).getTitle();

            ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.txt_spinner)).setText(headerText);
        }
    }

    /**
     * Reloads for a category when returning from another screen; id must be numeric, or
     * Integer.parseInt throws NumberFormatException.
     */
    public void callHeaderFromBack(String mode, String id) {
        this.mode = mode;
        callHeader();
        abcd_lay.setVisibility(View.GONE);
        getDataFromDB(Integer.parseInt(id), mode);
    }

    /**
     * Rebuilds the custom action-bar view through MainActivity.showHeader with the current mode
     * and the exhibitor spinner items.
     */
    public void callHeader() {

        getActivity().getActionBar().show();
        int f = UtilitySingleton.getInstance(getActivity()).getNotificationCountValue(activity);
        // Both branches install the same header; the only difference is that a positive
        // notification count is passed as text for a badge, while zero passes an empty string.
        if (f > 0) {

            getActivity().getActionBar()

                    .setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

            getActivity()
                    .getActionBar()
                    .setCustomView(

                            ((MainActivity) getActivity()).showHeader(getActivity(), mode, "" + f,
                                    UtilitySingleton.getExhibitorSpinner(activity), MainActivity.exhibitor_int,
                                    MainActivity.ACTIONBAR_MODE.UNKNOWN));
        } else {

            getActivity().getActionBar()
                    .setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE
                            | ActionBar.DISPLAY_SHOW_CUSTOM);
            getActivity()
                    .getActionBar()
                    .setCustomView(

                            ((MainActivity) getActivity()).showHeader(getActivity(), mode, "",
                                    UtilitySingleton.getExhibitorSpinner(activity), MainActivity.exhibitor_int,
                                    MainActivity.ACTIONBAR_MODE.UNKNOWN));
        }

        // Turns off the platform's home, up and title elements so only the custom view is visible.
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sticky-header list layout is reused here; the exhibitor-specific banner and grid
        // live in child, which becomes the list header in showData.
        View view = inflater.inflate(R.layout.speaker_sticky_list_view, null);
        listView = (StickyListHeadersListView) view.findViewById(R.id.list);
        abcd_lay = (View) view.findViewById(R.id.abcd_lay);
        no_data_lay = (LinearLayout) view.findViewById(R.id.no_data_lay);
        hash = (TextView) view.findViewById(R.id.hash);
        no_data = (View) view.findViewById(R.id.no_data);

        searchView = (LinearLayout) view.findViewById(R.id.llyt_search);
        searchView.setOnClickListener(this);

        // Reset per view: back_flag so onResume keeps the current mode, and child_add so the new
        // list receives the header.
        back_flag = false;
        child_add = true;

        // Inflated with no parent because it is attached later through listView.addHeaderView.
        child = getActivity().getLayoutInflater().inflate(R.layout.exhibitors, null);
        childs = getActivity().getLayoutInflater().inflate(R.layout.no_data_exhibitor, null);
        sponsore_grid = (ExpandableGridView) child.findViewById(R.id.sponsore_grid);
        sponsore_grid_lay_top = (LinearLayout) child.findViewById(R.id.sponsore_grid_lay_top);
        mPager = (CustomViewPager) child.findViewById(R.id.pager);
        // Must run after mPager is found, since it rewrites the pager's LinearLayout params.
        setPagerHeight();
        mPager.setSwipeable(true);
        // The factor 2 is handed to CustomViewPager to stretch page-change scrolling; its exact
        // effect depends on that class.
        mPager.setScrollDurationFactor(2);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Position 0 is the header with banner and grid, so the letter bar hides whenever
                // the header is at the top of the screen.
                if (listView.getFirstVisiblePosition() == 0) {

                    abcd_lay.setVisibility(View.GONE);
                    left_bar_visible = true;

                } else if (left_bar_visible) {
                    System.out.println(left_bar_visible);
                    Animation LeftSwipe = AnimationUtils.loadAnimation(getActivity(), R.anim.left_slide);
                    abcd_lay.startAnimation(LeftSwipe);
                    abcd_lay.setVisibility(View.VISIBLE);
                    left_bar_visible = false;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        return view;

    }

    /**
     * Sizes the banner to the screen width at a fixed aspect ratio; API 13+ uses Display.getSize,
     * and older versions use the deprecated getWidth.
     */
    private void setPagerHeight() {
        int width = 0;
        if (Build.VERSION.SDK_INT >= 13) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            width = display.getWidth(); // deprecated
        }

        if (width > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPager.getLayoutParams();
            // Example: 1080 px wide gives 1080 / 1.9 = 568.4, stored as 568 px high; a width of 0
            // leaves the layout height unchanged.
            params.height = (int) (width / 1.9);
            mPager.setLayoutParams(params);
        }
    }

    /**
     * Receives the favourites sync broadcast registered in onResume and reloads the list so
     * favourite marks stay current.
     */
    private BroadcastReceiver exhFavoritesSynchReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The isAdded check stops a reload from touching views or getActivity() while the
            // fragment is detached.
            if (ExhibitorsFragment.this.isAdded()) {
                refreshUI();
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(exhFavoritesSynchReciever);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_search:
                // Opens the shared filter screen with the argument 24 and adds it to the back
                // stack.
                activity.addFragment(ScheduleEventFilterFragment.newInstance(24), true, 0, null,
                        true);
                break;
            default:
                break;
        }
    }

    /**
     * Called when a spinner entry is picked: it stores the entry index for the header, hides the
     * letter bar and reloads for cat_id with header_1 as the mode.
     */
    public void setDataInToListView(int cat_id, int selectedPosition, String header_1) {
        this.headerSelection = selectedPosition;
        abcd_lay.setVisibility(View.GONE);
        getDataFromDB(cat_id, header_1);

    }

    /**
     * Timer ticks run on the Timer thread, so the task only sends message 0 to mHandler, which
     * moves the pager.
     */
    public class myTimer extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Row holder with empty-string defaults, so unset text fields are never null.
     */
    public class ExhibitorData {
        public String id = "", name = "", cat_id = "", dir = "", image_name = "", sponsorship_id = "";
        public boolean isFav = false;
        public String is_highlighted = "";
        public boolean isSubCategory = false;

    }

    /**
     * One banner ad; getDataFromDB fills it from ad-query columns 0 to 7 in select order, and NULL
     * columns keep "".
     */
    public static class ExhibitorAdData {
        public String id = "", ex_id = "", position = "", model = "", dir = "", image_name = "", sponsorship_id = "";
        public String is_high = "";

    }

    /**
     * One featured logo; getDataFromDB fills it from logo-query columns 0 to 8 in select order,
     * and NULL columns keep "".
     */
    public static class ExhibitorLogoData {
        @SuppressLint("ValidFragment")
        public String id = "", cat_id = "", ex_id = "", position = "", dir = "", attach = "", image_name = "",
                sponsorship_id = "";
        @SuppressLint("ValidFragment")
        public String is_high = "";
    }

    /**
     * value is a category id, with 0 or less meaning none, and str is the mode. The method picks
     * the exhibitor SQL, then runs four queries in a nested order; only the last callback touches
     * the banner and calls showData.
     */
    public void getDataFromDB(final int value, final String str) {

        // A new list is created on each call, so the banner adapter built next and the timer
        // handler both see only this load's ads.
        array_ExhibitorAd = new ArrayList<ExhibitorsFragment.ExhibitorAdData>();
        // The adapter receives the list while it is still empty; ad rows are added to that same
        // list object in the ad-query callback before the adapter is set on the pager.
        final BannerSlidePageAdaptor bannerSlidePageAdaptor = new BannerSlidePageAdaptor(getActivity(), this,
                array_ExhibitorAd);
        // Six query variants: signed in or not, a positive category or not, and favourites mode or
        // not. All of them group by exhibitor name, so an exhibitor in several categories appears
        // once, and all sort case-insensitively by name.
        if (application.getUserId_2() == null) {
            if (value > 0) {
                // In this category query without a user id, the favourites join is not limited by
                // user.
                exhibitorQuery = "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor') where EI.name IS NOT NULL AND  EI.name !='*' and category_id ={REPLACE_ID} GROUP BY EI.name ORDER BY LOWER(EI.name)"
                        .replace("{REPLACE_ID}", "" + value);
            } else {
                if (str != null && str.equalsIgnoreCase("My Exhibitors")) {
                    // Favourites mode keeps rows that have a favourite that is not marked deleted;
                    // without a user id the literal -2 is substituted for the user filter.
                    exhibitorQuery = "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor' AND FAV.user_id={REPLACE_USER_ID}) where EI.name IS NOT NULL AND  EI.name !='*' AND is_favorite is not null AND (isDelete is null or isDelete !=1)  GROUP BY EI.name ORDER BY LOWER(EI.name)"
                            .replace("{REPLACE_USER_ID}", "-2");
                } else {
                    exhibitorQuery = "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor') where EI.name IS NOT NULL AND  EI.name !='*' GROUP BY EI.name ORDER BY LOWER(EI.name)";
                }

            }

        } else {
            if (value > 0) {
                // With a user id, each variant limits the favourites join to that user, so
                // is_favorite reflects only their favourites.
                exhibitorQuery = "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor' AND FAV.user_id={REPLACE_USER_ID}) where EI.name IS NOT NULL AND  EI.name !='*' and category_id ={REPLACE_ID} GROUP BY EI.name ORDER BY LOWER(EI.name)"
                        .replace("{REPLACE_ID}", "" + value).replace("{REPLACE_USER_ID}", application.getUserId_2());
            } else {
                if (str != null && str.equalsIgnoreCase("My Exhibitors")) {
                    exhibitorQuery = "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor' AND FAV.user_id={REPLACE_USER_ID}) where EI.name IS NOT NULL AND  EI.name !='*' AND is_favorite is not null AND (isDelete is null or isDelete !=1)  GROUP BY EI.name ORDER BY LOWER(EI.name)"
                            .replace("{REPLACE_USER_ID}", application.getUserId_2());
                } else {
                    exhibitorQuery = "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor' AND FAV.user_id={REPLACE_USER_ID}) where EI.name IS NOT NULL AND  EI.name !='*' GROUP BY EI.name ORDER BY LOWER(EI.name)"
                            .replace("{REPLACE_USER_ID}", application.getUserId_2());
                }
            }

        }

        // The exhibitor cursor is kept open and carried through the two later callbacks into
        // showData.
        new AsynchQuery(new AsynchQueryCallBack() {

            // The sub-category query runs synchronously here and matches parent_id against the
            // value as text; for 0 this is parent_id='0'.
            @Override
            public void onQueryComplete(final Cursor exhbitorCursor) {

                //For sub category if any
                Cursor subCategoryCursor = MyDatabaseHelper
                        .getInstance(activity, 0)
                        .getData("SELECT id as _id,name,type,parent_id from categories WHERE type='Exhibitor' AND parent_id!='' AND parent_id='{REPLACE_ID}'"
                                .replace("{REPLACE_ID}", "" + value));

                String adQuery;
                // A category shows its own ads; otherwise only ads with no category stored as '',
                // NULL or the text 'null'. Both keep ads whose start and end window contains
                // SQLite's datetime('now'), which is compared as text and is UTC.
                if (value > 0) {
                    adQuery = "SELECT AD.id as _id,AD.exhibitor_id,CA.position,AT.model,AT.dir,AT.name,EI.sponsorship_id,EI.is_cell_highlighted,category_id FROM categories_ads CA LEFT JOIN attachments AT on (CA.ad_id = AT.foreign_key AND model='Ad') LEFT JOIN ads AD ON (CA.ad_id=AD.id) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=AD.exhibitor_id) where CA.type='Exhibitor' and category_id={REPLACE_ID} and datetime('now') >= CA.start_date AND datetime('now') <= CA.end_date ORDER BY CA.position"
                            .replace("{REPLACE_ID}", "" + value);
                } else {
                    adQuery = "SELECT AD.id as _id,AD.exhibitor_id,CA.position,AT.model,AT.dir,AT.name,EI.sponsorship_id,EI.is_cell_highlighted FROM categories_ads CA LEFT JOIN attachments AT on (CA.ad_id = AT.foreign_key AND model='Ad') LEFT JOIN ads AD ON (CA.ad_id=AD.id) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=AD.exhibitor_id) where CA.type='Exhibitor' AND (CA.category_id = '' or CA.category_id is null or CA.category_id = 'null') and datetime('now') >= CA.start_date AND datetime('now') <= CA.end_date ORDER BY CA.position";
                }
                // Final copy so the inner anonymous callbacks can reach the cursor.
                final Cursor subCategoryFinalCursor = subCategoryCursor;

                new AsynchQuery(new AsynchQueryCallBack() {
                    @Override
                    public void onQueryComplete(final Cursor cur1) {
                        if (cur1 != null) {
                            // The loop reads before it moves and never calls moveToFirst, so it
                            // depends on the cursor arriving on its first row.
                            for (int i = 0; i < cur1.getCount(); i++) {

                                ExhibitorAdData ead = new ExhibitorAdData();
                                if (cur1.getString(0) != null)
                                    ead.id = cur1.getString(0);
                                if (cur1.getString(1) != null)
                                    ead.ex_id = cur1.getString(1);
                                if (cur1.getString(2) != null)
                                    ead.position = cur1.getString(2);
                                if (cur1.getString(3) != null)
                                    ead.model = cur1.getString(3);
                                if (cur1.getString(4) != null)
                                    ead.dir = cur1.getString(4);
                                if (cur1.getString(5) != null)
                                    ead.image_name = cur1.getString(5);
                                if (cur1.getString(6) != null)
                                    ead.sponsorship_id = cur1.getString(6);
                                if (cur1.getString(7) != null)
                                    ead.is_high = cur1.getString(7);

                                // Rows keep query order, which is CA.position, and that order sets
                                // the banner page order.
                                array_ExhibitorAd.add(ead);
                                cur1.moveToNext();
                            }
                            cur1.close();
                        }

                        String queryString;
                        if (value > 0) {
                            // Logos come from featured category links with a FeaturedLogo
                            // attachment, and links without an attachment name are dropped.
                            queryString = "SELECT CE.id,CE.category_id,CE.exhibitor_id,CE.position,ATT.dir,ATT.attachment_type,ATT.name,E.sponsorship_id,E.is_cell_highlighted from categories_exhibitors CE LEFT JOIN attachments ATT ON (ATT.model='User' AND CE.exhibitor_id=ATT.foreign_key AND ATT.attachment_type='FeaturedLogo') LEFT JOIN exhibitor_informations E ON (CE.exhibitor_id = E.exhibitor_id) where CE.is_featured = 1 AND CE.category_id ='{REPLACE_ID}' AND ATT.name IS NOT NULL ORDER BY CE.position";
                            queryString = queryString.replace("{REPLACE_ID}", "" + value);
                        } else {
                            queryString = "SELECT CE.id,CE.category_id,CE.exhibitor_id,CE.position,ATT.dir,ATT.attachment_type,ATT.name,E.sponsorship_id,E.is_cell_highlighted from categories_exhibitors CE LEFT JOIN attachments ATT ON (ATT.model='User' AND CE.exhibitor_id=ATT.foreign_key AND ATT.attachment_type='FeaturedLogo') LEFT JOIN exhibitor_informations E ON (CE.exhibitor_id = E.exhibitor_id) where CE.is_featured = 1 AND (CE.category_id ='{REPLACE_ID}' OR CE.category_id is NULL OR CE.category_id = 'null' ) AND ATT.name IS NOT NULL ORDER BY CE.position";
                            // For no category, the placeholder becomes empty, so the filter
                            // matches category_id '' as well as NULL and 'null'.
                            queryString = queryString.replace("{REPLACE_ID}", "");
                        }

                        new AsynchQuery(new AsynchQueryCallBack() {
                            @Override
                            public void onQueryComplete(final Cursor cur) {
                                // Rebuilt before reading so a null cursor leaves an empty list,
                                // which hides the sponsored grid in showData.
                                array_ExhibitorLogo = new ArrayList<ExhibitorLogoData>();
                                if (cur != null) {
                                    for (int i = 0; i < cur.getCount(); i++) {
                                        System.out.println("value of i => " + i);
                                        ExhibitorLogoData eld = new ExhibitorLogoData();
                                        if (cur.getString(0) != null)
                                            eld.id = cur.getString(0);
                                        if (cur.getString(1) != null)
                                            eld.cat_id = cur.getString(1);
                                        if (cur.getString(2) != null)
                                            eld.ex_id = cur.getString(2);
                                        if (cur.getString(3) != null)
                                            eld.position = cur.getString(3);
                                        if (cur.getString(4) != null)
                                            eld.dir = cur.getString(4);
                                        if (cur.getString(5) != null)
                                            eld.attach = cur.getString(5);
                                        if (cur.getString(6) != null) {
                                            eld.image_name = cur.getString(6);
                                        }
                                        if (cur.getString(7) != null)
                                            eld.sponsorship_id = cur.getString(7);
                                        if (cur.getString(8) != null)
                                            eld.is_high = cur.getString(8);

                                        array_ExhibitorLogo.add(eld);
                                        cur.moveToNext();
                                    }
                                    cur.close();
                                }
                                if (array_ExhibitorAd.size() > 0) {
                                    // Banners are shown only outside favourites mode and only when
                                    // at least one ad is live.
                                    if (str != null && str.equalsIgnoreCase("My Exhibitors")) {
                                        mPager.setVisibility(View.GONE);
                                    } else {
                                        mPager.setAdapter(bannerSlidePageAdaptor);
                                        // Starts at the adapter's middle page without animation;
                                        // for example, a count of 6 opens on page 3.
                                        mPager.setCurrentItem(bannerSlidePageAdaptor.getCount() / 2, false);

                                        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                            @Override
                                            public void onPageSelected(int position) {

                                            }

                                            @Override
                                            public void onPageScrolled(int position, float positionOffset,
                                                    int positionOffsetPixels) {

                                            }

                                            // state 1 is ViewPager.SCROLL_STATE_DRAGGING. The
                                            // listener relies on display() having already created
                                            // mTask and timer.
                                            @Override
                                            public void onPageScrollStateChanged(int state) {
                                                // restart the auto-scroll timer when the user starts dragging
                                                if (state == 1) {

                                                    // Cancelling both and rescheduling makes the next
                                                    // automatic advance come a full five seconds after
                                                    // the drag starts.
                                                    mTask.cancel();
                                                    timer.cancel();
                                                    startTimer();
                                                }
                                            }
                                        });
                                        mPager.setVisibility(View.VISIBLE);
                                    }
                                } else
                                    mPager.setVisibility(View.GONE);

                                // The list is built only when the sub-category query returned a
                                // cursor.
                                if (subCategoryFinalCursor != null) {
                                    showData(value, str, exhbitorCursor, subCategoryFinalCursor, exhibitorQuery);
                                }
                            }

                        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryString);
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adQuery);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, exhibitorQuery);
    }

    /**
     * Applies one load's results: the sponsored grid, the one-time header, the sub-category list
     * for a category, and the exhibitor adapter. Any exception is printed and the remaining steps
     * are skipped.
     */
    public void showData(final int value, String str, Cursor exhbitorCursor, Cursor subCategoryCursor, String exhibitorQuery) {
        no_data_lay.setVisibility(View.GONE);
        try {
            // The grid is shown only when there are logos and the mode is not favourites.
            if (array_ExhibitorLogo.size() > 0) {
                if (str != null && str.equalsIgnoreCase("My Exhibitors")) {
                    sponsore_grid_lay_top.setVisibility(View.GONE);
                    sponsore_grid.setVisibility(View.GONE);
                } else {
                    sponsore_grid_lay_top.setVisibility(View.VISIBLE);
                    sponsore_grid.setVisibility(View.VISIBLE);
                    sponsore_grid
                            .setAdapter(new SponsoredGridAdaptor(getActivity(), array_ExhibitorLogo));
                    sponsore_grid.setExpanded(true);
                }
            } else {
                sponsore_grid_lay_top.setVisibility(View.GONE);
                sponsore_grid.setVisibility(View.GONE);
            }

            // The header view is added once per created view; adding it again would show a second
            // banner and grid.
            if (child_add) {
                child_add = false;
                listView.addHeaderView(child);
            }
            // Exhibitor rows scroll under the pinned section header instead of starting below it.
            listView.setDrawingListUnderStickyHeader(true);
            listView.setAreHeadersSticky(true);
            // Sub-categories are shown only for a positive category that has children; every other
            // case hides that list and closes its cursor.
            if (value > 0) {

                if (subCategoryCursor != null && subCategoryCursor.getCount() > 0) {
                    //Show list
                    final ListView stickyListHeadersListView = (ListView) child.findViewById(R.id.sub_category_list);
                    stickyListHeadersListView.setVisibility(View.VISIBLE);
                    ((TextView) child.findViewById(R.id.txt_subheading)).setVisibility(View.VISIBLE);

                    stickyListHeadersListView.setAdapter(new SubCategoryExhibitorAdapter(activity, subCategoryCursor));
                    // The height is set 100 ms later through
                    // UtilitySingleton.setListViewHeightBasedOnChildren, after the adapter has
                    // been attached.
                    stickyListHeadersListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            UtilitySingleton.setListViewHeightBasedOnChildren(stickyListHeadersListView);
                        }

                    }, 100);

                    // A click builds the exhibitor query for the chosen sub-category and opens the
                    // sub-category screen with the parent value, the row's name column and that
                    // query.
                    stickyListHeadersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The cast requires the sub-category adapter's getItem to return the
                            // id as a String.
                            String subCatId = (String) parent.getItemAtPosition(position);

                            // The same two query forms as the category case in getDataFromDB; the
                            // chosen one is stored in the field so the new screen receives it.
                            String userId = application.getUserId_2();
                            if (userId == null) {
                                ExhibitorsFragment.this.exhibitorQuery = "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor') where EI.name IS NOT NULL AND  EI.name !='*' and category_id ={REPLACE_ID} GROUP BY EI.name ORDER BY LOWER(EI.name)"
                                        .replace("{REPLACE_ID}", "" + subCatId);
                            } else {
                                ExhibitorsFragment.this.exhibitorQuery = "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id as _id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id,FAV.deleted isDelete from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor' AND FAV.user_id={REPLACE_USER_ID}) where EI.name IS NOT NULL AND  EI.name !='*' and category_id ={REPLACE_ID} GROUP BY EI.name ORDER BY LOWER(EI.name)"
                                        .replace("{REPLACE_ID}", "" + subCatId)
                                        .replace("{REPLACE_USER_ID}", application.getUserId_2());
                            }

                            // Column 1 of the sub-category query is name, because the select order
                            // is _id, name, type, parent_id.
                            Cursor cursor = ((SubCategoryExhibitorAdapter) parent.getAdapter()).getCursor();
                            cursor.moveToPosition(position);
                            activity.addFragment(
                                    ExhibitorsSubCategoriesFragment.newInstance(value, "", cursor.getString(1),
                                            ExhibitorsFragment.this.exhibitorQuery), true, 0, null);

                        }
                    });

                    if (exhbitorCursor != null) {
                        StickyListHeadersAdapter listviewAdapter = listView.getAdapter();
                        // The adapter is kept and its cursor swapped only when the category
                        // matches the previous load; a different category gets a new adapter.
                        if (listviewAdapter != null && listviewAdapter instanceof ExhibitorCursorAdapter && selectedCategoryPosition == value) {
                            ((ExhibitorCursorAdapter) listviewAdapter).doSwap(exhbitorCursor, exhibitorQuery);
                        } else {
                            listView.setAdapter(new ExhibitorCursorAdapter(activity, exhbitorCursor, exhibitorQuery));
                        }
                        // Recorded after each successful load so the next load for the same value
                        // takes the swap path.
                        selectedCategoryPosition = value;
                    } else {
                        ((ExhibitorCursorAdapter) listView.getAdapter()).swapCursor(null);

                        // The no-data layout stays hidden even when the exhibitor cursor is
                        // missing.
                        no_data_lay.setVisibility(View.GONE);
                    }
                } else {
                    ((ListView) child.findViewById(R.id.sub_category_list)).setVisibility(View.GONE);
                    ((TextView) child.findViewById(R.id.txt_subheading)).setVisibility(View.GONE);
                    // The cursor is closed here because no adapter takes ownership of it in this
                    // branch.
                    if (subCategoryCursor != null) subCategoryCursor.close();

                    if (exhbitorCursor != null) {
                        StickyListHeadersAdapter listviewAdapter = listView.getAdapter();
                        if (listviewAdapter != null && listviewAdapter instanceof ExhibitorCursorAdapter && selectedCategoryPosition == value) {
                            ((ExhibitorCursorAdapter) listviewAdapter).doSwap(exhbitorCursor, exhibitorQuery);
                        } else {
                            listView.setAdapter(new ExhibitorCursorAdapter(activity, exhbitorCursor, exhibitorQuery));
                        }
                        selectedCategoryPosition = value;
                    } else {
                        ((ExhibitorCursorAdapter) listView.getAdapter()).swapCursor(null);

                        no_data_lay.setVisibility(View.GONE);
                    }
                }

            } else {
                ((ListView) child.findViewById(R.id.sub_category_list)).setVisibility(View.GONE);
                ((TextView) child.findViewById(R.id.txt_subheading)).setVisibility(View.GONE);
                if (subCategoryCursor != null) subCategoryCursor.close();
                if (exhbitorCursor != null) {

                    StickyListHeadersAdapter listviewAdapter = listView.getAdapter();
                    if (listviewAdapter != null && listviewAdapter instanceof ExhibitorCursorAdapter && selectedCategoryPosition == value) {
                        ((ExhibitorCursorAdapter) listviewAdapter).doSwap(exhbitorCursor, exhibitorQuery);
                    } else {
                        listView.setAdapter(new ExhibitorCursorAdapter(activity, exhbitorCursor, exhibitorQuery));
                    }
                    selectedCategoryPosition = value;
                } else {
                    ((ExhibitorCursorAdapter) listView.getAdapter()).swapCursor(null);

                    no_data_lay.setVisibility(View.GONE);
                }
            }

            // Both scrollbars are turned off, leaving the letter bar as the visible position cue.
            listView.setVerticalScrollBarEnabled(false);
            listView.setHorizontalScrollBarEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Each call creates a new Timer and task and overwrites the fields, so callers must cancel the
     * old pair first, as the drag listener does.
     */
    public void startTimer() {
        timer = new Timer();
        mTask = new myTimer();
        // The first tick comes after 5000 ms, then one every 5000 ms.
        timer.schedule(mTask, 5000, 5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks that would otherwise keep posting pager moves after the views are gone.
        if (mTask != null) {
            mTask.cancel();
        }
        // Clearing timer lets the next display() call start a fresh one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Creates the handler and timer on first use; afterwards it restarts only the timer, and only
     * when onDestroyView has cleared it.
     */
    private void display() {
        if (mHandler == null) {

            // Does nothing when there are fewer than two ads.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // advance the banner pager, wrapping back to the start
                    if (array_ExhibitorAd != null && array_ExhibitorAd.size() > 1) {
                        if (array_ExhibitorAd.size() > 1) {
                            try {
                                // Example with 3 ads: page 1 moves smoothly to 2, and page 2, the
                                // last, jumps to 0 without animation.
                                if (mPager.getCurrentItem() >= array_ExhibitorAd.size() - 1) {
                                    mPager.setCurrentItem(0, false);
                                } else
                                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                        }
                    }
                }
            };
            startTimer();
        } else if (timer == null) {
            // The handler is kept, and only a new timer is started after onDestroyView.
            startTimer();
        }
    }

    /**
     * Empty, as is failure; Retrofit replies do not change this screen, which reloads through
     * refreshUI.
     */
    @Override
    public void success(Object model, Response response, GlobalVariables.SERVICE_MODE mode) {

    }

    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

    }

    /**
     * Reruns onResume, which re-registers the receiver, reloads data for the current mode and
     * category, and ensures the banner timer is running.
     */
    @Override
    public void refreshUI() {
        onResume();
    }
}
