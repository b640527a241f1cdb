/*
 * Lists subcategory names from column 1 of a cursor, one text row each; getItem returns column 0
 * for a position.
 */
package com.dalviro.adaptors.exhibitor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dalviro.R;

public class SubCategoryExhibitorAdapter extends CursorAdapter {

	private LayoutInflater inflator;

	public SubCategoryExhibitorAdapter(Context context, Cursor cursor) {
		// Flags 0 registers no content observer, so the list changes only when a new cursor is
		// supplied.
		super(context, cursor, 0);
		inflator = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// here we are setting our custom view for the list-item
		View view = inflator.inflate(R.layout.exhibitor_list_element_subcategory, null);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		TextView txtView = (TextView) view.findViewById(R.id.txt_main);
		txtView.setText(cursor.getString(1));
		
	}

	@Override
	public Object getItem(int position) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		// Moves the adapter's own cursor as a side effect before reading column 0.
		return cursor.getString(0);
	}

}
