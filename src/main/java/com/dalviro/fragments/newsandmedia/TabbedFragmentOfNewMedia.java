/*
 * Shows one of three news-and-media pages inside a ViewFlipper: a press-release list, a blog list,
 * or a WebView page. The page is chosen by the index passed to newInstance. The press and blog
 * requests are sent from onResume, and their results come back through success, tagged with a
 * SERVICE_MODE. Press releases arrive already parsed as RssType. The blog feed arrives as raw XML
 * and is parsed here into Item objects before an adapter is set. Tapping a row in either list
 * opens WebViewShownOnDataFragmentActivity with a fixed page address.
 */
package com.dalviro.fragments.newsandmedia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalviro.R;
import com.dalviro.adaptors.exhibitor.ExploreData;
import com.dalviro.adaptors.exhibitor.GridPhotoAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity;
import com.dalviro.models.newsmedia.Item;
import com.dalviro.models.newsmedia.RssType;
import com.dalviro.models.socialfeed.SocialFeedData;
import com.dalviro.serveroperation.MyCallback;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also acts as the result target for the MyCallback instances built in onResume, and as the click
 * listener for both lists.
 */
public class TabbedFragmentOfNewMedia extends BaseFragment implements AdapterView.OnItemClickListener {
	private ViewFlipper mViewFlipper;
	private WebView mWebView;
	public static final String TAG = TabbedFragmentOfNewMedia.class
			.getSimpleName();
	/**
	 * Selects the page in onResume: 0 is press releases, 1 is the blog, 2 is the WebView page. It
	 * is set only by newInstance, not through fragment arguments.
	 */
	int bundleValue=0;
	ListView list_press,list_blog;
	GridView grid_photo;
	/**
	 * Holds the parsed blog items. CESBlogAdapter keeps this same list reference, so clearing it
	 * in success also empties the list the current blog adapter shows.
	 */
	ArrayList<Item> array_PR=new ArrayList<Item>();
	/**
	 * Build the fragment through this factory; the counter becomes bundleValue and decides what
	 * onResume requests.
	 */
	public static TabbedFragmentOfNewMedia newInstance(int counter) {

		TabbedFragmentOfNewMedia f = new TabbedFragmentOfNewMedia();
		f.bundleValue=counter;
		return f;

	}
	
	/**
	 * Only the two ListViews get this fragment as their item-click listener; the photo grid gets
	 * none here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.news_and_media_fragment, container,
				false);
		mViewFlipper = (ViewFlipper) v.findViewById(R.id.flipper);
		mWebView = (WebView) v.findViewById(R.id.web_cestv);
		list_press=(ListView) v.findViewById(R.id.list_press);
		list_blog=(ListView) v.findViewById(R.id.list_blog);
		grid_photo=(GridView) v.findViewById(R.id.grid_photo);
		list_press.setOnItemClickListener(this);
		list_blog.setOnItemClickListener(this);

		return v;
	}
	
	/**
	 * Prepares mWebView before content is loaded into it. It installs MyWebViewClient so page
	 * events switch the flipper, and sets a desktop-browser user-agent string together with
	 * JavaScript, pop-up windows and file access. Form data and history are cleared, and wide
	 * viewport and zoom are enabled so wide pages can be scaled.
	 */
	private void doWebviewSetting() {

		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		WebSettings settings = mWebView.getSettings();
		settings.setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
		settings.setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.clearFormData();
		mWebView.clearHistory();
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		// The plugin-state setting exists only from API level 8, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 8) {
			settings
					.setPluginState(WebSettings.PluginState.ON);
		}

	}
	/**
	 * Keeps navigation inside mViewFlipper. Both page start and page finish flip to child 3, which
	 * is the child the TV case in onResume shows.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mViewFlipper.setDisplayedChild(3);
		}

		/**
		 * Loading the URL here and returning true keeps every followed link inside this WebView
		 * instead of handing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			webView.loadUrl(url);
			Log.d(TAG, "u utl is " + url);
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mViewFlipper.setDisplayedChild(3);
			super.onPageFinished(view, url);
		}
	}
	/**
	 * Runs on every resume, so each return to the fragment sends the press or blog request again.
	 * Case 0 shows child 0 and requests press releases; case 1 shows child 1 and requests the blog
	 * feed with "rss2". Case 2 only shows child 3 and sends no request. Any other value falls
	 * through the switch and leaves the flipper unchanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		switch (bundleValue) {
		case 0:
			/**Press Release*/
			Log.e("PRESS RELEASE", "PRESSED");
			mViewFlipper.setDisplayedChild(0);
			application.getXmlPressService().getPressRelease(new MyCallback<>(activity,this,false,null,"",GlobalVariables.SERVICE_MODE.GET_PRESS_RELEASE));
			break;
		case 1:
			/**Blog*/
			mViewFlipper.setDisplayedChild(1);
			Log.e("EXPO BLOG", "PRESSED");
			application.getXmlPressService().getCESBlog("rss2",new MyCallback<>(activity,this,false,null,"",GlobalVariables.SERVICE_MODE.GET_CES_BLOG));
			break;
		case 2:
			/**TV*/
			mViewFlipper.setDisplayedChild(3);
			Log.e("EXPO TV", "PRESSED");
			break;
		}
	}

	ArrayList<SocialFeedData> arrayPhoto;
	ArrayList<ExploreData> array_ED,array_ED1;
	/**
	 * Exhibitor id spliced into every SQL string in fillDataOnTabbedFragment.
	 */
	String id="13635";

	/**
	 * Runs three database queries in a chain; each one starts inside the previous one's callback,
	 * so they finish in order. First it reads published exhibitor posts into array_ED. Next it
	 * reads the exhibitor record and fills the photo grid. Last it reads the posts again, with
	 * sponsorship columns, into array_ED1.
	 */
	public void fillDataOnTabbedFragment() {
		try {
			new AsynchQuery(new AsynchQueryCallBack() {

				@Override
				public void onQueryComplete(Cursor c) {
					array_ED = new ArrayList<ExploreData>();
					// Reads one row per pass and advances with moveToNext, so getCount sets the
					// number of passes. Only columns 0 to 4 are read, and a null column leaves
					// that field at its default.
					for (int i = 0; i < c.getCount(); i++) {
						ExploreData exploreData = new ExploreData();
						if (c.getString(0) != null)
							exploreData.headline = c.getString(0);
						if (c.getString(1) != null)
							exploreData.postType = c.getString(1);
						if (c.getString(2) != null)
							exploreData.actionUrl = c.getString(2);
						if (c.getString(3) != null)
							exploreData.dir = c.getString(3);
						if (c.getString(4) != null)
							exploreData.filename = c.getString(4);

						array_ED.add(exploreData);
						c.moveToNext();
					}
					c.close();
				 
					// Started only after the first cursor is closed, so the exhibitor query never
					// runs before array_ED is built.
					new AsynchQuery(new AsynchQueryCallBack() {

						@Override
						public void onQueryComplete(Cursor cur) {
							try {
								arrayPhoto = new ArrayList<SocialFeedData>();
								// Index 22 is EI.social_media_data in the SELECT list: counting
								// from EI.exhibitor_id at 0, imageName is 21 and social_media_data
								// is 22. Its value is parsed as a JSON array of feed entries.
								if (cur.getString(22) != null) {
									JSONArray ja = new JSONArray(cur.getString(22));
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = ja.getJSONObject(i);
										SocialFeedData sfd = new SocialFeedData();
										sfd.social_name = jo.getString("social_name");
										if (jo.has("foreign_id")) {
											sfd.foreign_id = jo.getString("foreign_id");
										}
										sfd.created_at = UtilitySingleton.getInstance(
												getActivity())
												.twoDatesBetweenTime(jo
														.getString("created_at"),
														true);
										sfd.text = jo.getString("text");
										sfd.user_name = jo.getString("user_name");
										sfd.user_screen_name = jo
												.getString("user_screen_name");
										sfd.user_profile_image = jo
												.getString("user_profile_image");
										if (jo.has("media_type")) {
											sfd.media_type = jo.getString("media_type");
										}
										if (jo.has("media_url")) {
											sfd.media_url = jo.getString("media_url");
										}
										// Only entries whose social_name is "Instagram" reach
										// arrayPhoto, and only those entries have image_link and
										// thumb_link read. All other entries are parsed and then
										// dropped.
										if (jo.getString("social_name").equals(
												"Instagram")) {
											sfd.image_link=jo.getString("image_link");
											sfd.thumb_link=jo.getString("thumb_link");
											arrayPhoto.add(sfd);
										}
									}
								}
								cur.close();
								// Each grid cell gets a third of the screen width by integer
								// division; for example, 1080 gives 360 and 1081 also gives 360.
								grid_photo.setAdapter(new GridPhotoAdapter(arrayPhoto, getActivity(), (UtilitySingleton.getScreenWidth(getActivity())/3)));
								// Reads the same posts as the first query, plus columns 5 to 7
								// (sponsorship_id, is_cell_highlighted, exhibitor_id), into
								// array_ED1.
								new AsynchQuery(
										new AsynchQueryCallBack() {

											@Override
											public void onQueryComplete(
													Cursor c) {
												try {
													array_ED1 = new ArrayList<ExploreData>();
													for (int i = 0; i < c
															.getCount(); i++) {
														ExploreData exploreData = new ExploreData();
														if (c.getString(0) != null)
															exploreData.headline = c
																	.getString(0);
														if (c.getString(1) != null)
															exploreData.postType = c
																	.getString(1);
														if (c.getString(2) != null)
															exploreData.actionUrl = c
																	.getString(2);
														if (c.getString(3) != null)
															exploreData.dir = c
																	.getString(3);
														if (c.getString(4) != null)
															exploreData.filename = c
																	.getString(4);
														if (c.getString(5) != null)
															exploreData.sponsored_id = c
																	.getString(5);
														if (c.getString(6) != null)
															exploreData.is_high = c
																	.getString(6);
														if (c.getString(7) != null)
															exploreData.ex_id = c
																	.getString(7);
														
														array_ED1.add(exploreData);
														c.moveToNext();
													}
													
													c.close();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

										}, activity)
										.executeOnExecutor(
												AsynchQuery.THREAD_POOL_EXECUTOR,
												
										"SELECT P.headline,P.reference_model postType,P.reference_model_id actionUrl,ATT.dir,ATT.name filename,EI.sponsorship_id,EI.is_cell_highlighted,EI.exhibitor_id FROM posts P LEFT JOIN categories C ON (P.category_id = C.id) LEFT JOIN attachments ATT ON (ATT.model='Post' AND P.id=ATT.foreign_key) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=P.foreign_key_related_id) where P.type = 'Exhibitor' AND P.is_published=1 AND P.foreign_key_related_id= "+id);
							} catch (Exception e) {
								e.printStackTrace();
								// The cursor is closed here too, because an exception in the JSON
								// parsing skips the close above.
								if (cur != null)
									cur.close();
							}
						}

					}, activity)
							.executeOnExecutor(
									AsynchQuery.THREAD_POOL_EXECUTOR,
									
							"SELECT EI.exhibitor_id, F.id favid, EI.sponsorship_id, EI.shared, EI.favorites, EI.is_cell_highlighted, EI.name, EI.about, CE.category_id, CA.name category_name, EI.street_1, EI.street_2, EI.province, EI.city, EI.post_code, EI.website, CO.name country_name, EI.business_email, EI.business_phone, ATT.attachment_type, ATT.dir, ATT.name imageName,EI.social_media_data,F.foreign_key as isFav FROM exhibitor_informations EI LEFT JOIN categories_exhibitors CE ON ( EI.exhibitor_id = CE.exhibitor_id ) LEFT JOIN attachments ATT ON ( ATT.model =  'User' AND EI.exhibitor_id = ATT.foreign_key ) LEFT JOIN categories CA ON ( CE.category_id = CA.id ) LEFT JOIN countries CO ON ( EI.country_id = CO.id ) LEFT JOIN favorites F ON ( EI.exhibitor_id = F.foreign_key AND F.model_name='Exhibitor' and (F.deleted is null or F.deleted ='' or F.deleted ='0') ) WHERE EI.exhibitor_id = {REPLACE_ID}"
									.replace("{REPLACE_ID}", id));
				}

			}, activity)
					.executeOnExecutor(
							AsynchQuery.THREAD_POOL_EXECUTOR,
					
					"SELECT P.headline,P.reference_model postType,P.reference_model_id actionUrl,ATT.dir,ATT.name filename,EI.sponsorship_id,EI.is_cell_highlighted,EI.exhibitor_id FROM posts P LEFT JOIN categories C ON (P.category_id = C.id) LEFT JOIN attachments ATT ON (ATT.model='Post' AND P.id=ATT.foreign_key) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=P.foreign_key_related_id) where P.type = 'Exhibitor' AND P.is_published=1 AND P.foreign_key_related_id= "+id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Handles both network results by mode; a null result does nothing. The blog result is parsed
	 * from the raw response body, while the press result is used as the typed RssType object.
	 */
	@Override
	public <T> void success(T t, Response response,
			GlobalVariables.SERVICE_MODE mode) {
		if(t!=null){
			switch (mode) {
			case GET_CES_BLOG:
				// The clear happens before parsing, so a repeated onResume request replaces the
				// old items instead of appending duplicates.
				if(array_PR!=null)
				array_PR.clear();
				String body = UtilitySingleton.getInstance(getActivity()).getResponse(
						response);
				Item item = null;
				Log.e("Body", body);
				try {
					InputStream stream = new ByteArrayInputStream(body
							.getBytes("UTF-8"));
					XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
							.newInstance();
					XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
					// A null encoding lets the pull parser work out the encoding from the stream
					// itself.
					xmlPullParser.setInput(stream, null);
					int event = xmlPullParser.getEventType();
					boolean isItem = false;
					// Visits each parser event until the end of the document. Only START_TAG and
					// END_TAG events do any work.
					while (event != XmlPullParser.END_DOCUMENT) {
						// getName returns null for text events, but those events match no case, so
						// name is never dereferenced for them.
						String name = xmlPullParser.getName();
						switch (event) {
						case XmlPullParser.START_TAG:
							if (name.equalsIgnoreCase("item")) {
								isItem = true;
								item = new Item();
							} else if (name.equalsIgnoreCase("title")) {
								// The check keeps channel-level title, link and description tags
								// out of any Item; they are read only after an <item> start tag
								// has been seen.
								if (isItem) {
									// nextText consumes the element's text and leaves the parser
									// on its end tag, which the next call to next() then moves
									// past.
									item.setTitle(xmlPullParser.nextText());
								}
							} else if (name.equalsIgnoreCase("description")) {
								if (isItem) {
									item.setDescription(xmlPullParser.nextText());
								}
							} else if (name.equalsIgnoreCase("link")) {
								if (isItem) {
									item.setLink(xmlPullParser.nextText());
								}
							} else if (name.equalsIgnoreCase("pubDate")) {
								if (isItem) {
									item.setPubDate(xmlPullParser.nextText());
								}
							} else if (event == XmlPullParser.END_TAG) {
								if (name.equalsIgnoreCase("item")) {
									isItem = false;
								}
							}
							break;
						// Each closing </item> appends the Item built since the matching opening
						// tag. For example, three item elements give three entries in array_PR.
						case XmlPullParser.END_TAG:
							if (name.equalsIgnoreCase("item")) {
								array_PR.add(item);
							}
							break;
						}
						event = xmlPullParser.next();
					}
					// The adapter is set once, after the whole document is parsed. If a parse
					// error occurs, this line is skipped and the previous adapter stays in place.
					list_blog.setAdapter(new CESBlogAdapter(array_PR, getActivity()));

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case GET_PRESS_RELEASE:
				if(t instanceof RssType){
					RssType rssType=(RssType) t;
					if(rssType.channel!=null) {
						// An empty channel leaves the press list's earlier adapter untouched.
						if (rssType.channel.items.size() > 0) {
							list_press.setAdapter(new PressReleaseAdapter(rssType.channel.items, getActivity()));
						}
					}
				}
				
				break;
			}
		}
	}

	/**
	 * Failures are ignored, so the list keeps whatever it showed before.
	 */
	@Override
	public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE mode) {
	}


	/**
	 * Binds the press-release items from RssType to notification_list_element rows. The title and
	 * a shortened date are shown, and the row's star, read marker and bottom line are hidden.
	 */
	private class PressReleaseAdapter extends BaseAdapter {
		Activity context;
		List<RssType.Item> array_PR;

		public PressReleaseAdapter(List<RssType.Item> array_PR,
								  Activity context) {
			this.context = context;
			this.array_PR = array_PR;
		}

		@Override
		public int getCount() {
			return this.array_PR.size();
		}

		@Override
		public Object getItem(int position) {
			return this.array_PR.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are stable only while the list is unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RssType.Item mDrawerItem = this.array_PR.get(position);
			// A fresh row is inflated every time; convertView is not reused
			LayoutInflater inflater = context.getLayoutInflater();
			View rowView = inflater.inflate(R.layout.notification_list_element,
					null);

			RelativeLayout main_lay = (RelativeLayout) rowView
					.findViewById(R.id.main_lay);
			TextView title = (TextView) rowView.findViewById(R.id.title);
			TextView time = (TextView) rowView.findViewById(R.id.time);
			View item_notification_read = (View) rowView
					.findViewById(R.id.item_notification_read);
			View bottom_line = (View) rowView.findViewById(R.id.bottom_line);
			CheckBox check_box_star = (CheckBox) rowView
					.findViewById(R.id.check_box_star);
			LinearLayout data = (LinearLayout) rowView.findViewById(R.id.data);
			try {
				title.setText(mDrawerItem.title);
				// Reparses pubDate with DATE_PRESS_PATTERN and writes it with
				// NEW_DATE_PRESS_PATTERN, which drops the time and zone. If this throws, the catch
				// leaves the title set and the rest of the row unchanged.
				time.setText(UtilitySingleton.scheduleFormattedDate(mDrawerItem.pubDate, DATE_PRESS_PATTERN, NEW_DATE_PRESS_PATTERN));
				check_box_star.setVisibility(View.GONE);
				item_notification_read.setVisibility(View.GONE);
				bottom_line.setVisibility(View.GONE);
				// Padding is in raw pixels, given as left, top, right, bottom.
				main_lay.setPadding(40, 35, 25, 40);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rowView;
		}
	}

	/**
	 * Same row layout and formatting as PressReleaseAdapter, but it reads blog Items through their
	 * getters.
	 */
	private class CESBlogAdapter extends BaseAdapter {
		Activity context;
		List<Item> array_PR;

		public CESBlogAdapter(List<Item> array_PR,
				Activity context) {
			this.context = context;
			this.array_PR = array_PR;
		}

		@Override
		public int getCount() {
			return this.array_PR.size();
		}

		@Override
		public Object getItem(int position) {
			return this.array_PR.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item mDrawerItem = this.array_PR.get(position);
			// A fresh row is inflated every time; convertView is not reused
			LayoutInflater inflater = context.getLayoutInflater();
			View rowView = inflater.inflate(R.layout.notification_list_element,
					null);

			RelativeLayout main_lay = (RelativeLayout) rowView
					.findViewById(R.id.main_lay);
			TextView title = (TextView) rowView.findViewById(R.id.title);
			TextView time = (TextView) rowView.findViewById(R.id.time);
			View item_notification_read = (View) rowView
					.findViewById(R.id.item_notification_read);
			View bottom_line = (View) rowView.findViewById(R.id.bottom_line);
			CheckBox check_box_star = (CheckBox) rowView
					.findViewById(R.id.check_box_star);
			LinearLayout data = (LinearLayout) rowView.findViewById(R.id.data);
			try {
				title.setText(mDrawerItem.getTitle());
				time.setText(UtilitySingleton.scheduleFormattedDate(mDrawerItem.getPubDate(), DATE_PRESS_PATTERN, NEW_DATE_PRESS_PATTERN));
				check_box_star.setVisibility(View.GONE);
				item_notification_read.setVisibility(View.GONE);
				bottom_line.setVisibility(View.GONE);
				main_lay.setPadding(40, 35, 25, 40);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rowView;
		}
	}
	/**
	 * Input pattern for RSS pubDate values that include a time and zone; the output pattern keeps
	 * only the weekday, day, month and year.
	 */
	private static final String DATE_PRESS_PATTERN = "EEE, d MMM yyyy HH:mm:ss Z";
	private static final String NEW_DATE_PRESS_PATTERN = "EEE, d MMM yyyy";

	/**
	 * Tells the two lists apart by the type of the tapped item: RssType.Item comes from the press
	 * list and Item from the blog list. Each opens the web activity with a fixed "url" extra and
	 * the title "News and Media". Any other or null item does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getAdapter().getItem(position) != null) {
			if (parent.getAdapter().getItem(position) instanceof RssType.Item) {
				RssType.Item item = (RssType.Item) parent.getAdapter().getItem(
						position);
				String link = item.link;
				startActivity(new Intent(getActivity(),WebViewShownOnDataFragmentActivity.class).putExtra("url","http://www.eventsite.example/News/Press-Releases").putExtra("text","News and Media"));
				// Called right after startActivity so the new screen slides up from the bottom
				// while this one stays still.
				getActivity().overridePendingTransition(
						R.anim.bottom_up_activity, R.anim.no_transition);
			} else if (parent.getAdapter().getItem(position) instanceof Item) {
				Item item = (Item) parent.getAdapter().getItem(position);
				startActivity(new Intent(getActivity(),WebViewShownOnDataFragmentActivity.class).putExtra("url","http://www.tradeassoc.example/blog").putExtra("text","News and Media"));
				getActivity().overridePendingTransition(
						R.anim.bottom_up_activity, R.anim.no_transition);
			}
		}
	}
}
