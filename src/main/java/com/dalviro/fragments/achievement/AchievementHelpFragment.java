/*
 * Shows the achievements help overlay; its single button closes it by calling the host activity's
 * onBackPressed, the same path as the back key.
 */
package com.dalviro.fragments.achievement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalviro.R;
import com.dalviro.core.BaseFragment;
import com.dalviro.utils.GlobalVariables;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AchievementHelpFragment extends BaseFragment {
	private View v;
	private final int clickIds[] = { R.id.btn_fragment_achievement_help };

	public static Fragment newInstance() {

		return new AchievementHelpFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_achievments_help, container,
				false);
		SetClickListeners(v, clickIds);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Unlike the other screens, this fragment does not pass clicks on to BaseFragment's
		// onClick.
		switch (v.getId()) {
		case R.id.btn_fragment_achievement_help:
			activity.onBackPressed();
			break;
		}
	}

	@Override
	public void success(Object model, Response response, GlobalVariables.SERVICE_MODE mode) {

	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

	}
}
