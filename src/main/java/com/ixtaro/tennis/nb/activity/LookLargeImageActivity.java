/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the "images" extra, opening
 * at "imagesIndex". The adapter builds one ImageFragment per URL, and the page-change listener
 * keeps lookIndex and the "position/total" title in step with the visible page. The title bar is
 * hidden when there is a single image, and tapping a photo or the title bar's left button closes
 * the viewer.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.view.TitleBarView;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.sample.HackyViewPager;

/**
 * 图片查看器
 */

public class LookLargeImageActivity extends BaseActivity {

	private TitleBarView titleBar;
	private HackyViewPager galleryViewPager;
	private LookGalleryFragmentAdapter adapter;
	private ArrayList<String> images;
	/**
	 * This stays 0, the first image, when the intent has no "imagesIndex".
	 */
	private int lookIndex;
	private int imageSum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_look_large_image);
		initTitleBar();
		initViewPager();

	}

	private void initViewPager() {
		Intent intent = this.getIntent();
		images = intent.getStringArrayListExtra("images");
		if (intent.hasExtra("imagesIndex")) {
			lookIndex = intent.getIntExtra("imagesIndex", 0);
		}
		galleryViewPager = (HackyViewPager) findViewById(R.id.galleryViewPager);
		galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int currentIndex) {
				// Keeps the title in step with swiping; moving to the third of five images shows
				// "3/5".
				lookIndex = currentIndex;
				titleBar.setTitle((lookIndex + 1) + "/" + imageSum);
			}
		});
		adapter = new LookGalleryFragmentAdapter(getSupportFragmentManager(), images);
		galleryViewPager.setAdapter(adapter);
		// The count is set before setCurrentItem, so a title update fired by the page change
		// already has the right total.
		imageSum = images.size();
		// One image hides the counter bar; an empty list leaves its visibility unchanged.
		if (imageSum == 1) {
			titleBar.setVisibility(View.GONE);
		} else if (imageSum > 1) {
			titleBar.setVisibility(View.VISIBLE);
		}
		// The title is one-based, so an index of 2 out of 5 shows "3/5".
		titleBar.setTitle(lookIndex + 1 + "/" + imageSum);
		galleryViewPager.setCurrentItem(lookIndex);
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void left() {
				finish();
			}

			@Override
			public void center() {
			}

			@Override
			public void right() {
			}
		});
	}

	/**
	 * The state adapter lets pages that scroll off be destroyed and saves their state; each page's
	 * fragment is built from its URL alone.
	 */
	private class LookGalleryFragmentAdapter extends FragmentStatePagerAdapter {
		private ArrayList<String> imgUrls = new ArrayList<String>();

		public LookGalleryFragmentAdapter(FragmentManager fm, ArrayList<String> imgUrls) {
			super(fm);
			this.imgUrls = imgUrls;
		}

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = imgUrls.get(position);
			return ImageFragment.newIntance(url);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// 这里暂时缺少下标
			return (lookIndex + 1) + "/" + imageSum;
		}
	}

	public static class ImageFragment extends Fragment {
		private String mImageUrl;
		private PhotoView photoView;

		/**
		 * The URL travels in the arguments bundle, so it is still there when the framework
		 * recreates the fragment with its no-argument constructor.
		 */
		public static ImageFragment newIntance(String imageUrl) {
			final ImageFragment f = new ImageFragment();

			final Bundle args = new Bundle();
			args.putString("url", imageUrl);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Missing arguments give a null URL, which is passed on to the image loader.
			mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View rootView = inflater.inflate(R.layout.ui_fragment_image, container, false);
			photoView = (PhotoView) rootView.findViewById(R.id.photoView);
			ImageLoaderFactory.displayNoRoundedImage(getActivity(), mImageUrl, photoView);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// A tap anywhere on the photo closes the whole viewer, not just this page.
					getActivity().finish();
				}
			});
			return rootView;
		}
	}

}
