/*
 * Shows the signed-in user's coupons in three tabs (unused, expired, used). Each tab has its own
 * pull-down list, adapter, page index and server total, and checkState selects which set the
 * handlers use. On creation the activity asks once for per-state counts to label the tabs, then
 * loads the first unused page. Tab clicks, pull-to-refresh and load-more all go through queryData,
 * which calls the server asynchronously and passes the parsed page to the tab's adapter.
 * refreshMore then decides whether that tab keeps its load-more footer.
 */
package com.fenrenex.congxin.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.CouponAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.CouponModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity implements
		android.view.View.OnClickListener, PullDownView.OnPullDownListener,
		AdapterView.OnItemClickListener {

	/**
	 * onRefresh, onMore and the queryData callback choose their tab's fields by this value, and
	 * each treats any value other than 0 or 1 as the used tab.
	 */
	private int checkState = 0;// 0-未使用 1-已过期 2-已使用

	private RadioButton notUsedBtn, beOverdueBtn, useBtn;

	private PullDownView pullDownView1, pullDownView2, pullDownView3;// 未使用、已过期、已使用的列表
	private CouponAdapter adapter1, adapter2, adapter3;// 未使用、已过期、已使用的列表数据

	/**
	 * Pages are numbered from 1 for each tab. They are reset to 1 on tab click or refresh, raised
	 * in onMore, and lowered again in onFailure when a later page fails.
	 */
	private int pageIndex1 = 1, pageIndex2 = 1, pageIndex3 = 1;
	private int pageSize = 20;
	/**
	 * These are server totals taken from "count" on each successful page load and compared with
	 * pageIndex * pageSize to decide whether more pages exist.
	 */
	private int count1 = 0, count2 = 0, count3 = 0;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_coupon);
		// init must run before any request, because the callbacks use the views and adapters it
		// assigns.
		init();
		queryCount();
		queryData(pageIndex1, checkState);
	}

	/**
	 * 初始化布局
	 */
	private void init() {
		setMyTitle("我的优惠券");
		initBackBtn();
		// 未使用列表
		pullDownView1 = (PullDownView) findViewById(R.id.pullDownView1);
		// The activity listens to all three lists, so onRefresh and onMore route by checkState
		// rather than by which view fired.
		pullDownView1.setOnPullDownListener(this);
		adapter1 = new CouponAdapter(this);
		ScrollOverListView contentListView1 = pullDownView1.getListView();
		contentListView1.setOnItemClickListener(this);
		contentListView1.setAdapter(adapter1);

		// 已过期列表
		pullDownView2 = (PullDownView) findViewById(R.id.pullDownView2);
		pullDownView2.setOnPullDownListener(this);
		adapter2 = new CouponAdapter(this);
		ScrollOverListView contentListView2 = pullDownView2.getListView();
		contentListView2.setOnItemClickListener(this);
		contentListView2.setAdapter(adapter2);

		// 已使用列表
		pullDownView3 = (PullDownView) findViewById(R.id.pullDownView3);
		pullDownView3.setOnPullDownListener(this);
		adapter3 = new CouponAdapter(this);
		ScrollOverListView contentListView3 = pullDownView3.getListView();
		contentListView3.setOnItemClickListener(this);
		contentListView3.setAdapter(adapter3);

		notUsedBtn = (RadioButton) findViewById(R.id.notUsedBtn);
		notUsedBtn.setOnClickListener(this);
		beOverdueBtn = (RadioButton) findViewById(R.id.beOverdueBtn);
		beOverdueBtn.setOnClickListener(this);
		useBtn = (RadioButton) findViewById(R.id.useBtn);
		useBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notUsedBtn:
			// Selecting a tab always reloads it from page 1, so queryData clears the rows loaded
			// earlier for that tab.
			checkState = 0;
			pullDownView1.setVisibility(View.VISIBLE);
			pullDownView2.setVisibility(View.GONE);
			pullDownView3.setVisibility(View.GONE);
			pageIndex1 = 1;
			queryData(pageIndex1, checkState);
			break;
		case R.id.beOverdueBtn:
			checkState = 1;
			pullDownView1.setVisibility(View.GONE);
			pullDownView2.setVisibility(View.VISIBLE);
			pullDownView3.setVisibility(View.GONE);
			pageIndex2 = 1;
			queryData(pageIndex2, checkState);
			break;
		case R.id.useBtn:
			checkState = 2;
			pullDownView1.setVisibility(View.GONE);
			pullDownView2.setVisibility(View.GONE);
			pullDownView3.setVisibility(View.VISIBLE);
			pageIndex3 = 1;
			queryData(pageIndex3, checkState);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		if (checkState == 0) {
			pageIndex1 = 1;
			queryData(pageIndex1, checkState);
		} else if (checkState == 1) {
			pageIndex2 = 1;
			queryData(pageIndex2, checkState);
		} else {
			pageIndex3 = 1;
			queryData(pageIndex3, checkState);
		}
	}

	@Override
	public void onMore() {
		if (checkState == 0) {
			// With pageSize 20 and count1 45, page 2 gives 40 < 45, so page 3 is requested. At
			// page 3, 60 is not below 45, so the footer is removed and auto-fetch is turned off.
			if (pageIndex1 * pageSize < count1) {
				pageIndex1++;
				queryData(pageIndex1, checkState);
			} else {
				pullDownView1.removeFootView();
				pullDownView1.enableAutoFetchMore(false, 1);
			}
		} else if (checkState == 1) {
			if (pageIndex2 * pageSize < count2) {
				pageIndex2++;
				queryData(pageIndex2, checkState);
			} else {
				pullDownView2.removeFootView();
				pullDownView2.enableAutoFetchMore(false, 1);
			}
		} else {
			if (pageIndex3 * pageSize < count3) {
				pageIndex3++;
				queryData(pageIndex3, checkState);
			} else {
				pullDownView3.removeFootView();
				pullDownView3.enableAutoFetchMore(false, 1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 请求数据 礼券列表。
	 * 
	 * @param pageIndex
	 * @param checkState
	 *            0-未使用 1-已过期 2-已使用
	 */
	private synchronized void queryData(final int pageIndex, final int checkState) {
		// Only a first-page request clears the tab's adapter, so later pages keep the earlier
		// rows.
		if (pageIndex == 1) {
			if (checkState == 0) {
				adapter1.clearData();
			} else if (checkState == 1) {
				adapter2.clearData();
			} else {
				adapter3.clearData();
			}
		}
		PublicMethod.showLoadingDialog(this, "正在加载...");
		// The request is asynchronous. The handler uses the checkState and pageIndex captured as
		// finals, but reads the page index fields as they are when the response arrives.
		API.couponList(this, checkState, pageIndex, pageSize, PreferenceUtils
				.getUser().getUserID(), new MyTextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, responseString);
				PublicMethod.hideLoadingDialog();
				// The refresh and load-more indicators are finished before parsing, so a JSON
				// error still stops them.
				completeAndNotify();
				try {
					JSONObject jsonObj = new JSONObject(responseString);
					if (jsonObj.optInt("code") == 1) {// ok
						Gson gson = new GsonBuilder().serializeNulls().create();
						// "datas" must hold a JSON array of coupon objects. If the key is missing,
						// getString throws JSONException, which is caught below.
						List<CouponModel> couponList = gson.fromJson(
								jsonObj.getString("datas"),
								new TypeToken<ArrayList<CouponModel>>() {
								}.getType());
						if (checkState == 0) {
							count1 = jsonObj.optInt("count");
							adapter1.setData(couponList);
							// This passes the field pageIndex1 at response time, not the captured
							// request page.
							refreshMore(pullDownView1, pageIndex1, count1,
									couponList.size());
						} else if (checkState == 1) {
							count2 = jsonObj.optInt("count");
							adapter2.setData(couponList);
							refreshMore(pullDownView2, pageIndex2, count2,
									couponList.size());
						} else {
							adapter3.setData(couponList);
							count3 = jsonObj.optInt("count");
							refreshMore(pullDownView3, pageIndex3, count3,
									couponList.size());
						}
					} else {// 失败
						PublicMethod.showToastMessage(MyCouponActivity.this,
								jsonObj.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, responseString, throwable);
				// This undoes the increment from onMore so the next load-more asks for the same
				// page again. The equality check leaves the index alone if it changed in the
				// meantime, for example when a refresh reset it to 1. A failure on page 1 needs no
				// rollback.
				if (pageIndex > 1) {
					if (checkState == 0 && pageIndex1 == pageIndex) {
						pageIndex1 = pageIndex - 1;
					} else if (checkState == 1 && pageIndex2 == pageIndex) {
						pageIndex2 = pageIndex - 1;
					} else if (checkState == 2 && pageIndex3 == pageIndex) {
						pageIndex3 = pageIndex - 1;
					}
				}
				completeAndNotify();
				PublicMethod.hideLoadingDialog();
			}
		});
	}

	/**
	 * This ends the refresh and load-more states on all three lists, whichever one issued the
	 * request.
	 */
	private void completeAndNotify() {
		pullDownView1.RefreshComplete();
		pullDownView1.notifyDidMore();
		pullDownView2.RefreshComplete();
		pullDownView2.notifyDidMore();
		pullDownView3.RefreshComplete();
		pullDownView3.notifyDidMore();
	}

	private void refreshMore(PullDownView pullDownView, int pageIndex,
			int count, int listSize) {
		// This is the same test as in onMore. A page other than 1 that reaches the total shows "no
		// more" as a toast, while a short first page shows nothing.
		if (pageSize * pageIndex < count) {
			pullDownView.addFootView();
			pullDownView.enableAutoFetchMore(true, 1);
		} else {
			pullDownView.removeFootView();
			pullDownView.enableAutoFetchMore(false, 1);
			if (pageIndex != 1) {
				PublicMethod.showToastMessage(this, "没有更多信息");
			}
		}
		// An empty page turns load-more off even if count says more rows remain, so empty pages
		// are not requested again and again.
		if (listSize == 0) {// 空页时关闭加载更多
			pullDownView.removeFootView();
			pullDownView.enableAutoFetchMore(false, 1);
		}
	}

	/**
	 * This only sets the tab labels from the "Unused", "Expires" and "Used" values, inserted as
	 * strings. A missing key throws at that label and leaves the remaining ones unchanged. It runs
	 * only once, at creation.
	 */
	private void queryCount() {
		API.couponStateCount(this, PreferenceUtils.getUser().getUserID(),
				new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, responseString);
						try {
							JSONObject jsonObj = new JSONObject(responseString);
							if (jsonObj.optInt("code") == 1) {// ok
								JSONObject obj = jsonObj.getJSONObject("data");
								notUsedBtn.setText("未使用("
										+ obj.getString("Unused") + ")");
								beOverdueBtn.setText("已过期("
										+ obj.getString("Expires") + ")");
								useBtn.setText("已使用("
										+ obj.getString("Used") + ")");
							} else {// 失败
								PublicMethod.showToastMessage(
										MyCouponActivity.this,
										jsonObj.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failure only goes to the base handler, so the tabs keep their layout
						// text.
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

}
