/*
 * Shows a paged news list loaded through API.GuidanceList, with a sort popup, a filter popup for
 * hot, prize and article-type flags, and a search screen. onMainCreate builds the views and
 * listeners, prepares the sort options, prefetches the article types and then loads page 1. Each
 * sort choice, filter confirm, new search or successful edit result resets pageIndex to 1 and
 * calls initData(true). That call sends the shared fields filedName, ishot_value, isprize_value,
 * the selected type ids and titleKey, and pull-to-refresh does the same. Load-more increments
 * pageIndex and calls initData(false). The tag field records which header popup is open, so a
 * second tap on the same header closes it.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.GuideListAdapter;
import com.fenrenex.congxin.adapters.PublicMoreCheckAdapter;
import com.fenrenex.congxin.adapters.ScreenAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.GuideModel;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.CustomPopWindow;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.PullDownView.OnPullDownListener;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private PullDownView mPullDownView;
	private ScrollOverListView guide_listView;
	private GuideListAdapter adapter;

	TextView document_confirm;
	TextView allTitle;
	LinearLayout allcheck;
	ImageView item_checkImg;
	ImageView document_back;
	ListView document_listView;
	private Activity myActivity;
	private TextView guide_sort;
	private TextView guide_screen, cancle;
	private View contentview;
	private CustomPopWindow popwindow;
	/**
	 * Which header popup is open: 0 none, 1 the sort popup, 2 the filter popup. onClick reads it
	 * so a second tap on the same header closes the popup instead of rebuilding it.
	 */
	private int tag = 0;
	private ArrayList<GuideModel> GuidList = new ArrayList<GuideModel>();
	private ArrayList<GuideModel> list;
	/**
	 * 1-based page number sent with each list request. onRefresh and every reload reset it to 1,
	 * onMore increments it, and a failed or offline load-more decrements it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private String createData = "";

	private ImageView GuideSortImageView;
	private ImageView GuideScreenImageView;

	private View lineView1;
	private View lineView2;
	private String[] guide;

	/**
	 * Sort option labels. itemclick compares these same strings to choose filedName, so a label
	 * changed here must change there too.
	 */
	private String[] sort = { "全部", "浏览次数", "发布时间" };

	CustomPopWindow popwindow1 = null;
	/**
	 * Total item count from the last response's count field. The test pageIndex * pageSize <
	 * pageCount decides whether another page exists.
	 */
	private int pageCount;
	private TextView work_search;
	/**
	 * Sort field sent with the list request. It stays null until a sort option is picked, then
	 * holds a column name, or an empty string for the all option.
	 */
	private String filedName;
	private Intent intent;
	private LinearLayout ishotLayout;
	private TextView ishotTextView;
	private LinearLayout isprizeLayout;
	private TextView isprizeTextView;
	/**
	 * Hot filter, null at start. changeStatus flips it between true and null, while clear_select
	 * sets it to false.
	 */
	private Boolean ishot_value;
	/**
	 * Prize filter. changeStatus flips it between true and false.
	 */
	private Boolean isprize_value = false;
	private TextView checkTypes;
	private ArrayList<ToolsModel> typeModels = new ArrayList<ToolsModel>();
	private ScreenAdapter screen_adapter;
	private ListView screen_listView;
	private ArrayList<ToolsModel> location;
	private ToolsModel ToolsModel;
	private static final int SEARCH = 900;
	/**
	 * Search keyword sent with each list request and replaced by the search screen's result.
	 */
	private String titleKey = "";
	private static final int CODE_EDIT = 1000;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guidelist);
		myActivity = this;
		initwidget();
		initListener();
		// Builds the sort options and prefetches article types, without a loading dialog, before
		// the first list request.
		initData();
		if (PublicMethod.isNetworkConnection(myActivity)) {
			// The first page is requested only when a network is present. The header is put into
			// state 2 and redrawn before the load, the same way every later reload does it.
			guide_listView.setState(2);
			guide_listView.changeHeaderViewByState();
			initData(true);
		}

	}

	/**
	 * With no network this closes the refresh and load-more indicators and returns before any
	 * request. isRefresh is passed to adapter.setData together with
	 * the page.
	 */
	private void initData(final boolean isRefresh) {
		if (!PublicMethod.isNetworkConnection(myActivity)) {
			mPullDownView.RefreshComplete();
			mPullDownView.notifyDidMore();
			if (!isRefresh) {
				pageIndex--;
			}
			return;
		}
		// The caller must set pageIndex first. getTypeIDs() here also refreshes the type label in
		// the filter popup.
		API.GuidanceList(this, "0", pageSize, pageIndex, filedName, ishot_value,
				isprize_value, getTypeIDs(), titleKey,
				new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, response);
						mPullDownView.RefreshComplete();
						mPullDownView.notifyDidMore();
						Utils.print("新闻实现====" + response);
						PublicMethod.hideLoadingDialog();
						try {
							JSONObject json = new JSONObject(response);
							// A code of "0" is treated as failure, and any other code parses
							// datas. A missing code or datas throws JSONException, which is only
							// printed and leaves the list as it was.
							if (json.getString("code").equals("0")) {
								PublicMethod.showToastMessage(
										NewsListActivity.this, "请求数据失败");
							} else {
								list = new GsonBuilder()
										.serializeNulls()
										.create()
										.fromJson(
												json.getString("datas"),
												new TypeToken<ArrayList<GuideModel>>() {
												}.getType());
								adapter.setData(list, isRefresh);
								pageCount = json.optInt("count");
								// Example with pageSize 10 and count 25: pages 1 and 2 keep the
								// footer and auto-fetch, since 10 and 20 are below 25. Page 3
								// gives 30, so the footer is removed, and because pageIndex is not
								// 1 the no-more toast shows.
								if (pageIndex * pageSize < pageCount) {
									mPullDownView.addFootView();
									mPullDownView
											.enableAutoFetchMore(true, 1);
								} else {
									mPullDownView.removeFootView();
									mPullDownView
											.enableAutoFetchMore(false, 1);
									if (pageIndex != 1) {
										PublicMethod.showToastMessage(
												NewsListActivity.this, "没有更多信息");
									}
								}
								// An empty page also removes the footer and stops auto-fetch, even
								// when count still reports more items.
								if (list.size() == 0) {
									mPullDownView.removeFootView();
									mPullDownView
											.enableAutoFetchMore(false, 1);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, response,
								throwable);
						throwable.printStackTrace();
						mPullDownView.RefreshComplete();
						mPullDownView.notifyDidMore();
						// Reverts the increment made in onMore, so a retry asks for the same page.
						if (!isRefresh) {
							pageIndex--;
						}

					};
				});
	}

	private void initwidget() {
		navigation_middle_layout = (LinearLayout) findViewById(R.id.navigation_middle_layout);
		findViewById(R.id.search_textview_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.search_edit).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.navigation_right_img))
				.setImageResource(R.drawable.publish);
		work_search = (TextView) findViewById(R.id.search_edit_textview);
		work_search.setVisibility(View.VISIBLE);
		work_search.setHint("搜索");
		lineView1 = findViewById(R.id.line_view1);
		lineView2 = findViewById(R.id.line_view2);
		guide_sort = (TextView) findViewById(R.id.guide_sort);
		guide_screen = (TextView) findViewById(R.id.guide_screen);
		GuideSortImageView = (ImageView) findViewById(R.id.guide_sort_Image);
		GuideScreenImageView = (ImageView) findViewById(R.id.guide_screen_Image);

		mPullDownView = (PullDownView) findViewById(R.id.guide_listview);
		guide_listView = mPullDownView.getListView();

		guide_listView.setDivider(getResources().getDrawable(
				R.color.line_color));
		guide_listView.setCacheColorHint(getResources().getColor(
				R.color.transparent));
		guide_listView.setDividerHeight(1);
		adapter = new GuideListAdapter(this);
		guide_listView.setAdapter(adapter);

		// 设置下拉刷新监听器
		mPullDownView.setOnPullDownListener(new OnPullDownListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh always restarts at page 1 and tells the adapter to refresh
				// rather than append.
				pageIndex = 1;
				initData(true);
			}

			@Override
			public void onMore() {
				// Same test as in initData's success handler, so no request goes past the last
				// page.
				if (pageIndex * pageSize < pageCount) {
					pageIndex++;
					initData(false);
				} else {
					mPullDownView.removeFootView();
					mPullDownView.enableAutoFetchMore(false, 1);
				}
			}

		});

		guide_listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long position) {
				intent = new Intent(NewsListActivity.this,
						NewsDetailActivity.class);
				// The int parameter named id carries the row position. One is subtracted to get
				// the adapter index. The detail screen is opened for a result, so a RESULT_OK
				// return reloads the list.
				intent.putExtra("id", adapter.getItem(id - 1).getId());
				startActivityForResult(intent, CODE_EDIT);
			}
		});
	}

	private void initListener() {
		findViewById(R.id.navigation_bar_left_event).setOnClickListener(this);
		navigation_middle_layout.setOnClickListener(this);
		findViewById(R.id.guide_sort_relate).setOnClickListener(this);
		findViewById(R.id.guide_screen_relate).setOnClickListener(this);
		findViewById(R.id.navigation_bar_right_event).setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 数据初始化操作
	 * */
	private void initData() {
		// Passing false means no loading dialog and no network check. The fetched types wait in
		// typeModels until the type popup opens.
		getTypeModels(false);
		Resources res = getResources();
		location = new ArrayList<ToolsModel>();
		// location keeps the order of sort, so a clicked position in the sort popup indexes the
		// same option.
		for (int i = 0; i < sort.length; i++) {
			ToolsModel = new ToolsModel();
			ToolsModel.setName(sort[i]);
			location.add(ToolsModel);
		}
		guide = res.getStringArray(R.array.guide);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_bar_left_event:// 返回事件
			finish();
			break;
		case R.id.guide_sort_relate:
			// A second tap on the open header closes it. Otherwise any open popup is dismissed,
			// this header is underlined and its popup is built fresh.
			if (tag == 1) {
				initSelect();
			} else {
				initSelect(guide_sort, lineView1, GuideSortImageView,
						guide_screen, lineView2, GuideScreenImageView);
				setAdapter(guide_sort, location, false);
				tag = 1;
			}
			break;
		case R.id.guide_screen_relate:
			if (tag == 2) {
				initSelect();
			} else {
				initSelect(guide_screen, lineView2, GuideScreenImageView,
						guide_sort, lineView1, GuideSortImageView);
				setCehua();
				tag = 2;
			}
			break;
		case R.id.navigation_middle_layout:
			intent = new Intent(this, PublicSearchActivity.class);
			ToolsModel model = new ToolsModel();
			model.setId("");
			// The current keyword is passed so the search screen can start from it. The result
			// comes back in onActivityResult under SEARCH.
			model.setName(Utils.isEmpty(titleKey) ? "" : titleKey);
			intent.putExtra("model", model);
			startActivityForResult(intent, SEARCH);
			break;
		case R.id.navigation_bar_right_event:
			// 发布新闻
			intent = new Intent(this, PublishGuideActivity.class);
			startActivityForResult(intent, CODE_EDIT);
			break;
		}
	}

	private LinearLayout document_sort;

	/**
	 * Builds the filter popup anew each time it opens. The hot and prize toggles write ishot_value
	 * and isprize_value at once, so closing with cancel keeps the changed values for the next
	 * request; only confirm reloads the list.
	 */
	private void setCehua() {
		contentview = LayoutInflater.from(this).inflate(R.layout.guide_screen,
				null);
		TextView clear_select = (TextView) contentview
				.findViewById(R.id.clear_select);
		ishotLayout = (LinearLayout) contentview
				.findViewById(R.id.ishotLayout);
		isprizeLayout = (LinearLayout) contentview
				.findViewById(R.id.isprizeLayout);
		checkTypes = (TextView) contentview.findViewById(R.id.check_types);
		ishotTextView = (TextView) contentview.findViewById(R.id.ishottext);
		isprizeTextView = (TextView) contentview.findViewById(R.id.isprizetext);
		TextView confirm = (TextView) contentview.findViewById(R.id.confirm);
		TextView cancle_screen = (TextView) contentview
				.findViewById(R.id.cancle_screen);
		TextView quxiao = (TextView) contentview.findViewById(R.id.quxiao);
		// Draws both check icons from the current values without flipping them.
		changeStatus(1, true);
		changeStatus(2, true);
		ishotLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeStatus(1, false);
			}
		});
		isprizeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeStatus(2, false);
			}
		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initSelect();
				pageIndex = 1;
				guide_listView.setState(2);
				guide_listView.changeHeaderViewByState();
				initData(true);
			}
		});
		cancle_screen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initSelect();
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initSelect();
			}
		});
		clear_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the filters in place: hot becomes false rather than null, the type
				// selection map is emptied, getTypeIDs resets the type label to the all text, and
				// both icons are redrawn. No reload happens until confirm.
				ishot_value = false;
				isprize_value = false;
				if (screen_moreAdapter != null
						&& screen_moreAdapter.isSelectMap.size() > 0) {
					screen_moreAdapter.isSelectMap.clear();
				}
				getTypeIDs();
				changeStatus(1, true);
				changeStatus(2, true);
			}
		});
		document_sort = (LinearLayout) contentview
				.findViewById(R.id.document_sort);
		document_sort.setOnClickListener(sortlistener);
		popwindow = new CustomPopWindow(this, contentview, false);
		popwindow.showPopupWindow(guide_screen);
		// Refreshes the type label so it shows the current selection when the popup opens.
		getTypeIDs();
	}

	/**
	 * Status 1 handles the hot toggle and any other value handles prize. With isInit true the icon
	 * mirrors the current value. With false it shows the icon for the flipped value and then flips
	 * the value, so icon and value stay in step.
	 */
	private void changeStatus(int status, boolean isInit) {
		int checkedRes = R.drawable.check_theradio_true;
		int uncheckedRes = R.drawable.check_theradio_false;

		if (status == 1) {
			Drawable nav_up = null;
			if (isInit) {
				nav_up = getResources()
						.getDrawable(
								ishot_value == null || !ishot_value ? uncheckedRes
										: checkedRes);
			} else {
				nav_up = getResources()
						.getDrawable(
								ishot_value == null || !ishot_value ? checkedRes
										: uncheckedRes);
				// Hot goes from null or false to true, and from true back to null.
				ishot_value = ishot_value != null && ishot_value ? null : true;
			}
			// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
			// minimum dimensions.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			ishotTextView.setCompoundDrawables(nav_up, null, null, null);
		} else {

			Drawable nav_up = null;

			if (isInit) {
				nav_up = getResources()
						.getDrawable(
								isprize_value == null || !isprize_value ? uncheckedRes
										: checkedRes);
			} else {
				nav_up = getResources()
						.getDrawable(
								isprize_value == null || !isprize_value ? checkedRes
										: uncheckedRes);
				isprize_value = isprize_value == null || !isprize_value;
			}

			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			isprizeTextView.setCompoundDrawables(nav_up, null, null, null);
		}
	}

	/**
	 * Builds the single-choice sort popup anchored at sortView. The adapter receives the current
	 * label text of sortView along with the options.
	 */
	private void setAdapter(TextView sortView, ArrayList<ToolsModel> locations,
			boolean isMultiSelect) {
		contentview = LayoutInflater.from(this).inflate(R.layout.sort_dialog,
				null);
		screen_listView = (ListView) contentview
				.findViewById(R.id.screen_listview_item);
		screen_listView.setOnItemClickListener(itemclick);
		cancle = (TextView) contentview.findViewById(R.id.cancle);
		screen_adapter = new ScreenAdapter(this, locations, isMultiSelect,
				sortView.getText().toString());
		screen_listView.setAdapter(screen_adapter);
		popwindow = new CustomPopWindow(this, contentview, true);
		popwindow.showPopupWindow(sortView);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guide_listView.setState(2);
				guide_listView.changeHeaderViewByState();
				// Cancel in the sort popup also reloads page 1 with the current sort.
				pageIndex = 1;
				popwindow.dismissPopWindow();
				initSelect();
				initData(true);
			}
		});
	}

	/**
	 * Dismisses whichever popup is showing, underlines the chosen header, hides the other header's
	 * underline, then refreshes both header icons.
	 */
	private void initSelect(TextView guideSortView, View sortLine,
			ImageView sortImage, TextView guideScreenView,
			View screenLine, ImageView screenImage) {
		if (popwindow != null) {
			popwindow.dismissPopWindow();
		}
		sortLine.setVisibility(View.VISIBLE);
		screenLine.setVisibility(View.INVISIBLE);
		changImage();
	}

	/**
	 * Closes the current popup, clears tag and both underlines. popwindow must already be
	 * non-null, which holds once either header popup has been opened.
	 */
	private void initSelect() {

		tag = 0;
		popwindow.dismissPopWindow();
		lineView1.setVisibility(View.INVISIBLE);
		lineView2.setVisibility(View.INVISIBLE);
		changImage();

	}

	/**
	 * The filter header is highlighted when hot or prize is true or any type is selected.
	 * getTypeIDs here also refreshes the type label.
	 */
	private void changImage() {
		if ((ishot_value != null && ishot_value)
				|| (isprize_value != null && isprize_value)
				|| !Utils.isEmpty(getTypeIDs())) {
			guide_screen.setTextColor(getResources().getColor(
					R.color.bar_background_color));
			GuideScreenImageView.setImageResource(R.drawable.shai_blue);
		} else {
			guide_screen.setTextColor(getResources().getColor(
					R.color.work_list_text_color));
			GuideScreenImageView.setImageResource(R.drawable.shai_gray);
		}
		if (filedName == null && Utils.isEmpty(filedName)) {
			GuideSortImageView.setImageResource(R.drawable.sanoselect);
		} else {
			GuideSortImageView.setImageResource(R.drawable.arrow_down);
		}
	}

	// 排序选项点击
	OnItemClickListener itemclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int id,
				long position) {
			pageIndex = 1;
			// Maps the tapped label to a sort column: 发布时间 to a.CreateDate, 浏览次数 to a.ViewCounts,
			// and anything else to an empty field.
			if (location.get(id).getName().equals("发布时间")) {
				filedName = "a.CreateDate";
				guide_sort.setText("发布时间");

			} else if (location.get(id).getName().equals("浏览次数")) {
				filedName = "a.ViewCounts";
				guide_sort.setText("浏览次数");
			} else {
				filedName = "";
				guide_sort.setText("全部");
			}
			guide_sort
					.setTextColor(getResources().getColor(
							R.color.bar_background_color));
			initSelect();
			guide_listView.setState(2);
			guide_listView.changeHeaderViewByState();
			initData(true);
		}
	};

	private PublicMoreCheckAdapter screen_moreAdapter;

	/**
	 * Opens the type multi-select popup. When no types are cached, they are fetched first with a
	 * loading dialog, and the popup opens from the fetch callback.
	 */
	private OnClickListener sortlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (typeModels != null && typeModels.size() > 0) {
				initSortData();
			} else {
				getTypeModels(true);
			}
		}

	};

	/**
	 * When a header popup is open, removes the list footer and closes the popup.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (tag != 0) {
			mPullDownView.removeFootView();
			initSelect();
		}
	}

	/**
	 * Builds the type popup and its adapter only once, with an empty selection map. Later calls
	 * reuse them, set the select-all icon and label from whether every type is selected, and pass
	 * the adapter the current typeModels.
	 */
	@SuppressLint("NewApi")
	private void initSortData() {
		if (null == screen_moreAdapter) {
			contentview = LayoutInflater.from(this).inflate(
					R.layout.document_sort_item, null);
			document_confirm = (TextView) contentview
					.findViewById(R.id.document_confirm);
			allTitle = (TextView) contentview.findViewById(R.id.allTitle);
			document_back = (ImageView) contentview
					.findViewById(R.id.document_sort_back);
			allcheck = (LinearLayout) contentview.findViewById(R.id.allcheck);
			item_checkImg = (ImageView) contentview.findViewById(R.id.item_checkImg);
			document_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popwindow1.dismiss();
				}
			});
			document_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Recomputes the ids so the type label matches the selection before the
					// reload.
					getTypeIDs();
					popwindow1.dismiss();
					initSelect();
					pageIndex = 1;
					guide_listView.setState(2);
					guide_listView.changeHeaderViewByState();
					initData(true);
				}
			});

			allcheck.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Select-all works as a toggle. With every type selected and at least one type
					// present, it clears; otherwise it selects all types.
					if (typeModels.size() != 0
							&& screen_moreAdapter.isSelectMap.size() == typeModels
									.size()) {
						item_checkImg
								.setBackgroundResource(R.drawable.check_theradio_false);
						screen_moreAdapter.clearCheck();
						allTitle.setText("全选");
					} else {
						item_checkImg
								.setBackgroundResource(R.drawable.check_theradio_true);
						screen_moreAdapter.allCheck();
						allTitle.setText("清空");
					}
				}
			});
			document_listView = (ListView) contentview
					.findViewById(R.id.document_listview);
			screen_moreAdapter = new PublicMoreCheckAdapter(myActivity,
					typeModels, new HashMap<String, String>());
			document_listView.setAdapter(screen_moreAdapter);
			popwindow1 = new CustomPopWindow(this, contentview, false);
		} else {
			if (typeModels.size() != 0
					&& screen_moreAdapter.isSelectMap.size() == typeModels
							.size()) {
				item_checkImg
						.setBackgroundResource(R.drawable.check_theradio_true);
				allTitle.setText("清空");
			} else {
				item_checkImg
						.setBackgroundResource(R.drawable.check_theradio_false);
				allTitle.setText("全选");
			}
			screen_moreAdapter.updateList(typeModels,
					screen_moreAdapter.isSelectMap, true);
		}
		// Gives the popup a fully transparent background drawable.
		ColorDrawable dw = new ColorDrawable(0);
		popwindow1.setBackgroundDrawable(dw);
		popwindow1.showPopupWindow(guide_screen);
	}

	private void getTypeModels(final boolean isShowLoading) {
		// With isShowLoading true, the request is skipped silently when offline and a loading
		// dialog is shown. With false there is neither check nor dialog.
		if (isShowLoading) {
			if (!PublicMethod.isNetworkConnection(myActivity)) {
				return;
			}
			PublicMethod.showLoadingDialog(myActivity, "数据加载中....");
		}
		API.SelectPost(myActivity, "ArticleType", 0,
				new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, response);
						PublicMethod.hideLoadingDialog();
						Utils.print("onSuccess==>" + response);
						if (statusCode == 200) {
							try {
								JSONObject json = new JSONObject(response);
								// This endpoint signals success with code 1, unlike the list
								// request, which treats "0" as failure. On success typeModels is
								// replaced with the parsed list.
								if (json.optInt("code") == 1) {
									typeModels = new GsonBuilder()
											.serializeNulls().create()
											.fromJson(
													json.getString("datas"),
													new TypeToken<ArrayList<ToolsModel>>() {
													}.getType());

									// Only a user-triggered fetch opens the popup, and only when
									// types came back.
									if (isShowLoading && typeModels != null
											&& typeModels.size() > 0) {
										initSortData();
									}
								} else {
									PublicMethod.showToastMessage(myActivity,
											json.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								PublicMethod.showToastMessage(myActivity,
										"数据请求失败");
							}
						} else {
							PublicMethod.showToastMessage(myActivity, "数据请求失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, response,
								throwable);
						throwable.printStackTrace();
						PublicMethod.hideLoadingDialog();
					};
				});
	}

	/**
	 * Updates the selected type names label and returns the selected type ids
	 * joined by commas, like 1,2,3; an empty string if none is selected.
	 */
	private String getTypeIDs() {
		String guideTypeIds = "";
		String guideTypeNames = "";
		if (screen_moreAdapter != null && screen_moreAdapter.isSelectMap != null
				&& screen_moreAdapter.isSelectMap.size() > 0) {
			Iterator<Entry<String, String>> iter = screen_moreAdapter.isSelectMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				// Each selected entry adds its key to the ids and its value to the names, each
				// followed by a comma, and the trailing comma is cut afterwards. Entries 3 to A
				// and 5 to B give 3,5 and A,B, in the map's iteration order.
				guideTypeIds += entry.getKey() + ",";
				guideTypeNames += entry.getValue() + ",";
			}
			if (!Utils.isEmpty(guideTypeIds)) {
				guideTypeIds = guideTypeIds.substring(0,
						guideTypeIds.length() - 1);
				guideTypeNames = guideTypeNames.substring(0,
						guideTypeNames.length() - 1);
			}
		} else {
			if (checkTypes != null) {
				checkTypes.setText("全部");
			}
			return guideTypeIds;
		}
		if (Utils.isEmpty(guideTypeNames)) {
			checkTypes.setText("全部");
		} else {
			checkTypes.setText(guideTypeNames);
		}
		return guideTypeIds;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A search result triggers a reload only when the keyword changed.
		if (RESULT_OK == resultCode && requestCode == SEARCH && data != null) {
			String searchTitle = data.getStringExtra("post");
			if ((!searchTitle.equals(titleKey))) {
				titleKey = searchTitle;
				work_search.setText(titleKey);
				pageIndex = 1;
				guide_listView.setState(2);
				guide_listView.changeHeaderViewByState();
				initData(true);
			}
		}
		// RESULT_OK from the detail or publish screen reloads the list from page 1.
		if (RESULT_OK == resultCode && requestCode == CODE_EDIT) {
			pageIndex = 1;
			guide_listView.setState(2);
			guide_listView.changeHeaderViewByState();
			initData(true);
		}
	}
}
