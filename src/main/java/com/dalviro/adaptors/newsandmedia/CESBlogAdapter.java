/*
 * Shows blog Items as simple rows reusing the notification_list_element layout, with a title and a
 * reformatted publish date. getView hides the layout's star, read marker and divider and sets
 * fixed padding, so the row reads as a plain list entry. Dates are converted by
 * UtilitySingleton.scheduleFormattedDate from DATE_PRESS_PATTERN to NEW_DATE_PRESS_PATTERN.
 */
package com.dalviro.adaptors.newsandmedia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.models.newsmedia.Item;
import com.dalviro.utils.UtilitySingleton;

import java.util.List;

public class CESBlogAdapter extends BaseAdapter {
	/**
	 * The input date has a day name, day, month, year, time and zone offset. The output pattern
	 * keeps only the first four fields.
	 */
	private static final String	DATE_PRESS_PATTERN		= "EEE, d MMM yyyy HH:mm:ss Z";
	private static final String	NEW_DATE_PRESS_PATTERN	= "EEE, d MMM yyyy";
	
	
	Activity	con;
	List<Item> array_PR;
	
	
	public CESBlogAdapter(List<Item> array_PR, Activity con) {
		this.con = con;
		this.array_PR = array_PR;
	}

	@Override
	public int getCount() {
		return array_PR.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Unlike the map adapters, this returns the actual Item at the position.
		return array_PR.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Item arrayND = array_PR.get(position);

		View v = null;
		// convertView is ignored; each call inflates a new row with the Activity's inflater.
		if (v == null) {
			v = con.getLayoutInflater().inflate(R.layout.notification_list_element, null);
		}

		RelativeLayout main_lay = (RelativeLayout) v.findViewById(R.id.main_lay);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView time = (TextView) v.findViewById(R.id.time);
		View view_read = (View) v.findViewById(R.id.item_notification_read);
		View bottom_line = (View) v.findViewById(R.id.bottom_line);
		CheckBox check_box_star = (CheckBox) v.findViewById(R.id.check_box_star);
		LinearLayout data = (LinearLayout) v.findViewById(R.id.data);

		try {
			title.setText(arrayND.getTitle());
			time.setText(UtilitySingleton.scheduleFormattedDate(arrayND.getPubDate(), DATE_PRESS_PATTERN, NEW_DATE_PRESS_PATTERN));

			// These views belong to the shared notification layout and carry no blog data, so they
			// are hidden.
			check_box_star.setVisibility(View.GONE);
			view_read.setVisibility(View.GONE);
			bottom_line.setVisibility(View.GONE);
			// The padding is in raw pixels (left 40, top 35, right 25, bottom 40), so it does not
			// scale with screen density.
			main_lay.setPadding(40, 35, 25, 40);

			// The empty listener makes the data area clickable, so taps are consumed with no
			// action.
			data.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
		} catch (Exception e) {
			// Errors are logged, and the partly bound row is still returned.
			e.printStackTrace();
		}
		return v;
	}

}
