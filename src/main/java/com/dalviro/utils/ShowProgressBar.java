package com.dalviro.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One modal spinner for the whole app: StartProgress replaces any spinner still shown, and
 * StopProgress closes it (from any thread) and does nothing when none is shown.
 */
public class ShowProgressBar {

    private static ProgressDialog progressDialog;

    public static void StartProgress(String msg, Context context) {
        StopProgress();
        // A dialog needs an Activity window that is still alive.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg == null || msg.length() == 0 ? "Loading..." : msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void StopProgress() {
        final ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog == null) {
            return;
        }
        Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // the window has already gone with its activity
                    e.printStackTrace();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismiss.run();
        } else {
            new Handler(Looper.getMainLooper()).post(dismiss);
        }
    }
}
