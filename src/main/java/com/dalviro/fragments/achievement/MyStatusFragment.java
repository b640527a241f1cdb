/*
 * Shows the logged-in user's achievement status from the local database: a points total, an
 * avatar, a progress wheel and six activity counts (badges, exhibitor follows, event follows,
 * shares, notes and ratings). onAttach loads the login preferences, onCreateView binds and styles
 * the views, and onActivityCreated starts runQueries, so the views and the stored user id both
 * exist before any result arrives. runQueries chains seven AsynchQuery calls, each started inside
 * the previous one's callback, so they run one after another and never in parallel. A null cursor
 * only skips that one screen update and does not stop the chain.
 */
package com.dalviro.fragments.achievement;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.customviews.progresswheel.ProgressWheel;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.RoundedTransformation;
import com.dalviro.utils.UtilitySingleton;
import com.squareup.picasso.Picasso;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyStatusFragment extends BaseFragment {

    /**
     * Points needed for one full turn of the wheel; progress is scaled as points * 360 /
     * MAX_PROGRESS.
     */
    private final int MAX_PROGRESS = 2000;
    private TextView txtBadgesCount;
    private TextView txtExhibitorsCount;
    private TextView txtEventsCount;
    private TextView txtSharesCount;
    private TextView txtNotesCount;
    private TextView txtRatingCount;
    private TextView txtPoints;
    /**
     * Loaded in onAttach; runQueries reads the user id from it.
     */
    private SharedPreferences sharedPref;
    private ProgressWheel progressWheel;
    private ImageView imgUser;

    public static Fragment newInstance() {
        return new MyStatusFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        // Opened here, before onActivityCreated calls runQueries, which reads the "id" key from
        // these preferences.
        sharedPref = getActivity().getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_mystatus, container, false);
        txtBadgesCount = (TextView) view.findViewById(R.id.txt_fragment_my_status_achievement_badges);
        txtExhibitorsCount = (TextView) view.findViewById(R.id.txt_fragment_my_status_achievement_exhibitors);
        txtEventsCount = (TextView) view.findViewById(R.id.txt_fragment_my_status_achievement_events);
        txtSharesCount = (TextView) view.findViewById(R.id.txt_fragment_my_status_achievement_shares);
        txtNotesCount = (TextView) view.findViewById(R.id.txt_fragment_my_status_achievement_notes);
        txtRatingCount = (TextView) view.findViewById(R.id.txt_fragment_my_status_achievement_rating);
        txtPoints = (TextView) view.findViewById(R.id.txt_fragment_my_status_achievement_points);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel_fragment_my_status_achievement);
        imgUser = (ImageView) view.findViewById(R.id.img_fragment_my_status_achievement);

        // Colours and widths are fixed here; only the progress value changes later, in the first
        // query's callback.
        progressWheel.setRimColor(Color.parseColor("#6ac3d6"));
        progressWheel.setBarColor(Color.parseColor("#d5b230"));
        progressWheel.setRimWidth(50);
        progressWheel.setBarWidth(50);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so every view the query callbacks write to is already bound.
        runQueries();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Results arrive in a fixed order: user status, badges, exhibitor follows, event follows,
     * shares, notes, then ratings. Every count query reads column 0 of its cursor, while the
     * status query reads columns 2, 3 and 5, so the column order returned for
     * Query.getUserStatusQuery must match these reads.
     */
    private void runQueries() {
        new AsynchQuery(new AsynchQueryCallBack() {
            @Override
            public void onQueryComplete(Cursor c) {
                // With a null cursor the points, avatar and wheel stay unchanged, but the badge
                // query below still starts.
                if (c != null) {
                    // Column 2 is the points total, shown as for example "150 Points" through the
                    // inherited utilitySingleton.
                    txtPoints.setText(utilitySingleton.GetText((c.getInt(2) + " Points")));
                    // The avatar URL is the base from getURL(1), then column 3, a slash and column
                    // 5. Picasso loads it asynchronously, resizes it to 400x400 and applies
                    // RoundedTransformation before setting it on imgUser.
                    Picasso.with(activity).load(MyDatabaseHelper.getInstance(activity, 0).getURL(1) + c.getString(3) + '/' + c.getString(5)).resize(400, 400).transform(new RoundedTransformation(400, 0)).into(imgUser);
                    // Integer maths maps points onto degrees: 500 points gives 500 * 360 / 2000 =
                    // 90, and 2000 gives a full 360. Because the division truncates, 5 points
                    // gives 1800 / 2000 = 0.
                    progressWheel.setProgress((c.getInt(2) * 360) / MAX_PROGRESS);
                }
                // user badge query
                new AsynchQuery(new AsynchQueryCallBack() {
                    @Override
                    public void onQueryComplete(Cursor c) {
                        if (c != null) {
                            // Column 0 holds the number of distinct badge_id values in
                            // user_badges, so a badge held twice counts once.
                            txtBadgesCount.setText(utilitySingleton.GetText("" + c.getInt(0)));
                        }

                        // Starts only after the badge result is handled, and counts
                        // activities_logs rows with action Follow on foreign_model Exhibitor.
                        new AsynchQuery(new AsynchQueryCallBack() {
                            @Override
                            public void onQueryComplete(Cursor c) {
                                if (c != null) {
                                    txtExhibitorsCount.setText(utilitySingleton.GetText("" + c.getInt(0)));
                                }

                                // Uses the same table and action as the exhibitor query, filtered
                                // on foreign_model Event instead.
                                new AsynchQuery(new AsynchQueryCallBack() {
                                    @Override
                                    public void onQueryComplete(Cursor c) {
                                        if (c != null) {
                                            txtEventsCount.setText(utilitySingleton.GetText("" + c.getInt(0)));
                                        }

                                        // Shares, notes and ratings follow the same pattern, each
                                        // counting activities_logs rows whose action has the
                                        // matching value.
                                        new AsynchQuery(new AsynchQueryCallBack() {
                                            @Override
                                            public void onQueryComplete(Cursor c) {
                                                if (c != null) {
                                                    txtSharesCount.setText(utilitySingleton.GetText("" + c.getInt(0)));
                                                }

                                                new AsynchQuery(new AsynchQueryCallBack() {
                                                    @Override
                                                    public void onQueryComplete(Cursor c) {
                                                        if (c != null) {
                                                            txtNotesCount.setText(utilitySingleton.GetText("" + c.getInt(0)));
                                                        }

                                                        // Last link in the chain; its callback starts no
                                                        // further query.
                                                        new AsynchQuery(new AsynchQueryCallBack() {
                                                            @Override
                                                            public void onQueryComplete(Cursor c) {
                                                                if (c != null) {
                                                                    txtRatingCount.setText(utilitySingleton.GetText("" + c.getInt(0)));
                                                                }

                                                            }
                                                        }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{"SELECT count(user_id) count from activities_logs where action='Rating'"});
                                                    }
                                                }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{"SELECT count(user_id) count from activities_logs where action='Note'"});
                                            }
                                        }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{"SELECT count(user_id) count from activities_logs where action='Share'"});

                                    }
                                }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{"SELECT count(user_id) count from activities_logs where action='Follow' AND foreign_model='Event'"});

                            }
                        }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{"SELECT count(user_id) count from activities_logs where action='Follow' AND foreign_model='Exhibitor'"});

                    }
                }, MyStatusFragment.this.activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{"SELECT COUNT(DISTINCT badge_id) count from user_badges"});
            }
        }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{Query.getUserStatusQuery(sharedPref.getString("id", ""))});

    }

    /**
     * No view is given this listener and the fragment starts no network calls, so these supertype
     * hooks are left empty.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void success(Object model, Response response, GlobalVariables.SERVICE_MODE serviceMode) {

    }

    @Override
    public void failure(RetrofitError retrofitError, GlobalVariables.SERVICE_MODE serviceMode) {

    }
}
