/*
 * Shows one forum thread: it loads the opening post and pages of replies from the server into a
 * pull-down list, and lets the user post a text reply with up to five compressed images. initData
 * fills the header view on the first load and hands each page of replies to the adapter, while
 * onMore moves the page counter forward. A reply goes from the publish click to setUpload, then
 * one upload per image, then request once the upload counter reaches zero; request may add a local
 * copy of the reply through fresh. The shared listpath holds the picked images plus a trailing "@"
 * add slot, and MyTask compresses each picked image off the UI thread before putting it into that
 * list. onActivityResult handles the gallery picker, camera and reply-detail screens.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.BrosePostAdapter;
import com.fenrenex.congxin.adapters.WorkAddressPicAdapter;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ContentsDetailModel;
import com.fenrenex.congxin.models.ForumModel;
import com.fenrenex.congxin.models.ForumPic;
import com.fenrenex.congxin.models.GuideContentModel;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.photoUtils.BitmapUtils;
import com.fenrenex.congxin.photoUtils.FileUtils;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.AutoSizeGridView;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BrosePostActivity extends BaseActivity {

	public Activity myActivity;
	private PullDownView mpullDownView;
	private ScrollOverListView brose_ListView;
	private BrosePostAdapter adapter;
	/**
	 * One-based page of replies; the count checks treat each page as 10 replies.
	 */
	private int page = 1;
	private ImageView add_pic;
	private RelativeLayout botom_borse;
	private TextView reply_forum_num, reply_forum_name;
	private LinearLayout botom_publish;
	private TextView publish_forum;
	private EditText edit_forum;
	private ImageView top_sex;
	private TextView top_name, top_data, top_title, louzhu;
	private LinearLayout top_layout;

	/**
	 * Thread id from the "id" intent extra, sent with every list and reply request.
	 */
	private String id;
	/**
	 * Opening post parsed on the first load; adapter.setData, the reply counter and setOnclick
	 * dereference it, so it must be loaded before they run.
	 */
	private GuideContentModel buildmast;
	private ArrayList<ForumModel> list;
	/**
	 * Total reply count from the last list response; request uses it to decide whether a new reply
	 * belongs on a page already shown.
	 */
	private int count;
	private FrameLayout bottom;

	/**
	 * Picked images followed by an "@" entry that acts as the add slot while there are fewer than
	 * five entries; getImageList leaves the "@" out.
	 */
	private ArrayList<ToolsModel> listpath = new ArrayList<ToolsModel>();
	private AutoSizeGridView forum_grid;
	private WorkAddressPicAdapter workadressadapter;
	private ToolsModel toolsModel;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_brosepost);
		myActivity = this;
		initWidget();
		initData(true);
	}

	/**
	 * Number of image uploads still outstanding; request fires when it drops to zero.
	 */
	private int uploadNum = 0;
	/**
	 * Uploaded picture records, added in the order the success responses arrive rather than the
	 * order of the images.
	 */
	private ArrayList<ForumPic> lists = new ArrayList<ForumPic>();
	/**
	 * Reply text captured when publish is pressed; both request and fresh read it.
	 */
	private String DetailsContent;

	/**
	 * With tag true (first load) the opening post is parsed and shown and the adapter list is
	 * replaced; with tag false the next page is fetched and passed to the adapter with that flag.
	 */
	private void initData(final boolean tag) {

		API.requestBroseList(this, page, id, new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				Utils.print(responseBody);
				try {
					JSONObject json = new JSONObject(responseBody);
					if (json.getString("code").equals("1")) {
						if (tag) {
							buildmast = new GsonBuilder()
									.serializeNulls()
									.create()
									.fromJson(
											json.getString("en"),
											new TypeToken<GuideContentModel>() {
											}.getType());
							if (buildmast != null) {
								top_name.setText(buildmast.getCreateUser()
										.getName());
								if (!Utils.isEmpty(buildmast.getSex())) {
									top_sex.setVisibility(View.VISIBLE);
									if (buildmast.getSex().equals("true")) {
										top_sex.setImageResource(R.drawable.sex_man);
									} else {
										top_sex.setImageResource(R.drawable.sex_women);
									}
								}
								// Keeps only the first ten characters, so the creation date string
								// must have at least ten.
								top_data.setText(buildmast.getCreateDate()
										.substring(0, 10));
								top_title.setText(buildmast.getTitle());
								reply_forum_num.setText("已有"
										+ buildmast.getReplyNum() + "条回帖");
								louzhu.setBackgroundColor(getResources()
										.getColor(R.color.bar_background_color));

								// Cleared before rebuilding so that a second parse does not
								// duplicate the post content.
								top_layout.removeAllViews();
								if (buildmast.getContentsDetail() != null
										&& buildmast.getContentsDetail().size() > 0) {
									for (int i = 0; i < buildmast
											.getContentsDetail().size(); i++) {
										ContentsDetailModel m = buildmast
												.getContentsDetail().get(i);
										// Type 0 parts become read-only text boxes and type 1
										// parts become images loaded from Config.URL_FILES; any
										// other type is skipped.
										if (m.getType() == 0) {
											addETView(m.getContents());
										} else if (m.getType() == 1) {
											addImageView(m.getContents());
										}
									}
								}
							}
						}
						String result = json.getString("data");
						JSONObject json1 = new JSONObject(result);
						// Shows the footer and auto-fetch while more replies exist: with count 25,
						// page 2 gives 25 > 20 so fetching continues; page 3 gives 25 > 30, false,
						// so the footer is removed.
						if (json1.getInt("count") > 10 * page) {
							mpullDownView.addFootView();
							mpullDownView.enableAutoFetchMore(true, 1);
						} else {
							mpullDownView.removeFootView();
							mpullDownView.enableAutoFetchMore(false, -1);
						}
						count = json1.getInt("count");

						list = new GsonBuilder().serializeNulls()
								.create()
								.fromJson(json1.getString("datas"),
										new TypeToken<ArrayList<ForumModel>>() {
										}.getType());
						// buildmast is non-null here only after a successful first load, since
						// paging requests never set it.
						adapter.setData(list, buildmast.getCreateUser().getId(), tag);
						mpullDownView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mpullDownView.RefreshComplete();
							}
						}, 1000);
						mpullDownView.notifyDidMore();
					} else {
						bottom.setVisibility(View.GONE);
						PublicMethod.showToastMessage(myActivity,
								json.getString("msg"));
						if (json.getString("msg").equals("帖子已关闭")) {
							mpullDownView.postDelayed(new Runnable() {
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

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable throwable) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, responseBody, throwable);
				bottom.setVisibility(View.GONE);
				Utils.print(throwable.toString());
				mpullDownView.notifyDidMore();
				// Only paging requests undo the page increment made in onMore.
				if (!tag) {
					page--;
				}
			}
		});
	}

	/**
	 * Appends the image followed by a 10-pixel spacer view; Glide fills the image asynchronously.
	 */
	protected void addImageView(String image) {
		ImageView iv = new ImageView(myActivity);
		View view = new View(myActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
		view.setLayoutParams(lp);
		Glide.with(this).load(Config.URL_FILES+image).into(iv);
		top_layout.addView(iv);
		top_layout.addView(view);
	}

	/**
	 * Reuses the publish editor layout with its delete icon hidden and editing disabled, so the
	 * text shows read-only.
	 */
	protected void addETView(String contents) {
		FrameLayout editText = (FrameLayout) getLayoutInflater().inflate(
				R.layout.publish_guide_edit_text, null);
		editText.findViewById(R.id.iv_del).setVisibility(View.GONE);
		EditText et = (EditText) editText.findViewById(R.id.et);
		et.setText(contents);
		et.setFocusable(false);
		et.setEnabled(false);
		et.setClickable(false);
		top_layout.addView(editText);
	}

	/**
	 * Must run before initData, because it reads the thread id and creates every view the response
	 * callbacks write to.
	 */
	private void initWidget() {
		setMyTitle("看帖");
		initBackBtn();
		myActivity = this;

		id = getIntent().getStringExtra("id");

		botom_borse = (RelativeLayout) findViewById(R.id.botom_borse);
		botom_publish = (LinearLayout) findViewById(R.id.botom_publish);
		reply_forum_name = (TextView) findViewById(R.id.reply_forum_name);
		reply_forum_num = (TextView) findViewById(R.id.reply_forum_num);
		add_pic = (ImageView) findViewById(R.id.add_pic);
		edit_forum = (EditText) findViewById(R.id.edit_forum);
		publish_forum = (TextView) findViewById(R.id.publish_forum);
		bottom = (FrameLayout) findViewById(R.id.bottom);

		mpullDownView = (PullDownView) findViewById(R.id.brose_post_listview);
		brose_ListView = mpullDownView.getListView();
		brose_ListView.setDividerHeight(1);
		brose_ListView.setSelector(R.drawable.listitem_selector_item);
		adapter = new BrosePostAdapter(this);
		publish_forum.setBackgroundColor(getResources().getColor(
				R.color.bar_background_color));
		

		// The post header is inflated on its own and added as a list header, so the opening post
		// scrolls together with the replies.
		View view = LayoutInflater.from(this).inflate(
				R.layout.top_layout, null);
		top_name = (TextView) view.findViewById(R.id.top_name);
		top_sex = (ImageView) view.findViewById(R.id.sex);
		top_data = (TextView) view.findViewById(R.id.top_data);
		top_title = (TextView) view.findViewById(R.id.top_title);
		louzhu = (TextView) view.findViewById(R.id.louzhu);
		top_layout = (LinearLayout) view.findViewById(R.id.top_layout);
		forum_grid = (AutoSizeGridView) findViewById(R.id.forum_grid);
		forum_grid.setVisibility(View.GONE);

		brose_ListView.addHeaderView(view);
		brose_ListView.setAdapter(adapter);
		brose_ListView.setState(2);
		brose_ListView.changeHeaderViewByState();
		botom_borse.setOnClickListener(Onlistener);
		publish_forum.setOnClickListener(Onlistener);
		add_pic.setOnClickListener(Onlistener);

		// Seeds the list with the single "@" add slot.
		toolsModel = new ToolsModel();
		toolsModel.setName("@");
		listpath.add(toolsModel);

		// Posted to the grid, so the adapter is created after the current setup finishes on the UI
		// thread.
		forum_grid.post(new Runnable() {
			@Override
			public void run() {
				workadressadapter = new WorkAddressPicAdapter(myActivity,
						listpath, 5, forum_grid, false, 5, null);
				forum_grid.setAdapter(workadressadapter);
			}
		});
		mpullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh does not reload data; it only ends the refresh state after 500
				// ms.
				mpullDownView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mpullDownView.RefreshComplete();
					}
				}, 500);
				mpullDownView.notifyDidMore();
			}

			@Override
			public void onMore() {
				// page is incremented before the request and lowered again if the request fails.
				page++;
				initData(false);
			}
		});

		edit_forum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.print("走了没");
				// Tapping the text field closes the image grid.
				forum_grid.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * With no images the reply is sent at once with an empty array; otherwise each image is
	 * uploaded with a number starting at 1, and the last successful upload sends the reply.
	 */
	private void setUpload() {
		PublicMethod.showLoadingDialog(myActivity, "正在回复");
		lists.clear();
		uploadNum = getImageList().size();
		if (uploadNum == 0) {
			request(lists.toArray(new ForumPic[lists.size()]));
		} else {
			for (int i = 0; i < getImageList().size(); i++) {
				upload(getImageList().get(i).getName(), i + 1);
			}
		}
	}

	/**
	 * Skips entries with empty names and the "@" slot, comparing case-insensitively.
	 */
	private ArrayList<ToolsModel> getImageList() {
		ArrayList<ToolsModel> imgs = new ArrayList<ToolsModel>();
		for (int i = 0; i < listpath.size(); i++) {
			if (!Utils.isEmpty(listpath.get(i).getName())
					&& !listpath.get(i).getName().equalsIgnoreCase("@")) {
				imgs.add(listpath.get(i));
			}
		}
		return imgs;
	}

	private Intent intent;
	private Bundle bundle;
	private int index;
	public static final int REPLY = 900;

	/**
	 * If the image grid is open, a tap only closes it; otherwise it opens ForumSecondActivity with
	 * the reply, the opening post, the thread id and the position, and it remembers index so the
	 * result can update that row.
	 */
	public void setOnclick(ForumModel forum, int position, String replyname,
			String louid) {
		if (forum_grid.getVisibility() == View.VISIBLE) {
			forum_grid.setVisibility(View.GONE);
		} else {
			index = position;
			intent = new Intent(myActivity, ForumSecondActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("createuser", forum);
			bundle.putSerializable("buildmast", buildmast);
			intent.putExtras(bundle);
			intent.putExtra("id", id);
			intent.putExtra("position", position);
			intent.putExtra("replyname", replyname);
			intent.putExtra("louid", louid);
			startActivityForResult(intent, REPLY);
		}
	}

	/**
	 * Returns true and opens the login screen when no user id is stored; the caller then stops.
	 */
	protected boolean checkLogin() {
		if (Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			startActivity(new Intent(myActivity, LoginActivity.class));
			return true;
		}
		return false;
	}

	private int num;
	private boolean flag;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker result first drops entries whose names look like image files, then compresses
		// each returned path that exists. The i - num index makes up for the shift after each
		// removal: for [a.jpg, b.png, @], i=0 removes a.jpg, i=1 checks index 0 and removes b.png,
		// and the loop then ends with only "@" left.
		if (requestCode == 20022) {
			if (data != null) {
				ArrayList<String> images = (ArrayList<String>) data
						.getSerializableExtra("list");
				int num = 0;
				for (int i = 0; i < listpath.size(); i++) {
					if (checkUrl(listpath.get(i - num).getName())) {
						listpath.remove(listpath.get(i - num));
						num++;
					}
				}
				for (String path : images) {
					File old = new File(path);
					if (old.exists()) {
						new MyTask(path).execute("");
					}
				}
			}
		}
		// Camera result, where -1 is the value of RESULT_OK; this local listpath hides the field
		// and holds only the captured paths, of which the first is compressed.
		if (requestCode == 10011 && resultCode == -1) {
			ArrayList<String> listpath = ForpApplication.getInstance().mCameraUtils
					.getCheckImagePath(myActivity, data);
			if (listpath.size() > 0) {
				new MyTask(listpath.get(0)).execute("");
			} 
		}
		if (data != null) {
			// A normal return from the reply screen passes its num and flag to the adapter row at
			// index.
			if (requestCode == REPLY && resultCode == RESULT_OK) {
				num = data.getIntExtra("num", 0);
				flag = data.getBooleanExtra("flag", true);
				adapter.set(num,index,flag);
			}
			// Result code 100 lowers the reply count by one; replyNum is stored as a string, so it
			// is parsed and rebuilt.
			if(requestCode == REPLY && resultCode == 100) {
				buildmast.setReplyNum(Integer.parseInt(buildmast.getReplyNum()) - 1 + "");
				reply_forum_num.setText("已有" + buildmast.getReplyNum() + "条回帖");
				adapter.notify(index);
			}
		}
	}

	/**
	 * True when the whole string contains a lowercase .jpg, .gif, .bmp or .png anywhere, for
	 * example "x.png?y"; "a.JPG" does not match.
	 */
	public boolean checkUrl(String url) {
		String regex = ".*\\.(jpg|gif|bmp|png).*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);
		return m.matches();
	}

	/**
	 * Uploads one image under the "FourmInfo" group with its number as a string. On failure the
	 * counter stays above zero, so the reply for this attempt is never sent.
	 */
	protected void upload(String obj, int number) {
		API.postUploadFiles(myActivity, "FourmInfo", obj, number + "",
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, responseBody);
						Utils.print(responseBody);
						try {
							JSONObject json = new JSONObject(responseBody);
							if (json.getString("code").equals("1")) {
								uploadNum--;
								ForumPic forumpic = new GsonBuilder()
										.serializeNulls()
										.create()
										.fromJson(
												json.getString("en"),
												new TypeToken<ForumPic>() {
												}.getType());
								lists.add(forumpic);
								if (uploadNum == 0) {
									request(lists.toArray(new ForumPic[lists
											.size()]));
								}
							} else {
								PublicMethod.showToastMessage(myActivity,
										"回复失败");
								PublicMethod.hideLoadingDialog();
							}
						} catch (Exception e) {
							PublicMethod.showToastMessage(myActivity, "回复失败");
							PublicMethod.hideLoadingDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, responseBody,
								throwable);
						PublicMethod.hideLoadingDialog();
						Utils.print(throwable.toString());
					}
				});
	}

	/**
	 * Sends the reply text, the uploaded picture records and the user id for this thread.
	 */
	protected void request(ForumPic[] forumpic) {
		API.replyforum(myActivity, id, forumpic, PreferenceUtils.getUser()
				.getUserID(), DetailsContent, new MyTextHttpResponseHandler() {

			private ContentsDetailModel detail;
			private String loucheng_id;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				PublicMethod.hideLoadingDialog();
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, responseBody);
				Utils.print(responseBody);
				try {
					JSONObject json = new JSONObject(responseBody);
					// Here the code field is read as an int, while initData compares it as a
					// string.
					if (json.getInt("code") == 1) {
						loucheng_id = json.getString("id");
						PublicMethod.showToastMessage(myActivity, "成功");
						edit_forum.setText("");
						buildmast.setReplyNum(Integer.parseInt(buildmast
								.getReplyNum()) + 1 + "");
						reply_forum_num.setText("已有" + buildmast.getReplyNum()
								+ "条回帖");
						// Integer division: count 7 on page 1 gives 0, so the reply is added
						// locally; count 15 on page 1 gives 1, so the new reply lies on a page not
						// yet loaded and nothing is added.
						if (count / (page * 10) == 0) {
							fresh();
						}
						// Resets the image list to the single "@" slot; this must come after
						// fresh, which still reads the image paths from listpath.
						listpath.clear();
						toolsModel = new ToolsModel();
						toolsModel.setName("@");
						listpath.add(toolsModel);
						workadressadapter.notifyDataSetChanged();
						lists.clear();
					} else {
						PublicMethod.showToastMessage(myActivity,
								json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			private void fresh() {
				ForumModel forum = new ForumModel();
				ArrayList<ContentsDetailModel> contentsDetail = new ArrayList<ContentsDetailModel>();
				detail = new ContentsDetailModel();
				detail.setType(0);
				detail.setContents(DetailsContent);
				contentsDetail.add(detail);
				for (int i = 0; i < lists.size(); i++) {
					detail = new ContentsDetailModel();
					detail.setType(1);
					Utils.print(listpath.get(i).getName()+"======eeeeeee");
					detail.setContents("file://"+ listpath.get(i).getName());
					contentsDetail.add(detail);
				}
				Utils.print(contentsDetail.size()+"");
				forum.setContentsDetail(contentsDetail);
				forum.setRemainCount("0");
				ToolsModel tools = new ToolsModel();
				tools.setName(PreferenceUtils.getUser().getUserName());
				tools.setId(PreferenceUtils.getUser().getUserID());
				forum.setCreateUser(tools);
				forum.setCreateDate("刚刚");
				forum.setSex(PreferenceUtils.getUser().getSex());
				forum.setId(loucheng_id);
				adapter.setForum(forum);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable throwable) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, responseBody, throwable);
				PublicMethod.hideLoadingDialog();
				Utils.print(throwable.toString());
			}
		});
	}

	/**
	 * The collapsed bar opens the input area; publish collapses the input area first, then checks
	 * login and empty text before uploading.
	 */
	private View.OnClickListener Onlistener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.botom_borse:
				botom_borse.setVisibility(View.GONE);
				botom_publish.setVisibility(View.VISIBLE);
				break;
			case R.id.publish_forum:
				botom_publish.setVisibility(View.GONE);
				forum_grid.setVisibility(View.GONE);
				botom_borse.setVisibility(View.VISIBLE);
				if (checkLogin()) {
					return;
				}
				if (Utils.isEmpty(edit_forum.getText().toString())) {
					PublicMethod.showToastMessage(myActivity, "请填写回复内容");
					return;
				}
				DetailsContent = edit_forum.getText().toString();
				setUpload();
				break;
			case R.id.add_pic:
				botom_publish.setVisibility(View.VISIBLE);
				forum_grid.setVisibility(View.VISIBLE);
				// Hides the soft keyboard so the image grid is visible.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(botom_publish.getWindowToken(),0);
								
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Compresses one picked image in the background and saves it to a file. On the UI thread it
	 * then replaces the trailing add slot with that file and adds a new slot while fewer than five
	 * entries exist.
	 */
	class MyTask extends AsyncTask<String, Integer, File> {
		private String path;
		private ToolsModel toolsModel;

		MyTask(String path) {
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result != null) {
				// Removes the last entry, which is expected to be the "@" add slot.
				listpath.remove(listpath.size() - 1);
				toolsModel = new ToolsModel();
				toolsModel.setId("-1");
				toolsModel.setPath(path);
				toolsModel.setName(result.getPath());
				listpath.add(toolsModel);
				// With four entries after adding, a new "@" is appended, giving five; once five
				// entries hold images, no slot is re-added, which caps the list at five images.
				if (listpath.size() < 5) {
					toolsModel = new ToolsModel();
					toolsModel.setId("-1");
					toolsModel.setName("@");
					listpath.add(toolsModel);
				}
				workadressadapter = new WorkAddressPicAdapter(myActivity,
						listpath, 8, forum_grid, false, 5, null);
				forum_grid.setAdapter(workadressadapter);
			} else {
				PublicMethod.showToastMessage(myActivity, "图片压缩失败");
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected File doInBackground(String... params) {
			Utils.print("执行过程......");
			File savedFile = null;
			try {
				// The image is rotated only when getBitmapDegree reports a nonzero angle; the file
				// name joins PersonInfoUpdateActivity.flag with the current time in milliseconds.
				int Degree = BitmapUtils.getBitmapDegree(path);
				savedFile = FileUtils
						.saveBitmap(
								Degree == 0 ? BitmapUtils
										.revitionImageSize(path) : BitmapUtils
										.rotateBitmapByDegree(
												BitmapUtils
														.revitionImageSize(path),
												Degree, path), PersonInfoUpdateActivity.flag + "-"+
										+ System.currentTimeMillis());
			} catch (Exception e) {
				e.printStackTrace();
				// On failure savedFile stays null, so onPostExecute shows the compression-failed
				// message.
				PublicMethod.showToastMessage(mContext, "不支持该图片");
			}
			return savedFile;
		}
	}
}
