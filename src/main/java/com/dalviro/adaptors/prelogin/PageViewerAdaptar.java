/*
 * Builds the pages of a five-page intro pager and keeps a shared skip/ok label in step with them.
 * The pager calls instantiateItem for each page it needs; that method inflates one layout, picks
 * artwork by position, fills heading and body from the two parallel arrays, adds the view to the
 * container and returns the view itself as the page key. isViewFromObject matches on that key and
 * destroyItem removes it again. The label passed to the constructor is rewritten inside
 * instantiateItem, so it follows whichever page was built last, which with the pager's preloading
 * of neighbours need not be the page on screen.
 */
package com.dalviro.adaptors.prelogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;

public class PageViewerAdaptar extends PagerAdapter

{
	//Activity and LayoutInflater
	private Activity activity;
	private LayoutInflater inflater;

	//String array for heading and content
	String[] heading =
		{ "Hello.", "Explore", "Be Informed", "Plan", "Navigate" };

	String[] content =
		{ "Welcome to the official app of CES\n\n",
			"Discover the most innovative\ngadgets and technology\nCES has to offer.",
			"Stay ahead with all of the\nexciting news and don't\nmiss out.",
			"Set your calendar and stay\norganized with all of your\nscheduled events.",
			"It can be a jungle out there.\nThe map feature will make\nsure that you stay the course." };
	TextView skip_ok;


	/**
	 * context must be an Activity, since the cast throws ClassCastException otherwise; the
	 * activity is later used for string resources and the font asset.
	 */
	public PageViewerAdaptar(Context context,TextView skip_ok)
	{
		this.skip_ok=skip_ok;
		activity = (Activity) context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount()
	{
		return heading.length;
	}


	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{

		// attachToRoot is false because the view is added to the container by hand further down.
		View rootView = (View) inflater.inflate(R.layout.splash_pages_element, container, false);
		ImageView image=(ImageView)rootView.findViewById(R.id.pic);
		TextView heading_txt =(TextView)rootView.findViewById(R.id.heading_txt_id);
		TextView content_txt =(TextView)rootView.findViewById(R.id.content_txt_id); 

		System.out.println("change \t\t"+heading[position]); 
		System.out.println("position \t"+ position); 

		if(position==5){
			image.setBackgroundResource(R.drawable.ic_play); 
			rootView.setBackgroundResource(R.drawable.s6);
			if(!skip_ok.getText().toString().trim().equals("Close")){
				skip_ok.setText(activity.getResources().getString(R.string.ok));
			}
		}
		else if(position==1)
		{
			image.setBackgroundResource(R.drawable.ic_explore); 
			rootView.setBackgroundResource(R.drawable.s2);
			// Once the label reads "Close", no page changes it again. Otherwise each page but the
			// last resets it to the skip string.
			if(!skip_ok.getText().toString().trim().equals("Close")){
				skip_ok.setText(activity.getResources().getString(R.string.skip));
			}
			

		}
		else if(position==2)
		{
			image.setBackgroundResource(R.drawable.ic_informed);
			rootView.setBackgroundResource(R.drawable.s3);
			if(!skip_ok.getText().toString().trim().equals("Close")){
				skip_ok.setText(activity.getResources().getString(R.string.skip));
			}
			
		} 
		else if(position==3)
		{
			image.setBackgroundResource(R.drawable.ic_plan);
			rootView.setBackgroundResource(R.drawable.s4); 
			if(!skip_ok.getText().toString().trim().equals("Close")){
				skip_ok.setText(activity.getResources().getString(R.string.skip));
			}
			
		}


		else if(position==4)
		{
			image.setBackgroundResource(R.drawable.ic_navigate);
			rootView.setBackgroundResource(R.drawable.s5);
			if(!skip_ok.getText().toString().trim().equals("Close")){
				skip_ok.setText(activity.getResources().getString(R.string.ok));
			}
			
		}
		else if(position==0)
		{

			// Only the welcome page gets the bold Helvetica face loaded from assets; its icon is
			// given a drawable but hidden with INVISIBLE, so it still takes its space in the
			// layout.
			heading_txt.setTypeface(Typeface.createFromAsset(activity.getAssets(), "HELVETICABOLD.TTF"));
			rootView.setBackgroundResource(R.drawable.s1);
			image.setBackgroundResource(R.drawable.ic_explore);
			image.setVisibility(View.INVISIBLE);
			if(!skip_ok.getText().toString().trim().equals("Close")){
				skip_ok.setText(activity.getResources().getString(R.string.skip));
			}

		}


		heading_txt.setText(heading[position]);
		content_txt.setText(content[position]);

		((ViewPager) container).addView(rootView, 0);
		
		// The view itself is the page key, which is what lets isViewFromObject compare by
		// identity.
		return rootView;

	}


	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == ((View) object);

	}


	/**
	 * The key handed back here is the view returned by instantiateItem, and the container is the
	 * pager, so both casts hold.
	 */
	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

}
