/*
 * Shows a web page inside a fragment, with back, forward and reload buttons and a custom
 * action-bar header. The url, header text and an exhibitor flag travel in the arguments bundle
 * built by newInstance; onCreateView loads the url and onResume reads the other two. Both the
 * first url and each link the user follows pass through checkToPlayAudioFile, which may hand the
 * url to an external media player before the WebView loads it as well.
 */
package com.dalviro.fragments.extras;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.utils.GlobalVariables;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WebViewShownOnDataFragment extends BaseFragment {
/**
 * Toolbar buttons bound in onCreateView; back1 steps back through the WebView history and previous
 * steps forward.
 */
ImageView back,previous,refresh;
WebView webview;
	/**
	 * Arguments are stored under the keys url, text and flagExhibitor; onCreateView and onResume
	 * read them back by those same keys, so renaming one means changing both sides.
	 */
	public static WebViewShownOnDataFragment newInstance(String url,String text,boolean flagExhibitor)
	{
		WebViewShownOnDataFragment f = new WebViewShownOnDataFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("url", url);
        bundle.putString("text", text);
        bundle.putBoolean("flagExhibitor", flagExhibitor);
        
        f.setArguments(bundle);
	    return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 Log.e("Called ","Called");
		 View v = inflater.inflate(R.layout.web_view_shown,null);
		 back = (ImageView)v.findViewById(R.id.back1);
		 previous = (ImageView)v.findViewById(R.id.previous);
		 refresh = (ImageView)v.findViewById(R.id.refresh);
		 webview = (WebView)v.findViewById(R.id.webview);
		 webview.getSettings().setJavaScriptEnabled(true);
		   webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		 // Intercepts link clicks so they load in this WebView rather than in a separate browser.
		 webview.setWebViewClient(new WebViewClient() 
		 {
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) 
         {
        	 Log.i("WebViewShownOnData","Processing webview url click...");
        	 // A media link still loads here after the player intent fires, so the player and the
        	 // page can both open.
        	 checkToPlayAudioFile(url);
        	 view.loadUrl(url);
             // Returning true tells the WebView the click is handled, since loadUrl above has
             // already started it.
             return true;
         }
         
         
         @Override
         public void onPageFinished(WebView view, String url) 
         {
         	Log.i("WebViewShownOnData","Finished loading URL: " +url);
         }
         
         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
         {
        	 
         }
		 });		 
		 String url = getArguments().getString("url");
		 // The first url gets the same media check as clicked links before it loads.
		 checkToPlayAudioFile(url);
		 webview.loadUrl(url);
		 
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
			// Despite its name, previous moves forward, and only when there is a page to go
			// forward to.
			previous.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					 if (webview.canGoForward()) {
						 webview.goForward();
			            } 
				}
			});
         return v;
	}
	
	// Video and audio links are handed to an external player.
	protected void checkToPlayAudioFile(String url) {
		if(url!=null)
		{
			// Video extensions are checked first, so a url holding both .mp4 and .mp3 opens as
			// video.
			if(url.contains(".flv") || url.contains(".mp4") || url.contains(".wmv") || url.contains(".avi"))
			{	
				 Intent i = new Intent(Intent.ACTION_VIEW);
				 i.setDataAndType(Uri.parse(url), "video/*");	 
				 try {
					 startActivity(i);
				 } catch (ActivityNotFoundException e) {
					 Log.e("WebViewShownOnData","No video player found for: " + url);
				 }
			} else if(url.contains(".wav") || url.contains(".mp3")){
				 
				 Intent i = new Intent(android.content.Intent.ACTION_VIEW);
         // If the url holds both audio extensions, .mp3 wins and the type becomes audio/mpeg; only
         // a url matching .wav alone gets audio/x-wav.
         i.setDataAndType(Uri.parse(url), url.contains(".mp3") ? "audio/mpeg" : "audio/x-wav");
         try {
             startActivity(i);
         } catch (ActivityNotFoundException e) {
             Log.e("WebViewShownOnData","No audio player found for: " + url);
         }
				 
				}
		}
	
	}

	@Override
	public void onResume() {
		// An empty text leaves the action bar as the previous screen set it.
		if(!getArguments().getString("text").isEmpty())
		{
			// Non-exhibitor pages use the shared header built by MainActivity; exhibitor pages use
			// the simpler header from showHeader below and also force the action bar visible,
			// which only that branch does.
			if(!getArguments().getBoolean("flagExhibitor"))
			{
			// Home and title are enabled here and then switched off one by one below, so only the
			// custom header remains, on a white background with a transparent icon.
			getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_SHOW_TITLE);
			getActivity().getActionBar().setCustomView(((MainActivity)getActivity()).showHeader(getActivity(), getArguments().getString("text"),"",new ArrayList<>(),MainActivity.setting_int,MainActivity.ACTIONBAR_MODE.UNKNOWN));
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
			getActivity().getActionBar().setHomeButtonEnabled(false);
			getActivity().getActionBar().setDisplayShowTitleEnabled(false);
			getActivity().getActionBar().setDisplayShowHomeEnabled(false);
			getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			getActivity().getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			}else
			{
				getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_SHOW_TITLE);
				getActivity().getActionBar().setCustomView(showHeader(getActivity(), getArguments().getString("text")));
				
				getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
				getActivity().getActionBar().setHomeButtonEnabled(false);
				getActivity().getActionBar().setDisplayShowTitleEnabled(false);
				getActivity().getActionBar().setDisplayShowHomeEnabled(false);
				getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				getActivity().getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
				getActivity().getActionBar().show();
			}
		}
		
		super.onResume();
	}
	
	/**
	 * Builds the exhibitor header: the text as title, the share icon hidden, and a back label that
	 * pops MainActivity's back stack rather than the WebView history.
	 */
	public View showHeader(Activity con,String text)
	{
		final View tabView = con.getLayoutInflater().inflate(R.layout.header_action_bar_simple, null);
		TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
		TextView back = (TextView) tabView.findViewById(R.id.back);
		ImageView share_icon = (ImageView) tabView.findViewById(R.id.share_icon);
		home_text.setText(text);
		back.setVisibility(View.VISIBLE);
		share_icon.setVisibility(View.GONE);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MainActivity)getActivity()).backStack();
			}
		});
		return tabView;
	}
	
	@Override
	public <T> void success(T model, Response arg1, GlobalVariables.SERVICE_MODE mode)
	{

	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

	}
}
