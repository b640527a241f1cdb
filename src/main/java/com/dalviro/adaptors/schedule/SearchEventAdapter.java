package com.dalviro.adaptors.schedule;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dalviro.R;

/**
 * Search results of events, speakers or exhibitors. Column 1 is the name (a speaker's speaker_name
 * is the full name, as the speaker list shows it); a speaker search also has company, shown below
 * it. Row ids come from _id.
 */
public class SearchEventAdapter extends CursorAdapter {

	private LayoutInflater inflater;

	public SearchEventAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.search_element, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView heading = (TextView) view.findViewById(R.id.heading);
		TextView sub = (TextView) view.findViewById(R.id.sub);
		String name = text(cursor, 1);
		heading.setText(name);
		int company = cursor.getColumnIndex("company");
		String subText = company != -1 ? text(cursor, company) : "";
		sub.setText(subText);
		sub.setVisibility(subText.length() > 0 ? View.VISIBLE : View.GONE);
	}

	private String text(Cursor cursor, int column) {
		String value = cursor.getString(column);
		return value == null ? "" : value.trim();
	}
}
