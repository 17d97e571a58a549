/*
 * Base class for screens with a navigation bar. onCreate registers each instance in a static list
 * and then hands over to the subclass's onMainCreate; onDestroy drops the instance again, so
 * exitApp can finish every screen still alive. setMyTitle and initBackBtn look views up by id, so
 * they only work after onMainCreate has set a layout that contains them.
 */
package com.fenrenex.congxin.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带导航栏的界面基类：子类在 onMainCreate 中 setContentView，
 * 布局中 include navigation_bar_layout
 */
public abstract class BaseActivity extends Activity {

	/** 所有未销毁的界面，退出应用时统一关闭 */
	private static final List<BaseActivity> activities = new ArrayList<BaseActivity>();

	protected Activity myActivity;
	protected Context mContext;

	protected LinearLayout navigation_bar_left_event;
	protected LinearLayout navigation_bar_right_event;
	protected LinearLayout navigation_middle_layout;
	protected TextView navigation_title_textview;
	protected TextView navigation_right_textview;
	protected ImageView navigation_right_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields are set before onMainCreate runs, so subclasses can use them from their
		// first line.
		myActivity = this;
		mContext = this;
		synchronized (activities) {
			activities.add(this);
		}
		onMainCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		synchronized (activities) {
			activities.remove(this);
		}
		super.onDestroy();
	}

	protected abstract void onMainCreate(Bundle savedInstanceState);

	/**
	 * 设置导航栏标题
	 */
	protected void setMyTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.navigation_title_textview);
		// If the layout has no title view, the call does nothing instead of failing.
		if (titleView != null) {
			navigation_title_textview = titleView;
			titleView.setText(title);
		}
	}

	/**
	 * 显示返回按钮，点击关闭当前界面
	 */
	protected void initBackBtn() {
		LinearLayout back = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 退出应用：关闭所有界面
	 */
	public static void exitApp() {
		List<BaseActivity> copy;
		synchronized (activities) {
			// The list is copied and cleared under the lock and the screens are finished outside
			// it, so the remove in each onDestroy does not change the list being iterated.
			copy = new ArrayList<BaseActivity>(activities);
			activities.clear();
		}
		for (BaseActivity activity : copy) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
