package com.dalviro.utils;

import android.util.Log;

/**
 * Error-level log tagged with the simple class name of the calling object.
 */
public class Log4Android {

    public static void e(Object caller, String msg) {
        Log.e(caller == null ? "Log4Android" : caller.getClass().getSimpleName(), String.valueOf(msg));
    }
}
