/*
 * Shows a tabbed work list: a row of tab headers above a pager with one WorkListFragment per tab.
 * initResource reads the "resourcekey" extra to choose publisher or applicant mode, which sets the
 * tab titles and the starting tab in Status. Throughout, a tab index maps to a list status one
 * lower, so the "all" tab sends -1. initTitle builds the headers, fragments and adapter, and its
 * page-change callback moves the header highlight and reloads the selected page. onResume reloads
 * the current page when static refresh flags in EmployWorDetails or WorkListActivity are set.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.MainPagerAdapter;
import com.fenrenex.congxin.fragment.WorkListFragment;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.MainViewPager;

import java.util.ArrayList;

/**
 * @类描述：工作列表
 */
@SuppressLint("NewApi")
public class CenterWorkActivity extends FragmentActivity {

	/**
	 * 选项卡
	 */
	private MainViewPager main_viewpager;

	/** 标题栏各个选项 */
	private String[] menu_title;

	private View title_line;
	private View lineview;
	// 有tab才专用
	private LinearLayout top_title;
	private TextView title_name;
	/** viewpager当前页位置 */
	private int currentIndex;
	/** 界面list */
	private ArrayList<Fragment> fragmentsList;
	/** 所有项的界面LinearLayout */
	private View[] menu_view;

	private Intent intent;

	// 标题栏左边item 点击事件对象
	private LinearLayout navigation_bar_left_event;
	private LinearLayout Select;

	private String Status;
	private String ResourceKey;
	private String PublishListStatus;
	private String ApplyListStatus;
	private String ResourceValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.center_worl_list);

		initResource();
		initTitle();
	}

	/**
	 * initTitle needs menu_title, menu_view and Status from here, so the intent must carry one of
	 * the two recognised resourcekey values.
	 */
	private void initResource() {

		if (getIntent().getStringExtra("resourcekey") != null) {
			ResourceKey = getIntent().getStringExtra("resourcekey");
			ResourceValue = getIntent().getStringExtra("resourcevalue");
			// PublishUser.ID
			if (ResourceKey.equals("PublishUser.ID")) {
				ApplyListStatus = null;
				PublishListStatus = getIntent().getStringExtra("publish");
				Status = PublishListStatus;

				// Example: publish "2" starts on tab 2 (Status "2") and sends list status "1".
				PublishListStatus = (Integer.parseInt(PublishListStatus) - 1)
						+ "";
				menu_title = new String[] { "全部", "待付款", "待确认", "待评价", "退款中" };

			} else if (ResourceKey.equals("ApplyUserId")) {
				PublishListStatus = null;
				// 报名端的Status
				ApplyListStatus = getIntent().getStringExtra("apply");

				// The literal text "null" opens the first tab and is passed to the fragments
				// unchanged as ApplyListStatus.
				if (!ApplyListStatus.equals("null")) {
					Status = ApplyListStatus;
					ApplyListStatus = (Integer.parseInt(ApplyListStatus) - 1)
							+ "";
				} else {
					Status = "0";
				}
				menu_title = new String[] { "全部", "已报名", "试录用", "已录用", "待评价" };
			}
			menu_view = new View[menu_title.length];
		}

	}

	/**
	 * @description 初始化标题区域以及viewpager区域
	 */
	private void initTitle() {

		((TextView) findViewById(R.id.navigation_title_textview))
				.setText("工作列表");
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		navigation_bar_left_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// ViewPager标题项
		top_title = (LinearLayout) findViewById(R.id.top_title);
		// 动态添加标题项内容
		for (int i = 0; i < menu_title.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.work_center_item,
					null);
			title_name = ((TextView) view.findViewById(R.id.status));
			title_name.setText(menu_title[i]);

			title_line = (View) view.findViewById(R.id.line);
			lineview = (View) view.findViewById(R.id.lineView);
			lineview.setVisibility(View.VISIBLE);
			// Only the starting tab gets the highlight colour and underline; the others hide their
			// underline.
			if (i == Integer.parseInt(Status)) {
				title_name.setTextColor(getResources().getColor(
						R.color.bar_background_color));
				title_line.setBackgroundColor(getResources().getColor(
						R.color.bar_background_color));
			} else {
				title_name.setTextColor(getResources().getColor(R.color.black));
				title_line.setVisibility(View.GONE);
			}

			menu_view[i] = view;
			// 元素的Tag，标识为其所在的位置
			view.setTag(i);

			// A weight of 1 for every header makes the tabs share the row width evenly.
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			top_title.addView(view);

			menu_view[i].setOnClickListener(new MyOnClickListener());
		}

		// viewpager界面
		main_viewpager = (MainViewPager) findViewById(R.id.main_viewpager);
		// 初始化界面List
		fragmentsList = new ArrayList<Fragment>();
		// 动态添加界面
		for (int i = 0; i < menu_title.length; i++) {
			// Every fragment receives the same starting status; each page's own status arrives
			// later through setData when it is selected.
			WorkListFragment workfragment = new WorkListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("ResourceKey", ResourceKey);
			bundle.putString("PublishListStatus", PublishListStatus);
			bundle.putString("ApplyListStatus", ApplyListStatus);
			workfragment.setArguments(bundle);
			fragmentsList.add(workfragment);
		}
		// 将选项卡和界面关联
		final MainPagerAdapter adapter = new MainPagerAdapter(
				getSupportFragmentManager(), main_viewpager, fragmentsList);

		// Only the starting page is marked visible to the user.
		for (int i = 0; i < menu_title.length; i++) {
			if (i == Integer.parseInt(Status)) {
				fragmentsList.get(i).setUserVisibleHint(true);
			} else {
				fragmentsList.get(i).setUserVisibleHint(false);
			}
		}
		// 设置viewpager起始位置
		currentIndex = Integer.parseInt(Status);
		main_viewpager.setCurrentItem(Integer.parseInt(Status));
		// viewpager滑动，监听，设置标题栏child
		adapter.setOnExtraPageChangeListener(new MainPagerAdapter.OnExtraPageChangeListener() {

			// 标题栏child参数，设置背景色和字体颜色
			private View view1;
			private WorkListFragment Work_fragment;

			@Override
			public void onExtraPageSelected(int i) {

				// Converts the page index to a list status, e.g. page 0 gives "-1" and page 3
				// gives "2".
				String Str = (i - 1) + "";

				((WorkListFragment) fragmentsList.get(i)).setData(Str);

				fragmentsList.get(i).setUserVisibleHint(false);

				// 高亮新选中的标题项，恢复原选中项
				view1 = menu_view[i];
				((TextView) view1.findViewById(R.id.status))
						.setTextColor(getResources().getColor(
								R.color.bar_background_color));
				view1.findViewById(R.id.line).setVisibility(View.VISIBLE);
				view1.findViewById(R.id.line)
						.setBackgroundColor(
								getResources().getColor(
										R.color.bar_background_color));

				// Restores the previously selected header, found through currentIndex, before
				// currentIndex moves to the new page.
				view1 = menu_view[currentIndex];
				((TextView) view1.findViewById(R.id.status))
						.setTextColor(getResources()
								.getColor(R.color.black));
				view1.findViewById(R.id.line).setVisibility(View.GONE);

				currentIndex = i;
			}
		});

	}

	// 选项卡点击事件监听类
	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only changes the pager page; the adapter's page callback then updates the headers
			// and reloads the data.
			main_viewpager.setCurrentItem(Integer.valueOf(v.getTag().toString()));
			fragmentsList.get(Integer.valueOf(v.getTag().toString()));
		}
	}

	/**
	 * Reloads the current page with the same index-minus-one status, but only while
	 * EmployWorDetails.isFresh is set.
	 */
	public void set() {
		if (EmployWorDetails.isFresh) {
			Utils.print(currentIndex + "=====");
			((WorkListFragment) fragmentsList.get(currentIndex)).setData(""
					+ (currentIndex - 1));
		}

	}

	@Override
	protected void onResume() {
		// Neither flag is cleared here, so the reload repeats on each resume while a flag stays
		// set.
		if (EmployWorDetails.isFresh || WorkListActivity.FRESH) {
			Utils.print(currentIndex + "=====");
			((WorkListFragment) fragmentsList.get(currentIndex)).setData(""
					+ (currentIndex - 1));
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 8 with RESULT_OK forwards the returned WorkId and WorkCode to
		// GoPayActivity.
		if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
			intent = new Intent(this, GoPayActivity.class);
			intent.putExtra("WorkId", data.getStringExtra("WorkId"));
			intent.putExtra("WorkCode", data.getStringExtra("WorkCode"));
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
