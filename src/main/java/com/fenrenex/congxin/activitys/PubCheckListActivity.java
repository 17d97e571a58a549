/*
 * Lets the user pick a work-years entry from a list supplied by the server and returns it to the
 * caller. requestData fetches the "WorkYears" data, replaces baseList with the parsed models and
 * pushes them to PubCheckListAdapter. Pull-to-refresh clears the list first, and load-more is
 * gated by comparing pageNum with pageCount. The search button and the keyboard search action both
 * call requestData(1). Tapping a row returns that model under "model" with result code
 * CODE_PUBCHECK and finishes.
 */
package com.fenrenex.congxin.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.PubCheckListAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class PubCheckListActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {

	/**
	 * This is returned as the result code instead of RESULT_OK, so the caller has to compare
	 * against this value.
	 */
	public static final int CODE_PUBCHECK = 10014;
	private EditText editSearch;
	private Button buttonSearch;
	private PubCheckListAdapter adapter;
	private PullDownView mPullDownView;
	private ScrollOverListView listView;
	private Button buttonBack;
	private TextView textSure;

	private int pageNum = 1;
	private int pageSize = 10;
	private int pageCount = 1;

	private ArrayList<ToolsModel> baseList = new ArrayList<ToolsModel>();

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pub_check_list);
		initComponent();
		initDataAndEvent();

	}

	private void initComponent() {
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_title_textview = (TextView) findViewById(R.id.navigation_title_textview);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		navigation_title_textview.setText("工作年限");
		buttonSearch = (Button) findViewById(R.id.button_search);
		editSearch = (EditText) findViewById(R.id.edit_search);
		mPullDownView = (PullDownView) findViewById(R.id.getinfodetail_listView);
		listView = mPullDownView.getListView();
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.white_gray)));// 设置分割线颜色
		listView.setDividerHeight(1);// 设置分割线高度
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));// 设置缓存背景颜色为透明色
		listView.setVerticalScrollBarEnabled(false);// 设置右侧滚动条不显示

	}

	private void initDataAndEvent() {
		navigation_bar_left_event.setOnClickListener(this);
		editSearch.setOnEditorActionListener(this);
		buttonSearch.setOnClickListener(this);

		// The adapter starts on the empty baseList and is filled later through updateList.
		adapter = new PubCheckListAdapter(this, baseList);
		listView.setAdapter(adapter);

		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				int pageIndex = 1;
				// The list is emptied and shown empty before the request is sent, so earlier rows
				// are gone even if the new request fails.
				baseList.clear();
				mPullDownView.removeFootView();
				adapter.updateList(baseList);
				listView.setState(2);
				listView.changeHeaderViewByState();
				requestData(pageIndex);
			}

			@Override
			public void onMore() {
				// With the starting pageNum and pageCount of 1, pageIndex is 2. That exceeds
				// pageCount, so the footer is removed and automatic fetching is switched off
				// instead of sending a request.
				int pageIndex = pageNum + 1;

				if (pageIndex > pageCount) {
					mPullDownView.removeFootView();
					mPullDownView
							.enableAutoFetchMore(false, 1);
				} else {
					requestData(pageIndex);
				}
			}
		});

		listView.setState(2);
		listView.changeHeaderViewByState();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The clicked position is reduced by one before indexing baseList, so row
				// positions run one ahead of list indices.
				intent.putExtra("model", baseList.get(position - 1));
				setResult(CODE_PUBCHECK, intent);
				finish();

			}
		});
		requestData(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_bar_left_event:
			finish();
			break;
		case R.id.button_search:
			requestData(1);
			break;

		default:
			break;
		}
	}

	private void requestData(int pageIndex) {
		// Without a connection the method shows a toast and returns before any request is sent.
		if (!Utils.haveInternet(mContext)) {
			PublicMethod.showToastMessage(this,
					getString(R.string.networ_anomalies));
			return;
		}
		API.SelectPost(myActivity,"WorkYears",0, new MyTextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String result) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, result);
				// Both the refresh header and the load-more footer are reset on every response,
				// whichever gesture started the request.
				mPullDownView.RefreshComplete();
				mPullDownView.notifyDidMore();
				Utils.print("完善信息" + result);
				if (Utils.isEmpty(result)) {
					PublicMethod.showToastMessage(myActivity,
							getString(R.string.networ_anomalies));
				} else {
					try {
						JSONObject  obj = new JSONObject(result);
						// Only code 1 counts as success; any other code shows "服务器连接失败".
						if (obj.optInt("code") == 1) {
							baseList = new GsonBuilder().serializeNulls()
									.create().fromJson(obj.getString("datas"),
											new TypeToken<ArrayList<ToolsModel>>() {
											}.getType());
							// Gson returns null for a JSON null "datas", so an empty list is used
							// instead and later size checks and item clicks never read a null
							// list.
							if (baseList == null) {
								baseList = new ArrayList<ToolsModel>();
							}
							
							
							// An empty result leaves the adapter with the list it already holds
							// instead of clearing it.
							if (baseList.size() > 0) {
								adapter.updateList(baseList);
							}

						} else {
							PublicMethod.showToastMessage(myActivity,
									"服务器连接失败");
						}
					} catch (Exception e) {
						// Any parse failure, including a missing "datas" key, ends with the
						// network-anomaly toast.
						PublicMethod.showToastMessage(myActivity,
								getString(R.string.networ_anomalies));
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, responseString, throwable);
				mPullDownView.RefreshComplete();
				mPullDownView.notifyDidMore();
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// event can be null for IME actions, so the key code is checked only when an event exists.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {

			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(v.getWindowToken(), 0);
			requestData(1);
			// Returning true marks the action as handled.
			return true;
		}
		return false;
	}

}
