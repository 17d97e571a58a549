/*
 * Plain ViewPager subclass with the two standard constructors and no added behaviour, so it can be
 * created from code or from XML.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主界面和工作列表的分页容器，由MainPagerAdapter设置适配器和翻页监听
 */
public class MainViewPager extends ViewPager {

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
