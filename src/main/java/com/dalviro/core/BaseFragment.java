package com.dalviro.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.OnBackPressed;
import com.dalviro.database.DBConnections;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.serveroperation.RestService;
import com.dalviro.serveroperation.RetrofitCallback;
import com.dalviro.utils.UtilitySingleton;

/**
 * Base class of all Fragments
 *
 */
public abstract class BaseFragment<T> extends Fragment implements View.OnClickListener, OnBackPressed,MobileAnalyticsListener,RetrofitCallback{

    private static final String TAG = BaseFragment.class.getSimpleName();
    private static final String KEY_DONT_KEEP_ACTIVITIES = "dont_keep_act";

    public UtilitySingleton utilitySingleton;
    public MyApplication application;
    public MainActivity activity;

    @Override
    public void onAttach(Activity activity) {
        // utilitySingleton, activity and application are set before super.onAttach, so they are
        // ready for any code that runs during it.
        utilitySingleton = UtilitySingleton.getInstance(activity);
        if (activity instanceof MainActivity) {
            this.activity = (MainActivity) activity;
        } else {
            utilitySingleton.ThrowRuntimeException("This Base Fragment is only for Main Activity");
        }
        application = (MyApplication)activity.getApplicationContext();
        super.onAttach(activity);
    }


    /**Returns {@link RestService}*/
    public RestService getService(){
        return application.getService();
    }

    public RestService getService2(){
        return application.getService2();
    }

    /**
     * This will be
     * overridden in the fragments where need to set the application header.
     */
    public void setHeader(){

    }

    /**use this method to get SharedPreferences in all the FRAGMENTS
     */
    public SharedPreferences getPreferences() {
        return application.getPreferences();
    }


    public SharedPreferences getHPreferences() {
        return application.getHPreferences();
    }
    /** Sets listener to all the buttons on the parent view ()
     * @param v  : Parent view
     * @param clickIDs : IDs to be set at onclick
     */
    public void SetClickListeners(View v, int... clickIDs) {
        // Takes an explicit parent view and passes this fragment as the listener, so it also works
        // before getView is available.
        UtilitySingleton.getInstance(getActivity()).SetClickListener(v, this, clickIDs);
    }

    public DBConnections getDBConnection() {
        return application.getDbConnections();
    }

    protected String getStringResourceByName(String aString) {
        String packageName = getActivity().getPackageName();
        int resId = getResources().getIdentifier(aString, "string", packageName);
        // getIdentifier returns 0 when no string of that name exists. "" is returned instead of
        // letting getString throw Resources.NotFoundException.
        if (resId == 0) {
            return "";
        } else {
            return getString(resId);
        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume on every resume, so the header is reapplied when returning to
        // this fragment.
        setHeader();
        String filter = activity.getPackageName().toString() + this.getClass().getName();
        Log.d(TAG, "filter is "+filter);
        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    protected int getDrawableResourceByName(String aString) {
        String packageName = getActivity().getPackageName();
        // Returns 0 when no drawable of that name exists, and callers must check for it.
        return getResources().getIdentifier(aString, "drawable", packageName);
    }

    public void go() {
    }

    /**
     * Sets onClick listener on the fragment
     *
     * @param clickId : clickIds
     */
    public void setOnClickListener(int clickId[]) {
        // getView is null before onCreateView and after onDestroyView, and every id must exist in
        // the view. Otherwise this throws NullPointerException.
        View view = getView();
        for (int i = 0; i < clickId.length; i++) {
            view.findViewById(clickId[i]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFragmentBackPressed() {
    }

    /**
     * Fragment bundle method
     *
     * @param key   : Key with value to be passed
     * @param value : value of the key
     * @return :returns bundle
     */
    protected Bundle getFragmentBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }


    protected Bundle getFragmentBundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /**
     * method is used to get bundle Value
     *
     * @param key : key to get item from bundle
     * @return : returns String from bundle
     */

    protected String getBundleValue(String key) {
        String value = "";
        Bundle b = getArguments();
        if (b != null) {
            // A missing bundle, key or null value all give "", never null.
            value = b.getString(key, "");
        }
        return value;
    }

    /**
     * method is used to get bundle Value
     *
     * @param key   : key to get item from bundle
     * @param class1 : Integer.class
     * @return : returns int from bundle
     */

    protected int getBundleValue(String key, Class<?> class1) {
        Bundle b = getArguments();
        int value = 0;
        // Reads only when class1's simple name contains "Integer". Otherwise, or with no arguments
        // or key, it returns 0, which looks the same as a stored 0.
        if (b != null && class1.getSimpleName().contains(Integer.class.getSimpleName())) {
            value = b.getInt(key);
        }
        return value;
    }

    /**
     * @param className : use Integer.class.getSimpleName()/String.class.getSimplName()
     */
    protected Bundle setBundleWithKey(Bundle bundle, String aKey, Object aValue, String className) {
        if (bundle == null)
            bundle = new Bundle();
        // Only Integer and String are stored, and the name match ignores case. aValue must match
        // the named type, or the cast throws ClassCastException.
        if (Integer.class.getSimpleName().equalsIgnoreCase(className))
            bundle.putInt(aKey, (Integer) aValue);
        else if (String.class.getSimpleName().equalsIgnoreCase(className))
            bundle.putString(aKey, (String) aValue);
        return bundle;
    }

    public void requestFocus(View focusView, EditText... inputEditText) {
        // With a null focusView nothing happens, and the keyboard is not hidden either.
        if (focusView != null) {
            focusView.requestFocus();
            // requestFocusFromTouch also takes focus in touch mode, where requestFocus alone can
            // be refused.
            focusView.requestFocusFromTouch();
            for (EditText editText : inputEditText) {
                UtilitySingleton
                        .getInstance(activity).hideSoftKeyboard(editText);
            }
        }
    }


    @Override
    public void performMobileAnalytics(String flurryEvent, String flurryEventId, String flurryEventName, boolean operationType, boolean isExceptionEvent) {
        // Uses the host MainActivity, which is null until onAttach has run.
        MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(activity, flurryEvent,flurryEventId, flurryEventName, operationType, isExceptionEvent);
    }

    public void refreshUI() {}
}
