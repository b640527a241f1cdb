/*
 * Lists speakers from a database cursor with sticky letter headers and a fast-scroll section
 * index. Rows are grouped by the first character of the last name in column 3, with '#' for a null
 * or blank name. The constructor and notifySwapCursor precompute section start positions and
 * letters, and getHeaderId and getHeaderView derive the same character per row. notifySwapCursor
 * reruns the speaker query off the main thread and swaps in the result. Each row opens a speaker
 * detail fragment on click and shows a favorite checkbox.
 */
package com.dalviro.adaptors.speaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.fragments.speaker.SpeakerDetailFragmentActivity;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SpeakerCursorAdapter extends CursorAdapter implements StickyListHeadersAdapter, SectionIndexer {
	private Cursor cursor;
	private Context context;
	private int[] mSectionIndices;
	private Character[] mSectionLetters;
	private String query;
	private LayoutInflater cursorInflater;
	private UtilitySingleton utilitySingleton;
	private SharedPreferences sharedPref;
	private String imgUrlPrefix;

	public SpeakerCursorAdapter(Context context, Cursor c, String query) {
		// The true flag asks CursorAdapter to requery on content changes; the same cursor is also
		// kept in the cursor field, which the section and header methods move around.
		super(context, c, true);
		cursor = c;
		this.context = context;
		this.query = query;
		cursorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Sections are computed here from the cursor given to the constructor, and again in
		// notifySwapCursor for each new cursor. They must be built before the letters, which read
		// mSectionIndices.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		utilitySingleton = UtilitySingleton.getInstance(context);
		sharedPref = context.getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
		// bindView builds each speaker image URL by appending the directory and file name columns
		// to this prefix.
		imgUrlPrefix = 	utilitySingleton.getImageUrls(GlobalVariables.IMAGE_URL_MODES.SPEAKER);
	}

	// Positions where the first letter of the last name changes
	private int[] getSectionIndices() {
		// Needs rows sorted by last name so that equal first characters are contiguous: last names
		// Adams, Allen, Baker, null give indices [0, 2, 3]. Chars are compared exactly, so 'a' and
		// 'A' start different sections; an empty cursor gives an empty array.
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		if (!cursor.moveToFirst()) {
			return new int[0];
		}
		String str = cursor.getString(3);
		char lastFirstChar = str != null && str.trim().length() > 0 ? (str.charAt(0)) : '#';

		sectionIndices.add(0);
		while (!cursor.isAfterLast()) {
			String newStr = cursor.getString(3);
			char newFirstChar = newStr != null && newStr.trim().length() > 0 ? (newStr.charAt(0)) : '#';
			if (newFirstChar != lastFirstChar) {
				lastFirstChar = newFirstChar;
				sectionIndices.add(cursor.getPosition());
			}
			cursor.moveToNext();
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	private Character[] getSectionLetters() {
		Character[] letters = new Character[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			// Moves the shared cursor to each section start; for [0, 2, 3] above this yields A, B,
			// #.
			cursor.moveToPosition(mSectionIndices[i]);
			letters[i] = cursor.getString(3) != null && cursor.getString(3).trim().length() > 0 ? cursor.getString(3).charAt(0) : '#'; 
		}
		return letters;
	}

	@Override
	public void bindView(View view, final Context context, final Cursor cursor) {
		TextView text = (TextView) view.findViewById(R.id.name);
		TextView content = (TextView) view.findViewById(R.id.content);
		ImageView pic = (ImageView) view.findViewById(R.id.pic);
		final CheckBox chkFavorite = (CheckBox) view.findViewById(R.id.star);
		// Columns follow the query in notifySwapCursor: 0 id, 1 favorite key, 2 name, 3 last name,
		// 4 company, 5 image directory, 6 image name, 7 deleted flag. The id stored in the tag is
		// what the click listener passes to the detail fragment.
		view.setTag(cursor.getString(0));
		text.setText(cursor.getString(2));
		content.setText(cursor.getString(4));
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The adapter's context must be a MainActivity, or this cast throws when a row is
				// clicked.
				final MainActivity home = (MainActivity) context;
				SpeakerDetailFragmentActivity speaker = new SpeakerDetailFragmentActivity(""+v.getTag());
				home.addFragment(speaker, true, 0, "SpeakerDetailFragmentActivity");
			}
		});

		ImageUtility.LoadImage(context, imgUrlPrefix + cursor.getString(5) + "/" + cursor.getString(6), GlobalVariables.IMAGE_TYPE.URL, 0, 0, 0, 0, pic);

		// Clearing the listener before setChecked keeps a listener left on a recycled checkbox
		// from firing during binding.
		chkFavorite.setOnCheckedChangeListener(null);
		String fId = cursor.getString(1);
		String deleted = cursor.getString(7);
		chkFavorite.setTag(cursor.getString(0));
		// Checked when the favorite key is non-null and non-empty and the deleted flag is anything
		// but "1", ignoring case; a LEFT JOIN with no favorite row yields null, so the box stays
		// unchecked.
		if (fId != null && (!fId.equals("") || fId.equals("1") || fId.equals("true"))) {
			if (deleted == null || deleted.equalsIgnoreCase("null") || !deleted.equalsIgnoreCase("1"))
				chkFavorite.setChecked(true);
			else
				chkFavorite.setChecked(false);
		} else {
			chkFavorite.setChecked(false);

		}
		chkFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean checked = chkFavorite.isChecked();
				// Both branches show the same centered toast; no favorite state is written from
				// here.
				if (checked) {
					Toast toast = Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				} else {
					Toast toast = Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				}
			}
		});

	}

	@Override
	public long getItemId(int position) {
		System.out.println("########################## position  :" + position);
		System.out.println("########################## hfghghfgghf hf    :" + cursor.getCount());
		System.out.println("########################## hfghghfgghf hf    :" + cursor.getString(0));
		cursor.moveToPosition(position);
		// Returns the speaker id from column 0; a non-numeric value throws NumberFormatException.
		return Integer.valueOf(cursor.getString(0));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return cursorInflater.inflate(R.layout.speaker_elements, parent, false);
	}

	class HeaderViewHolder {
		TextView text;
	}

	@Override
	public View getHeaderView(int position, View convertview, ViewGroup parent) {
		HeaderViewHolder holder = null;
		View view = null;

		if (view == null || view.getTag() == null) {
			holder = new HeaderViewHolder();

			view = cursorInflater.inflate(R.layout.tab, parent, false);
			holder.text = (TextView) view.findViewById(R.id.textView1);
			view.setTag(holder);
		}

		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		String lastName = cursor.getString(3);
		// Uses the same first-character rule as getHeaderId, so header text matches the grouping.
		CharSequence headerChar = lastName != null && lastName.trim().length() > 0 ? lastName.subSequence(0, 1) : "#";

		holder.text.setText(headerChar);
		holder.text.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
		holder.text.setGravity(Gravity.CENTER_VERTICAL);
		holder.text.setPadding(20, 5, 0, 5);
		holder.text.setTextColor(context.getResources().getColor(R.color.black));
		return view;
	}

	@Override
	public long getHeaderId(int position) {
		cursor.moveToPosition(position);
		String str = cursor.getString(3);
		char first = str != null && str.trim().length() > 0 ? str.charAt(0) : '#';
		System.out.println("########################## :" + first);

		// The char widens to its code as the header id, so 'B' becomes 66; adjacent rows with the
		// same id share one header.
		return first;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped to the first or last section start.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section whose start is the last one at or before position: with [0, 2, 3],
		// position 1 stops at i = 1 and returns 0, while position 5 runs past the end and returns
		// 2.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	public void notifySwapCursor() {

		new AsynchQuery(new AsynchQueryCallBack() {

			@Override
			public void onQueryComplete(Cursor result) {
				// A null result leaves the old cursor in place. Sections are rebuilt from the new
				// cursor before changeCursor, which closes the old one, so the index is current
				// when the list redraws.
				if (result != null) {
					cursor = result;
					mSectionIndices = getSectionIndices();
					mSectionLetters = getSectionLetters();
					changeCursor(result);
				}

			}

		}, context)
				.executeOnExecutor(
						AsynchQuery.THREAD_POOL_EXECUTOR,
						"SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') WHERE S.isPublished = 1 AND S.speaker_name != '' GROUP BY speaker_name,company ORDER BY S.last_name ASC");

	}

}
