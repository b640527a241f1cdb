/*
 * Shows one image of the note being edited at full size, together with a header that has close and
 * delete actions. The image is found by a position argument, used as an index into the image list
 * of the static NotesEditFragment.notesDBModel. Delete passes that position to DeleteImage on each
 * NotesEditFragment in the same fragment manager, then goes back.
 */
package com.dalviro.fragments.notes;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalviro.R;
import com.dalviro.core.BaseFragment;
import com.dalviro.models.notes.NotesImageDBModel;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotesImageFullFragment  extends BaseFragment{

	/*controllers*/
	private ImageView imgMain;
	private View v;
	/**
	 * This is the argument key under which the image position is stored.
	 */
	private static final String POSITION = "NOTE_TYPE";
	private NotesImageDBModel notesImageDBModel;

	public static NotesImageFullFragment newInstance(Integer notePosition) {
		final NotesImageFullFragment f = new NotesImageFullFragment();
		final Bundle bundle = new Bundle(1);
		bundle.putInt(POSITION, notePosition);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void setHeader() {
		setActionBar();
		super.setHeader();
	}

	/***
	 * Showing headers
	 */
	private void setActionBar() {
		final ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
						| ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setCustomView(showHeader());

		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_notes_image_full, container, false);
		imgMain = (ImageView) v.findViewById(R.id.img_fragment_notes_full);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The edit fragment's static model must be set, and the position must be in range of its
		// imgList, before this view is created.
		notesImageDBModel = NotesEditFragment.notesDBModel.imgList.get(getArguments().getInt(POSITION));
		// The value 1000 is passed as both size arguments of LoadImage.
		final int imgSize = 1000;
		// A non-empty uriString is used before urlString. If both are null or empty, no image is
		// loaded.
		if(notesImageDBModel.uriString!=null && !notesImageDBModel.uriString.equalsIgnoreCase("")) {
			ImageUtility.LoadImage(activity, notesImageDBModel.uriString, GlobalVariables.IMAGE_TYPE.URI, 0, imgSize, imgSize,
					0, GlobalVariables.IMAGE_SCALE_TYPE.CENTER_INSIDE, imgMain);
		}
		else if(notesImageDBModel.urlString!=null && !notesImageDBModel.urlString.equalsIgnoreCase("")) {
			ImageUtility.LoadImage(activity, notesImageDBModel.urlString, GlobalVariables.IMAGE_TYPE.URL, 0, imgSize, imgSize,
					0, GlobalVariables.IMAGE_SCALE_TYPE.CENTER_INSIDE, imgMain);
		}
	}

	private View showHeader(){
		final View header = activity.getLayoutInflater().inflate(R.layout.header_action_bar_notes_images, null);
		// Both header buttons are handled by this fragment's onClick.
		header.findViewById(R.id.txt_header_notes_images_close).setOnClickListener(this);
		header.findViewById(R.id.txt_header_notes_images_delete).setOnClickListener(this);
		return header;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.txt_header_notes_images_close:
				activity.backStack();
				break;
			case R.id.txt_header_notes_images_delete:
				// Each NotesEditFragment in the fragment manager is asked to delete the image at
				// this position, and then the back stack returns.
				for (Fragment f : getFragmentManager().getFragments()) {
					if (f != null && f instanceof NotesEditFragment) {
						((NotesEditFragment) f).DeleteImage(getArguments().getInt(POSITION));
					}
				}
				activity.backStack();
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
