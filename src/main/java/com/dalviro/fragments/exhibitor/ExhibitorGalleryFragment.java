/*
 * Shows a full-screen, swipeable photo gallery. newInstance packs a list and a start index into
 * the arguments, and onCreateView feeds them to a ViewPager whose adapter builds one zoomable
 * PhotoView per item and loads its image_link. Tapping a photo toggles the done button and bottom
 * bar, which fade out again 2000 ms after being shown, through a delayed runnable on the shared
 * handler. The arrow buttons and page changes keep the "N of M" counter in step with totalSize.
 * onTouch drags a page image vertically and animates it back, and onAnimationEnd restores its
 * starting Y.
 */
package com.dalviro.fragments.exhibitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.models.socialfeed.SocialFeedData;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ExhibitorGalleryFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnTouchListener, Animation.AnimationListener
{
	public static final String KEY_PHOTO_LIST = "k_photo_list";
	public static final String KEY_SELECTED_POSITION = "k_pos";

	private Button doneBtn;
	private ImageView backArrowBtn, nextArrowBtn;
	private LinearLayout bottomOptions;
	private ViewPager mViewPager;
	private TextView countTextView;

	private Handler handler = new Handler();
	/**
	 * Whether the controls are currently shown; a photo tap passes its negation to
	 * setOptionsVisibility, so taps alternate between fade in and fade out.
	 */
	private Boolean isShow = false;

	private int totalSize = 0;

	/**
	 * Posted 2000 ms after the controls fade in; removing it before each re-post keeps at most one
	 * hide pending.
	 */
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			setOptionsVisibility(false);
		}
	};

	/**
	 * The items must be SocialFeedData, since onCreateView reads the list back as that type; pos
	 * is the zero-based page to open on.
	 */
	public static ExhibitorGalleryFragment newInstance(int pos, ArrayList<? extends Parcelable> list)
	{
		ExhibitorGalleryFragment exhibitorGalleryFragment = new ExhibitorGalleryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_SELECTED_POSITION, pos);
		bundle.putParcelableArrayList(KEY_PHOTO_LIST, list);
		exhibitorGalleryFragment.setArguments(bundle);
		return exhibitorGalleryFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_exhibitor_gallery, container, false);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager_gallery);
		doneBtn = (Button) view.findViewById(R.id.btn_done);
		bottomOptions = (LinearLayout) view.findViewById(R.id.lyt_bottom_options);
		backArrowBtn = (ImageView) view.findViewById(R.id.img_back_arrow);
		nextArrowBtn = (ImageView) view.findViewById(R.id.img_next_arrow);
		countTextView = (TextView) view.findViewById(R.id.txt_page_count);

		mViewPager.setOnPageChangeListener(this);

		doneBtn.setOnClickListener(this);
		backArrowBtn.setOnClickListener(this);
		nextArrowBtn.setOnClickListener(this);

		doneBtn.setVisibility(View.GONE);
		bottomOptions.setVisibility(View.GONE);

		// Without arguments or a list, the pager gets no adapter and totalSize stays 0.
		Bundle bundle = this.getArguments();
		if (bundle != null && bundle.containsKey(KEY_PHOTO_LIST))
		{
			ArrayList<SocialFeedData> list = bundle.getParcelableArrayList(KEY_PHOTO_LIST);
			int pos = bundle.getInt(KEY_SELECTED_POSITION);
			MyGalleryAdapter galleryAdapter = new MyGalleryAdapter(list);
			mViewPager.setAdapter(galleryAdapter);
			mViewPager.setCurrentItem(pos);

			totalSize = list.size();

			// The counter is one-based: pos 0 in a 3-item list shows "1 of 3".
			countTextView.setText(pos + 1 + " of " + totalSize);
		}

		activity.getActionBar().hide();

		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_done:
			activity.onBackPressed();
			break;

		case R.id.img_back_arrow:
			int index = mViewPager.getCurrentItem();
			// Stepping back always re-enables the next arrow; the back arrow dims to half alpha
			// only when pressed on the first page.
			nextArrowBtn.setAlpha(1f);
			if (index > 0)
			{
				v.setAlpha(1f);
				mViewPager.setCurrentItem(--index);
				countTextView.setText(index + 1 + " of " + totalSize);
				resetController();
			}
			else
			{
				v.setAlpha(0.5f);
			}
			break;

		case R.id.img_next_arrow:
			index = mViewPager.getCurrentItem();
			backArrowBtn.setAlpha(1f);
			// With totalSize 5, index 4 is the last page, so 4 < 4 fails and the arrow dims
			// instead of moving.
			if (index >= 0 && index < (totalSize - 1))
			{
				v.setAlpha(1f);
				mViewPager.setCurrentItem(++index);
				countTextView.setText(index + 1 + " of " + totalSize);
				resetController();
			}
			else
			{
				v.setAlpha(0.5f);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Forces both controls visible and cancels any pending hide, so that
	 * setOptionsVisibility(false) passes its GONE check and plays the fade-out, leaving the
	 * controls hidden after an arrow step.
	 */
	private void resetController()
	{
		doneBtn.setVisibility(View.VISIBLE);
		bottomOptions.setVisibility(View.VISIBLE);

		doneBtn.clearAnimation();
		bottomOptions.clearAnimation();

		handler.removeCallbacks(runnable);
		isShow = false;
		setOptionsVisibility(false);
	}

	@Override
	public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE service_mode)
	{

	}

	@Override
	public void failure(RetrofitError retrofitError, GlobalVariables.SERVICE_MODE service_mode)
	{

	}

	private void setOptionsVisibility(boolean isVisible)
	{
		Animation animation;
		// Hiding is skipped when the done button is already gone, so the runnable, a page change
		// or a second hide never replays the fade-out on hidden views.
		if (!isVisible)
		{
			if (doneBtn.getVisibility() != View.GONE)
			{
				animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
				doneBtn.setAnimation(animation);
				// Both views share one Animation instance so they fade together.
				bottomOptions.setAnimation(animation);
				doneBtn.setVisibility(View.GONE);
				bottomOptions.setVisibility(View.GONE);
				animation.startNow();
				isShow = false;
			}
		}
		else
		{
			animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
			doneBtn.setAnimation(animation);
			bottomOptions.setAnimation(animation);
			doneBtn.setVisibility(View.VISIBLE);
			bottomOptions.setVisibility(View.VISIBLE);
			animation.startNow();
			isShow = true;
			// Each show cancels any pending hide and schedules a fresh one 2000 ms out.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 2000);
		}
	}

	/**
	 * Creates each page view on demand from the list; the object returned by instantiateItem is
	 * the view itself, which isViewFromObject matches by identity and destroyItem removes.
	 */
	class MyGalleryAdapter extends PagerAdapter
	{

		private List<SocialFeedData> list;

		public MyGalleryAdapter(List<SocialFeedData> list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object instantiateItem(final View container, int position)
		{
			SocialFeedData socialFeedData = list.get(position);
			// Each call overwrites the fragment's imageView field, so onTouch and onAnimationEnd
			// act on the most recently created page.
			imageView = new PhotoView(activity);
			PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
			mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(lp);
			((ViewPager) container).addView(imageView);

			mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
			{
				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2)
				{
					setOptionsVisibility(!isShow);
				}
			});
			ImageUtility.LoadImage(activity, socialFeedData.image_link, GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub, 0, 0, 0, imageView);
			// Marks the page image so onTouch can tell it apart from other views
			imageView.setId(111);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == (PhotoView) object;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);

		}

	}

	/**
	 * Y of the image after the last drag step that actually moved it.
	 */
	float imageY;

	@Override
	public void onPageScrollStateChanged(int position)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int pos)
	{
		// ViewPager calls this for swipes and for arrow-driven setCurrentItem changes alike, so
		// the counter and the hidden controls stay in step either way.
		countTextView.setText(pos + 1 + " of " + totalSize);
		setOptionsVisibility(false);
	}

	private long timeDown;
	private float downX;
	private float downY;
	float initialY;
	float initialTouchY;
	String image_movement_status;
	PhotoView imageView;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean flag = true;
		// Id 111 is the page image marked in instantiateItem; any other view falls through to the
		// parent-intercept logic below.
		if (v.getId() == 111)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// The finger's raw screen Y and the image's own Y are the baselines every move
				// step is measured from.
				initialTouchY = event.getRawY();
				initialY = imageView.getY();

				Log.e("Action Down", "Action Down" + initialY + "and" + initialTouchY);
				break;

			case MotionEvent.ACTION_MOVE:
				if (initialTouchY > event.getRawY())
				{
					Log.e("Bottom To Top", "Action");
					// Upward drags follow the finger only while it stays below raw Y 200: image Y
					// 0, touch at 800 and finger at 650 give setY(-150).
					if (event.getRawY() > 200)
					{
						imageView.setY(initialY - (initialTouchY - event.getRawY()));
						imageY = imageView.getY();
					}
					image_movement_status = "top";
				}
				else if (initialTouchY < event.getRawY())
				{
					Log.e("Top To Bottom", "Action");
					// Downward drags follow while the view-relative Y stays under
					// MainActivity.display_height; both branches place the image at initialY plus
					// the finger's raw offset.
					if (event.getY() < MainActivity.display_height)
					{
						imageView.setY(event.getRawY() - initialTouchY + initialY);
						imageY = imageView.getY();
					}
					image_movement_status = "bottom";
				}
				Log.e("Action Move Y", initialTouchY + "and" + event.getRawY());
				break;

			case MotionEvent.ACTION_UP:
				// The bottom_up animation plays once more than half the image is above the top:
				// height 1000 at Y -600 gives 400 < 500. Otherwise a 600 ms translation runs and
				// onAnimationEnd places the image back at initialY.
				if ((imageView.getY() + imageView.getHeight()) < (imageView.getHeight() / 2))
				{
					Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.bottom_up);
					imageView.setAnimation(animation);
					imageView.startAnimation(animation);
				}
				else
				{
					Log.e("Initial Y", "" + initialY);
					TranslateAnimation trans_animation = new TranslateAnimation(0, 0, 0, initialY);
					trans_animation.setDuration(600);

					imageView.setAnimation(trans_animation);
					imageView.startAnimation(trans_animation);

					trans_animation.setAnimationListener(this);
				}

				Log.e("Action Up", "Action Up");
				// Returning false on up and cancel leaves those events unconsumed, while down and
				// move on the image return true.
				flag = false;
				break;

			case MotionEvent.ACTION_CANCEL:
				Log.e("Action Cancel", "Action Cancel");
				flag = false;
				break;
			}

			return flag;
		}

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			// At the start of a gesture the parent may still intercept; the move case then decides
			// on each step.
			timeDown = System.currentTimeMillis();
			downX = event.getX();
			downY = event.getY();
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}

		case MotionEvent.ACTION_MOVE:
		{
			float y_up = event.getY();

			// Measured from the down position: downY 100 and a current y of 170 give 70, over the
			// 60 px threshold.
			float deltaY = y_up - downY;
			float absDeltaY = Math.abs(deltaY);

			// Let the parent intercept vertical drags, keep horizontal ones for the pager
			if (absDeltaY > 60)
			{
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
			else
			{
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}

		default:
			break;
		}

		return flag;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Runs after the return translation, the only animation in this class that registers this
		// listener; the animation is cleared first, then the image is put at the Y recorded on the
		// last down event.
		imageView.clearAnimation();
		Log.e("Initial Y", "" + imageView.getY());
		imageView.setY(initialY);
		Log.e("Initial Y", "" + imageView.getY());
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}
}
