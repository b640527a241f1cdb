package com.dalviro.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dalviro.utils.ShowProgressBar;

import java.io.IOException;

/**
 * Registers the device with GCM off the main thread and then always calls back with the
 * registration id, an empty one when registering failed: login goes on from the callback.
 */
public class GcmAsynTaskLoader extends AsyncTask<String, Void, String> {

    /**
     * The project number the registration is made for; the given source names none.
     */
    private static final String SENDER_ID = "";

    public interface onGcmDeviceRegistered {
        void success(String deviceId);
    }

    private Context context;
    private onGcmDeviceRegistered callback;
    private boolean showProgress;

    public GcmAsynTaskLoader(Context context, onGcmDeviceRegistered callback, boolean showProgress) {
        this.context = context;
        this.callback = callback;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress)
            ShowProgressBar.StartProgress("", context);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
            return regId == null ? "" : regId;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String regId) {
        if (showProgress)
            ShowProgressBar.StopProgress();
        callback.success(regId);
    }
}
