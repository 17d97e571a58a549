/*
 * Shows one forum floor with its replies and lets the user reply to it or delete it. onMainCreate
 * builds the widgets and then calls initdata, which fetches the floor by louceng_id. The first
 * successful response parses the "en" object into createUser and fills the list header through
 * initimages and init. Every successful response passes the "datas" list to ForumSecondAdapter.
 * Posting a reply increments num and reloads through initdata; going back returns num and flag
 * with RESULT_OK, while a successful delete returns RESULT instead.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.ForumSecondAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ForumModel;
import com.fenrenex.congxin.models.GuideContentModel;
import com.fenrenex.congxin.photoUtils.BitmapUtils;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumSecondActivity extends BaseActivity {
	/**
	 * Result code sent after a successful delete, so the caller can tell it apart from RESULT_OK
	 * (-1), which setResult() sends on a normal back.
	 */
	public static final int RESULT = 100;
	private ListView forum_second_listview;
	private TextView forum_name, forum_data, forum_content, forum_louzhu;
	private ImageView forum_sex, imageview1, imageview2, imageview3, imageview4,
			imageview5, forum_msg;
	private LinearLayout images_layout;

	private ForumSecondAdapter adapter;
	private EditText edit_forum;
	private String position;
	// 底部发布信息
	private TextView publish_forum;
	// 底部
	private RelativeLayout bottom_publish;

	// 删除
	private ImageView forum_delete;
	/**
	 * The floor being shown. In the non-Flag entry it comes from the intent; it is replaced by the
	 * server's "en" object on the first successful load. Its getId() is the floor id sent with
	 * every reply.
	 */
	private ForumModel createUser;
	/**
	 * Read only once, to take the post owner's id into forum_id.
	 */
	private GuideContentModel forum;
	private Intent intent;
	/**
	 * louceng_id is the floor id used for loading and deleting; forum_id is the post owner's id,
	 * which decides whether the louzhu badge shows. BeFourmReReplayId is the reply being answered,
	 * with null meaning a reply to the floor itself; BeforumInfoId is the post id sent with each
	 * reply.
	 */
	private String louceng_id, forum_id, replyname, BeFourmReReplayId, id,
			BeforumInfoId;
	private ArrayList<ForumModel> list;
	/**
	 * Given to the adapter at construction and returned as the "flag" extra. setFlag later changes
	 * only this field, not the copy the adapter already received.
	 */
	private boolean flag = true;
	/**
	 * Built up in initimages from every non-image content part of the floor, in order.
	 */
	private String conStr = "";
	/**
	 * Cleared after the first successful load, so later reloads after a reply refresh only the
	 * list and never rebuild the header or append to conStr again.
	 */
	private boolean tag = true; // 判断是否初始化layout
	private ArrayList<String> imagesUrls;
	/**
	 * Returned to the caller as the "num" extra by setResult().
	 */
	private int num = 0;// 存储回复数量

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forum_second);
		// initWidget must run before initdata, because the response handler writes to
		// bottom_publish, adapter and the header views created here.
		initWidget();
		initdata();

	}

	private void initWidget() {
		setMyTitle("回复帖子");
		myActivity = this;
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		navigation_bar_left_event.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult();
			}
		});

		// Two entry modes. With "Flag" true only the floor id arrives, and forum_id stays empty
		// until the server's fourmUserId fills it. Otherwise the caller passes the floor and post
		// models, the post id, an optional reply name and the reply being answered.
		if (getIntent().getBooleanExtra("Flag", false)) {
			Utils.print("城主id" + getIntent().getStringExtra("id"));
			louceng_id = getIntent().getStringExtra("id");
			forum_id = "";
		} else {
			createUser = (ForumModel) getIntent().getSerializableExtra(
					"createuser");
			forum = (GuideContentModel) getIntent().getSerializableExtra(
					"buildmast");
			BeforumInfoId = getIntent().getStringExtra("id");
			louceng_id = createUser.getId();
			position = getIntent().getStringExtra("position");
			replyname = getIntent().getStringExtra("replyname");
			BeFourmReReplayId = getIntent().getStringExtra("louid");
			forum_id = forum.getCreateUser().getId();
		}

		edit_forum = (EditText) findViewById(R.id.edit_forum);
		forum_second_listview = (ListView) findViewById(R.id.forum_second_listview);
		// The header is added only when none exists yet. It is a forum_item layout plus five image
		// views built in code, all hidden until initimages shows as many as there are images.
		if (forum_second_listview.getHeaderViewsCount() == 0) {
			getLayoutInflater();
			View view = LayoutInflater.from(this).inflate(
					R.layout.forum_item, null);
			forum_name = (TextView) view.findViewById(R.id.forum_name);
			forum_data = (TextView) view.findViewById(R.id.forum_data);
			forum_sex = (ImageView) view.findViewById(R.id.forum_sex);
			forum_louzhu = (TextView) view.findViewById(R.id.louzhu);
			forum_content = (TextView) view.findViewById(R.id.forum_content);
			images_layout = (LinearLayout) view
					.findViewById(R.id.images_layout); // 存放图片的布局

			forum_delete = (ImageView) view.findViewById(R.id.delete);
			forum_msg = (ImageView) view.findViewById(R.id.forum_msg);
			forum_msg.setVisibility(View.GONE);

			// One LayoutParams object is shared by all five image views, so each gets full width,
			// wrap-content height and a top margin of 10.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			imageview1 = new ImageView(myActivity);
			imageview1.setImageResource(R.drawable.account_dark);
			lparams.topMargin = 10;
			imageview1.setLayoutParams(lparams);
			images_layout.addView(imageview1);

			imageview2 = new ImageView(myActivity);
			imageview2.setImageResource(R.drawable.account_dark);
			lparams.topMargin = 10;
			imageview2.setLayoutParams(lparams);
			images_layout.addView(imageview2);

			imageview3 = new ImageView(myActivity);
			imageview3.setImageResource(R.drawable.account_dark);
			lparams.topMargin = 10;
			imageview3.setLayoutParams(lparams);
			images_layout.addView(imageview3);

			imageview4 = new ImageView(myActivity);
			imageview4.setImageResource(R.drawable.account_dark);
			lparams.topMargin = 10;
			imageview4.setLayoutParams(lparams);
			images_layout.addView(imageview4);

			imageview5 = new ImageView(myActivity);
			imageview5.setImageResource(R.drawable.account_dark);
			lparams.topMargin = 10;
			imageview5.setLayoutParams(lparams);
			images_layout.addView(imageview5);

			imageview3.setVisibility(View.GONE);
			imageview2.setVisibility(View.GONE);

			imageview4.setVisibility(View.GONE);
			imageview5.setVisibility(View.GONE);
			imageview1.setVisibility(View.GONE);

			forum_second_listview.addHeaderView(view);

		}
		// The adapter gets forum_id as it stands now; in the Flag entry that is the empty string.
		// A later assignment in initdata does not reach the adapter.
		adapter = new ForumSecondAdapter(this, edit_forum, forum_id, flag);
		forum_second_listview.setAdapter(adapter);
		Utils.print(forum_second_listview.getHeaderViewsCount() + "");
		// When opened to answer a named reply, the input is prefilled with "回复  name:  ", so the
		// user types after the prefix.
		if (!Utils.isEmpty(replyname)) {
			edit_forum.setText("回复  " + replyname + ":  ");
		}
		publish_forum = (TextView) findViewById(R.id.publish_forum);
		bottom_publish = (RelativeLayout) findViewById(R.id.bottom_publish);
		publish_forum.setBackgroundColor(getResources().getColor(
				R.color.bar_background_color));
		// One listener serves publish, delete and the reply-to-floor icon, choosing its branch by
		// view id.
		publish_forum.setOnClickListener(Onlistener);
		forum_delete.setOnClickListener(Onlistener);
		forum_msg.setOnClickListener(Onlistener);

	}

	/**
	 * Fills the header's author, date, sex icon and badges from createUser. It runs once, right
	 * after initimages, on the first successful load. BeforumInfoId is overwritten here with the
	 * floor's own post id.
	 */
	private void init() {
		forum_msg.setVisibility(View.VISIBLE);
		forum_name.setText(createUser.getCreateUser().getName());
		forum_data.setText(Utils.checkSurplus(createUser.getCreateDate()));
		BeforumInfoId = createUser.getFourmInfoId();
		if (!Utils.isEmpty(createUser.getSex())) {
			// Sex is a string: "true" gives the male icon, any other non-empty value the female
			// icon, and empty leaves the layout default.
			if (createUser.getSex().equals("true")) {
				forum_sex.setImageResource(R.drawable.sex_man);
			} else {
				forum_sex.setImageResource(R.drawable.sex_women);
			}
		}
		// forum_id was just set from fourmUserId, so the louzhu badge shows when the floor's
		// author is the post owner.
		if (forum_id.equals(createUser.getCreateUser().getId())) {
			forum_louzhu.setVisibility(View.VISIBLE);
			forum_louzhu.setBackgroundColor(getResources().getColor(
					R.color.bar_background_color));
		} else {
			forum_louzhu.setVisibility(View.GONE);
		}

		// The delete icon appears only for the floor's author. With no logged-in user id, its
		// visibility is left as the layout set it.
		if (!Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			if (PreferenceUtils.getUser().getUserID()
					.equals(createUser.getCreateUser().getId())) {
				forum_delete.setVisibility(View.VISIBLE);
			} else {
				forum_delete.setVisibility(View.INVISIBLE);
			}
		}

		forum_second_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * 初始化listview的header 添加图片
	 */
	private void initimages() {

		// Splits the floor's content parts by type. Type 1 parts are image paths collected in
		// order; every other part is appended to conStr. For example, parts [text "a", image
		// "x.jpg", text "b"] give conStr "ab" and one visible image.
		if (createUser != null) {
			if (createUser.getContentsDetail() != null
					&& createUser.getContentsDetail().size() > 0) {
				imagesUrls = new ArrayList<String>();
				for (int i = 0; i < createUser.getContentsDetail().size(); i++) {
					if (createUser.getContentsDetail().get(i).getType() == 1) {
						imagesUrls.add(createUser.getContentsDetail().get(i)
								.getContents());

					} else {
						conStr += createUser.getContentsDetail().get(i)
								.getContents();
					}
				}
				if (Utils.isEmpty(conStr)) {
					forum_content.setVisibility(View.GONE);
				} else {
					forum_content.setVisibility(View.VISIBLE);
					forum_content.setText(conStr);
				}
				// Counts 1 to 5 match a case, and more than five show the first five. An empty list
				// leaves every image view hidden, because all five start as GONE.
				switch (Math.min(imagesUrls.size(), 5)) {
				case 1:
					imageview1.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(0), imageview1);
					break;
				case 2:
					imageview1.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(0), imageview1);
					imageview2.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(1), imageview2);
					break;
				case 3:
					imageview1.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(0), imageview1);
					imageview2.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(1), imageview2);
					imageview3.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(2), imageview3);
					break;
				case 4:
					imageview1.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(0), imageview1);
					imageview2.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(1), imageview2);
					imageview3.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(2), imageview3);
					imageview4.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(3), imageview4);
					break;
				case 5:
					imageview1.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(0), imageview1);
					imageview2.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(1), imageview2);
					imageview3.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(2), imageview3);
					imageview4.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(3), imageview4);
					imageview5.setVisibility(View.VISIBLE);
					image1(imagesUrls.get(4), imageview5);
					break;
				}
			} else {

				forum_content.setVisibility(View.GONE);
			}

		}
	}

	private void image1(String url, final ImageView imageview) {

		// Loads Config.URL_FILES plus the path through the shared ImageLoader and, on completion,
		// shows a scaled copy of the bitmap. On failure or cancel the account_dark placeholder
		// stays.
		ImageLoader.getInstance().loadImage(Config.URL_FILES + url,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageview.setImageBitmap(BitmapUtils
								.scaleBitmap(loadedImage));

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

	}

	/**
	 * 点击回复按钮,回复内容
	 */
	private View.OnClickListener Onlistener = new View.OnClickListener() {
		// This field shadows the activity field of the same name, so the branches below write
		// ForumSecondActivity.this.BeFourmReReplayId to reach the one set by setID and initWidget.
		private String BeFourmReReplayId;
		private String FourmReReplayId;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete:
				PublicMethod.showLoadingDialog(myActivity, "正在删除");
				// Deletes by louceng_id, the floor id. On success the result is RESULT (100) with
				// an Intent without extras, so the caller can tell a deletion apart from a normal
				// back, which returns RESULT_OK.
				API.deleteforum(myActivity, louceng_id,
						new MyTextHttpResponseHandler() {
							public void onSuccess(int statusCode,
									Header[] headers, String response) {
								super.setContext(myActivity);
								super.onSuccess(statusCode, headers, response);
								PublicMethod.hideLoadingDialog();
								Utils.print(response);
								try {
									JSONObject json = new JSONObject(response);
									if (json.getString("code").equals("1")) {
										setResult(RESULT, new Intent());
										finish();
									} else {
										PublicMethod.showToastMessage(
												myActivity,
												json.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							public void onFailure(int statusCode,
									Header[] headers, String response,
									Throwable throwable) {
								super.setContext(myActivity);
								super.onFailure(statusCode, headers, response,
										throwable);
								Utils.print(throwable.toString());
								PublicMethod.hideLoadingDialog();
							}
						});
				break;

			case R.id.forum_msg:
				// 回复楼主
				edit_forum.setText("");
				ForumSecondActivity.this.BeFourmReReplayId = null;
				forum_delete.requestFocus();
				InputMethodManager imm = (InputMethodManager) edit_forum
						.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.publish_forum:
				// checkLogin returns true when no user is logged in, after opening LoginActivity,
				// so the break skips posting.
				if (checkLogin()) {
					break;
				}
				// Only a fully empty field is refused; a prefilled "回复  name:  " prefix counts as
				// content.
				if (Utils.isEmpty(edit_forum.getText().toString())) {
					PublicMethod.showToastMessage(myActivity, "请填写回复内容");
				} else {
					PublicMethod.showLoadingDialog(myActivity, "正在回复");
					// Sends the floor id, the reply target (null for the floor), the post id, the
					// user id and the text.
					API.replayDetailsforum(myActivity, createUser.getId(),
							ForumSecondActivity.this.BeFourmReReplayId, BeforumInfoId, PreferenceUtils
									.getUser().getUserID(), edit_forum
									.getText().toString(),
							new MyTextHttpResponseHandler() {
								public void onSuccess(int statusCode,
										Header[] headers, String response) {
									super.setContext(myActivity);
									super.onSuccess(statusCode, headers,
											response);
									PublicMethod.hideLoadingDialog();
									Utils.print(response);
									try {
										JSONObject json = new JSONObject(
												response);
										if (json.getString("code").equals("1")) {
											// On code "1" the new reply is counted for the caller,
											// the input is cleared and the list reloaded. Because
											// tag is already false, only the adapter data changes.
											num++;
											edit_forum.setText("");
											initdata();
										} else {
											PublicMethod.showToastMessage(
													myActivity,
													json.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								public void onFailure(int statusCode,
										Header[] headers, String response,
										Throwable throwable) {
									super.setContext(myActivity);
									super.onFailure(statusCode, headers,
											response, throwable);
									PublicMethod.hideLoadingDialog();
									Utils.print(throwable.toString());
								}
							});

				}
			}

		}

	};

	/**
	 * 点击返回事件
	 */
	protected void setResult() {
		// Used by both the navigation back button and onBackPressed, so every normal exit reports
		// the reply count and flag with RESULT_OK.
		intent = new Intent();
		intent.putExtra("num", num);
		intent.putExtra("flag", flag);
		setResult(RESULT_OK, intent);
		finish();
	}

	// 初始化数据
	private void initdata() {
		// Fetches the floor and its replies by louceng_id. Success is judged by the JSON "code"
		// being "1", not by the HTTP status.
		API.replayDetals(myActivity, louceng_id,
				new MyTextHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, response);
						Utils.print(response);
						try {
							JSONObject json = new JSONObject(response);
							if (json.getString("code").equals("1")) {
								bottom_publish.setVisibility(View.VISIBLE);
								String result = json.getString("data");
								Utils.print(json.getString("fourmUserId"));
								// forum_id must be updated before init runs, because init compares
								// it with the floor author to show the badge.
								forum_id = json.getString("fourmUserId");
								// Only the first successful load builds the header. initimages
								// runs before init, and both read the createUser parsed just
								// above.
								if (tag) {
									createUser = new GsonBuilder()
											.serializeNulls()
											.create()
											.fromJson(
													json.getString("en"),
													new TypeToken<ForumModel>() {
													}.getType());
									initimages();
									init();
									tag = false;
								}
								// "data" holds a JSON object as a string, so it is parsed again to
								// reach the "datas" array of replies.
								JSONObject json1 = new JSONObject(result);
								list = new GsonBuilder()
										.serializeNulls()
										.create()
										.fromJson(
												json1.getString("datas"),
												new TypeToken<ArrayList<ForumModel>>() {
												}.getType());
								adapter.setData(list);
							} else {
								// Any non-"1" code hides the reply bar and shows the server
								// message. When that message is the closed-post text, the activity
								// finishes after 1000 ms so the toast can be seen first.
								bottom_publish.setVisibility(View.GONE);
								PublicMethod.showToastMessage(myActivity,
										json.getString("msg"));
								if (json.getString("msg").equals("帖子已关闭")) {
									forum_second_listview.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													finish();
												}
											}, 1000);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, response,
								throwable);
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, response);
						bottom_publish.setVisibility(View.GONE);
						Utils.print(throwable.toString());
					}

				});
	}

	@Override
	public void onBackPressed() {
		setResult();

	}

	/**
	 * 检查用户是否已登录
	 * 
	 * @return true:未登录，false:已登录
	 */
	protected boolean checkLogin() {
		// An empty user id counts as logged out. The login screen is started, but this activity
		// stays open underneath it.
		if (Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			startActivity(new Intent(myActivity, LoginActivity.class));
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Changes only the flag returned on back, not the value the adapter was built with.
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Sets the reply the next publish answers. The forum_msg branch resets it to null.
	 */
	public void setID(String id) {
		this.BeFourmReReplayId = id;
	}

}
