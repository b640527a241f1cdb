/*
 * Handles the settings login screen: the user enters an email and password, then a login request
 * goes to a remote service. The login button first checks the network and validates the fields. It
 * then starts a GCM loader with this fragment as its listener, and its success(String) callback
 * sends the credentials with the device id. On a status of "1" the user profile is saved to
 * preferences. Locally stored favorites and event ratings under the placeholder user are moved to
 * the new user id, and then the table, notes and rating syncs start. The captured credentials live
 * in fields shared by validation and the login callback.
 */
package com.dalviro.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.core.BaseFragment;
import com.dalviro.core.MyApplication;
import com.dalviro.database.DbSynchService;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.NotesSynchService;
import com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity;
import com.dalviro.gcm.GcmAsynTaskLoader;
import com.dalviro.models.dbsynch.RatingModel;
import com.dalviro.models.dbsynch.UsersEventsRatingModel;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ShowProgressBar;
import com.dalviro.utils.UtilitySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingLoginFragment extends BaseFragment implements GcmAsynTaskLoader.onGcmDeviceRegistered {
    TextView invalid_msg, login, forgot_my_password;
    EditText email_address, password;
    /**
     * Chooses in setHeader between showing the custom "Settings" action bar header and hiding the
     * action bar entirely; it stays false when the no-argument constructor is used.
     */
    boolean is_header;
    /**
     * Filled only by isLoginValidation and read later by success(String) when the login request is
     * sent, so validation must run before the GCM callback fires.
     */
    String strUsrName = "", strPasswd = "";
    private TextView txtRegister, btnRegister;
    /**
     * Passed to requestFocus together with both input fields before a login attempt or a back
     * navigation.
     */
    private View focusView;
    LinearLayout footer_btm;

    public SettingLoginFragment() {
    }

    /**
     * Lets the host decide whether this screen shows its own action bar header or hides the bar.
     */
    public SettingLoginFragment(boolean is_header) {
        this.is_header = is_header;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_screen, null);
        email_address = (EditText) view.findViewById(R.id.email_address);
        password = (EditText) view.findViewById(R.id.password);
        login = (TextView) view.findViewById(R.id.login);
        forgot_my_password = (TextView) view.findViewById(R.id.forgot_my_password);
        invalid_msg = (TextView) view.findViewById(R.id.invalid_msg);
        footer_btm = (LinearLayout) view.findViewById(R.id.footer_btm);
        // INVISIBLE keeps the error message's layout space, so showing it later does not shift the
        // form, while the footer is removed from layout with GONE.
        footer_btm.setVisibility(View.GONE);
        invalid_msg.setVisibility(View.INVISIBLE);
        focusView = view.findViewById(R.id.view_focus);
        btnRegister = (TextView) view.findViewById(R.id.btn_login_register);
        txtRegister = (TextView) view.findViewById(R.id.txt_login_screen_subheading);
        txtRegister.setText(Html.fromHtml("Log in using your <u><b><font color='#01a1bc'>Personal Show Plan</font></b></u> " +
                "credentials. You can skip this step now and go to settings when you are to sync your favourites."));
        return view;
    }

    @Override
    public void setHeader() {

        if (is_header) {
            getActivity().getActionBar().setCustomView(showHeader(getActivity(), "Settings"));
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
            getActivity().getActionBar().setHomeButtonEnabled(false);
            getActivity().getActionBar().setDisplayShowTitleEnabled(false);
            getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        } else {
            getActivity().getActionBar().hide();
        }

        txtRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, WebViewShownOnDataFragmentActivity.class).
                        putExtra("url", "http://showplanner.example/").
                        putExtra("text", "Personal Show Plan"));
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                startActivity(new Intent(activity, WebViewShownOnDataFragmentActivity.class).
                        putExtra("url", "http://showplanner.example/6_0/login/login.cfm").
                        putExtra("text", "Register"));
            }
        });

        forgot_my_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, WebViewShownOnDataFragmentActivity.class).
                        putExtra("url", "http://showplanner.example/6_0/login/forgot-password.cfm").
                        putExtra("text", "Forgot Password"));

            }
        });

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Called before any check, so the focus change happens even when the login is
                // rejected for no network or bad input.
                requestFocus(focusView, password, email_address);
                if (!UtilitySingleton.isNetworkAvailable(getActivity())) {
                    UtilitySingleton.showToast(getActivity(), "No internet connection available.");
                    return;
                } else {
                    // Clears any earlier error before revalidating, so a stale message does not
                    // stay up after the user corrects the fields.
                    invalid_msg.setVisibility(View.INVISIBLE);
                    if (!isLoginValidation()) {
                        invalid_msg.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        // Runs on a thread pool executor instead of the default serial one, so it
                        // does not wait behind other async tasks; this fragment receives the
                        // resulting device id in success(String).
                        new GcmAsynTaskLoader(getActivity(), SettingLoginFragment.this, true).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });
        super.setHeader();
    }

    /**
     * To show header view
     *
     * @param con  : Current activity or context
     * @param text : Header text to be shown
     * @return : View header view
     */
    public View showHeader(Activity con, String text) {

        // Inflated without a parent, so layout params from the action bar are applied only when it
        // is set as the custom view.
        View tabView = con.getLayoutInflater().inflate(
                R.layout.header_action_bar_simple, null);

        TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
        TextView back1 = (TextView) tabView.findViewById(R.id.back);
        ImageView share_icon = (ImageView) tabView.findViewById(R.id.share_icon);

        home_text.setText(text);
        share_icon.setVisibility(View.GONE);
        back1.setVisibility(View.VISIBLE);

        back1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back navigation is delegated to MainActivity, so this header only works when the
                // fragment is hosted there.
                requestFocus(focusView, password, email_address);
                ((MainActivity) getActivity()).backStack();
            }
        });
        return tabView;

    }


    /**
     * Trims both fields into the shared credential fields and returns true only for a non-empty,
     * valid email with a trimmed password longer than 3 characters. For example, "abcd" (length 4)
     * passes, while "abc" fails and shows invalid_msg. Every failing branch makes the error
     * visible.
     */
    private boolean isLoginValidation() {
        boolean isValid = false;
        strUsrName = email_address.getText().toString().trim();
        strPasswd = password.getText().toString().trim();

        System.out.println("strUsrName " + strUsrName);

        if (!strUsrName.equalsIgnoreCase("")) {
            if (UtilitySingleton.getInstance(getActivity()).isEmailValid(strUsrName)) {
                if (strPasswd.trim().length() > 3) {
                    if (!strPasswd.equalsIgnoreCase("")) {
                        isValid = true;
                    } else {
                        invalid_msg.setVisibility(View.VISIBLE);
                    }
                } else {
                    invalid_msg.setVisibility(View.VISIBLE);
                }
            } else {
                invalid_msg.setVisibility(View.VISIBLE);
            }
        } else {
            invalid_msg.setVisibility(View.VISIBLE);
        }
        return isValid;
    }

    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE mode) {

    }

    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

    }

    /**
     * Starts the database sync in write mode for the write table set, asking the service to show
     * its header.
     */
    private void startTableSynchService() {
        Intent syncIntent = new Intent(activity, DbSynchService.class);
        syncIntent.putExtra("key_is_write", true);
        syncIntent.putExtra("key_tables", DbSynchService.TABLES_WRITE);
        syncIntent.putExtra("key_show_header", true);
        activity.startService(syncIntent);
    }

    private void startNotesSynchService() {
        Intent intent = new Intent(activity, NotesSynchService.class);
        activity.startService(intent);
    }

    /**
     * Runs once a device id is available; the progress indicator started here is stopped in both
     * Retrofit callbacks.
     */
    @Override
    public void success(String deviceId) {
        ShowProgressBar.StartProgress("", getActivity());

        ((MyApplication) getActivity().getApplicationContext()).getService().Login(strUsrName, strPasswd, deviceId, new Callback<Response>() {

            @Override
            public void success(Response data, Response arg1) {
                try {

                    ShowProgressBar.StopProgress();
                    UtilitySingleton.getInstance(getActivity());
                    // The body is read from the second Response argument and parsed as JSON; a
                    // parse failure falls to the catch and leaves the progress stopped but no
                    // error shown.
                    JSONObject j = new JSONObject(UtilitySingleton.getResponse(arg1));
                    // Only the string "1" counts as success; any other or missing status shows the
                    // invalid-login message.
                    if (j.optString("status").equals("1")) {
                        final JSONObject user = j.getJSONObject("users");
                        invalid_msg.setVisibility(View.INVISIBLE);
                        // Writes empty values for every field first, so no value from a previous
                        // user survives if the new response lacks it.
                        UtilitySingleton.getInstance(getActivity()).setUserDataPref(getActivity(), "", "", "", "", "", "", "", "", "", "", "", "", "",
                                "", "");
                        Calendar cal = Calendar.getInstance();
                        // The stored login time uses a 12-hour clock with an AM/PM marker after
                        // the abbreviated month, day and year.
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                        String strDate = sdf.format(cal.getTime());
                        UtilitySingleton.getInstance(getActivity()).setUserDataPref(getActivity(), user.optString("id"), user.optString("first_name"), user.optString("occupation"), user.optString("phone_2"),
                                user.optString("created"), user.optString("phone_1"), user.optString("email"),
                                user.optString("company"), user.optString("badge_number"), user.optString("last_name"), user.optString("modified"), j.optString("user_id"), j.optString("status"),
                                j.optString("is_first_login"), strDate);
                        // Database updates, navigation and service starts are posted to the UI
                        // thread because the activity's action bar and back stack are touched
                        // here.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                SharedPreferences sharedPref = getActivity().getSharedPreferences("MyUserLoginPreferences", 0);

                                // The id read back from preferences decides whether the guest rows
                                // get reassigned; with an empty id they are left unchanged.
                                if (!sharedPref.getString("id", "").equals("")) {
                                    String id = sharedPref.getString("id", "");
                                    // -2 marks rows saved while not logged in
                                    String quotedId = DatabaseUtils.sqlEscapeString(id);
                                    String query = "UPDATE favorites SET user_id=" + quotedId + " WHERE user_id=-2";
                                    // Ratings are matched more broadly than favorites: rows with
                                    // an empty or NULL user_id are also claimed by the logged-in
                                    // user.
                                    String update_rate_query = "UPDATE users_events_ratings SET user_id =" + quotedId +
                                            " WHERE user_id ='-2' OR user_id = '' OR user_id IS NULL ";
                                    System.out.println("Favorite updateQuery = " + query);
                                    MyDatabaseHelper.getInstance(getActivity(), 1).updateData(query);

                                    System.out.println("******* Rating updateQuery = " + update_rate_query);
                                    MyDatabaseHelper.getInstance(getActivity(), 1).updateData(update_rate_query);

                                }
                                // Shows the bar again because setHeader hides it when is_header is
                                // false.
                                getActivity().getActionBar().show();
                                ((MainActivity) getActivity()).backStack();
                                // The syncs start only after the user_id updates above, so the
                                // rows they pick up already carry the logged-in user's id.
                                startTableSynchService();
                                startNotesSynchService();
                                //For sync rating details.
                                startEventRatingSyncService();
                            }
                        });

                    } else {
                        invalid_msg.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                try {
                    // Any exception while stopping progress or posting to the UI is caught and
                    // printed, so a detached fragment does not crash the callback.
                    new ShowProgressBar();
                    ShowProgressBar.StopProgress();
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            invalid_msg.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Builds an SQL IN list from rating ids: ids 4 and 7 first give "(4,7," and the substring
     * drops the trailing comma to make "(4,7)". A null or empty list returns "", which the caller
     * must handle.
     */
    private String getRatingIds(List<RatingModel.Rating> ratings) {
        int size = (ratings == null) ? 0 : ratings.size();
        String s = "";
        if (size > 0) {
            String ids = "(";
            for (int i = 0; i < size; i++) {
                ids = ids + ratings.get(i).getId() + ",";
            }

            String fId = ids.substring(0, ids.length() - 1);
            s = fId + ")";
        }
        return s;
    }

    /**
     * Reads all local ratings, then the user-event ratings that point at them, and posts those to
     * the server as a JSON array.
     */
    private void startEventRatingSyncService() {
        RatingModel ratingModel = new RatingModel();
        RatingModel.Rating rating = ratingModel.new Rating();
        // Passing null selection fetches every rating row, limited to the listed columns.
        List<RatingModel.Rating> ratings = rating.fetch(activity, MyDatabaseHelper.getInstance(activity, 0),
                new String[]{"id", "name", "position", "event_id", "show_id", "created", "modified"}, null, null, null);
        String ratingIds = getRatingIds(ratings);
        System.out.println("Rating ids : " + ratingIds);
        UsersEventsRatingModel usersEventsRatingModel = new UsersEventsRatingModel();
        UsersEventsRatingModel.UsersEventsRating usersEventsRating = Objects.requireNonNull(usersEventsRatingModel).new UsersEventsRating();
        // With no ratings the clause becomes "rating_id In (NULL)", which is still valid SQL but
        // matches no row, because comparing with NULL is never true.
        String selection = "rating_id In " + (ratingIds.isEmpty() ? "(NULL)" : ratingIds) + "  ";
        List<UsersEventsRatingModel> userEventRatingModels = usersEventsRating.fetch(activity, MyDatabaseHelper.getInstance(activity, 0),
                new String[]{"id", "user_id", "rating_id", "feedback", "event_id", "show_id", "created", "modified"}, selection, null, null);
        // Nothing is sent when no user-event rating matches, so the server call happens only with
        // at least one row.
        int size = (userEventRatingModels == null) ? 0 : userEventRatingModels.size();
        if (size > 0) {
            List<UsersEventsRatingModel.UsersEventsRating> usersEventsRatingsList = new ArrayList<>();
            // Each fetched wrapper holds its row in usersEventsRating; only those inner objects
            // are serialized.
            for (UsersEventsRatingModel userRatingModel : userEventRatingModels) {
                usersEventsRatingsList.add(userRatingModel.usersEventsRating);
            }
            Gson gson = new Gson();
            // Gson turns the list into a JSON array, which is wrapped as typed input for the
            // AddRatting request.
            String json = gson.toJson(usersEventsRatingsList);
            System.out.println("Created json to send on server :" + json);

            ((MainActivity) getActivity()).getService().AddRatting(UtilitySingleton.getInstance(getActivity()).getTypedInput(json.toString()), new Callback<Response>() {

                @Override
                public void failure(RetrofitError arg0) {
                    // No progress is started in this method; the stop call only affects any
                    // indicator still showing from elsewhere.
                    ShowProgressBar.StopProgress();
                }

                @Override
                public void success(Response data, Response arg1) {
                    // A successful upload only logs; local rows are not changed afterwards.
                    System.out.println("Rating Added successfully :  :");
                }

            });
        }
    }

}
