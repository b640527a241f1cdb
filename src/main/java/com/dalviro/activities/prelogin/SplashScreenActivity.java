/*
 * Shows a timed splash, then either opens MainActivity or reveals a paged walkthrough whose button
 * label decides how it exits. Unless an isFragment extra is present, onCreate creates the
 * database, rewrites event times into device-local 12-hour text and joins speaker names. It also
 * reports the device install on each launch until success stores the flag. Each onResume starts
 * the sync services, registers the sync receivers at most once, schedules a repeating alarm and
 * posts the delayed navigation, which onPause cancels.
 */
package com.dalviro.activities.prelogin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.gson.Gson;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.prelogin.PageViewerAdaptar;
import com.dalviro.core.BaseActivity;
import com.dalviro.customviews.viewpager.ViewPagerParallax;
import com.dalviro.database.DbSynchService;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.MySQLiteHelper;
import com.dalviro.database.NotesSynchService;
import com.dalviro.database.Query;
import com.dalviro.models.analytics.DeviceInstallModel;
import com.dalviro.models.core.BaseModel;
import com.dalviro.receiver.SocialUpdateReceiver;
import com.dalviro.serveroperation.MyCallback;
import com.dalviro.serveroperation.RetrofitCallback;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;
import com.viewpagerindicator.CirclePageIndicator1;
import com.viewpagerindicator.PageIndicator;

import java.io.IOException;
import java.util.TimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashScreenActivity<T> extends BaseActivity<T> implements
		RetrofitCallback {
	PageIndicator mIndicator;
	ViewPagerParallax mPager;
	PageViewerAdaptar mAdapter;
	ImageView splash_screen1;
	TextView skip_ok;
	LinearLayout splash_screen;
	SharedPreferences sharedPref;
	RelativeLayout main_lay;
    Button watch_video;

	/**
	 * Set true on every resume and never read in this class.
	 */
	public static boolean ApiCalled = false;

	/**
	 * Keeps repeated resumes from registering the same two receivers more than once.
	 */
	private boolean receiversRegistered = false;

	/**
	 * Holds only the delayed splash navigation, so onPause can drop every pending callback and a
	 * paused splash never jumps to MainActivity later.
	 */
	private final Handler splashHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		UtilitySingleton.getInstance();
		UtilitySingleton.getAppKeyHash(this);
		sharedPref = getSharedPreferences("MyUserLoginPreferences",
				Context.MODE_PRIVATE);

		// An isFragment extra of any value skips all database preparation below.
		if ((getIntent() != null)
				&& (getIntent().hasExtra("isFragment") == true)) {

		} else {
			try {
				// Must run before updateScheduleTable and the speaker update, which both query the
				// database; an IOException here skips both.
				MySQLiteHelper.createDatabase(context);
				updateScheduleTable();

				// update speaker : concatenate firstname and lastname
				MyDatabaseHelper.getInstance(this,
						1).updateData(
						Query.UPDATE_SPEAKER_WITH_FIRSTLASTNAME);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The flag is written only in success, so a failed or rejected report is sent again on the
		// next launch.
		if (getPreferences().getBoolean("PREF_IS_INSTALLED", false) == false) {
			DeviceInstallModel model = new DeviceInstallModel();
			model.showId = Integer.valueOf("1");
			model.deviceName = Build.MODEL;

			model.deviceType = UtilitySingleton.isTablet(SplashScreenActivity.this) ? "Tablet"
					: "Phone";
			model.osName = "Android";
			model.osVersion = Build.VERSION.RELEASE;

			String json = new Gson().toJson(model);
			// The INSTALL_DEVICE mode given here is the case that success switches on.
			getService()
					.InstallDeviceService(
							utilitySingleton.getTypedInput(json),
							new MyCallback<>(this, false, null,
									GlobalVariables.SERVICE_MODE.INSTALL_DEVICE));
		}
		// The isTablet resource decides this: phones are locked to portrait, tablets keep free
		// rotation.
		if (!getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		skip_ok = (TextView) findViewById(R.id.skip_ok);
		splash_screen = (LinearLayout) findViewById(R.id.splash_screen);
		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		mPager = (ViewPagerParallax) findViewById(R.id.myViewPager);
		mIndicator = (CirclePageIndicator1) findViewById(R.id.indicator);
        watch_video = (Button)findViewById(R.id.watch_video);

		splash_screen.setVisibility(View.VISIBLE);
		mPager.set_max_pages(5);
		mPager.setBackgroundAsset(R.drawable.bg_720);
	}

	/**
	 * Shifts stored event times by a zone's offset and then derives display labels. The offset is
	 * the zone's offset at this moment, so every event gets today's offset, including events on
	 * the other side of a daylight-saving change. A null cursor skips the whole update.
	 */
	private void updateScheduleTable() {

		String query = "SELECT 'America/Los_Angeles' as time_zone_full";

		Cursor cursor = MyDatabaseHelper.getInstance(this,
				0).getData(query);
		if (cursor != null) {
			String time_zone_full = cursor.getString(0);
			cursor.close();

			TimeZone tz = TimeZone.getTimeZone(time_zone_full);
			int offset = tz.getOffset(System.currentTimeMillis());
			String time_diff = "";
			// The offset in minutes, a modifier datetime() takes: -25200000 ms gives "-420 minutes".
			time_diff += offset / (1000 * 60);
			time_diff += " minutes";

			// The correlated subquery matches each row by id, so every event is shifted from its
			// own start_full.
			query = "UPDATE events SET mobile_start_full=(SELECT datetime(start_full,'{time_diff}') FROM events E where E.id=events.id)";
			query = UtilitySingleton.replacePattern(query, "{time_diff}",
					time_diff);
			
			String query2 = "UPDATE events SET mobile_end_full=(SELECT datetime(end_full,'{time_diff}') FROM events E where E.id=events.id)";
			query2 = UtilitySingleton.replacePattern(query2, "{time_diff}",
					time_diff);
			// Both shifts must be written before the label query below, which reads
			// mobile_start_full and mobile_end_full.
			MyDatabaseHelper.getInstance(this, 1).updateData(query);
			MyDatabaseHelper.getInstance(this, 1).updateData(query2);

			// Hour 00 gives -12, so "12AM" and "12:MM AM". Hour 12 gives 0, so "12 PM". Hour 09 is
			// negative and keeps its text, so "09:30 AM". Hour 15 becomes integer 3, so "3:30 PM"
			// and "3PM". start_time_index has no separator, and start_time_index_integer stores
			// the two-digit hour text.
			query = "UPDATE events SET start_time_index=(select case when (strftime('%H', mobile_start_full) - 12)=-12 then '12' ||''|| 'AM' when (strftime('%H',mobile_start_full) - 12)=0 then '12' ||''|| 'PM'  when (strftime('%H', mobile_start_full) - 12) < 0 then strftime('%H', mobile_start_full) ||''|| 'AM' else (cast(strftime('%H', mobile_start_full) as integer) - 12) ||''|| 'PM' end from events E where E.id=events.id ), " +
					"start_time_index_integer=(select (strftime('%H', mobile_start_full)) from events E where E.id=events.id)," +
					"mobile_start_time=(select case when (strftime('%H', mobile_start_full) - 12)=-12 then  '12:' || strftime('%M', mobile_start_full) ||' '|| 'AM' when (strftime('%H', mobile_start_full) - 12)=0 then '12:' || strftime('%M', mobile_start_full) ||' '|| 'PM' when (strftime('%H', mobile_start_full) - 12) < 0 then strftime('%H', mobile_start_full) ||':'||  strftime('%M', mobile_start_full) ||' '|| 'AM' else (cast(strftime('%H',mobile_start_full) as integer) - 12) ||':'||  strftime('%M', mobile_start_full) ||' '|| 'PM' end from events E where E.id=events.id)," +
					"mobile_end_time=(select case when (strftime('%H', mobile_end_full) - 12)=-12 THEN  '12:' || strftime('%M', mobile_end_full) ||' '|| 'AM'  when (strftime('%H', mobile_end_full) - 12)=0  THEN '12:' || strftime('%M', mobile_end_full) ||' '|| 'PM'  when (strftime('%H', mobile_end_full) - 12) < 0  THEN  strftime('%H', mobile_end_full) ||':'||  strftime('%M', mobile_end_full) ||' '|| 'AM' else (cast(strftime('%H',mobile_end_full) as integer) - 12) ||':'||  strftime('%M', mobile_end_full) ||' '|| 'PM' end from events E where E.id=events.id)";

			MyDatabaseHelper.getInstance(this, 1)
					.updateData(query);
		}
	}

	/**
	 * Registered and unregistered together with writeReciever; its handler does nothing.
	 */
	private BroadcastReceiver favoritesSynchReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * Starts DbSynchService as a write pass over TABLES_WRITE with the header flag set.
	 */
	private void startSocialSycnServiceUpdate() {

		Intent intent = new Intent(context, DbSynchService.class);

		intent.putExtra("key_is_write", true);
		intent.putExtra("key_tables",
				DbSynchService.TABLES_WRITE);
		intent.putExtra("key_show_header", true);

		context.startService(intent);

	}

	private void startNotesSynchService() {
		Intent i = new Intent(SplashScreenActivity.this,
				NotesSynchService.class);
		startService(i);
	}

	/**
	 * When the write broadcast arrives, this starts a read pass over TABLES_READ, so reading
	 * follows the write pass.
	 */
	private BroadcastReceiver writeReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent syncIntent = new Intent(SplashScreenActivity.this,
					DbSynchService.class);
			syncIntent.putExtra("key_is_write", false);
			syncIntent.putExtra("key_tables",
					DbSynchService.TABLES_READ);

			startService(syncIntent);

		}
	};

	private void startSynchService() {

		// If a user id is stored, favorites saved with user_id -2 are handed to that user before
		// syncing starts.
		if (sharedPref.getString("id", "").equals("") == false) {

			String id = sharedPref.getString("id", "");

			String query = "UPDATE favorites SET user_id=" + id
					+ " WHERE user_id=-2";
			MyDatabaseHelper.getInstance(context, 1).updateData(query);
		}

		IntentFilter itnFltr_WR = new IntentFilter(
				"com.dalviro.database.dbsynch.write");
		IntentFilter itnFltr_FAV = new IntentFilter(
				"com.dalviro.database.dbsynch.favorites");
		IntentFilter itnFltr_COMP = new IntentFilter(
				"com.dalviro.database.dbsynch.complete");

		if (!receiversRegistered) {
			registerReceiver(writeReciever, itnFltr_WR);
			registerReceiver(favoritesSynchReciever, itnFltr_FAV);
			receiversRegistered = true;
		}

		// Scheduled after the favorites update and receiver registration on every resume.
		startSocialSyncService();

	}

	@Override
	protected void onPause() {
		super.onPause();
		splashHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(writeReciever);
		unregisterReceiver(favoritesSynchReciever);
	}

	private void startSocialSyncService() {

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SocialUpdateReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
		// repeated resumes replace one alarm instead of stacking more.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 15 minutes
		long interval = 900000L;

		// The first broadcast fires one interval from now, then every 15 minutes after, waking the
		// device.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + interval, interval, pendingIntent);

	}

	@Override
	protected void onResume() {
		super.onResume();

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(SplashScreenActivity.this);

		startSocialSycnServiceUpdate();

		// start notes synch service
		startNotesSynchService();

		MyDatabaseHelper.setDoDbOp(true);
		startSynchService();

		ApiCalled = true;
		// firstTime is stored only when a network is available; offline launches show a toast and
		// check again on the next resume.
		if (prefs.getBoolean("firstTime", false) == false) {
			if (UtilitySingleton.isNetworkAvailable(SplashScreenActivity.this)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("firstTime", true);
				editor.commit();
			} else {
				// connection not available
				UtilitySingleton.showToast(SplashScreenActivity.this,
						getResources().getString(R.string.no_internet));
			}

		}

		// With no isFragment value, after 5000 ms it goes to MainActivity if the walkthrough was
		// seen, else reveals it. The value "fragment" reveals it at once with a Close label; any
		// other value leaves the splash showing.
		if (getIntent().getStringExtra("isFragment") == null) {

			splashHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (prefs.getBoolean("isWelcomeScreenShown", false) == true) {
						startActivity(new Intent(SplashScreenActivity.this,
								MainActivity.class));
						finish();
					} else {
						main_lay.setVisibility(View.VISIBLE);
						splash_screen.setVisibility(View.GONE);
					}

				}
			}, 5000);

		} else {
			if (getIntent().getStringExtra("isFragment")
					.equals("fragment") == true) {
				main_lay.setVisibility(View.VISIBLE);
				splash_screen.setVisibility(View.GONE);
				skip_ok.setText("Close");
			}
		}
		mAdapter = new PageViewerAdaptar(SplashScreenActivity.this, skip_ok);

		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				mPager.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false still lets the pager handle the swipe after the parent is told
				// not to intercept it.
				return false;
			}
		});

		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);

		skip_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
               // The label picks the exit. "Close" just finishes with a slide-down. Any other
               // label marks the walkthrough as seen, so later splashes go straight to
               // MainActivity.
               String btnText=skip_ok.getText().toString().trim();
				if (btnText.equals("Close")) {
					finish();
					overridePendingTransition(0, R.anim.bottom_down);
				}
                else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("isWelcomeScreenShown", true);
					editor.commit();
					startActivity(new Intent(SplashScreenActivity.this,
							MainActivity.class));
					finish();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE mode) {
		switch (mode) {
		case INSTALL_DEVICE:
			if (((BaseModel) model).getStatus() == 1) {
				SharedPreferences.Editor editor = getPreferences().edit();
				editor.putBoolean("PREF_IS_INSTALLED", true);
				editor.commit();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE mode) {

	}

	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// Generate 20 random bytes, and put them here.
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	private LicenseChecker mChecker;

	private LicenseCheckerCallback mLicenseCheckerCallback;

	private Handler mHandler;

	private void displayResult(String result) {
	}

}
