package com.dalviro.database;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.dalviro.core.MyApplication;
import com.dalviro.fragments.settings.SettingsFragment;
import com.dalviro.utils.ShowProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit.client.Response;

/**
 * "Download updates": fetches the user's copy of km.sqlite from /initdb/1/{userid} and puts it in
 * place of the local one. The tapped view stays disabled meanwhile; at the end the progress bar
 * started by the caller is stopped and the "Last updated" date is renewed.
 */
public class DownLoadDBAsyncTask extends AsyncTask<String, Void, Boolean> {

	private Activity activity;
	private View view;

	public DownLoadDBAsyncTask(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	protected void onPreExecute() {
		view.setEnabled(false);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		File dbFile = activity.getDatabasePath(DalviroDatabaseHelper.DATABASE_NAME);
		File tmpFile = new File(dbFile.getPath() + ".download");
		try {
			Response response = ((MyApplication) activity.getApplicationContext()).getService().DownloadDB(params[0]);
			// The whole file is stored aside first, so a broken download leaves the database as it is.
			InputStream in = response.getBody().in();
			try {
				OutputStream out = new FileOutputStream(tmpFile);
				try {
					byte[] buffer = new byte[1024];
					int length;
					while ((length = in.read(buffer)) > 0) {
						out.write(buffer, 0, length);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}

			MyDatabaseHelper.setDoDbOp(false);
			MyDatabaseHelper myDatabaseHelper = MyDatabaseHelper.getInstance(activity, MyDatabaseHelper.WRITE_MODE);
			myDatabaseHelper.closeDB();
			myDatabaseHelper.setNullHelper();
			activity.deleteDatabase(DalviroDatabaseHelper.DATABASE_NAME);
			return tmpFile.renameTo(dbFile);
		} catch (Exception e) {
			e.printStackTrace();
			tmpFile.delete();
			return false;
		} finally {
			MyDatabaseHelper.setDoDbOp(true);
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		ShowProgressBar.StopProgress();
		view.setEnabled(true);
		if (done) {
			String date = new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(Calendar.getInstance().getTime());
			SharedPreferences.Editor editor = activity.getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE).edit();
			editor.putString("date", date);
			editor.commit();
			if (SettingsFragment.download_updates_text != null)
				SettingsFragment.download_updates_text.setText("Last updated " + date);
		}
	}
}
