/*
 * Shows one stored notification: it reads the row whose id was given to newInstance from the local
 * Notifications table, then fills the title, relative time and HTML body views. It also sets up an
 * action link whose label and click target depend on the row's reference_model value. The id lives
 * in n_id, survives recreation through the saved-instance bundle, and is sent to analytics both on
 * header setup and on pause. onCreateView must bind the views before onViewCreated runs
 * populateNotificationView, which writes the string fields that the action listener reads later.
 * Clicks open an event or exhibitor fragment inside MainActivity, or a web view activity for any
 * other type.
 */
package com.dalviro.fragments.notifications;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.fragments.event.EventDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationDetailFragmentActivity extends BaseFragment {
    /**
     * Key under which onSaveInstanceState registers this fragment with the support fragment
     * manager.
     */
    private static final String	FRAGMENT_TAG			= "NotificationDetailFragmentActivity";
    /**
     * Bundle key that carries n_id across recreation; onCreate reads it back.
     */
    private static final String	KEY_STATE_NOTIFICATION_ID	= "key_state_not_id";
    private static final String TAG = NotificationDetailFragmentActivity.class.getSimpleName();

    TextView title,time,content,action;
    ScrollView scroll;
    /**
     * Row id of the notification; it is spliced unquoted into the SQL in populateNotificationView.
     */
    String n_id;
    /**
     * Sets n_id directly on the instance instead of through arguments, so onSaveInstanceState is
     * what keeps it after the system recreates the fragment.
     */
    public static NotificationDetailFragmentActivity newInstance(String id) {
        NotificationDetailFragmentActivity fragment = new NotificationDetailFragmentActivity();
        fragment.n_id=id;
        return fragment;
    }

    public NotificationDetailFragmentActivity() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied.
        View v = inflater.inflate(R.layout.notification_detail, null);
        initFragmentView(v);
        return v;
    }

    private void initFragmentView(View v) {
        title = (TextView)v. findViewById(R.id.title);
        time = (TextView)v. findViewById(R.id.time);
        content = (TextView)v. findViewById(R.id.content);
        action = (TextView)v. findViewById(R.id.action);
        scroll=(ScrollView)v. findViewById(R.id.scroll_notification_detail);
    }

    /**
     * Restores n_id only when the key is present; on a fresh start the value from newInstance
     * stays.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_STATE_NOTIFICATION_ID)) {
                n_id = savedInstanceState.getString(KEY_STATE_NOTIFICATION_ID);
            }
        }
    }
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateNotificationView();
    }

    /**
     * Start as empty strings rather than null, so setText and the equals checks below work even
     * when the query fails or returns no row. An empty type matches no branch and leaves the
     * action view as the layout defines it.
     */
    String title_str = "",time_str = "",content_str = "",action_url = "",type = "";
    private void populateNotificationView() {
        try {
            MyDatabaseHelper mDatabaseHelper = MyDatabaseHelper
                    .getInstance(activity,0);
            // reference_model_id is aliased actionUrl: depending on type it holds an event id, an
            // exhibitor id or a web address.
            Cursor c = mDatabaseHelper.getData("SELECT title,description,send_date_time,reference_model_id actionUrl,reference_model type FROM Notifications where id = "+n_id);
            if (c != null) {
                for (int i = 0; i < c.getCount(); i++) {
                    if (c.getString(0)!=null) {
                        title_str=c.getString(0);
                    }
                    if (c.getString(1)!=null) {
                        content_str=c.getString(1);
                    }
                    // The send time is parsed as UTC, and the current time is reparsed from
                    // Date.toString's format. twoDatesBetweenTime turns both into the text shown
                    // in the time view.
                    if (null!=c.getString(2)) {
                        Date startTimeDate = UtilitySingleton.getUTCDate("yyyy-MM-dd HH:mm:ss",c.getString(2));
                        Date currentTimeDate = UtilitySingleton.getUTCDate("EEE MMM dd HH:mm:ss zzz yyyy", new Date().toString());
                        time_str = UtilitySingleton.getInstance(activity).twoDatesBetweenTime(currentTimeDate,startTimeDate);
                    }
                    if (c.getString(3)!=null) {
                        action_url=c.getString(3);
                    }
                    if (c.getString(4)!=null) {
                        type=c.getString(4);
                    }
                }
                // The cursor is closed only on the success path; an exception thrown before this
                // line skips it.
                c.close();
            }
        } catch (Exception e) {
            // Any failure is only logged, so the views below still get whatever strings were set
            // before the error.
            e.printStackTrace();
        }
        title.setText(title_str.trim());
        time.setText(time_str);
        // Scheme prefixes are stripped before the HTML is rendered; LinkMovementMethod on the next
        // line makes any anchor tags in the body clickable.
        content.setText(Html.fromHtml(removeUrl(content_str)));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Simple hides the action; the five other known types show it with a type-specific label.
        if (type.equals("Simple")) {
            action.setVisibility(View.GONE);
        }else if (type.equals("Event")) {
            action.setText("Visit Event");
            action.setVisibility(View.VISIBLE);
        }else if (type.equals("Exhibitor")) {
            action.setText("Visit Exhibitor");
            action.setVisibility(View.VISIBLE);
        }else if (type.equals("Url")) {
            action.setText("Visit URL");
            action.setVisibility(View.VISIBLE);
        }else if (type.equals("Audio")) {
            action.setText("Listen to Audio");
            action.setVisibility(View.VISIBLE);
        }else if (type.equals("Video")) {
            action.setText("View Video");
            action.setVisibility(View.VISIBLE);
        }
        // The listener reads type and action_url when clicked, not when attached, so it sees the
        // values from the query above.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("Event")) {
                    ((MainActivity) getActivity()).addFragment(EventDetailFragmentActivity.newInstance(action_url), true,0,"EventDetailFragmentActivity");
                }else if (type.equals("Exhibitor")) {
                    // Exhibitors open one of two detail screens. The query built from
                    // Query.getSponsoreID plus the id runs off the main thread, and its first
                    // column picks the screen: "3" opens the paid detail, any other non-null value
                    // opens the regular detail.
                    AsynchQuery mAsynchQuery = new AsynchQuery(new AsynchQueryCallBack() {
                        @Override
                        public void onQueryComplete(Cursor cursor) {
                            if (cursor!=null && cursor.getString(0)!=null) {
                                if (cursor.getString(0).equals("3")){
                                    ((MainActivity) getActivity()).addFragment(ExhibitorPaidDetailFragmentActivity.newInstance(action_url,false),
                                            true,0,"ExhibitorPaidDetailFragmentActivity");
                                }else {
                                    ((MainActivity) getActivity()).addFragment(ExhibitorsDetailsFragment.newInstance(action_url,false), true
                                            ,0,"ExhibitorsDetailsFragmentActivity");
                                }
                            }
                            // A null first column opens nothing, but the cursor is still closed
                            // here.
                            if (cursor!=null) cursor.close();
                        }
                    },activity);
                    mAsynchQuery.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{Query.getSponsoreID+action_url});
                }else {
                    if (!action_url.startsWith("http://") && !action_url.startsWith("https://")) {
                        action_url = "http://" + action_url;
                    }
                    startActivity(new Intent(getActivity(), WebViewShownOnDataFragmentActivity.class).putExtra("url", action_url).putExtra("text", "Notification"));
                }
            }
        });
    }
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_STATE_NOTIFICATION_ID, n_id);
        // Stores a reference to this fragment in the same bundle under FRAGMENT_TAG, next to the
        // id.
        activity.getSupportFragmentManager().putFragment(outState, FRAGMENT_TAG, this);
    }
    @Override
    public void onPause () {
        super.onPause();
        // Reports the same id and title as setHeader does, but with the first flag false instead
        // of true.
        performMobileAnalytics("Notification",n_id,title_str,false,true);
        Log.d(TAG, "on pause of notification detail item fragment");
    }
    @Override
    public void setHeader() {
        performMobileAnalytics("Notification",n_id,title_str,true,true);
        // Turns on the custom view, then switches off title, home and up, so only the header from
        // showHeader is visible, on a white bar.
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_HOME);
        getActivity().getActionBar().setCustomView(showHeader(getActivity(),"Notification"));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getActivity().getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActivity().getActionBar().show();
        // The base setHeader runs last, after this screen's bar is configured.
        super.setHeader();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the bar view: the given text as title, the back control shown and wired to
     * MainActivity.backStack, and the share icon hidden.
     */
    public View showHeader(Activity con, String text) {
        View tabView = con.getLayoutInflater().inflate(R.layout.header_action_bar_simple, null);
        TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
        TextView back = (TextView) tabView.findViewById(R.id.back);
        ImageView share_icon = (ImageView) tabView.findViewById(R.id.share_icon);
        home_text.setText(text);
        back.setVisibility(View.VISIBLE);
        share_icon.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((MainActivity)getActivity()).backStack();
            }
        });
        return tabView;
    }
    @Override
    public void onClick(View arg0) {
    }
    /**
     * Both service callbacks are empty; nothing in this class issues a service request.
     */
    @Override
    public void success(Object model, Response arg1, GlobalVariables.SERVICE_MODE mode) {
    }

    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

    }
    // Replaces URL scheme prefixes (e.g. "http://") in the text with a space.
    private  String removeUrl(String commentstr) {
        String urlPattern = "((https?|ftp|gopher|telnet|file|Unsure|http):((//)|(\\\\)))";
        if (commentstr.contains("http://") || commentstr.contains("https://")) {
            Pattern p = Pattern.compile(urlPattern,Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(commentstr);
            while (m.find()) {
                commentstr = commentstr.replaceAll(Pattern.quote(m.group()), " ");
            }
        }
        return commentstr;
    }
}
