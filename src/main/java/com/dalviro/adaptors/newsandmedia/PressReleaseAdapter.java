/*
 * Renders RSS press-release items as plain rows built on the notification_list_element layout,
 * showing the title and a shortened publish date. The same steps as the blog list are applied to
 * RssType.Item, whose title and pubDate are read as fields. The row's star, read marker and
 * divider are hidden, and fixed padding is applied.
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
import com.dalviro.models.newsmedia.RssType;
import com.dalviro.utils.UtilitySingleton;

import java.util.List;

public class PressReleaseAdapter extends BaseAdapter {
	/**
	 * Parses pubDate with day name, day, month, year, time and zone offset. The next pattern drops
	 * the time and zone for display.
	 */
	private static final String	DATE_PRESS_PATTERN		= "EEE, d MMM yyyy HH:mm:ss Z";
	private static final String	NEW_DATE_PRESS_PATTERN	= "EEE, d MMM yyyy";
	
	
	Activity	con;
	/**
	 * Items expose title and pubDate as fields, which getView reads directly.
	 */
	List<RssType.Item> array_PR;
	
	
	public PressReleaseAdapter(List<RssType.Item> array_PR, Activity con) {
		this.con = con;
		this.array_PR = array_PR;
	}

	@Override
	public int getCount() {
		return array_PR.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the RssType.Item at the position.
		return array_PR.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		RssType.Item arrayND = array_PR.get(position);

		View v = null;
		if (v == null) {
			// convertView is ignored, so each call builds the row from a fresh inflate.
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
			title.setText(arrayND.title);
			time.setText(UtilitySingleton.scheduleFormattedDate(arrayND.pubDate, DATE_PRESS_PATTERN, NEW_DATE_PRESS_PATTERN));

			// The layout's notification-only controls are hidden for press items.
			check_box_star.setVisibility(View.GONE);
			view_read.setVisibility(View.GONE);
			bottom_line.setVisibility(View.GONE);
			// These are pixel values, not dp, so the spacing differs across screen densities.
			main_lay.setPadding(40, 35, 25, 40);

			// The no-op listener still marks the data area clickable, so it absorbs taps.
			data.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
		} catch (Exception e) {
			// Binding failures are printed, and the row is returned as far as it was filled.
			e.printStackTrace();
		}
		return v;
	}

}
