/*
 * Builds a search screen that queries three tables of the local database for the typed text and
 * shows the matches as three swipeable list pages. The action-bar header holds the search box.
 * Each non-empty change starts a SearchFromTable task a second later. That task's three cursors
 * replace the contents of the fragment's shared cursor list, and then every page is told to
 * re-read it. Pages reach that list through their parent fragment and read the exhibitor, event or
 * speaker cursor at index 0, 1 or 2. Tapping a row opens the matching detail screen through
 * MainActivity.
 */
package com.dalviro.fragments.explore;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.MyPagerSlidingTabStrip;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.customviews.MyViewPager;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.fragments.event.EventDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.speaker.SpeakerDetailFragmentActivity;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * ListSearchFragment is a static nested class with a constructor argument (the fragment manager
 * refuses inner classes), which the ValidFragment lint check would otherwise flag; the argument is
 * kept in its arguments, so the fragment manager can rebuild it with the empty constructor. It
 * reads the search results from its parent TabbedFragment.
 */
@SuppressLint("ValidFragment")
public class TabbedFragment extends BaseFragment {

    public final String TAG = TabbedFragment.class.getSimpleName();
    /**
     * Set only when TITLES is non-empty; the text watcher and the search task reach the pages
     * through it.
     */
    public MyPagerAdapter adapter;

    public MyViewPager pager;

    public MyPagerSlidingTabStrip tabs;

    public int currentColor = 0xFF00B7D1;

    /**
     * Static, so shared by every instance; newInstance and onCreate write it, and onCreateView
     * reads it to build the pages.
     */
    static String[] TITLES;


    /**
     * Screen mode, also static. In the shown code, 10 gives the home button a back arrow; 0 makes
     * it open the navigation drawer when the search box is empty; both 0 and 10 start with the
     * tabs and pager hidden.
     */
    static int values;
    private EditText etSearch;
    /**
     * Cursors of the latest search, in the order exhibitors, events, speakers. Pages hold this
     * same list object, so replacing its contents in place is how new results reach them.
     */
    private ArrayList<Cursor> cursors;

    /**
     * Stores value and titles in static fields shared by every instance and returns a new fragment
     * rather than this one, which keeps them in its arguments too. onCreate sets the static fields
     * again from these, so a fragment rebuilt after the process was killed still has them.
     */
    public TabbedFragment newInstance(FragmentActivity context, int value, String[] titles) {


        values = value;
        TITLES = titles;
        TabbedFragment fragment = new TabbedFragment();
        Bundle args = new Bundle();
        args.putInt("values", value);
        args.putStringArray("titles", titles);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, which rebuilds the saved pages.
        values = getArguments().getInt("values");
        TITLES = getArguments().getStringArray("titles");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {
        // Installs the search header as the action bar's custom view before the base header setup
        // runs.
        setActionBar();
        super.setHeader();
    }

    private void setActionBar() {
        ActionBar actionBar = getActivity().getActionBar();

        // Turns on the custom view flag. The calls below then clear the title and home flags
        // again, leaving only the custom view shown, with home not acting as up.
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);

        actionBar.setCustomView(showHeader());

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    private View showHeader() {

        // Inflated without a parent, since the action bar takes it as its custom view rather than
        // through a view group.
        View tabView = getActivity().getLayoutInflater().inflate(R.layout.header_action_bar_search, null);

        final View cross_icon = (View) tabView.findViewById(R.id.cross_icon);
        // Kept in a field because the row click listeners in GlobalSearchAdapter hide the keyboard
        // for this box.
        etSearch = (EditText) tabView.findViewById(R.id.search);
        final View search_lay = (View) tabView.findViewById(R.id.search_lay);

        final TextView home = (TextView) tabView.findViewById(R.id.home);

        final View imgSearch = (View) tabView.findViewById(R.id.search_icon);
        final View searchHint = (View) tabView.findViewById(R.id.search_hint);

        // Mode 10 gets a back arrow and any other mode the menu icon; the launcher icon sits on
        // the right in both.
        if (values == 10) {
            home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow, 0, R.drawable.ic_launcher, 0);
        } else {
            home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu, 0, R.drawable.ic_launcher, 0);
        }

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilitySingleton.hideSoftKeyboard(getActivity(), etSearch);
                // With an empty box the button navigates: mode 0 opens the drawer, and any other
                // mode pops the back stack. With text present it first collapses an open search
                // layout, and it opens the drawer only if the layout was already hidden.
                if (etSearch.getText().toString().isEmpty()) {
                    if (values == 0) {
                        activity.OpenNavigationDrawer();
                    } else {
                        activity.backStack();
                    }
                } else {
                    if (search_lay.getVisibility() == View.VISIBLE) {
                        home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu, 0, R.drawable.ic_launcher, 0);
                        search_lay.setVisibility(View.GONE);
                        imgSearch.setVisibility(View.VISIBLE);
                    } else {
                        activity.OpenNavigationDrawer();
                    }
                }
            }
        });

        searchHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.requestFocus();
            }
        });
        cross_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher's empty branch, which hides the results.
                etSearch.setText("");
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches to search state: the back arrow shows, the search icon hides itself and
                // the search layout appears.
                home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow, 0, R.drawable.ic_launcher, 0);
                v.setVisibility(View.GONE);

                etSearch.requestFocus();
                // Setting empty text runs the watcher, so any earlier results are hidden before
                // the user types.
                etSearch.setText("");
                search_lay.setVisibility(View.VISIBLE);
            }
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence key, int start, int before, int count) {

                try {

                    if (key.length() > 0) {
                        cross_icon.setVisibility(View.VISIBLE);
                        searchHint.setVisibility(View.GONE);

                        // Run the search after a one second delay
                        Handler handler = new Handler();
                        // Every non-empty change posts its own task and none is cancelled. Typing
                        // three letters therefore starts three searches, each a second after its
                        // keystroke.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new SearchFromTable().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + key.toString());
                            }
                        }, 1000);

                    } else {
                        // An empty box resets the pages: each page re-reads the shared cursors,
                        // and the titles go back to the three fixed names. Tabs and pager stay
                        // hidden until the next search finishes.
                        adapter.refreshFragments();
                        adapter.refreshTiles(new String[]{"Events","Exhibitors","Speakers"});
                        tabs.setVisibility(View.GONE);
                        pager.setVisibility(View.GONE);
                        cross_icon.setVisibility(View.GONE);
                        searchHint.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as soon as the header is built, then focuses the box so
        // typing goes to the search.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        etSearch.requestFocus();

        return tabView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.search_exhibitors_events_speakers, container, false);
        tabs = (MyPagerSlidingTabStrip) v.findViewById(R.id.tabs);
        pager = (MyViewPager) v.findViewById(R.id.pager);

        // With no titles, no adapter, tab strip binding or cursor list is made, and cursors stays
        // null until a search task creates it.
        if (TITLES.length > 0) {
            // Uses the child fragment manager so the pages are nested in this fragment and can
            // reach it through getParentFragment.
            adapter = new MyPagerAdapter(getChildFragmentManager(), TITLES, pager);
            pager.setAdapter(adapter);
            tabs.setViewPager(pager);
            tabs.setTextSize((int) getResources().getDimension(R.dimen.txt_7x));
            tabs.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf"), 0);
            cursors = new ArrayList<Cursor>();
            // Modes 0 and 10 start with results hidden; they appear once a search succeeds. Any
            // other mode shows the tabs at once.
            if (values == 0 || values == 10) {
                tabs.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
            } else {
                tabs.setVisibility(View.VISIBLE);
                pager.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    public ViewPager getPager() {
        return pager;
    }

    /**
     * Builds one ListSearchFragment per title and keeps them in listSearchFragments, so
     * refreshFragments can push new cursors into pages already on screen.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        String[] titles;
        public ArrayList<ListSearchFragment> listSearchFragments;
        public MyViewPager pager;


        public MyPagerAdapter(FragmentManager fm, String[] titles, MyViewPager pager) {
            super(fm);
            this.titles = titles;
            listSearchFragments = new ArrayList<ListSearchFragment>();
            this.pager = pager;
        }

        /**
         * Replaces the tab titles and asks the pager to recount its pages, since getCount reads
         * titles.length.
         */
        public void refreshTiles(String[] titles){
            this.titles = titles;
            notifyDataSetChanged();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            ListSearchFragment fragment;

            switch (position) {
                case 0:
                    fragment = (new ListSearchFragment(SEARCH_MODE.EVENTS));
                    listSearchFragments.add(position, fragment);
                    break;

                case 1:
                    fragment = (new ListSearchFragment(SEARCH_MODE.EXHIBITOR));
                    listSearchFragments.add(position, fragment);
                    break;

                case 2:
                    fragment = (new ListSearchFragment(SEARCH_MODE.SPEAKER));
                    listSearchFragments.add(position, fragment);
                    break;
                default:

                    fragment = (new ListSearchFragment(SEARCH_MODE.EXHIBITOR));
                    listSearchFragments.add(position, fragment);
                    break;
            }
            return fragment;
        }

        /**
         * Calls updateElement on every tracked page. Each page swallows its own failures, so one
         * page with no view yet does not stop the rest.
         */
        public void refreshFragments() {

            if (listSearchFragments.size() > 0) {
                for (ListSearchFragment listSearchFragment : listSearchFragments) {
                    listSearchFragment.updateElement();
                }
            }

        }
    }

    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE serviceMode) {

    }

    @Override
    public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE serviceMode) {

    }


    /**
     * Each task fills its own results list, so tasks running at once do not mix cursors; whichever
     * finishes last sets what the pages show.
     */
    public class SearchFromTable extends AsyncTask<String, Void, String> {

        int c_count = 0;
        int c1_count = 0;
        int c11_count = 0;
        private final ArrayList<Cursor> results = new ArrayList<Cursor>();

        /**
         * Runs the three queries off the main thread in the order exhibitors, events, speakers,
         * which fixes the indexes 0, 1 and 2 that the pages read. Returns "Executed", or "Failed"
         * if any query throws, in which case onPostExecute changes nothing.
         */
        @Override
        protected String doInBackground(String... key) {

            String result = "";

            try {

                // This task's own list is filled here, off the main thread; onPostExecute moves it
                // into the shared list and the pages pick up the new cursors when it refreshes them.
                if (cursors == null) {
                    cursors = new ArrayList<>();
                }
                results.add(MyDatabaseHelper.getInstance(activity, 0).getData(Query.exhibitorSearch(key[0])));

                results.add(MyDatabaseHelper.getInstance(activity, 0).getData(Query.eventSearch(key[0])));

                results.add(MyDatabaseHelper.getInstance(activity, 0).getData(Query.speakerSearch(key[0])));


                result = "Executed";

            } catch (Exception e) {
                e.printStackTrace();
                result = "Failed";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                if (result.equalsIgnoreCase("Executed")) {

                    // Copies the old cursors first so they are closed only after every page has
                    // swapped to the new ones; closing them earlier would leave adapters bound to
                    // closed cursors.
                    ArrayList<Cursor> previous = new ArrayList<Cursor>(cursors);
                    cursors.clear();
                    cursors.addAll(results);
                    if (adapter != null && adapter instanceof MyPagerAdapter) {
                        adapter.refreshFragments();
                    }
                    for (Cursor old : previous) {
                        if (old != null) {
                            old.close();
                        }
                    }

                    // Results show only after a successful search, which is what reveals the
                    // hidden pager in modes 0 and 10.
                    tabs.setVisibility(View.VISIBLE);
                    pager.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public class SpeakersData {
        public String id = "";
        public String name = "";
        public String company = "";
        public String type = "";

        public String sponsorship_id = "";
    }

    /**
     * Selects which cursor a page shows and how its rows are bound and opened.
     */
    private enum SEARCH_MODE {
        SPEAKER, EXHIBITOR, EVENTS;
    }

    public static class ListSearchFragment extends Fragment {

        ListView list;

        private SEARCH_MODE searchMode;
        private TabbedFragment owner;
        /**
         * The same list object as the parent's cursors, not a copy, so refreshes see what
         * SearchFromTable put there.
         */
        private ArrayList<Cursor> cursors;

        private TextView countRecordView;

        public ListSearchFragment() {
        }

        public ListSearchFragment(SEARCH_MODE searchMode) {
            Bundle args = new Bundle();
            args.putSerializable("searchMode", searchMode);
            setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            searchMode = (SEARCH_MODE) getArguments().getSerializable("searchMode");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.search_exhibitors_events_speakers_data, container, false);
            // Requires the parent to be a TabbedFragment whose adapter is already set, which holds
            // once the parent's onCreateView has built the pager.
            owner = (TabbedFragment) getParentFragment();
            cursors = owner.cursors;
            // A page the fragment manager rebuilt after a restart did not come through getItem.
            if (!owner.adapter.listSearchFragments.contains(this)) {
                owner.adapter.listSearchFragments.add(this);
            }

            list = (ListView) v.findViewById(R.id.list);

            countRecordView = (TextView) v.findViewById(R.id.txt_number_records);
            // Events read index 1, exhibitors 0 and speakers 2, matching the query order in
            // SearchFromTable.
            switch (searchMode) {
                case EVENTS:
                    // The size check leaves the list without an adapter when no search has run
                    // yet. updateElement then sets one.
                    if (cursors.size() > 1) {
                        list.setAdapter(owner.new GlobalSearchAdapter(getActivity(), R.layout.search_element, cursors.get(1), searchMode));
                        setCountView(cursors.get(1));
                    }
                    break;
                case EXHIBITOR:
                    if (cursors.size() > 0) {
                        list.setAdapter(owner.new GlobalSearchAdapter(getActivity(), R.layout.search_element, cursors.get(0), searchMode));
                        setCountView(cursors.get(0));
                    }
                    break;
                case SPEAKER:
                    if (cursors.size() > 2) {
                        list.setAdapter(owner.new GlobalSearchAdapter(getActivity(), R.layout.search_element, cursors.get(2), searchMode));
                        setCountView(cursors.get(2));
                    }
                    break;
            }
            return v;
        }

        /**
         * A cursor of 4 rows shows "4 RECORDS FOUND". With zero rows only the text changes, so the
         * view keeps whatever visibility it had.
         */
        private void setCountView(Cursor c) {
            if (c.getCount() > 0) {
                countRecordView.setVisibility(View.VISIBLE);
                countRecordView.setText(c.getCount() + " RECORDS FOUND");
            } else {
                countRecordView.setText("NO RECORDS FOUND");
            }
        }

        /**
         * Swaps in the cursor from the latest search, on an adapter set here if the page was built
         * before any search. Any failure, such as the list view not being created yet, is silently
         * ignored.
         */
        public void updateElement() {
            try {
                ListAdapter listAdaptor = list.getAdapter();
                if (listAdaptor == null) {
                    listAdaptor = owner.new GlobalSearchAdapter(getActivity(), R.layout.search_element, null, searchMode);
                    list.setAdapter(listAdaptor);
                }
                if (listAdaptor != null && listAdaptor instanceof GlobalSearchAdapter) {

                    GlobalSearchAdapter globalSearchAdapter = (GlobalSearchAdapter) listAdaptor;
                    // swapCursor hands back the old cursor without closing it; SearchFromTable
                    // closes the old ones after this runs.
                    switch (searchMode) {
                        case EVENTS:
                            globalSearchAdapter.swapCursor(cursors.get(1));
                            setCountView(cursors.get(1));
                            break;
                        case EXHIBITOR:
                            globalSearchAdapter.swapCursor(cursors.get(0));
                            setCountView(cursors.get(0));
                            break;
                        case SPEAKER:
                            globalSearchAdapter.swapCursor(cursors.get(2));
                            setCountView(cursors.get(2));
                            break;
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public class GlobalSearchAdapter extends CursorAdapter {
        public Context context;
        public int layoutResourceId;
        private LayoutInflater cursorInflater;
        private SEARCH_MODE searchMode;


        public GlobalSearchAdapter(Context context, int textViewResourceId, Cursor c, SEARCH_MODE searchMode) {
            // The true flag turns on the adapter's automatic requery.
            super(context, c, true);
            this.context = context;
            this.layoutResourceId = textViewResourceId;
            this.searchMode = searchMode;

            cursorInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public void bindView(View view, final Context context, final Cursor cursor) {
            TextView heading = ((TextView) view.findViewById(R.id.heading));
            TextView sub = ((TextView) view.findViewById(R.id.sub));
            try {
                // An empty cursor leaves the row as inflated, with no text and no click handler.
                if (cursor.getCount() > 0) {
                    switch (searchMode) {

                        case EVENTS:
                        case EXHIBITOR:


                            // Events and exhibitors read the column named name. Speakers read
                            // columns 1 and 3 by position, so the column order of the speaker
                            // query matters.
                            heading.setText(cursor.getString(cursor.getColumnIndex("name")));
                            break;


                        case SPEAKER:
                            heading.setText(cursor.getString(1));
                            sub.setVisibility(View.VISIBLE);
                            sub.setText(cursor.getString(3));
                            break;
                    }
                    // Hides the second line whenever it has no text, for example an event row or a
                    // speaker with an empty column 3.
                    if (sub.getText().toString().isEmpty()) {
                        sub.setVisibility(View.GONE);
                    }
                    // The row keeps its cursor position as a tag because the cursor moves as other
                    // rows bind; the click moves it back before reading _id.
                    view.setTag(cursor.getPosition());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilitySingleton.hideSoftKeyboard(getActivity(), etSearch);
                            cursor.moveToPosition((Integer) v.getTag());
                            String id = cursor.getString(cursor.getColumnIndex("_id"));
                            // The context given to the adapter must be a MainActivity, which the
                            // casts in each branch assume.
                            switch (searchMode) {

                                case EVENTS:
                                    ((MainActivity) context).addFragment(EventDetailFragmentActivity.newInstance(id), true, 0, "EventDetailFragmentActivity");
                                    break;
                                case EXHIBITOR:
                                    String sponserId = cursor.getString(cursor.getColumnIndex("sponsorship_id"));

                                    // An exhibitor with sponsorship_id "3" opens the paid detail
                                    // screen, and any other non-empty value opens the regular one.
                                    // A null or empty value opens nothing.
                                    if (sponserId != null && !sponserId.isEmpty()) {
                                        if (sponserId.equalsIgnoreCase("3")) {
                                            ((MainActivity) context).addFragment(ExhibitorPaidDetailFragmentActivity.newInstance(id, false), true, 0, "ExhibitorPaidDetailFragmentActivity");
                                        } else {
                                            ((MainActivity) context).addFragment(ExhibitorsDetailsFragment.newInstance(id, false), true, 0, "ExhibitorsDetailsFragment");
                                        }
                                    }


                                    break;
                                case SPEAKER:
                                    ((MainActivity) context).addFragment(new SpeakerDetailFragmentActivity(id), true, 0, "SpeakerDetailFragmentActivity");
                                    break;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Every row uses the layout id given to the constructor; bindView fills it in.
            return cursorInflater.inflate(layoutResourceId, parent, false);
        }
    }
}
