/*
 * Forum main screen: onMainCreate sets the layout, then initView finds the navigation buttons,
 * search box, search icon and pull-down list, and initEvent attaches click, pull-down and
 * keyboard-search listeners to them. initView must run before initEvent, because the listeners are
 * set on the views it fetches. A keyboard search with text puts the list header into its
 * refreshing state, an empty search shows a toast, and the left navigation button closes the
 * screen.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;

/************************************************
 * 功能:论坛主界面 
 ***********************************************/
public class PostMainActivity extends BaseActivity implements View.OnClickListener,
		PullDownView.OnPullDownListener {

	private ClearEditText mClearEditText;// 查询编辑框
	/**
	 * Kept so the anonymous editor listener can reach the activity for focus and toasts.
	 */
	private Activity myActivity;
	private ImageView search_btn;

	// 列表相关属性

	private int pageNum = 1;
	private int pageCount = 0;
	private PullDownView mPullDownView;
	private ScrollOverListView listview;

	// 点击软键盘搜索功能的实现
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		// Registered on the search box in initEvent, so it runs for every editor action there.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;
			// Only the search action is handled; returning true marks it consumed, while other
			// actions return false and keep the editor's default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 按键盘上得搜索后
				// 隐藏软键盘
				((InputMethodManager) mClearEditText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(myActivity.getCurrentFocus()
								.getWindowToken(), InputMethodManager.RESULT_SHOWN);
				// Read after the keyboard is hidden; Utils.isEmpty decides between refreshing and
				// the prompt toast.
				String keyWords = mClearEditText.getText().toString();
				if (!Utils.isEmpty(keyWords)) {
					// 切换到刷新状态
					listview.setState(2);
					// Called right after setState so the header view reflects the state just set.
					listview.changeHeaderViewByState();
				} else {
					PublicMethod.showToastMessage(myActivity, "请输入关键字");
				}
				flag = true;
			}
			return flag;
		}

	};

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forum_main);
		// Must be assigned before any editor action fires, since the listener dereferences it.
		myActivity = this;
		initView();// 设置布局
		initEvent();

	}

	private void initView() {
		// 顶部导航栏两个按钮的实例化
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
		// 查询实例化
		mClearEditText = (ClearEditText) findViewById(R.id.search_edit);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		// 下拉特效
		mPullDownView = (PullDownView) findViewById(R.id.postlist_listview);
		// The list is only pulled down from the top; the bottom loading footer is hidden.
		mPullDownView.setHideFooter();// 隐藏页脚
		listview = mPullDownView.getListView();
		listview.setDivider(new ColorDrawable(getResources().getColor(
				R.color.gray)));
		// Divider height is in pixels, giving a one-pixel gray line between rows.
		listview.setDividerHeight(1);
		listview.setCacheColorHint(getResources().getColor(R.color.transparent));
	}

	private void initData() {

	}

	private void initEvent() {
		// These fields are assigned in initView; calling this first would throw a
		// NullPointerException.
		navigation_bar_left_event.setOnClickListener(this);
		navigation_bar_right_event.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		// 刷新监听事件
		mPullDownView.setOnPullDownListener(this);
		// 搜索功能的实现
		mClearEditText.setOnEditorActionListener(mOnEditorActionListener);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_bar_left_event:// 左侧导航的按钮事件
			// Closes this screen and returns to the previous one on the back stack.
			finish();
			break;
		}
	}
}
