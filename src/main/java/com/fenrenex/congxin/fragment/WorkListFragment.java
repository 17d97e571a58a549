/*
 * Shows a paged, pull-to-refresh list of Work items loaded from one of two server lists, picked by
 * the ResourceKey argument: the publish list when it equals "PublishUser.ID", otherwise the apply
 * list. Loads start when the fragment becomes visible, when setData is called from outside, or on
 * pull-down refresh and load-more. Each trigger resets or advances the shared page counter, then
 * calls initData or applyData. Their success callbacks hand the JSON to parse, which fills the
 * adapter, toggles the empty view and decides whether more pages can be fetched. A failed
 * load-more steps page back so the same page is asked again.
 */
package com.fenrenex.congxin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.EmployWorDetails;
import com.fenrenex.congxin.activitys.WorkListActivity;
import com.fenrenex.congxin.adapters.WorkListAdapter;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Work;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.fenrenex.congxin.fragment
 * @Description: 我的发布和我的申请通用的界面
 */
@SuppressLint("ValidFragment")
public class WorkListFragment extends Fragment {
	private ScrollOverListView work_listView;
	private View view;
	private LinearLayout ImageView;

	private PullDownView mPullDownView;
	private WorkListAdapter worklistadapter;

	/**
	 * 发布列表传递的标识
	 */
	private String PublishListStatus;
	/**
	 * 申请列表发布传递的标识
	 */
	private String ApplyListStatus = null;

	/**
	 * One-based page number sent with every request; parse assumes ten items per page when
	 * deciding whether more remain.
	 */
	private int page = 1;
	/**
	 * 传递过来公司的采用ID还是工人的采用ID
	 */
	private String ResourceKey;
	/**
	 * Holds only the most recently parsed page; setData treats a non-null value as proof that data
	 * was already loaded.
	 */
	private List<Work> list;
	/**
	 * Set once the fragment has been shown; with list, it makes setData skip reloads unless a
	 * static refresh flag is raised.
	 */
	private boolean tag = false;
	/**
	 * Context for the adapter and response handlers, taken in onAttach and again in onResume.
	 */
	private Activity myActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.center_worklist, null);
		initListView();
		initWidget();
		return view;
	}

	private void initListView() {
		mPullDownView = (PullDownView) view.findViewById(R.id.worklist_listview);
		work_listView = mPullDownView.getListView();
		work_listView.setDividerHeight(20);
		work_listView.setHeaderDividersEnabled(false);

	}

	/**
	 * Must run before ResourceKey is read, since the arguments are the only source of it; a
	 * publish status of "3" is sent as "4", the same mapping setData applies.
	 */
	private void initResource() {
		Bundle bundle = getArguments();
		ResourceKey = bundle.getString("ResourceKey");
		PublishListStatus = bundle.getString("PublishListStatus");
		ApplyListStatus = bundle.getString("ApplyListStatus");
		if (PublishListStatus != null && PublishListStatus.equals("3")) {
			PublishListStatus = "4";
		}

	}

	@Override
	public void onAttach(Activity activity) {
		this.myActivity = activity;
		super.onAttach(activity);
	}

	private void initWidget() {
		worklistadapter = new WorkListAdapter(myActivity, true);
		work_listView.setAdapter(worklistadapter);
		// Puts the list header into state 2 and redraws it; the same pair of calls precedes every
		// fresh load.
		work_listView.setState(2);
		work_listView.changeHeaderViewByState();
		ImageView = (LinearLayout) view.findViewById(R.id.noData);
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// A refresh always restarts from the first page.
				WorkListFragment.this.page = 1;
				if (ResourceKey.equals("PublishUser.ID")) {
					initData(true);
				} else {
					applyData(true);
				}
			}

			@Override
			public void onMore() {
				// Incremented before the request; onFailure decrements it again if the load fails.
				page++;
				if (ResourceKey.equals("PublishUser.ID")) {
					initData(false);
				} else {
					applyData(false);
				}
			}
		});
		work_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Shifted by one so the row after the list header maps to adapter index 0.
				worklistadapter.setOnItem(position - 1);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		myActivity = this.getActivity();
	}

	/**
	 * Requests the publish list for the current page and PublishListStatus; refresh is true for a
	 * reload and false for load-more.
	 */
	private void initData(final boolean refresh) {
		API.CenterPublishList(getActivity(), page, PublishListStatus,
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.setContext(myActivity);
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, responseString);
						PublicMethod.hideLoadingDialog();
						initListView();
						parse(responseString, refresh);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.setContext(myActivity);
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, responseString,
								throwable);
						PublicMethod.hideLoadingDialog();
						// Only load-more undoes its page step; a refresh stays on page 1. Both
						// indicators are stopped either way.
						if (!refresh) {
							page--;
						}
						mPullDownView.RefreshComplete();
						mPullDownView.notifyDidMore();
					}
				});
	}

	/**
	 * 申请列表的请求
	 * 
	 * @param refresh
	 *            true下拉刷新 false加载更多
	 */
	private void applyData(final boolean refresh) {
		// Same flow as initData for the apply list; ApplyListStatus is null when setData received
		// "-1".
		API.CenterApplyList(myActivity, page, ApplyListStatus,
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, responseString);
						PublicMethod.hideLoadingDialog();
						initListView();
						parse(responseString, refresh);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, responseString,
								throwable);
						PublicMethod.hideLoadingDialog();
						if (!refresh) {
							page--;
						}
						mPullDownView.RefreshComplete();
						mPullDownView.notifyDidMore();
					}
				});

	}

	/**
	 * Each time the fragment becomes visible it rereads its arguments and fetches page 1; the view
	 * may not exist yet, hence the null check.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			tag = true;
			initResource();
			if (null != work_listView) {
				work_listView.setState(2);
				work_listView.changeHeaderViewByState();
			}
			page = 1;
			if (ResourceKey.equals("PublishUser.ID")) {
				initData(true);
			} else {
				applyData(true);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Reloads page 1 with an explicit status. Example: on the publish side "3" becomes "4"; on the
	 * apply side "-1" clears the filter to null. initResource runs first, so the passed status
	 * overrides the argument value.
	 */
	public void setData(String stutas) {
		if (list != null || tag) {
			if (!(EmployWorDetails.isFresh || WorkListActivity.FRESH)) {
				return;
			}
		}
		if (null != work_listView) {
			work_listView.setState(2);
			work_listView.changeHeaderViewByState();
		}

		page = 1;
		initResource();
		Utils.print(ResourceKey + "     " + ApplyListStatus + "  "
				+ PublishListStatus);
		if (ResourceKey.equals("PublishUser.ID")) {
			if (stutas.equals("3")) {
				stutas = "4";
			}
			PublishListStatus = stutas;
			initData(true);
		} else {
			if (stutas.equals("-1")) {
				ApplyListStatus = null;
			} else {
				ApplyListStatus = stutas;
			}
			applyData(true);
		}

	}

	/**
	 * 解析数据
	 */
	protected void parse(String response, boolean refresh) {
		// Cleared before parsing, even if parsing fails, so later setData calls are skipped until
		// another screen raises a flag again.
		EmployWorDetails.isFresh = false;
		WorkListActivity.FRESH = false;

		try {
			JSONObject json = new JSONObject(response);
			// A code of "0" only shows a toast and leaves the adapter unchanged.
			if (json.getString("code").equals("0")) {
				PublicMethod.showToastMessage(myActivity,
						"请求数据失败");
			} else {

				// Example: count 25 on page 2 gives 25 > 20, so the footer and auto-fetch stay; on
				// page 3, 25 > 30 fails and both are removed.
				if (json.getInt("count") > page * 10) {
					mPullDownView.addFootView();
					mPullDownView.enableAutoFetchMore(true, 1);
				} else {
					mPullDownView.removeFootView();
					mPullDownView.enableAutoFetchMore(false, -1);
				}
				list = new GsonBuilder().serializeNulls().create()
						.fromJson(json.getString("datas"),
								new TypeToken<ArrayList<Work>>() {
								}.getType());

				// The empty view appears only when the first page is empty; an empty later page
				// keeps earlier rows on screen.
				if (page == 1 && list.size() == 0) {
					ImageView.setVisibility(View.VISIBLE);
				} else {
					ImageView.setVisibility(View.GONE);
				}
				worklistadapter.setData(list, refresh);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The refresh header closes one second later, while the load-more state is reset at once.
		mPullDownView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullDownView.RefreshComplete();
			}
		}, 1000);

		mPullDownView.notifyDidMore();
	}

}
