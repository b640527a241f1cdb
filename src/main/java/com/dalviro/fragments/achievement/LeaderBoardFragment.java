/*
 * Shows the leaderboard as a list built from local SQL queries run through AsynchQuery on a thread
 * pool. go() chains three queries. The first reads a CDN base into url. The second loads the
 * leaderboard rows, leaving out the signed-in user when a stored id exists. The third loads that
 * user's own row, which becomes a tinted list header and supplies their points to the adapter. The
 * sign-in check reads the "id" entry from private preferences opened in onAttach. A broadcast
 * receiver is registered in onResume and removed in onStop.
 */
package com.dalviro.fragments.achievement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.adaptors.achievement.LeaderBoardAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeaderBoardFragment extends BaseFragment {

	/**
	 * Set in go() from whether a stored id exists, and cleared again if the user's own row is not
	 * found; it is passed to the adapter.
	 */
	private boolean isUserLoggedIn;
	/**
	 * Leaderboard cursor from the second query, handed to LeaderBoardAdapter.
	 */
	private Cursor cursor;
	private ListView mListview;
	private SharedPreferences sharedPref;
	/**
	 * Static and public so it can be reached from outside this instance. It is set in
	 * setHeaderToListView and cleared in onDestroyView so it does not hold the destroyed view's
	 * image.
	 */
	public static ImageView imgTrophy;
	/**
	 * Built in go() as the CDN url followed by "/events".
	 */
	String url = "";

	public static Fragment newInstance() {
		return new LeaderBoardFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		// go() later reads the stored user id from these preferences; opening them here means they
		// are ready before onViewCreated runs go().
		sharedPref = getActivity().getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
		super.onAttach(activity);
	}

	private BroadcastReceiver leaderboardSynchReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onResume();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The receiver only listens between onResume and onStop, and the action string must match
		// the one the sender broadcasts.
		activity.registerReceiver(
				leaderboardSynchReciever,
				new IntentFilter(
						"com.dalviro.fragments.leaderboard.LeaderBoardFragment"));
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(leaderboardSynchReciever);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		imgTrophy = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		mListview = (ListView) view.findViewById(R.id.listView);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list is loaded each time the view is created, after onCreateView has found
		// mListview.
		go();
	}

	// Loads the CDN url, then the leaderboard, then the logged-in user's own row as list header
	@Override
	public synchronized void go() {
		
		new AsynchQuery(new AsynchQueryCallBack() {
			String query;

			@Override
			public void onQueryComplete(Cursor c) {
				// A null cursor leaves url unchanged; column 0 is the cdn_url of the show with id
				// 1.
				if (c != null) {
					url = c.getString(0) + "/events";
					c.close();
				}
				// An empty stored id means no one is signed in, so every leaderboard row is
				// loaded. Otherwise the id is spliced into the WHERE clause so the user's row is
				// left out and shown as the header instead. The LEFT JOIN keeps players who have
				// no profile image, with null image columns. GROUP BY user_id gives one row per
				// player, and rows are sorted by points, highest first.
				if (sharedPref.getString("id", "").contentEquals("")) {
					query = "SELECT LL.user_id as _id,LL.name,LL.points,ATT.dir,ATT.model,ATT.name imageName FROM leaderboards LL LEFT JOIN attachments ATT ON (LL.user_id=ATT.foreign_key AND ATT.attachment_type='ProfileImage') GROUP BY LL.user_id order by points desc";
					isUserLoggedIn = false;
				} else {
					query = "SELECT LL.user_id as _id,LL.name,LL.points,ATT.dir,ATT.model,ATT.name imageName FROM leaderboards LL LEFT JOIN attachments ATT ON (LL.user_id=ATT.foreign_key AND ATT.attachment_type='ProfileImage') where user_id !={REPLACE_USER_ID} GROUP BY LL.user_id order by points desc ".replace("{REPLACE_USER_ID}", sharedPref.getString("id", ""));
					isUserLoggedIn = true;
				}

				new AsynchQuery(new AsynchQueryCallBack() {
					@Override
					public void onQueryComplete(Cursor c) {
						// A null cursor ends the chain without setting any adapter.
						if (c != null) {
							cursor = c;
							if (isUserLoggedIn) {
								String query = "SELECT LL.user_id as _id,LL.name,LL.points,ATT.dir,ATT.model,ATT.name imageName FROM leaderboards LL LEFT JOIN attachments ATT ON (LL.user_id=ATT.foreign_key AND ATT.attachment_type='ProfileImage') where user_id ={REPLACE_USER_ID} GROUP BY LL.user_id order by points desc ".replace("{REPLACE_USER_ID}", sharedPref.getString("id", ""));
								Log.e("Current User Data Query", query);

								new AsynchQuery(new AsynchQueryCallBack() {
									@Override
									public void onQueryComplete(Cursor c) {
										// points defaults to 0, and a null points column also
										// gives 0; otherwise the text is parsed with
										// Integer.parseInt, which throws on non-numeric text. For
										// example, a row with points "120" passes 120 to the
										// adapter.
										int points = 0;
										
										if (c != null && c.getCount()>0) {
											
											points = (c.getString(2)!=null)?	Integer.parseInt(c.getString(2)): 0;
											// The header is added before setAdapter, because on
											// older platform releases ListView only accepts header
											// views added before an adapter is set.
											setHeaderToListView(c);
											c.close();
											setAdapterToListView(cursor, points);
										}else{
											// When the user has no leaderboard row, the board is
											// shown without a header and the adapter is told no
											// one is signed in.
											isUserLoggedIn=false;
											setAdapterToListView(cursor, 0);
										}
									}
								}, activity).executeOnExecutor(
										AsynchQuery.THREAD_POOL_EXECUTOR,
										"SELECT LL.user_id as _id,LL.name,LL.points,ATT.dir,ATT.model,ATT.name imageName FROM leaderboards LL LEFT JOIN attachments ATT ON (LL.user_id=ATT.foreign_key AND ATT.attachment_type='ProfileImage') where user_id ={REPLACE_USER_ID} GROUP BY LL.user_id order by points desc ".replace("{REPLACE_USER_ID}", application.getUserId_2()));
							} else {
								setAdapterToListView(cursor, 0);
							}

						}
					}

					
				}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, 
						query);
			}

		}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
				"SELECT cdn_url url FROM shows where id=1");

	}

	/**
	 * Fills a leaderboard row layout from the user's cursor row, with columns read in the SELECT
	 * order: 0 id, 1 name, 2 points, 3 dir, 4 model, 5 imageName. The rank shown is the cursor
	 * position plus one, so position 0 shows "1". The image address is stored URL 1 from the
	 * database, then dir, a slash and imageName.
	 */
	private void setHeaderToListView(Cursor c) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.adapter_achievement_leaderboard, null);
		TextView tv_event_heading = ((TextView) view
				.findViewById(R.id.txt_username));
		TextView tv_event_detail = ((TextView) view
				.findViewById(R.id.txt_points));
		ImageView iv = ((ImageView) view.findViewById(R.id.img_user));
		TextView txt_userid = ((TextView) view.findViewById(R.id.txt_userid));
		imgTrophy = ((ImageView) view
				.findViewById(R.id.img_fragment_achievement_leaderboard_trophy));
		int userId = c.getInt(0);
		String name = c.getString(1);
		String points = c.getString(2);
		String dir = c.getString(3);
		String model = c.getString(4);
		String imageName = c.getString(5);
		tv_event_heading.setText(name);
		txt_userid.setText((c.getPosition() + 1) + "");
		tv_event_detail.setText(points + " Points");

		ImageUtility.LoadImage(
				getActivity(),
				MyDatabaseHelper.getInstance(activity, 0).getURL(1) + dir
						+ "/" + imageName, GlobalVariables.IMAGE_TYPE.URL, 0, 200, 200, 200,
				iv);
		// A fixed background colour sets the user's own row apart from the rows below it.
		view.setBackgroundColor(Color.parseColor("#efeff4"));
		mListview.addHeaderView(view);
	}

	/**
	 * isUserLoggedIn is read when this runs, so callers update it first, as the branch with no
	 * user row does.
	 */
	private void setAdapterToListView(Cursor cursor, int userPoints) {
		mListview.setAdapter(new LeaderBoardAdapter(getActivity(), cursor,
				isUserLoggedIn, userPoints));

	}

	@Override
	public void success(Object model, Response response, GlobalVariables.SERVICE_MODE mode) {

	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

	}
}
