/*
 * Runs a live search over the local database for one of three kinds of record, chosen by the
 * search-type argument: events (22), speakers (23) or exhibitors (24). setHeader picks the SQL
 * template and builds the action-bar search header. The header's text watcher puts the typed text
 * into the template and runs each query on a background pool. Results fill the list through
 * SearchEventAdapter, and the fragment keeps the current cursor so it can close it when it is
 * replaced or cleared. Tapping a row opens the matching detail fragment; for exhibitors this
 * happens only after one more lookup.
 */
package com.dalviro.fragments.schedule;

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

public class ScheduleEventFilterFragment<T> extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * SQL template for the current search type; each {QUERY} in it is replaced with the escaped
	 * search text, and it stays empty until setHeader assigns it.
	 */
	private String baseSearch = "";
	private EditText etSearch;
	private TextView mTextView;
	private ListView mListView;
	private TextView searchHint;
	/**
	 * Search type read from the arguments; it stays 0 when none was given, and then no case in
	 * setHeader or onItemClick matches.
	 */
	private int searchCode;
	/**
	 * Cursor behind the adapter now shown in the list; this fragment closes it when a newer result
	 * replaces it or the text is cleared.
	 */
	private Cursor mSearchCursor;
	public static final String KEY_SEARCH_TYPE = "s_type";

	/**
	 * Stores the search type under KEY_SEARCH_TYPE so setHeader can read it back from the fragment
	 * arguments, which survive re-creation.
	 */
	public static ScheduleEventFilterFragment newInstance(int serachType) {
		ScheduleEventFilterFragment scheduleEventFilterActivity = new ScheduleEventFilterFragment<>();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_SEARCH_TYPE, serachType);
		scheduleEventFilterActivity.setArguments(bundle);
		return scheduleEventFilterActivity;
	}

	@Override
	public void refreshUI() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_search_event, container,
				false);
		mListView = (ListView) view.findViewById(R.id.frl_listView);
		mTextView = (TextView) view.findViewById(R.id.txt_number_records);
		// The record count stays hidden until the first query result arrives.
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
		// Must run before the switch, because showHeader, called from here, is what assigns
		// searchHint, and each case then writes to it.
		setActionBar();

		Bundle intent = getArguments();
		if (intent != null && intent.containsKey(KEY_SEARCH_TYPE)) {
			searchCode = intent.getInt(KEY_SEARCH_TYPE, 22);
		}

		switch (searchCode) {
		case 22:
			// For input abc every {QUERY} becomes abc, so an event matches on its own name or on
			// the company or name of any linked speaker; the left joins keep events that have no
			// speakers, and group by keeps one row per event.
			baseSearch = "select EE.id as _id,EE.name from events EE LEFT JOIN events_speakers ES ON (EE.id=ES.event_id) LEFT JOIN speakers SS ON (SS.id=ES.speaker_id) WHERE EE.name LIKE '%{QUERY}%' OR SS.company LIKE '%{QUERY}%' OR SS.speaker_name LIKE '%{QUERY}%' group by EE.id";
			searchHint.setText("Search Events");
			break;
		case 23:
			// Grouping by name and company collapses speakers with the same pair into one row.
			baseSearch = "SELECT id as _id,speaker_name,last_name,company from speakers where speaker_name LIKE '%{QUERY}%' OR company LIKE '%{QUERY}%' GROUP BY speaker_name,company";
			searchHint.setText("Search Speakers");
			break;
		case 24:
			baseSearch = "SELECT exhibitor_id as _id,name from exhibitor_informations where name LIKE '%{QUERY}%' AND name !='*'";
			searchHint.setText("Search Exhibitors");
			break;
		}

		super.setHeader();
	}

	private void setActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayOptions(26);
		// Building the custom view also wires every search listener and assigns etSearch and
		// searchHint.
		actionBar.setCustomView(showHeader());
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	private View showHeader() {
		View tabView = getActivity().getLayoutInflater().inflate(
				R.layout.header_action_bar_search, null);
		final View cross_icon = tabView.findViewById(R.id.cross_icon);
		etSearch = (EditText) tabView.findViewById(R.id.search);
		final View search_lay = tabView.findViewById(R.id.search_lay);
		final TextView home = (TextView) tabView.findViewById(R.id.home);
		final View imgSearch = tabView.findViewById(R.id.search_icon);
		searchHint = (TextView) tabView.findViewById(R.id.search_hint);

		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilitySingleton.hideSoftKeyboard(getActivity(), etSearch);
				// Home acts in three ways: with empty text it leaves the screen; with text and the
				// field open it only collapses the field back to the search icon, keeping the text
				// and results; otherwise it opens the navigation drawer.
				if (etSearch.getText().toString().isEmpty()) {
					activity.backStack();
				} else {
					if (search_lay.getVisibility() == View.VISIBLE) {
						home.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_menu, 0, R.drawable.ic_launcher,
								0);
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
				// Clearing the text triggers afterTextChanged, whose empty branch empties the list
				// and hides this icon.
				etSearch.setText("");
			}
		});

		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				home.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.back_arrow, 0, R.drawable.ic_launcher, 0);
				v.setVisibility(View.GONE);
				etSearch.requestFocus();
				// Starting from empty text makes the watcher clear any earlier results before the
				// field is shown.
				etSearch.setText("");

				search_lay.setVisibility(View.VISIBLE);
			}

		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {

				try {
					final String search = s.toString();
					// Whitespace-only input counts as empty, so it clears the results instead of
					// querying; other input is escaped below, so O'Neil reaches the SQL as the
					// literal '%O''Neil%'.
					if (search.trim().equalsIgnoreCase("")) {
						mTextView.setVisibility(View.GONE);
						// The adapter is removed before the cursor is closed, so the list never
						// reads a closed cursor.
						mListView.setAdapter(null);
						if (mSearchCursor != null) {
							mSearchCursor.close();
							mSearchCursor = null;
						}
						cross_icon.setVisibility(View.GONE);
						searchHint.setVisibility(View.VISIBLE);
					} else {

						// quotes are doubled so the input stays inside the SQL literal
						String query = baseSearch.replace("{QUERY}",
								search.replace("'", "''"));
						// One query starts per text change. Since they run on a pool, a callback
						// whose text is no longer current is dropped.
						new AsynchQuery(new AsynchQueryCallBack() {
							@Override
							public void onQueryComplete(Cursor c) {
								// A result for ab that arrives after the field reads abc fails
								// this check, and its cursor is closed here because no adapter
								// will own it.
								if (!search.equals(etSearch.getText().toString())) {
									if (c != null) {
										c.close();
									}
									return;
								}

								// A null cursor shows NO RECORDS FOUND but is still handed to a
								// new adapter below, which replaces the old results.
								if (c != null) {
									mTextView.setVisibility(View.VISIBLE);
									mTextView.setText(c.getCount()
											+ " RECORDS FOUND");
								} else {
									mTextView.setVisibility(View.VISIBLE);
									mTextView.setText("NO RECORDS FOUND");
								}

								mListView
										.setAdapter(new SearchEventAdapter(
												activity, c));
								// The old cursor is closed only after the new adapter is
								// installed, and only if it is a different object, so the list
								// never holds a closed cursor.
								if (mSearchCursor != null && mSearchCursor != c) {
									mSearchCursor.close();
								}
								mSearchCursor = c;

							}
						}, activity)
								.executeOnExecutor(
										AsynchQuery.THREAD_POOL_EXECUTOR,
										query);

						// These toggles run as soon as the query is started, not when it finishes.
						cross_icon.setVisibility(View.VISIBLE);
						searchHint.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard as soon as the header is built, so typing can start at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
		etSearch.requestFocus();
		return tabView;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void success(Object model, Response response,
			GlobalVariables.SERVICE_MODE serviceMode) {
	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE serviceMode) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each query in setHeader aliases its key column as _id, the column a cursor-backed
		// adapter reports as the item id.
		Integer iD = (int) parent.getItemIdAtPosition(position);

		UtilitySingleton.hideSoftKeyboard(getActivity(), etSearch);
		if (iD != null) {
			switch (searchCode) {
			case 22:
				Bundle bundle = new Bundle();
				bundle.putString("e_type", "Event");
				bundle.putBoolean("is_e_chk", false);
				// The id is stored in this bundle too because setArguments replaces any arguments
				// that newInstance stored.
				bundle.putString("id", iD + "");
				EventDetailFragmentActivity eventFragment = EventDetailFragmentActivity
						.newInstance(bundle.getString("id"));
				eventFragment.setArguments(bundle);
				activity.addFragment(eventFragment, true, 0, null);

				break;
			case 23:
				activity.addFragment(
						new SpeakerDetailFragmentActivity(iD + ""), true, 0,
						"SpeakerDetailFragmentActivity");
				break;
			case 24:

				// Which exhibitor screen opens depends on the first column returned by
				// Query.getSponsoreID plus the id. A value of 3 opens the paid-detail fragment,
				// any other non-null value opens the regular one, and a null value or null cursor
				// opens nothing.
				new AsynchQuery(new AsynchQueryCallBack() {
					@Override
					public void onQueryComplete(Cursor c) {
						if (c != null) {
							if (c.getString(0) != null) {
								if (c.getString(0).equals("3")) {
									activity.addFragment(
											ExhibitorPaidDetailFragmentActivity
													.newInstance(String
															.valueOf(iD + ""),false),
											true, 0,
											"ExhibitorPaidDetailFragmentActivity");
								} else {
									activity.addFragment(
											ExhibitorsDetailsFragment
													.newInstance(String
															.valueOf(iD + ""),false),
											true, 0,
											"ExhibitorsDetailsFragmentActivity");
								}
							}
							// Closed only after its value has been read.
							c.close();
						}
					}
				}, activity).executeOnExecutor(
						AsynchQuery.THREAD_POOL_EXECUTOR,
						Query.getSponsoreID + iD);

				break;
			}
		}
	}
}
