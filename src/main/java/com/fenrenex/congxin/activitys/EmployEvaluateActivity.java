/*
 * Lets the user write an evaluation of a work order, or view existing evaluations and reply to
 * one. The "status" extra picks the mode: "2" opens the editor at once, while "3" and "1" load
 * evaluations by WorkId or by evaluation id. The response is parsed into Work objects that parse()
 * inflates as rows, and when exactly one comes back, initdata() copies its ids so a reply can be
 * sent. Picked images are compressed by MyTask into listpath, which ends in an "@" add slot while
 * there is room; after a successful submit, updatePic() queues them for UploadService under the id
 * the server returned.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.CommentPicAdapter;
import com.fenrenex.congxin.adapters.WorkAddressPicAdapter;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Image;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.models.Work;
import com.fenrenex.congxin.photoUtils.BitmapUtils;
import com.fenrenex.congxin.photoUtils.FileUtils;
import com.fenrenex.congxin.service.UploadService;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.AutoSizeGridView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployEvaluateActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText comment_content;// 评论内容
	private TextView have_content;// 剩余字
	private TextView comment_data;// 评价内容
	private AutoSizeGridView comment_gridView;// GRID
	private TextView comment_title;// 标题
	private TextView comment_time;// 时间
	/**
	 * Comes from the intent in modes "2" and "3", and is overwritten by initdata() with the loaded
	 * evaluation's work id.
	 */
	private String WorkId;// 要评的工单ID
	/**
	 * Set only in initdata(), so it is still null when mode "2" submits.
	 */
	private String EvalGroupId;// 被评价组ID
	private String publish_id;// 发表评论人ID
	private String ReWorkEvaluate_id;// 评价的ID
	private LinearLayout edit_evaluate;// 评价框
	private LinearLayout employee_evalute;// 评价的主体bu
	private ListView employee_listView;// listview
	private TextView ww_comment;// 无评论
	private String status;
	private ToolsModel toolsModel;
	private WorkAddressPicAdapter adapter;
	private AutoSizeGridView CommentpicGrid;// 照片
	private ArrayList<Work> list;// 传递集合
	/**
	 * Starts as a single "@" entry, the add-picture slot; compressed images are inserted before
	 * it.
	 */
	private ArrayList<ToolsModel> listpath = new ArrayList<ToolsModel>();// 加号集合
	/**
	 * Holds the evaluation id in mode "1" and a copy of WorkId in mode "3"; only request("1")
	 * reads it.
	 */
	private String id;
	private Work work;// 传递对象

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_employ_evalute);
		// Set before initwidget() because the request callbacks and the grid adapter all pass
		// myActivity as their context.
		myActivity = this;
		initwidget();
	}

	/**
	 * 初始化控件
	 */
	private void initwidget() {
		status = getIntent().getStringExtra("status");
		edit_evaluate = (LinearLayout) findViewById(R.id.edit_evalute);
		employee_listView = (ListView) findViewById(R.id.comment_listview);
		ww_comment = (TextView) findViewById(R.id.ww_comment);

		// In mode "2" the editor is shown with no evaluation loaded; in modes "1" and "3" it stays
		// hidden until parse() finds exactly one evaluation.
		if (status.equals("2")) {
			setMyTitle("用工方评价");
			WorkId = getIntent().getStringExtra("WorkId");
			edit_evaluate.setVisibility(View.VISIBLE);
			publish_id = PreferenceUtils.getUser().getUserID();
		} else if (status.equals("3")) {
			setMyTitle("回复评价");
			WorkId = getIntent().getStringExtra("WorkId");
			id = WorkId;
			// The loading dialog is hidden by the request callbacks on both success and failure.
			PublicMethod.showLoadingDialog(myActivity, "正在加载");
			// 获取所有评价
			request(status);
		} else if (status.equals("1")) {
			setMyTitle("回复评价");
			PublicMethod.showLoadingDialog(myActivity, "正在加载");
			id = getIntent().getStringExtra("id");
			// 按ID获取评价
			request(status);
		}
		initBackBtn();
		comment_content = (EditText) findViewById(R.id.comment_content_edit);
		have_content = (TextView) findViewById(R.id.have_content);
		findViewById(R.id.employ_comment).setOnClickListener(this);
		toolsModel = new ToolsModel();
		toolsModel.setName("@");
		listpath.add(toolsModel);
		CommentpicGrid = (AutoSizeGridView) findViewById(R.id.comment_gridView_con);
		// Queued with post so the adapter is built on the UI thread after initwidget() has
		// returned.
		CommentpicGrid.post(new Runnable() {
			@Override
			public void run() {
				adapter = new WorkAddressPicAdapter(myActivity, listpath, 5,
						CommentpicGrid, false, 3, null);
				CommentpicGrid.setAdapter(adapter);
			}
		});
		// 评论内容监听器
		comment_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				have_content.setVisibility(View.VISIBLE);
				// The counter shows length/500, for example "120/500" after 120 characters, and is
				// blanked at exactly 500; no limit is enforced here.
				if ((500 - s.toString().length()) == 0) {
					have_content.setText("");
				} else {

					have_content.setText(s.toString().length() + "/"
							+ 500);
				}
			}
		});
	}

	/**
	 * Mode "1" fetches by id and goes through parseById, mode "3" fetches by WorkId and goes
	 * through parseByWorkId; any other state sends nothing.
	 */
	private void request(String state) {
		if (state.equals("1")) {
			API.getEvaluateById(myActivity, id, new MyTextHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						String responseBody) {
					super.setContext(myActivity);
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, responseBody);
					PublicMethod.hideLoadingDialog();
					Utils.print(responseBody);
					parseById(responseBody);
				}

				public void onFailure(int statusCode, Header[] headers,
						String responseBody, Throwable error) {
					super.setContext(myActivity);
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, responseBody, error);
					PublicMethod.hideLoadingDialog();
					// On failure only the dialog is closed and the error logged, so the evaluation
					// area stays empty.
					Utils.print("=============" + error.toString() + statusCode);
				}

			});
		} else if (state.equals("3")) {
			API.getEvalute(mContext, WorkId, new MyTextHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						String responseBody) {
					super.setContext(myActivity);
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, responseBody);
					PublicMethod.hideLoadingDialog();
					Utils.print(responseBody);
					parseByWorkId(responseBody);
				}

				public void onFailure(int statusCode, Header[] headers,
						String responseBody, Throwable error) {
					super.setContext(myActivity);
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, responseBody, error);
					PublicMethod.hideLoadingDialog();
					Utils.print("=============" + error.toString() + statusCode);
				}

			});
		}
	}

	/**
	 * Expects {"code":"1","data":{...one Work...}} and wraps that object in a one-item list, so
	 * parse() always takes its single-evaluation path here. Any other code leaves list empty and
	 * draws nothing.
	 */
	protected void parseByWorkId(String arg2) {
		JSONObject json;
		try {
			json = new JSONObject(arg2);
			list = new ArrayList<Work>();
			if (json.getString("code").equals("1")) {
				work = new GsonBuilder().serializeNulls().create()
						.fromJson(json.getString("data"),
								new TypeToken<Work>() {
								}.getType());
				list.add(work);
				parse();

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses a nested envelope: the outer code must be "1", and the inner data object must have code
	 * "0" and an array in "datas". If either check fails, list keeps its previous value and
	 * nothing is drawn.
	 */
	protected void parseById(String arg2) {
		JSONObject json;
		try {
			json = new JSONObject(arg2);
			if (json.getString("code").equals("1")) {
				JSONObject dataObj = new JSONObject(json.getString("data"));
				if (dataObj.getString("code").equals("0")) {
					// 解析数组
					list = new GsonBuilder().serializeNulls().create()
							.fromJson(dataObj.getString("datas"),
									new TypeToken<ArrayList<Work>>() {
									}.getType());
					parse();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 解析后填充数据
	private void parse() {
		// Each Work adds one inflated brose_item row to data_linear; the first row is labelled as
		// the employer, and later rows as the labour side with their post.
		for (int i = 0; i < list.size(); i++) {
			LinearLayout data = (LinearLayout) findViewById(R.id.data_linear);
			// 填充布局
			View convertView = getLayoutInflater().inflate(R.layout.brose_item,
					null);
			// 设置控件
			comment_data = (TextView) convertView
					.findViewById(R.id.comment_data);
			comment_title = (TextView) convertView
					.findViewById(R.id.comment_title);
			comment_time = (TextView) convertView
					.findViewById(R.id.comment_time);
			comment_gridView = (AutoSizeGridView) convertView
					.findViewById(R.id.comment_gridView);

			// When the name is empty, the row is titled as still under review and its time is left
			// unset.
			if (list.get(i).getEvalUser().getName().equals("")) {
				comment_title.setText("此人还在审核中");
			} else {
				if (i == 0) {
					comment_title.setText(list.get(i).getEvalUser().getName()
							+ " [用工方]");
					// Replacing "T" with two spaces turns "yyyy-MM-ddTHH:mm:ss..." into
					// "yyyy-MM-dd  HH:mm:ss...", whose first 20 characters are the date and time
					// to the second.
					comment_time.setText(list.get(i).getCreateDate()
							.replace("T", "  ").substring(0, 20));
				} else {
					comment_title.setText(list.get(i).getEvalUser().getName()
							+ " [劳动方]");
					comment_time.setText(list
							.get(i)
							.getCreateDate()
							.replace("T", "  ")
							.substring(0, 20)
							+ "   应聘岗位:"
							+ list.get(i).getWorkPost());
				}
			}
			comment_data.setText(list.get(i).getEvalContents());
			CommentPicAdapter adapter = new CommentPicAdapter(myActivity, list
					.get(i).getFiles());
			comment_gridView.setAdapter(adapter);
			data.addView(convertView);
		}
		// Only a single evaluation can be replied to; with several, the editor stays hidden and
		// only the title changes.
		if (list.size() == 1) {
			work = list.get(0);
			initdata();
		} else {
			setMyTitle("评价");
		}
	}

	/**
	 * Fills in the ids that onClick sends to API.Evaluate, so the submit becomes a reply to this
	 * evaluation, and then reveals the editor.
	 */
	protected void initdata() {
		WorkId = work.getWork().getId();
		EvalGroupId = work.getEvalUser().getId();
		publish_id = PreferenceUtils.getUser().getUserID();
		ReWorkEvaluate_id = work.getId();
		ww_comment.setVisibility(View.VISIBLE);
		edit_evaluate.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		// Reset on every resume so callbacks started later use this instance.
		myActivity = this;
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 is RESULT_CANCELED; in that case even the super call is skipped.
		if (resultCode != 0) {// 非取消操作
			// The local listpath here holds the gallery's chosen paths and shadows the field;
			// this.listpath is the picture grid's list.
			if (requestCode == 20022
					&& data != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> listpath = (ArrayList<String>) data
						.getSerializableExtra("list");
				// Entries whose names look like image files are removed first, and the "@" slot
				// survives because it does not match; num counts removals so that i - num indexes
				// the shifted list.
				int num = 0;
				for (int i = 0; i < this.listpath.size(); i++) {
					if (checkUrl(this.listpath.get(i - num).getName())) {
						this.listpath.remove(this.listpath.get(i - num));
						num++;
					}
				}
				// Each path that still exists on disk gets its own compression task, so results
				// are appended in whatever order the tasks finish.
				for (String path : listpath) {
					if (new File(path).exists()) {
						new MyTask(path).execute("");
					}
				}
			}

			if (requestCode == 10011
					&& resultCode == Activity.RESULT_OK) {
				// From the camera result, only the first path is used.
				ArrayList<String> listpath = ForpApplication.getInstance().mCameraUtils
						.getCheckImagePath(myActivity, data);
				if (listpath.size() > 0) {
					new MyTask(listpath.get(0)).execute("");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 判断路径是否为图片
	public boolean checkUrl(String url) {
		// Matches any string containing ".jpg", ".gif", ".bmp" or ".png", case-sensitive:
		// "x/y.png" matches, "x/y.JPG" and "@" do not.
		String regex = ".*\\.(jpg|gif|bmp|png).*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);
		return m.matches();
	}

	// 压缩图片
	class MyTask extends AsyncTask<String, Integer, File> {
		private String path;// 图片路径

		MyTask(String path) {
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * 执行完了以后调用
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result != null) {
				// The last entry, normally the "@" slot, is replaced by the new image, and "@" is
				// re-added only while fewer than 3 entries remain. For example, ["@"] becomes
				// [a,"@"], then [a,b,"@"], then [a,b,c] with no slot.
				listpath.remove(listpath.size() - 1);
				toolsModel = new ToolsModel();
				toolsModel.setId("-1");
				toolsModel.setPath(path);
				// Name holds the compressed file that is later uploaded; path keeps the source
				// image.
				toolsModel.setName(result.getPath());
				listpath.add(toolsModel);
				if (listpath.size() < 3) {
					toolsModel = new ToolsModel();
					toolsModel.setId("-1");
					toolsModel.setName("@");
					listpath.add(toolsModel);
				}
				adapter = new WorkAddressPicAdapter(myActivity, listpath, 8,
						CommentpicGrid, false, 3, null);
				CommentpicGrid.setAdapter(adapter);
			} else {
				// A null result means compression threw in doInBackground, so that image is not
				// added.
				PublicMethod.showToastMessage(myActivity, "图片压缩失败");
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/*
		 * 后台运行的方 法 可以运行非主线程 然后时候处理一些费时操作 返回值 就是这个异步 处理最后返回的结果 就是运行后的结果
		 * 此方法不可修改UI
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected File doInBackground(String... params) {
			Utils.print("执行过程......");
			File f = null;
			try {
				// A zero EXIF-style degree means the image is only resized; otherwise the resized
				// bitmap is also rotated. The file name combines PersonInfoUpdateActivity.flag
				// with the current millis, so each save gets a new name.
				int Degree = BitmapUtils.getBitmapDegree(path);
				f = FileUtils.saveBitmap(Degree == 0 ? BitmapUtils
						.revitionImageSize(path) : BitmapUtils
						.rotateBitmapByDegree(
								BitmapUtils.revitionImageSize(path), Degree,
								path), PersonInfoUpdateActivity.flag + "-"
						+ System.currentTimeMillis());
			} catch (Exception e) {
				e.printStackTrace();
				// This catch runs on the AsyncTask worker thread; showToastMessage shows the toast
				// on the main thread.
				PublicMethod.showToastMessage(mContext, "不支持该图片");
			}
			return f;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.employ_comment:
			// Submission stops here when the text counts as empty, so no request is sent.
			if (Utils.isEmpty(comment_content.getText().toString(),
					getResources().getString(R.string.input_evaluate))) {
				PublicMethod.showToastMessage(myActivity, "请输入评价内容");
				break;
			}
			PublicMethod.showLoadingDialog(myActivity, "正在提交");
			// In mode "2" the last two ids are null, because initdata() has not run.
			API.Evaluate(myActivity, WorkId, publish_id, comment_content
					.getText().toString(), EvalGroupId, ReWorkEvaluate_id,
					new MyTextHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							super.setContext(myActivity);
							super.setContext(myActivity);
							super.onSuccess(statusCode, headers, responseBody);
							PublicMethod.hideLoadingDialog();
							try {
								JSONObject jsonObject = new JSONObject(
										responseBody);
								// Only code "1" counts as success: pictures are queued under the
								// returned id, EmployWorDetails.isFresh is set and the screen
								// closes. A JSON error is printed only.
								if (jsonObject.getString("code").equals("1")) {// 操作成功
									PublicMethod.showToastMessage(myActivity,
											"评价成功");
									updatePic(jsonObject.getString("id"));
									EmployWorDetails.isFresh = true;
									finish();
								} else {// 操作失败
									PublicMethod.showToastMessage(myActivity,
											"评价失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							super.setContext(myActivity);
							super.setContext(myActivity);
							super.onFailure(statusCode, headers, responseBody,
									error);
							PublicMethod.hideLoadingDialog();
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Turns every listpath entry into an Image tagged "WorkEvaluate" plus the new evaluation id
	 * and hands the list to UploadService in the intent.
	 */
	protected void updatePic(String id) {
		// A size of 1 is the starting state with only the "@" slot, so nothing is uploaded.
		if (listpath.size() != 1) {
			for (int i = 0; i < listpath.size(); i++) {
				Utils.print("====================>" + listpath.get(i).getName());
			}
			ArrayList<Image> list = new ArrayList<Image>();
			for (int i = 0; i < listpath.size(); i++) {
				Image image = new Image();
				image.setActivityName("评价图片");
				image.setFilePath(listpath.get(i).getName());
				image.setResId("WorkEvaluate" + id);
				list.add(image);
			}
			Intent intent = new Intent(EmployEvaluateActivity.this,
					UploadService.class);
			intent.putExtra("imageList", list);
			startService(intent);
		}
	}
}
