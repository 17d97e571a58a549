/*
 * Lets the user pick a job post for the calling screen, either by tapping one of the posts loaded
 * from the server into a grid or by typing a keyword. onMainCreate binds the views, then attaches
 * listeners, then fills the search box from the "model" extra and requests the post list; this
 * order matters because each step uses fields set by the one before. Every exit calls setResult
 * and then finish. A tapped post returns RESULT_OK with "postid" and "post". A keyword search
 * returns SEARCH_CONTENT with only "post". Going back returns RESULT_OK with both extras empty.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.PostSortAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Recources;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.Header;

public class SearchPostActivity extends BaseActivity implements View.OnClickListener{

	long exitTime = 0;
	
	/*------------------ 岗位搜索 -----------------------*/
	private ClearEditText mClearEditText;
	private ToolsModel postModel;
	private ImageView search_btn;
	private ImageView work_back;
	/**
	 * Result code for a keyword search, distinct from RESULT_OK, so the caller can tell a typed
	 * keyword from a chosen post id.
	 */
	public final static int SEARCH_CONTENT = 300;
	
	private GridView post_grid;
	private TextView work_search_title;
	/**
	 * Posts from the last successful load; it stays null until then, and positions in the grid
	 * index into it.
	 */
	private ArrayList<ToolsModel> staff;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_postsearch);
		
		myActivity = this;

		initWidget();
		initListener();
		initData();
	}
	
	

	/****
	 * 初始化数据
	 */
	private void initData() {
		// The caller must pass a ToolsModel under "model"; a non-empty name prefills the search
		// box.
		postModel = (ToolsModel)getIntent().getSerializableExtra("model");
		if (!Utils.isEmpty(postModel.getName())) {

			mClearEditText.setText(postModel.getName());
		}
		
		// Without a network the request is skipped and the grid stays empty, so only the keyword
		// search and back remain usable.
		if (PublicMethod.isNetworkConnection(this)) {
			PublicMethod.showLoadingDialog(this, "数据加载中...");

				API.SelectPost(myActivity, "post", 9, new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, result);
						PublicMethod.hideLoadingDialog();
						Gson gson = new Gson();
						Recources post = gson.fromJson(result, Recources.class);
						// Only a code of "1" fills the grid; any other code leaves it empty,
						// though the loading dialog has already been hidden.
						if (post.getCode().equals("1")) {
							staff = post.getDatas();
							PostSortAdapter adapter = new PostSortAdapter(myActivity, staff);
							post_grid.setAdapter(adapter);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, responseString, throwable);
						PublicMethod.hideLoadingDialog();
					}

				});

		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		post_grid = (GridView) findViewById(R.id.auto_grid);
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
		findViewById(R.id.navigation_right_img).setVisibility(View.GONE);
		findViewById(R.id.navigation_right_textview).setVisibility(View.VISIBLE);
		mClearEditText = (ClearEditText) findViewById(R.id.search_edit);
		mClearEditText.setFocusableInTouchMode(true);

		search_btn = (ImageView) findViewById(R.id.search_btn);

		// The grid gets an adapter only after a successful load, so a tap always finds staff set
		// and the position within its range.
		post_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("postid", staff.get(position).getId());
				intent.putExtra("post", staff.get(position).getName());
				setResult(RESULT_OK, intent);
				finish();

			}
		});
	}

	/**
	 * 点击事件监听
	 */
	private void initListener() {
		navigation_bar_left_event.setOnClickListener(this);
		navigation_bar_right_event.setOnClickListener(this);
		search_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_bar_left_event:
				Intent intent = new Intent();
				intent.putExtra("postid", "");
				intent.putExtra("post", "");
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.navigation_bar_right_event:
			case R.id.search_btn:
				String searchContent = mClearEditText.getText().toString();
				// The check also receives the hint text; when it holds, a toast is shown and the
				// screen stays open with no result set.
				if (Utils.isEmpty(searchContent, getResources().getString(R.string.hint_post_key))) {
					PublicMethod.showToastMessage(myActivity, "请输入岗位关键字");
					break;
				}

				Intent home = new Intent();
				home.putExtra("post", searchContent);
				setResult(SEARCH_CONTENT, home);
				finish();

				break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back gives the same empty result as the left navigation button, so the caller
        // gets RESULT_OK with blank extras rather than a cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("postid", "");
			intent.putExtra("post", "");
			setResult(RESULT_OK, intent);
			finish();
        }
		return false;
	}
}
