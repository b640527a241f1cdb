/*
 * Shows a screen whose action bar carries a custom header titled with the "name" Intent extra and
 * a back link that finishes the activity. When the activity is created, the footer is hidden and a
 * Mint session is started.
 */
package com.dalviro.fragments.document;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviro.R;
import com.splunk.mint.Mint;

public class ShowPDFFileActivity extends FragmentActivity {
	WebView webview;
	String filename;
	RelativeLayout footer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_shown);
		footer = (RelativeLayout)findViewById(R.id.footer);
		footer.setVisibility(View.GONE);
		webview = (WebView)findViewById(R.id.webview);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
			       | ActionBar.DISPLAY_SHOW_TITLE
			       | ActionBar.DISPLAY_SHOW_HOME);
			getActionBar().setCustomView(
					showHeader(ShowPDFFileActivity.this,getIntent().getStringExtra("name")));
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setHomeButtonEnabled(false);
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayShowHomeEnabled(false);
			// The action bar gets a white background, and its icon is a transparent drawable so no
			// icon shows beside the custom header.
			getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			getActionBar().setIcon(new ColorDrawable(this.getResources().getColor(android.R.color.transparent)));
			// This runs on every onCreate, so each recreation of the activity starts the session
			// call again.
			Mint.initAndStartSession(ShowPDFFileActivity.this, "YOUR_MINT_API_KEY");
	}
	/**
	 * text becomes the header title and the share icon is hidden. The back link is shown and calls
	 * finish(), closing this activity rather than popping a fragment back stack.
	 */
	public View showHeader(Activity con,String text){
		View tabView = con.getLayoutInflater().inflate(R.layout.header_action_bar_simple, null);
		TextView home_text = (TextView)tabView.findViewById(R.id.home_text);		
		TextView back = (TextView)tabView.findViewById(R.id.back);
		ImageView share_icon = (ImageView)tabView.findViewById(R.id.share_icon);
		home_text.setText(text);		
		share_icon.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			   finish();
			}
		});
		return tabView;
	}

}
