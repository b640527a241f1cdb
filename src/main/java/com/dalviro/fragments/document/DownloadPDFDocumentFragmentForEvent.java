/*
 * Shows a download screen for an event's PDF and opens the local copy in MuPDFActivity.
 * onCreateView reads the title and URL from static Query fields; the title, with slashes replaced,
 * names the file in the app directory's pdf folder. If that file exists, the viewer opens at once.
 * Otherwise an empty mFile is created and DownloadFileFromURL fetches filename, which here is the
 * whole URL, into it. The task returns null on success and the exception text on failure, which
 * onPostExecute turns into a toast.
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
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dalviro.R;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.core.BaseFragment;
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
public class DownloadPDFDocumentFragmentForEvent extends BaseFragment {

	String name = "";
	String filename = "";
	File mFile=null;
	private static final String pdfFolder = "pdf";
	ProgressBar progressBar;
	TextView text ;
	DownloadFileFromURL downloadTask;
	public DownloadPDFDocumentFragmentForEvent(){
	}
	/**
	 * The static Query fields set here are the same ones the document download fragment writes.
	 * onCreateView reads them back, so the last such constructor call decides what an instance
	 * shows.
	 */
	public DownloadPDFDocumentFragmentForEvent(String name,String filename){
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
		// The local file is keyed by name, not filename, so two events with the same title share
		// one cached file. A title "Agenda/Day 1" is stored as pdf/Agenda_Day 1.
		File f = new File(base_path +"/pdf" +"/"+name.replace("/", "_"));
		if(f.exists()){
			Uri uri = Uri.parse(base_path +"/pdf" +"/"+name.replace("/", "_"));
	        Intent intent = new Intent(getActivity(), MuPDFActivity.class);
	        intent.putExtra("name", name);
	        intent.setAction(Intent.ACTION_VIEW);
	        intent.setData(uri);
	        getActivity().startActivity(intent);
		}else{
			
			File f1 = new File(base_path, pdfFolder);
		    if(!f1.exists()){
		    	f1.mkdir();
		    }
            File file = new File(f1, name.replace("/", "_"));
		    try {
				// If this throws, mFile stays null. The FileOutputStream in doInBackground then
				// fails, and that failure text reaches onPostExecute as a toast.
				file.createNewFile();
				mFile = file;
			} catch (IOException e) {
				e.printStackTrace();
			}
		    // starting new Async Task
		    downloadTask = new DownloadFileFromURL();
		    // filename is passed unchanged as the request URL; no base address is added.
		    downloadTask.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,new String[]{filename});
		}
		return view;
	}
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
					// Cancelling with interruption means onCancelled runs instead of
					// onPostExecute, so no toast or viewer follows a Cancel tap.
					downloadTask.cancel(true);
				}
				File f = new File(base_path +"/pdf" +"/"+name.replace("/", "_"));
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
			InputStream in = null;
			HttpURLConnection c = null;
			try {
				f = new FileOutputStream(mFile);
				URL u = new URL(f_url[0]);
				c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.connect();
				in = c.getInputStream();
				int total = 0;
				// With no Content-Length, getContentLength returns -1. Every progress value is
				// then 0 and the length check below is skipped.
				total = c.getContentLength();
				byte[] buffer = new byte[1024];
				int len1 = 0;
				long downloaded = 0;
				while ((len1 = in.read(buffer)) > 0) {
					downloaded += len1;
					// The percentage uses long arithmetic: 3000 of 12000 bytes gives 300000 /
					// 12000 = 25.
					publishProgress("" + (total > 0 ? (int) ((downloaded * 100) / total) : 0));
					f.write(buffer, 0, len1);
				}
				// A body shorter than the announced length is handled like any other error: the
				// file is deleted and the message is returned.
				if (total > 0 && downloaded < total) {
					throw new IOException("Incomplete download");
				}
				// This close sits inside the try, so a failing flush on close is caught and
				// returned as an error; closing again in finally has no effect.
				f.close();
			} catch (Exception e) {

				e.printStackTrace();
				// The partial file is removed here, so it is gone even when onPostExecute finds the
				// fragment detached.
				if (mFile != null) mFile.delete();
				// e.toString() is never null, so every failure reaches onPostExecute as non-null
				// text.
				return e.toString();
			} finally {
				try { if (in != null) in.close(); } catch (IOException e) { }
				try { if (f != null) f.close(); } catch (IOException e) { }
				if (c != null) c.disconnect();
			}

			// Errors are caught above and returned as text, so onPostExecute gets null only after a
			// complete download.
			return null;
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
				// The download screen is popped before the result is read, so it closes on success
				// and failure alike. When the fragment is detached, getActivity() is null and the
				// catch absorbs the exception.
				getActivity().getSupportFragmentManager().popBackStack();
				if(file_url != null){
					Toast.makeText(getActivity(), "Download failed", Toast.LENGTH_SHORT).show();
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
