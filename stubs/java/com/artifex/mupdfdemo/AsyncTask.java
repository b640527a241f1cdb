/*
 * Stand-in for MuPDF's own copy of AsyncTask, com.artifex.mupdfdemo.AsyncTask (not served by any
 * registry). MuPDF's copy has the same API as the framework's, so this one simply is the
 * framework's android.os.AsyncTask.
 */
package com.artifex.mupdfdemo;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
