/*
 * Shows one About page and a share button. The page index arrives in the arguments under "s_page",
 * set by the parent pager adapter, and it selects which ViewFlipper child is visible. The share
 * button starts ShareActivity with a prepared HTML message body.
 */
package com.dalviro.fragments.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.dalviro.R;
import com.dalviro.activities.ShareActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.utils.GlobalVariables;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AboutTabContentFragment extends BaseFragment {
	private static final int clickIds[] = { R.id.btn_about_fragment_share };
	private ViewFlipper mViewFlipper;

	public static AboutTabContentFragment newInstance() {
		return new AboutTabContentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about_content,
				container, false);
		mViewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
		// Reads the index stored by the adapter and unboxes it into an int for the switch, so the
		// arguments are expected to carry this key.
		int index = getBundleValue("s_page",
				Integer.class);
		SetClickListeners(view, clickIds);
		// Indexes 0 to 2 show the flipper child with the same number; any other index leaves the
		// flipper on its default child.
		switch (index) {
		case 0:
			mViewFlipper.setDisplayedChild(0);
			break;
		case 1:
			mViewFlipper.setDisplayedChild(1);
			break;

		case 2:
			mViewFlipper.setDisplayedChild(2);
			break;
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_about_fragment_share:
			// HTML share text with an invite link, passed to ShareActivity under the "e_name"
			// extra.
			String Mailbody = "::I'm using the mobile app for CES 2016 and think you'd like it too. Here is a link.<br><br><a href=https://play.google.com/store/apps/details?id=com.dalviro&hl=en>https://play.google.com/store/apps/details?id=com.dalviro&hl=en</a><br>";
			
						Intent message = new Intent(getActivity(),ShareActivity.class);
						message.putExtra("e_name", Mailbody);
						getActivity().startActivity(message);
						// The share screen enters with the bottom_up_activity animation while the
						// current screen uses no_transition.
						getActivity().overridePendingTransition(R.anim.bottom_up_activity, R.anim.no_transition);
			break;
		}
		// Every click reaches BaseFragment's handler after the local switch.
		super.onClick(v);
	}

	@Override
	public void success(Object model, Response response,
			GlobalVariables.SERVICE_MODE mode) {

	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

	}

}
