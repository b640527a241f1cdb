/*
 * Shows a tabbed screen in which each tab holds a web-view fragment for one of three fixed pages.
 * onCreateView inflates the layout, gives the ViewPager an adapter built on the child fragment
 * manager, then binds the tab strip to that pager and sets its text size and font. setHeader
 * records an analytics event and fills the action bar with a custom header view before calling the
 * base class.
 */
package com.dalviro.fragments.newsandmedia;

import android.app.ActionBar;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.MyPagerSlidingTabStrip;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.fragments.extras.WebViewShownOnDataFragment;
import com.dalviro.utils.GlobalVariables;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsAndMediaFragment extends BaseFragment {

	private MyPagerSlidingTabStrip mPagerSlidingTabStrip;
	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_news_media, container,
				false);

		mPagerSlidingTabStrip = (MyPagerSlidingTabStrip) v
				.findViewById(R.id.tabs);

		mViewPager = (ViewPager) v.findViewById(R.id.pager);

		// The child fragment manager is used because the tab pages are nested inside this
		// fragment. The adapter is set before the strip is bound, so the strip can read the tab
		// titles from it.
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		mPagerSlidingTabStrip.setTextSize(getResources()
				.getDimensionPixelOffset(R.dimen.txt_7x));
		mPagerSlidingTabStrip.setTypeface(
				Typeface.createFromAsset(getActivity().getAssets(),
						"Roboto-Regular.ttf"), Typeface.NORMAL);
		return v;
	}
	@Override
	public void setHeader() {
		performMobileAnalytics("News Screen", null, null, true, false);
		setActionBar();
		super.setHeader();
	}

	private void setActionBar() {
		ActionBar actionbar = getActivity().getActionBar();
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);

		actionbar.setCustomView(((MainActivity) getActivity()).showHeader(
				getActivity(), "News and Media", "", new ArrayList<>(),
				5, MainActivity.ACTIONBAR_MODE.UNKNOWN));

		// These calls turn off home, up and title again, so of the options set above only the
		// custom view stays in effect.
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);
	}

	@Override
	public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE serviceMode) {
	}

	@Override
	public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE serviceMode) {
	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * These labels are both the tab titles and the keys getItem matches on, padding spaces
		 * included. Editing one without changing getItem makes that tab return a null fragment.
		 */
		private String components[] = { "PRESS RELEASES", " CTA BLOG ",
				" CES TV " };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Position 0 gives "PRESS RELEASES", so the match is by label text and not by index.
			if (components[position].equals("PRESS RELEASES")) {
				fragment = WebViewShownOnDataFragment.newInstance(
						"http://www.events.example/News/Press-Releases", "", false);
			} else if (components[position].equals(" CTA BLOG ")) {
				fragment = WebViewShownOnDataFragment.newInstance(
						"http://www.association.example/blog", "", false);
			} else if (components[position].equals(" CES TV ")) {
				fragment = WebViewShownOnDataFragment.newInstance(
						"https://m.youtube.com/user/examplechannel", "", false);
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return components[position];
		}

		@Override
		public int getCount() {
			// The tab count follows the label array, so a new tab needs a label here and a
			// matching branch in getItem.
			return components.length;
		}
	}

}
