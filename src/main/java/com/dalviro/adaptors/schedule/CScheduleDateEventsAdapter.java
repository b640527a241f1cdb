/*
 * Shows one day's events from a cursor as a list grouped under sticky hour headers, with a
 * fast-scroll indexer over the start-time column. The constructor walks the cursor once to find
 * where column 4, the hour label, changes, turns those labels into the indexer's alphabet and
 * builds the indexer. bindView formats each row and wires the row click to the event detail screen
 * and the star checkbox to a favourite update. After a favourite changes, or when swapCursor() is
 * called, the same query is rerun off the main thread and the result replaces the cursor and
 * indexer. Header, section and position methods read the cursor held in the field and move its
 * position.
 */
package com.dalviro.adaptors.schedule;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.MyApplication;
import com.dalviro.customviews.MyAlphabetIndexer;
import com.dalviro.fragments.event.EventDetailFragmentActivity;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.utils.ActivityUtil;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CScheduleDateEventsAdapter extends CursorAdapter implements SectionIndexer, StickyListHeadersAdapter
{

	private static final String TAG = CScheduleDateEventsAdapter.class.getSimpleName();
	/**
	 * Kept apart from the adapter's own cursor: the header, section and position methods read this
	 * one, and only swapCursor() reassigns it.
	 */
	private Cursor cursor;
	private Activity context;
	private LayoutInflater inflator;
	private String baseUrl;
	private String query;
	private String alphabetList;

	private MyAlphabetIndexer mAlphabetIndexer;
	/**
	 * Row positions where a new hour starts; it must be filled before mSectionLetters, which reads
	 * it.
	 */
	private int[] mSectionIndices;
	private String[] mSectionLetters;
	private UtilitySingleton utilitySingleton;
	private Fragment fragment;


	/**
	 * The cursor must hold at least one row, because building the section indices reads column 4
	 * of row 0; query is kept so the list can be reloaded later.
	 */
	public CScheduleDateEventsAdapter(Fragment fragment, Activity context, Cursor cursor, String alphabets, String baseUrl, String query)
	{
		super(context, cursor, 0);
		this.cursor = cursor;
		this.baseUrl = baseUrl;
		this.context = context;
		this.query = query;

		this.inflator = LayoutInflater.from(context);
		// Order matters: getSectionLetters reads mSectionIndices, and the alphabet list is built
		// from the letters.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		
		this.alphabetList = UtilitySingleton.getAlphabetList(mSectionLetters);
		this.mAlphabetIndexer = new MyAlphabetIndexer(cursor, cursor.getColumnIndex("start_time_index"), alphabetList);
		this.mAlphabetIndexer.setCursor(cursor);
		this.fragment = fragment;
		this.utilitySingleton = UtilitySingleton.getInstance(context);
	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View view = inflator.inflate(R.layout.adapter_schedule_calendar, null);
		ViewHolder mViewHolder = new ViewHolder(view);
		view.setTag(mViewHolder);
		return view;
	}


	@Override
	public void bindView(final View view, final Context context, final Cursor cursor)
	{

		final ViewHolder mViewHolder = (ViewHolder) view.getTag();

		// Columns are read by fixed index: 0 is the key for the favourite state, 1 the event id, 3
		// the title, 5 the category, 8 the detail text, 9 and 10 the start and end times, 12 and
		// 13 the image folder and file, 14 the deleted flag.
		final String name = cursor.getString(3);
		cursor.getString(6);
		cursor.getString(7);
		String sqm = cursor.getString(8);

		String from_new = cursor.getString(9);
		String to_new = cursor.getString(10);

		cursor.getString(3);
		String dir = cursor.getString(12);
		String img = cursor.getString(13);
		String isDelete = cursor.getString(14);

		final String val = cursor.getString(0);
		final String catName  = cursor.getString(5);
		
		boolean favBool = UtilitySingleton.getInstance(context).getFavBool(val, isDelete);
		mViewHolder.tv_event_heading.setText(name);

		mViewHolder.tv_event_detail.setText(utilitySingleton.GetText(sqm));
		String str_to_new = utilitySingleton.GetText(to_new);
		String str_from_new = utilitySingleton.GetText(from_new);

		// Compacts each time: a text of "9:30 AM" becomes "9:30a", and "12:00 PM" becomes
		// "12:00p", which the next test turns into "Noon".
		str_to_new = str_to_new.replaceAll(" ", "").replaceAll("AM", "a").replaceAll("PM", "p");
		str_from_new = str_from_new.replaceAll(" ", "").replaceAll("AM", "a").replaceAll("PM", "p");

		if (str_from_new.equalsIgnoreCase("12:00p"))
		{
			str_from_new = "Noon";
		}
		if (str_to_new.equalsIgnoreCase("12:00p"))
		{
			str_to_new = "Noon";
		}

		// Every non-Noon time that is not empty (a null column, e.g. an event with no end) must
		// contain a colon, or array[1] does not exist. The hour is re-rendered through getInt, and
		// minutes plus suffix come from the unstripped text, so "9:30a" keeps its "30a".
		if (!str_from_new.equalsIgnoreCase("Noon") && str_from_new.length() > 0)
		{
			String actualheader = str_from_new;
			str_from_new = str_from_new.replace("a", "");
			int str_from_new_time = UtilitySingleton.getInstance().getInt(str_from_new.split(":")[0]);
			String[] array = actualheader.split(":");
			str_from_new = str_from_new_time + ":" + array[1];
		}

		if (!str_to_new.equalsIgnoreCase("Noon") && str_to_new.length() > 0)
		{
			String actualheaders = str_to_new;
			str_to_new = str_to_new.replace("a", "");
			int str_to_new_time = UtilitySingleton.getInstance().getInt(str_to_new.split(":")[0]);
			String[] arrays = actualheaders.split(":");
			str_to_new = str_to_new_time + ":" + arrays[1];
		}

		mViewHolder.tv_event_time.setText(str_from_new + " - " + str_to_new);
		mViewHolder.chk.setChecked(favBool);
		// The event id is stored on the checkbox so both click handlers can read it after binding,
		// without going back to the cursor.
		mViewHolder.chk.setTag(cursor.getInt(1) + "");
		int placeHlolderId = R.drawable.avatar_noimage_default_round;
		
		// Keynote and award categories get their own placeholder; any other category, or none,
		// keeps the default. The first match wins, so a name containing both "Session" and
		// "Keynote" gets the default.
		if(catName!=null){
			if(catName.contains("Session")){
				placeHlolderId = R.drawable.avatar_noimage_default_round;
			}else if(catName.contains("Press")){
				placeHlolderId = R.drawable.avatar_noimage_default_round;
			}else if(catName.contains("Keynote")){
				placeHlolderId = R.drawable.avatar_noimage_keynote_round;
			}else if(catName.contains("Award")){
				placeHlolderId = R.drawable.avatar_noimage_awards_round;
			}else{
				placeHlolderId = R.drawable.avatar_noimage_default_round;
			}
		}
		// The placeholder goes into a separate stub view, while the remote image at
		// baseUrl/dir/img loads into iv.
		mViewHolder.iv_stub.setImageResource(placeHlolderId);
		ImageUtility.LoadRoundImage(context, baseUrl + "/" + dir + "/" + img, GlobalVariables.IMAGE_TYPE.URL, 0, 60, mViewHolder.iv);

		view.setTag(R.string.key_id, cursor.getInt(1) + "");

		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// The click reads the checkbox's state and tag rather than the cursor, whose
				// position has moved on by then; the context must be a MainActivity for the cast
				// below.
				Bundle bundle = new Bundle();
				bundle.putString("e_type", "Event");
				bundle.putBoolean("is_e_chk", mViewHolder.chk.isChecked());
				bundle.putString("id", (String) mViewHolder.chk.getTag());
				EventDetailFragmentActivity newInstance = EventDetailFragmentActivity.newInstance(bundle.getString("id"));
				newInstance.setArguments(bundle);
				((MainActivity) context).addFragment(newInstance, true, 0, null);
			}
		});

		mViewHolder.chk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				System.out.println("run");
				Bundle bundle = new Bundle();
				// With a signed-in user id the change is logged and, once saved, recorded as
				// Follow or Unfollow analytics; without one "-2" is sent as the user id and
				// nothing is logged.
				String id = ((MyApplication) CScheduleDateEventsAdapter.this.context.getApplication()).getUserId_2();
				if (id != null)
				{
					ActivityUtil.recordActivityLogModel(context, id, "Follow", "Event", (String) v.getTag(), "", "1");

					bundle.putString("u_id", id);
					bundle.putString("m_id", (String) v.getTag());
					bundle.putString("m_type", "Event");
					new FavouriteUtils(context, bundle, new FavouriteUtils.FavouriteListener()
					{

						@Override
						public void onFavouriteChanged(boolean favouriteStatus)
						{
							Log.d(TAG, CScheduleDateEventsAdapter.this.query);
							if (favouriteStatus)
							{
								MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(context, "Follow Event", (String) v.getTag(), name, true, false);
							}
							else
							{
								MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(context, "Unfollow Event", (String) v.getTag(), name, true, false);
							}
							new AsynchQuery(new AsynchQueryCallBack()
							{

								@Override
								public void onQueryComplete(Cursor c)
								{
									if (c != null)
									{
										// getTimeIndex reads from the current row to the end, so
										// the cursor is moved to its first row first. The
										// base-class swapCursor(Cursor), not the no-argument
										// method below, then installs it; the returned cursor is
										// closed unless it is the one in the field, which the
										// header and section methods still read.
										c.moveToFirst();
										getTimeIndex(c);
										Cursor old = swapCursor(c);
										if (old != null && old != cursor) old.close();
									}
								}
							}, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
									new String[]
									{ CScheduleDateEventsAdapter.this.query });
						}
					}).updateRecord();
				}
				else
				{
					bundle.putString("u_id", "-2");
					bundle.putString("m_id", (String) v.getTag());
					bundle.putString("m_type", "Event");
					new FavouriteUtils(context, bundle, new FavouriteUtils.FavouriteListener()
					{

						@Override
						public void onFavouriteChanged(boolean favouriteStatus)
						{
							Log.d(TAG, CScheduleDateEventsAdapter.this.query);
							new AsynchQuery(new AsynchQueryCallBack()
							{

								@Override
								public void onQueryComplete(Cursor c)
								{
									if (c != null)
									{
										c.moveToFirst();
										getTimeIndex(c);
										Cursor old = swapCursor(c);
										if (old != null && old != cursor) old.close();
									}
								}
							}, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
									new String[]
									{ CScheduleDateEventsAdapter.this.query });
						}
					}).updateRecord();
				}

			}
		});
	}


	class HeaderViewHolder
	{
		TextView text;
	}

	private class ViewHolder
	{

		TextView tv_event_heading, tv_event_detail, tv_event_time;

		ImageView iv_stub, iv;
		CheckBox chk;


		public ViewHolder(View view)
		{
			tv_event_heading = (TextView) view.findViewById(R.id.txt_event_heading);
			tv_event_detail = (TextView) view.findViewById(R.id.txt_event_detail);
			tv_event_time = (TextView) view.findViewById(R.id.txt_event_time);
			iv_stub = (ImageView) view.findViewById(R.id.img_event_stub);
			iv = (ImageView) view.findViewById(R.id.img_event);
			chk = (CheckBox) view.findViewById(R.id.chk_star);
		}
	}


	@Override
	public int getPositionForSection(int sectionIndex)
	{
		return mAlphabetIndexer.getPositionForSection(sectionIndex);
	}


	@Override
	public int getSectionForPosition(int position)
	{
		return mAlphabetIndexer.getSectionForPosition(position);
	}


	@Override
	public Object[] getSections()
	{
		Object[] sectionArray = UtilitySingleton.getSectionArray(mAlphabetIndexer.getSections());
		return sectionArray;
	}


	/** Return the index in the list for a given alphabet **/
	public int getPosition(String character)
	{

		Log.d(TAG, "character is " + character);
		// Scans from row 0 and returns the first row whose column 4 is contained in character, so
		// passing "9AM" finds the first row labelled "9AM"; no match gives 0. A row that throws,
		// such as one with a null label, is printed and skipped.
		cursor.moveToPosition(0);
		for (int i = 0; i < cursor.getCount(); i++)
		{
			try
			{
				cursor.moveToPosition(i);
				if (character.contains(cursor.getString(4)))
				{
					return i;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return 0;
	}


	/**
	 * Collects the positions at which the header value changes.
	 * 
	 * @return Section Indices
	 */
	private int[] getSectionIndices()
	{
		// Example: labels "9AM", "9AM", "10AM", "10am", "11AM" give [0, 2, 4], since the change
		// test ignores case. A null label after row 0 throws NullPointerException.
		cursor.moveToPosition(0);
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String lastFirstChar = cursor.getString(4);

		sectionIndices.add(0);
		for (int i = 1; i < cursor.getCount(); i++)
		{
			cursor.moveToPosition(i);
			if (!cursor.getString(4).equalsIgnoreCase(lastFirstChar))
			{
				lastFirstChar = cursor.getString(4);
				sectionIndices.add(i);
			}

		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++)
		{
			sections[i] = sectionIndices.get(i);
		}
		return sections;

	}


	/**
	 * Get the hours("9","11", "12"....) from the data as it is moved in the
	 * passed in cursor, taking the value of the first row of each section.
	 * 
	 * @return A string array containing on the hours("9","11", "12"....)
	 *         available to index on.
	 */
	private String[] getSectionLetters()
	{
		// For [0, 2, 4] above this gives "9AM", "10AM", "11AM", the label of each section's first
		// row.
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++)
		{
			cursor.moveToPosition(mSectionIndices[i]);
			letters[i] = cursor.getString(4);

		}
		return letters;
	}


	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent)
	{
		// a new header view is inflated on every call
		HeaderViewHolder holder = new HeaderViewHolder();
		View view = inflator.inflate(R.layout.tab, parent, false);
		holder.text = (TextView) view.findViewById(R.id.textView1);
		view.setTag(holder);
		cursor.moveToPosition(position);
		CharSequence headerChar = cursor.getString(4);
		String header = headerChar.toString();
		// Only the number is kept: both cases of AM and PM are stripped, and getInt turns the rest
		// into the hour.
		header = header.replace("AM", "");
		header = header.replace("am", "");
		header = header.replace("PM", "");
		header = header.replace("pm", "");

		int time = UtilitySingleton.getInstance().getInt(header);

		String actualheader = headerChar.toString();
		// The original label is split on the hour's digits to recover its suffix: when getInt
		// gives 9 for "9AM", the split yields "" and "AM" and the header reads "9 AM". A label
		// with nothing after the digits leaves array[1] missing and throws.
		String[] array = actualheader.split(time + "");
		holder.text.setText(time + " " + array[1]);
		holder.text.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
		holder.text.setGravity(Gravity.CENTER_VERTICAL);
		holder.text.setPadding(20, 5, 0, 5);
		holder.text.setTextColor(context.getResources().getColor(R.color.black));
		return view;

	}


	@Override
	public long getHeaderId(int position)
	{
		// the hour of the row is used as header id

		long l = 0;
		try
		{
			cursor.moveToPosition(position);
			String str = cursor.getString(4);
			// A null label is treated as empty, and any exception from getInt leaves the id at 0,
			// so such rows share header 0.
			str = (str == null) ? "" : str;
			str = str.replace("AM", "");
			str = str.replace("am", "");
			str = str.replace("PM", "");
			str = str.replace("pm", "");
			// Rows with the same hour get the same id, which is how the sticky header list decides
			// where one header ends and the next begins.
			l = UtilitySingleton.getInstance().getInt(str);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return l;

	}


	protected void getTimeIndex(Cursor c)
	{
		// A null or empty cursor leaves the current indexer in place. The loop starts at c's
		// current row and leaves c after its last row.
		if (c != null && c.getCount() > 0)
		{
			List<Integer> indexerList = new ArrayList<Integer>();
			while (!c.isAfterLast())
			{
				int number = c.getInt(0);
				indexerList.add(number);
				c.moveToNext();
			}
			String scheduleAlphabetIndexer = UtilitySingleton.getScheduleAlphabetIndexer(indexerList);

			// The column index comes from the field cursor, so both cursors must share the column
			// layout; the indexer is then pointed at c.
			mAlphabetIndexer = new MyAlphabetIndexer(cursor, cursor.getColumnIndex("start_time_index"), scheduleAlphabetIndexer);
				
			mAlphabetIndexer.setCursor(c);
		}
	}


	public void swapCursor()
	{
		// Unlike the checkbox refresh, this also updates the field and uses changeCursor, which
		// closes the previous cursor; the indexer built by getTimeIndex is then replaced by one
		// over the constructor's alphabet.
		new AsynchQuery(new AsynchQueryCallBack()
		{

			@Override
			public void onQueryComplete(Cursor c)
			{
				if (c != null)
				{
					c.moveToFirst();
					getTimeIndex(c);
					cursor = c;
					changeCursor(c);
					mAlphabetIndexer = new MyAlphabetIndexer(cursor, cursor.getColumnIndex("start_time_index"), alphabetList);
				}
			}
		}, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]
		{ query });
	}

	
	/**
	 * Reformats a "yyyy-MM-dd HH:mm:ss" timestamp to hour and minute, e.g. a time part of 14:05:00
	 * gives "2:05 PM" under an English default locale. A parse failure returns "", and any other
	 * exception returns "*".
	 */
	public static String scheduleEventTime(String date)
	{

		String pattern = "yyyy-MM-dd HH:mm:ss";
		String newPattern = "h:mm a";

		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(pattern);
		String s = "";
		try
		{

			Date parse = mSimpleDateFormat.parse(date);
			mSimpleDateFormat = new SimpleDateFormat(newPattern);
			s = mSimpleDateFormat.format(parse).toString();

		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "*";
		}
		return s;

	}

}
