/*
 * Sends form fields URL-encoded as UTF-8 in a POST to the given URL from a background thread. It
 * passes either the raw response body or the exception text to a ResetApiListener, along with the
 * page id given to the constructor. The class implements the listener only to forward each call to
 * the supplied one. Both calls are made inside doInBackground, so the listener runs on the worker
 * thread, not the UI thread.
 */
package com.dalviro.callbacks;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ResetApiPost extends AsyncTask<Void, Void, Void> implements
		ResetApiListener {
	ArrayList<NameValuePair> nvp;
	ResetApiListener listner;
	String url;
	int pageId;

	public ResetApiPost(String url, ArrayList<NameValuePair> nvp,
			ResetApiListener listner, int PageId) {
		this.url = url;
		this.nvp = nvp;
		this.listner = listner;
		this.pageId = PageId;

	}

	@Override
	protected Void doInBackground(Void... params) {
		// Create new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			String jsonString = EntityUtils.toString(resEntity);

			onResponse(jsonString, pageId);
		} catch (Exception e) {
			// Any exception from encoding, sending or reading ends up here as its toString text.
			onError(e.toString(), pageId);
		} finally {
			// Runs on success and on failure, so the client's connections are always released.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	@Override
	public void onResponse(String response, int PageId) {
		listner.onResponse(response, PageId);
	}

	@Override
	public void onError(String error, int PageId) {
		listner.onError(error, PageId);
	}

}
