/*
 * Runs a combined search over exhibitors, events and speakers from a search box placed in the
 * action bar, and shows the results in three swipeable list pages. Each non-empty query starts a
 * SearchFromTable task that runs three database queries off the UI thread. On success, the task
 * refills the shared cursors list, refreshes every ListSearchFragment held by MyPagerAdapter,
 * closes the cursors it replaced, and shows the tabs. Each page reads its cursor from that list by
 * a fixed index and binds it through GlobalSearchAdapter. A tap on a row opens the matching detail
 * fragment in MainActivity.
 */
package com.dalviro.fragments.explore;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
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

@SuppressLint("ValidFragment")
public class NavTabbedFragment extends BaseFragment {
	public final String TAG = NavTabbedFragment.class.getSimpleName();
	public int currentColor = 0xFF00B7D1;
	public MyPagerAdapter adapter;
	public MyViewPager pager;
	public MyPagerSlidingTabStrip tabs;
	private DrawerLayout mDrawerLayout;
	/**
	 * True while the search box is closed, so the home button toggles the drawer. The search icon
	 * sets it to false and closing the search sets it back to true.
	 */
	boolean flag_check = true;
	private enum SEARCH_MODE {
		SPEAKER, EXHIBITOR, EVENTS
	};

	/**
	 * Zero hides the tabs and pager when the view is created. Any other value shows them at once.
	 */
	int values = 0;
	/**
	 * Static, so the last newInstance call decides the titles for every instance created
	 * afterwards.
	 */
	static String[] TITLES;

	/**
	 * Called on an existing instance but configures only the returned fragment, apart from the
	 * static TITLES.
	 */
	public NavTabbedFragment newInstance(FragmentActivity act, int value,
			String[] strings) {
		// TITLES is static and shared by all instances; values is set on the returned fragment.
		// Both are kept in its arguments too, which onCreate reads back when the fragment is rebuilt.
		NavTabbedFragment fragment = new NavTabbedFragment();
		fragment.values = value;
		TITLES = strings;
		Bundle args = new Bundle();
		args.putInt("values", value);
		args.putStringArray("titles", strings);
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
		setActionBar();
		super.setHeader();
	}

	/**
	 * Set Action bar on header.
	 */
	private void setActionBar() {
		// Get the action bar
		ActionBar actionBar = getActivity().getActionBar();
		// The calls that follow switch title and home off again, so in the end only the custom
		// view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setCustomView(showHeader());
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	private EditText etSearch;

	/**
	 * Custom View to the header.
	 * 
	 * @return View.
	 */
	private View showHeader() {
		View tabView = (View) getActivity().getLayoutInflater().inflate(
				R.layout.header_action_bar_search_nav, null);
		final View cross_icon = tabView.findViewById(R.id.cross_icon);
		etSearch = (EditText) tabView.findViewById(R.id.search);
		final View search_lay = (View) tabView.findViewById(R.id.search_lay);
		final TextView home = (TextView) tabView.findViewById(R.id.home);
		final View imgSearch = tabView.findViewById(R.id.search_icon);
		final View searchHint = tabView.findViewById(R.id.search_hint);
		// Same view as etSearch, looked up again into a final local for the listeners.
		final EditText search = (EditText) tabView.findViewById(R.id.search);

		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilitySingleton.hideSoftKeyboard(getActivity(), search);
				// Search closed: toggle this fragment's drawer. Search open: the first tap
				// restores the menu icon and hides the search layout, and later taps go to the
				// activity's drawer.
				if (flag_check) {
					OpenNavigationDrawer();
					return;
				} else {
					if (search_lay.getVisibility() == View.VISIBLE) {

						home.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_menu, 0, R.drawable.ic_launcher,
								0);
						search_lay.setVisibility(View.GONE);
						imgSearch.setVisibility(View.VISIBLE);
						flag_check = true;
						return;
					}
					activity.OpenNavigationDrawer();
					return;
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
				etSearch.setText("");
			}
		});
		imgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enters search mode: back arrow in place of the menu icon, the search icon hidden
				// and the input field shown.
				home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow,
						0, R.drawable.ic_launcher, 0);
				flag_check = false;
				v.setVisibility(View.GONE);
				etSearch.requestFocus();
				etSearch.setText("");
				search_lay.setVisibility(View.VISIBLE);
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try {
					if (s.length() > 0) {

						// Each keystroke queues another task on the serial executor. Tasks run one
						// after another, so the last query typed decides what is shown.
						new SearchFromTable().execute("" + s.toString());
						cross_icon.setVisibility(View.VISIBLE);
						searchHint.setVisibility(View.GONE);
					} else {
						// Clearing the box does not clear cursors. Pages are re-bound to the last
						// results and then hidden together with the tabs.
						adapter.refreshFragments();
						// Titles follow the order that getItem uses: 0 events, 1 exhibitors, 2
						// speakers.
						adapter.refreshTiles(new String[] { "Events",
								"Exhibitors", "Speakers" });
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		((InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				2, 1);
		etSearch.requestFocus();
		return tabView;
	}

	/**
	 * Needs mDrawerLayout, which is set only in onCreateView.
	 */
	public void OpenNavigationDrawer() {
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		else
			mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	/**
	 * Inflates the view and initializes the view pager.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(
				R.layout.search_exhibitors_events_speakers, container,
				false);
		
		tabs = (MyPagerSlidingTabStrip) v.findViewById(R.id.tabs);
		pager = (MyViewPager) v.findViewById(R.id.pager);

		// Uses the child fragment manager so that each page can reach this fragment through
		// getParentFragment.
		adapter = new MyPagerAdapter(getChildFragmentManager(), TITLES, pager);

		mDrawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
		
		pager.setAdapter(adapter);

		tabs.setViewPager(pager);
		tabs.setTextSize((int) getResources().getDimension(R.dimen.txt_7x));
		tabs.setTypeface(
				Typeface.createFromAsset(activity
						.getAssets(), "Roboto-Regular.ttf"),
				0);

		// A fresh empty list per view. Pages created before the first successful search see size 0
		// and skip setting an adapter.
		cursors = new ArrayList<Cursor>();
		if (values == 0) {
			tabs.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
		} else {
			tabs.setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
		}
		return v;
	}

	/**
	 * Pager adapter holding one search result list per tab.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * getCount returns this array's length. A fourth or later title gets an exhibitor page
		 * through the default case.
		 */
		String[] titles;
		public ArrayList<ListSearchFragment> listSearchFragments;
		public MyViewPager pager;

		public MyPagerAdapter(FragmentManager fm, String[] titles,
				MyViewPager pager) {
			super(fm);
			this.titles = titles;
			listSearchFragments = new ArrayList<NavTabbedFragment.ListSearchFragment>();
			this.pager = pager;
		}

		/**
		 * notifyDataSetChanged makes the pager and tab strip read the new count and titles.
		 */
		public void refreshTiles(String[] t) {
			this.titles = t;
			notifyDataSetChanged();
		}

		/**
		 * With two entries, position 1 is overwritten and position 2 is appended. Position 3 would
		 * throw IndexOutOfBoundsException.
		 */
		private void putFragment(int position, ListSearchFragment fragment) {
			if (position < listSearchFragments.size()) {
				listSearchFragments.set(position, fragment);
			} else {
				listSearchFragments.add(position, fragment);
			}
		}

		/**
		 * Used by the Pager Tab Strip for the Titles.
		 */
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
			switch (position) {
			case 0:
				ListSearchFragment fragmentEvent = new ListSearchFragment(
						SEARCH_MODE.EVENTS);
				// ArrayList.add(index) needs index <= size, so pages must be created in ascending
				// order. Creating a position again replaces the old entry.
				putFragment(position, fragmentEvent);
				return fragmentEvent;
			case 1:
				ListSearchFragment fragmentExhibitor = new ListSearchFragment(
						SEARCH_MODE.EXHIBITOR);
				putFragment(position, fragmentExhibitor);
				return fragmentExhibitor;
			case 2:
				ListSearchFragment fragmentSpeaker = new ListSearchFragment(
						SEARCH_MODE.SPEAKER);
				putFragment(position, fragmentSpeaker);
				return fragmentSpeaker;

			default:
				ListSearchFragment fragmentDefault = new ListSearchFragment(
						SEARCH_MODE.EXHIBITOR);
				putFragment(position, fragmentDefault);
				return fragmentDefault;
			}
		}

		/**
		 * Calls every recorded page, including ones whose view may be gone. updateElement swallows
		 * the errors this causes.
		 */
		public void refreshFragments() {
			for (ListSearchFragment fragment : listSearchFragments) {
				fragment.updateElement();
			}
		}

	}

	/**
	 * Binds one result cursor to rows of heading and sub text. The fixed searchMode decides which
	 * columns are read and which detail screen a click opens.
	 */
	public class GlobalSearchAdapter extends CursorAdapter {

		public Context context;
		public int layoutResourceId;

		private LayoutInflater cursorInflater;

		private SEARCH_MODE searchMode;

		public GlobalSearchAdapter(Context context, int textViewResourceId,
				Cursor c, SEARCH_MODE sRefreshFile) {

			super(context, c, true);
			this.context = context;
			layoutResourceId = textViewResourceId;
			searchMode = sRefreshFile;
			cursorInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void bindView(View view, final Context context, final Cursor cursor) {
			final TextView heading = (TextView) view.findViewById(R.id.heading);
			final TextView sub = (TextView) view.findViewById(R.id.sub);

			// Speaker rows read columns 1 and 3 by position. The other modes read the name column.
			switch (searchMode) {
			case SPEAKER:
				heading.setText(cursor.getString(1));
				sub.setVisibility(View.VISIBLE);
				sub.setText(cursor.getString(3));
				break;
			case EXHIBITOR:
				heading.setText(cursor.getString(cursor
						.getColumnIndex("name")));
				break;
			case EVENTS:
				heading.setText(cursor.getString(cursor
						.getColumnIndex("name")));
				break;
			}
			// Exhibitor and event rows never set sub, so it is hidden whenever its text is empty.
			if (sub.getText().toString().isEmpty()) {
				sub.setVisibility(View.GONE);
			}

			// The cursor is shared by all rows and sits wherever the last bind left it. The click
			// therefore moves it back to this row's stored position before reading _id.
			view.setTag(cursor.getPosition());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					UtilitySingleton.hideSoftKeyboard(getActivity(), etSearch);

					cursor.moveToPosition((Integer) v.getTag());
					String id = cursor.getString(cursor
							.getColumnIndex("_id"));
					switch (searchMode) {
					case SPEAKER:
						((MainActivity) context).addFragment(
								new SpeakerDetailFragmentActivity(id), true, 0,
								SpeakerDetailFragmentActivity.class
										.getSimpleName());
						break;
					case EXHIBITOR:
						// A sponsorship_id equal to "3", ignoring case, opens the paid exhibitor
						// detail. Any other non-empty value opens the regular one. Null or empty
						// opens nothing.
						String sponserId = cursor
								.getString(cursor
										.getColumnIndex("sponsorship_id"));
						if (sponserId != null && !sponserId.isEmpty()) {
							if (sponserId
									.equalsIgnoreCase("3")) {
								((MainActivity) context)
										.addFragment(
												ExhibitorPaidDetailFragmentActivity
														.newInstance(id, false),
												true,
												0,
												ExhibitorPaidDetailFragmentActivity.class
														.getSimpleName());
							} else {
								((MainActivity) context)
										.addFragment(
												ExhibitorsDetailsFragment
														.newInstance(id, false),
												true,
												0,
												ExhibitorsDetailsFragment.class
														.getSimpleName());
							}
						}
						break;
					case EVENTS:
						((MainActivity) context)
								.addFragment(EventDetailFragmentActivity
										.newInstance(id), true, 0,
										EventDetailFragmentActivity.class
												.getSimpleName());
						break;
					}
				}
			});
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return cursorInflater.inflate(layoutResourceId, parent, false);
		}
	}

	/**
	 * Result cursors by index: 0 exhibitors, 1 events, 2 speakers. It is filled only by
	 * SearchFromTable and read directly by every page.
	 */
	private ArrayList<Cursor> cursors;

	/**
	 * Left empty: this screen gets its data from the local database, not from these callbacks.
	 */
	@Override
	public <T> void success(T model, Response arg1, GlobalVariables.SERVICE_MODE mode) {
	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {
	}

	public class SpeakersData {
		public String id = "";
		public String name = "";
		public String company = "";
		public String type = "";
		public String sponsorship_id = "";
	}

	/**
	 * Updates the data elements.
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static class ListSearchFragment extends Fragment {

		/**
		 * The class is static and has a no-argument constructor, so the fragment manager can
		 * recreate pages; the search mode then comes back from the arguments.
		 */
		ListView list;

		private SEARCH_MODE searchMode;
		private NavTabbedFragment owner;
		private ArrayList<Cursor> cursors;
		private TextView countRecordView;

		/**
		 * Used when the framework recreates the page. The mode is then read from the restored
		 * arguments in onCreate.
		 */
		public ListSearchFragment() {
		}

		public ListSearchFragment(SEARCH_MODE sRefreshFile) {
			Bundle args = new Bundle();
			args.putSerializable("searchMode", sRefreshFile);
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
			View v = inflater
					.inflate(
							R.layout.search_exhibitors_events_speakers_data,
							container, false);
			// The page must be hosted by a NavTabbedFragment for this cast and the reads of
			// owner's adapter and cursors to work.
			owner = (NavTabbedFragment) getParentFragment();
			// Holds the same list object as the owner, which is refilled in place, so later
			// searches stay visible here.
			cursors = owner.cursors;
			// A page the fragment manager rebuilt after a restart did not come through getItem.
			if (!owner.adapter.listSearchFragments.contains(this)) {
				owner.adapter.listSearchFragments.add(this);
			}

			list = (ListView) v.findViewById(R.id.list);
			countRecordView = (TextView) v.findViewById(R.id.txt_number_records);
			// Cursor order: 0 exhibitors, 1 events, 2 speakers
			switch (searchMode) {
			case EVENTS:
				// The size checks let a page open before any search has finished; it then has no
				// adapter until updateElement sets one.
				if (cursors.size() > 1) {
					list.setAdapter(owner.new GlobalSearchAdapter(getActivity(),
							R.layout.search_element, cursors.get(1), searchMode));
					setCountView(cursors.get(1));
				}
				break;
			case EXHIBITOR:
				if (cursors.size() > 0) {
					list.setAdapter(owner.new GlobalSearchAdapter(getActivity(),
							R.layout.search_element, cursors.get(0), searchMode));
					setCountView(cursors.get(0));
				}
				break;
			case SPEAKER:
				if (cursors.size() > 2) {
					list.setAdapter(owner.new GlobalSearchAdapter(getActivity(),
							R.layout.search_element, cursors.get(2), searchMode));
					setCountView(cursors.get(2));
				}
				break;

			}
			
			return v;

		}

		/**
		 * A cursor with 5 rows shows "5 RECORDS FOUND". An empty cursor shows "NO RECORDS FOUND"
		 * without changing the view's visibility.
		 */
		private void setCountView(Cursor c) {
			if (c.getCount() > 0) {
				countRecordView.setVisibility(View.VISIBLE);
				countRecordView.setText(c.getCount() + " RECORDS FOUND");
			}
			else
			  countRecordView.setText("NO RECORDS FOUND");
		}

		/**
		 * A page built before any search gets its adapter here. Every failure is swallowed here.
		 * That covers a page whose list is not inflated yet and cursors holding fewer than three
		 * entries.
		 */
		public void updateElement() {
			// A page with no adapter gets one built on a null cursor, and then the mode's cursor
			// is swapped in. swapCursor does not close the cursor it replaces, so onPostExecute
			// closes those.
			try {
				ListAdapter listAdaptor = list.getAdapter();
				if (listAdaptor == null) {
					listAdaptor = owner.new GlobalSearchAdapter(getActivity(),
							R.layout.search_element, null, searchMode);
					list.setAdapter(listAdaptor);
				}
				if (listAdaptor != null
						&& listAdaptor instanceof GlobalSearchAdapter) {
					GlobalSearchAdapter ga = (GlobalSearchAdapter) listAdaptor;
					switch (searchMode) {
					case EVENTS:
						ga.swapCursor(cursors.get(1));
						setCountView(cursors.get(1));
						break;
					case EXHIBITOR:
						ga.swapCursor(cursors.get(0));
						setCountView(cursors.get(0));
						break;
					case SPEAKER:
						ga.swapCursor(cursors.get(2));
						setCountView(cursors.get(2));
						break;
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Search from DATABASE files.
	 * 
	 */
	public class SearchFromTable extends AsyncTask<String, Void, String> {

		int c_count = 0;
		int c1_count = 0;
		int c11_count = 0;
		/**
		 * One list per task, filled on the worker thread and handed over in onPostExecute, so the
		 * results of overlapping tasks stay apart.
		 */
		private final ArrayList<Cursor> results = new ArrayList<Cursor>();

		@Override
		protected String doInBackground(String... key) {

			String response = "";
			try {
				if (cursors == null) {
					cursors = new ArrayList<Cursor>();
				}
				// Added in the order exhibitors, events, speakers to match the indexes the pages
				// read.
				results.add(MyDatabaseHelper.getInstance(activity, 0).getData(
						Query.exhibitorSearch(key[0])));

				results.add(MyDatabaseHelper.getInstance(activity, 0).getData(
						Query.eventSearch(key[0])));

				results.add(MyDatabaseHelper.getInstance(activity, 0).getData(
						Query.speakerSearch(key[0])));

				// onPostExecute compares against this string. "Failed" leaves the previous results
				// on screen.
				response = "Executed";
			} catch (Exception e) {

				e.printStackTrace();
				response = "Failed";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result.equalsIgnoreCase("Executed")) {

					// Copies the old cursors so they can be closed only after the pages have
					// swapped to the new ones. Closing them first would leave the adapters on
					// closed cursors.
					ArrayList<Cursor> previous = new ArrayList<Cursor>(cursors);
					// Clears and refills the list instead of replacing it, so the reference each
					// page took in onCreateView stays current.
					cursors.clear();
					cursors.addAll(results);
					if (adapter != null
							&& adapter instanceof MyPagerAdapter) {
						adapter.refreshFragments();
					}
					for (Cursor old : previous) {
						old.close();
					}
					// A search that succeeds shows the tabs and pager even if values was 0.
					tabs.setVisibility(View.VISIBLE);
					pager.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Exposes the pager built in onCreateView. The return is null before the view exists.
	 */
	public ViewPager getPager() {
		return pager;
	}

}
