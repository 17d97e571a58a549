/*
 * Lists the people who applied for one job, a page at a time, using the job id passed in the
 * intent. initWidget reads the extras, binds the adapter and may show a hint overlay. It then
 * starts the first load and wires pull-to-refresh and pull-up to initData through the shared page
 * field. Each response goes to the adapter with a flag saying whether it came from a refresh.
 * onResume reloads page 1 when EmployWorDetails.isFresh or this screen's tag is set.
 */
package com.fenrenex.congxin.activitys;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.EnrolledAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.EmployeeMsg;
import com.fenrenex.congxin.models.EnrolledPeople;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.views.CustomPopWindow;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名详情
 */
public class EnrolledDetailsActivity extends BaseActivity {

	private List<EmployeeMsg> enrolled_user = new ArrayList<EmployeeMsg>();
	private TextView enrolled_count;// 已报名完成人数
	private EnrolledPeople enroll;
	/**
	 * Read from the intent's flag extra, defaulting to false. When true, the hint overlay is
	 * shown.
	 */
	private boolean flag;
	private LinearLayout enroll_mask;
	private TextView mask_text;
	private String WorkId;
	private String pulishUser;
	private ScrollOverListView enrolled_listView;
	private EnrolledAdapter enrolled_adapter;
	private PullDownView mPullDownView;
	/**
	 * A 1-based page number. A refresh or onResume resets it to 1, and onMore increments it.
	 */
	private int page = 1;
	private String status;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.enrolleddetails_activity);
		myActivity = this;
		// All setup, including the first request, happens inside initWidget.
		initWidget();
	}

	private void initWidget() {
		setMyTitle("录用详情");
		initBackBtn();
		WorkId = getIntent().getStringExtra("WorkId");
		flag = getIntent().getBooleanExtra("flag", false);
		pulishUser = getIntent().getStringExtra("PublishUser");
		status = getIntent().getStringExtra("status");
		enroll_mask = (LinearLayout) findViewById(R.id.enroll_mask);
		mPullDownView = (PullDownView) findViewById(R.id.enrolled_listview);
		enrolled_listView = mPullDownView.getListView();
		enrolled_listView.setDividerHeight(1);
		// Besides the context, the adapter receives the publisher id and job status taken from the
		// intent.
		enrolled_adapter = new EnrolledAdapter(this, pulishUser, status);
		enrolled_listView.setAdapter(enrolled_adapter);
		if (flag) {
			enroll_mask.setVisibility(View.VISIBLE);
			mask_text = (TextView) findViewById(R.id.tishi);
			spannable = new SpannableString("点击可以直接从个人简历中签约劳动者");
			// Colours the characters from index 7 up to but not including 11, which are the four
			// characters 个人简历, in red.
			spannable.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.red)), 7, 11,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mask_text.setText(spannable);
			// A tap anywhere on the overlay hides it. Nothing in this screen shows it again.
			enroll_mask.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					enroll_mask.setVisibility(View.GONE);
				}
			});
		}
		// The first load starts before the pull listener is attached.
		initData(true);
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				page = 1;
				initData(true);
			}

			@Override
			public void onMore() {
				page++;
				initData(false);
			}
		});
	}

	private void initData(final boolean flag) {
		// The flag parameter here shadows the overlay field. It is true for loads of page 1 and
		// false for load-more.
		API.SignList(myActivity, WorkId, page,new MyTextHttpResponseHandler() {
			private ArrayList<EnrolledPeople> Enrolled_list;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, responseBody);
				JSONObject json = null;
				try {
					json = new JSONObject(responseBody);
					if (json.getString("code").equals("0")) {
						PublicMethod.showToastMessage(myActivity, "加载数据失败");
					} else {
						// The footer and auto-fetch stay only when the count string is exactly
						// "10". A count of "7" or "12" removes them.
						if (json.getString("count").equals("10")) {
							mPullDownView.addFootView();
							mPullDownView.enableAutoFetchMore(true, 1);
						} else {
							mPullDownView.removeFootView();
							mPullDownView.enableAutoFetchMore(false, -1);
						}
						Gson gson = new GsonBuilder().serializeNulls()
								.create();
						Enrolled_list = gson
								.fromJson(
										json.getString("datas"),
										new TypeToken<ArrayList<EnrolledPeople>>() {
										}.getType());
						// An empty first page shows a toast and hands the empty list to the
						// adapter, so no old rows remain.
						if (page == 1 && Enrolled_list.size() == 0) {
							PublicMethod.showToastMessage(myActivity, "暂无数据");
						}
						enrolled_adapter.setData(Enrolled_list,flag);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Closing the refresh header waits half a second. The load-more footer is reset at
				// once.
				mPullDownView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullDownView.RefreshComplete();
					}
				}, 500);
				mPullDownView.notifyDidMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, responseBody, error);
				// A failed load-more undoes the increment from onMore, so the next pull asks for
				// the same page again.
				if (!flag) {
					page--;
				}
				mPullDownView.RefreshComplete();
				mPullDownView.notifyDidMore();
			}
		});

	}

	private CustomPopWindow popwindow;
	private SpannableString spannable;
	private Random random;
	/**
	 * Public so other code can ask for a reload on the next onResume. It is cleared once that
	 * reload has started.
	 */
	public boolean tag = false;

	@Override
	protected void onResume() {
		// Puts the list header into state 2, redraws it, and reloads from page 1.
		// EmployWorDetails.isFresh is read here but not cleared.
		if (EmployWorDetails.isFresh||tag) {
			enrolled_listView.setState(2);
			enrolled_listView.changeHeaderViewByState();
			page = 1;
			initData(true);
			tag = false;
		}
		super.onResume();
	}
}
