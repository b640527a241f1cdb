/*
 * Lists a category's documents under sticky headers grouped by the first character of each name,
 * with a lock icon for password-protected entries and a star that sends favourite updates. The
 * constructor scans the list once into mSectionIndices and mSectionLetters, which the
 * SectionIndexer methods then answer from. The list must be non-empty, and sections only make
 * sense when items are grouped by first character. Each row packs its document fields into a
 * ":::"-joined tag. The click handler splits that tag to choose between a password check, opening
 * a cached PDF in MuPDFActivity, or adding a DownloadPDFDocumentFragment.
 */
package com.dalviro.adaptors.documents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.database.Query;
import com.dalviro.fragments.document.DocumentDetailFragment;
import com.dalviro.fragments.document.DownloadPDFDocumentFragment;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.UtilitySingleton;

import java.io.File;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DocumentDetailAdaptor extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	/**
	 * Must be a MainActivity at runtime, because the click handlers cast it to start activities
	 * and add fragments.
	 */
	Activity context;
	String catname;
	private LayoutInflater mInflater;
	private ArrayList<DocumentDetailFragment.DocumentDetailData> DocumentDetailData_data;
	/**
	 * Start index of each run of items that share a first character, built once in the
	 * constructor.
	 */
	private int[] mSectionIndices;
	/**
	 * The first character of each section, parallel to mSectionIndices.
	 */
	private Character[] mSectionLetters;

	/**
	 * The stored "id" decides which user id a favourite is sent under.
	 */
	private SharedPreferences sharedPref;

	public DocumentDetailAdaptor(Activity context,
			ArrayList<DocumentDetailFragment.DocumentDetailData> DocumentDetailData_data, String catname) {
		this.catname = catname;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.DocumentDetailData_data = DocumentDetailData_data;
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();

		sharedPref = context.getSharedPreferences(
				"MyUserLoginPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * Records index i whenever an item's first character differs from that of the previous run.
	 * For example, names Apple, Axe, Bolt, Apex give [0, 2, 3], since a letter that reappears
	 * after a gap starts a new section.
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		// An empty list throws IndexOutOfBoundsException here, and an empty name throws
		// StringIndexOutOfBoundsException.
		char lastFirstChar = DocumentDetailData_data.get(0).name.charAt(0);
		sectionIndices.add(0);
		for (int i = 1; i < DocumentDetailData_data.size(); i++) {
			if (DocumentDetailData_data.get(i).name.charAt(0) != lastFirstChar) {
				lastFirstChar = DocumentDetailData_data.get(i).name.charAt(0);
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	/**
	 * Each letter is taken from the item at its section's start index; the example above gives [A,
	 * B, A].
	 */
	private Character[] getSectionLetters() {
		Character[] letters = new Character[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = DocumentDetailData_data.get(mSectionIndices[i]).name
					.charAt(0);
		}
		return letters;
	}

	@Override
	public int getCount() {
		return DocumentDetailData_data.size();
	}

	@Override
	public Object getItem(int position) {
		return DocumentDetailData_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (view == null || view.getTag() == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.document_listing_list,
					parent, false);
			holder.layout = (LinearLayout) view.findViewById(R.id.layout);
			holder.text = (TextView) view.findViewById(R.id.name);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.lock = (ImageView) view.findViewById(R.id.lock);
			holder.star = (CheckBox) view.findViewById(R.id.star);
			view.setTag(holder);
		}

		// Every row shows the category name as its secondary text.
		holder.content.setText(catname.trim().toString());
		holder.text.setText(DocumentDetailData_data.get(position).name.trim()
				.toString());

		if (!DocumentDetailData_data.get(position).favid.equals("")) {
			holder.star.setChecked(true);

		}
		// isPassword may arrive as "1" or "true"; any other value hides the lock with INVISIBLE.
		if (DocumentDetailData_data.get(position).isPassword.equals("1")
				|| DocumentDetailData_data.get(position).isPassword
						.equals("true")) {
			holder.lock.setVisibility(View.VISIBLE);
		} else {
			holder.lock.setVisibility(View.INVISIBLE);
		}

		holder.star.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// A missing, blank or whitespace-only id counts as logged out, and the favourite
				// is then sent under user id "-2".
				String id = sharedPref.getString("id", "");
				int userid = id == null ? 0 : id.trim().length();
				if (userid > 0) {
					bundle.putString("u_id", id);
					bundle.putString("m_id",
							DocumentDetailData_data.get(position).id);

					bundle.putString("m_type", "Document");
					// The bundle carries the user id, the document id and the type "Document". The
					// listener does nothing, so the star's checked state comes only from the
					// CheckBox's own toggle.
					new FavouriteUtils(context, bundle,
							new FavouriteUtils.FavouriteListener() {

								@Override
								public void onFavouriteChanged(boolean isFav) {
								}
							}).updateRecord();

				} else {
					bundle.putString("u_id", "-2");
					bundle.putString("m_id",
							DocumentDetailData_data.get(position).id);

					bundle.putString("m_type", "Document");
					new FavouriteUtils(context, bundle,
							new FavouriteUtils.FavouriteListener() {

								@Override
								public void onFavouriteChanged(boolean isFav) {
								}
							}).updateRecord();

				}

			}
		});

		// Packs id, isPassword, password, name and dir/filename so the click handler can read them
		// back at indexes 0 to 4. A field that contains ":::" would shift every later index.
		holder.layout.setTag(DocumentDetailData_data.get(position).id + ":::"
				+ DocumentDetailData_data.get(position).isPassword + ":::"
				+ DocumentDetailData_data.get(position).password + ":::"
				+ DocumentDetailData_data.get(position).name + ":::"
				+ DocumentDetailData_data.get(position).dir + "/"
				+ DocumentDetailData_data.get(position).filename);
		holder.star
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton arg0,
							boolean isChecked) {

					}
				});
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tag[0] is the id, tag[1] the password flag, tag[2] the password, tag[3] the name
				// and tag[4] the dir/filename path.
				final String tag[] = v.getTag().toString().trim().split(":::");

				if (tag[1].trim().equals("1") || tag[1].trim().equals("true")) {
					// For a protected document, a query keyed by the document id checks whether
					// its password was already saved. A first column of "1" skips the prompt;
					// anything else shows the password dialog with the stored password, the id and
					// the name.
					new AsynchQuery(new AsynchQueryCallBack() {
						@Override
						public void onQueryComplete(Cursor c) {
							if (c != null && c.getString(0) != null
									&& c.getString(0).equalsIgnoreCase("1")) {
								// The cached copy is looked up by the part after the first "/" of
								// the path; for example "docs/a.pdf" gives
								// data/data/com.dalviro/pdf/a.pdf.
								File f = new File(
										"data/data/com.dalviro/pdf/"
												+ tag[4].split("/")[1]);
								if (f.exists()) {

									Uri uri = Uri
											.parse("data/data/com.dalviro/pdf/"
													+ tag[4].split("/")[1]);

									// An existing file opens in MuPDFActivity with the name as an
									// extra. Otherwise the download fragment is added with the
									// name and the full dir/filename path.
									Intent intent = new Intent(context,
											MuPDFActivity.class);

									intent.putExtra("name", tag[3]);

									intent.setAction(Intent.ACTION_VIEW);

									intent.setData(uri);

									((MainActivity) context).startActivity(intent);

								} else {
									((MainActivity) context)
											.addFragment(
													new DownloadPDFDocumentFragment(
															tag[3], tag[4]),
													true, 0, "DocumentDetail");

								}
							} else {
								UtilitySingleton.getInstance(context)
										.showDialog(tag[2], 0, tag[0], tag[3],
												context, "detail");
							}
						}
					}, context)
							.executeOnExecutor(
									AsynchQuery.THREAD_POOL_EXECUTOR,
									Query.QUERY_IS_DOCUMENT_PASSWORD_SAVE
											+ tag[0]);
				} else {
					// Unprotected documents skip the query and take the same open-or-download
					// path.
					File f = new File("data/data/com.dalviro/pdf/"
							+ tag[4].split("/")[1]);
					if (f.exists()) {

						Uri uri = Uri.parse("data/data/com.dalviro/pdf/"
								+ tag[4].split("/")[1]);

						Intent intent = new Intent(context, MuPDFActivity.class);

						intent.putExtra("name", tag[3]);

						intent.setAction(Intent.ACTION_VIEW);

						intent.setData(uri);

						((MainActivity) context).startActivity(intent);

					} else {
						((MainActivity) context)
								.addFragment(
										new DownloadPDFDocumentFragment(
												tag[3], tag[4]), true, 0,
										"DocumentDetail");

					}
				}

			}
		});

		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		View view = null;
		if (view == null || view.getTag() == null) {
			holder = new HeaderViewHolder();
			view = mInflater.inflate(R.layout.tab, parent, false);
			holder.text = (TextView) view.findViewById(R.id.textView1);
			view.setTag(holder);
		}
		// The header shows the first character of the item's name, matching getHeaderId.
		CharSequence headerChar = DocumentDetailData_data.get(position).name
				.subSequence(0, 1);
		holder.text.setText(headerChar);
		holder.text.setBackgroundColor(context.getResources().getColor(
				R.color.grey_light));
		holder.text.setGravity(Gravity.CENTER_VERTICAL);
		holder.text.setPadding(20, 5, 0, 5);
		holder.text
				.setTextColor(context.getResources().getColor(R.color.black));
		return view;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the char value of the first character, so neighbouring items with the
		// same first character share one sticky header; for example 'A' gives 65.
		return DocumentDetailData_data.get(position).name
				.subSequence(0, 1).charAt(0);
	}

	/**
	 * Returns the index of the first item whose name starts with character, or 0 if none matches,
	 * which looks the same as a match at index 0. An item that throws, such as one with an empty
	 * name, is printed and skipped.
	 */
	public int getPosition(char character) {

		for (int i = 0; i < DocumentDetailData_data.size(); i++) {

			try {

				// '#' matches any name starting with a digit
				if (character == '#') {
					if (DocumentDetailData_data.get(i).name
							.subSequence(0, 1).charAt(0) == '1'
							|| DocumentDetailData_data.get(i).name
									.subSequence(0, 1).charAt(0) == '2'
							|| DocumentDetailData_data.get(i).name
									.subSequence(0, 1).charAt(0) == '3'
							|| DocumentDetailData_data.get(i).name
									.subSequence(0, 1).charAt(0) == '4'
							|| DocumentDetailData_data.get(i).name
									.subSequence(0, 1).charAt(0) == '5'
							|| DocumentDetailData_data.get(i).name
									.subSequence(0, 1).charAt(0) == '6'
							|| DocumentDetailData_data.get(i).name
									.subSequence(0, 1).charAt(0) == '7'
							|| DocumentDetailData_data.get(i).name
									.subSequence(0, 1).charAt(0) == '8'
							|| DocumentDetailData_data.get(i).name
									.subSequence(0, 1).charAt(0) == '9'
							|| DocumentDetailData_data.get(i).name
									.subSequence(0, 1).charAt(0) == '0')

						return i;

				} else {
					if (DocumentDetailData_data.get(i).name
							.subSequence(0, 1).charAt(0) == character)

						return i;

				}

			} catch (Exception ee) {
				ee.printStackTrace();

			}
		}
		return 0;
	}

	class HeaderViewHolder {
		TextView text;
	}

	class ViewHolder {
		TextView text, content;
		ImageView lock;
		CheckBox star;
		LinearLayout layout;
	}

	@Override
	public int getPositionForSection(int section) {
		// Section numbers out of range are clamped to the first or last section before the lookup.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first section that starts after position and returns the one before it. With
		// indices [0, 2, 3], position 2 returns 1, and position 5 falls through to the last
		// section, 2.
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
}
