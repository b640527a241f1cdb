/*
 * Shows a web page in a standalone activity, taking the url and header text from the launching
 * intent's extras. Urls containing .pdf, both the first one and links the user follows, are
 * wrapped in a Google Docs viewer address before loading; others load as given. Back, forward and
 * reload buttons drive the WebView, and leaving through the header or the system back key blanks
 * the page and plays an exit animation.
 */
package com.dalviro.fragments.extras;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.splunk.mint.Mint;

public class WebViewShownOnDataFragmentActivity extends
		FragmentActivity {
	ImageView back,previous,refresh;
	WebView webview;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.web_view_shown);
		// Home and title are enabled here and switched off below, so only the custom header from
		// showHeader remains, on a white background.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		getActionBar().setCustomView(showHeader(this, getIntent().getStringExtra("text")));
        
		
		 getActionBar().setDisplayHomeAsUpEnabled(false);
		 getActionBar().setHomeButtonEnabled(false);
		 getActionBar().setDisplayShowTitleEnabled(false);
		 getActionBar().setDisplayShowHomeEnabled(false);
		 getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		 getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		back = (ImageView)findViewById(R.id.back1);
		previous = (ImageView)findViewById(R.id.previous);
		refresh = (ImageView)findViewById(R.id.refresh);
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
	       settings.setJavaScriptEnabled(true);
	    
		 webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		 webview.setWebViewClient(new WebViewClient() {
	         
			
	         @Override
	         public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	 Log.i("WebViewShownOnData","Processing webview url click...");

	        	 try
	 			{
	        		 // PDFs are shown through the Google Docs viewer
	        		 if(url.indexOf(".pdf")>0)
	        		 {
	        			 String gurl = "http://docs.google.com/gview?embedded=true&url="+Uri.encode(url);
	        			 view.getSettings().setJavaScriptEnabled(true);
	        			 view.loadUrl(gurl);
	        		 }else
	        		 {
	        			 view.loadUrl(url); 
	        		 }
	            
	 				 	}catch(Exception e)
	 					{
	 						// An exception while loading is only printed; the click still counts
	 						// as handled.
	 						e.printStackTrace();
	 					}
	             // Returning true keeps navigation inside this WebView, since loadUrl above has
	             // already started it.
	             return true;
	        	 
	           
	         }

	         @Override
	         public void onPageFinished(WebView view, String url) {
	        	 Log.i("WebViewShownOnData","Finished loading URL: " +url);

	         }
	         
	         
	         @Override
	         public void onReceivedError(WebView view, int errorCode,
	                 String description, String failingUrl) {

	           
	         }
	 });
		try
		{
			// A missing url extra makes indexOf throw a NullPointerException, which the catch
			// below prints, leaving the page blank.
			if(getIntent().getStringExtra("url").indexOf(".pdf")>0)
			{
				 String gurl = "http://docs.google.com/gview?embedded=true&url="+Uri.encode(getIntent().getStringExtra("url"));
				 webview.getSettings().setJavaScriptEnabled(true);
				 webview.loadUrl(gurl);
				
			}else
			{

			 webview.loadUrl(getIntent().getStringExtra("url"));
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				webview.reload();
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Does nothing on the first page of the history.
				 if (webview.canGoBack()) {
			            webview.goBack();
			        } 
			}
		});
		previous.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Despite its name, previous moves forward, and only when there is a page to go
				 // forward to.
				 if (webview.canGoForward()) {
					 webview.goForward();
		            } 
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is torn down once the activity is destroyed, so nothing may use it after
		// this.
		webview.destroy();
	}
	
	public View showHeader(Activity con,String text)
	{
		final View tabView = con.getLayoutInflater().inflate(R.layout.header_action_bar_simple, null);
		TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
		TextView back = (TextView) tabView.findViewById(R.id.back);
		ImageView share_icon = (ImageView) tabView.findViewById(R.id.share_icon);
	    home_text.setText(text);
	    share_icon.setVisibility(View.GONE);
	    back.setVisibility(View.VISIBLE);
	    back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 System.out.println("check");
			     // Routes the header back label through onBackPressed, so both ways out share the
			     // blanking and the exit animation.
			     onBackPressed();
			}
		});
		return tabView;
	}
	
	  @Override
	    public void onBackPressed() {
	        super.onBackPressed();      
	        // Replaces the current page with an empty one while the activity finishes.
	        webview.loadUrl("about:blank");
	        // No enter animation; the closing screen plays bottom_down.
	        overridePendingTransition(0, R.anim.bottom_down);
	    }
}
