/*
 * Shows a checkbox list of tracks and tracks which ones are selected in a SparseArray keyed by the
 * track id in column 0. The map is seeded from the selected ids passed in, gets a false entry for
 * each row bound without one, and is updated whenever a checkbox changes. applyAll and clearAll
 * rewrite the map and refresh the list, and getSelectedTrackList hands out the map itself, so
 * false entries are included.
 */
package com.dalviro.adaptors.schedule;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.utils.UtilitySingleton;

public class ScheduleTrackAdapter extends CursorAdapter {

	private LayoutInflater mLayoutInflater;
	private Context context;
	private SparseArray<Boolean> checkListStatus;

	public ScheduleTrackAdapter(Context context, Cursor c, int flags,
			String[] selectedTrackId) {
		super(context, c, flags);
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		// The size is only an initial capacity; the map grows as entries are added.
		checkListStatus = new SparseArray<>(Math.max(c.getCount() - 1, 0));
		initCheckStatus(selectedTrackId);
	}

	/**
	 * Each id string is converted with getInt; results of -1 are skipped, and a null array selects
	 * nothing.
	 */
	private void initCheckStatus(String[] selectedTrackId) {
		int size = selectedTrackId == null ? 0 : selectedTrackId.length;
		for (int i = 0; i < size; i++) {
			int id = UtilitySingleton.getInstance(context).getInt(
					selectedTrackId[i]);
			if (id != -1) {
				checkListStatus.put(id, true);
			}
		}
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {

		TextView name = (TextView) convertView.findViewById(R.id.name);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check);

		int id = cursor.getInt(0);
		boolean isCheck = false;
		// A row that has not been seen before is recorded as unchecked, so after scrolling, the
		// map holds an entry for every row shown.
		if (checkListStatus.indexOfKey(id) < 0) {
			checkListStatus.put(id, false);
		} else {
			isCheck = checkListStatus.get(id);
		}
		// Detach the recycled row's listener so setChecked does not overwrite its old id.
		check.setOnCheckedChangeListener(null);
		check.setChecked(isCheck);

		name.setText(cursor.getString(1));

		// The id is stored as an Integer so the listener can write back to the row the checkbox
		// currently shows.
		check.setTag(id);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkListStatus.put((Integer) buttonView.getTag(), isChecked);
			}
		});

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = mLayoutInflater.inflate(
				R.layout.map_filter_with_checkbox, parent, false);

		return convertView;

	}

	/**
	 * Replaces the map with a new one marking every cursor row true. A map obtained earlier from
	 * getSelectedTrackList no longer receives updates. The cursor is left after the last row, and
	 * an empty cursor gets an empty map with no refresh.
	 */
	public void applyAll() {
		Cursor cursor = getCursor();
		int size = cursor.getCount();
		checkListStatus = new SparseArray<>(size);
		if (size > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				checkListStatus.put(cursor.getInt(0), true);
				cursor.moveToNext();
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the map in place, so every row binds unchecked and adds its false entry again when
	 * it is bound.
	 */
	public void clearAll() {
		if (checkListStatus != null) {
			checkListStatus.clear();
		}
		notifyDataSetChanged();
	}

	public SparseArray<Boolean> getSelectedTrackList() {
		return checkListStatus;
	}

}
