/*
 * Edits the logged-in user's profile. The fields are filled from the "MyUserLoginPreferences"
 * shared preferences, and a new picture can come from the camera or the gallery. The picker's
 * click handler saves outputFileUri, and onActivityResult reads it, decodes bitmap and sets
 * image_flag. The Save button in the custom header uses that state to build the edit request. On a
 * success status the fragment rewrites the stored user data, saves any returned attachment to the
 * database, pops itself and refreshes any SettingsFragment still held by the activity.
 */
package com.dalviro.fragments.settings;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.ShowProgressBar;
import com.dalviro.utils.UtilitySingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditProfileFragment extends BaseFragment
{
	ImageView user_pic;
	TextView edit_profile_pic;
	EditText first_name, last_name, occupation, company, email, phone, badge;
	SharedPreferences sharedPref;
	protected static final int PICK_IMAGE_CAMERA = 10;
	protected static final int PICK_IMAGE_GALLERY = 20;
	/**
	 * Holds the camera target returned when the picker is launched, then the compressed file
	 * (camera) or the content URI (gallery) once a result arrives.
	 */
	Uri outputFileUri;
	/**
	 * Picture decoded from the picked file with 200 by 200 passed to the sampler; it is
	 * JPEG-encoded into the upload on save.
	 */
	Bitmap bitmap;
	public  String URL = "";
	/**
	 * Set true only at the end of a handled camera or gallery result; Save sends image data only
	 * while it is true.
	 */
	boolean image_flag = false;
	/**
	 * Passed through unchanged as an argument of the edit request.
	 */
	String attachment_id;

	/**
	 * Fragments are re-created through a no-argument constructor, so state is kept in arguments
	 * rather than fields.
	 */
	public EditProfileFragment()
	{
		super();
	}

	/**
	 * Stores both values in the argument Bundle so onCreate can read them back after the fragment
	 * is re-created.
	 */
	public EditProfileFragment(String URL, String attachment_id)
	{
		super();
		Bundle args = new Bundle();
		args.putString("URL", URL);
		args.putString("attachment_id", attachment_id);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		URL = getArguments().getString("URL");
		attachment_id = getArguments().getString("attachment_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.setting_edit_profile, null);
		user_pic = (ImageView) view.findViewById(R.id.user_pic);
		edit_profile_pic = (TextView) view.findViewById(R.id.edit_profile_pic);
		first_name = (EditText) view.findViewById(R.id.first_name);
		last_name = (EditText) view.findViewById(R.id.last_name);
		occupation = (EditText) view.findViewById(R.id.occupation);
		company = (EditText) view.findViewById(R.id.company);
		email = (EditText) view.findViewById(R.id.email);
		phone = (EditText) view.findViewById(R.id.phone);
		badge = (EditText) view.findViewById(R.id.badge);

		// Missing keys become empty fields. Phone is read from "phone_1" and badge from
		// "badge_number", the same keys the success handler writes back.
		sharedPref = getActivity().getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
		first_name.setText(sharedPref.getString("first_name", ""));
		last_name.setText(sharedPref.getString("last_name", ""));
		occupation.setText(sharedPref.getString("occupation", ""));
		company.setText(sharedPref.getString("company", ""));
		email.setText(sharedPref.getString("email", ""));
		phone.setText(sharedPref.getString("phone_1", ""));
		badge.setText(sharedPref.getString("badge_number", ""));

		// User Image

		System.out.println("URL" + URL);
		ImageUtility.LoadImage(getActivity(), URL, GlobalVariables.IMAGE_TYPE.URL, 0, 400, 400, 400, user_pic);

		edit_profile_pic.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The returned URI is kept because the camera result handler reads its path.
				outputFileUri = UtilitySingleton.getInstance(getActivity())
						.CameraGalleryIntent(PICK_IMAGE_CAMERA, PICK_IMAGE_GALLERY, getActivity());

			}
		});

		// A freshly built view starts with no pending picture.
		image_flag = false;
		return view;
	}

	@Override
	public void setHeader()
	{
		// Installs the view from showHeader, which holds the Back and Save actions, as the action
		// bar's custom view.
		getActivity().getActionBar().setCustomView(showHeader(getActivity(), "Settings"));
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
		getActivity().getActionBar().setHomeButtonEnabled(false);
		getActivity().getActionBar().setDisplayShowTitleEnabled(false);
		getActivity().getActionBar().setDisplayShowHomeEnabled(false);
		super.setHeader();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared first so that a result which throws part way leaves no pending picture.
		image_flag = false;
		try {
			switch (requestCode) {
			case PICK_IMAGE_CAMERA:
				System.out.println("PICK_IMAGE_CAMERA");
				// compress image and get picture path

				outputFileUri = Uri.fromFile(new File(UtilitySingleton.getInstance(getActivity())
						.compressImage(outputFileUri.getPath())));

				// create image and compress image bitmap
				bitmap = UtilitySingleton.getInstance(getActivity()).decodeSampledBitmapFromResource(
						outputFileUri.getPath(), 200, 200);

				// Load Image from Uri to ImageView
				ImageUtility.LoadImage(getActivity(), outputFileUri.toString(), GlobalVariables.IMAGE_TYPE.URI, 0, 400, 400, 400,
						user_pic);

				image_flag = true;
				break;
			case PICK_IMAGE_GALLERY:
				System.out.println("PICK_IMAGE_GALLERY");

				// get image uri
				outputFileUri = data.getData();

				// get image path to compress image
				String[] projection = { MediaStore.Images.Media.DATA };
				ContentResolver cr = getActivity().getContentResolver();
				Cursor cur = cr.query(outputFileUri, projection, null, null, null);

				// When the query returns no cursor, bitmap keeps its previous value, yet the
				// preview still loads and the flag is still set.
				if (cur != null) {
					cur.moveToFirst();
					String filePath = cur.getString(0);

					// create image and compress image bitmap
					bitmap = UtilitySingleton.getInstance(getActivity()).decodeSampledBitmapFromResource(filePath, 200,
							200);
				}
				// Load Image from Uri to ImageView
				ImageUtility.LoadImage(getActivity(), outputFileUri.toString(), GlobalVariables.IMAGE_TYPE.URI, 0, 400, 400, 400,
						user_pic);

				image_flag = true;
				break;

			default:
				break;

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("image_flag " + image_flag);
	}

	public View showHeader(Activity con, String text)
	{

		// Builds the header with the title text and the share icon hidden. The cancel view is
		// relabelled as the Save button.
		View tabView = con.getLayoutInflater().inflate(R.layout.header_action_bar_simple, null);

		TextView home_text = ((TextView) tabView.findViewById(R.id.home_text));
		TextView back = ((TextView) tabView.findViewById(R.id.back));
		TextView cancel = ((TextView) tabView.findViewById(R.id.cancel));
		ImageView share_icon = (ImageView) tabView.findViewById(R.id.share_icon);
		home_text.setText(text);
		share_icon.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.VISIBLE);
		cancel.setText("Save");

		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				((MainActivity) getActivity()).backStack();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Checks run in this order: network, then field validation, and only then the
				// progress dialog, so an early return never leaves a dialog open.
				if (!UtilitySingleton.isNetworkAvailable(getActivity())) {
					UtilitySingleton.showToast(getActivity(), "No internet connection available.");
					return;
				}
				if (!validationCheck()) {
					return;
				}
				ShowProgressBar.StartProgress("", getActivity());
				// Both stay empty unless a picture was picked, and the request then carries empty
				// image fields.
				String image_name = "";
				String image_string = "";
				if (image_flag) {
					String imgName = sharedPref.getString("id", "");
					if (!URL.isEmpty()) {
						String[] URLArray = URL.split(imgName + "/");
						imgName = URLArray[1];
					}
					// nextInt(100000) returns 0 to 99999, so names run from abc100.jpg (rand 0) to
					// abc100099.jpg (rand 99999).
					Random r = new Random();
					int rand = r.nextInt(100000);
					image_name = "abc" + (100 + rand) + ".jpg";
					// When no bitmap was decoded, a name is sent with an empty image string.
					if (bitmap != null) {
						Bitmap bm = bitmap;
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Quality 100 is the maximum JPEG quality. Base64.DEFAULT output includes
						// line breaks.
						bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] b = baos.toByteArray();
						image_string = Base64.encodeToString(b, Base64.DEFAULT);
					}
				}
				getService().EditProfile(badge.getText().toString().trim(), company.getText().toString().trim(), email
						.getText().toString().trim(), first_name.getText().toString().trim(),
						sharedPref.getString("id", ""), attachment_id, image_name, image_string, last_name.getText()
								.toString().trim(), occupation.getText().toString().trim(), phone.getText().toString()
								.trim(), "1", new Callback<Response>()
						{

							// On transport failure only the dialog is closed, and no message is
							// shown.
							@Override
							public void failure(RetrofitError arg0)
							{
								ShowProgressBar.StopProgress();

							}

							@Override
							public void success(Response arg0, Response result)
							{
								try {

									String response = UtilitySingleton.getInstance(getActivity()).getResponse(result);
									JSONObject j = new JSONObject(response);
									System.out.println("Response	=> " + j.toString());

									// A status of "1" means success; any other status shows the
									// server's "message" as a toast.
									if (j.getString("status").equals("1")) {
										JSONObject user1 = j.getJSONObject("return_data");
										JSONObject user = user1.getJSONObject("User");
										// All stored user fields are first overwritten with empty
										// strings, then written again from the returned User
										// object. The id is passed twice, the literal "false" is
										// passed, and today's date is formatted as full month
										// name, two-digit day, " , " and four-digit year.
										UtilitySingleton.getInstance(getActivity()).setUserDataPref(getActivity(), "",
												"", "", "", "", "", "", "", "", "", "", "", "", "", "");

										Calendar cal = Calendar.getInstance();
										SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd , yyyy");
										String strDate = sdf.format(cal.getTime());

										UtilitySingleton.getInstance(getActivity()).setUserDataPref(getActivity(),
												user.optString("id"), user.optString("first_name"),
												user.optString("occupation"), user.optString("phone_2"),
												user.optString("created"), user.optString("phone_1"),
												user.optString("email"), user.optString("company"),
												user.optString("badge_number"), user.optString("last_name"),
												user.optString("modified"), user.optString("id"),
												j.optString("status"), "false", strDate);
										// The attachment is optional in the response and is saved
										// through checkUpdateOrInsertData only when present.
										if (user1.has("Attachment")) {
											JSONObject Attachment = user1.getJSONObject("Attachment");
											MyDatabaseHelper db = MyDatabaseHelper.getInstance(activity, 1);
											db.checkUpdateOrInsertData("attachments", Attachment);
										}
										// After this fragment is popped, every SettingsFragment
										// found in the activity's fragment list gets onResumeRun
										// posted to the UI thread so it shows the new data.
										getFragmentManager().popBackStack();
										List<Fragment> fragments = getActivity().getSupportFragmentManager()
												.getFragments();
										for (Fragment fragment : fragments) {
											if (fragment instanceof SettingsFragment) {
												getActivity().runOnUiThread(new Runnable()
												{
													public void run()
													{
														final SettingsFragment mSettings = ((SettingsFragment) fragment);
														mSettings.onResumeRun();
													}
												});
											}
										}
									}
									else {
										UtilitySingleton.showToast(getActivity(), j.optString("message"));
									}
								}
								catch (Exception e) {
									e.printStackTrace();
								}
								finally {
									ShowProgressBar.StopProgress();
								}
							}
						});

			}
		});

		return tabView;

	}

	/**
	 * Fields are checked top to bottom, and only the first empty or invalid one is reported.
	 * Emptiness is checked before the pattern, so a blank email gets its own message.
	 */
	public boolean validationCheck()
	{

		String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
		if (first_name.getText().toString().trim().equals("")) {
			UtilitySingleton.showToast(getActivity(), "Fill first name field");
			return false;
		}
		if (last_name.getText().toString().trim().equals("")) {
			UtilitySingleton.showToast(getActivity(), "Fill last name field");
			return false;
		}
		if (occupation.getText().toString().trim().equals("")) {
			UtilitySingleton.showToast(getActivity(), "Fill occupation field");
			return false;
		}
		if (company.getText().toString().trim().equals("")) {
			UtilitySingleton.showToast(getActivity(), "Fill company field");
			return false;
		}
		if (email.getText().toString().trim().equals("")) {
			UtilitySingleton.showToast(getActivity(), "Fill email field");
			return false;
		}

		if (!email.getText().toString().trim().matches(EMAIL_REGEX)) {
			UtilitySingleton.showToast(getActivity(), "Fill valid email address");
			return false;
		}
		if (phone.getText().toString().trim().equals("")) {
			UtilitySingleton.showToast(getActivity(), "Fill phone field");
			return false;
		}

		if (badge.getText().toString().trim().equals("")) {
			UtilitySingleton.showToast(getActivity(), "Fill badge field");
			return false;
		}
		return true;

	}

	/**
	 * Left empty because the edit request uses its own inline Callback instead of these
	 * BaseFragment hooks.
	 */
	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE MODE)
	{

	}

	/**
	 * Left empty for the same reason: the inline Callback in showHeader handles the edit response.
	 */
	@Override
	public <T> void success(T model, Response arg1, GlobalVariables.SERVICE_MODE MODE)
	{

	}

}
