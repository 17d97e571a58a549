/*
 * Shows an intro pager of fixed drawables with one indicator dot per page. The last page carries
 * an enter button that records first login as done and opens MainActivity. The pics array sets the
 * page count, the dot count and which page gets the button. dots and currentIndex track which dot
 * is highlighted.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.ViewPagerAdapter;
import com.fenrenex.congxin.utils.PreferenceUtils;

import java.util.ArrayList;

public class GuideMainActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	/**
	 * Index of the highlighted dot; it starts at 0 to match the dot that initDots marks.
	 */
	private int currentIndex = 0;
	private Button guide_enterBtn;
	private ImageView dots[];
	/**
	 * Array order is page order; the last entry's page gets the enter button.
	 */
	private static final int pics[] = { R.drawable.guide_one,
			R.drawable.guide_two, R.drawable.guide_three, R.drawable.guide_four };
	private ArrayList<View> views;
	private ViewPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity_main);
		initView();
		initData();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.guide_main_viewpager);
		dotsLayout = (LinearLayout) findViewById(R.id.guide_main_dotsLayout);
	}

	private void initData() {
		initViewPager();
		initDots();
	}

	private void initViewPager() {
		views = new ArrayList<View>();
		for (int i = 0; i < pics.length; i++) {
			View guide_item_view = LayoutInflater.from(this).inflate(
					R.layout.guide_item_view, null);
			ImageView img = (ImageView) guide_item_view
					.findViewById(R.id.guide_image);
			img.setImageResource(pics[i]);
			// Only the last page's button is made visible and wired; on the other pages it keeps
			// its layout default.
			if (i == pics.length - 1) {
				guide_enterBtn = (Button) guide_item_view
						.findViewById(R.id.guide_enterBtn);
				guide_enterBtn.setVisibility(View.VISIBLE);
				guide_enterBtn.setOnClickListener(this);
			}
			views.add(guide_item_view);
		}
		adapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	private void initDots() {
		dots = new ImageView[pics.length];
		for (int i = 0; i < pics.length; i++) {
			ImageView dotImage = new ImageView(this);
			// dot_unnormal marks the selected page and dot_normal marks the rest, so page 0 starts
			// highlighted.
			dotImage.setImageResource(i == 0 ? R.drawable.dot_unnormal
					: R.drawable.dot_normal);
			dots[i] = dotImage;
			dots[i].setTag(i);
			dotsLayout.addView(dotImage);
		}
	}

	@Override
	public void onPageScrollStateChanged(int positon) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int positon) {
		// Skips positions outside the pages and reselection of the current page. For example,
		// moving from page 0 to 2 highlights dots[2], resets dots[0] and sets currentIndex to 2.
		if (positon >= 0 && positon <= pics.length - 1
				&& currentIndex != positon) {
			dots[positon].setImageResource(R.drawable.dot_unnormal);
			dots[currentIndex].setImageResource(R.drawable.dot_normal);
			currentIndex = positon;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_enterBtn:
			// Records that first login is done, then finishes this screen so back does not return
			// to the intro.
			PreferenceUtils.setIsFirstLogin(false);
			startActivity(new Intent(this, MainActivity.class));
			this.finish();
			break;
		}
	}

}
