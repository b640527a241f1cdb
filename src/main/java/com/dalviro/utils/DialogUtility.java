/*
 * Shows a two-button alert in the given activity. The positive button fires the caller's listener,
 * and the negative button only closes the dialog.
 */
package com.dalviro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtility {

    /**
     * Callback fired once for each press of the positive button.
     */
    public interface onNotificationReadListener {
        void readNotificationClick();
    }

    public static void showNotificationReadAlert(Activity activity, String message, String positiveBtnText, String negativeBtnText, final onNotificationReadListener readListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // readListener is captured at build time, so passing null makes the positive press
                // throw.
                readListener.readNotificationClick();
            }
        });

        alertDialog.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
            // Left empty because an AlertDialog button closes the dialog by itself after its
            // handler runs.
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

}
