/*
 * Shows the exhibitors of one sub-category in a sticky-header list, topped by a header view that
 * holds a banner pager of current ads and a grid of featured logos. setHeader reads the arguments
 * that newInstance stored. Through showHeader it also inflates that header view and binds the
 * pager and grid fields to it. onResume starts a chain of three background queries (ads, featured
 * logos, then the caller's exhibitor query), each started from the previous one's callback;
 * showData then fills the header and the list gets a cursor adapter. The pager can auto-advance
 * every five seconds through a Timer that posts to a Handler.
 */
package com.dalviro.fragments.exhibitor;

import android.app.Activity;
import android.content.Context;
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
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.exhibitor.BannerSlidePageAdaptor;
import com.dalviro.adaptors.exhibitor.ExhibitorCursorAdapter;
import com.dalviro.adaptors.exhibitor.SponsoredGridAdaptor;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.customviews.CustomViewPager;
import com.dalviro.customviews.ExpandableGridView;
import com.dalviro.fragments.schedule.ScheduleEventFilterFragment;
import com.dalviro.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ExhibitorsSubCategoriesFragment extends BaseFragment {

    TextView spareTextViewK, spareTextViewA, spareTextViewB, spareTextViewC, spareTextViewD, spareTextViewE, spareTextViewF,
            spareTextViewX, spareTextViewY, spareTextViewZ, spareTextViewG, spareTextViewH, spareTextViewI, spareTextViewJ, spareTextViewU, spareTextViewV, spareTextViewW, spareTextViewL, spareTextViewM, spareTextViewN, spareTextViewO, spareTextViewP, spareTextViewQ,
            spareTextViewS, spareTextViewT;

    /**
     * Argument keys used both by newInstance to write the arguments and by getBundleData to read
     * them back, so the two always agree.
     */
    private static final String KEY_CATEGORY_NAME = "k_categ";
    private static final String KEY_SUB_CATEGORY_NAME = "k_subcatg";
    private static final String KEY_QUERY = "k_query";
    private static final String KEY_CATEGORY_ID = "k_catg_id";


    TextView hash, headerTextView;

    private ExpandableGridView sponsore_grid;
    private LinearLayout sponsore_grid_lay_top;
    View child;

    private Timer timer;

    /**
     * Cursor currently backing the list adapter, kept so the next query result can replace it and
     * then close it.
     */
    private Cursor exhibitorCursor;
    /**
     * Header view last added to the list, so showData can remove it before adding child again
     * instead of stacking copies.
     */
    private View addedHeaderView;

    protected ArrayList<ExhibitorsFragment.ExhibitorAdData> array_ExhibitorAd;
    protected ArrayList<ExhibitorsFragment.ExhibitorLogoData> array_ExhibitorLogo;

    /**
     * Category id spliced into the ad and logo queries; it stays 0 until getBundleData runs.
     */
    private int value;

    StickyListHeadersListView stickyListView;
    boolean first_tym = true;
    /**
     * True while the list sits at its top; only the scroll listener in onCreateView changes it.
     */
    boolean left_bar_visible = true;

    /**
     * These three are filled from the arguments by getBundleData and stay empty until setHeader
     * has run.
     */
    private String exhibitorQuery = "";
    private String category = "";
    private String subCategory = "";


    /**
     * Packs the ids, the names and the SQL to run for the exhibitor list into the arguments, which
     * survive fragment re-creation and are read back by getBundleData.
     */
    public static ExhibitorsSubCategoriesFragment newInstance(int categoryId, String categoryName, String subCategoryName, String Query) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATEGORY_NAME, categoryName);
        bundle.putString(KEY_SUB_CATEGORY_NAME, subCategoryName);
        bundle.putString(KEY_QUERY, Query);
        bundle.putInt(KEY_CATEGORY_ID, categoryId);

        ExhibitorsSubCategoriesFragment categoriesFragment = new ExhibitorsSubCategoriesFragment();
        categoriesFragment.setArguments(bundle);
        return categoriesFragment;
    }

    /**
     * Banner pager inside child; it is bound only in showHeader, so showData needs setHeader to
     * have run first.
     */
    private CustomViewPager mPager;


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reruns all three queries, so coming back to the fragment refreshes the ads,
        // the logos and the list.
        setListviewData();
    }

    /**
     * Builds the action-bar view with the title and a back button that pops MainActivity's back
     * stack. As a side effect it re-inflates the list header (child) and binds the pager and
     * sponsor grid to it; the view it returns holds only the action bar.
     */
    public View showHeader(final Activity context, String text) {
        View tabView = context.getLayoutInflater().inflate(R.layout.header_action_bar_simple, null);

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
        // The share icon is made visible above and hidden here, so it ends up hidden.
        share_icon.setVisibility(View.GONE);

        // This replaces the child inflated in onCreateView; showData adds whichever child is
        // current, so the pager and grid bound next are the ones the user sees.
        child = getActivity().getLayoutInflater().inflate(R.layout.exhibitors, null);

        sponsore_grid = (ExpandableGridView) child.findViewById(R.id.sponsore_grid);
        sponsore_grid_lay_top = (LinearLayout) child.findViewById(R.id.sponsore_grid_lay_top);
        mPager = (CustomViewPager) child.findViewById(R.id.pager);
        TextView headerTextView = (TextView) child.findViewById(R.id.txt_subheading);
        headerTextView.setVisibility(View.GONE);

        setPagerHeight();

        mPager.setSwipeable(true);
        mPager.setScrollDurationFactor(2.0);
        return tabView;
    }


    @Override
    public void setHeader() {
        // The arguments must be loaded before the title is built, because the title uses
        // subCategory.
        getBundleData();
        activity.getActionBar().setCustomView(showHeader(activity, subCategory));
        activity.getActionBar().show();
        // If an adapter is left from an earlier load, it is told to doSwap; on first entry there
        // is none and this step is skipped.
        if (stickyListView.getAdapter() != null) {
            if (stickyListView.getAdapter() instanceof ExhibitorCursorAdapter) {
                ((ExhibitorCursorAdapter) stickyListView.getAdapter()).doSwap();
            }
        }
        super.setHeader();

    }

    /**
     * Sizes the banner pager to the screen width divided by 1.9; for example, a display 1080 px
     * wide gives (int)(1080 / 1.9) = 568 px of height.
     */
    private void setPagerHeight() {

        int width = 0;
        // Display.getSize needs API 13, so older devices fall back to the deprecated getWidth.
        if (android.os.Build.VERSION.SDK_INT >= 13) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            width = display.getWidth();  // deprecated
        }
        // A width of zero leaves the pager at its inflated height.
        if (width > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPager.getLayoutParams();
            params.height = (int) (width / 1.9);
            mPager.setLayoutParams(params);
        }

    }

    /**
     * Ignores mode and id and just rebuilds the header.
     */
    public void callHeaderFromBack(String mode, String id) {
        setHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The child inflated below is replaced once showHeader runs.
        View view = inflater.inflate(R.layout.speaker_sticky_list_view, null);
        stickyListView = (StickyListHeadersListView) view.findViewById(R.id.list);
        hash = (TextView) view.findViewById(R.id.hash);
        child = getActivity().getLayoutInflater().inflate(R.layout.exhibitors, null);

        stickyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At position 0 the flag resets. Anywhere else it is cleared once, on the first
                // scroll-state change after the list leaves its top.
                if (stickyListView.getFirstVisiblePosition() == 0) {
                    left_bar_visible = true;
                } else if (left_bar_visible == true) {
                    System.out.println(left_bar_visible);
                    AnimationUtils.loadAnimation(getActivity(), R.anim.left_slide);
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
     * Without arguments the fields keep their values; with arguments, absent string keys give
     * empty text and an absent id gives 0.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString(KEY_CATEGORY_NAME, "");
            subCategory = bundle.getString(KEY_SUB_CATEGORY_NAME, "");
            exhibitorQuery = bundle.getString(KEY_QUERY, "");
            value = bundle.getInt(KEY_CATEGORY_ID);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_search:
                activity.addFragment(ScheduleEventFilterFragment.newInstance(24), true,0,null,true);
                break;


        }
    }

    private void setListviewData() {
        prepareHeader();
    }

    /**
     * Runs three queries in strict order, each started in the previous one's callback. The ad list
     * must be built before the logo query runs, and both lists must exist before showData reads
     * their sizes.
     */
    private void prepareHeader() {


        // Selects ads linked to this category whose start and end dates bracket the current time,
        // ordered by position, with their attachment and the exhibitor's sponsorship flags.
        String ad_query = "SELECT AD.id as _id,AD.exhibitor_id,CA.position,AT.model,AT.dir,AT.name,EI.sponsorship_id,EI.is_cell_highlighted,category_id FROM categories_ads CA LEFT JOIN attachments AT on (CA.ad_id = AT.foreign_key AND model='Ad') LEFT JOIN ads AD ON (CA.ad_id=AD.id) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=AD.exhibitor_id) where CA.type='Exhibitor' and category_id={REPLACE_ID} and datetime('now') >= CA.start_date AND datetime('now') <= CA.end_date ORDER BY CA.position";
        ad_query = ad_query.replace("{REPLACE_ID}", value + "");

        new AsynchQuery(new AsynchQueryCallBack() {

            @Override
            public void onQueryComplete(final Cursor cur1) {
                // Each run builds a new list, so a reload never appends to old rows; a null cursor
                // leaves the list empty, and showData then hides the pager.
                array_ExhibitorAd = new ArrayList<ExhibitorsFragment.ExhibitorAdData>();
                if (cur1 != null) {
                    // Reads the current row and then advances, so it relies on the cursor being on
                    // its first row when delivered; a null column leaves that field at its
                    // default.
                    for (int i = 0; i < cur1.getCount(); i++) {
                        ExhibitorsFragment.ExhibitorAdData ead = new ExhibitorsFragment.ExhibitorAdData();

                        if (cur1.getString(0) != null) {
                            ead.id = cur1.getString(0);
                        }
                        if (cur1.getString(1) != null) {
                            ead.ex_id = cur1.getString(1);
                        }

                        if (cur1.getString(2) != null) {
                            ead.position = cur1.getString(2);
                        }
                        if (cur1.getString(3) != null) {
                            ead.model = cur1.getString(3);
                        }
                        if (cur1.getString(4) != null) {
                            ead.dir = cur1.getString(4);
                        }
                        if (cur1.getString(5) != null) {
                            ead.image_name = cur1.getString(5);
                        }
                        if (cur1.getString(6) != null) {
                            ead.sponsorship_id = cur1.getString(6);
                        }

                        if (cur1.getString(7) != null)
                            ead.is_high = cur1.getString(7);

                        array_ExhibitorAd.add(ead);

                        cur1.moveToNext();

                    }
                    // Safe to close here because the rows have already been copied into
                    // array_ExhibitorAd.
                    cur1.close();
                }

                // Featured exhibitors of the category that have a FeaturedLogo attachment; the
                // ATT.name IS NOT NULL test drops rows where the left join found no logo.
                String sponsore_query = "SELECT CE.id,CE.category_id,CE.exhibitor_id,CE.position,ATT.dir,ATT.attachment_type,ATT.name,E.sponsorship_id,E.is_cell_highlighted from "
                        + "categories_exhibitors CE "
                        + "LEFT JOIN attachments ATT ON (ATT.model='User' AND CE.exhibitor_id=ATT.foreign_key AND ATT.attachment_type='FeaturedLogo') "
                        + "LEFT JOIN exhibitor_informations E ON (CE.exhibitor_id = E.exhibitor_id) "
                        + "where CE.is_featured = 1 AND CE.category_id ='{REPLACE_ID}' AND ATT.name IS NOT NULL ORDER BY CE.position";

                sponsore_query = sponsore_query.replace("{REPLACE_ID}", value + "");
                new AsynchQuery(new AsynchQueryCallBack() {

                    @Override
                    public void onQueryComplete(final Cursor cur) {
                        // Same copy-then-advance pattern as the ad loop, over nine columns.
                        array_ExhibitorLogo = new ArrayList<ExhibitorsFragment.ExhibitorLogoData>();
                        if (cur != null) {
                            for (int i = 0; i < cur.getCount(); i++) {
                                System.out.println("value of i => " + i);
                                ExhibitorsFragment.ExhibitorLogoData eld = new ExhibitorsFragment.ExhibitorLogoData();

                                if (cur.getString(0) != null) {
                                    eld.id = cur.getString(0);
                                }
                                if (cur.getString(1) != null) {
                                    eld.cat_id = cur.getString(1);
                                }

                                if (cur.getString(2) != null) {
                                    eld.ex_id = cur.getString(2);
                                }
                                if (cur.getString(3) != null) {
                                    eld.position = cur.getString(3);
                                }
                                if (cur.getString(4) != null) {
                                    eld.dir = cur.getString(4);
                                }
                                if (cur.getString(5) != null) {
                                    eld.attach = cur.getString(5);
                                }
                                if (cur.getString(6) != null) {
                                    eld.image_name = cur.getString(6);
                                }
                                if (cur.getString(7) != null) {
                                    eld.sponsorship_id = cur.getString(7);
                                }
                                if (cur.getString(8) != null) {
                                    eld.is_high = cur.getString(8);
                                }

                                array_ExhibitorLogo.add(eld);
                                cur.moveToNext();

                            }
                            cur.close();
                        }
                        // The last query runs the caller-supplied exhibitorQuery for the list
                        // itself.
                        new AsynchQuery(new AsynchQueryCallBack() {
                            @Override
                            public void onQueryComplete(Cursor c) {
                                // Called before the null check, so the header is refreshed even
                                // when the list query gives no cursor.
                                showData();
                                if (c != null) {
                                    // The old cursor is closed only after the new adapter is set,
                                    // so the list never holds a closed cursor; the identity check
                                    // avoids closing the cursor just installed.
                                    Cursor oldCursor = exhibitorCursor;
                                    stickyListView.setAdapter(new ExhibitorCursorAdapter(activity, c, exhibitorQuery));
                                    exhibitorCursor = c;
                                    if (oldCursor != null && oldCursor != c) {
                                        oldCursor.close();
                                    }
                                }
                            }
                        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{exhibitorQuery});


                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{sponsore_query});

            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ad_query});


    }

    /**
     * Fills the header from the two lists and re-adds it to the list. Any exception is only
     * printed, and the steps after it are skipped.
     */
    public void showData() {
        try {
            if (array_ExhibitorAd.size() > 0) {
                BannerSlidePageAdaptor bannerSlidePageAdaptor = new BannerSlidePageAdaptor(getActivity(), this, array_ExhibitorAd);
                mPager.setAdapter(bannerSlidePageAdaptor);
                // Opens at half the adapter's page count, with no animation; for example, a count
                // of 24 opens on page 12.
                mPager.setCurrentItem(bannerSlidePageAdaptor.getCount() / 2, false);
                mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // restart the auto-scroll timer when the user starts dragging
                        if (state == 1 && mTask != null) {
                            // Cancelling the task and scheduling a fresh one puts the next
                            // auto-advance a full 5 s after the drag begins. While mTask is still
                            // null, dragging starts no timer.
                            mTask.cancel();
                            startTimer();
                        }
                    }
                });
                mPager.setVisibility(View.VISIBLE);
            } else {
                // With no current ads, the banner area is hidden.
                mPager.setVisibility(View.GONE);

            }
            if (array_ExhibitorLogo.size() > 0) {
                sponsore_grid_lay_top.setVisibility(View.VISIBLE);
                sponsore_grid.setVisibility(View.VISIBLE);

                sponsore_grid.setAdapter(new SponsoredGridAdaptor(getActivity(), array_ExhibitorLogo));
                sponsore_grid.setExpanded(true);
            } else {
                sponsore_grid_lay_top.setVisibility(View.GONE);
                sponsore_grid.setVisibility(View.GONE);
            }
            // Removing the earlier header first means each onResume reload adds child only once.
            if (addedHeaderView != null) {
                stickyListView.removeHeaderView(addedHeaderView);
            }
            stickyListView.addHeaderView(child);
            addedHeaderView = child;
            stickyListView.setDrawingListUnderStickyHeader(true);
            stickyListView.setAreHeadersSticky(true);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void success(Object model, Response arg1, GlobalVariables.SERVICE_MODE mode) {

    }

    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

    }

    /**
     * Runs on the Timer's background thread, so it only sends message 0 and leaves the page change
     * to mHandler.
     */
    public class MyTimer extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);

        }
    }

    private MyTimer mTask;

    private Handler mHandler;

    /**
     * Creates the handler and starts the timer only while mHandler is null, so repeated calls
     * start no extra timers from here.
     */
    private void display() {


        if (mHandler == null) {
            // A no-argument Handler binds to the calling thread's Looper, so handleMessage runs on
            // that thread, which must have a Looper, as the UI thread does.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        // Moves one page per tick and jumps back to page 0, with no animation, at
                        // size × 8 − 1; for example, with 3 ads the pager wraps once it reaches
                        // page 23.
                        if (mPager.getCurrentItem() >= (array_ExhibitorAd.size() * 8 - 1)) {
                            mPager.setCurrentItem(0, false);
                        } else {
                            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            startTimer();
        }
    }

    /**
     * Each call creates a new Timer and task; the first tick comes after 5 s and then every 5 s.
     */
    public void startTimer() {
        timer = new Timer();
        mTask = new MyTimer();
        timer.schedule(mTask, 5000, 5000);
    }
}
