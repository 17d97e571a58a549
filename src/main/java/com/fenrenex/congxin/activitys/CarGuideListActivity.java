/*
 * Shows a paged, pull-to-refresh list of guidance articles loaded through API.GuidanceList, with a
 * sort popup, a filter popup (hot, prize and article types), a search screen and a publish entry.
 * The query lives in shared fields: pageIndex, filedName, ishot_value, isprize_value, titleKey and
 * the selection map of screen_moreAdapter. Each control updates one of them, resets pageIndex to 1
 * and calls initData(true), while load-more advances pageIndex and calls initData(false). The open
 * popup is tracked by tag and closed through initSelect, which also recolors the tab icons.
 * Search, login, detail and publish screens report back through onActivityResult, which either
 * reloads page 1 or opens the publish screen.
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
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.CustomPopWindow;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CarGuideListActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	private TextView guide_sort, guide_screen, cancle, checkTypes;
	private View lineView1, lineView2, contentview;
	private ImageView GuideSortImageView, GuideScreenImageView;
	private CustomPopWindow popwindow;
	private ScreenAdapter screen_adapter;
	private PublicMoreCheckAdapter screen_moreAdapter;
	private ListView screen_listView;
	private Intent intent;
	/**
	 * tag is 0 when no header popup is open, 1 for the sort popup and 2 for the filter popup;
	 * pageCount holds the total item count from the last list response's "count" field.
	 */
	private int tag = 0, pageCount;
	private ArrayList<GuideModel> GuidList = new ArrayList<GuideModel>();
	/**
	 * Sort column sent to the list request; it stays null until a sort item is picked, and the
	 * "全部" item sets it to "".
	 */
	private String filedName;
	private PullDownView mPullDownView;
	private ScrollOverListView guide_listView;
	private Activity myActivity;
	private GuideListAdapter adapter;
	private ArrayList<GuideModel> list;
	/**
	 * pageIndex is 1-based; pageSize is the page length used both in the request and in the
	 * has-more test.
	 */
	private int pageIndex = 1, pageSize = 10;
	/**
	 * Filter flags passed as-is to the list request; ishot_value toggles between true and null,
	 * while isprize_value toggles between true and false.
	 */
	private Boolean ishot_value, isprize_value;
	private LinearLayout ishotLayout, isprizeLayout;
	private TextView ishotTextView, isprizeTextView;
	private String createData = "";
	private TextView work_search;
	/**
	 * Request codes for startActivityForResult: SEARCH for the search screen, CODE_EDIT for the
	 * detail and publish screens, REQUEST_CODE_CAREER for a login started before publishing.
	 */
	private static final int SEARCH = 900;
	// 搜索内容key
	private String titleKey = "";
	private static final int CODE_EDIT = 1000;
	private static final int REQUEST_CODE_CAREER = 1100;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// initwidget must run before initListener, because it assigns navigation_middle_layout,
		// which initListener then uses.
		setContentView(R.layout.activity_guidelist);
		myActivity = this;
		initwidget();
		initListener();
		initData();
		if (PublicMethod.isNetworkConnection(myActivity)) {
			// Puts the list header into its refreshing state so the first load looks like a
			// pull-down; page 1 is loaded only when a network connection is present.
			guide_listView.setState(2);
			guide_listView.changeHeaderViewByState();
			initData(true);
		}
	}

	/**
	 * Loads page pageIndex with the current sort, filters, type IDs and search key; isRefresh true
	 * makes the adapter replace its rows, and false makes it add a further page.
	 */
	private void initData(final boolean isRefresh) {
		if (PublicMethod.isNetworkConnection(myActivity)) {
			API.GuidanceList(this, "1", pageSize, pageIndex, filedName,
					ishot_value, isprize_value, getTypeIDs(), titleKey,
					new MyTextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							super.setContext(myActivity);
							super.onSuccess(arg0, arg1, arg2);
							// Both pull-down states are closed before parsing, so a refresh or
							// load-more spinner stops even if the response turns out to be bad.
							mPullDownView.RefreshComplete();
							mPullDownView.notifyDidMore();
							Utils.print("职场指导====" + arg2);
							PublicMethod.hideLoadingDialog();
							try {
								JSONObject json = new JSONObject(arg2);
								// A "code" of "0" counts as a failed request, and any other code
								// is parsed as data; a missing "code" key throws JSONException,
								// which is only printed.
								if (json.getString("code").equals("0")) {
									PublicMethod.showToastMessage(
											CarGuideListActivity.this, "请求数据失败");
								} else {
									list = (ArrayList<GuideModel>) new GsonBuilder()
											.serializeNulls().create()
											.fromJson(json.getString("datas"),
													new TypeToken<ArrayList<GuideModel>>() {
													}.getType());
									adapter.setData(list, isRefresh);
									pageCount = json.optInt("count");
									// Worked example: with pageSize 10 and count 25, page 2 gives
									// 20 < 25, so the footer stays and auto-fetch stays on; page 3
									// gives 30 < 25 false, so the footer goes and "没有更多信息" is
									// shown, since pageIndex is not 1.
									if (pageIndex * pageSize < pageCount) {
										mPullDownView.addFootView();
										mPullDownView.enableAutoFetchMore(true, 1);
									} else {
										mPullDownView.removeFootView();
										mPullDownView.enableAutoFetchMore(false, 1);
										if (pageIndex != 1)
											PublicMethod.showToastMessage(
													CarGuideListActivity.this,
													"没有更多信息");
									}
									// An empty page also switches load-more off, whatever the
									// count comparison decided.
									if (list.size() == 0) {
										mPullDownView.removeFootView();
										mPullDownView.enableAutoFetchMore(false, 1);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							super.setContext(myActivity);
							super.onFailure(arg0, arg1, arg2, arg3);
							arg3.printStackTrace();
							mPullDownView.RefreshComplete();
							mPullDownView.notifyDidMore();
							// A failed load-more undoes the pageIndex++ made in onMore, so the
							// next attempt requests the same page again.
							if (!isRefresh) {
								pageIndex--;
							}
						}
					});
		} else {
			// Without a network no request is sent, but the pull-down states are still closed and
			// a load-more page number is rolled back, the same as on failure.
			mPullDownView.RefreshComplete();
			mPullDownView.notifyDidMore();
			if (!isRefresh) {
				pageIndex--;
			}
		}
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
		// 从PullDownView中，获取到ListView的实例对象
		guide_listView = mPullDownView.getListView();
		guide_listView.setDivider(getResources().getDrawable(R.color.line_color));
		guide_listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		guide_listView.setDividerHeight(1);
		adapter = new GuideListAdapter(this);
		guide_listView.setAdapter(adapter);
		mPullDownView
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {
					@Override
					public void onRefresh() {
						// Pull-down always restarts at page 1 and replaces the list contents.
						pageIndex = 1;
						initData(true);
					}

					@Override
					public void onMore() {
						// Fetches the next page only while the pages loaded so far are fewer than
						// pageCount; otherwise it just turns off the footer and auto-fetch.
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
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				intent = new Intent(CarGuideListActivity.this,
						GuideDetailsActivity.class);
				// The list position is reduced by one before indexing the adapter, so list row 0
				// does not map to an adapter item; returning with RESULT_OK reloads the list
				// through CODE_EDIT.
				intent.putExtra("id", adapter.getItem(arg2 - 1).getId());
				startActivityForResult(intent, CODE_EDIT);
			}
		});
	}

	private void initListener() {
		findViewById(R.id.navigation_bar_left_event).setOnClickListener(this);
		navigation_middle_layout.setOnClickListener(this);
		findViewById(R.id.guide_sort_relate).setOnClickListener(this);
		findViewById(R.id.guide_screen_relate).setOnClickListener(this);
		findViewById(R.id.navigation_bar_right_event).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private String[] guide;
	/**
	 * These labels are matched word for word in itemclick to choose the sort column, so a label
	 * changed here must also be changed there.
	 */
	private String[] sort = { "全部", "浏览次数", "发布时间", "下架优先" };
	private ArrayList<ToolsModel> location;
	private ToolsModel ToolsModel;

	/**
	 * Builds the sort popup's rows from sort and starts a silent fetch of the article types, so
	 * the type picker can usually open without a loading dialog.
	 */
	private void initData() {
		getTypeModels(false);
		Resources res = getResources();
		location = new ArrayList<ToolsModel>();
		for (int i = 0; i < sort.length; i++) {
			ToolsModel = new ToolsModel();
			ToolsModel.setName(sort[i]);
			location.add(ToolsModel);
		}
		guide = res.getStringArray(R.array.guide);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.guide_sort_relate:
			// Tapping the header of an open popup closes it; otherwise the other popup is
			// dismissed, this tab is underlined and its popup is shown.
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
		case R.id.navigation_bar_left_event:
			finish();
			break;
		case R.id.navigation_middle_layout:
			intent = new Intent(this, PublicSearchActivity.class);
			ToolsModel model = new ToolsModel();
			model.setId("");
			// The current search key is handed to the search screen through a ToolsModel with an
			// empty id; the new key comes back under request code SEARCH.
			model.setName(Utils.isEmpty(titleKey) ? "" : titleKey);
			intent.putExtra("model", model);
			startActivityForResult(intent, SEARCH);
			break;
		case R.id.navigation_bar_right_event:
			// When no user is logged in, checkLogin opens the login screen instead, and
			// onActivityResult opens the publish screen once login returns RESULT_OK.
			if (!checkLogin(REQUEST_CODE_CAREER)) {
				intent = new Intent(this, PublishGuideActivity.class);
				startActivityForResult(intent, CODE_EDIT);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true when it has started the login screen because the stored user ID is empty, so
	 * the caller should not go on.
	 */
	private boolean checkLogin(int requestCode) {
		boolean needLogin = false;
		if (Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, requestCode);
			needLogin = true;
		}
		return needLogin;
	}

	/**
	 * Inflates a new filter popup on each opening, wires its controls and shows it under the
	 * filter header; the hot and prize rows are first drawn from the current flags without
	 * changing them.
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
		changeStatus(1, true);
		changeStatus(2, true);
		ishotLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeStatus(1, false);
			}
		});
		isprizeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeStatus(2, false);
			}
		});
		// Confirm is the only control in this popup that reloads the list; cancel and close just
		// dismiss it and keep whatever flags were toggled.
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
			public void onClick(View arg0) {
				// Resets the filters in memory and empties the type selection; getTypeIDs then
				// sets the type label back to "全部" before both check icons are redrawn.
				ishot_value = null;
				isprize_value = false;
				if (screen_moreAdapter != null
						&& screen_moreAdapter.isSelectMap.size() > 0)
					screen_moreAdapter.isSelectMap.clear();
				getTypeIDs();
				changeStatus(1, true);
				changeStatus(2, true);
			}
		});
		// The type row opens a second popup (popwindow1) with the article types, fetching them
		// first if none are loaded yet.
		document_sort = (LinearLayout) contentview
				.findViewById(R.id.document_sort);
		document_sort.setOnClickListener(sortlistener);
		popwindow = new CustomPopWindow(this, contentview, false);
		popwindow.showPopupWindow(guide_screen);
		// Refreshes checkTypes from any earlier type selection, because the popup was just
		// inflated with its default text.
		getTypeIDs();
	}

	/**
	 * status 1 is the hot row and 2 the prize row; with isInit true it only draws the current
	 * value, otherwise it flips the value and draws the icon for the new one.
	 */
	private void changeStatus(int status, boolean isInit) {
		int checkTrue = R.drawable.check_theradio_true;
		int checkFalse = R.drawable.check_theradio_false;
		if (status == 1) {
			Drawable drawable;
			if (isInit) {
				drawable = getResources().getDrawable(
						ishot_value == null || !ishot_value ? checkFalse
								: checkTrue);
			} else {
				drawable = getResources().getDrawable(
						ishot_value == null || !ishot_value ? checkTrue
								: checkFalse);
				// Example: null becomes true and true becomes null, so "off" for hot is stored as
				// null, not false.
				ishot_value = ishot_value == null || !ishot_value ? true : null;
			}
			// setCompoundDrawables uses the drawable's existing bounds, so the bounds are set from
			// its minimum size first, or the icon would not show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			ishotTextView.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable;
			if (isInit) {
				drawable = getResources().getDrawable(
						isprize_value == null || !isprize_value ? checkFalse
								: checkTrue);
			} else {
				drawable = getResources().getDrawable(
						isprize_value == null || !isprize_value ? checkTrue
								: checkFalse);
				isprize_value = isprize_value == null || !isprize_value ? true
						: false;
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			isprizeTextView.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Inflates the sort popup, marks the row matching the header's current text through
	 * ScreenAdapter and shows it under the given header view; a row tap is handled by itemclick.
	 */
	private void setAdapter(TextView view, ArrayList<ToolsModel> locations,
			boolean bool) {
		contentview = LayoutInflater.from(this).inflate(R.layout.sort_dialog,
				null);
		screen_listView = (ListView) contentview
				.findViewById(R.id.screen_listview_item);
		screen_listView.setOnItemClickListener(itemclick);
		cancle = (TextView) contentview.findViewById(R.id.cancle);
		screen_adapter = new ScreenAdapter(CarGuideListActivity.this,
				locations, bool, view.getText().toString());
		screen_listView.setAdapter(screen_adapter);
		popwindow = new CustomPopWindow(CarGuideListActivity.this,
				contentview, true);
		popwindow.showPopupWindow(view);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guide_listView.setState(2);
				guide_listView.changeHeaderViewByState();
				popwindow.dismissPopWindow();
				initSelect();
				// Cancelling the sort popup also reloads page 1 with the current sort.
				pageIndex = 1;
				initData(true);
			}
		});
	}

	/*
	 * 收缩箭头
	 */
	private void initSelect(TextView textview, View v1,
			ImageView currentImageView, TextView textview1, View v, ImageView oldImageView) {
		// Dismisses whichever popup is open before the new one is built, moves the underline to
		// this tab and updates both tab icons.
		if (popwindow != null) {
			popwindow.dismissPopWindow();
		}
		v1.setVisibility(View.VISIBLE);
		v.setVisibility(View.INVISIBLE);
		changImage();
	}

	/*
	 * 收缩箭头
	 */
	private void initSelect() {
		tag = 0;
		popwindow.dismissPopWindow();
		lineView1.setVisibility(View.INVISIBLE);
		lineView2.setVisibility(View.INVISIBLE);
		changImage();
	}

	private void changImage() {
		// The filter tab is drawn active when hot is on, prize is on, or at least one article type
		// is selected; getTypeIDs also refreshes the type label as it runs.
		if ((ishot_value != null && ishot_value)
				|| (isprize_value != null && isprize_value)
				|| !Utils.isEmpty(getTypeIDs())) {
			guide_screen
					.setTextColor(getResources().getColor(R.color.bar_background_color));
			GuideScreenImageView.setImageResource(R.drawable.shai_blue);
		} else {
			guide_screen
					.setTextColor(getResources().getColor(R.color.work_list_text_color));
			GuideScreenImageView.setImageResource(R.drawable.shai_gray);
		}
		// The sort arrow shows the "not selected" image only while filedName is null; any picked
		// sort item, including "全部", switches it to arrow_down.
		if (filedName == null && Utils.isEmpty(filedName)) {
			GuideSortImageView.setImageResource(R.drawable.sanoselect);
		} else {
			GuideSortImageView.setImageResource(R.drawable.arrow_down);
		}
	}

	OnItemClickListener itemclick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			pageIndex = 1;
			// Maps the picked label to a sort column name sent to the server; any label not
			// matched falls back to "" and shows "全部".
			if (location.get(arg2).getName().equals("发布时间")) {
				filedName = "a.CreateDate";
				guide_sort.setText("发布时间");
			} else if (location.get(arg2).getName().equals("浏览次数")) {
				filedName = "a.ViewCounts";
				guide_sort.setText("浏览次数");
			} else if(location.get(arg2).getName().equals("下架优先")){
				filedName = "a.Status";
				guide_sort.setText("下架优先");
			} else {
				filedName = "";
				guide_sort.setText("全部");
			}
			guide_sort.setTextColor(getResources().getColor(R.color.bar_background_color));

			initSelect();
			guide_listView.setState(2);
			guide_listView.changeHeaderViewByState();
			initData(true);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Closes an open header popup and drops the list footer when this listener is fired while
		// a popup is shown.
		if (tag != 0) {
			mPullDownView.removeFootView();
			initSelect();
		}
	}

	/**
	 * Type-picker popup, kept apart from popwindow so it can be closed on its own while the filter
	 * popup's state is kept.
	 */
	CustomPopWindow popwindow1 = null;

	@SuppressLint("NewApi")
	private void initSortData() {
		// The type-picker view and adapter are built once and reused; on later openings only the
		// list and the select-all state are refreshed, so selections carry over.
		if (screen_moreAdapter == null) {
			contentview = LayoutInflater.from(this).inflate(
					R.layout.document_sort_item, null);
			document_confirm = (TextView) contentview
					.findViewById(R.id.document_confirm);
			allTitle = (TextView) contentview.findViewById(R.id.allTitle);
			document_back = (ImageView) contentview
					.findViewById(R.id.document_sort_back);
			allcheck = (LinearLayout) contentview
					.findViewById(R.id.allcheck);
			item_checkImg = (ImageView) contentview
					.findViewById(R.id.item_checkImg);
			document_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindow1.dismiss();
				}
			});
			document_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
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
				public void onClick(View arg0) {
					// All types count as selected when the selection map's size equals the type
					// count; then the tap clears everything, otherwise it selects all. Example: 5
					// types with 5 selected gives clear and "全选".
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
			// Syncs the select-all icon and label with the kept selection before showing, e.g. 3
			// of 5 types selected shows the unchecked icon and "全选".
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
		// A fully transparent background is set on the popup before it is shown.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popwindow1.setBackgroundDrawable(dw);
		popwindow1.showPopupWindow(guide_screen);
	}

	private OnClickListener sortlistener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Opens the picker right away when types are already loaded; otherwise fetches them
			// with a loading dialog, and the success callback opens the picker.
			if (typeModels != null && typeModels.size() > 0) {
				initSortData();
			} else {
				getTypeModels(true);
			}
		}

	};
	private LinearLayout document_sort;
	LinearLayout allcheck;
	TextView document_confirm;
	ImageView document_back, item_checkImg;
	TextView allTitle;
	ListView document_listView;
	private ArrayList<ToolsModel> typeModels = new ArrayList<ToolsModel>();

	/**
	 * Loads the "ArticleType" options into typeModels; with isShowLoading false it runs without a
	 * dialog or a network check, and any failure message is shown anyway.
	 */
	private void getTypeModels(final boolean isShowLoading) {
		if (isShowLoading) {
			if (!PublicMethod.isNetworkConnection(myActivity))
				return;
			PublicMethod.showLoadingDialog(myActivity, "数据加载中....");
		}
		API.SelectPost(myActivity, "ArticleType", 0,
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						super.setContext(myActivity);
						super.onSuccess(arg0, arg1, arg2);
						PublicMethod.hideLoadingDialog();
						Utils.print("onSuccess==>" + arg2);
						if (arg0 == 200) {
							JSONObject json;
							try {
								json = new JSONObject(arg2);
								// Unlike the list request, success here is an integer "code" equal
								// to 1; anything else shows the server's "msg" text.
								if (json.optInt("code") == 1) {
									typeModels = (ArrayList<ToolsModel>) new GsonBuilder()
											.serializeNulls()
											.create()
											.fromJson(
													json.getString("datas"),
													new TypeToken<ArrayList<ToolsModel>>() {
													}.getType());
									if (isShowLoading && typeModels != null
											&& typeModels.size() > 0) {
										initSortData();
									}
								} else {
									PublicMethod
											.showToastMessage(myActivity,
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
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						super.setContext(myActivity);
						super.onFailure(arg0, arg1, arg2, arg3);
						arg3.printStackTrace();
						PublicMethod.hideLoadingDialog();
					}
				});
	}

	/**
	 * Joins the selected type keys into a comma list for the request and the names into the label,
	 * e.g. keys 3 and 7 with names A and B give "3,7" and "A,B"; with no selection it returns ""
	 * and shows "全部".
	 */
	private String getTypeIDs() {
		String guideTypeIds = "";
		String guideTypeNames = "";
		if (screen_moreAdapter != null
				&& (screen_moreAdapter.isSelectMap != null)
				&& screen_moreAdapter.isSelectMap.size() > 0) {
			Iterator<Entry<String, String>> iter = screen_moreAdapter.isSelectMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				guideTypeIds += entry.getKey() + ",";
				guideTypeNames += entry.getValue() + ",";
			}
			// Removes the trailing comma left by the loop; the check keeps substring from running
			// on an empty string.
			if (!Utils.isEmpty(guideTypeIds)) {
				guideTypeIds = guideTypeIds.substring(0,
						guideTypeIds.length() - 1);
				guideTypeNames = guideTypeNames.substring(0,
						guideTypeNames.length() - 1);
			}
			if (Utils.isEmpty(guideTypeNames))
				checkTypes.setText("全部");
			else
				checkTypes.setText(guideTypeNames);
		} else {
			if (checkTypes != null)
				checkTypes.setText("全部");
		}
		return guideTypeIds;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a search reloads page 1 only when the returned "post" text
		// differs from the current key.
		if (-1 == resultCode && requestCode == SEARCH) {
			if (data != null) {
				String searchTitle = data.getStringExtra("post");
				if (!searchTitle.equals(titleKey)) {
					titleKey = searchTitle;
					work_search.setText(titleKey);
					pageIndex = 1;
					guide_listView.setState(2);
					guide_listView.changeHeaderViewByState();
					initData(true);
				}
			}
		}
		// A login that returns RESULT_OK after a publish tap goes straight on to the publish
		// screen.
		if (-1 == resultCode && requestCode == REQUEST_CODE_CAREER) {
			intent = new Intent(this, PublishGuideActivity.class);
			startActivityForResult(intent, CODE_EDIT);
		}
		// Returning RESULT_OK from the detail or publish screen reloads page 1 so the list
		// reflects the change.
		if (-1 == resultCode && requestCode == CODE_EDIT) {
			pageIndex = 1;
			guide_listView.setState(2);
			guide_listView.changeHeaderViewByState();
			initData(true);
		}
	}
}
