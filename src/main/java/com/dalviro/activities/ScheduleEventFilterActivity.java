/*
 * Searches the local database as the user types and lists the matches, for events, speakers or
 * exhibitors chosen by an integer argument (22, 23 or 24). setHeader first installs a search
 * header through setActionBar and showHeader, then reads the type and picks an SQL template with a
 * {QUERY} placeholder. The header's text watcher fills that placeholder with the escaped input,
 * runs it through AsynchQuery and shows the returned cursor in a SearchEventAdapter, closing the
 * cursor it replaces. Tapping a row opens the matching detail fragment; for exhibitors, a second
 * query first decides which of two detail fragments to open.
 */
package com.dalviro.activities;

import android.app.ActionBar;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.adaptors.schedule.SearchEventAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.Query;
import com.dalviro.fragments.event.EventDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.speaker.SpeakerDetailFragmentActivity;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Only item clicks are handled here; the onClick, success and failure callbacks required by
 * BaseFragment are left empty.
 */
public class ScheduleEventFilterActivity<T> extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String KEY_SEARCH_TYPE = "s_type";
    /**
     * Stays 0 when no type argument is given, which falls to the default branch and leaves
     * baseSearch empty.
     */
    private int searchCode;
    private EditText etSearch;
    private TextView searchHint, mTextView;
    private ListView mListView;
    /**
     * SQL template for the current type; every {QUERY} in it is replaced with the escaped search
     * text.
     */
    private String baseSearch = "";
    /**
     * Cursor currently shown in the list, kept so it can be closed when a new result replaces it
     * or the search is cleared.
     */
    private Cursor mSearchCursor;

    public static ScheduleEventFilterActivity newInstance(int searchType) {
        ScheduleEventFilterActivity scheduleEventFilterActivity = new ScheduleEventFilterActivity();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SEARCH_TYPE, searchType);
        scheduleEventFilterActivity.setArguments(bundle);
        return scheduleEventFilterActivity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_event, container, false);
        mListView = (ListView) view.findViewById(R.id.frl_listView);
        mTextView = (TextView) view.findViewById(R.id.txt_number_records);
        mTextView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void setHeader() {
        // Must come first: showHeader assigns searchHint, which the switch below writes to, and
        // etSearch, which the watcher reads.
        setActionBar();
        Bundle intent = getArguments();
        if (intent != null) {
            // With no arguments, searchCode keeps its prior value. The default of 22 applies only
            // when the key holds a value that isn't an int.
            if (intent.containsKey(KEY_SEARCH_TYPE))
                searchCode = intent.getInt(KEY_SEARCH_TYPE, 22);
        }
        // 22: events, 23: speakers, 24: exhibitors
        switch (searchCode) {
            case 22:
                // The left joins keep events that have no speakers. GROUP BY EE.id collapses the
                // one row per matching speaker, so an event whose two speakers both match "ann" is
                // listed once. The placeholder appears three times, so event name, company and
                // speaker name are all searched.
                baseSearch = "select EE.id as _id,EE.name from events EE LEFT JOIN events_speakers ES ON (EE.id=ES.event_id) LEFT JOIN speakers SS ON (SS.id=ES.speaker_id) WHERE EE.name LIKE '%{QUERY}%' OR SS.company LIKE '%{QUERY}%' OR SS.speaker_name LIKE '%{QUERY}%' group by EE.id";
                searchHint.setText("Search Events");
                break;
            case 23:
                // Grouping by name and company merges speaker rows that share both into one
                // result.
                baseSearch = "SELECT id as _id,speaker_name,last_name,company from speakers where speaker_name LIKE '%{QUERY}%' OR company LIKE '%{QUERY}%' GROUP BY speaker_name,company";
                searchHint.setText("Search Speakers");
                break;
            case 24:
                // Also excludes rows whose name is exactly '*'.
                baseSearch = "SELECT exhibitor_id as _id,name from exhibitor_informations where name LIKE '%{QUERY}%' AND name !='*'";
                searchHint.setText("Search Exhibitors");
                break;

            default:
                break;
        }
        super.setHeader();

    }

    /**
     * function to set the action bar
     */
    private void setActionBar() {
        // Needs the fragment to be attached, since getActivity() is dereferenced directly.
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_HOME | android.app.ActionBar.DISPLAY_SHOW_CUSTOM | android.app.ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(showHeader());
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    /**
     * function to show the header
     */
    private View showHeader() {
        View tabView = getActivity().getLayoutInflater().inflate(R.layout.header_action_bar_search, null);
        View cross_icon = (View) tabView.findViewById(R.id.cross_icon);
        etSearch = (EditText) tabView.findViewById(R.id.search);
        final View search_lay = tabView.findViewById(R.id.search_lay);
        final TextView home = (TextView) tabView.findViewById(R.id.home);
        final View imgSearch = tabView.findViewById(R.id.search_icon);
        searchHint = (TextView) tabView.findViewById(R.id.search_hint);
        // The home control has three outcomes. With an empty search it pops the back stack. With
        // text and the search bar open, it restores the menu icon and collapses the bar, keeping
        // the text and results. Otherwise it opens the navigation drawer.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilitySingleton.hideSoftKeyboard(getActivity(), etSearch);
                if (etSearch.getText().toString().isEmpty())
                    activity.backStack();
                else if (search_lay.getVisibility() == View.VISIBLE) {
                    home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu, 0, R.drawable.ces_logs, 0);

                    search_lay.setVisibility(View.GONE);
                    imgSearch.setVisibility(View.VISIBLE);
                } else
                    activity.OpenNavigationDrawer();
            }
        });

        searchHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.requestFocus();
            }
        });
        // Clearing the text fires afterTextChanged with an empty string, which resets the list and
        // the count.
        cross_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                etSearch.setText("");
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the home icon to a back arrow while the search bar is open.
                home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow, 0, R.drawable.ces_logs, 0);
                v.setVisibility(View.GONE);
                etSearch.requestFocus();
                // Clearing here also resets any earlier results through the watcher before the bar
                // is shown.
                etSearch.setText("");
                search_lay.setVisibility(View.VISIBLE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence key, int arg1, int arg2, int arg3) {


            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    String search = s.toString();

                    // Whitespace-only input counts as empty, so typing spaces clears the results
                    // rather than running a query.
                    if (search.trim().equalsIgnoreCase("")) {
                        mTextView.setVisibility(View.GONE);
                        // The adapter is detached before its cursor is closed, so the list never
                        // reads a closed cursor.
                        mListView.setAdapter(null);
                        if (mSearchCursor != null) {
                            mSearchCursor.close();
                            mSearchCursor = null;
                        }
                        cross_icon.setVisibility(View.GONE);
                        searchHint.setVisibility(View.VISIBLE);
                    } else {
                        // escape single quotes so the input stays inside the SQL string literal
                        String query = baseSearch.replace("{QUERY}", search.replace("'", "''"));
                        // For the input O'Neil, the query text holds O''Neil, which SQLite reads
                        // back as O'Neil inside the literal. Each keystroke starts its own
                        // AsynchQuery, and its callback updates the list with whichever cursor it
                        // receives.
                        new AsynchQuery(new AsynchQueryCallBack() {
                            @Override
                            public void onQueryComplete(Cursor c) {
                                // A null cursor shows "NO RECORDS FOUND"; a cursor with zero rows
                                // shows "0 RECORDS FOUND".
                                if (c != null) {
                                    mTextView.setVisibility(View.VISIBLE);
                                    mTextView.setText(c.getCount() + " RECORDS" + " FOUND");

                                } else {
                                    mTextView.setVisibility(View.VISIBLE);
                                    mTextView.setText("NO RECORDS" + " FOUND");
                                }
                                mListView.setAdapter(new SearchEventAdapter(activity, c));
                                // The old cursor is closed only after the new adapter is
                                // installed, and not when the same cursor object comes back.
                                if (mSearchCursor != null && mSearchCursor != c) {
                                    mSearchCursor.close();
                                }
                                mSearchCursor = c;
                            }
                        }, activity).execute(query);

                        cross_icon.setVisibility(View.VISIBLE);
                        searchHint.setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                    // Any failure while building or starting the query is only logged, and the
                    // list keeps its last state.
                    e.printStackTrace();
                }
            }
        });

        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // The keyboard is forced open just above and focus goes to the search field, so typing can
        // start as soon as the header appears.
        etSearch.requestFocus();
        return tabView;
    }

    @Override
    public void success(Object model, Response arg1, GlobalVariables.SERVICE_MODE mode) {

    }

    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row id reported by the adapter; each query aliases its key column as _id for this.
        Integer iD = (int) parent.getItemIdAtPosition(position);

        UtilitySingleton.hideSoftKeyboard(getActivity(), etSearch);
        if (iD != null) {
            switch (searchCode) {
                case 22:
                    // The same bundle, including the "id" string, is set as the fragment's
                    // arguments, replacing any arguments newInstance set.
                    Bundle bundle = new Bundle();
                    bundle.putString("e_type", "Event");
                    bundle.putBoolean("is_e_chk", false);
                    bundle.putString("id", iD + "");
                    EventDetailFragmentActivity newInstance = EventDetailFragmentActivity.newInstance(bundle.getString("id"));
                    newInstance.setArguments(bundle);
                    activity.addFragment(newInstance, true, 0, null);
                    break;
                case 23:
                    // Speakers open directly, keyed by the id as a string.
                    activity.addFragment(new SpeakerDetailFragmentActivity(iD + ""), true, 0, "SpeakerDetailFragmentActivity");
                    break;
                case 24:


                    // Exhibitors need a second lookup: the first column returned for
                    // Query.getSponsoreID plus the id decides the screen. A value of "3" opens
                    // ExhibitorPaidDetailFragmentActivity, any other non-null value opens
                    // ExhibitorsDetailsFragment, and a null value opens nothing.
                    new AsynchQuery(new AsynchQueryCallBack() {
                        @Override
                        public void onQueryComplete(Cursor c) {
                            if (c != null) {
                                if (c.getString(0) != null) {
                                    if (c.getString(0).equals("3")) {
                                        activity.addFragment(ExhibitorPaidDetailFragmentActivity.newInstance(iD + "", false), true, 0, "ExhibitorPaidDetailFragmentActivity");
                                    } else {
                                        activity.addFragment(ExhibitorsDetailsFragment.newInstance(iD + "", false), true, 0, "ExhibitorsDetailsFragmentActivity");
                                    }
                                }
                                // The lookup cursor is closed here once the screen has been
                                // chosen.
                                c.close();
                            }

                        }
                    }, activity).execute(Query.getSponsoreID + iD);

                    break;

                default:
                    break;
            }
        }
    }
}
