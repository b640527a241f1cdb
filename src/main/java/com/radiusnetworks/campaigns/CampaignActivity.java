/*
 * Shows one campaign's HTML body full-screen in a WebView. The campaign is looked up by the
 * "campaignId" intent extra, which the notification built in CampaignKitEventHandler supplies.
 * Without that extra the activity finishes straight away.
 */
package com.radiusnetworks.campaigns;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.radiusnetworks.campaignkit.Campaign;
import com.radiusnetworks.campaignkit.CampaignKitManager;

public class CampaignActivity extends Activity {
	private static final String TAG = "CampaignActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "CampaignActivity created");
		
		// The key must match the one CampaignKitEventHandler puts on its intent, or this is null
		// and the activity closes.
		String campaignId = getIntent().getStringExtra("campaignId");
		if (campaignId != null) {
			CampaignKitManager campaignKitManager = CampaignKitManager.getInstanceForApplication(this);
			Campaign campaign = campaignKitManager.getCampaign(campaignId);
			String title = campaign.getTitle();
			String body = campaign.getBody();
			setTitle(title);
			Log.d(TAG, "Campaign is :"+campaign+".  Showing webview with body: "+body);
			WebView webview = new WebView(this);
			// The WebView is the whole content view, so no layout resource is involved.
			setContentView(webview);
	
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setDomStorageEnabled(true);
			WebChromeClient webChromeClient = new WebChromeClient();
			webview.setWebChromeClient(webChromeClient);
			// Returning true after loading the URL into the same view keeps tapped links inside
			// this activity instead of handing them to another app.
			webview.setWebViewClient(new WebViewClient() {

			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    	Log.d(TAG, "URL is being loaded: "+url);
			    	view.loadUrl(url);
			        return true; //Url already loaded above
			    }
			});
			// The body is passed as HTML text, not as a URL, so relative links in it have no base
			// to resolve against.
			webview.loadData(body, "text/html", null);
		}
		else {
			Log.d(TAG, "Campaign id is unexpectedly null");
			finish();
		}
	}

}
