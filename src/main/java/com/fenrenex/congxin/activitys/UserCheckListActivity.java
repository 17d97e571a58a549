/*
 * Lets the user pick a recipient by searching users on the server and returning the tapped one to
 * the calling screen. Each non-empty change to the search text sends a query, and a successful
 * reply replaces baseList and refreshes the adapter shown in the pull-down list. A "user" extra
 * passed in pre-fills the search box, and that pre-fill starts the first query. Pull-to-refresh
 * clears the list and repeats the query with the current text, while load-more does nothing.
 * Tapping a row finishes with RESULT_OK and the chosen model under the "user" extra.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.UserCheckListAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.CheckUserModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/** 
* @ClassName: UserCheckListActivity 
* @Description: 用户列表
*/
public class UserCheckListActivity extends BaseActivity {
	private ClearEditText editSearch;
	private ScrollOverListView listView;
	private PullDownView mPullDownView;
	/**
	 * Shared by the adapter and the response handler; each successful query replaces this
	 * reference with a freshly parsed list.
	 */
	private ArrayList<CheckUserModel> baseList = new ArrayList<CheckUserModel>();
	private UserCheckListAdapter adapter;
	private CheckUserModel m;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_check_list);
		setMyTitle("选择接收人");
		initBackBtn();
		initComponent();
		initDataAndEvent();

	}

	private void initComponent() {
		editSearch = (ClearEditText) findViewById(R.id.edit_search);
		mPullDownView = (PullDownView) findViewById(R.id.getinfodetail_listView);
		listView = mPullDownView.getListView();
		listView.setVerticalScrollBarEnabled(false);
	}

	private void initDataAndEvent() {
		// The watcher is registered before setText below, so pre-filling from the incoming "user"
		// extra fires onTextChanged and sends the first search.
		editSearch.addTextChangedListener(tw);
		m = (CheckUserModel) getIntent().getSerializableExtra("user");
		if (m != null) {
			editSearch.setText(m.getLoginname());
		}
		adapter = new UserCheckListAdapter(this, baseList);
		listView.setAdapter(adapter);
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() { // 下拉刷新
				// With an empty search box there is nothing to query, so the refresh header is
				// simply closed.
				if (editSearch.getText() != null
						&& !"".equals(editSearch.getText().toString())) {
					// The old results are cleared from the screen before the new request, so stale
					// rows are not shown while it is pending.
					baseList.clear();
					mPullDownView.removeFootView();
					adapter.updateList(baseList);
					requestData(editSearch.getText().toString());
				} else {
					mPullDownView.RefreshComplete();
				}
			}

			@Override
			public void onMore() {// 加载更多

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有下拉头部，位置需减一
				CheckUserModel m=adapter.getItem(position-1);
				Intent intent=new Intent();
				intent.putExtra("user", m);
				UserCheckListActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text, such as after the clear button empties the box, sends no request and
			// leaves the current rows in place; every other edit sends one request.
			if (s != null && !"".equals(s) && s.length() != 0) {
				requestData(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void requestData(String search) {
		// Without a connection only a toast is shown and no request is made.
		if (!Utils.haveInternet(mContext)) {
			PublicMethod.showToastMessage(this,
					getString(R.string.networ_anomalies));
		} else {
			API.queryUserList(myActivity, search,
					new MyTextHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								String result) {
							// The handler is given the activity before the base handling runs.
							super.setContext(myActivity);
							super.onSuccess(statusCode, headers, result);
							PublicMethod.hideLoadingDialog();
							Utils.print("==>onSuccess==" + result);
							if (Utils.isEmpty(result)) {
								PublicMethod.showToastMessage(myActivity,
										getString(R.string.networ_anomalies));
							} else {
								try {
									JSONObject obj = new JSONObject(result);
									// A "code" of 1 marks success; any other value, or a parse
									// error below, shows a connection-failure toast.
									if (obj.optInt("code") == 1) {// 成功
										// The "datas" JSON array is parsed into a new list of
										// CheckUserModel, which becomes the list that the adapter
										// is given.
										baseList = (ArrayList<CheckUserModel>) new GsonBuilder()
												.serializeNulls().create()
												.fromJson(
														obj.getString("datas"),
														new TypeToken<ArrayList<CheckUserModel>>() {
														}.getType());
										// An empty result array leaves the list as it was.
										mPullDownView.RefreshComplete();
										if (baseList.size() > 0) {
											adapter.updateList(baseList);
										}
									} else {// 服务器端处理失败
										PublicMethod.showToastMessage(myActivity, "服务器连接失败");
									}
								} catch (Exception e) {
									mPullDownView.RefreshComplete();
									PublicMethod.showToastMessage(myActivity, "服务器连接失败");
								}
							}
						}
						public void onFailure(int statusCode, Header[] headers,
								String result, Throwable throwable) {
							super.setContext(myActivity);
							super.onFailure(statusCode, headers, result,
									throwable);
						}
					});
		}

	}
}
