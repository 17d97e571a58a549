/*
 * Shows a paged list of work evaluations for the user id passed in the "userID" intent extra, in a
 * pull-down list that supports refresh and load-more. onMainCreate wires the views, the pull
 * listener and the back button, then initData clears the shared static models list, attaches the
 * adapter and requests page 1. getModels fetches the current pageNum: a refresh replaces models
 * and a load-more appends to it. The footer and auto-fetch are turned on or off by comparing
 * pageNum with pageCount, which comes from the server's count. onRefresh resets pageNum to 1,
 * while onMore advances it first and getModels rolls it back when there is no network or the
 * request fails.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.LaborpartyCommentAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.EmployLaborComModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class LaborpartyCommentActivity extends BaseActivity implements PullDownView.OnPullDownListener {
	
	/**
	 * Static reference to the live instance, used as the context for the network check, the
	 * adapter and the API call.
	 */
	public static Activity myActivity;
	
	private PullDownView mPullDownView;
	private ScrollOverListView listView;
	
	private LaborpartyCommentAdapter adapter;
	/**
	 * Shared with the adapter and cleared in initData, so a new instance starts without entries
	 * left by an earlier one.
	 */
	public static ArrayList<EmployLaborComModel> models = new ArrayList<EmployLaborComModel>();
	
	/**
	 * 1-based page to request next; onMore increments it before fetching.
	 */
	private int pageNum = 1;
	/**
	 * Stays 0 until the first successful response, so an onMore before then sees pageNum 2 > 0 and
	 * only removes the footer.
	 */
	private int pageCount = 0;
	
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_laborparty);
		myActivity = this;
		initView();
		initEvent();
		initBackBtn();
		initData();
	}

	private void initView() {
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
		navigation_title_textview = (TextView) findViewById(R.id.navigation_title_textview);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		navigation_title_textview.setText("以往工作经历及评价");        
        
		mPullDownView = (PullDownView) findViewById(R.id.labor_listview);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setDividerHeight(1);
		listView.setPadding(10, 0, 10, 10);
		listView.setVerticalScrollBarEnabled(true);
	}
	
	private void initData() {
		models.clear();
		adapter = new LaborpartyCommentAdapter(myActivity, models);
		listView.setAdapter(adapter);
        
		listView.setState(2);
		listView.changeHeaderViewByState();
		
		getModels(true);
	}
	
	
	/**
         * 获取数据列表
	 */
	private void getModels(final boolean isRefresh) {
		// A load-more undoes the increment from onMore so the same page is requested next time,
		// and both indicators are finished so the list does not stay in a loading state.
		if(!PublicMethod.isNetworkConnection(myActivity)){
			mPullDownView.RefreshComplete();
			mPullDownView.notifyDidMore();
			if (!isRefresh) {
				pageNum--;
			}
			return;
		}
		API.workEvaluateResumeList(myActivity, getIntent().getStringExtra("userID"), pageNum + "", new MyTextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				super.setContext(LaborpartyCommentActivity.this);
				super.onSuccess(statusCode, headers, result);
				Utils.print("简历用工方评价=="+result);
				mPullDownView.RefreshComplete();
				mPullDownView.notifyDidMore();
				if(Utils.isEmpty(result)){
					PublicMethod.showToastMessage(LaborpartyCommentActivity.this, getString(R.string.networ_anomalies));
				}else{
					//解析json
					try {
						JSONObject js = new JSONObject(result);
						// Only code 0 is treated as success here; any other code shows the no-data
						// toast and leaves models untouched.
						if(js.optInt("code")==0){
							Utils.print(js.optInt("count")+"");
							// Dividing as a double keeps the partial page, for example count 25
							// gives 2.5 and ceil gives 3 pages, while count 0 gives 0 pages.
							pageCount = (int) Math.ceil(Double.valueOf(js.optInt("count")) / 10);//单页显示数据为10
							Utils.print("总页数======"+pageCount);
							
							Gson gson = new GsonBuilder().serializeNulls().create();
							Type type = new TypeToken<ArrayList<EmployLaborComModel>>() {}.getType();
							ArrayList<EmployLaborComModel> tempList = gson.fromJson(js.getString("datas"), type);
							// Only a refresh clears the list, so a load-more appends the new page
							// after the rows already shown.
							if(isRefresh){
                                                            // 刷新数据清除缓存中的数据
								models.clear();
							}
							if(null != tempList && tempList.size() > 0){
								models.addAll(tempList);
							}
							adapter.updateList(models);
							
							if (isRefresh) {
								listView.setSelection(0);
							}
							// With pageCount 3, page 2 keeps the footer and auto-fetch (3 <= 3),
							// and page 3 removes them.
							if (pageNum + 1 <= pageCount) {
								mPullDownView.addFootView();
								mPullDownView.enableAutoFetchMore(true, 1);
							} else {
								mPullDownView.removeFootView();
								mPullDownView.enableAutoFetchMore(false, 1);
							}
							
							//没有数据
							if(models.size() == 0){
								mPullDownView.removeFootView();
                                                                // 禁用自动加载更多
								mPullDownView.enableAutoFetchMore(false, 1);
							}
						}else{
							PublicMethod.showToastMessage(LaborpartyCommentActivity.this, "没有数据啦");
						}
					} catch (Exception e) {
						e.printStackTrace();
						PublicMethod.showToastMessage(LaborpartyCommentActivity.this, "服务器连接失败,请稍候访问");
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.setContext(LaborpartyCommentActivity.this);
				super.onFailure(statusCode, headers, responseString, throwable);
				mPullDownView.RefreshComplete();
				mPullDownView.notifyDidMore();
				// Same rollback as the no-network path, so a failed load-more can be retried for
				// the same page.
				if (!isRefresh) {
					pageNum--;
				}
			}
		});
	}
	private void initEvent() {
		mPullDownView.setOnPullDownListener(this);
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		getModels(true);
		
	}

	@Override
	public void onMore() {
		// When this passes pageCount, pageNum is left above it and only onRefresh resets it to 1.
		pageNum ++;
		if(pageNum > pageCount){
			mPullDownView.removeFootView();
			mPullDownView.enableAutoFetchMore(false, 1);
		}else{
			getModels(false);
		}
	}

	@Override
	protected void onDestroy() {
		// The check leaves the static reference alone if a newer instance has already replaced it.
		if (myActivity == this) {
			myActivity = null;
		}
		super.onDestroy();
	}
}
