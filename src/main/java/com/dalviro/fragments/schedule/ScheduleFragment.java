/*
 * Shows a schedule of events read from the local database, either as one pager page per event day
 * under a tab strip, or, for category -2, as a sticky-header list of favourited events. A spinner
 * selection or setSelectedCategoryId sets selectedCategoryId. toFilterList then compares it with
 * currentCategoryId and reloads when they differ or when isScreenFilter is set. For pager
 * categories, getAllDates loads the distinct event days and the time indexes, builds
 * MyCalendarViewPager and picks a default day. Each page created by the adapter is registered in
 * pageReferenceMap, and changePage then builds that day's SQL and hands the cursor to the page's
 * CalendarFragment. The static maps convert hour labels to single-character codes and back.
 */
package com.dalviro.fragments.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.astuetz.MyPagerSlidingTabStrip;
import com.dalviro.R;
import com.dalviro.adaptors.schedule.MyScheduleDateEventsAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.customviews.SpinnerScheduleItem;
import com.dalviro.customviews.TitleScheduleAdapter;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.models.schedule.EventsData;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Listens to the category spinner in the action bar header. onItemSelected acts only when the
 * spinner's adapter is a TitleScheduleAdapter.
 */
public class ScheduleFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

	private static final String TAG = ScheduleFragment.class.getSimpleName();
	public static final String FRAGMENT_TAG = "schedule_screen";
	/**
	 * View ids given to setOnClickListener in onViewStateRestored. The filter icon gets its
	 * listener separately, in SetFilterOption, and only for categories other than "All Events" and
	 * "My Schedule".
	 */
	private static final int[] CLICKID = { R.id.llyt_search };
	/**
	 * Source and target patterns passed to scheduleFormattedDate in changePage. The result is used
	 * as a day prefix in a LIKE clause, so every start time on that day matches.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String NEW_DATE_PATTERN = "yyyy-MM-dd";
	private MyPagerSlidingTabStrip mPagerTabStrip;
	private ViewPager mViewPager;
	private FrameLayout mFrameLayout;
	/**
	 * A LinkedHashMap keeps insertion order, so iteration runs from 12AM to 11PM. The values are
	 * the hour of day, from 0 to 23.
	 */
	public static Map<String, Integer> timeKeyMap = new LinkedHashMap<String, Integer>();
	/**
	 * Gives each hour label a one-character code: digits for hours 0 to 9, then A to N for hours
	 * 10 to 23. hexTOIntMap and alphabetToTimeMap invert it. For example, "03PM" maps to "F", "F"
	 * maps to 15, and "F" maps back to "03PM".
	 */
	public static Map<String, String> AlphabethexMap;
	public static Map<String, Integer> hexTOIntMap;
	public static Map<String, String> alphabetToTimeMap;
	/**
	 * Gives the 12-hour clock digits for a code without AM or PM. Both "0" and "C" give "12", and
	 * "D" gives "01".
	 */
	public static Map<String, String> alphabetToNumber;
	private StickyListHeadersListView mStickyListHeadersListView;

	/**
	 * SQL last built by changePage. Each version is passed to CalendarFragment.setC together with
	 * the cursor it produced, so the page can keep the query alongside its data.
	 */
	String query;
	String Cquery;
	/**
	 * The category the spinner or setSelectedCategoryId asked for: -1 for all events, -2 for the
	 * favourites list, and any other value is a category id. Because it starts different from
	 * currentCategoryId (-10), the first toFilterList call always loads.
	 */
	private int selectedCategoryId = -1;
	/**
	 * The category whose data was last loaded. changePage switches on this value, so pages built
	 * after a reload use the new category.
	 */
	private int currentCategoryId = -10;
	/**
	 * Last spinner position. Choosing a different position clears filterByTrack.
	 */
	private int spinnerIndex = 0;
	/**
	 * Placed verbatim inside an SQL "IN (...)" list of track ids. An empty string means no track
	 * filter.
	 */
	private String filterByTrack = "";
	/**
	 * Stays -1 until the tab strip reports a selected page. setHeader refreshes that page only
	 * when it is not -1.
	 */
	private int pageSelected = -1;
	/**
	 * Title of the chosen spinner item. decideHeader uses it to show or hide the filter icon
	 * again.
	 */
	private String title;
	/**
	 * Maps a pager position to its CalendarFragment. Entries are added in
	 * MyCalendarViewPager.getItem and removed in destroyItem. The map is recreated on each
	 * onCreateView.
	 */
	private Map<Integer, BaseFragment> pageReferenceMap = null;// hold active
																// fragments in
																// memory
	private boolean isScreenFilter;
	private ViewFlipper mViewFlipper;

	static {
		// All five lookup maps are filled once, when the class loads, and are shared by every
		// instance.
		timeKeyMap.put("12AM", 0);
		timeKeyMap.put("01AM", 1);
		timeKeyMap.put("02AM", 2);
		timeKeyMap.put("03AM", 3);
		timeKeyMap.put("04AM", 4);
		timeKeyMap.put("05AM", 5);
		timeKeyMap.put("06AM", 6);
		timeKeyMap.put("07AM", 7);
		timeKeyMap.put("08AM", 8);
		timeKeyMap.put("09AM", 9);
		timeKeyMap.put("10AM", 10);
		timeKeyMap.put("11AM", 11);
		timeKeyMap.put("12PM", 12);
		timeKeyMap.put("01PM", 13);
		timeKeyMap.put("02PM", 14);
		timeKeyMap.put("03PM", 15);
		timeKeyMap.put("04PM", 16);
		timeKeyMap.put("05PM", 17);
		timeKeyMap.put("06PM", 18);
		timeKeyMap.put("07PM", 19);
		timeKeyMap.put("08PM", 20);
		timeKeyMap.put("09PM", 21);
		timeKeyMap.put("10PM", 22);
		timeKeyMap.put("11PM", 23);

		AlphabethexMap = new LinkedHashMap<String, String>();
		AlphabethexMap.put("12AM", "0");
		AlphabethexMap.put("01AM", "1");
		AlphabethexMap.put("02AM", "2");
		AlphabethexMap.put("03AM", "3");
		AlphabethexMap.put("04AM", "4");
		AlphabethexMap.put("05AM", "5");
		AlphabethexMap.put("06AM", "6");
		AlphabethexMap.put("07AM", "7");
		AlphabethexMap.put("08AM", "8");
		AlphabethexMap.put("09AM", "9");
		AlphabethexMap.put("10AM", "A");
		AlphabethexMap.put("11AM", "B");
		AlphabethexMap.put("12PM", "C");
		AlphabethexMap.put("01PM", "D");
		AlphabethexMap.put("02PM", "E");
		AlphabethexMap.put("03PM", "F");
		AlphabethexMap.put("04PM", "G");
		AlphabethexMap.put("05PM", "H");
		AlphabethexMap.put("06PM", "I");
		AlphabethexMap.put("07PM", "J");
		AlphabethexMap.put("08PM", "K");
		AlphabethexMap.put("09PM", "L");
		AlphabethexMap.put("10PM", "M");
		AlphabethexMap.put("11PM", "N");

		hexTOIntMap = new LinkedHashMap<String, Integer>();
		hexTOIntMap.put("0", 0);
		hexTOIntMap.put("1", 1);
		hexTOIntMap.put("2", 2);
		hexTOIntMap.put("3", 3);
		hexTOIntMap.put("4", 4);
		hexTOIntMap.put("5", 5);
		hexTOIntMap.put("6", 6);
		hexTOIntMap.put("7", 7);
		hexTOIntMap.put("8", 8);
		hexTOIntMap.put("9", 9);
		hexTOIntMap.put("A", 10);
		hexTOIntMap.put("B", 11);
		hexTOIntMap.put("C", 12);
		hexTOIntMap.put("D", 13);
		hexTOIntMap.put("E", 14);
		hexTOIntMap.put("F", 15);
		hexTOIntMap.put("G", 16);
		hexTOIntMap.put("H", 17);
		hexTOIntMap.put("I", 18);
		hexTOIntMap.put("J", 19);
		hexTOIntMap.put("K", 20);
		hexTOIntMap.put("L", 21);
		hexTOIntMap.put("M", 22);
		hexTOIntMap.put("N", 23);

		alphabetToTimeMap = new LinkedHashMap<String, String>();
		alphabetToTimeMap.put("0", "12AM");
		alphabetToTimeMap.put("1", "01AM");
		alphabetToTimeMap.put("2", "02AM");
		alphabetToTimeMap.put("3", "03AM");
		alphabetToTimeMap.put("4", "04AM");
		alphabetToTimeMap.put("5", "05AM");
		alphabetToTimeMap.put("6", "06AM");
		alphabetToTimeMap.put("7", "07AM");
		alphabetToTimeMap.put("8", "08AM");
		alphabetToTimeMap.put("9", "09AM");
		alphabetToTimeMap.put("A", "10AM");
		alphabetToTimeMap.put("B", "11AM");
		alphabetToTimeMap.put("C", "12PM");
		alphabetToTimeMap.put("D", "01PM");
		alphabetToTimeMap.put("E", "02PM");
		alphabetToTimeMap.put("F", "03PM");
		alphabetToTimeMap.put("G", "04PM");
		alphabetToTimeMap.put("H", "05PM");
		alphabetToTimeMap.put("I", "06PM");
		alphabetToTimeMap.put("J", "07PM");
		alphabetToTimeMap.put("K", "08PM");
		alphabetToTimeMap.put("L", "09PM");
		alphabetToTimeMap.put("M", "10PM");
		alphabetToTimeMap.put("N", "11PM");

		alphabetToNumber = new LinkedHashMap<String, String>();
		alphabetToNumber = new LinkedHashMap<String, String>();
		alphabetToNumber.put("0", "12");
		alphabetToNumber.put("1", "01");
		alphabetToNumber.put("2", "02");
		alphabetToNumber.put("3", "03");
		alphabetToNumber.put("4", "04");
		alphabetToNumber.put("5", "05");
		alphabetToNumber.put("6", "06");
		alphabetToNumber.put("7", "07");
		alphabetToNumber.put("8", "08");
		alphabetToNumber.put("9", "09");
		alphabetToNumber.put("A", "10");
		alphabetToNumber.put("B", "11");
		alphabetToNumber.put("C", "12");
		alphabetToNumber.put("D", "01");
		alphabetToNumber.put("E", "02");
		alphabetToNumber.put("F", "03");
		alphabetToNumber.put("G", "04");
		alphabetToNumber.put("H", "05");
		alphabetToNumber.put("I", "06");
		alphabetToNumber.put("J", "07");
		alphabetToNumber.put("K", "08");
		alphabetToNumber.put("L", "09");
		alphabetToNumber.put("M", "10");
		alphabetToNumber.put("N", "11");

	}
	/**
	 * Distinct start_time_index_integer values in the order the query returns them, ascending.
	 * getTimeIndex fills it and changePage passes it to each page. It stays null until a
	 * time-index query returns rows.
	 */
	private List<Integer> indexerList;

	/**
	 * No arguments are set here. setHeader reads "spin_select" only when some caller has supplied
	 * arguments.
	 */
	public static ScheduleFragment newInstance() {
		ScheduleFragment mScheduleFragment = new ScheduleFragment();
		return mScheduleFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the layout, looks up the views and starts a background query for the show's
		// time zone, which labels the tab strip.
		View v = inflater.inflate(R.layout.fragment_schedule, container, false);

		/** Intializing references */
		mPagerTabStrip = (MyPagerSlidingTabStrip) v.findViewById(R.id.tabs);
		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		mFrameLayout = (FrameLayout) v.findViewById(R.id.frl_my_schedule_parent);
		mStickyListHeadersListView = (StickyListHeadersListView) v.findViewById(R.id.frl_listView);
		pageReferenceMap = new HashMap<Integer, BaseFragment>();

		/** Getting Time Zone for schedule header */
		new AsynchQuery(new AsynchQueryCallBack() {

			@Override
			public void onQueryComplete(Cursor c) {
				// Only the first row's first column is used. With an empty or null cursor, the tab
				// strip keeps its default time zone.
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					String timeZone = c.getString(0);
					mPagerTabStrip.setTimeZone(timeZone);
				}
			}
		}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, "SELECT time_zone_full from shows where id = 1");

		return v;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs each time the view is recreated, so the click listeners are attached again to the
		// new views.
		setOnClickListener(CLICKID);
	}

	private void configureTabs(int selectedDate) {
		// The tab strip height depends on the screen-size bucket: 110dp for "Large", 140dp for
		// "Xlarge" and 70dp otherwise, converted to pixels. getAllDates sets the pager adapter
		// before calling this method, so the strip binds to a populated pager.
		int height;
		if (UtilitySingleton.getScreenSize(getActivity().getApplicationContext()).contentEquals("Large")) {
			height = UtilitySingleton.dpToPixel(activity, 110);
		}

		else if (UtilitySingleton.getScreenSize(getActivity().getApplicationContext()).contentEquals("Xlarge")) {
			height = UtilitySingleton.dpToPixel(activity, 140);
		} else {
			height = UtilitySingleton.dpToPixel(activity, 70);
		}
		mPagerTabStrip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		tabsSetting();
		mPagerTabStrip.setViewPager(mViewPager);
		mPagerTabStrip.setDividerColor(getResources().getColor(android.R.color.transparent));

		// ViewPager clamps out-of-range positions, so -1 lands on page 0.
		mViewPager.setCurrentItem(-1);
		// Records the page the user lands on, so setHeader can later ask that page to swap its
		// cursor.
		mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageSelected = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// selectedDate comes from getSelectedDate. For day 0, changePage(0) is also called
		// directly. It passes the cursor only if getItem has already registered page 0 in
		// pageReferenceMap.
		mViewPager.setCurrentItem(selectedDate);
		if (selectedDate == 0) {
			changePage(0);
		}

	}

	/** method named as changePage to render fragment on changePage */
	protected void changePage(int pageIndex) {
		// getPageTitle moves the adapter's cursor to pageIndex and returns its first column, the
		// mobile_start_full value from the day query. A null value becomes "".
		String tDATE = (String) mViewPager.getAdapter().getPageTitle(pageIndex);

		tDATE = UtilitySingleton.scheduleFormattedDate(tDATE, DATE_PATTERN,
				NEW_DATE_PATTERN);

		// With no signed-in user, the favourites join is not limited to one user. is_favorite is
		// then set for an event favourited by anyone.
		String userId = application.getUserId_2();
		// Lists every published event starting on that day, with booth room and building as venue
		// and section. Rows are ordered by start time, time index and name. The LIKE pattern is
		// the day followed by "%", which matches every start time on that day.
		query = "SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, EB.room venue, EB.building section,  E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete,E.mobile_start_full, E.mobile_end_full FROM events E LEFT JOIN event_booths EB ON ( EB.event_id = E.id ) LEFT JOIN categories C ON ( E.category_id = C.id ) LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event' ) LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) where E.mobile_start_full LIKE '{QUERY}' AND E.is_published = 1 ORDER BY E.start_full,start_time_index_integer,E.name"
				.replace("{QUERY}", tDATE + "%");

		if (userId != null) {
			// Same as the query above, except the favourites join also requires F.user_id to equal
			// the current user, so is_favorite and isDelete reflect only that user's rows.
			query = "SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, EB.room venue, EB.building section,  E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete , E.mobile_start_full, E.mobile_end_full  FROM EVENTS E LEFT JOIN event_booths EB ON ( EB.event_id = E.id ) LEFT JOIN categories C ON ( E.category_id = C.id ) LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event' AND F.user_id={REPLACE_USER_ID}) LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) where E.mobile_start_full LIKE '{QUERY}' AND E.is_published = 1 ORDER BY E.start_full,start_time_index_integer,E.name"
					.replace("{QUERY}", tDATE + "%").replace("{REPLACE_USER_ID}", userId);
		}

		// currentCategoryId, not selectedCategoryId, decides the query. toFilterList copies the
		// selection into it before any page is built.
		switch (currentCategoryId) {// hack for calenderView
		case -2:
			// starred events are listed by toFilterList
			break;
		case -1:
			// The query runs here on the calling thread, not through AsynchQuery. If no page
			// fragment is registered at pageIndex, the cursor is not handed on.
			Cursor c = MyDatabaseHelper.getInstance(activity, 0).getData(query);
			if (c != null) {
				CalendarFragment mCalendarFragment = (CalendarFragment) getActiveFragment(mViewPager, pageIndex,
						getChildFragmentManager());
				if (mCalendarFragment != null) {
					mCalendarFragment.setIndexList(indexerList);
					mCalendarFragment.setC(c, query);
					mCalendarFragment.go();
				}
			}
			break;
		default:
			// Category pages take venue and section from the venues and venue_maps tables and are
			// ordered by time index only. A non-empty track filter adds "E.track_id IN (...)" with
			// filterByTrack inserted as is.
			if (filterByTrack.length() > 0) {
				Cquery = "SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section, E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) LEFT JOIN venues V ON ( E.venue_id = V.id ) LEFT JOIN categories C ON ( E.category_id = C.id ) LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event') LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) where E.track_id IN ({REPLACE_TRACK_LIST_ID}) AND E.mobile_start_full LIKE '{QUERY}%' AND C.id={REPLACE_ID} ORDER BY start_time_index_integer"
						.replace("{QUERY}", tDATE + "%").replace("{REPLACE_ID}", "" + currentCategoryId)
						.replace("{REPLACE_TRACK_LIST_ID}", filterByTrack);
			} else {
				Cquery = "SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section, E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) LEFT JOIN venues V ON ( E.venue_id = V.id ) LEFT JOIN categories C ON ( E.category_id = C.id ) LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event') LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) where E.mobile_start_full LIKE '{QUERY}%' AND C.id={REPLACE_ID} ORDER BY start_time_index_integer"
						.replace("{QUERY}", tDATE + "%").replace("{REPLACE_ID}", "" + currentCategoryId);
			}

			// For a signed-in user, both category variants limit the favourites join to that user,
			// as in the all-events case.
			if (userId != null) {

				if (filterByTrack.length() > 0) {

					Cquery = "SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section, E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) LEFT JOIN venues V ON ( E.venue_id = V.id ) LEFT JOIN categories C ON ( E.category_id = C.id ) LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event' AND F.user_id={REPLACE_USER_ID}) LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) where E.track_id IN ({REPLACE_TRACK_LIST_ID}) AND E.mobile_start_full LIKE '{QUERY}%' AND C.id={REPLACE_ID} ORDER BY start_time_index_integer"
							.replace("{QUERY}", tDATE + "%").replace("{REPLACE_ID}", "" + currentCategoryId)
							.replace("{REPLACE_USER_ID}", userId).replace("{REPLACE_TRACK_LIST_ID}", filterByTrack);
				} else {
					Cquery = "SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section, E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName, F.deleted isDelete FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) LEFT JOIN venues V ON ( E.venue_id = V.id ) LEFT JOIN categories C ON ( E.category_id = C.id ) LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event' AND F.user_id={REPLACE_USER_ID}) LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) where E.mobile_start_full LIKE '{QUERY}%' AND C.id={REPLACE_ID} ORDER BY start_time_index_integer"
							.replace("{QUERY}", tDATE + "%").replace("{REPLACE_ID}", "" + currentCategoryId)
							.replace("{REPLACE_USER_ID}", userId);
				}

			}
			// The category cursor and its SQL go to the same page lookup as in the all-events
			// case, together with indexerList, before go() renders the page.
			Cursor c1 = MyDatabaseHelper.getInstance(activity, 0).getData(Cquery);
			if (c1 != null) {
				CalendarFragment m1CalendarFragment = (CalendarFragment) getActiveFragment(mViewPager, pageIndex,
						getChildFragmentManager());
				if (m1CalendarFragment != null) {
					m1CalendarFragment.setIndexList(indexerList);
					m1CalendarFragment.setC(c1, Cquery);
					m1CalendarFragment.go();
				}
			}
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {

		// The action string matches this class's full name. A broadcast with that action makes
		// eventsSynchReciever force a reload. toFilterList on resume reloads only if the category
		// changed or a reload was flagged.
		IntentFilter favIntent = new IntentFilter("com.dalviro.fragments.schedule.ScheduleFragment");
		getActivity().registerReceiver(eventsSynchReciever, favIntent);
		toFilterList();
		super.onResume();
	}

	private BroadcastReceiver eventsSynchReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Synced rows may change any page, so the list reloads even when the category is
			// unchanged. onResume is not rerun here: it would register this receiver once more,
			// and every later broadcast would then arrive twice as often.
			isScreenFilter = true;
			toFilterList();
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Matches the registerReceiver call in onResume.
		getActivity().unregisterReceiver(eventsSynchReciever);
	}

	@Override
	public void setHeader() {
		// Logs the screen view, then, while the fragment is visible, applies any pending spinner
		// position and refreshes the data.
		performMobileAnalytics("Schedule Screen", null, null, true, false);
		if (isVisible()) {
			int position = 0;
			Bundle arguments = getArguments();
			if (arguments != null && arguments.containsKey("spin_select")) {
				position = arguments.getInt("spin_select");
				arguments.putInt("spin_select", 0);
			}
			activity.toDoScheduleTask(position);
			// toFilterList runs before the cursor swap below, so a category change starts its
			// reload first.
			toFilterList();
			// check for screen visibility and rotating state
			if (mViewPager.getAdapter() != null && pageSelected != -1) {
				// check for page selected previous state and current page
				MyCalendarViewPager adapter = (MyCalendarViewPager) mViewPager.getAdapter();
				// Refreshes the page the user was last on, for example after returning from
				// another screen. It is skipped when there is no adapter or no page has been
				// selected yet.
				CalendarFragment mCalendarFragment = (CalendarFragment) getActiveFragment(mViewPager, pageSelected,
						getChildFragmentManager());
				if (mCalendarFragment != null) {
					mCalendarFragment.notifyToSwapCursor();
				}
			}
		}
		super.setHeader();
	}

	public void decideHeader() {
		// Reapplies the header from the last spinner title. "All Events" and "My Schedule" hide
		// the filter icon, any other title shows it, and a null title leaves the header unchanged.
		if (title != null) {
			if (title.equalsIgnoreCase("All Events")
					|| title.equalsIgnoreCase("My Schedule")) {
				SetFilterOption(false, title);
			} else {
				SetFilterOption(true, title);
			}
		}
	}

	// Use for fetching Category wise dates with specified CategoryId
	private void getAllDates(final int id) {
		// Loads in two steps. First, a background task queries one row per distinct event day,
		// either for all events or for category id, optionally limited to the track filter. Then,
		// on the main thread, it starts a query for the distinct time indexes. That query's
		// callback builds the pager from the day cursor.
		new AsyncTask<Void, Void, Cursor>() {

			@Override
			protected Cursor doInBackground(Void... params) {
				Cursor result;

				switch (id) {
				// For all events, the day list is not limited by category, track or publication
				// state.
				case -1: // for AllEvents

					result = MyDatabaseHelper.getInstance(activity, 0).getData(
							"SELECT mobile_start_full FROM events GROUP BY DATE(mobile_start_full)");
					break;

				default:

					// For a perticular category with multiple tracks if selected
					// or searched

					int filterTracksAvailable = 0;
					// A filter made only of whitespace counts as no filter. The length is used
					// only as a nonzero flag.
					if (filterByTrack != null && filterByTrack.trim().length() > 0) {
						filterTracksAvailable = filterByTrack.length();
					}

					if (filterTracksAvailable > 0) {

						result = MyDatabaseHelper
								.getInstance(activity, 0)
								.getData(
										"SELECT mobile_start_full FROM events where category_id={QUERY} AND track_id IN ({REPLACE_PATTERN}) GROUP BY DATE(mobile_start_full)"
												.replace("{QUERY}", id + "")
												.replace("{REPLACE_PATTERN}", filterByTrack));
					} else {
						result = MyDatabaseHelper
								.getInstance(activity, 0)
								.getData(
										"SELECT mobile_start_full FROM events where category_id={QUERY} GROUP BY DATE(mobile_start_full)"
												.replace("{QUERY}", id + ""));
					}

					break;
				}
				return result;
			}

			@Override
			protected void onPostExecute(final Cursor result) {
				super.onPostExecute(result);
				new AsynchQuery(new AsynchQueryCallBack() {

					@Override
					public void onQueryComplete(Cursor c) {
						if (c != null) {
							// The callback can arrive after the fragment has been detached. The
							// views and getChildFragmentManager are used only while the fragment
							// is added.
							if (isAdded()) {
								// Fills indexerList before the adapter is created, because
								// creating pages calls changePage, which passes indexerList to
								// each page.
								getTimeIndex(c);

								if (result != null && result.getCount() > 0) {
									// The adapter reads the day cursor by position, and
									// getSelectedDate rewinds it again before walking it.
									result.moveToFirst();
									MyCalendarViewPager myCalendarViewPager = new MyCalendarViewPager(
											getChildFragmentManager(), result);
									mViewPager.setAdapter(myCalendarViewPager);
									int selectedDate = getSelectedDate(result);
									configureTabs(selectedDate);
								} else {
									// With no event days, the tabs are removed and the pager is
									// emptied.
									mPagerTabStrip.removeTabContainerView();
									mViewPager.setAdapter(null);
								}

							}

						}
					}

				}, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"SELECT DISTINCT start_time_index_integer FROM events ORDER BY start_time_index_integer ");

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected void getTimeIndex(Cursor c) {
		// Replaces indexerList only when the cursor has rows. With an empty cursor, the previous
		// list is kept. Rows are read from the cursor's current position to the end.
		if (c != null && c.getCount() > 0) {
			indexerList = new ArrayList<Integer>();
			while (!c.isAfterLast()) {
				int number = c.getInt(0);
				indexerList.add(number);
				c.moveToNext();
			}
		}
	}

	/** Tabs Setup */
	private void tabsSetting() {

		// The tabs keep their natural width instead of stretching to fill the strip, on a white
		// background.
		mPagerTabStrip.setShouldExpand(false);
		mPagerTabStrip.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
	}

	/**
	 * get active fragment from view pager if fragment is already referenced in
	 * memory
	 */
	private Fragment getChildFragment(int position, FragmentManager fm) {
		View childAt = mViewPager.getChildAt(position);
		Fragment f = null;
		if (childAt != null) {
			String makeFragmentName = makeFragmentName(childAt.getId(), position);
			f = fm.findFragmentByTag(makeFragmentName);
		}

		return f;
	}

	/**
	 * view pager internally use this method to make fragment name
	 * 
	 * @param viewId
	 * @param position
	 * @return
	 */
	private String makeFragmentName(int viewId, int position) {

		return "android:switcher:" + viewId + ":" + position;
	}

	/**
	 * method to get active child fragment from the map of fragments held in
	 * memory
	 */
	public Fragment getActiveFragment(ViewPager container, int position, FragmentManager fm) {

		// Looks up the fragment by position in pageReferenceMap. Returns null for a position whose
		// page has not been created yet or has already been destroyed.
		BaseFragment baseFragment = null;

		baseFragment = pageReferenceMap.get(position);
		return baseFragment;
	}

	/* set default selectd date */
	private int getSelectedDate(Cursor result) {
		// Picks the starting page. It is today's day if present, otherwise the earliest day not
		// before today, otherwise the last day before today, otherwise 0. With days 3, 5 and 8:
		// today the 6th gives index 2 (the 8th), today the 9th gives index 2 (the 8th, the last
		// earlier day), and today the 1st gives index 0.
		int index = 0;
		// getListOfDate walks from the cursor's current position to the end, and building the
		// pages has already moved it through getPageTitle, so it goes back to the first row here.
		// getPageTitle repositions with moveToPosition, so this walk does not disturb the page
		// titles.
		result.moveToFirst();
		List<String> listOfDate = getListOfDate(result);
		if (listOfDate != null && listOfDate.size() > 0) {

			String pattern = "yyyy-MM-dd";

			// Today's date is formatted with the same "yyyy-MM-dd" pattern the day list is
			// compared against.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat(pattern);
			String formattedDate = df.format(c.getTime());
			boolean contains = listOfDate.contains(formattedDate);
			if (contains) {
				index = listOfDate.indexOf(formattedDate);
			} else {
				Object[] nextDate = getNextDate(listOfDate, formattedDate);
				List<String> NEXT_DATE_LIST = (List<String>) nextDate[0];
				List<String> PREV_DATE_LIST = (List<String>) nextDate[1];
				if (NEXT_DATE_LIST != null ? NEXT_DATE_LIST.size() > 0 : false) {
					index = listOfDate.indexOf(NEXT_DATE_LIST.get(0));
				} else if (PREV_DATE_LIST != null ? PREV_DATE_LIST.size() > 0 : false) {
					index = listOfDate.indexOf(PREV_DATE_LIST.get(PREV_DATE_LIST.size() - 1));
				}
			}
		}

		return index;
	}

	/** Method to Return Next Coming Date from Currentdate. */
	private Object[] getNextDate(List<String> listOfDate, String currentDate) {
		// Returns a two-element array: [0] holds the days not before currentDate and [1] holds the
		// earlier days, each in the order of listOfDate. Parse errors are printed, not thrown. The
		// lists then hold only the entries sorted before the failure.
		List<String> NEXT_DATE_LIST = new ArrayList<String>();
		List<String> PREV_DATE_LIST = new ArrayList<String>();
		Object[] object = new Object[2];
		String pattern = "yyyy-MM-dd";
		DateFormat df = new SimpleDateFormat(pattern);
		try {
			Date date = df.parse(currentDate);
			for (String newDateStr : listOfDate) {
				Date newDate = df.parse(newDateStr);
				// A day equal to today goes to the next list. With days 3, 5 and 8 and today the
				// 5th, the next list is [5, 8] and the previous list is [3].
				if (!newDate.before(date)) {
					NEXT_DATE_LIST.add(newDateStr);
				} else {
					PREV_DATE_LIST.add(newDateStr);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		object[0] = NEXT_DATE_LIST;
		object[1] = PREV_DATE_LIST;

		return object;
	}

	/** Method to filter only dates from cursor usefull for scheduling */
	private List<String> getListOfDate(Cursor result) {
		// Returns null, not an empty list, for a null or empty cursor, and callers check for null.
		// The cursor is left past its last row.
		List<String> listOfDate = null;
		if (result != null && result.getCount() > 0) {
			listOfDate = new ArrayList<String>();
			while (!result.isAfterLast()) {
				Log.d(TAG, "loop runs");
				String string = result.getString(0);
				listOfDate.add(string);
				result.moveToNext();
			}

		}
		return listOfDate;
	}

	/*
	 * to show selected filter list
	 */

	public void toFilterList() {
		// Data reloads only when the category changed since the last load, or when
		// setFilterByTrack or an events sync flagged a reload. Otherwise the call does nothing.
		if (selectedCategoryId != currentCategoryId || isScreenFilter) {// to
																		// check
																		// change
																		// in
																		// the
																		// spinner(categories)
			isScreenFilter = false;
			// Set before any loading starts, so changePage sees the new category while pages are
			// being built, and repeated calls with the same category skip the reload.
			currentCategoryId = selectedCategoryId;
			switch (selectedCategoryId) {
			case -2:
				// Category -2 replaces the pager with the sticky-header list. Two chained queries
				// fetch the distinct days of favourited events and then the show's cdn_url.
				isHideViewPager(true);

				new AsynchQuery(new AsynchQueryCallBack() {
					List<String> date;

					@Override
					public void onQueryComplete(Cursor c) {
						// With a null cursor, nothing further runs and the list keeps its previous
						// adapter.
						if (c != null) {
							date = new ArrayList<>();
							while (!c.isAfterLast()) {
								String dateStr = c.getString(0);
								date.add(dateStr);
								c.moveToNext();
							}

							new AsynchQuery(new AsynchQueryCallBack() {

								@Override
								public void onQueryComplete(Cursor c) {
									// An empty day list leaves the list unchanged. The url stays
									// "" when the cdn_url query returns null.
									if (date != null ? date.size() > 0 : false) {
										String url = "";
										if (c != null) {
											// The image base url is the show's cdn_url with
											// "/events" appended.
											url = c.getString(0) + "/" + "events";
										}
										Cursor data = null;
										List<EventsData> list = null;
										String mQuery = "";
										for (String nDate : date) {
											mQuery = "SELECT F.foreign_key AS is_favorite,E.id as _id,E.mobile_start_full,F.id FavId,E.name,C.name categoryName,E.room,E.mobile_start_time,E.mobile_end_time,ATT.model,ATT.dir,ATT.name imageName, F.deleted isDelete,E.mobile_start_full, E.mobile_end_full from events E LEFT JOIN categories C ON (E.category_id = C.id) LEFT JOIN favorites F on (E.id=F.foreign_key AND F.model_name ='Event') LEFT JOIN attachments ATT ON (ATT.model='Event' AND ATT.foreign_key=E.id) WHERE F.foreign_key !='' and (isDelete !='1' or isDelete is null or isDelete='') ORDER BY E.mobile_start_full,E.start_time_index_integer"
													.replace("{QUERY}", nDate);
											// Each pass parses its cursor and appends the rows to
											// list. list decides only whether an adapter is set.
											data = MyDatabaseHelper.getInstance(activity, 0).getData(mQuery);

											if (data != null) {

												List<EventsData> parseCursor = parseCursor(data);
												if (parseCursor != null) {
													if (list == null) {
														list = new ArrayList<>();
													}
													if (parseCursor.size() > 0) {
														list.addAll(parseCursor);
													}
												}
											}
										}
										if (list != null ? list.size() > 0 : false) {
											// The adapter receives the cursor and SQL from the
											// last loop pass, together with the image base url.
											MyScheduleDateEventsAdapter myScheduleDateEventsAdapter = new MyScheduleDateEventsAdapter(
													ScheduleFragment.this, activity, data, null, url, mQuery);

											mStickyListHeadersListView.setAdapter(myScheduleDateEventsAdapter);
										}
									}

								}

							}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
									"SELECT cdn_url url FROM shows where id=1");
						}
					}
				}, activity)
						.executeOnExecutor(
								AsynchQuery.THREAD_POOL_EXECUTOR,
								"SELECT DISTINCT date(E.mobile_start_full) date FROM events E LEFT JOIN categories C ON (E.category_id = C.id) LEFT JOIN favorites F on (E.id=F.foreign_key AND F.model_name ='Event') WHERE F.foreign_key !='' ORDER BY E.mobile_start_full ASC");

				break;

			case -1:
				// Categories -1 and other ids both use the pager. getAllDates receives -1 or the
				// category id.
				isHideViewPager(false);
				getAllDates(-1);
				break;
			default:
				isHideViewPager(false);
				getAllDates(selectedCategoryId);
				break;
			}
		}
	}

	protected List<EventsData> parseCursor(Cursor data) {
		// Reads columns by index in the favourites query's order: 1 id, 2 mobile_start_full, 3
		// FavId, 4 name, 5 categoryName, 6 room, 7 and 8 start and end time, 10 dir, 11 imageName.
		// Rows are read from the cursor's current position. An empty cursor gives an empty list,
		// and only a null cursor gives null.
		List<EventsData> list = null;
		if (data != null) {
			list = new ArrayList<EventsData>();
			while (!data.isAfterLast()) {
				System.out.println("EVENT DATA::::::" + data);

				EventsData eventsData = new EventsData();
				int id = data.getInt(1);
				String mobileStartFull = data.getString(2);
				String favId = data.getString(3);
				String name = data.getString(4);
				String categoryName = data.getString(5);
				String startTime = data.getString(7);
				String endTime = data.getString(8);
				data.getString(8);
				String dir = data.getString(10);
				String imageName = data.getString(11);
				// The favourites query has no venue or section column.
				String venue = null;
				String section = null;
				String room = data.getString(6);
				eventsData.setId(id);
				eventsData.setMobileStartFull(UtilitySingleton.scheduleFormattedDate(mobileStartFull));
				eventsData.setFavId(favId);
				eventsData.setName(name);
				eventsData.setSection(categoryName);
				eventsData.setMobileStartTime(startTime);
				eventsData.setMobileEndTime(endTime);
				eventsData.setImage(imageName);
				eventsData.setDirectory(dir);
				eventsData.setSection(section);
				eventsData.setRoom(room);
				eventsData.setVenue(venue);
				list.add(eventsData);
				data.moveToNext();
			}
		}
		return list;
	}

	/**
	 * to hide view pager
	 */
	public void isHideViewPager(boolean toHide) {
		// Exactly one presentation is visible at a time: the pager with its tab strip, or the
		// frame holding the sticky-header list.
		if (toHide) {
			mViewPager.setVisibility(View.GONE);
			mPagerTabStrip.setVisibility(View.GONE);
			mFrameLayout.setVisibility(View.VISIBLE);
			mStickyListHeadersListView.setVisibility(View.VISIBLE);

		} else {
			mViewPager.setVisibility(View.VISIBLE);
			mPagerTabStrip.setVisibility(View.VISIBLE);
			mFrameLayout.setVisibility(View.GONE);
			mStickyListHeadersListView.setVisibility(View.GONE);
		}
	}

	/** Click Events */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_search:
			performSearch();
			break;

		case R.id.filter_icon:
			// Opens the filter screen with the current category under "c_id" and the current track
			// filter under "selected_track". That screen can then call setFilterByTrack.
			Bundle fragmentBundle = getFragmentBundle("c_id", selectedCategoryId);
			setBundleWithKey(fragmentBundle, "selected_track", filterByTrack, (String.class.getSimpleName()));
			Fragment newInstance = ScheduleFilterScreen.newInstance();
			newInstance.setArguments(fragmentBundle);
			activity.addFragment(newInstance, true, 0, null);
			break;
		case R.id.down_arrow:
			mViewFlipper.showNext();
			activity.addFragment(ScheduleCategories.newInstance(), true, 0, null);
			break;
		case R.id.up_arrow:
			mViewFlipper.showNext();
			break;
		default:
			break;
		}

	}

	/**
	 * Method use to perform search
	 */
	public void performSearch() {

		Bundle bundle = new Bundle();
		bundle.putInt("s_type", 22);
		Fragment scFragment = ScheduleEventFilterFragment.newInstance(22);
		if (bundle != null) {
			scFragment.setArguments(bundle);
		}
		activity.addFragment(scFragment, true, 0, null);
	}

	/**
	 * This screen reads only the local database, so the network callbacks do nothing.
	 */
	@Override
	public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE mode) {

	}

	@Override
	public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE mode) {

	}

	@Override
	public void onFragmentBackPressed() {
		Log.d(TAG, "on fragment back pressed");
	}

	@Override
	public void onItemSelected(AdapterView<?> parentAdaptorView, View view, int position, long id) {
		// Other spinners using this listener are ignored unless their adapter is a
		// TitleScheduleAdapter.
		Adapter adapter = parentAdaptorView.getAdapter();
		if (adapter != null) {
			if (adapter instanceof TitleScheduleAdapter) {
				// A different category drops any track filter. Choosing the same position again
				// keeps it.
				if (spinnerIndex != position) {
					filterByTrack = "";
				}
				spinnerIndex = position;
				onSaveInstanceState(new Bundle());
				TitleScheduleAdapter mTitleScheduleAdapter = (TitleScheduleAdapter) adapter;
				SpinnerScheduleItem mSpinnerScheduleItem = (SpinnerScheduleItem) mTitleScheduleAdapter.getItem(position);
				title = mSpinnerScheduleItem.getTitle();
				// The filter icon is hidden for "All Events" and "My Schedule", and shown with a
				// click listener for every other category.
				if (title.equalsIgnoreCase("All Events")
						|| title.equalsIgnoreCase("My Schedule")) {
					SetFilterOption(false, title);
				} else {
					SetFilterOption(true, title);
				}
				selectedCategoryId = mSpinnerScheduleItem.getId();

				// Reloads only if the new id differs from the loaded category or a reload was
				// flagged.
				toFilterList();
			}
		}
	}

	private void SetFilterOption(boolean isMultivenue, String Title) {
		/** Action bar custom view find and implementation for schedule screen. */

		View headerView = activity.getActionBar().getCustomView();

		View filterView = headerView.findViewById(R.id.filter_icon_lay);

		ImageView imageView = (ImageView) headerView.findViewById(R.id.filter_icon);

		TextView txtSpinnerHeading = (TextView) headerView.findViewById(R.id.txt_spinner);

		txtSpinnerHeading.setText(Title);

		// Both views must be in the header for the filter icon to be toggled. The heading text is
		// set either way.
		if (imageView != null && filterView != null) {
			if (isMultivenue) {
				filterView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setOnClickListener(this);
			} else {
				filterView.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				imageView.setOnClickListener(null);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * One page per row of the day cursor. The cursor is shared with getSelectedDate, and
	 * getPageTitle moves it on every call.
	 */
	class MyCalendarViewPager extends FragmentStatePagerAdapter {
		private Cursor cursor;

		public MyCalendarViewPager(FragmentManager fm, Cursor cursor) {
			super(fm);
			this.cursor = cursor;
		}

		@Override
		public Fragment getItem(int position) {
			CalendarFragment calendarFragment = CalendarFragment.newInstance();
			// The fragment is registered before changePage runs, because changePage finds the page
			// through pageReferenceMap and would otherwise skip it.
			pageReferenceMap.put(position, calendarFragment);
			changePage(position);
			return calendarFragment;
		}

		@Override
		public int getCount() {
			int count = cursor.getCount();
			return count;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Repositions by absolute index, so earlier walks over the cursor do not change the
			// titles.
			cursor.moveToPosition(position);
			String pageTitle = cursor.getString(0);
			if (pageTitle == null) {
				pageTitle = "";
			}
			return pageTitle;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Keeps pageReferenceMap limited to pages the adapter still holds, so changePage and
			// setHeader do not reach a destroyed fragment.
			pageReferenceMap.remove(position);
		}
	}

	public void setFilterByTrack(String filterByTrack) {
		// Only flags a reload. Nothing reloads until the next toFilterList call, for example from
		// onResume or setHeader.
		this.filterByTrack = filterByTrack;
		this.isScreenFilter = true;
	}

	public void setSelectedCategoryId(int categoryId) {
		// Only stores the id. The data reloads on the next toFilterList call, because the id then
		// differs from currentCategoryId.
		this.selectedCategoryId = categoryId;
	}

}
