/*
 * Fills social-feed list rows from an in-memory list of SocialFeedData. getView reuses a recycled
 * row when it carries a ViewHolder tag; otherwise it inflates a new row and caches its child
 * views. It then copies the item's fields into the row. Body text gets colored spans for its first
 * mention, hashtag and http link, and the network name picks an icon. The post photo and profile
 * image load by URL through ImageUtility with the Picasso library type.
 */
package com.dalviro.adaptors.socialmedia;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.models.socialfeed.SocialFeedData;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

import java.util.ArrayList;

public class SocialMediaAdapter extends BaseAdapter {
	ArrayList<SocialFeedData> arraySocialFeed;
	Activity con;

	public SocialMediaAdapter(ArrayList<SocialFeedData> arraySocialFeed, Activity con) {
		this.con = con;
		this.arraySocialFeed = arraySocialFeed;
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return arraySocialFeed != null ? arraySocialFeed.size() : 0;
	}

	public Object getItem(int position) {
		// Always returns null; row data reaches the views only through getView, which indexes the
		// list directly.
		return null;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// This local shadows the list field and holds only the item at this position.
		SocialFeedData arraySocialFeed = this.arraySocialFeed.get(position);

		ViewHolder viewHolder;
		// A recycled view without a tag is inflated afresh, since the holder cast below needs the
		// tag.
		if (convertView == null || convertView.getTag() == null) {

			convertView = con.getLayoutInflater().inflate(R.layout.social_feed_exhibitor_detail, null);
			viewHolder = new ViewHolder();

			viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.user_screen_name = (TextView) convertView.findViewById(R.id.user_screen_name);
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			viewHolder.link = (TextView) convertView.findViewById(R.id.link);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.user_profile_image = (ImageView) convertView.findViewById(R.id.user_profile_image);
			viewHolder.social_image = (ImageView) convertView.findViewById(R.id.social_image);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.user_name.setText(arraySocialFeed.user_name);
		viewHolder.user_screen_name.setText("@" + arraySocialFeed.user_screen_name);

		SpannableString ss = new SpannableString(arraySocialFeed.text);

		// Highlight the first mention, hashtag and link in the text
		if (arraySocialFeed.text.contains("@")) {
			// The span starts after the text before the first "@" and ends one past the following
			// word: for "hey @ann!" it covers 4 to 9, which is "@ann!".
			ss.setSpan(
					new ForegroundColorSpan(this.con.getResources().getColor(R.color.sky_blue_dark)),
					arraySocialFeed.text.split("@", -1)[0].length(),
					arraySocialFeed.text.split("@", -1)[0].length() + arraySocialFeed.text.split("@", -1)[1].split(" ")[0].length() + 1, 0);
		}
		if (arraySocialFeed.text.contains("#")) {
			ss.setSpan(
					new ForegroundColorSpan(this.con.getResources().getColor(R.color.sky_blue_dark)),
					arraySocialFeed.text.split("#", -1)[0].length(),
					arraySocialFeed.text.split("#", -1)[0].length() + arraySocialFeed.text.split("#", -1)[1].split(" ")[0].length() + 1, 0);
		}
		if (arraySocialFeed.text.contains("http://")) {
			ss.setSpan(
					new ForegroundColorSpan(this.con.getResources().getColor(R.color.sky_blue_dark)),
					arraySocialFeed.text.split("http://")[0].length(), arraySocialFeed.text.split("http://")[0].length()
							+ arraySocialFeed.text.split("http://")[1].split(" ")[0].length() + 7,
					0);
		}

		viewHolder.text.setText(ss);
		viewHolder.link.setVisibility(View.GONE);
		// created_at is shown as stored; no relative time is computed here.
		viewHolder.time.setText(arraySocialFeed.created_at);

		// Reset to VISIBLE because a reused row may be INVISIBLE from an unknown network name, and
		// INVISIBLE keeps the icon's space.
		viewHolder.social_image.setVisibility(View.VISIBLE);
		if (arraySocialFeed.social_name.equals("Facebook")) {

			viewHolder.social_image.setImageResource(R.drawable.ic_fb);
		} else if (arraySocialFeed.social_name.equals("Twitter")) {

			viewHolder.social_image.setImageResource(R.drawable.ic_tw);

		} else if (arraySocialFeed.social_name.equals("GooglePlus")) {

			viewHolder.social_image.setImageResource(R.drawable.g_plus_icon1);

		} else if (arraySocialFeed.social_name.equals("Instagram")) {

			viewHolder.social_image.setImageResource(R.drawable.ic_instagram);
		} else {

			viewHolder.social_image.setVisibility(View.INVISIBLE);
		}

		if (arraySocialFeed.media_url.isEmpty() && arraySocialFeed.image_link.isEmpty()) {
			viewHolder.photo.setVisibility(View.GONE);

		} else {
			viewHolder.photo.setVisibility(View.VISIBLE);
			// media_url is preferred; image_link is used only when media_url is empty.
			ImageUtility.LoadImage(con,(arraySocialFeed.media_url.isEmpty()) ? arraySocialFeed.image_link: arraySocialFeed.media_url, GlobalVariables.IMAGE_TYPE.URL, 0,
					0, viewHolder.photo, GlobalVariables.LIBRARY_TYPE.PICASSO);

		}
		
		ImageUtility.LoadImage(con,arraySocialFeed.user_profile_image, GlobalVariables.IMAGE_TYPE.URL, 0, 0, viewHolder.user_profile_image,
				GlobalVariables.LIBRARY_TYPE.PICASSO);

		return convertView;
	}

	private class ViewHolder {

		private TextView user_name, user_screen_name, text, link, time;

		private ImageView social_image, photo, user_profile_image;	
	}
}
