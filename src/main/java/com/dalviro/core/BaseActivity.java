package com.dalviro.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalviro.serveroperation.RestService;
import com.dalviro.serveroperation.RetrofitCallback;
import com.dalviro.utils.UtilitySingleton;
import com.splunk.mint.Mint;

/**
 * Base Class of all the Activities
 *
 */

public abstract class BaseActivity<T> extends FragmentActivity implements View.OnClickListener, RetrofitCallback {
    public Context context;
    public UtilitySingleton utilitySingleton;
    public MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are set before super.onCreate, which restores fragments, so they are ready
        // for anything that runs during it.
        context = this;
        application = (MyApplication) getApplicationContext();
        utilitySingleton = UtilitySingleton.getInstance(context);
        super.onCreate(savedInstanceState);
        // Starts a Mint session each time any activity is created.
        Mint.initAndStartSession(BaseActivity.this, "MINT_API_KEY");
    }

    /**Returns {@link RestService}*/
    public RestService getService(){
        // Reads the service from the application each call instead of from the application field.
        return ((MyApplication)getApplicationContext()).getService();
    }

    /** Sets listener on click items
     * @param clickIDs : IDs to be set at onclick
     */
    public void setOnClicks(int[] clickIDs) {
        UtilitySingleton.getInstance(context).SetClickListener(clickIDs);
    }

    /**
     * {@link BaseActivity#getActivityBundle(String, String)}{@link BaseActivity#getActivityBundle(String, int)}
     * methods are used to get Bundle with key "value" pair to be passed from Activity to Activity
     */

    protected Bundle getActivityBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    protected Bundle getActivityBundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /**
     * @param className : use Integer.class.getSimpleName()/String.class.getSimplName()
     */
    protected Bundle setBundleWithKey(Bundle bundle, String aKey, Object aValue, String className) {
        if (bundle == null)
            bundle = new Bundle();
        // Only Integer and String are stored, and the name match ignores case. Any other className
        // returns the bundle unchanged. aValue must match the named type, or the cast throws
        // ClassCastException.
        if (Integer.class.getSimpleName().equalsIgnoreCase(className))
            bundle.putInt(aKey, (Integer) aValue);
        else if (String.class.getSimpleName().equalsIgnoreCase(className))
            bundle.putString(aKey, (String) aValue);
        return bundle;
    }

    /**
     * use this method to get SharedPreferences in ALL ACTIVITIES
     */
    public SharedPreferences getPreferences() {
        return application.getPreferences();
    }

}
