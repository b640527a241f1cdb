/*
 * Builds the About screen as a tabbed pager. The inner adapter's title array sets the tabs, and
 * each tab shows an AboutTabContentFragment that receives its page index under the "s_page" bundle
 * key. onCreateView wires the pager to the tab strip and registers the image click. onClick opens
 * a web-view fragment through the host activity, and setHeader records an analytics event and
 * installs a custom action bar view built by MainActivity. The BaseFragment network callbacks are
 * empty.
 */
package com.dalviro.fragments.about;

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
import com.dalviro.customviews.SpinnerNavItem;
import com.dalviro.fragments.extras.WebViewShownOnDataFragment;
import com.dalviro.utils.GlobalVariables;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AboutFragment extends BaseFragment {

	/**
	 * View ids passed to SetClickListeners in onCreateView; clicks on each listed view are routed
	 * to onClick below.
	 */
	private static final int clickIds[] = { R.id.img_about_fragment_powerd };
	private MyPagerSlidingTabStrip mPagerSlidingTabStrip;
	private ViewPager mViewPager;

	public static AboutFragment newInstance() {
		return new AboutFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		mPagerSlidingTabStrip = (MyPagerSlidingTabStrip) view
				.findViewById(R.id.tabs);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		// The child fragment manager is used because the pages are nested inside this fragment's
		// own view.
		mViewPager.setAdapter(new AboutAdapter(getChildFragmentManager()));
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		mPagerSlidingTabStrip.setTextSize(getResources()
				.getDimensionPixelOffset(R.dimen.txt_small_x_3));
		// The typeface is loaded from the app's assets each time the view is created, through the
		// activity field inherited from BaseFragment.
		mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "Roboto-Regular.ttf"), 0);
		SetClickListeners(view, clickIds);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the image click is handled here; every click, matched or not, then goes on to
		// BaseFragment's onClick.
		switch (v.getId()) {
		case R.id.img_about_fragment_powerd:
			// Pushes a web-view fragment for the provider's page through the host activity's
			// addFragment, tagged "DalviRoPowered".
			activity.addFragment(WebViewShownOnDataFragment.newInstance(
					"http://www.appmaker.example", "Powered by Appmaker", false),
					true, 0, "DalviRoPowered", true);
			break;
		}
		super.onClick(v);
	}

	/**
	 * One page per entry in titles. getCount and getPageTitle both read this array, so adding a
	 * title adds a tab.
	 */
	class AboutAdapter extends FragmentStatePagerAdapter {
		private String titles[] = {
		"INTERNATIONAL CES" };

		public AboutAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a new AboutTabContentFragment carrying its position under "s_page",
			// which picks the ViewFlipper child it shows; position 0 shows child 0.
			Fragment fragment = AboutTabContentFragment.newInstance();
			fragment.setArguments(getFragmentBundle(
					"s_page", position));
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}

	@Override
	public void setHeader() {
		// Logs the screen view before building the action bar, then lets BaseFragment finish its
		// own header work.
		performMobileAnalytics("About Us Screen", null, null, true, false);
		setActionBar();
		super.setHeader();
	}

	private void setActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		actionBar
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
						| ActionBar.DISPLAY_SHOW_HOME
						| ActionBar.DISPLAY_SHOW_TITLE);
		// The header view comes from MainActivity.showHeader with the "About" title and an empty
		// spinner list; the cast requires the host activity to be a MainActivity.
		actionBar.setCustomView(((MainActivity) getActivity()).
				showHeader( 
						getActivity(), "About", "",
						new ArrayList<SpinnerNavItem>(), 5, MainActivity.ACTIONBAR_MODE.UNKNOWN));
		// Once the custom view is set, the stock home, up and title elements are switched off so
		// only the custom header shows.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}
	
	/**
	 * This screen makes no service calls, so both callbacks do nothing.
	 */
	@Override
	public void success(Object model, Response response,
			GlobalVariables.SERVICE_MODE mode) {

	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

	}
}
