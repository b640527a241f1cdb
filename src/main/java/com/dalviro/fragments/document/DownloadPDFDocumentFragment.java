/*
 * Shows a download screen for one PDF and then opens the local copy in MuPDFActivity. onCreateView
 * takes the name and filename from static fields on Query and maps the filename to a file in the
 * app directory's pdf folder. If that file exists, the viewer opens at once. Otherwise it creates
 * an empty mFile and starts DownloadFileFromURL, which streams the HTTP body into the file, drives
 * progressBar and pops the back stack when done. The header's Cancel link stops the task and
 * deletes the file.
 */
package com.dalviro.fragments.document;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dalviro.R;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("ValidFragment")
public class DownloadPDFDocumentFragment extends BaseFragment {

	String name = "";
	String filename = "";
	File mFile=null;
	private static final String pdfFolder = "pdf";
	ProgressBar progressBar;
	TextView text ;
	DownloadFileFromURL downloadTask;
	public DownloadPDFDocumentFragment(){
	}
	/**
	 * Both values also go into static Query fields, and onCreateView reads those instead of the
	 * instance fields. An instance rebuilt through the no-argument constructor therefore shows
	 * whichever document was last passed to a constructor that sets them.
	 */
	public DownloadPDFDocumentFragment(String name,String filename){
		this.name = name;
		this.filename = filename;
		Query.document_name = name;
		Query.document_filename = filename;
	}
	@Override public void onDestroyView() {
	    super.onDestroyView();
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.download_pdf_file, null);
		progressBar = (ProgressBar)view.findViewById(R.id.myProgress);
		text = (TextView)view.findViewById(R.id.txt);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
		       | ActionBar.DISPLAY_SHOW_TITLE
		       | ActionBar.DISPLAY_SHOW_HOME);
		getActivity().getActionBar().setCustomView(showHeader(getActivity()));
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
		getActivity().getActionBar().setHomeButtonEnabled(false);
		getActivity().getActionBar().setDisplayShowTitleEnabled(false);
		getActivity().getActionBar().setDisplayShowHomeEnabled(false);
		System.out.println("document_name=>"+Query.document_name);
		name = Query.document_name;
		filename = Query.document_filename;
		text.setText(name);
		String base_path = UtilitySingleton.getInstance(activity).getAppDirectory();
		// Slashes become underscores so the file sits directly in the pdf folder:
		// "reports/q1/a.pdf" is stored as pdf/reports_q1_a.pdf. The creation branch and the Cancel
		// listener build the same path, so a cached or partial file is found and deleted
		// consistently.
		File f = new File(base_path +"/pdf" +"/"+filename.replace("/", "_"));
		if(f.exists()){
			Uri uri = Uri.parse(base_path +"/pdf" +"/"+filename.replace("/", "_"));
	        Intent intent = new Intent(getActivity(), MuPDFActivity.class);
	        intent.putExtra("name", name);
	        intent.setAction(Intent.ACTION_VIEW);
	        intent.setData(uri);
	        getActivity().startActivity(intent);
		}else{
			
			File f1 = new File(base_path, pdfFolder);
		    if(!f1.exists()){
		    	// mkdir creates only the pdf folder itself, so base_path must already exist; the
		    	// result is not checked.
		    	f1.mkdir();
		    }
            File file = new File(f1, filename.replace("/", "_"));
		    try {
				// If this throws, mFile stays null. Opening the FileOutputStream in doInBackground
				// then fails, and the task finishes with null.
				file.createNewFile();
				mFile = file;
			} catch (IOException e) {
				e.printStackTrace();
			}
		    // starting new Async Task
		    downloadTask = new DownloadFileFromURL();
		    // The request URL is the base returned by getURL(6) followed by the raw filename with
		    // its slashes kept, unlike the underscored local name.
		    downloadTask.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,new String[]{MyDatabaseHelper.getInstance(getActivity(),0).getURL(6)+ filename});
		}
		return view;
	}
	/**
	 * cancel(true) interrupts the task. A cancelled AsyncTask gets onCancelled instead of
	 * onPostExecute, so after Cancel the task neither pops the back stack nor opens the viewer.
	 */
	public View showHeader(Activity con){
		View tabView = con.getLayoutInflater().inflate(R.layout.header_action_bar_simple, null);
		TextView home_text = (TextView)tabView.findViewById(R.id.home_text);		
		TextView cancel = (TextView)tabView.findViewById(R.id.cancel);
		TextView back = (TextView)tabView.findViewById(R.id.back);
		ImageView share_icon = (ImageView)tabView.findViewById(R.id.share_icon);
		home_text.setText("Downloading");		
		share_icon.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				activity.backStack();
				String base_path = UtilitySingleton.getInstance(activity).getAppDirectory();
				if(downloadTask != null){
					downloadTask.cancel(true);
				}
				File f = new File(base_path +"/pdf" +"/"+filename.replace("/", "_"));
				if(f.exists()){
					f.delete();
				}
			}
		});
		return tabView;
	}
	@Override
	public <T> void success(T model, Response response,
			GlobalVariables.SERVICE_MODE service_mode) {
		
	}
	@Override
	public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE service_mode) {
		
	}
	
	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		public DownloadFileFromURL(){
			
		}
		/**
		 * Before starting background thread
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			FileOutputStream f = null;
			HttpURLConnection c = null;
			InputStream in = null;
			boolean ok = false;
			try {
				f = new FileOutputStream(mFile);
				URL u = new URL(f_url[0]);
				c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.connect();
				in = c.getInputStream();
				int total = 0;
				// getContentLength gives -1 when the server sends no length. Progress then stays
				// at 0 and the completeness check below is skipped.
				total = c.getContentLength();
				byte[] buffer = new byte[1024];
				int len1 = 0;
				long downloaded = 0;
				while ((len1 = in.read(buffer)) > 0) {
					downloaded += len1;
					// downloaded is a long, so downloaded * 100 does not overflow on bodies past
					// about 21 MB. For example, 51200 of 204800 bytes gives 5120000 / 204800 = 25
					// percent.
					publishProgress("" + (total > 0 ? (int) ((downloaded * 100) / total) : 0));
					f.write(buffer, 0, len1);
				}
				if (total > 0 && downloaded < total) {
					throw new IOException("Incomplete download");
				}
				// Closing before ok is set makes a write error raised on close count as a failure;
				// the second close in finally then has no effect.
				f.close();
				ok = true;
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				try { if (in != null) in.close(); } catch (IOException e) { }
				try { if (f != null) f.close(); } catch (IOException e) { }
				if (c != null) c.disconnect();
			}
			if (!ok) {
				if (mFile != null) mFile.delete();
				// Errors are caught above, so onPostExecute also runs after a failed download and
				// receives null.
				return null;
			}
			return f_url[0];
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			int total_progress = (Integer.parseInt(progress[0]));
			progressBar.setProgress(total_progress);
		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			try{
				// The pop comes before the null check, so the download screen goes away on failure
				// too. If the fragment is detached, getActivity() is null and the exception is
				// caught below.
				getActivity().getSupportFragmentManager().popBackStack();
				if (file_url == null) {
					return;
				}
				Uri uri = Uri.parse(mFile.getAbsolutePath());
		        Intent intent = new Intent(getActivity(), MuPDFActivity.class);
		        intent.putExtra("name", name);
		        intent.setAction(Intent.ACTION_VIEW);
		        intent.setData(uri);
		        getActivity().startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}	


}
