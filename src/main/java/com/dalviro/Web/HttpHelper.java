/*
 * Runs a web GET off the main thread and hands the response body back through a BackApiResponse
 * callback. A constructor stores the request number, loading message and callback, and builds a
 * non-cancelable ProgressDialog. execute(url) then shows the dialog in onPreExecute when the
 * loader flag is set, and fetches the URL in doInBackground for request numbers 1 and 2.
 * onPostExecute dismisses the dialog and passes the result to the callback, tagged with the same
 * number.
 */
package com.dalviro.Web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalviro.Interface.BackApiResponse;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class HttpHelper extends AsyncTask<String, Void, String> {

	private Context mContext;
	private int requestNumber = 0;
	private String response, msg;
	private JSONObject jsonParameter;
	private List<NameValuePair> parameter;
	private boolean flagLoader;
	private ProgressDialog dialog;
	private String loadingMessage;
	private String status;
	private JSONObject parameterJobject;
	/**
	 * Set only by the second and third constructors; when it is null, onPostExecute delivers
	 * nothing.
	 */
	private BackApiResponse backApi;
	private String errorAccess = "";

	public HttpHelper(int request_num, Context activity, String msg,
			List<NameValuePair> params, boolean isLoaderShow) {
		this.mContext = activity;
		this.requestNumber = request_num;
		this.flagLoader = isLoaderShow;
		dialog = new ProgressDialog(mContext);
		dialog.setCancelable(false);
		this.loadingMessage = msg;
		this.parameter = params;

	}

	public HttpHelper(int request_num, Context activity, String msg,
			JSONObject jsonparams, boolean isLoaderShow,
			BackApiResponse backApiResponse) {
		this.mContext = activity;
		this.flagLoader = isLoaderShow;
		this.requestNumber = request_num;
		dialog = new ProgressDialog(mContext);
		dialog.setCancelable(false);
		this.loadingMessage = msg;
		this.jsonParameter = jsonparams;
		this.backApi = backApiResponse;

	}

	public HttpHelper(int request_num, Context activity, String msg,
			boolean isLoaderShow, BackApiResponse backApiResponse) {
		this.mContext = activity;
		this.requestNumber = request_num;
		this.flagLoader = isLoaderShow;
		dialog = new ProgressDialog(mContext);
		dialog.setCancelable(false);
		this.loadingMessage = msg;
		this.backApi = backApiResponse;
	}

	@Override
	protected void onPreExecute() {

		dialog.setMessage(loadingMessage);
		// If the dialog is already showing, this call dismisses it instead of showing it again.
		if (flagLoader) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			else
				dialog.show();
		}

	}

	@Override
	protected String doInBackground(String... value) {

		if (requestNumber == 1) {
			// The URL must be the first argument to execute(); calling it with no arguments throws
			// here.
			String requestUrl = value[0];
			response = WebAPIRequest.performGetContext(requestUrl);

		}

		if (requestNumber == 2) {
			String requestUrl = value[0];
			response = WebAPIRequest.performGetContext(requestUrl);

		}

		// Any request number other than 1 or 2 leaves response unset, so null is returned.
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (requestNumber == 1 && backApi != null) {
			backApi.setBackApiResponse(1, result);
		}
		if (requestNumber == 2 && backApi != null) {
			backApi.setBackApiResponse(2, result);
		}

	}

}
