/*
 * Lets the user type a search keyword and hands it back to the caller through setResult, with
 * RESULT_OK on every exit path. The field is pre-filled from the name in the "model" extra. The
 * search button and the right bar button return only "post", after checking the text is not empty.
 * The left bar button and the back key return an empty "postid" plus the current text, and a grid
 * item click returns that item's id and name. initWidget must run before initListener and
 * initData, since both use the views it looks up.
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
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;

import java.util.ArrayList;

/**
 * 智能搜索
 *
 */
public class PublicSearchActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText mClearEditText;
	private GridView post_grid;
	private ArrayList<ToolsModel> staff;
	private TextView work_search_title;
	private ImageView work_back;// 回退
	private ToolsModel postModel;  // 选中的
	private ImageView search_btn;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_postsearch);
		myActivity = this;
		initWidget();
		initListener();
		initData();
	}

	private void initData() {
		// The "model" extra is read without a null check, so callers must always pass a
		// ToolsModel; a non-empty name means an existing value is being edited.
		postModel = (ToolsModel) getIntent().getSerializableExtra("model");
		if (!Utils.isEmpty(postModel.getName())) { // 编辑状态下
			mClearEditText.setText(postModel.getName());
		}
	}

	private void initWidget() {
		post_grid = (GridView) findViewById(R.id.auto_grid);
		findViewById(R.id.search_subheading).setVisibility(View.GONE);
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
		findViewById(R.id.navigation_right_img).setVisibility(View.GONE);
		findViewById(R.id.navigation_right_textview).setVisibility(View.VISIBLE);

		mClearEditText = (ClearEditText) findViewById(R.id.search_edit);
		mClearEditText.setFocusableInTouchMode(true);
		mClearEditText.setHint("搜索");
		search_btn = (ImageView) findViewById(R.id.search_btn);
		post_grid.setVisibility(View.GONE);
		// The handler indexes staff by the clicked position, so staff must hold the grid adapter's
		// items in the same order.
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

	private void initListener() {
		navigation_bar_left_event.setOnClickListener(this);
		navigation_bar_right_event.setOnClickListener(this);
		search_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_bar_left_event:
				// Leaving by the left bar button still returns RESULT_OK, with an empty postid and
				// the current text (or "" when blank), the same as the back-key path below.
				Intent intent = new Intent();
				intent.putExtra("postid", "");
				intent.putExtra("post", Utils.isEmpty(mClearEditText.getText().toString()) ? "" : mClearEditText.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.navigation_bar_right_event:
			case R.id.search_btn:
				String searchContent = mClearEditText.getText().toString();
				// Text judged empty by Utils.isEmpty, checked together with the hint_post_key
				// string, is refused with a toast and the screen stays open; otherwise only "post"
				// is returned, with no "postid".
				if (Utils.isEmpty(searchContent, getResources().getString(R.string.hint_post_key))) {
					PublicMethod.showToastMessage(myActivity, "请输入关键字");
				} else {
					Intent intent1 = new Intent();
					intent1.putExtra("post", searchContent);
					setResult(RESULT_OK, intent1);
					finish();
				}

				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same result as the left bar button; returning false for every key
		// reports other keys as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("postid", "");
			intent.putExtra("post", Utils.isEmpty(mClearEditText.getText().toString()) ? "" : mClearEditText.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}

}
