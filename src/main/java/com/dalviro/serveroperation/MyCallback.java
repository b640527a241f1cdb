package com.dalviro.serveroperation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ShowProgressBar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hands a Retrofit reply on to a RetrofitCallback together with the mode the request was made
 * for. T stays the caller's type argument, since Retrofit reads the reply type from Callback&lt;T&gt;.
 * With showProgress the spinner is shown while the request runs (only on an Activity), and the
 * given view is disabled until the reply comes.
 */
public class MyCallback<T> implements Callback<T> {

    private final RetrofitCallback callback;
    private final boolean showProgress;
    private final View view;
    private final GlobalVariables.SERVICE_MODE mode;

    public MyCallback(Context context, RetrofitCallback callback, boolean showProgress, View view, String message,
                      GlobalVariables.SERVICE_MODE mode) {
        this.callback = callback;
        this.showProgress = showProgress && context instanceof Activity;
        this.view = view;
        this.mode = mode;
        if (this.showProgress) {
            ShowProgressBar.StartProgress(message, context);
        }
        if (view != null) {
            view.setEnabled(false);
        }
    }

    public MyCallback(Context context, RetrofitCallback callback, boolean showProgress, View view,
                      GlobalVariables.SERVICE_MODE mode) {
        this(context, callback, showProgress, view, "", mode);
    }

    /** The context itself receives the reply. */
    public MyCallback(Context context, boolean showProgress, View view, GlobalVariables.SERVICE_MODE mode) {
        this(context, (RetrofitCallback) context, showProgress, view, "", mode);
    }

    @Override
    public void success(T t, Response response) {
        finish();
        callback.success(t, response, mode);
    }

    @Override
    public void failure(RetrofitError error) {
        finish();
        callback.failure(error, mode);
    }

    private void finish() {
        if (showProgress) {
            ShowProgressBar.StopProgress();
        }
        if (view != null) {
            view.setEnabled(true);
        }
    }
}
