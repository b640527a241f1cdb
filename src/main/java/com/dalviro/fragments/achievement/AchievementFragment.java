/*
 * Hosts the achievements screen: a two-tab pager with a status page and a leaderboard page, plus a
 * custom action bar that has a help icon. onCreateView only finds the tab strip and the pager.
 * onViewCreated attaches the adapter later, so both fields must be set before it runs. setHeader
 * builds the action bar through this class's own showHeader, whose right icon sends clicks to
 * onClick. onClick adds or removes the help overlay fragment and swaps the icon image to match.
 */
package com.dalviro.fragments.achievement;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.astuetz.MyPagerSlidingTabStrip;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.customviews.SpinnerNavItem;
import com.dalviro.utils.GlobalVariables;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AchievementFragment extends BaseFragment {
	private MyPagerSlidingTabStrip mPagerSlidingTabStrip;
	private ViewPager mViewPager;

	public static Fragment newInstance() {
		return new AchievementFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_achievement, container,
				false);
		mPagerSlidingTabStrip = (MyPagerSlidingTabStrip) view
				.findViewById(R.id.tabs);
		// Text size and font are applied to the tab strip here, before the pager is linked in
		// onViewCreated.
		mPagerSlidingTabStrip.setTextSize(getResources()
				.getDimensionPixelOffset(R.dimen.txt_7x));
		mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "Roboto-Regular.ttf"), 0);
		// The pager is only looked up here; its adapter is attached in onViewCreated.
		mViewPager = (ViewPager) view.findViewById(R.id.pager);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_icon:
			// Toggles the help overlay on and off
			if (getFragmentManager().findFragmentByTag("Achievement_Help") != null) {
				((ImageView) v).setImageResource(R.drawable.ic_qus);
				// When the overlay is present, the icon returns to ic_qus and the top back-stack
				// entry is popped.
				getFragmentManager().popBackStack();
			} else {
				// Otherwise the overlay is added over content_frame under the "Achievement_Help"
				// tag, the tag the check above looks for. It is put on the back stack so popping
				// can remove it, and the icon switches to ic_qus_b.
				getFragmentManager()
						.beginTransaction()
						.add(R.id.content_frame,
								AchievementHelpFragment.newInstance(),
								"Achievement_Help").addToBackStack(null)
						.commit();
				((ImageView) v).setImageResource(R.drawable.ic_qus_b);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Position 0 maps to MyStatusFragment and 1 to LeaderBoardFragment, and any other position
	 * falls back to the status page. Titles and count both come from name, so a new tab needs a
	 * title entry and a case in getItem.
	 */
	class AchievementPagerAdapter extends FragmentStatePagerAdapter {
		private String[] name = { "MY STATUS", "LEADERBOARD" };

		public AchievementPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return name[position];
		}

		@Override
		public Fragment getItem(int position) {
			Fragment mFragment;

			switch (position) {
			case 0:
				mFragment = MyStatusFragment.newInstance();
				break;

			case 1:
				mFragment = LeaderBoardFragment.newInstance();
				break;
			default:
				mFragment = MyStatusFragment.newInstance();
				break;
			}

			return mFragment;
		}

		@Override
		public int getCount() {
			return name.length;
		}
	}

	@Override
	public void setHeader() {
		setActionBar();
		super.setHeader();
	}

	private void setActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		actionBar
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
						| ActionBar.DISPLAY_SHOW_HOME
						| ActionBar.DISPLAY_SHOW_TITLE);
		// Uses this class's showHeader rather than MainActivity's, so the right icon becomes the
		// help toggle handled in onClick.
		actionBar.setCustomView(showHeader(getActivity(), "CES Play", "",
				new ArrayList<SpinnerNavItem>(), 5, MainActivity.ACTIONBAR_MODE.UNKNOWN));
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/**
	 * Inflates header_action_bar and sets it up for this screen. It shows the title text, hides
	 * the spinner, its container and the notification badge, and reuses the search-icon slot as a
	 * help button wired to this fragment's onClick. The home view toggles MainActivity's menu
	 * drawer, so the host activity must be a MainActivity.
	 */
	public View showHeader(Activity con, String text, String count,
			ArrayList<SpinnerNavItem> navSpinner, int spinnerPosition,
			MainActivity.ACTIONBAR_MODE mode) {
		View tabView = con.getLayoutInflater().inflate(
				R.layout.header_action_bar, null);
		TextView noti = (TextView) tabView.findViewById(R.id.tabIcon);
		tabView.findViewById(R.id.lin_spinner).setVisibility(View.GONE);
		TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
		TextView home = (TextView) tabView.findViewById(R.id.home);
		EditText text1 = (EditText) tabView.findViewById(R.id.search);
		Spinner spinner1 = (Spinner) tabView.findViewById(R.id.spinner1);
		ImageView rightIcon = (ImageView) tabView
				.findViewById(R.id.search_icon);
		LinearLayout search_icon_lay = (LinearLayout) tabView
				.findViewById(R.id.search_icon_lay);
		home_text.setText(text);
		spinner1.setVisibility(View.GONE);
		search_icon_lay.setVisibility(View.VISIBLE);
		home_text.setVisibility(View.VISIBLE);
		noti.setVisibility(View.GONE);
		rightIcon.setImageResource(R.drawable.ic_qus);
		rightIcon.setOnClickListener(this);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).setMenuDrawerState();

			}
		});
		return tabView;
	}

	/**
	 * The adapter is attached here, after onCreateView has set both fields. It uses the child
	 * fragment manager because the tabs are nested in this fragment.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AchievementPagerAdapter myPagerAdapter = new AchievementPagerAdapter(
				getChildFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		mPagerSlidingTabStrip.setViewPager(mViewPager);
	}

	/**
	 * This screen makes no service calls, so both callbacks do nothing.
	 */
	@Override
	public void success(Object model, Response response, GlobalVariables.SERVICE_MODE mode) {

	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

	}
}
