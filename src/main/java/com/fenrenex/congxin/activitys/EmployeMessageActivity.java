/*
 * Shows an employer's profile and the reviews of them, loaded one page at a time. The employer id
 * comes from the launching intent. initData fetches the profile first, and only on a success code
 * does fillContent draw the header and then request the review page held in the shared page field.
 * Pull-to-refresh sets page to 1 and pull-up adds one, and both go back through initData, so every
 * page load also reloads the profile. Tapping either counter opens the work list for this
 * employer, filtered by a publish value.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.CommentAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Comment;
import com.fenrenex.congxin.models.EmployeeMsg;
import com.fenrenex.congxin.models.Work;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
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

/**
 * 雇主信息界面
 */
public class EmployeMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView publishing_work, finish_work;
	private Intent intent;
	private Comment comment;
	private EmployeeMsg employmsg;
	private CommentAdapter CommentAdapter;
	private ScrollOverListView listView;
	private String PublishUser_id;
	private ImageView image_head, renzheng;
	private TextView finshed_work, handler_use_time;
	private RelativeLayout Background;
	private PullDownView mPullDownView;
	/**
	 * A 1-based page number sent with the review request. onRefresh resets it to 1 and onMore
	 * increments it.
	 */
	private int page = 1;
	/**
	 * Holds the most recently received page of reviews. fillContent replaces it with each response
	 * and then passes it to the adapter.
	 */
	private List<Work> comment_list = new ArrayList<Work>();
	private ProgressBar progress;
	private PullDownView comment_listview;
	private LinearLayout noData;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_employmessage);
		// Set before anything else because the request calls and their callbacks all use
		// myActivity.
		myActivity = this;
		// initwidget must run first because it reads PublishUser_id. initListener then binds
		// mPullDownView. initData and its callbacks use both of them.
		initwidget();
		initListener();
		initData(true);
		// The adapter is attached after the request has been started. If it is still null when
		// reviews arrive, fillContent creates it.
		initadapter();
	}

	private void initadapter() {
		CommentAdapter = new CommentAdapter(this, comment_list);
		listView.setAdapter(CommentAdapter);
	}

	/**
	 * 获取雇主信息
	 */
	private void initData(final boolean flag) {
		// flag is true for a first load or a refresh and false for a later page. It is passed on
		// to fillContent, which uses it to decide whether to show the progress bar and then hands
		// it to the adapter's setData.
		PublicMethod.showLoadingDialog(myActivity, "正在加载");
		API.GetEmployeeMessage(myActivity, PublishUser_id,
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, responseBody);
						Utils.print(responseBody);
						PublicMethod.hideLoadingDialog();
						JSONObject json;
						try {
							json = new JSONObject(responseBody);
							// Only code "1" fills the screen. Other codes close the loading dialog
							// and end the pull header and footer.
							if (json.getString("code").equals("1")) {
								Gson gson = new GsonBuilder().serializeNulls()
										.create();
								employmsg = gson.fromJson(json.getString("data"),
										new TypeToken<EmployeeMsg>() {
										}.getType());
								Background.setVisibility(View.VISIBLE);
								fillContent(flag);
							} else {
								mPullDownView.RefreshComplete();
								mPullDownView.notifyDidMore();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, responseBody,
								error);
						// On a network failure the dialog is closed and the pull header and footer
						// are reset, so another pull can start.
						PublicMethod.hideLoadingDialog();
						mPullDownView.RefreshComplete();
						mPullDownView.notifyDidMore();
					}
				});
	}

	@Override
	protected void onResume() {
		// Points myActivity back at this screen each time it returns to the foreground, since the
		// response callbacks read that field.
		myActivity = this;
		super.onResume();
	}

	private void initListener() {
		publishing_work = (TextView) findViewById(R.id.publishing_work);
		finshed_work = (TextView) findViewById(R.id.finish_work);
		mPullDownView = (PullDownView) findViewById(R.id.comment_listview);
		renzheng = (ImageView) findViewById(R.id.renzheng);
		listView = mPullDownView.getListView();
		listView.setDividerHeight(1);

		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// A refresh always starts again from the first review page.
				page = 1;
				initData(true);
			}

			@Override
			public void onMore() {
				// Moves to the next review page before requesting it.
				page++;
				initData(false);
			}
		});
	}

	private void initwidget() {
		setMyTitle("雇主信息");
		initBackBtn();
		// This employer id is sent with both requests and is also passed to the list screens
		// opened in onClick.
		PublishUser_id = getIntent().getStringExtra("PublishUser");
		findViewById(R.id.publishing_work_rela).setOnClickListener(this);
		findViewById(R.id.finished_work_rela).setOnClickListener(this);
		handler_use_time = (TextView) findViewById(R.id.handler_use_time);
		publishing_work = (TextView) findViewById(R.id.publishing_work);
		finish_work = (TextView) findViewById(R.id.finish_work);
		image_head = (ImageView) findViewById(R.id.employee_head);
		Background = (RelativeLayout) findViewById(R.id.employ_msg_background);
		progress = (ProgressBar) findViewById(R.id.progress);
		noData = (LinearLayout) findViewById(R.id.noData);
	}

	protected void fillContent(final boolean flag) {
		Background.setVisibility(View.VISIBLE);
		// An empty sex value gives the neutral photo, "true" the male one and "false" the female
		// one. Any other value leaves the image as it was.
		if (Utils.isEmpty(employmsg.getSex())) {
			image_head.setImageResource(R.drawable.default_photo);
		} else if (employmsg.getSex().equals("true")) {
			image_head.setImageResource(R.drawable.default_man);
		} else if (employmsg.getSex().equals("false")) {
			image_head.setImageResource(R.drawable.default_women);
		}
		handler_use_time.setText("平均处理用时:  " + employmsg.getUseHour());
		publishing_work.setText("发布中的岗位    " + employmsg.getPublishCounts());
		finish_work.setText("完成的工作    " + employmsg.getClosedCounts());
		// Real-name codes "1" and "3" show the verified badge. Any other value hides it.
		if (employmsg.getIsRealName().equals("3")) {
			renzheng.setVisibility(View.VISIBLE);
		} else if (employmsg.getIsRealName().equals("1")) {
			renzheng.setVisibility(View.VISIBLE);
		} else {
			renzheng.setVisibility(View.GONE);
		}
		// The inline spinner appears only for first loads and refreshes, not when fetching more.
		if (flag) {
			progress.setVisibility(View.VISIBLE);
		}
		API.EmployerEvaluateList(myActivity, PublishUser_id, page,
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						super.setContext(myActivity);
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, responseBody);
						Utils.print("工作请求数据失败====》" + responseBody);
						progress.setVisibility(View.GONE);
						JSONObject json;
						try {
							json = new JSONObject(responseBody);
							// Only code "0" counts as a failure. Every other code goes down the
							// success path.
							if (json.getString("code").equals("0")) {
								PublicMethod.showToastMessage(myActivity,
										"请求数据失败");
							} else {
								// Comparing count with page * 10 works out whether more pages remain.
								// With count 25: page 2 gives 25 > 20, so the footer and auto-fetch
								// stay; page 3 gives 25 <= 30, so they are removed.
								if (json.getInt("count") > page * 10) {
									mPullDownView.addFootView();
									mPullDownView.enableAutoFetchMore(true, 1);
								} else {
									mPullDownView.removeFootView();
									mPullDownView.enableAutoFetchMore(false, -1);
								}
								Gson gson = new GsonBuilder().serializeNulls()
										.create();
								comment_list = gson
										.fromJson(
												json.getString("datas"),
												new TypeToken<ArrayList<Work>>() {
												}.getType());
								// Gson returns null when datas is null, so an empty list is put in
								// its place before the checks below.
								if (comment_list == null)
									comment_list = new ArrayList<Work>();
								// The empty-state view changes only on page 1: it is shown for an
								// empty first page and hidden otherwise. Later pages leave it as
								// it is.
								if (page == 1 && comment_list != null
										&& comment_list.size() == 0) {
									noData.setVisibility(View.VISIBLE);
								} else if (page == 1) {
									noData.setVisibility(View.GONE);
								}
								// A later page with fewer than 10 rows, such as 4 rows on page 3,
								// is taken as the last one, and a toast says there is no more
								// data.
								if (page != 1 && comment_list.size() < 10) {
									PublicMethod.showToastMessage(myActivity,
											"没有更多数据");
								}
								if (CommentAdapter != null) {
									CommentAdapter.setData(comment_list,flag);
								} else {
									initadapter();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Closing the refresh header waits one second, while the load-more footer
						// is reset straight away. Both run after a parse error as well.
						mPullDownView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullDownView.RefreshComplete();
							}
						}, 1000);
						mPullDownView.notifyDidMore();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						super.setContext(myActivity);
						super.onFailure(arg0, arg1, arg2, arg3);
						Utils.print("=================>"+arg3.toString()+arg0);
						progress.setVisibility(View.GONE);
						mPullDownView.RefreshComplete();
						mPullDownView.notifyDidMore();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Both rows open the same work list filtered by this employer's id. Only the publish extra
		// differs: "0" for the publishing row and "10" for the finished row.
		switch (v.getId()) {
		case R.id.publishing_work_rela:
			intent = new Intent(myActivity, WorkListActivity.class);
			intent.putExtra("resourcekey", "PublishUser.ID");
			intent.putExtra("resourcevalue", PublishUser_id);
			intent.putExtra("publish", "0");
			startActivity(intent);
			break;
		case R.id.finished_work_rela:
			intent = new Intent(myActivity, WorkListActivity.class);
			intent.putExtra("resourcekey", "PublishUser.ID");
			intent.putExtra("resourcevalue", PublishUser_id);
			intent.putExtra("publish", "10");
			startActivity(intent);
			break;
		}
	}
}
