/*
 * Pages a fixed list of fragments in a ViewPager by adding each fragment once, then moving its
 * root view in and out of the pager. The constructor sets itself as the pager's adapter and page
 * listener, so creating it is enough; callers who want page events use
 * setOnExtraPageChangeListener. instantiateItem returns the fragment's view itself as the page
 * key, which isViewFromObject compares by identity.
 */
package com.fenrenex.congxin.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以Fragment为页面的ViewPager适配器。构造时把自己设置给ViewPager并监听翻页；
 * Fragment添加后不再移除，只移除其View。是否可见由调用者自己设置（setUserVisibleHint）。
 */
public class MainPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public MainPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager,
			List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		// An offscreen limit equal to the page count keeps every page alive; Math.max keeps it at
		// least 1 for an empty list.
		this.viewPager.setOffscreenPageLimit(Math.max(1, fragments.size()));
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view leaves the container; the fragment stays added, so its state is kept.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Added by tag with no container, so the fragment manager never places the view; this
			// method does.
			ft.add(fragment, fragment.getClass().getSimpleName() + position);
			ft.commitAllowingStateLoss();
			// Running the transaction at once lets the fragment build its view before getView is
			// read.
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		if (view != null) {
			// A view can have only one parent, so one still held by another parent is detached
			// first.
			if (view.getParent() != null && view.getParent() != container) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if (view.getParent() == null) {
				container.addView(view);
			}
		}
		return view;
	}

	/**
	 * 设置翻页的额外监听
	 */
	public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {
		if (null != onExtraPageChangeListener) {
			onExtraPageChangeListener.onExtraPageScrolled(i, v, i2);
		}
	}

	@Override
	public void onPageSelected(int i) {
		if (null != onExtraPageChangeListener) {
			onExtraPageChangeListener.onExtraPageSelected(i);
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {
		if (null != onExtraPageChangeListener) {
			onExtraPageChangeListener.onExtraPageScrollStateChanged(i);
		}
	}

	/**
	 * 翻页的额外监听，按需重写
	 */
	public static class OnExtraPageChangeListener {
		public void onExtraPageScrolled(int i, float v, int i2) {
		}

		public void onExtraPageSelected(int i) {
		}

		public void onExtraPageScrollStateChanged(int i) {
		}
	}
}
