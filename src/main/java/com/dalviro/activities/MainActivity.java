/*
 * Hosts the app's one-activity shell: a left drawer whose rows swap fragments into content_frame,
 * a custom action-bar header rebuilt for each screen, and drawer badge counts read from the local
 * SQLite database. Most drawer rows go through replaceFragment, which empties the back stack
 * first; drill-downs inside a screen use addFragment, so Back pops them. A Timer started in
 * onResume launches the write, notes and read sync services, and broadcast receivers react to sync
 * progress by toggling the sync header and refreshing badges. One shared ListView, listSpinner,
 * serves whichever header was built last, so each header build rebinds its adapter and item-click
 * handler. Runtime permissions, a map deep link, the sponsor banner and push-device registration
 * are also handled here.
 */
package com.dalviro.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviro.R;
import com.dalviro.activities.prelogin.SplashScreenActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.callbacks.OnFragmentChangeListener;
import com.dalviro.core.BaseActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.core.MyApplication;
import com.dalviro.customviews.SpinnerNavItem;
import com.dalviro.customviews.SpinnerScheduleItem;
import com.dalviro.customviews.TitleNavigationAdapter;
import com.dalviro.customviews.TitleScheduleAdapter;
import com.dalviro.database.DbSynchService;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.NotesSynchService;
import com.dalviro.fragments.about.AboutFragment;
import com.dalviro.fragments.achievement.AchievementFragment;
import com.dalviro.fragments.document.DocumentsFragment;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.exhibitor.ExhibitorsFragment;
import com.dalviro.fragments.explore.ExploreFragment;
import com.dalviro.fragments.explore.TabbedFragment;
import com.dalviro.fragments.extras.WebViewShownOnDataFragment;
import com.dalviro.fragments.maps.MapImageFragment;
import com.dalviro.fragments.maps.MapSearchCategories;
import com.dalviro.fragments.newsandmedia.NewsAndMediaFragment;
import com.dalviro.fragments.notes.NotesFragment;
import com.dalviro.fragments.notifications.NotificationListFragment;
import com.dalviro.fragments.schedule.ScheduleEventFilterFragment;
import com.dalviro.fragments.schedule.ScheduleFragment;
import com.dalviro.fragments.settings.SettingsFragment;
import com.dalviro.fragments.socialmedia.SocialMediaFragment;
import com.dalviro.fragments.speaker.SpeakerFragment;
import com.dalviro.gcm.GcmAsynTaskLoader;
import com.dalviro.model.AdBannerModel;
import com.dalviro.receiver.SocialUpdateReceiver;
import com.dalviro.serveroperation.RetrofitCallback;
import com.dalviro.utils.Constants;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.GlobalVariables.SERVICE_MODE;
import com.dalviro.utils.ShowProgressBar;
import com.dalviro.utils.UtilitySingleton;
import com.radiusnetworks.cesmobilemaps.ExhibitorUpdateManager;
import com.radiusnetworks.cesmobilemaps.MapFragment;
import com.radiusnetworks.cesmobilemaps.MapListFragment;
import com.radiusnetworks.cesmobilemaps.data.Booth;
import com.radiusnetworks.cesmobilemaps.data.Database;
import com.radiusnetworks.cesmobilemaps.data.DatabaseSQLiteImpl;
import com.radiusnetworks.scavengerhunt.DummyInitialActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Besides navigation callbacks, it receives the push-registration result through success(String)
 * and the Retrofit results through success/failure with a SERVICE_MODE.
 */
public class MainActivity extends BaseActivity implements
		OnFragmentChangeListener, GcmAsynTaskLoader.onGcmDeviceRegistered, RetrofitCallback {
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Set to this in onCreate and handed to TabbedFragment.newInstance when a search screen is
	 * opened.
	 */
	private FragmentActivity act;
	private DrawerLayout mDrawerLayout;
	public static final String KEY_SYNCH_NOTI_COUNTER="key_synch_noti";
	/**
	 * Registered in onResume for the "com.dalviro.database.dbsynch.docounter" action and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver synnotiReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent != null) {
				// A broadcast without this extra defaults to false and leaves the notification
				// badge untouched.
				boolean synch = intent.getBooleanExtra(KEY_SYNCH_NOTI_COUNTER,
						false);
				if (synch) {
					updateNotfCount();
				}
			}
		}
	};
	/**
	 * Header type codes. showHeader compares headerType against these fields and also against bare
	 * literals (1, 2, 5, 8, 10) that equal explore_int, exhibitor_int, maps_int, maps_fragment_int
	 * and setting_int, so changing a value here changes only some of the branches.
	 */
	public static int explore_int = 1;
	public static int exhibitor_int = 2;
	public static int speaker_int = 3;
	public static int notification_int = 4;
	public static int maps_int = 5;
	public static int mapslist_int = 6;
	public static int document_int = 7;
	public static int maps_fragment_int = 8;
	public static int social_int = 9;
	public static int setting_int = 10;
	/**
	 * Screen size in pixels, written once in onCreate from the default display and kept static so
	 * other classes can read it without a Context.
	 */
	public static int display_width, display_height;
	TextView loading_message, schedule, star, speaker;
	/**
	 * While true, the header's home button toggles the drawer. While false, the home button clears
	 * the search box and goes back, then sets this flag to true again.
	 */
	boolean flag_check = true;
	private ActionBarDrawerToggle mDrawerToggle;
	private TitleNavigationAdapter adapter;
	private ListView listSpinner;
	private CharSequence mTitle;
	RelativeLayout lef_menu_lay;
	LinearLayout explore_lay, exhibitors_lay, schedule_lay, speakers_lay,
			messages_lay, document_lay, setting_lay, notification_lay,
			social_media_lay, brand_matter_lay, entertainment_matters_lay,
			map_lay, scavengerhunt_lay, about_lay, achievements_lay,
			search_layout, notification_circle_lay, news_and_media_lay, notes_lay;
	//Timer
	Timer timer;
	/**
	 * The Timer is replaced on every onResume and cancelled in onDestroy. Its task only posts work
	 * to the UI thread.
	 */
	MyTimerTask myTimerTask;
	/**
	 * Boolean extra read by synHeaderReceiver. True shows the sync header, and false or a missing
	 * extra hides it.
	 */
	public static final String KEY_SYNCH_HEADER = "key_synch";
	TextView badge;

	/**
	 * Thin bar shown while a sync broadcast says a sync is in progress.
	 */
	private View synchHeader;
	public enum ACTIONBAR_MODE {
		BACK, MENU, UNKNOWN, SEARCH
	};

	/** ad */
	View ad_layout;
	ImageView adimage;
	/**
	 * Login preferences. An empty "id" entry is treated as having no user, in which case favorites
	 * are read under user_id -2.
	 */
	SharedPreferences sharedPref;
	ArrayList<SpeakersData> arraySpeakersData, arrayEventsData,
			arrayExhibitorsData;
	/**
	 * Counter for the double-back exit: 0 means the next Back with an empty stack only warns, and
	 * 1 means it closes the activity.
	 */
	private int count;
	boolean isadded, update;
	private TextView speaker_count, notification;
	private ProgressBar mProgressBar;

	/**
	 * Wall-clock millis taken in onCreate. success() stores it as "eventlastsync" once an Event
	 * response with an "events" array arrives.
	 */
	private String newlastsync;
	String lastSynch;

	/**
	 * Request codes passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
	private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
	/**
	 * Booth store used to resolve booth ids for the map deep link and for loadMapAndShowBooth.
	 */
	private Database mNavigationKitDatabase;
	private ExhibitorUpdateManager mExhibitorUpdateManager;
	/**
	 * Set to true by requestRuntimePermissions on API 23 and above, and cleared only once coarse
	 * location is granted. While true, the map drawer row asks for permission again instead of
	 * opening the map.
	 */
	boolean locationDisabled = false;

	/**
	 * Stores the new intent so that onResume, which reads getIntent(), handles a map link that
	 * arrives while the activity already exists. Without setIntent it would keep seeing the
	 * launching intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is inflated, so the booth database and update manager exist
		// before any map screen or deep link needs them.
		initNavigationKit();
		setContentView(R.layout.activity_main);
		DisplayMetrics metrices = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrices);
		// Pixel dimensions of the current orientation. They are not refreshed on rotation, because
		// onConfigurationChanged does not touch them.
		display_height = metrices.heightPixels;
		display_width = metrices.widthPixels;
		listSpinner = (ListView) findViewById(R.id.list_spinner);
		// The list is hidden in clickListenerLeftMenu and shown only when a header's spinner row
		// is tapped.
		listSpinner.setSoundEffectsEnabled(false);

		/**GCM**/
		new GcmAsynTaskLoader(this, this, false).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, "");
		int density = (int) (metrices.density * DisplayMetrics.DENSITY_DEFAULT);
		Log.e("Screen Size and Density", UtilitySingleton.getScreenSize(getApplicationContext()) + "and" + density);
		// Shared by the badge queries, the favorite-owner migration in startSynchService and the
		// exit path in onBackPressed.
		sharedPref = getSharedPreferences("MyUserLoginPreferences",
				Context.MODE_PRIVATE);

		act = this;
		mTitle = "Explore";
		// Later calls reach this drawer through setMenuDrawerState, OpenNavigationDrawer and the
		// header home buttons.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		getActionBar().setDisplayOptions(26);
		getActionBar().setCustomView(
				showHeader(MainActivity.this, "Explore CES", "",
						new ArrayList<SpinnerNavItem>(), explore_int,
						ACTIONBAR_MODE.MENU));
		// The header set just above is the custom view, and these calls switch off the built-in
		// home and title so that only the custom view shows.
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);

		// Opaque white action-bar background.
		getActionBar().setBackgroundDrawable(new ColorDrawable(0xffffffff));
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		// The toggle only redraws the options menu on open and close. onPostCreate and
		// onConfigurationChanged keep its indicator in step with the drawer.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_menu, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}

			
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		lef_menu_lay = (RelativeLayout) findViewById(R.id.lef_menu_lay);
		notification_lay = (LinearLayout) findViewById(R.id.notification_lay);
		notification_circle_lay = (LinearLayout) findViewById(R.id.notification_circle_lay);
		explore_lay = (LinearLayout) findViewById(R.id.explore_lay);
		document_lay = (LinearLayout) findViewById(R.id.document_lay);
		exhibitors_lay = (LinearLayout) findViewById(R.id.exhibitors_lay);
		map_lay = (LinearLayout) findViewById(R.id.map_lay);
		scavengerhunt_lay = (LinearLayout) findViewById(R.id.scavengerhunt_lay);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		schedule_lay = (LinearLayout) findViewById(R.id.schedule_lay);
		speakers_lay = (LinearLayout) findViewById(R.id.speakers_lay);
		social_media_lay = (LinearLayout) findViewById(R.id.social_media_lay);
		notes_lay = (LinearLayout) findViewById(R.id.notes_lay);
		entertainment_matters_lay = (LinearLayout) findViewById(R.id.entertainment_matters_lay);
		brand_matter_lay = (LinearLayout) findViewById(R.id.brand_matter_lay);
		news_and_media_lay = (LinearLayout) findViewById(R.id.news_and_media_lay);
		achievements_lay = (LinearLayout) findViewById(R.id.achievements_lay);
		messages_lay = (LinearLayout) findViewById(R.id.messages_lay);
		setting_lay = (LinearLayout) findViewById(R.id.setting_lay);
		about_lay = (LinearLayout) findViewById(R.id.about_lay);
		ad_layout = findViewById(R.id.container_header_lyt);

		month_year_text = (TextView) findViewById(R.id.month_year_text);
		badge = (TextView) findViewById(R.id.badge);
		star = (TextView) findViewById(R.id.star);
		schedule = (TextView) findViewById(R.id.schedule);
		speaker = (TextView) findViewById(R.id.speaker);
		notification = ((TextView) findViewById(R.id.notification_circle));
		speaker_count = ((TextView) findViewById(R.id.speaker_circle));

		loading_message = (TextView) findViewById(R.id.loading_message);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		adimage = (ImageView) findViewById(R.id.ad_image);
		synchHeader = findViewById(R.id.sync_header);
		notification.setVisibility(View.VISIBLE);
		speaker_count.setVisibility(View.VISIBLE);

		// Tapping the ad banner looks up one exhibitor whose name matches a fixed pattern and
		// opens its detail screen on top of the current one.
		ad_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AsynchQuery reader = new AsynchQuery(
						new AsynchQueryCallBack() {
							@Override
							public void onQueryComplete(Cursor c) {
								   System.out.println("Exhibitor =========> onQueryComplete");																		
									if (c != null 
											) {																																						
										// With no matching row nothing opens. With a match, the
										// first column (exhibitor_id) is the detail screen's
										// argument, and the screen is added with a back-stack
										// entry so Back returns.
										if (c.moveToFirst()) {
										 ((MainActivity)context).addFragment(ExhibitorsDetailsFragment.newInstance(c.getString(0), false),
												 true, 0, "ExhibitorsDetailsFragmentActivity");
										}
										// Closed on both the empty and the non-empty path.
										c.close();
										
									}	
							}

						}, context);
				reader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { "SELECT exhibitor_id FROM exhibitor_informations WHERE name LIKE '%%Private Internet Access%%' LIMIT 1" });
				// Toggles the drawer, hides the spinner list and refreshes badges.
				setMenuDrawerState();
			}
		});

		// The previous event-sync stamp is read, and the new one is captured now, before any event
		// response arrives.
		lastSynch = sharedPref.getString("eventlastsync", "");
		newlastsync = String.valueOf(System.currentTimeMillis());
		
		//get Banner 
		getService().getSponserBanner(new Callback<AdBannerModel>() {

			// A failed banner request is ignored, and ad_image keeps whatever the layout gave it.
			@Override
			public void failure(RetrofitError arg0) {

			}

			@Override
			public void success(AdBannerModel model, Response arg1) {
				
				// The image URL comes from the banner model's attachment directory. Picasso shows
				// the launcher icon if that download fails.
				Picasso.with(MainActivity.this)
						.load(model.getData().getAttachment().getDir())
						.error(R.drawable.ic_launcher).into(adimage);

			}
		});
	
		// Must run after mProgressBar is found above, because it replaces that view's layout
		// params.
		setProgressBarParams();
		clickListenerLeftMenu();

		// Listens for the plain "com.dalviro" broadcast action. It stays registered across pause
		// and resume until onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalviro");
		registerReceiver(receiver, intentFilter);

		// Seeds the notification, speaker-favorite and drawer speaker badges. All three queries
		// run off the UI thread and set the text when they finish.
		updateNotfCount();
		updateNotfCountSpeaker();
		updateNotfCountSpeakernew();

		// A launch that carries "notification_tag" opens the notification list directly, and the
		// whole extras bundle becomes that fragment's arguments.
		Bundle notfBundle = getIntent().getExtras();
		if (notfBundle != null && notfBundle.containsKey("notification_tag")) {
			notfBundle.getInt("notification_tag");
			 NotificationListFragment notificationListFragment = new
			 NotificationListFragment();
			 notificationListFragment.setArguments(notfBundle);
			 replaceFragment(notificationListFragment, true, 0,
			 "NotificationList");
			setMenuDrawerState();
		} else {
			// Only on first creation. After recreation the FragmentManager restores the existing
			// fragment, and adding Explore again would stack a second copy in content_frame.
			if (savedInstanceState == null) {
				addFragment(new ExploreFragment(), false, 0, "Explore");
			}
		}

		MyDatabaseHelper helperObj = MyDatabaseHelper
				.getInstance(MainActivity.this, 0);
		// Stores the CDN base URL from the application preferences through the database helper.
		helperObj.saveCdnUrl(this, ((MyApplication) getApplicationContext()).getPreferences());

		// Runs last, so any permission dialogs appear over the finished layout.
		requestRuntimePermissions();
	}

	/**
	 * fromMenuClick is true when called from the drawer row, in which case the drawer is known to
	 * be open and is toggled shut.
	 */
	private void showMapListFragment(boolean fromMenuClick) {
		// if location access is not available, throw up a warning dialog
		if (locationDisabled) {
			Log.d(TAG, "mapsTapped - disabled");
			// Shows the permission dialogs again instead of the map. The map opens only on a later
			// tap, after the grant has cleared locationDisabled.
			requestRuntimePermissions();
		} else {  // otherwise show map in list view
			Log.d(TAG, "mapsTapped");
			replaceFragment(new MapListFragment(), true, 0, "MapListFragment");
			if (fromMenuClick) {
				setMenuDrawerState();
			} else {
				// From other callers the drawer may be closed, and setMenuDrawerState toggles, so
				// it is called only when the drawer is open to avoid opening it.
				if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
					setMenuDrawerState();
				}
			}
		}
	}

	/**
	 * Empties the whole back stack and swaps in a map list for the booth without a back-stack
	 * entry, so the map list becomes the root screen.
	 */
	private void showBoothOnMapFragment(String boothId) {
		getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.content_frame,
				MapListFragment.newInstance(boothId),
				"MapListFragment");
		ft.commit();
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			setMenuDrawerState();
		}
	}

	/**
	 * Turns a map deep link into map navigation. Called from onResume with the current intent,
	 * which onNewIntent keeps up to date.
	 */
	private void loadMapViewFromIntent(Intent intent) {
		Log.d(TAG, "newIntent: " + intent);
		if (intent != null) {
			String action = intent.getAction();
			Uri data = intent.getData();
			Log.d(TAG, "action: " + action + " data=" + data);
			// Only links with the custom map scheme are handled. Any other data or scheme leaves
			// the intent untouched.
			if ((data != null) && (data.getScheme() != null) &&
					data.getScheme().equals("cesmaps")) {
				Log.d(TAG, "cesmaps schema detected");
				Booth booth = null;
				// For a link ending in "?booth_id=42", booth_id is "42" and is looked up in the
				// booth store. A missing or empty parameter skips the lookup, and booth stays
				// null.
				String booth_id = data.getQueryParameter("booth_id");
				if (!TextUtils.isEmpty(booth_id)) {
					booth = mNavigationKitDatabase.getBoothWithId(booth_id);
					if (booth == null) {
						Toast.makeText(this, "Unable to find the booth with id " + booth_id, Toast.LENGTH_SHORT).show();
					}
				}
				// The tags match those used by replaceFragment("MapListFragment") and
				// loadMapAndShowBooth("MapFragment").
				MapListFragment frList = (MapListFragment)
						getSupportFragmentManager().findFragmentByTag("MapListFragment");
				MapFragment frMap = (MapFragment)
						getSupportFragmentManager().findFragmentByTag("MapFragment");
				// Routing order: a visible map screen highlights the booth, or shows its current
				// map when the booth is unknown. A visible list screen shows the booth, which may
				// be null. Otherwise a new list screen is opened.
				if ((frMap != null) && frMap.isVisible()) { // if on map fragment
					if (booth != null) {
						frMap.setNewHighlightedBooth(booth);
					} else {
						frMap.showCurrentMap();
					}
				} else if ((frList != null) && frList.isVisible()) { // if on map list fragment
					frList.showBooth(booth);
				} else {
					if (booth == null) {
						// Sentinel id given to MapListFragment when the link's booth could not be
						// resolved.
						booth_id = "currentMap";
					}
					showBoothOnMapFragment(booth_id);
				}
				// blank out the data so that when we return it does not keep popping back to the same booth
				intent.setData(null);
				setIntent(intent);
			}
		}
	}

	/**
	 * Forces the horizontal progress bar to full width, with the widget_size_small height and no
	 * margins or padding. It assumes the parent is a LinearLayout, since those are the params it
	 * sets.
	 */
	private void setProgressBarParams() {
		int height = (int) getResources().getDimension(R.dimen.widget_size_small);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		lp.setMargins(0, 0, 0, 0);
		mProgressBar.setLayoutParams(lp);
		mProgressBar.setPadding(0, 0, 0, 0);
	}

	/**
	 * Starts the notes sync service. The timer task calls it on every run.
	 */
	private void startNotesSynchService() {
		Intent i = new Intent(this, NotesSynchService.class);
		startService(i);
	}

	/**
	 * Handles the "com.dalviro" broadcast by refreshing the exhibitor, schedule and speaker badges
	 * and then the notification count.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				leftMenuBadgeExhibitorEventNumber();
				int f = UtilitySingleton.getInstance(context).getNotificationCountValue(MainActivity.this);
				// Only a positive count updates the badge. A zero leaves whatever text was there
				// before.
				if (f > 0) {
					notification.setVisibility(View.VISIBLE);
					notification.setText("" + f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Counts notifications that have no linked notifications_users row, via the null-or-empty
	 * notification_id filter, and shows the result on the notification badge.
	 */
	public void updateNotfCount() {
		AsynchQuery queryObj = new AsynchQuery(new AsynchQueryCallBack() {
			@Override
			public void onQueryComplete(Cursor c) {
				// COUNT(*) always returns one row, so the "0" branch covers only a null cursor.
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					int count = c.getInt(0);
					notification.setText("" + count);
					c.close();
				} else {
					notification.setText("0");
				}
			}
		}, this);
		queryObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] { "SELECT COUNT(*) FROM notifications NO LEFT JOIN notifications_users NOU ON (NO.id=NOU.notification_id) LEFT JOIN favorites F ON (NO.id=F.foreign_key AND F.model_name='Notification') where (notification_id is null or notification_id ='')" });
	}

	/**
	 * Two-stage count: first the ids of non-deleted Speaker favorites for the current user, or for
	 * user -2 when no id is stored, then a second query over speakers restricted to those ids. The
	 * number of rows it returns goes to speaker_count.
	 */
	public void updateNotfCountSpeaker() {
		String query = "";
		// An empty stored id means the guest placeholder user -2, the same value that
		// startSynchService later rewrites to the real id.
		if (sharedPref.getString("id", "").contentEquals("")) {
			query = "SELECT foreign_key FROM favorites where user_id='{REPLACE_USER_ID}' AND model_name='{REPLACE_MODEL_TYPE}' AND (deleted is null or deleted ='' or deleted =0) "
					.replace("{REPLACE_USER_ID}", "-2");
			AsynchQuery queryObj = new AsynchQuery(new AsynchQueryCallBack() {
				@Override
				public void onQueryComplete(Cursor c) {

					if (c == null){
						speaker_count.setText("0");
					} else {
						// Builds the IN list. For favorite ids 3, 7 and 12 the builder holds
						// "3,7,12,", and the trailing comma is removed below.
						StringBuilder speakIds = new StringBuilder();
						c.moveToFirst();
						while (!c.isAfterLast()) {
							speakIds.append(c.getInt(0)).append(",");
							c.moveToNext();
						}
						c.close();
						// Removes only the final comma, giving "3,7,12" for the {REPLACE_FAV_KEY}
						// slot.
						speakIds.deleteCharAt(speakIds.lastIndexOf(","));
						AsynchQuery queryObj = new AsynchQuery(new AsynchQueryCallBack() {

							@Override
							public void onQueryComplete(Cursor c) {
								// Rows are grouped by name and company, so two speaker rows with
								// the same name and company count once. Speakers with an empty
								// speaker_name are excluded.
								if (c != null && c.getCount() > 0) {
									int count = c.getCount();
									// Setting the Drawer speakers count
									speaker_count.setText("" + count);
									c.close();
								} else {
									speaker_count.setText("0");
								}
							}
						}, MainActivity.this);
						queryObj.executeOnExecutor(
								AsynchQuery.THREAD_POOL_EXECUTOR,
								new String[] { "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN ({REPLACE_FAV_KEY}) AND S.speaker_name != '' GROUP BY S.speaker_name, S.company ORDER BY S.last_name"
										.replace("{REPLACE_FAV_KEY}", speakIds.toString()) });
					}
				}

			}, this);
			queryObj.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
					new String[] { query.replace("{REPLACE_MODEL_TYPE}", "Speaker") });
		} else {
			// Signed-in path: the same two-stage query, keyed by the stored user id instead of -2.
			query = "SELECT foreign_key FROM favorites where user_id='{REPLACE_USER_ID}' AND model_name='{REPLACE_MODEL_TYPE}' AND (deleted is null or deleted ='' or deleted =0) "
					.replace("{REPLACE_USER_ID}", sharedPref.getString("id", ""));

			AsynchQuery queryObj = new AsynchQuery(new AsynchQueryCallBack() {
				@Override
				public void onQueryComplete(Cursor c) {

					if (c == null){
						speaker_count.setText("0");
					} else {
						StringBuilder speakIds = new StringBuilder();
						c.moveToFirst();
						while (!c.isAfterLast()) {
							speakIds.append(c.getInt(0)).append(",");
							c.moveToNext();
						}
						c.close();
						speakIds.deleteCharAt(speakIds.lastIndexOf(","));
						AsynchQuery queryObj = new AsynchQuery(new AsynchQueryCallBack() {

							@Override
							public void onQueryComplete(Cursor c) {
								if (c != null && c.getCount() > 0) {
									int count = c.getCount();
									// Setting the Drawer speakers count
									speaker_count.setText("" + count);
									c.close();
								} else {
									speaker_count.setText("0");
								}
							}
						}, MainActivity.this);
						queryObj.executeOnExecutor(
								AsynchQuery.THREAD_POOL_EXECUTOR,
								new String[] { "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN ({REPLACE_FAV_KEY}) AND S.speaker_name != '' GROUP BY S.speaker_name, S.company ORDER BY S.last_name"
										.replace("{REPLACE_FAV_KEY}", speakIds.toString()) });
					}
				}

			}, this);
			queryObj.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
					new String[] { query.replace("{REPLACE_MODEL_TYPE}", "Speaker") });
		}
	}

	/**
	 * Runs the same two-stage favorite-speaker count as updateNotfCountSpeaker but writes the
	 * result to the drawer's speaker shortcut view instead of speaker_count.
	 * speakerSynchRecievercount triggers both, and leftMenuBadgeExhibitorEventNumber triggers only
	 * this one.
	 */
	public void updateNotfCountSpeakernew() {
		String query = "";
		if (sharedPref.getString("id", "").contentEquals("")) {
			query = "SELECT foreign_key FROM favorites where user_id='{REPLACE_USER_ID}' AND model_name='{REPLACE_MODEL_TYPE}' AND (deleted is null or deleted ='' or deleted =0) "
					.replace("{REPLACE_USER_ID}", "-2");
			AsynchQuery queryObj = new AsynchQuery(new AsynchQueryCallBack() {
				@Override
				public void onQueryComplete(Cursor c) {

					if (c == null){
						speaker.setText("0");
					} else {
						StringBuilder speakIds = new StringBuilder();
						c.moveToFirst();
						while (!c.isAfterLast()) {
							speakIds.append(c.getInt(0)).append(",");
							c.moveToNext();
						}
						c.close();
						speakIds.deleteCharAt(speakIds.lastIndexOf(","));
						AsynchQuery queryObj = new AsynchQuery(new AsynchQueryCallBack() {

							@Override
							public void onQueryComplete(Cursor c) {
								if (c != null && c.getCount() > 0) {
									int count = c.getCount();
									// Setting the Drawer speakers count
									speaker.setText("" + count);
									c.close();
								} else {
									speaker.setText("0");
								}
							}
						}, MainActivity.this);
						queryObj.executeOnExecutor(
								AsynchQuery.THREAD_POOL_EXECUTOR,
								new String[] { "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN ({REPLACE_FAV_KEY}) AND S.speaker_name != '' GROUP BY S.speaker_name, S.company ORDER BY S.last_name"
										.replace("{REPLACE_FAV_KEY}", speakIds.toString()) });
					}
				}

			}, this);
			queryObj.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
					new String[] { query.replace("{REPLACE_MODEL_TYPE}", "Speaker") });
		} else {
			query = "SELECT foreign_key FROM favorites where user_id='{REPLACE_USER_ID}' AND model_name='{REPLACE_MODEL_TYPE}' AND (deleted is null or deleted ='' or deleted =0) "
					.replace("{REPLACE_USER_ID}", sharedPref.getString("id", ""));

			AsynchQuery queryObj = new AsynchQuery(new AsynchQueryCallBack() {
				@Override
				public void onQueryComplete(Cursor c) {

					if (c == null){
						speaker.setText("0");
					} else {
						StringBuilder speakIds = new StringBuilder();
						c.moveToFirst();
						while (!c.isAfterLast()) {
							speakIds.append(c.getInt(0)).append(",");
							c.moveToNext();
						}
						c.close();
						speakIds.deleteCharAt(speakIds.lastIndexOf(","));
						AsynchQuery queryObj = new AsynchQuery(new AsynchQueryCallBack() {

							@Override
							public void onQueryComplete(Cursor c) {
								if (c != null && c.getCount() > 0) {
									int count = c.getCount();
									// Setting the Drawer speakers count
									speaker.setText("" + count);
									c.close();
								} else {
									speaker.setText("0");
								}
							}
						}, MainActivity.this);
						queryObj.executeOnExecutor(
								AsynchQuery.THREAD_POOL_EXECUTOR,
								new String[] { "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN ({REPLACE_FAV_KEY}) AND S.speaker_name != '' GROUP BY S.speaker_name, S.company ORDER BY S.last_name"
										.replace("{REPLACE_FAV_KEY}", speakIds.toString()) });
					}
				}

			}, this);
			queryObj.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
					new String[] { query.replace("{REPLACE_MODEL_TYPE}", "Speaker") });
		}
	}
	/**
	 * Bound in onCreate to R.id.month_year_text.
	 */
	TextView month_year_text;

	/**
	 * Back pops one back-stack entry. With the stack empty, it asks for a second press within
	 * three seconds before closing. Afterwards the fragment now in content_frame rebuilds the
	 * action-bar header.
	 */
	@Override
	public void onBackPressed() {
		try {

			boolean isCallHeader = true;
			FragmentManager fm = getSupportFragmentManager();
			// If the Documents list is visible while entries remain, its two-item Documents header
			// is restored before the pop.
			if (fm.getBackStackEntryCount() > 0) {
				Fragment mapFragment0 = getSupportFragmentManager()
						.findFragmentByTag("Documents");
				getSupportFragmentManager()
						.findFragmentByTag("s_manager");
				if (mapFragment0 != null && mapFragment0.isVisible()) {
					ArrayList<SpinnerNavItem> spinner_nav = new ArrayList<SpinnerNavItem>();
					spinner_nav.add(new SpinnerNavItem("Documents"));
					spinner_nav.add(new SpinnerNavItem("My Documents"));
					getActionBar().setCustomView(
							showHeader(MainActivity.this, "Documents", "",
									spinner_nav, document_int,
									ACTIONBAR_MODE.UNKNOWN));
					getActionBar().setDisplayHomeAsUpEnabled(false);
					getActionBar().setHomeButtonEnabled(false);
					getActionBar().setDisplayShowTitleEnabled(false);
					getActionBar().setDisplayShowHomeEnabled(false);
				}
			}
			if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
				// Example: first Back at t=0 shows the exit toast and sets count to 1. A second
				// press before t=3s finishes the activity, and a press after the handler resets
				// count to 0 warns again.
				if (count == 0) {
					isCallHeader = false;
					UtilitySingleton.getInstance(context).ShowToast(R.string.toast_exit_app);
					count++;
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							count = 0;
						}
					}, 3000);
				} else {
					/** Close App **/
					sharedPref.edit().putBoolean("isadded", false).commit();
					// Both persisted flags are cleared before finishing, so the next launch starts
					// with them false.
					sharedPref.edit().putBoolean("update", false).commit();
					finish();

				}
			} else {
				super.onBackPressed();
			}

			// Skipped after the warning-only press (isCallHeader false), because nothing was
			// popped.
			Fragment fr = fm.findFragmentById(R.id.content_frame);
			if (fr != null && fr instanceof BaseFragment && isCallHeader) {
				((BaseFragment) fr).setHeader();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the name of the top back-stack entry and looks up a fragment by that tag. It needs at
	 * least one entry, since an empty stack gives index -1.
	 */
	private Fragment getCurrentFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int count = fragmentManager.getBackStackEntryCount() - 1;
		FragmentManager.BackStackEntry backStackEntryAt = fragmentManager
				.getBackStackEntryAt(count);
		String fragmentTag = backStackEntryAt.getName();
		Fragment currentFragment = getSupportFragmentManager()
				.findFragmentByTag(fragmentTag);
		return currentFragment;

	}

	/**
	 * Wires every drawer row and badge shortcut. Most rows call replaceFragment, which clears the
	 * back stack, and then toggle the drawer.
	 */
	private void clickListenerLeftMenu() {
		listSpinner.setVisibility(View.GONE);

		news_and_media_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragment(new NewsAndMediaFragment(), true, 0,
						"NewsAndMedia");
				setMenuDrawerState();

			}
		});

		// The exhibitor badge opens the exhibitor list in mode 1 ("My Exhibitors"), while the
		// drawer row opens mode 0 ("All Exhibitors").
		star.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				replaceFragment(new ExhibitorsFragment("My Exhibitors",1), true, 0,
						"Exhibitors");
				setMenuDrawerState();
			}
		});

		speaker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				replaceFragment(new SpeakerFragment("My Speaker",1),
						true, 0, "Speaker");
				setMenuDrawerState();
			}
		});

		schedule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The schedule badge passes a "spin_select" argument of 1, while the schedule
				// drawer row opens the same screen without arguments.
				Bundle bundle = getActivityBundle("spin_select", 1);
				ScheduleFragment sf = ScheduleFragment.newInstance();
				sf.setArguments(bundle);
				replaceFragment(sf, true, 0, "schedule_screen");
				setMenuDrawerState();
			}
		});
				
		about_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragment(AboutFragment.newInstance(), true, 0, "About");
				setMenuDrawerState();
			}
		});

		setting_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragment(new SettingsFragment(), true, 0, "Settings");
				setMenuDrawerState();
			}
		});
		
		achievements_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragment(AchievementFragment.newInstance(), true, 0, "Achievment");
				setMenuDrawerState();
			}
		});

		entertainment_matters_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both web-page rows are tagged "Exhibitors", the same tag as the exhibitor list,
				// so a tag lookup for "Exhibitors" can return either kind of screen.
				replaceFragment(
						WebViewShownOnDataFragment.newInstance("http://conference.example/Events-Programs/Entertainment-Matters.aspx", "Entertainment Matters", false),
						true, 0, "Exhibitors");
				setMenuDrawerState();
			}
		});

		brand_matter_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragment(
						WebViewShownOnDataFragment.newInstance("http://conference.example/Events-Programs/Advertising-Marketing", "C Space", false),
						true, 0, "Exhibitors");
				setMenuDrawerState();
			}
		});

		social_media_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragment(new SocialMediaFragment(), true, 0, "SocialMedia");
				setMenuDrawerState();
			}
		});

		document_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				replaceFragment(new DocumentsFragment(), true, 0,
						"Documents");
				setMenuDrawerState();
			}
		});

		schedule_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				replaceFragment(ScheduleFragment.newInstance(),
						true, 0, "schedule_screen");
				setMenuDrawerState();
			}
		});

		map_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Delegates to showMapListFragment, which may show permission dialogs instead of
				// the map.
				showMapListFragment(true);
			}
		});

		scavengerhunt_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens a separate activity rather than a fragment, so the back stack here is
				// untouched. The activity slides up from the bottom.
				Intent intent = new Intent(MainActivity.this, DummyInitialActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.bottom_up_activity, R.anim.no_transition);
				setMenuDrawerState();
			}
		});

		notification_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				replaceFragment(new NotificationListFragment(), true, 0,
						"NotificationList");
				setMenuDrawerState();
			}
		});

		exhibitors_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragment(new ExhibitorsFragment("All Exhibitors",0),
						true, 0, "Exhibitors");
				setMenuDrawerState();
			}
		});

		

		explore_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragment(new ExploreFragment(), true, 0, "Explore");
				setMenuDrawerState();
			}
		});

		search_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer search opens the tabbed search with 0, while the header's search icon
				// uses 10.
				replaceFragment(
						new TabbedFragment().newInstance(act, 0,
								new String[] { "Events", "Exhibitors",
										"Speakers" }), true, 0,
						"Search");
				setMenuDrawerState();
			}
		});
		
		notes_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				replaceFragment(NotesFragment.newInstance(), true, 0, "Notes");
				setMenuDrawerState();			
			}
		});

		speakers_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragment(new SpeakerFragment("All Speaker",0),
						true, 0, "Speaker");
				setMenuDrawerState();
			}
		});

		
		//Coming soon 
		View.OnClickListener cListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				   new AlertDialog.Builder(MainActivity.this).setMessage("Coming Soon").setPositiveButton("Ok",null).show(); 
			}
		};

	
		// Replaces the achievements listener set above, because a view keeps only its last click
		// listener. The row shows a "Coming Soon" dialog and is drawn at half opacity.
		achievements_lay.setOnClickListener(cListener);
		achievements_lay.setAlpha(0.5f);
		
	}

	/**
	 * Rebuilds the schedule header with a category spinner and, when categories exist, lets the
	 * schedule screen adjust its own header.
	 */
	public void toDoScheduleTask(int position) {
		getActionBar().show();
		getActionBar().setDisplayOptions(26);
		Cursor cursor = MyDatabaseHelper.getInstance(this, 0).getData(
				"SELECT id as _id,name from categories where type = 'Event' ORDER BY name");

		if (cursor != null && cursor.getCount() > 0) {

			ArrayList<SpinnerScheduleItem> spinners = new ArrayList<SpinnerScheduleItem>();
			// Two fixed entries with ids -1 and -2 come before the Event categories, sorted by
			// name. Position 0 is "All Events", 1 is "My Schedule" and 2 is the first category.
			spinners.add(new SpinnerScheduleItem("All Events", -1));
			spinners.add(new SpinnerScheduleItem("My Schedule", -2));
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(0);
				String name = cursor.getString(1);
				spinners.add(new SpinnerScheduleItem(name, id));
				cursor.moveToNext();
			}

			// The title string lands on home_text, which stays hidden here because the spinner
			// list is never empty on this path.
			getActionBar().setCustomView(
					showScheduleHeader(MainActivity.this, "Notifications", "",
							spinners, notification_int, ACTIONBAR_MODE.MENU,
							position));

			// Found by the "schedule_screen" tag that both schedule drawer entries use.
			Fragment schFragment = this.getSupportFragmentManager()
					.findFragmentByTag("schedule_screen");
			if (schFragment != null && schFragment instanceof ScheduleFragment) {
				((ScheduleFragment) schFragment).decideHeader();
			}
		}
		// Closed whether or not any categories were read.
		if (cursor != null)
			cursor.close();

		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle consumes the home/up item, and every item is reported as handled
		// regardless.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
		}
		return true;
	}

	/**
	 * Routes header back buttons through the same logic as the system Back key.
	 */
	public void backStack() {
		onBackPressed();
	}

	//SYNC SERVICE
	private void startSynchService() {
		// A signed-in user takes over favorites saved under the guest placeholder -2 before the
		// sync receivers and alarm are set up.
		if (!sharedPref.getString("id", "").equals("")) {
			String id = sharedPref.getString("id", "");
			String query = "UPDATE favorites SET user_id=" + id + " WHERE user_id=-2";
			MyDatabaseHelper.getInstance(context, 1).updateData(query);
		}
		// Three sync broadcasts: write pass finished, favorites changed, and sync-header state.
		IntentFilter intent = new IntentFilter(
				"com.dalviro.database.dbsynch.write");
		IntentFilter favIntent = new IntentFilter(
				"com.dalviro.database.dbsynch.favorites");
		IntentFilter syncHeaderintent = new IntentFilter(
				"com.dalviro.database.dbsynch.complete");

		registerReceiver(writeReciever, intent);
		registerReceiver(favoritesSynchReciever, favIntent);
		registerReceiver(synHeaderReceiver, syncHeaderintent);
		// Schedules the repeating social refresh alarm. onStop cancels it.
		startSocialSyncService();
	}

	//SYNC SERVICE ON RESUME
	@Override
	protected void onResume() {
		// Registers the sync receivers, restarts the periodic sync timer, handles any pending map
		// link and refreshes drawer badges.
		super.onResume();
		//speaker favorites
		LocalBroadcastManager.getInstance(this).registerReceiver(
				speakerSynchRecievercount, new IntentFilter("com.dalviro.fragments.speaker.SpeakerFragmentCount"));
		//sync header and broadcastreceiver
		IntentFilter intent = new IntentFilter("com.dalviro.database.dbsynch.write");
		// These filters repeat the actions used in startSynchService. The docounter filter feeds
		// synnotiReceiver.
		IntentFilter favIntent = new IntentFilter("com.dalviro.database.dbsynch.favorites");
		IntentFilter syncHeaderintent = new IntentFilter("com.dalviro.database.dbsynch.complete");
		IntentFilter syncNotiCounter=new IntentFilter("com.dalviro.database.dbsynch.docounter");
		registerReceiver(this.synnotiReceiver,syncNotiCounter);
		registerReceiver(writeReciever, intent);
		registerReceiver(favoritesSynchReciever, favIntent);
		registerReceiver(synHeaderReceiver, syncHeaderintent);
		// Cancelling timer task
		if (timer != null)
			timer.cancel();
		// Creating timer instance
		timer = new Timer();
		// Creating timer task
		myTimerTask = new MyTimerTask();
		// Launching timer starting after 20sec and executing periodically every 20min
		timer.schedule(myTimerTask, 20000, 1200000);
		// Clears the splash screen's ApiCalled flag after 10 seconds. The first timer run comes at
		// 20 seconds, by which point the flag has normally been cleared, so that run starts the
		// sync.
		Handler handlerf = new Handler();
		handlerf.postDelayed(new Runnable() {
			@Override
			public void run() {
				SplashScreenActivity.ApiCalled = false;
			}
		},10000);

        // Handles a map deep link carried by the current intent. Once handled, the intent's data
        // is cleared so later resumes skip it.
        loadMapViewFromIntent(getIntent());
		try {
			// Badge queries run on the UI thread, and any exception is printed rather than allowed
			// to break onResume.
			leftMenuBadgeExhibitorEventNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the local speaker-count receiver is dropped here. The global receivers stay registered
	 * until onDestroy.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				speakerSynchRecievercount);
	}

	/**
	 * 15 * 60 * 1000 = 900000 ms, so the first broadcast comes 15 minutes from now and then
	 * repeats every 15 minutes.
	 */
	private void startSocialSyncService() {
		final long duration = 15 * 60 * 1000;
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(context, SocialUpdateReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent, so
		// repeat calls re-arm the same alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP uses wall-clock time and wakes the device for each broadcast.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + duration, duration, pendingIntent);
	}

	/**
	 * Starts a write pass of DbSynchService over TABLES_WRITE with the sync header enabled. The
	 * timer task calls it first on each run.
	 */
	private void startSocialSycnServiceUpdate() {
		Intent syncIntent = new Intent(context, DbSynchService.class);
		syncIntent.putExtra("key_is_write", true);
		syncIntent.putExtra("key_tables", DbSynchService.TABLES_WRITE);
		syncIntent.putExtra("key_show_header", true);
		context.startService(syncIntent);
	}

	/**
	 * When a "dbsynch.write" broadcast arrives, it starts a read pass over TABLES_READ, so each
	 * write pass is followed by a read pass.
	 */
	private BroadcastReceiver writeReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent syncIntent = new Intent(MainActivity.this, DbSynchService.class);
			syncIntent.putExtra("key_is_write", false);
			syncIntent.putExtra("key_tables", DbSynchService.TABLES_READ);
			MainActivity.this.startService(syncIntent);
		}
	};

	/**
	 * A favorites-sync broadcast only refreshes the drawer badges.
	 */
	private BroadcastReceiver favoritesSynchReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			leftMenuBadgeExhibitorEventNumber();
		}
	};

	/**
	 * Shows the sync header while the broadcast's flag is true and hides it on false. The
	 * visibility check avoids setting VISIBLE again when it is already shown.
	 */
	BroadcastReceiver synHeaderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				boolean synch = intent.getBooleanExtra(KEY_SYNCH_HEADER, false);
				if (synch) {
					if (synchHeader.getVisibility() != View.VISIBLE) {
						synchHeader.setVisibility(View.VISIBLE);
					}
				} else {
					synchHeader.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Toggles the drawer, pops every back-stack entry and swaps the fragment into content_frame.
	 * addToBackStack and transition are not read.
	 */
	private void replaceFragment(Fragment fragment,
			boolean addToBackStack,
			int transition, String tag) {
		setMenuDrawerState();
		FragmentManager fm = getSupportFragmentManager();

		//remove all back stack from the activity
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		// The replacement is committed without a back-stack entry, so it becomes the root and Back
		// from it reaches the exit prompt in onBackPressed.
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, fragment, tag);
		ft.commit();
	}

	/**
	 * Four-argument form that uses no custom animation.
	 */
	public void addFragment(Fragment fragment,
			boolean addToBackStack,
			int transition, String tag) {
		addFragment(fragment, addToBackStack, transition, tag, false);
	}

    /**
     * Opens the map focused on a booth, but only once the exhibitor search data is ready. Until
     * then it shows a toast and starts a local rebuild, so the caller must retry later.
     */
    public void loadMapAndShowBooth(String boothId, String title) {
        if (mExhibitorUpdateManager.searchReady()) {
            Booth booth = mNavigationKitDatabase.getBoothWithId(boothId);
            if (booth != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Pushed with a back-stack entry, unlike the drawer map path, so Back returns to
                // the screen that asked for the booth.
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, MapFragment.newInstance(booth), "MapFragment")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commit();
            } else {
                Toast.makeText(this, "Unable to display the booth", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Building database, please wait.", Toast.LENGTH_SHORT).show();
            mExhibitorUpdateManager.localUpdate();
        }

    }

	/**
	 * Cancels the social alarm whenever the activity leaves the screen. startSynchService re-arms
	 * it on a later timer run.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(context, SocialUpdateReceiver.class);
		// This PendingIntent matches the one from startSocialSyncService, since the target, action
		// and request code are the same and flags play no part in matching, so cancel removes that
		// alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Adds on top of what is in content_frame instead of replacing it, so the screen below stays
	 * attached. With addToBackStack the add is undone by Back.
	 */
	public void addFragment(Fragment fragment,
			boolean addToBackStack,
			int transition, String tag,
			boolean isBottomUpAnimation) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The enter and exit animations apply now, and the pop animations apply when Back reverses
		// the add.
		if (isBottomUpAnimation) {
			ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);

		}
		ft.add(R.id.content_frame, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}
	/**
	 * Same as addFragment but targets the R.id.web_cestv container.
	 */
	public void addWebViewFragment(Fragment fragment,
			boolean addToBackStack,
			int transition, String tag,
			boolean isBottomUpAnimation) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (isBottomUpAnimation) {
			ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);

		}
		ft.add(R.id.web_cestv, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}
	@Override
	public void setTitle(CharSequence title) {
		// Stores the title in mTitle and sets it on the action bar. The built-in title is switched
		// off wherever the custom header is installed.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Aligns the drawer indicator with the drawer's restored open or closed state once
		// creation has finished.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}


	/**
	 * Inflates a new action-bar view for one screen and binds its spinner, search, refresh, back
	 * and home controls. headerType decides which controls show and how a spinner choice reaches
	 * the fragment on screen. Callers install the returned view with setCustomView.
	 */
	public View showHeader(final Activity activity, String text, String count,
			final ArrayList<SpinnerNavItem> navSpinner, final int headerType,
			ACTIONBAR_MODE mode) {
		View tabView = activity.getLayoutInflater().inflate(
				R.layout.header_action_bar, null);
		final TextView noti = (TextView) tabView.findViewById(R.id.tabIcon);
		final TextView home_text = (TextView) tabView
				.findViewById(R.id.home_text);
		ImageView cross_icon = (ImageView) tabView
				.findViewById(R.id.cross_icon);
		final TextView home = (TextView) tabView.findViewById(R.id.home);
		final TextView back = (TextView) tabView.findViewById(R.id.back);

		final EditText search = (EditText) tabView.findViewById(R.id.search);
		final View linSpinner = tabView.findViewById(R.id.lin_spinner);
		final TextView txtSpinnerHeading = (TextView) tabView
				.findViewById(R.id.txt_spinner);
		final LinearLayout search_icon_lay = (LinearLayout) tabView
				.findViewById(R.id.search_icon_lay);
		final LinearLayout refresh_icon_lay = (LinearLayout) tabView
				.findViewById(R.id.refresh_icon_lay);
		final ImageView refresh_icon = (ImageView) tabView
				.findViewById(R.id.refresh_icon);
		final LinearLayout search_lay = (LinearLayout) tabView
				.findViewById(R.id.search_lay);

		// A non-empty item list swaps the plain title for a dropdown heading and hides the search
		// icon. The shared listSpinner gets a new adapter, replacing any earlier header's items.
		if (navSpinner.size() > 0) {
			adapter = new TitleNavigationAdapter(getApplicationContext(),
					navSpinner);
			linSpinner.setVisibility(View.VISIBLE);
			home_text.setVisibility(View.GONE);
			search_icon_lay.setVisibility(View.GONE);
			listSpinner.setAdapter(adapter);
		} else {
			linSpinner.setVisibility(View.GONE);
			home_text.setVisibility(View.VISIBLE);
			search_icon_lay.setVisibility(View.VISIBLE);
		}

		// anim drops the list open and anim2 slides it shut. The list's visibility is changed only
		// when each animation ends.
		final Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.spinner_bottom_down);

		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				System.out.println("start");

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listSpinner.setVisibility(View.VISIBLE);

			}
		});
		final Animation anim2 = AnimationUtils.loadAnimation(this,
				R.anim.spinner_bottom_up);
		anim2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listSpinner.setVisibility(View.GONE);
			}
		});
		linSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVISIBLE keeps the list laid out during the drop-down animation, and VISIBLE is
				// set when it ends. While open, a tap slides it up, and it is set to GONE
				// afterwards.
				if (listSpinner.getVisibility() == View.GONE) {
					listSpinner.setVisibility(View.INVISIBLE);
					listSpinner.startAnimation(anim);
				} else {
					listSpinner.startAnimation(anim2);
				}
			}
		});

		// This replaces any earlier item listener on the shared list, so only the header built
		// last routes selections.
		listSpinner
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						txtSpinnerHeading.setText(((SpinnerNavItem) parent
								.getItemAtPosition(position)).getTitle());

						if (listSpinner.getVisibility() == View.VISIBLE) {
							Animation anim2 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.spinner_bottom_up);
							anim2.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									listSpinner.setVisibility(View.GONE);
								}
							});
							listSpinner.startAnimation(anim2);
						}
						
						// Picks the handler by header type and item title, then calls every
						// attached fragment of the matching class, not just the visible one.
						if (headerType == social_int) {
							if (((SpinnerNavItem) navSpinner.get(position))
									.getTitle().toString()
									.equals("International CES")) {
								Fragment fragment = null;
								for (int i = 0; i < getSupportFragmentManager()
										.getFragments().size(); i++) {
									fragment = getSupportFragmentManager()
											.getFragments().get(i);
									if (fragment instanceof SocialMediaFragment) {
										SocialMediaFragment mSocialMedia = (SocialMediaFragment) fragment;
										mSocialMedia.internationalCES();
									}
								}
							} else if (((SpinnerNavItem) navSpinner
									.get(position)).getTitle().toString()
									.equals("My CES")) {
								Fragment fragment = null;
								for (int i = 0; i < getSupportFragmentManager()
										.getFragments().size(); i++) {
									fragment = getSupportFragmentManager()
											.getFragments().get(i);
									if (fragment instanceof SocialMediaFragment) {
										SocialMediaFragment mSocialMedia = (SocialMediaFragment) fragment;
										mSocialMedia.myCES();
									}
								}
							}
						} else if (headerType == document_int) {
							if (((SpinnerNavItem) navSpinner.get(position))
									.getTitle().toString()
									.equals("Documents")) {
								Fragment fragment = null;
								for (int i = 0; i < getSupportFragmentManager()
										.getFragments().size(); i++) {
									fragment = getSupportFragmentManager()
											.getFragments().get(i);
									if (fragment instanceof DocumentsFragment) {
										DocumentsFragment mDocuments = (DocumentsFragment) fragment;
										mDocuments.fillDocumentData();
									}
								}
							} else if (((SpinnerNavItem) navSpinner
									.get(position)).getTitle().toString()
									.equals("My Documents")) {
								Fragment fragment = null;
								for (int i = 0; i < getSupportFragmentManager()
										.getFragments().size(); i++) {
									fragment = getSupportFragmentManager()
											.getFragments().get(i);
									if (fragment instanceof DocumentsFragment) {
										DocumentsFragment mDocuments = (DocumentsFragment) fragment;
										mDocuments.fillMyDocumentData();
									}
								}
							}
						} else if (headerType == speaker_int) {
							if (((SpinnerNavItem) navSpinner.get(position))
									.getTitle().toString()
									.equals("All Speakers")) {
								Fragment fragment = null;
								for (int i = 0; i < getSupportFragmentManager()
										.getFragments().size(); i++) {
									fragment = getSupportFragmentManager()
											.getFragments().get(i);
									if (fragment instanceof SpeakerFragment) {
										((SpeakerFragment) fragment)
												.setDataInToListView(
														position, "All Speakers");
									}
								}
							} else if (((SpinnerNavItem) navSpinner
									.get(position)).getTitle().toString()
									.equals("My Speakers")) {
								Fragment fragment = null;
								for (int i = 0; i < getSupportFragmentManager()
										.getFragments().size(); i++) {
									fragment = getSupportFragmentManager()
											.getFragments().get(i);
									if (fragment instanceof SpeakerFragment) {
										((SpeakerFragment) fragment)
												.setDataInToListView(
														position, "My Speakers");
									}
								}
							}
						} else if (headerType == exhibitor_int) {
							if (((SpinnerNavItem) navSpinner.get(position))
									.getTitle().toString()
									.equals("All Exhibitors")) {
								Fragment fragment = null;
								for (int i = 0; i < getSupportFragmentManager()
										.getFragments().size(); i++) {
									fragment = getSupportFragmentManager()
											.getFragments().get(i);
									if (fragment instanceof ExhibitorsFragment) {
										((ExhibitorsFragment) fragment)
												.setDataInToListView(0,
														position, "All Exhibitors");
									}
								}
							} else if (((SpinnerNavItem) navSpinner
									.get(position)).getTitle().toString()
									.equals("My Exhibitors")) {
								Fragment fragment = null;
								for (int i = 0; i < getSupportFragmentManager()
										.getFragments().size(); i++) {
									fragment = getSupportFragmentManager()
											.getFragments().get(i);
									if (fragment instanceof ExhibitorsFragment) {
										((ExhibitorsFragment) fragment)
												.setDataInToListView(0,
														position, "My Exhibitors");
									}
								}
							} else {
								Fragment fragment = null;
								for (int i = 0; i < getSupportFragmentManager()
										.getFragments().size(); i++) {
									fragment = getSupportFragmentManager()
											.getFragments().get(i);
									// Any other exhibitor item is treated as a category: its id is
									// parsed as an int, so ids must be numeric strings.
									if (fragment instanceof ExhibitorsFragment) {
										ExhibitorsFragment mExhibitors = (ExhibitorsFragment) fragment;
										mExhibitors
												.setDataInToListView(
														Integer.parseInt(((SpinnerNavItem) navSpinner
																.get(position))
																.getId()),
														position,
														((SpinnerNavItem) navSpinner
																.get(position))
																.getTitle()
																.toString());
									}
								}
							}

						} else if (headerType == notification_int) {
							// "All Notifications" loads mode 0, and every other title loads mode
							// 1.
							if (((SpinnerNavItem) navSpinner.get(position))
									.getTitle().toString()
									.equals("All Notifications")) {
								Fragment fragment = null;
								for (int i = 0; i < getSupportFragmentManager()
										.getFragments().size(); i++) {
									fragment = getSupportFragmentManager()
											.getFragments().get(i);
									if (fragment instanceof NotificationListFragment) {
										((NotificationListFragment) fragment)
												.setNotificationData(0);
									}
								}
							} else {
								Fragment fragment = null;
								for (int i = 0; i < getSupportFragmentManager()
										.getFragments().size(); i++) {
									fragment = getSupportFragmentManager()
											.getFragments().get(i);
									if (fragment instanceof NotificationListFragment) {
										((NotificationListFragment) fragment)
												.setNotificationData(1);
									}
								}
							}

						} else if (headerType == maps_fragment_int) {
							// Map headers carry numeric map ids in their items, and the chosen id
							// is passed to each attached map image screen.
							Fragment fragment = null;
							for (int i = 0; i < getSupportFragmentManager()
									.getFragments().size(); i++) {
								fragment = getSupportFragmentManager()
										.getFragments().get(i);
								if (fragment instanceof MapImageFragment) {
									MapImageFragment mVenueDetailList = (MapImageFragment) fragment;
									mVenueDetailList.fillData(Integer
											.parseInt(((SpinnerNavItem) navSpinner
													.get(position)).getId()));
								}
							}
						}
					}
				});

		// Map titles pack title and map id as "title---id". For "Hall A---12" the header shows
		// "Hall A" and the item whose id is "12" is clicked, which loads that map. Text without
		// "---" would fail at index 1.
		if (headerType == maps_fragment_int) {
			home_text.setText(text.split("---")[0]);

			for (int j = 0; j < navSpinner.size(); j++) {
				if (navSpinner.get(j).getId().equals(text.split("---")[1])) {
					listSpinner.performItemClick(listSpinner.getAdapter()
							.getView(j, null, null), j, listSpinner
							.getAdapter().getItemId(j));
				}

			}
		} else {
			home_text.setText(Html.fromHtml(text));
		}

		if (count.equals("")) {
			noti.setVisibility(View.GONE);
		} else {

			noti.setVisibility(View.VISIBLE);
			noti.setText(count);
		}

		// Per-type control setup. For headerType 2, the dropdown heading shows the text only when
		// an item with that exact title exists.
		if (headerType == 1) {
			linSpinner.setVisibility(View.GONE);
			home_text.setVisibility(View.VISIBLE);
			search_icon_lay.setVisibility(View.VISIBLE);
		} else if (headerType == 2) {
			for (int j = 0; j < navSpinner.size(); j++) {
				if (navSpinner.get(j).getTitle().equals(text)) {
					search_icon_lay.setVisibility(View.VISIBLE);
					txtSpinnerHeading.setText(text);
				}
			}
		} else if (headerType == 5) {
			search_icon_lay.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
		} else if (headerType == 10) {
			search_icon_lay.setVisibility(View.GONE);

			search.setVisibility(View.GONE);
		} else if (headerType == 8) {
			search_icon_lay.setVisibility(View.VISIBLE);

		} else if (headerType == notification_int) {
			search_icon_lay.setVisibility(View.GONE);
			refresh_icon_lay.setVisibility(View.VISIBLE);

			// Clicks the first item so the notification list loads its first view at once. This
			// needs a non-empty spinner list.
			listSpinner.performItemClick(listSpinner.getAdapter()
					.getView(0, null, null), 0, listSpinner.getAdapter()
					.getItemId(0));
		} else if (headerType == speaker_int) {
			search_icon_lay.setVisibility(View.VISIBLE);
			txtSpinnerHeading.setText("All Speakers");
		} else {
			// Other headers with items also preselect the first one, and an empty list is skipped.
			if (listSpinner.getCount() > 0) {
				listSpinner.performItemClick(listSpinner.getAdapter()
						.getView(0, null, null), 0, listSpinner.getAdapter()
						.getItemId(0));
			}
		}

		// The refresh icon reads master_setting and, for the row named "notifications", requests
		// notification data from the server, stores each record and reloads open notification
		// lists.
		refresh_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowProgressBar.StartProgress("", MainActivity.this);
				AsynchQuery queryObj = new AsynchQuery(
						new AsynchQueryCallBack() {
							@Override
							public void onQueryComplete(Cursor c) {
								try {
									String u_id = "";
									boolean started = false;
									// A missing "user_id" comes back as the "" default, so u_id is
									// empty in that case.
									if (sharedPref.getString("user_id", "") != null)
										u_id = sharedPref.getString("user_id",
												"");

									// For each row whose first column is "notifications", its
									// second column is sent with the request.
									for (int j = 0; j < c.getCount(); j++) {
										if (c.getString(0).equals("notifications")) {
											started = true;
											getService()
											.syncData(
													u_id,
													new Constants()
															.returnModelName(
															"notifications"),
													"index", "1",
													c.getString(1),
													new Callback<Response>() {

														public void success(
																Response arg0,
																Response arg1) {
															try {
																UtilitySingleton.getInstance(MainActivity.this);
																String response = UtilitySingleton
																		.getResponse(arg1);
																JSONArray data = new JSONArray(
																		response);

																for (int j = 0; j < data
																		.length(); j++) {
																	JSONObject json = data
																			.getJSONObject(j);
																	JSONObject json_data = json
																			.getJSONObject(new Constants()
																					.returnModelName("notifications"));
																	String class_name = "notifications";

																	MyDatabaseHelper.getInstance(MainActivity.this, 1).checkUpdateOrInsertData(class_name, json_data);

																	if (class_name
																			.equalsIgnoreCase("events")) {
																		Log.d(TAG, "schedule try to be update but code commented");
																	}
																}
																// Retrofit delivers this callback off the UI thread
																// here, so list reloads are posted to the UI thread.
																for (final Fragment fragment : getSupportFragmentManager()
																		.getFragments()) {
																	if (fragment instanceof NotificationListFragment) {
																		runOnUiThread(new Runnable() {
																			public void run() {
																				((NotificationListFragment) fragment)
																				.setNotificationData(0);
																			}
																		});
																	}
																}
																ShowProgressBar.StopProgress();
															} catch (Exception e) {
																e.printStackTrace();
																ShowProgressBar.StopProgress();
															}
														}

														public void failure(
																RetrofitError arg0) {
															ShowProgressBar.StopProgress();
														}
													});
										}
										c.moveToNext();
									}
									c.close();
									// With no matching row no request is made, so the progress bar
									// is stopped here. Otherwise the request's success or failure
									// callback stops it.
									if (!started)
										ShowProgressBar.StopProgress();
								} catch (Exception e) {
									e.printStackTrace();
									ShowProgressBar.StopProgress();
								}

							}
						}, MainActivity.this);
				queryObj.executeOnExecutor(
						AsynchQuery.THREAD_POOL_EXECUTOR,
						new String[] { "Select * from master_setting" });
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backStack();
			}
		});

		// An empty box closes search: the header is reset, Back is pressed and flag_check is set
		// to true. A box with text is only cleared, so closing search takes a second tap.
		cross_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (search.getText().toString().trim().equals("")) {
					UtilitySingleton.hideSoftKeyboard(MainActivity.this, search);
					search.setText("");
					search_icon_lay.setVisibility(View.VISIBLE);
					search_lay.setVisibility(View.GONE);
					home_text.setVisibility(View.VISIBLE);
					home.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_menu, 0, R.drawable.ic_launcher, 0);
					backStack();
					flag_check = true;

				} else {
					search.setText("");
				}

			}
		});

		// In normal mode it toggles the drawer. In search mode it resets the search UI, goes back,
		// closes the drawer and returns to normal mode.
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilitySingleton.hideSoftKeyboard(MainActivity.this, search);
				if (flag_check) {
					OpenNavigationDrawer();
				} else {
					search.setText("");
					search_icon_lay.setVisibility(View.VISIBLE);
					search_lay.setVisibility(View.GONE);
					home_text.setVisibility(View.VISIBLE);
					home.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_menu, 0, R.drawable.ic_launcher, 0);
					backStack();
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					flag_check = true;
				}
			}
		});

		// The search icon does different work per header: speaker and exhibitor headers open a
		// filter screen with their own type code, maps open category search, and all others open
		// the tabbed search.
		search_icon_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (headerType == speaker_int) {
					addFragment(ScheduleEventFilterFragment.newInstance(23),
							true, 0, null, false);
				} else if (headerType == exhibitor_int) {
					addFragment(ScheduleEventFilterFragment.newInstance(24),
							true, 0, null, false);
				} else if (headerType == 8) {
					Fragment fragment = null;
					for (int i = 0; i < getSupportFragmentManager()
							.getFragments().size(); i++) {
						fragment = getSupportFragmentManager().getFragments()
								.get(i);
						if (fragment instanceof MapImageFragment) {
							MapImageFragment mMapImageFragment = (MapImageFragment) fragment;
							// Hides the child views tagged "tool" and the exhibitor list before
							// adding category search. An untagged child would fail at
							// getTag().toString().
							for (int i1 = 0; i1 < mMapImageFragment.fl
									.getChildCount(); i1++) {
								View v = mMapImageFragment.fl.getChildAt(i1);
								if (v.getTag().toString().equals("tool")) {

									v.setVisibility(View.GONE);
								}
							}
							if (MapImageFragment.relExhibitorList
									.getVisibility() == View.VISIBLE) {
								MapImageFragment.relExhibitorList
										.setVisibility(View.GONE);
							}
							addFragment(
									new MapSearchCategories("Search",
											mMapImageFragment.id), true, 0,
									"MapSearchCategories");
						}
					}
				} else {
					// With the inline search row showing, the tap only restores the icon and
					// title. Otherwise it closes the drawer and adds tabbed search on top,
					// reachable with Back.
					if (search_lay.getVisibility() == View.VISIBLE) {
						search_icon_lay.setVisibility(View.VISIBLE);
						search.setVisibility(View.GONE);
						home_text.setVisibility(View.VISIBLE);
					} else {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
						addFragment(
								new TabbedFragment().newInstance(act, 10,
										new String[] { "Events", "Exhibitors",
												"Speakers" }), true, 0,
								"Search");
					}
				}
			}
		});

		return tabView;
	}

	/**
	 * Toggles the drawer, so calling it when the drawer is open closes it.
	 */
	public void OpenNavigationDrawer() {
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.openDrawer(Gravity.LEFT);
		}

	}

	/**
	 * Builds the schedule variant of the header. Selections are forwarded to the ScheduleFragment
	 * tagged "schedule_screen", and the filter and search controls differ from showHeader.
	 */
	public View showScheduleHeader(final Activity activity, String text,
			String count, final ArrayList<SpinnerScheduleItem> navSpinner,
			final int headerType, ACTIONBAR_MODE mode,
			final int position) {

		View tabView = activity.getLayoutInflater().inflate(
				R.layout.header_action_bar_schedule, null);
		final TextView noti = (TextView) tabView.findViewById(R.id.tabIcon);
		final TextView home_text = (TextView) tabView
				.findViewById(R.id.home_text);
		final TextView home = (TextView) tabView.findViewById(R.id.home);

		final EditText search = (EditText) tabView.findViewById(R.id.search);
		final View linSpinner = tabView.findViewById(R.id.lin_spinner);

		final View filter_icon_lay = tabView.findViewById(R.id.filter_icon_lay);
		// The filter control is always hidden in this header.
		filter_icon_lay.setVisibility(View.GONE);
		final LinearLayout search_icon_lay = (LinearLayout) tabView
				.findViewById(R.id.search_icon_lay);

		final TextView txtSpinnerHeading = (TextView) tabView
				.findViewById(R.id.txt_spinner);

		// Installs the schedule items on the shared listSpinner. This replaces the item listener
		// and adapter that any showHeader call left there.
		if (navSpinner.size() > 0) {
			TitleScheduleAdapter adapter = new TitleScheduleAdapter(
					getApplicationContext(), navSpinner);
			linSpinner.setVisibility(View.VISIBLE);
			home_text.setVisibility(View.GONE);
			listSpinner.setAdapter(adapter);
		} else {
			linSpinner.setVisibility(View.GONE);
			home_text.setVisibility(View.VISIBLE);
		}

		// Opens the event filter screen on top, with a back-stack entry.
		search_icon_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Fragment scFragment = ScheduleEventFilterFragment.newInstance(22);
				addFragment(scFragment, true, 0, null);
			}
		});

		// A positive position is replayed into the schedule screen at once, so the chosen category
		// stays selected after the header is rebuilt. Position 0 keeps the default view.
		if (position > 0) {
			Fragment scFragment = this.getSupportFragmentManager()
					.findFragmentByTag("schedule_screen");
			if (scFragment != null && scFragment instanceof ScheduleFragment) {
				((ScheduleFragment) scFragment)
						.onItemSelected(listSpinner, null, position, 0);
			}
		}

		linSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (listSpinner.getVisibility() == View.GONE) {
					Animation anim = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.spinner_bottom_down);

					anim.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							listSpinner.setVisibility(View.VISIBLE);

						}
					});

					listSpinner.setVisibility(View.INVISIBLE);
					listSpinner.startAnimation(anim);

				} else {
					Animation anim = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.spinner_bottom_up);

					anim.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							listSpinner.setVisibility(View.GONE);
						}
					});

					listSpinner.startAnimation(anim);
				}
			}
		});

		listSpinner
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							final int arg2, long arg3) {
						txtSpinnerHeading.setText(((SpinnerScheduleItem) arg0
								.getItemAtPosition(arg2)).getTitle());
						// Closes the list after a pick when it is open, then forwards the same
						// position and id to the schedule screen.
						if (listSpinner.getVisibility() == View.VISIBLE) {
							Animation anim2 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.spinner_bottom_up);
							anim2.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									listSpinner.setVisibility(View.GONE);
								}
							});
							listSpinner.startAnimation(anim2);
						}

						Fragment scFragment = MainActivity.this
								.getSupportFragmentManager().findFragmentByTag(
										"schedule_screen");
						if (scFragment != null
								&& scFragment instanceof ScheduleFragment) {
							((ScheduleFragment) scFragment).onItemSelected(
									arg0, arg1, arg2, arg3);
						}
					}
				});
		home_text.setText("");
		// The first setText is overwritten right away, so the header shows only text.
		home_text.setText(text);

		if (count.equals("")) {
			noti.setVisibility(View.GONE);
		} else {

			noti.setVisibility(View.VISIBLE);
			noti.setText(count);
		}

		// headerType 1 (explore_int) forces the plain title even when items were given.
		if (headerType == 1) {
			linSpinner.setVisibility(View.GONE);
			home_text.setVisibility(View.VISIBLE);
		}

		// Same drawer-or-search behaviour as showHeader's home button, except that the drawer
		// toggle is inlined.
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilitySingleton.hideSoftKeyboard(MainActivity.this, search);
				if (flag_check) {
					if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					} else {
						mDrawerLayout.openDrawer(Gravity.LEFT);
					}
				} else {
					search.setText("");
					home_text.setVisibility(View.VISIBLE);
					home.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_menu, 0, R.drawable.ic_launcher, 0);
					backStack();
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					flag_check = true;
				}
			}
		});

		return tabView;
	}

	/**
	 * Plain holder for one speaker, event or exhibitor row, with every field defaulting to an
	 * empty string.
	 */
	public class SpeakersData {
		public String id = "";
		public String name = "";
		public String company = "";
		public String type = "";
	}

	/**
	 * Releases everything registered for the whole activity lifetime. After this, database
	 * operations stay off until a timer run turns them back on.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(favoritesSynchReciever);
		unregisterReceiver(writeReciever);
		unregisterReceiver(synHeaderReceiver);
		unregisterReceiver(synnotiReceiver);

		// Cancelling stops future runs of the sync task. Nulling lets a later onResume create a
		// new Timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		MyApplication.releaseAllAsyncItem();
		MyDatabaseHelper.getInstance(this, 1).closeDB();
		MyDatabaseHelper.getInstance(this, 1).setNullHelper();
		MyDatabaseHelper.setDoDbOp(false);
	}

	/**
	 * Installs a plain maps header (maps_int) with the given title. With no spinner items, the
	 * title and search icon are shown, and headerType 5 hides the search controls.
	 */
	public void mapFillData(String text) {
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		getActionBar().setDisplayOptions(26);
		getActionBar().setCustomView(
				showHeader(MainActivity.this, text, "",
						new ArrayList<SpinnerNavItem>(), maps_int,
						ACTIONBAR_MODE.UNKNOWN));
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
	}

	/**
	 * Interface variants that do nothing here. Navigation uses the Fragment-taking overloads.
	 */
	@Override
	public void replaceFragment(int frameId, GlobalVariables.SCREEN_MODE screenMode,
			Bundle bundle, boolean addToBackStack, String key) {
	}

	@Override
	public void addFragment(int frameId, GlobalVariables.SCREEN_MODE screenMode, Bundle bundle,
			boolean addTobackStack, String key) {
	}

	/**
	 * Hides the spinner list and toggles the drawer open or closed, then refreshes the drawer
	 * badges. Exceptions are printed and swallowed.
	 */
	public void setMenuDrawerState() {
		try {
			listSpinner.setVisibility(View.GONE);
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
					Gravity.START);
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
			leftMenuBadgeExhibitorEventNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes three drawer badges on the UI thread: favorite exhibitors not marked deleted,
	 * favorite events not marked deleted, and, through updateNotfCountSpeakernew, favorite
	 * speakers.
	 */
	private void leftMenuBadgeExhibitorEventNumber() {
		star.setText("" + MyDatabaseHelper.getInstance(this, 0).getQueryCount(
				"SELECT id from favorites where model_name='Exhibitor' AND (deleted is null or deleted !=1 ) "));
		Cursor cursor = MyDatabaseHelper.getInstance(this, 0).getData(
				"SELECT count(F.foreign_key) from events E LEFT JOIN categories C ON (E.category_id = C.id) LEFT JOIN favorites F on (E.id=F.foreign_key AND F.model_name ='Event') LEFT JOIN attachments ATT ON (ATT.model='Event' AND ATT.foreign_key=E.id) WHERE F.foreign_key !='' and (deleted !='1' or deleted is null or deleted='') ORDER BY E.start_time_index_integer");
		String count;

		// The first column of the count query is shown as text. A null or empty cursor shows "0".
		if (cursor != null && cursor.getCount() > 0) {
			count = cursor.getString(0);
		} else {
			count = "0";
		}

		if (cursor != null)
			cursor.close();
		schedule.setText("" + count);
		updateNotfCountSpeakernew();
	}

	/**
	 * Updates only the exhibitor badge, with the same query leftMenuBadgeExhibitorEventNumber
	 * uses.
	 */
	public void setExhibitorCount() {
		star.setText("" + MyDatabaseHelper.getInstance(this, 0).getQueryCount(
				"SELECT id from favorites where model_name='Exhibitor' AND (deleted is null or deleted !=1 ) "));
	}

	/**
	 * Updates only the schedule badge, with the same favorite-event count used in
	 * leftMenuBadgeExhibitorEventNumber.
	 */
	public void setScheduleCount() {
		Cursor cursor = MyDatabaseHelper.getInstance(this, 0).getData(
				"SELECT count(F.foreign_key) from events E LEFT JOIN categories C ON (E.category_id = C.id) LEFT JOIN favorites F on (E.id=F.foreign_key AND F.model_name ='Event') LEFT JOIN attachments ATT ON (ATT.model='Event' AND ATT.foreign_key=E.id) WHERE F.foreign_key !='' and (deleted !='1' or deleted is null or deleted='') ORDER BY E.start_time_index_integer");
		String count;

		if (cursor != null && cursor.getCount() > 0) {
			count = cursor.getString(0);
		} else {
			count = "0";
		}

		if (cursor != null)
			cursor.close();
		schedule.setText("" + count);
	}

	/**
	 * Clears the badge only when no user id is stored, and leaves it unchanged otherwise.
	 */
	public void resetExhibitorCount() {
		if (sharedPref.getString("id", "").equals("")) {
			star.setText("0");
		}
	}

	public void resetScheduleCount() {
		if (sharedPref.getString("id", "").equals("")) {
			schedule.setText("0");
		}

	}
	/**
	 * Timer callback that hops to the UI thread, because the services and database helper are
	 * started from the activity there.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {

			// below method creates runnable- so we can run it from UI thread
			runOnUiThread(new Runnable() {
				public void run() {
					// Skipped while ApiCalled is true. Otherwise it starts the write sync, then
					// notes sync, enables database operations and finally registers the sync
					// receivers and arms the social alarm.
					if(!SplashScreenActivity.ApiCalled) {
					startSocialSycnServiceUpdate();
					startNotesSynchService();
					MyDatabaseHelper.setDoDbOp(true);
					startSynchService();
				}
				}

			});
		}

	}

	/**
	 * Click callback from the implemented interfaces. Nothing happens here, since every view has
	 * its own listener.
	 */
	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Passes every result to all attached fragments with only the low 16 bits of the request code.
	 * For 0x10005 each fragment sees 5 and super is skipped, because 0x10005 >> 16 is 1.
	 */
	@Override
	public void onActivityResult(int requestcode, int resultCode, Intent data) {
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f != null) {
				f.onActivityResult(0xffff & requestcode, resultCode, data);
			}
		}
		// Requests started from a fragment were already delivered by the loop above.
		if ((requestcode >> 16) == 0) {
			super.onActivityResult(requestcode, resultCode, data);
		}
	}


	//Retrofit Response
	@Override
	public void success(Object object, Response response,
			SERVICE_MODE serviceMode) {

		// Only Event responses are handled. The body is parsed as a JSON object whose "events"
		// array is upserted into the events table.
		if (serviceMode==SERVICE_MODE.Event){
			UtilitySingleton.getInstance(this);
			String responseString = UtilitySingleton.getResponse(response);
			Log.e("Event", responseString);
			if (responseString != null) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if (jsonObject.has("events")) {
						JSONArray jsonArray = jsonObject.getJSONArray("events");
						// The stamp is saved whenever an "events" key exists, even when the array
						// is empty, so an empty result still moves the sync point forward.
						sharedPref.edit().putString("eventlastsync", newlastsync).commit();
						int length = jsonArray == null ? 0 : jsonArray.length();
						if (length > 0) {
							  MyDatabaseHelper.getInstance(this, 1).checkUpdateOrInsertData("events", jsonArray);
					   }
				    }
					} catch (Exception e) {
					e.printStackTrace();
					}
				}
			}
	}
	
	@Override
	public void failure(RetrofitError e, SERVICE_MODE serviceMode) {
		// Only Event failures are printed. Other modes are ignored.
		if(serviceMode==SERVICE_MODE.Event){
			e.printStackTrace();
		}
	}

    /**
     * Asks the exhibitor update manager to update and opens the booth database. onCreate calls
     * this before the layout exists.
     */
    private void initNavigationKit() {
		mExhibitorUpdateManager = ExhibitorUpdateManager.getInstance(this);
		mExhibitorUpdateManager.update();
		mNavigationKitDatabase = DatabaseSQLiteImpl.getInstance(this);
    }

	@TargetApi(Build.VERSION_CODES.M)
	private void requestRuntimePermissions() {
		// On API 23 and above, location counts as disabled until a check or grant proves
		// otherwise. Each missing permission gets an explanation dialog, and dismissing the dialog
		// sends the system request, so both dialogs can appear together.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// if this app does not have permission to read the location ask fo permission
			locationDisabled = true;
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Please grant access to external storage");
				builder.setMessage("This will allow downloading and and saving PDF files for exhibitors.");
				builder.setPositiveButton(android.R.string.ok, null);
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@TargetApi(23)
					@Override
					public void onDismiss(DialogInterface dialog) {
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
					}

				});
				builder.show();
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Please grant location access");
				builder.setMessage("This app uses your location to show you maps and to detect scavenger hunt targets.");
				builder.setPositiveButton(android.R.string.ok, null);
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@TargetApi(23)
					@Override
					public void onDismiss(DialogInterface dialog) {
						requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
								PERMISSION_REQUEST_COARSE_LOCATION);
					}

				});
				builder.show();
			} else {
				// Permission has already been granted
				((MyApplication) getApplicationContext()).runCodeRequiringLocationPermission();
				locationDisabled = false;
			}
		} else {
			// Pre-Marshmallow
				((MyApplication) getApplicationContext()).runCodeRequiringLocationPermission();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Matched by the request codes sent from the dialogs' dismiss handlers.
		switch (requestCode) {
			case PERMISSION_REQUEST_COARSE_LOCATION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					((MyApplication) getApplicationContext()).runCodeRequiringLocationPermission();
					locationDisabled = false;
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Location Features Disabled");
					builder.setMessage("Since location access has not been granted, this app will not be able to show your location on maps or discover scavenger hunt targets.");
					builder.setPositiveButton(android.R.string.ok, null);
					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
						}

					});
					builder.show();
				}
				break;
			}
			case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Features Disabled");
					builder.setMessage("Since writing to external storage has not been granted, this app will not be able to download and save PDF files for exhibitors.");
					builder.setPositiveButton(android.R.string.ok, null);
					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
						}

					});
					builder.show();
				}
				break;
			}
		}
	}

	//SpeakerFragment count

	private BroadcastReceiver speakerSynchRecievercount = new BroadcastReceiver() {
		// Local broadcast from the speaker screen when favorites change. It refreshes both speaker
		// counts and is registered only between onResume and onPause.
		@Override
		public void onReceive(Context context, Intent intent) {
			updateNotfCountSpeaker();
			updateNotfCountSpeakernew();
		}
	};

	//GCM
	@Override
	public void success(String deviceId) {

				// Sends the push device id to the server with the fixed values "1" and "Android".
				// Success and failure are only logged.
				getService().registeredDevice(deviceId, "1", "Android" , new Callback<Response>() {
					@Override
					public void success(Response arg0, Response arg1) {
						Log.d(TAG, "on success");
					}

					@Override
					public void failure(RetrofitError arg0) {
						Log.d(TAG, "i " + arg0.getMessage());
						Log.d(TAG, "on failure");
					}
				});
	}
}
