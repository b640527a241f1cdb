/*
 * Builds the account settings screen. onCreateView inflates the layout, caches the views and opens
 * the login preferences; setHeader later sets up the action bar and calls onResumeRun, which fills
 * in the views and wires each click handler. The user id stored in those preferences decides the
 * state: a non-empty id shows the user's name, logout and the edit-profile link, while an empty id
 * shows login. Logout empties two local tables one after another and resets the stored user data.
 * The other handlers open the share screen or replay onboarding, or, after a confirmation dialog
 * and a network check, start a database download.
 */
package com.dalviro.fragments.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.activities.ShareActivity;
import com.dalviro.activities.prelogin.SplashScreenActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.customviews.SpinnerNavItem;
import com.dalviro.database.DownLoadDBAsyncTask;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.ShowProgressBar;
import com.dalviro.utils.UtilitySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsFragment extends BaseFragment {

    private CheckBox facebook_check, google_plus_check, twitter_check;

    private TextView edit_profile, logout, user_name, download_updates,login;

    private TextView share_this_app, view_onboarding;

    /**
     * Public and static, so it can be reached through the class name without a fragment instance;
     * each onCreateView call replaces it with the newest inflated view.
     */
    public static TextView download_updates_text;

    private SharedPreferences sharedPref;

    /**
     * Text for the confirmation dialog shown before a database download; the positive button
     * starts the download and the negative one only closes the dialog.
     */
    private static final String DIALOG_MESSAGE = "Are you having problems with the app ?";
    private static final String DIALOG_POSTIVE_BTN_TXT = "Continue";
    private static final String DIALOG_NEGATIVE_BTN_TXT = "Cancel";

    /**
     * Passed to EditProfileFragment when edit profile is tapped.
     */
    private String URL = "";
    private String attachment_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes of the root element are not applied
        // from the container.
        final View view = inflater.inflate(R.layout.setting, null);

        edit_profile = (TextView) view.findViewById(R.id.edit_profile);
        view_onboarding = (TextView) view.findViewById(R.id.view_onboarding);
        user_name = (TextView) view.findViewById(R.id.user_name);
        login= (TextView) view.findViewById(R.id.login);
        logout = (TextView) view.findViewById(R.id.logout);
        download_updates = (TextView) view.findViewById(R.id.download_updates);
        download_updates_text = (TextView) view.findViewById(R.id.download_updates_text);
        share_this_app = (TextView) view.findViewById(R.id.share_this_app);
        facebook_check = (CheckBox) view.findViewById(R.id.facebook_check);
        twitter_check = (CheckBox) view.findViewById(R.id.twitter_check);
        google_plus_check = (CheckBox) view.findViewById(R.id.google_plus_check);

        // All three share checkboxes start checked each time the view is created.
        facebook_check.setChecked(true);
        twitter_check.setChecked(true);
        google_plus_check.setChecked(true);

        // Opened here so onResumeRun can read it; SocialMediaFragment reads the same preferences
        // file for its login check.
        sharedPref = getActivity().getSharedPreferences("MyUserLoginPreferences", Activity.MODE_PRIVATE);

        return view;
    }

    @Override
    public void setHeader() {
        // Logs the screen view, then fills in the screen before the base header setup runs.
        performMobileAnalytics("Setting Screen", null, null, true, false);
        onResumeRun();
        super.setHeader();
    }

    /**
     * Needs onCreateView to have run first, because every view field and sharedPref are assigned
     * there. Each call sets the click handlers again; setOnClickListener replaces the previous
     * listener, so repeated calls do not stack handlers.
     */
    public void onResumeRun() {
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getActivity().getActionBar().setCustomView(((MainActivity) getActivity()).showHeader(getActivity(), "Account Settings", "", new ArrayList<SpinnerNavItem>(), MainActivity.setting_int, MainActivity.ACTIONBAR_MODE.UNKNOWN));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
        ImageUtility.get64BaseString(icon);

        // Any exception in this block is printed and ends the method, so handlers not yet wired at
        // that point keep whatever listener they had before.
        try {
            sharedPref.getString("id", "");



            // The last-updated stamp is written only when it is absent, so once saved it stays the
            // same on later visits. The pattern gives the abbreviated month, the day, the year,
            // and 12-hour time with an AM/PM marker.
            String debugger = sharedPref.getString("date",null);

            if (debugger == null) {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                String strDate = sdf1.format(cal.getTime());



                SharedPreferences.Editor prefEditor = sharedPref.edit();
                prefEditor.putString("date", strDate);
                prefEditor.commit();
            }
            // commit above is synchronous, so a stamp written on this call is already readable
            // here.
            download_updates_text.setText("Last updated " + sharedPref.getString("date", ""));


            // An empty stored id means logged out: login is shown, the name is cleared, and this
            // branch attaches no edit-profile handler.
            if(sharedPref.getString("id", "").equals("")){
                logout.setVisibility(View.GONE);
                login.setVisibility(View.VISIBLE);
                user_name.setText("");
            }else {
                login.setVisibility(View.GONE);
                logout.setVisibility(View.VISIBLE);
                // A missing name part reads as an empty string, so a user with only a first name
                // shows that name followed by a space.
                user_name.setText(sharedPref.getString("first_name", "") + " " + sharedPref.getString("last_name", ""));

                // sqlEscapeString wraps the id in single quotes and doubles any quote inside it,
                // so an id of 42 becomes '42' and a quote in the id stays inside the string
                // literal.
                new AsynchQuery(new AsynchQueryCallBack() {
                    @Override
                    public void onQueryComplete(Cursor c) {
                        // Result is not used.
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"SELECT * from attachments where foreign_key = " + DatabaseUtils.sqlEscapeString(sharedPref.getString("id", "")) + " order by modified DESC LIMIT 1"});


                edit_profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).addFragment(new EditProfileFragment(URL, attachment_id), true, 0, "EditProfile");
                    }
                });
            }



            share_this_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds HTML text with line breaks and a store link; it is passed to
                    // ShareActivity as the e_name extra.
                    String body = "::I'm using the mobile app for CES 2016 and think you'd like it too. Here is a link." + "<br>" +
                            "<br>" +
                            "<a href=" + "https://play.google.com/store/apps/details?id=com.dalviro&hl=en" + ">" + "https://play.google.com/store/apps/details?id=com.dalviro&hl=en" + "</a>" +
                            "<br>";

                    Intent i = new Intent(getActivity(), ShareActivity.class);
                    i.putExtra("e_name", body);
                    getActivity().startActivity(i);
                    getActivity().overridePendingTransition(R.anim.bottom_up_activity, R.anim.no_transition);
                }
            });
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the table deletion chain at index 0. The chain runs asynchronously,
                    // so the preference reset and the view changes below happen without waiting
                    // for the deletes.
                    deleteTableAfterLogout(0);
                    UtilitySingleton.getInstance(getActivity()).setUserDataPref(getActivity(), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                    logout.setVisibility(View.GONE);
                    login.setVisibility(View.VISIBLE);
                    user_name.setText("");
                    // With the handler removed, tapping edit profile does nothing until a later
                    // onResumeRun finds a stored id again.
                    edit_profile.setOnClickListener(null);
                    activity.resetExhibitorCount();
                    activity.resetScheduleCount();
                }
            });
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilitySingleton.getInstance(getActivity()).popupLoginScreen((MainActivity) getActivity(), true);
                }
            });

            download_updates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    // setCancelable(false) stops the back key from dismissing the dialog, so it
                    // closes only through one of its two buttons.
                    builder.setMessage(DIALOG_MESSAGE)
                            .setCancelable(false)
                            .setPositiveButton(DIALOG_POSTIVE_BTN_TXT,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                            // Without a connection, only a toast is shown and
                                            // nothing is downloaded.
                                            if (!UtilitySingleton.isNetworkAvailable(getActivity())) {
                                                UtilitySingleton.showToast(getActivity(), "No internet connection available.");

                                            } else {
                                                try {
                                                    // The progress indicator starts before the task. The
                                                    // stored user id is the task's only parameter, and
                                                    // it is the empty string when no user is logged in.
                                                    ShowProgressBar.StartProgress("", getActivity());
                                                    new DownLoadDBAsyncTask(getActivity(),view)
                                                            .executeOnExecutor(
                                                                    AsynchQuery.THREAD_POOL_EXECUTOR,
                                                                    new String[]{sharedPref.getString("id", "")});
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    })
                            .setNegativeButton(DIALOG_NEGATIVE_BTN_TXT,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            view_onboarding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getActivity().startActivity(new Intent(getActivity(), SplashScreenActivity.class).putExtra("isFragment", "fragment"));
                    getActivity().overridePendingTransition(R.anim.bottom_up_activity, R.anim.no_transition);
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Tables emptied on logout, in this order.
     */
    private String[] tableToDelete = {"notifications_users","favorites"};

    /**
     * Deletes one table per call and starts the next call from the query callback, so the deletes
     * run strictly one after another. With two names: i=0 deletes notifications_users, its
     * callback calls i=1 for favorites, and that callback calls i=2, which fails the bound check
     * and ends the chain.
     */
    protected void deleteTableAfterLogout(final int i) {
        if (i < tableToDelete.length) {
            String DELETE_QUERY = "delete from " + tableToDelete[i];

            new AsynchQuery(new AsynchQueryCallBack() {
                @Override
                public void onQueryComplete(Cursor c) {
                       deleteTableAfterLogout(i + 1);
                }
            }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{DELETE_QUERY});
        }
    }

    /**
     * Network results are ignored on this screen.
     */
    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE SERVICE_MODE) {

    }

    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE SERVICE_MODE) {

    }


}
