/*
 * Fills social-feed list rows from a database cursor. newView inflates a row and stores its child
 * views in a ViewHolder as the view's tag. CursorAdapter then calls bindView with the cursor on
 * that row; bindView reads the holder back and fills it from fixed column indices. Body text gets
 * colored spans, the network name picks an icon, and images load by URL through ImageUtility.
 */
package com.dalviro.adaptors.socialmedia;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

public class CopyOfSocialMediaAdapter extends CursorAdapter {
	Activity con;

	public CopyOfSocialMediaAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		// The context must be an Activity or this cast throws ClassCastException; it later
		// supplies resources and the layout inflater.
		this.con = (Activity) context;
	}

	 @Override
	    public int getCount() {
	        return getCursor().getCount();
	    }

	 @Override
	    public long getItemId(int position) {
	        // Returns the list position rather than a row id from the cursor.
	        return position;
	    }
	 
	@Override
	public void bindView(View convertview, Context context, Cursor cursor) {
		if(convertview!=null)
		{
				
		UtilitySingleton.getInstance(con);

		ViewHolder holder = (ViewHolder) convertview.getTag();
		// Columns used: 1 network name, 3 creation time, 4 body text, 5 display name, 6 screen
		// name, 7 profile image URL, 10 media text.
		holder.user_name.setText(cursor.getString(5));
		
		holder.user_screen_name.setText("@" + cursor.getString(6));

		String socialName = cursor.getString(1);
		long created_at = cursor.getLong(3);
		String text = cursor.getString(4);
		String userName = cursor.getString(9);
		String media = UtilitySingleton.GetText(cursor.getString(10));
		String imagelink = UtilitySingleton.GetText(cursor.getString(10));
		String profileImage = cursor.getString(7);

		SpannableString ss = new SpannableString(text);

		long above_time = UtilitySingleton.getInstance(con).getCurrentTimeStamp();

		// The time label is computed from the current timestamp and the row's created_at value,
		// both passed to twoDatesBetweenSecTime.
		String created_At = UtilitySingleton.getInstance(con).twoDatesBetweenSecTime(above_time, created_at);
		// Highlight the first mention, hashtag and link in the text
		if (text.contains("@")) {
			// The span starts after the text before the first "@" and adds one for the "@" itself:
			// for "hi @bob ok" the prefix is 3 long and "bob" is 3, giving 3 to 7, which is
			// "@bob".
			ss.setSpan(
					new ForegroundColorSpan(this.con.getResources().getColor(R.color.sky_blue_dark)),
					text.split("@", -1)[0].length(),
					text.split("@", -1)[0].length() + text.split("@", -1)[1].split(" ")[0].length() + 1, 0);
		}
		if (text.contains("#")) {
			ss.setSpan(
					new ForegroundColorSpan(this.con.getResources().getColor(R.color.sky_blue_dark)),
					text.split("#", -1)[0].length(),
					text.split("#", -1)[0].length() + text.split("#", -1)[1].split(" ")[0].length() + 1, 0);
		}
		if (text.contains("http://")) {
			ss.setSpan(
					new ForegroundColorSpan(this.con.getResources().getColor(R.color.sky_blue_dark)),
					text.split("http://")[0].length(), text.split("http://")[0].length()
							+ text.split("http://")[1].split(" ")[0].length() + "http://".length(),
					0);
		}

		holder.text.setText(ss);
		holder.link.setVisibility(View.GONE);
		holder.time.setText(created_At);

		// Reset to VISIBLE because a recycled row may still be INVISIBLE from an unrecognized
		// network; INVISIBLE keeps the icon's space in the layout.
		holder.social_image.setVisibility(View.VISIBLE);
		if (socialName.equals("Facebook")) {

			holder.social_image.setImageResource(R.drawable.ic_fb);
		} else if (socialName.equals("Twitter")) {

			holder.social_image.setImageResource(R.drawable.ic_tw);

		} else if (socialName.equals("GooglePlus")) {

			holder.social_image.setImageResource(R.drawable.g_plus_icon1);

		} else if (socialName.equals("Instagram")) {

			holder.social_image.setImageResource(R.drawable.ic_instagram);
		} else {

			holder.social_image.setVisibility(View.INVISIBLE);
		}

		// Both values come from column 10, so the photo is hidden exactly when that text is empty.
		if (media.isEmpty() && imagelink.isEmpty()) {

			holder.photo.setVisibility(View.GONE);

		} else {
			
			holder.photo.setVisibility(View.VISIBLE);
			
			String photo=(media.isEmpty())?imagelink: media;
			
			ImageUtility.LoadImage(con, photo, GlobalVariables.IMAGE_TYPE.URL,0, 0, 0, 0, holder.photo);

		}
		
		ImageUtility.LoadImage(con, profileImage, GlobalVariables.IMAGE_TYPE.URL, 0, 200, 200, 200,
				holder.user_profile_image);
	}
		}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view =con.getLayoutInflater().inflate(R.layout.social_feed_exhibitor_detail, null);
		ViewHolder holder = new ViewHolder();
		holder.user_name = (TextView) view.findViewById(R.id.user_name);
		holder.user_screen_name = (TextView) view.findViewById(R.id.user_screen_name);
		holder.text = (TextView) view.findViewById(R.id.text);
		holder.link = (TextView) view.findViewById(R.id.link);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.user_profile_image = (ImageView) view.findViewById(R.id.user_profile_image);
		holder.social_image = (ImageView) view.findViewById(R.id.social_image);
		holder.photo = (ImageView) view.findViewById(R.id.photo);

		// bindView casts this tag back to a ViewHolder, so every row it binds must come from here.
		view.setTag(holder);
		
		return view;
	}

	
	private class ViewHolder {

		private TextView user_name;
		private TextView user_screen_name,text, link, time;

		private ImageView social_image, photo, user_profile_image;

	}
}
