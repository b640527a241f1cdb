/*
 * Shows the details of one event from the local database and lets the user follow or share it.
 * onCreateView queries the event, its booth, image attachment and favourite row by the id given to
 * newInstance, then copies the columns into static strings and fills the header views. It also
 * formats the time range in the show's time zone and sets Query.RATING_FLAG and
 * Query.RATING_START_TIME. A ViewPager of ScrollTabHolderFragment pages (one tab, or two when
 * documents are linked) reports list scrolling back through onScroll, which slides the header up.
 * setHeader installs a custom action bar with back and share buttons, and the share text is filled
 * asynchronously from the show's hashtag service.
 */
package com.dalviro.fragments.event;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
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
import com.dalviro.core.BaseFragment;
import com.dalviro.core.MyApplication;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.models.ShareModel;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.program.SocialMediaEventDetailFragment;
import com.dalviro.utils.ActivityUtil;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the ScrollTabHolder for every page it creates, so child lists drive the header position.
 * It is also the pager's page listener, so a newly selected page is aligned to the current header.
 */
public class EventDetailFragmentActivity extends BaseFragment implements
		ScrollTabHolder, ViewPager.OnPageChangeListener {

	/**
	 * Reused buffer for theme attribute lookups in getActionBarHeight.
	 */
	private TypedValue mTypedValue = new TypedValue();
	private PagerAdapter mPagerAdapter;
	/**
	 * The event fields are static, so one copy is shared by all instances; onAttach clears them
	 * before each new view is built.
	 */
	public static String id = "";
	public static String name = "";
	public static String des = "";
	public static String venue_section = "";
	public static String room = "";
	public static String mobile_start_full = "";
	public static String mobile_start_time = "";
	public static String model = "";
	public static String dir = "";
	public static String image = "";
	public static String favid = "";
	TextView event_name, event_time, event_location;
	ImageView bg_pic;
	public static String mobile_end_time = "";
	private CheckBox eCheck;
	private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
	public static String venue_map_id = "";
	public static String event_id = "";
	private int mHeaderHeight;
	private int mMinHeaderHeight;
	private int mMinHeaderTranslation;
	private View mHeader;
	private MyPagerSlidingTabStrip mPagerSlidingTabStrip;
	View pager_view;
	LinearLayout ll_pager;
	private ViewPager mViewPager;
	/**
	 * Event id given to newInstance. It must be set before onCreateView, which parses it as a long
	 * for both queries and passes it to the documents page.
	 */
	String e_id;
	/**
	 * Sent as m_type with follow requests; replaced by the "e_type" argument when one is present.
	 */
	private String event_Type = "Event";
	/**
	 * Placeholder inside shareText that the share button replaces with the event name.
	 */
	private String REPLACE_STR = "{REPLACE_STR}";
	/**
	 * Stays empty until the hashtag request succeeds, so sharing before then sends an empty
	 * message.
	 */
	private String shareText = "";
	/**
	 * Only sets e_id and attaches no arguments bundle, so event_Type keeps its default unless the
	 * caller sets arguments with "e_type".
	 */
	public static EventDetailFragmentActivity newInstance(String e_id) {
		EventDetailFragmentActivity fragment = new EventDetailFragmentActivity();
		fragment.e_id = e_id;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// Clears the shared fields so that a column that is null for this event does not keep the
		// previous event's value.
		id = "";
		name = "";
		des = "";
		venue_section = "";
		room = "";
		mobile_start_full = "";
		mobile_start_time = "";
		model = "";
		dir = "";
		image = "";
		favid = "";
		mobile_end_time = "";
		venue_map_id = "";
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.event_detail, null);

		
		mMinHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.min_header_height);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height1);
		// Header translation at full collapse. For a 200 px minimum header and a 56 px action bar
		// this is -200 + 56 - 2 = -146, so the header can move up by at most 146 px.
		mMinHeaderTranslation = -mMinHeaderHeight
				+ getActionBarHeight() - 2;
		event_name = (TextView) v.findViewById(R.id.event_name);
		event_time = (TextView) v.findViewById(R.id.event_time);
		event_location = (TextView) v.findViewById(R.id.event_location);
		bg_pic = (ImageView) v.findViewById(R.id.bg_pic);
		mHeader = v.findViewById(R.id.header);
		eCheck = (CheckBox) v.findViewById(R.id.event_check);
		pager_view = (View) v.findViewById(R.id.pager_view);
		ll_pager = (LinearLayout) v.findViewById(R.id.ll_pager);
		// Reset first, so that if the time parsing below fails both values are empty rather than
		// left over from an earlier event.
		Query.RATING_FLAG = "";
		Query.RATING_START_TIME = "";
		
		// Runs asynchronously and only writes shareText; a failure leaves it empty.
		getService().getShareHashtag(new Callback<ShareModel>() {
			@Override
			public void success(ShareModel model, Response arg1) {
				String twitter_text="";
				String hashtags = model.getMessage().getShow().getTwitter_hashtags();
				if(hashtags != null && !hashtags.isEmpty())
					twitter_text = ". "+hashtags;
				

				// With show name "Summit" and hashtags "#summit" this gives "Check out
				// {REPLACE_STR} at Summit. #summit"; without hashtags the text ends at the show
				// name.
				shareText = "Check out {REPLACE_STR} at "+model.getMessage().getShow().getName()+twitter_text.trim();
			}
			@Override
			public void failure(RetrofitError arg0) {
			}
		});
		
		mPagerSlidingTabStrip = (MyPagerSlidingTabStrip) v
				.findViewById(R.id.tabs);
		mViewPager = (ViewPager) v.findViewById(R.id.pager);

		mPagerSlidingTabStrip.setTextSize(getResources().getDimensionPixelOffset(R.dimen.txt_7_5x));
		mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Roboto-Regular.ttf"),Typeface.NORMAL);

		// Keeps up to two pages on either side alive, so with at most two tabs both fragments are
		// created and stay registered in the adapter's holder map.
		mViewPager.setOffscreenPageLimit(2);

		 // Copies the id into the static field that onClick and the share button read.
		 event_id = e_id;
		
		try { // For Hide Pager

			// Parsing e_id as a long puts only a number into the SQL text. A null or non-numeric
			// id throws, the catch below prints it, and TITLES keeps its single empty tab.
			Cursor cursor2 = MyDatabaseHelper
					.getInstance(activity, 0)
					.getData(
							"SELECT D.id,D.name,D.is_password_protected,D.password,ATT.dir,ATT.name filename FROM documents D LEFT JOIN events_documents ED ON (D.id=ED.document_id) LEFT JOIN attachments ATT ON (ATT.foreign_key=D.id AND ATT.model='Document') where Ed.event_id = "+ Long.parseLong(e_id));

			if (cursor2 != null) {
				if (cursor2.getCount() > 0) {

					// Documents exist, so there are two tabs and the strip and pager area are
					// shown.
					TITLES = new String[] { "Details", "Documents"};

					mPagerSlidingTabStrip.setVisibility(View.VISIBLE);
					ll_pager.setVisibility(View.VISIBLE);
					pager_view.setVisibility(View.VISIBLE);
					

				} else {

					// No documents, so there is a single untitled page with the tab strip hidden,
					// and only the details page appears.
					TITLES = new String[] { ""};

					mPagerSlidingTabStrip.setVisibility(View.GONE);
					ll_pager.setVisibility(View.GONE);

				

				}
				cursor2.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (getArguments() != null) {
			getArguments().getBoolean("is_e_chk", false);

			// A caller may pass "e_type" to change the model type sent with follow requests.
			event_Type = getArguments().getString("e_type", "Event");
		}
		if (event_id != null) {
		}
		
		

		// Routed to onClick below, which handles only the event_check id.
		eCheck.setOnClickListener(this);

		getActivity().setResult(120);
		try {
			// The id is substituted into {REPLACE_ID} after the same long parse. The left joins
			// mean a missing booth, image or favourite row gives null columns; the checks below
			// skip those, keeping the values cleared in onAttach.
			Cursor cur = MyDatabaseHelper
					.getInstance(activity, 0)
					.getData(
							"SELECT F.foreign_key as isFav,E.id,E.name,E.description,EB.room venue, EB.building section,E.room, E.mobile_start_full, E.mobile_start_time, E.mobile_end_time, ATT.model,ATT.dir,ATT.name imageName,F.id FavId,venue_map_id, F.deleted isDelete FROM events E LEFT JOIN event_booths EB ON (E.id=EB.event_id) LEFT JOIN attachments ATT ON ( ATT.model='Event' AND ATT.foreign_key=E.id)LEFT JOIN favorites F ON (E.id=F.foreign_key AND F.model_name='Event') WHERE E.id={REPLACE_ID}"
									.replace("{REPLACE_ID}", String.valueOf(Long.parseLong(e_id))));

			for (int i = 0; i < cur.getCount(); i++) {

				boolean isFav = false;
				String favid = cur.getString(0);
				String isDelete = cur.getString(15);

				// The checkbox state comes from getFavBool, given the favourite key (column 0) and
				// the deleted flag (column 15).
				isFav = UtilitySingleton.getInstance(activity).getFavBool(favid,
						isDelete);
				eCheck.setChecked(isFav);
				
				if (cur.getString(1) != null) {
					id = cur.getString(1);

				}
				if (cur.getString(2) != null) {
					name = cur.getString(2);

				}
				if (cur.getString(3) != null) {
					des = cur.getString(3);

				}
				if (cur.getString(4) != null) {
					// Booth room and building are joined as "room, building", so "Hall A" and "B2"
					// give "Hall A, B2". When the room is null, the building is appended to
					// whatever venue_section already holds.
					venue_section = "";
					venue_section = venue_section + cur.getString(4) + ", ";

				}
				if (cur.getString(5) != null) {
					venue_section = venue_section + cur.getString(5);

				}
				if (cur.getString(6) != null) {
					room = cur.getString(6);

				}
				if (cur.getString(7) != null) {
					mobile_start_full = cur.getString(7);

				}
				if (cur.getString(8) != null) {
					mobile_start_time = cur.getString(8);

				}
			

				
				
				if (cur.getString(9) != null) {
					mobile_end_time = cur.getString(9);

				}
				if (cur.getString(10) != null) {
					model = cur.getString(10);

				}
				if (cur.getString(11) != null) {
					dir = cur.getString(11);

				}
				if (cur.getString(12) != null) {
					image = cur.getString(12);

				}
				if (cur.getString(13) != null) {
					favid = cur.getString(13);

				}
				if (cur.getString(14) != null) {
					venue_map_id = cur.getString(14);

				}
			}
			cur.close();
			event_name.setText(name);
			event_location.setText(room);

			// The image URL is the base from getURL(3) followed by the attachment directory and
			// file name; with no attachment row, dir and image stay empty.
			String url = MyDatabaseHelper.getInstance(activity, 0).getURL(3)
					+ dir + "/" + image;
			
			try {
			//getting time zone
			Cursor timeZCur 		= MyDatabaseHelper.getInstance(activity, 0).getData("SELECT time_zone_full from shows where id = 1");
			String pattern = "yyyy-MM-dd HH:mm:ss";
			if( timeZCur != null && timeZCur.getCount() > 0)
			{
				timeZCur.moveToFirst();
				String timeZone = timeZCur.getString(0);
				timeZCur.close();
			
			// Parses the stored start, in yyyy-MM-dd HH:mm:ss form, in the show's zone. The output
			// pattern uses the default locale for day and month names, as in "Tue Mar 05".
			Date date = UtilitySingleton.getInstance(activity).getTimeBasedTimeZone(mobile_start_full , pattern, timeZone);
			SimpleDateFormat formatOut = new SimpleDateFormat("EEE MMM dd");
			String parsed = formatOut.format(date);			
			String str_to_new = mobile_start_time.toLowerCase();
			String str_from_new = mobile_end_time.toLowerCase();

			// Expects times like "09:30 AM", with a space before the meridiem, and turns them into
			// "09:30a". An empty end time (an event with no end) stays empty. Other text with no
			// space throws here, and the rating flag below is then left unset.
			str_to_new = str_to_new.split(" ")[0].toUpperCase() + str_to_new.split(" ")[1].toUpperCase().replaceAll("AM", "a").replaceAll("PM", "p");
			if (str_from_new.length() > 0)
				str_from_new = str_from_new.split(" ")[0].toUpperCase() + str_from_new.split(" ")[1].toUpperCase().replaceAll("AM", "a").replaceAll("PM", "p");
			
			// A start or end of exactly 12:00p shows as "Noon", so "09:30 am" to "12:00 pm"
			// displays as "Tue Mar 05 09:30a - Noon". An event with no end shows a trailing " - ".
			if(str_from_new.equalsIgnoreCase("12:00p"))
				str_from_new = "Noon";	
			if(str_to_new.equalsIgnoreCase("12:00p"))
				str_to_new = "Noon";	
			
			// Stored without the end time, as in "Tue Mar 05 09:30a".
			Query.RATING_START_TIME = parsed + " " + str_to_new;
    		parsed = parsed+" "+str_to_new + " - " + str_from_new ;
			event_time.setText(parsed);
	    	    
		Calendar c1 = Calendar.getInstance();
	    SimpleDateFormat	df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String formattedDate1 = df1.format(c1.getTime());
	    
	    // The current instant, formatted in the show's zone with the same layout as
	    // mobile_start_full.
	    SimpleDateFormat sdfAmerica = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    sdfAmerica.setTimeZone(TimeZone.getTimeZone(timeZone));
	    String sDateInAmerica = sdfAmerica.format(c1.getTime()); // Current time in the show's time zone
	    
	    
	    
	    	// Both strings use the fixed-width, zero-padded yyyy-MM-dd HH:mm:ss layout, so
	    	// comparing them as text orders them by time; an equal value counts as started.
	    	String datadb = mobile_start_full;
	    	
	    // Rating is enabled once the event has started
	    if (sDateInAmerica.compareTo(datadb) >= 0) {
	    	
	    	Query.RATING_FLAG = "1";
	    }else{
	    	
	    	Query.RATING_FLAG = "0";
	    }
			}
			else if (timeZCur != null)
				timeZCur.close();

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			// Runs even when time formatting failed, since that block has its own catch;
			// R.drawable.stub is passed along with the URL.
			ImageUtility.LoadImage(getActivity(), url, GlobalVariables.IMAGE_TYPE.URL,
					R.drawable.stub, 0, 0, 0, bg_pic);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// TITLES must be final before setAdapter, since getCount and getPageTitle read it
		// directly.
		mPagerAdapter = new PagerAdapter(getChildFragmentManager());

		mPagerAdapter.setTabHolderScrollingContent(this);

		mViewPager.setAdapter(mPagerAdapter);

		mPagerSlidingTabStrip.setViewPager(mViewPager);
		mPagerSlidingTabStrip.setOnPageChangeListener(this);
		mPagerSlidingTabStrip.setIndicatorColor(0xFF02A2D1);
		mPagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.sky_blue_dark));
		mPagerSlidingTabStrip.setShouldExpand(true);

		// Created last; onScroll writes the title alpha into it through setTitleAlpha.
		mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(0xffffffff);
		return v;
	}

	/**
	 * The second argument acts as the lower bound and the third as the upper. clamp(1.4, 0, 1)
	 * returns max(min(1.4, 1), 0) = 1, and clamp(-0.6, 0, 1) returns 0.
	 */
	public static float clamp(float value, float max, float min) {
		return Math.max(Math.min(value, min), max);
	}

	/**
	 * Resolves the action bar size from the theme once and caches it, treating 0 as not yet
	 * computed. Above Honeycomb it uses the platform attribute; at Honeycomb and below it uses the
	 * app's own actionBarSize attribute.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int getActionBarHeight() {
		if (mActionBarHeight != 0) {
			return mActionBarHeight;
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			getActivity().getTheme().resolveAttribute(
					android.R.attr.actionBarSize, mTypedValue, true);
		else
			getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, mTypedValue, true);
		mActionBarHeight = TypedValue.complexToDimensionPixelSize(
				mTypedValue.data, getResources().getDisplayMetrics());
		return mActionBarHeight;
	}

	/**
	 * Builds the pages and records each one by position, so onPageSelected can align it to the
	 * header.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
		private ScrollTabHolder mListener;

		public PagerAdapter(FragmentManager fm) {
			super(fm);
			mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();

		}

		public void setTabHolderScrollingContent(ScrollTabHolder listener) {
			mListener = listener;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Page titles and the page count both come from the outer TITLES array.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * Position 0 is the about page, 1 is the documents page for e_id, and any other position
		 * is the social media page. Each is stored in mScrollTabHolders and, once a listener is
		 * set, reports its scrolling back to this fragment.
		 */
		@Override
		public Fragment getItem(int position) {
			ScrollTabHolderFragment fragment = null;
			if (position == 1) {

				fragment = (ScrollTabHolderFragment) DocumentEventDetailFragment
						.newInstance(position, e_id);
				mScrollTabHolders.put(position, fragment);
				if (mListener != null) {
					fragment.setScrollTabHolder(mListener);
				}

			} else if (position == 0) {

				fragment = (ScrollTabHolderFragment) AboutOfEventDetailFragment
						.newInstance(position);
				mScrollTabHolders.put(position, fragment);
				if (mListener != null) {
					fragment.setScrollTabHolder(mListener);
				}
			}else {
				fragment = (ScrollTabHolderFragment) SocialMediaEventDetailFragment
						.newInstance(position);
				mScrollTabHolders.put(position, fragment);
				if (mListener != null) {
					fragment.setScrollTabHolder(mListener);
				}
			}

			return fragment;
		}

		public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
			return mScrollTabHolders;
		}
	}

	/**
	 * Cached action bar height in pixels; 0 means getActionBarHeight has not resolved it yet.
	 */
	private int mActionBarHeight;

	@Override
	public void adjustScroll(int scrollHeight) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter
				.getScrollTabHolders();
		// valueAt takes an index into the keys in sorted order, which equals the page position
		// while every page from 0 up is registered. It passes the header's visible height (its
		// height plus its negative translation) so the new page's list lines up under the header.
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
		currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper
				.getTranslationY(mHeader)));
	}

	/**
	 * Estimates list scroll from the first visible child, assuming rows of equal height. With
	 * first visible 2, row height 100 and top -30 it gives 30 + 200, plus mHeaderHeight once
	 * position 0 is off screen; an empty list returns 0.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}

		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {

		// Ignores scroll reports from pages other than the current one, so offscreen lists do not
		// move the header.
		if (mViewPager.getCurrentItem() == pagePosition) {
			int scrollY = getScrollY(view);
			// The header follows the list up but stops at mMinHeaderTranslation: with -146, a
			// scroll of 100 gives -100 and a scroll of 300 gives -146.
			ViewHelper.setTranslationY(mHeader,
					Math.max(-scrollY, mMinHeaderTranslation));
			// ratio is 0 at rest and 1 when fully collapsed. 5 * ratio - 4 keeps the title alpha
			// at 0 until ratio 0.8, then ramps it to 1 over the last fifth; ratio 0.9 gives alpha
			// 0.5.
			float ratio = clamp(
					ViewHelper.getTranslationY(mHeader)
							/ mMinHeaderTranslation, 0.0f, 1.0f);
			setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
		}
	}

	private void setTitleAlpha(float alpha) {
		mAlphaForegroundColorSpan.setAlpha(alpha);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_check:{
			
			Bundle b = new Bundle();

			// With a signed-in user id, an activity log entry and follow or unfollow analytics are
			// recorded; without one, the request goes out with user id "-2" and only the checkbox
			// is updated.
			String userId = ((MyApplication) getActivity().getApplication()).getUserId_2();
			if (userId != null) {
				// Logged before updateRecord runs, with the same arguments whichever way the
				// toggle ends up.
				ActivityUtil.recordActivityLogModel(activity, userId,
						"Follow", "Event", event_id, "", "1");
				b.putString("u_id", userId);
				b.putString("m_id", event_id);
				b.putString("m_type", event_Type);

				new FavouriteUtils(getActivity(), b,
						new FavouriteUtils.FavouriteListener() {
							@Override
							public void onFavouriteChanged(boolean isFav) {

								// The checkbox is set from the result FavouriteUtils reports, not
								// left at the state the click gave it.
								eCheck.setChecked(isFav);

								if (isFav)
								{
									MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(activity, "Follow Event", event_id, event_name.getText().toString(), true, false);
								}
								else
								{
									MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(activity, "Unfollow Event", event_id, event_name.getText().toString(), true, false);
								}
							}
						}).updateRecord();
			}
			

			else {
				
				b.putString("u_id", "-2");
				b.putString("m_id", event_id);
				b.putString("m_type", event_Type);

				new FavouriteUtils(getActivity(), b,
						new FavouriteUtils.FavouriteListener() {
							@Override
							public void onFavouriteChanged(boolean isFav) {

								eCheck.setChecked(isFav);
							}
						}).updateRecord();
			}

			break;}
		}
	}

	
	/**
	 * Starts as one untitled page. onCreateView replaces it before the adapter is built, and this
	 * default remains if the documents query fails.
	 */
	public String[] TITLES = new String[] { ""};

	@Override
	public void setHeader() 
	{
		// Paired with the call in onPause, which passes false as the fourth argument.
		performMobileAnalytics("Event", id, name, true, true);
		// Display options are set first; the calls after it adjust home, title and icon one by one
		// and install the custom view from showHeader.
		getActivity().getActionBar().setDisplayOptions(0x0000001A);
		getActivity().getActionBar().setCustomView(showHeader(getActivity(), "Event Details"));	
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
		getActivity().getActionBar().setHomeButtonEnabled(false);
		getActivity().getActionBar().setDisplayShowTitleEnabled(false);
		getActivity().getActionBar().setDisplayShowHomeEnabled(false);
		getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		getActivity().getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	
		getActivity().getActionBar().show();
		super.setHeader();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		performMobileAnalytics("Event", id, name, false, true);
	}
	
	/**
	 * Builds the custom action bar view with a title, a back button that calls
	 * MainActivity.backStack, and a share button. The back handler casts the host to MainActivity,
	 * so the fragment needs that host.
	 */
	public View showHeader(final Activity con, String text)
	{
		View tabView 			 = con.getLayoutInflater().inflate(R.layout.header_action_bar_simple, null);
		TextView home_text       = (TextView) tabView.findViewById(R.id.home_text);
		TextView back            = (TextView) tabView.findViewById(R.id.back);
		ImageView share_icon 	 = (ImageView)tabView.findViewById(R.id.share_icon);	


		home_text.setText(text);
		back.setVisibility(View.VISIBLE);
		share_icon.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				
					((MainActivity)getActivity()).backStack();
				
			}
		});
		
		share_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent in = new Intent(getActivity(), ShareActivity.class);	
				// The event name is substituted at click time from the value onCreateView loaded.
				in.putExtra("e_name",shareText.replace(REPLACE_STR, name));
				in.putExtra("s_event_name", "Event");		
				in.putExtra("s_event_id", event_id);
				getActivity().startActivity(in);
				getActivity().overridePendingTransition(R.anim.bottom_up_activity, R.anim.no_transition);
			}
		});
		
		
		return tabView;
	}

	/**
	 * Empty overrides of the service callbacks; the hashtag request above uses its own anonymous
	 * Callback instead.
	 */
	@Override
	public void success(Object model, Response arg1, GlobalVariables.SERVICE_MODE mode) {

	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

	}

}
