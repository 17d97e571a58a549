/*
 * Shows a full-screen pager over the image paths passed in the "imageUrls" extra, opening at the
 * "nowPage" extra. A position indicator is formatted from the viewpager_indicator string with a
 * 1-based page and the page count. Each page is a PhotoView that ImageLoader fills from a local
 * file or from Config.URL_FILES, chosen by an extension check. Tapping a photo closes the screen;
 * long-pressing saves what is displayed to the media store.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.views.HackyViewPager;
import com.imagepage.tool.PhotoView;
import com.imagepage.tool.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageShowerActivity extends BaseActivity implements
		View.OnClickListener {
	private int nowPage = 0;
	private TextView indicator;
	private HackyViewPager mPager;
	private LinearLayout navigation_bar_left_event;
	/**
	 * Used as the context for toasts shown from inside the adapter's listeners.
	 */
	private Activity myActivity;
	private TextView navigation_title_textview;
	private ArrayList<String> url;

	@Override
	public void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.imageshower_activity);
		myActivity = this;

		initView();
		initEvent();
		initData();
	}

	private void initView() {
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_title_textview = (TextView) findViewById(R.id.navigation_title_textview);
		navigation_title_textview.setText("图片浏览");
		navigation_bar_left_event.setVisibility(View.VISIBLE);

		indicator = (TextView) findViewById(R.id.cidp_indicator);
		mPager = (HackyViewPager) findViewById(R.id.imageshower_pager);
	}

	private void initEvent() {
		navigation_bar_left_event.setOnClickListener(this);
	}

	private void initData() {
		// An unchecked cast; the extra must hold an ArrayList of path strings.
		url = (ArrayList<String>) getIntent().getSerializableExtra("imageUrls");
		mPager.setAdapter(new SamplePagerAdapter(this, url));
		// Defaults to the first page. The indicator shows it 1-based, so nowPage 2 of 5 images
		// reads as 3 and 5.
		nowPage = getIntent().getIntExtra("nowPage", 0);
		CharSequence text = getString(R.string.viewpager_indicator, nowPage + 1,
				mPager.getAdapter().getCount());
		indicator.setText(text);
		// The page is set after the text, so the indicator already matches before the listener is
		// attached.
		mPager.setCurrentItem(nowPage);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				// Reformats on every page change so the indicator follows swipes.
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes explicitly, and the default key handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_bar_left_event:
			this.finish();
			break;
		}
	}

	class SamplePagerAdapter extends PagerAdapter {
		/**
		 * Keeps a reference to the list passed in; the page count comes directly from it.
		 */
		private ArrayList<String> urls;

		public SamplePagerAdapter(Context context, ArrayList<String> url) {
			urls = url;
		}

		public int getCount() {
			return urls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			PhotoView photoView = new PhotoView(container.getContext());

			try {
				String url = urls.get(position);
				if (checkUrl(url)) {
					String s = "file://" + url;
					ImageLoader.getInstance().displayImage(
							"file://" + urls.get(position), photoView);
				} else {
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + url, photoView);
				}
			} catch (Exception e) {
				// A load error is only printed, and the page is still added without an image.
				e.printStackTrace();
			}

			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			photoView.setLayoutParams(layout);
			photoView.setPadding(20, 0, 20, 0);
			// Added to the container before returning, as PagerAdapter requires; destroyItem
			// removes the same view object.
			container.addView(photoView, layout);

			photoView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ContentResolver cr = getContentResolver();
					// The drawing cache is enabled only long enough to copy the view into a new
					// bitmap, so the saved image is the view as displayed, padding included, not
					// the source file.
					v.setDrawingCacheEnabled(true);
					// 获得View的缓存图像
					Bitmap tempBmp = Bitmap
							.createBitmap(v.getDrawingCache());
					v.setDrawingCacheEnabled(false);
					// The title joins the user id, "zs_" and the current time in milliseconds,
					// with description "0". The toast appears only when the insert returns a
					// non-null result.
					String saveurl = MediaStore.Images.Media.insertImage(cr, tempBmp, PreferenceUtils.getUser().getUserID()+"zs_"+ System.currentTimeMillis(), "0");
					if (null != saveurl) {
						PublicMethod.showToastMessage(myActivity,"图片保存成功");
					}
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float arg1, float arg2) {
					// A tap on the photo closes the viewer.
					finish();
				}
			});
			return photoView;
		}

		public boolean checkUrl(String url) {
			// matches needs the whole string to fit, so the leading and trailing .* let the
			// extension appear anywhere. The match is case-sensitive: "a.png?x=1" passes but
			// "a.JPG" does not.
			String regex = ".*\\.(jpg|gif|bmp|png).*";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(url);
			return m.matches();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the PhotoView that instantiateItem returns.
			return view == object;
		}
	}
}
