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
 * Event categories, one row per cursor row of (_id, name); each row is the name's TextView. getItem
 * returns the cursor moved to that row.
 */
public class ScheduleCategoriesAdapter extends CursorAdapter {

	private LayoutInflater inflater;

	public ScheduleCategoriesAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.item_schedule_category, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(1));
	}
}
