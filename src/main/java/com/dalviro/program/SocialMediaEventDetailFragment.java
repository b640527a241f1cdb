/*
 * Shows the posts of the event whose id is in EventDetailFragmentActivity.event_id as a list of
 * cells under a hidden header, as one tab of a scrolling tab holder. onCreateView reads the rows
 * from the local database into ExploreData objects, onActivityCreated installs an empty
 * placeholder adapter, and a delayed post then swaps in GridAdapter. Each cell stores its post
 * type and target id in its view tag. Its click handler parses that tag to open an exhibitor,
 * speaker or event fragment, or a web view for anything else. Scroll events are forwarded to the
 * holder together with the tab position.
 */
package com.dalviro.program;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flavienlaurent.notboringactionbar.ScrollTabHolderFragment;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.fragments.event.EventDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity;
import com.dalviro.fragments.speaker.SpeakerDetailFragmentActivity;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

import java.util.ArrayList;

public class SocialMediaEventDetailFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

	/**
	 * Bundle key under which newInstance stores the tab index that onCreate reads back.
	 */
	private static final String ARG_POSITION = "position";
	private ListView mListView;
	private ArrayList<String> mListItems;
	/**
	 * Tab index passed to the holder on every scroll so it can tell which tab moved.
	 */
	private int mPosition;
	ArrayList<ExploreData> array_ED;

	public static Fragment newInstance(int position) {
		SocialMediaEventDetailFragment f = new SocialMediaEventDetailFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	public SocialMediaEventDetailFragment() {
		mListItems = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the fragment to have been built through newInstance, whose arguments bundle
		// carries the tab index.
		mPosition = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list, null);

		array_ED = new ArrayList<ExploreData>();

		MyDatabaseHelper myDatabaseHelper = MyDatabaseHelper.getInstance(activity, 0);
		// The column order headline, postType, actionUrl, dir, filename fixes the indexes 0 to 4
		// read below. The LEFT JOIN keeps posts that have no attachment and leaves their dir and
		// filename null. The event id is quoted by sqlEscapeString before it is concatenated.
		Cursor c = myDatabaseHelper
				.getData("SELECT P.headline,P.reference_model postType,reference_model_id actionUrl,ATT.dir,ATT.name filename FROM posts P "
						+ "LEFT JOIN attachments ATT ON (ATT.model ='Post'AND ATT.foreign_key = P.id)"
						+ "WHERE P.type='Event' AND foreign_key_related_id ="
						+ DatabaseUtils.sqlEscapeString(String.valueOf(EventDetailFragmentActivity.event_id)));

		if (c != null) {

			for (int i = 0; i < c.getCount(); i++) {
				ExploreData ed = new ExploreData();
				// A null column is skipped, so that field keeps its empty-string default from
				// ExploreData.
				if (c.getString(0) != null)
					ed.headline = c.getString(0);
				if (c.getString(1) != null)
					ed.postType = c.getString(1);
				if (c.getString(2) != null)
					ed.actionUrl = c.getString(2);
				if (c.getString(3) != null)
					ed.dir = c.getString(3);
				if (c.getString(4) != null)
					ed.filename = c.getString(4);

				array_ED.add(ed);
				c.moveToNext();
			}

			c.close();

			mListView = (ListView) v.findViewById(R.id.listView);

			// the grid adapter replaces the placeholder adapter set in onActivityCreated
			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setAdapter(new GridAdapter(array_ED));

				}
			}, 100);

			// add padding views
			View placeHolderView = inflater.inflate(R.layout.event_detail_about, mListView, false);
			// The header is inflated with its content hidden, so it only reserves space above the
			// first row for the holder's header. adjustScroll relies on row 1 being the first real
			// cell.
			LinearLayout wholeLay = (LinearLayout) placeHolderView.findViewById(R.id.whole_lay);
			wholeLay.setVisibility(View.GONE);
			mListView.addHeaderView(placeHolderView);
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setOnScrollListener(this);
		mListView.setAdapter(
		new ArrayAdapter<String>(getActivity(), R.layout.list_item, android.R.id.text1, mListItems));
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// With a zero offset and the list already scrolled past the header, the current position
		// is kept. Otherwise row 1 is placed scrollHeight pixels from the top; for example,
		// adjustScroll(200) puts the first cell 200 px down.
		if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
			return;
		}

		mListView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The holder is notified only once it is set, and mPosition tells it which tab scrolled.
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * One post row. Every field starts as an empty string, so a null column never leaves a null
	 * here.
	 */
	public class ExploreData {
		String headline = "", postType = "", actionUrl = "", dir = "", filename = "";
	}

	private class GridAdapter extends BaseAdapter {

		ArrayList<ExploreData> array_ED;

		public GridAdapter(ArrayList<ExploreData> array_ED) {
			this.array_ED = array_ED;
		}

		// always shows at least three cells
		@Override
		public int getCount() {
			return array_ED.size() > 3 ? array_ED.size() : 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.grid_item, null);
			}

			if (array_ED.size() > position) {

				final ExploreData array_ED = this.array_ED.get(position);

				TextView category = (TextView) view.findViewById(R.id.category);
				ImageView bg_image = (ImageView) view.findViewById(R.id.bg_image);
				ImageView type_image = (ImageView) view.findViewById(R.id.type_image);

				category.setText(array_ED.headline);
				// The image URL is the base URL from getURL(0) followed by dir, a slash and
				// filename, with the stub drawable used as the placeholder.
				ImageUtility.LoadImage(getActivity(), MyDatabaseHelper.getInstance(activity, 0).getURL(0) + array_ED.dir + "/" + array_ED.filename,
						GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub, 0, 0, 0, bg_image);

				// tag format: "<postType>----<actionUrl>"
				String tag = "";
				// A blank tag is set first. A post type that matches no branch keeps it, and the
				// click handler then returns because splitting the blank tag yields a single part.
				view.setTag(tag);
				// Url, Speaker, AudioUrl and Document must match exactly, while Video, Exhibitor
				// and Event match anywhere in the type. Document reuses the url icon.
				if (array_ED.postType.equals("Url")) {
					tag = array_ED.postType + "----" + array_ED.actionUrl;
					type_image.setBackgroundResource(R.drawable.url_icon);
				} else if (array_ED.postType.equals("Speaker")) {
					tag = array_ED.postType + "----" + array_ED.actionUrl;
					type_image.setBackgroundResource(R.drawable.speaker_icon);
				} else if (array_ED.postType.contains("Video")) {
					tag = array_ED.postType + "----" + array_ED.actionUrl;
					type_image.setBackgroundResource(R.drawable.video_icon);
				} else if (array_ED.postType.contains("Exhibitor")) {
					tag = array_ED.postType + "----" + array_ED.actionUrl;
					type_image.setBackgroundResource(R.drawable.exhibitor_icon);
				} else if (array_ED.postType.contains("Event")) {
					tag = array_ED.postType + "----" + array_ED.actionUrl;
					type_image.setBackgroundResource(R.drawable.event_icon);
				} else if (array_ED.postType.equals("AudioUrl")) {
					tag = array_ED.postType + "----" + array_ED.actionUrl;
					type_image.setBackgroundResource(R.drawable.audio_icon);
				} else if (array_ED.postType.equals("Document")) {
					tag = array_ED.postType + "----" + array_ED.actionUrl;
					type_image.setBackgroundResource(R.drawable.url_icon);
				}
				view.setTag(tag);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// For the tag "Speaker----12", s becomes {"Speaker", "12"}. Only the exact
						// types Exhibitor, Speaker and Event reach a fragment, so a type that
						// merely contains one of those words falls through to the web view.
						String s[] = v.getTag().toString().trim().split("----");
						if (s.length < 2)
							return;

						if (s[0].equals("Exhibitor")) {

							// The exhibitor lookup runs on the thread pool. A first column of "3"
							// opens the paid detail fragment, and any other non-null value opens
							// the regular one. The cursor is closed whenever it is non-null.
							new AsynchQuery(new AsynchQueryCallBack() {
								@Override
								public void onQueryComplete(Cursor c) {
									if ((c != null) && (c.getString(0) != null)) {

										if (c.getString(0).equals("3")) {
											((MainActivity) getActivity()).addFragment(
													ExhibitorPaidDetailFragmentActivity.newInstance(s[1], false), true, 0,
													"ExhibitorPaidDetailFragmentActivity");
										} else {

											((MainActivity) getActivity())
													.addFragment(ExhibitorsDetailsFragment.newInstance(s[1], false), true, 0,
															"ExhibitorsDetailsFragmentActivity");

										}

									}
									if (c != null)
										c.close();
								}
							}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, Query.getSponsoreID + s[1]);

						} else if (s[0].equals("Speaker")) {
							((MainActivity) getActivity()).addFragment(new SpeakerDetailFragmentActivity(s[1]), true, 0,
									"SpeakerDetailFragmentActivity");
						} else if (s[0].equals("Event")) {
							((MainActivity) getActivity()).addFragment(EventDetailFragmentActivity.newInstance(s[1]), true, 0,
									"EventDetailFragmentActivity");
						} else {
							// Url, Video, AudioUrl, Document and every other unmatched type open
							// the web view, with the target id passed as the url.
							startActivity(
									new Intent(getActivity(), WebViewShownOnDataFragmentActivity.class).putExtra("url", s[1])
											.putExtra("text", "Media Post"));
						}

					}
				});

			} else {
				// Positions past the data are filler cells. With one post, getCount returns 3, and
				// positions 1 and 2 hide their image block.
				view.findViewById(R.id.rel_image).setVisibility(View.INVISIBLE);
			}

			return view;
		}
	}

	/**
	 * Overrides a superclass click callback with an empty body; cell clicks are handled by the
	 * listeners set in getView.
	 */
	@Override
	public void onClick(View v) {
	}

}
