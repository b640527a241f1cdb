/*
 * Lists schedule events from a cursor and supports fast scrolling through an AlphabetIndexer built
 * over the "start_time_index_integer" column, with the given alphabet string as its section
 * labels. bindView reads row values by column position, and a row click starts
 * ScheduleDetailsFragmentActivity with the event id taken from column 0. All three SectionIndexer
 * methods delegate to the indexer.
 */
package com.dalviro.adaptors.schedule;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.fragments.schedule.ScheduleDetailsFragmentActivity;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

public class ScheduleDateEventsAdapter extends CursorAdapter implements
		SectionIndexer {
	private final AlphabetIndexer mAlphabetIndexer;
	private Cursor cursor;
	private String baseUrl;

	public ScheduleDateEventsAdapter(Context context, Cursor cursor,
			String alphabets, String baseUrl) {
		super(context, cursor, 0);
		// AlphabetIndexer binary-searches the column, so the cursor must be sorted on it for
		// section positions to be right. getColumnIndex returns -1 if the column is absent.
		mAlphabetIndexer = new AlphabetIndexer(cursor, cursor
				.getColumnIndex("start_time_index_integer"), alphabets);
		mAlphabetIndexer.setCursor(cursor);
		this.cursor = cursor;
		this.baseUrl = baseUrl;
		this.context = context;
		this.baseUrl = baseUrl;
	}

	private Context context;

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View mainview = LayoutInflater.from(context).inflate(
				R.layout.adapter_schedule_calendar, null);
		mainview.setTag(new ViewHolder(mainview));
		return mainview;
	}

	@Override
	public void bindView(View mainview, final Context context, final Cursor cursor) {
		final ViewHolder mViewHolder = (ViewHolder) mainview.getTag();

		// Column 2 is the title, columns 5 to 7 are joined with spaces as the detail line, 8 and 9
		// give the time range, and 11 and 12 form the image path. Java string concatenation prints
		// a null column as "null".
		String name = cursor.getString(2);
		String venue = cursor.getString(5);
		String section = cursor.getString(6);
		String room = cursor.getString(7);
		String from = cursor.getString(8);
		String to = cursor.getString(9);
		cursor.getString(2);
		String dir = cursor.getString(11);
		String img = cursor.getString(12);
		mViewHolder.tv_event_heading.setText(name);
		mViewHolder.tv_event_detail.setText(venue + " " + section + " " + room);
		mViewHolder.tv_event_time.setText(from + "-" + to);
		// The placeholder id passed here is 0, unlike the placeholders chosen per category in the
		// adapter with the favourite star.
		ImageUtility.LoadRoundImage(context, baseUrl + "/" + dir + "/" + img,
				GlobalVariables.IMAGE_TYPE.URL, 0, 60, mViewHolder.iv);

		// The id is read now, while the cursor is on this row.
		final String id = "" + cursor.getInt(0);
		mainview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						ScheduleDetailsFragmentActivity.class).putExtra("id",
						id));
			}
		});
	}

	private class ViewHolder {

		TextView tv_event_heading, tv_event_detail, tv_event_time;
		ImageView iv;

		public ViewHolder(View view) {
			tv_event_heading = (TextView) view
					.findViewById(R.id.txt_event_heading);
			tv_event_detail = (TextView) view.findViewById(R.id.txt_event_detail);
			tv_event_time = (TextView) view.findViewById(R.id.txt_event_time);
			iv = (ImageView) view.findViewById(R.id.img_event);

		}

	}

	/**
	 * Sections are the characters of the alphabet string, and positions are row indexes in the
	 * cursor the indexer was given.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		return mAlphabetIndexer.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mAlphabetIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return mAlphabetIndexer.getSections();
	}
}
