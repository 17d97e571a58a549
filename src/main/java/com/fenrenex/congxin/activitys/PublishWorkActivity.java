/*
 * Builds the job-posting form, in two modes: create a new post, or edit an existing one when a
 * Work arrives in the "work" extra. onMainCreate finds the views, attaches listeners, pre-fills
 * the form in edit mode, then loads the work types from the server into a radio grid. Pickers and
 * child activities write their choices back through MakeSure, MakeTime and onActivityResult.
 * publishWork validates the fields in a fixed order and sends them with API.PublishWork. On
 * success, updatePic deletes the images the user removed and hands newly added ones to
 * UploadService. Shared state includes publishpath (image slots, at most three plus a trailing "@"
 * add slot), deletepath, addpath and radios, whose first entry is the chosen work type.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.RadioAdapter;
import com.fenrenex.congxin.adapters.WorkAddressPicAdapter;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Image;
import com.fenrenex.congxin.models.Recources;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.models.Work;
import com.fenrenex.congxin.photoUtils.BitmapUtils;
import com.fenrenex.congxin.photoUtils.FileUtils;
import com.fenrenex.congxin.service.UploadService;
import com.fenrenex.congxin.sortlistview.SortAdapter;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.AutoSizeGridView;
import com.fenrenex.congxin.views.CusDataWheel;
import com.fenrenex.congxin.views.CusDataWheel.DoClick;
import com.fenrenex.congxin.views.CusTimeWheel;
import com.fenrenex.congxin.views.CusTimeWheel.OnClick;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 发布工作 */

public class PublishWorkActivity extends BaseActivity implements
		OnClickListener, DoClick, OnClick,OnTouchListener {

	private RelativeLayout end_data_edit_rela; // 截止日期整行
	private TextView post_edit; // 选择岗位
	private TextView location_edit; // 选择工作地点
	private TextView start_data_edit; // 开始日期
	private TextView end_data_edit; // 截止日期
	private TextView work_edit_start_time;// 开工时间
	private TextView work_edit_end_time;// 结束时间
	/**
	 * Row holding the pay unit label; initWord makes it visible in edit mode, and setVisible can
	 * show it as well.
	 */
	private RelativeLayout work_type_rela;
	/**
	 * Pay unit label; initWord writes "月" or "次" into it, and setVisible writes "元/月" or "元/次".
	 */
	private TextView type_money;
	private TextView publish_work; // 发布
	private TextView staff_request_leave; // 剩余个字
	private TextView work_content_leave; // 剩余字数
	private EditText work_count_edit; // 用工人数
	private EditText work_content_edit; // 工作内容
	private EditText work_money_edit; // 酬金
	private EditText title_edit; // 标题
	private EditText starff_request_edit; // 人员要求
	private EditText phone_edit;
	private EditText details_edit;
	private EditText company_edit;
	private LinearLayout backgroud;
	private TextView work_year;// 工作年限
	/**
	 * Clear buttons for the title, company and detail-address fields; textwatch shows at most one
	 * of them at a time and attaches its click handler.
	 */
	private ImageView edit_delete_title;
	private ImageView edit_delete_company;
	private ImageView edit_delete_details;

	/**
	 * Request code for PostActivity; its result is accepted only with RESULT_OK and fills
	 * post_edit and postId.
	 */
	public static final int POST = 100; // 岗位
	/**
	 * Request code for AreasChooseActivity; its result is accepted only when resultCode is 10012,
	 * not RESULT_OK.
	 */
	public static final int AREA = 3005; // 地区

	/**
	 * Most recently opened date wheel; MakeSure closes it through this field, so each tap on a
	 * date row replaces it.
	 */
	private CusDataWheel data;
	/**
	 * Most recently opened time wheel, closed by MakeTime.
	 */
	private CusTimeWheel time;
	/**
	 * Reused for every child activity launch and for startWorkListActivity.
	 */
	private Intent intent;
	/**
	 * Post id sent to API.PublishWork; it comes from the edited Work or from the PostActivity
	 * result.
	 */
	private String postId;
	/**
	 * Area id sent to API.PublishWork; it comes from the edited Work or from the
	 * AreasChooseActivity result.
	 */
	private String adressid;
	/**
	 * Rebuilt each time publishpath changes; it also receives deletepath, which updatePic later
	 * reads to build the delete request.
	 */
	private WorkAddressPicAdapter adapter;
	private AutoSizeGridView workpicGrid;
	/**
	 * Scratch model reused whenever an image slot is built.
	 */
	private ToolsModel toolsModel;
	/**
	 * Work-years choice whose id is sent on publish; it is set by initWord or by a result carrying
	 * resultCode 10014.
	 */
	private ToolsModel workYearsModel;
	private RadioAdapter radioAdapter;
	private AutoSizeGridView radioGrid;
	private ArrayList<ToolsModel> published_path;
	private ArrayList<Integer> integer = new ArrayList<Integer>();
	private List<String> radioButtons = new ArrayList<String>();
	/**
	 * Non-null only in edit mode; it changes the button text, the refresh flag set after
	 * publishing and the work code sent.
	 */
	private Work work;
	private RadioGroup type_edit;
	private ImageView edit_delete;
	/**
	 * Stays null for a new post, so API.PublishWork receives no id in that case.
	 */
	private String workid;
	private ImageView image;
	private LinearLayout image_pic;
	private RadioButton radioButton;
	/**
	 * Selected work type; publishWork and setRadio read only index 0, and publishWork refuses to
	 * continue while the list is empty.
	 */
	public ArrayList<ToolsModel> radios = new ArrayList<ToolsModel>();
	/**
	 * Image grid entries in display order: server files, newly compressed local files (isDelete
	 * "0") and a final "@" slot while fewer than three images exist.
	 */
	private ArrayList<ToolsModel> publishpath = new ArrayList<ToolsModel>();
	/**
	 * Removed server images whose ids updatePic sends to API.deleteFiles.
	 */
	private ArrayList<ToolsModel> deletepath = new ArrayList<ToolsModel>();
	/**
	 * Filled by updatePic with the newly added images that publishpic uploads.
	 */
	private ArrayList<ToolsModel> addpath = new ArrayList<ToolsModel>();

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// initWidget must run before initListener, which uses the views it finds. initWord must
		// run before initData, which seeds the grid only if initWord left publishpath empty.
		setContentView(R.layout.publishwork_activity);
		myActivity = this;
		initWidget();
		initListener();
		initWord();
		initData();
	}

	// 重新添加编辑岗位
	private void initWord() {
		// The form is pre-filled only when a Work was passed in; otherwise it stays blank for a
		// new post.
		if (getIntent().getSerializableExtra("work") != null) {
			work = (Work) getIntent().getSerializableExtra("work");
			publish_work.setText("保存并返回");
			workid = work.getId();
			work_content_edit.setText(work.getWorkContents());
			type_money.setText(work.getWorkMoney());
			work_count_edit.setText(work.getPeopleCounts());
			// Keeps the first ten characters, the dash-separated date part, which publishWork
			// later parses as digits.
			start_data_edit.setText(work.getStartDate().substring(0, 10));
			if (work.getEndDate() != null) {
				end_data_edit.setText(work.getEndDate().substring(0, 10));
			}
			// Characters 11 to 15 of the timestamp are the HH:mm portion that the time wheels also
			// use.
			work_edit_start_time.setText(work.getUpTime().substring(11, 16));
			work_edit_end_time.setText(work.getDownTime().substring(11, 16));
			title_edit.setText(work.getTitle());
			details_edit.setText(work.getDetailAddress());
			workYearsModel = work.getWorkYears();
			phone_edit.setText(work.getWorkPhone());
			work_year.setText(work.getWorkYears().getName());
			if (work.getCompany() != null && !work.getCompany().equals("")) {
				company_edit.setText(work.getCompany());
			}
			work_money_edit.setText(work.getWorkMoney());
			// SortAdapter.select is a static list that is created lazily. The current post is
			// added as "name,id", and onDestroy clears the list.
			if (SortAdapter.select == null) {
				SortAdapter.select = new ArrayList<String>();
			}
			SortAdapter.select.add(work.getPost().getName() + ","
					+ work.getPost().getId());
			post_edit.setText(work.getPost().getName());
			postId = work.getPost().getId();
			adressid = work.getAddress().getId();
			location_edit.setText(work.getAddress().getName());
			// Both branches show the row; only the unit differs, "月" for the 全职 (full-time) type
			// and "次" for any other type.
			if (work.getWorkType().getName().equals("全职")) {
				work_type_rela.setVisibility(View.VISIBLE);
				type_money.setText("月");
			} else {
				work_type_rela.setVisibility(View.VISIBLE);
				type_money.setText("次");
			}

			// The grid is built here only for at most three server files. With more, publishpath
			// stays empty, and initData then shows just the "@" slot.
			if (work.getFiles().size() <= 3) {
				for (int i = 0; i < work.getFiles().size(); i++) {
					toolsModel = new ToolsModel();
					toolsModel.setName(work.getFiles().get(i).getName());
					toolsModel.setId(work.getFiles().get(i).getId());
					toolsModel.setPath("http://www.baidu.com");
					publishpath.add(toolsModel);
				}
				// With one or two images an "@" slot is appended so the user can add more; with
				// three there is none.
				if (work.getFiles().size() < 3) {
					toolsModel = new ToolsModel();
					toolsModel.setName("@");
					publishpath.add(toolsModel);
				}
				// post queues the adapter creation to run on the UI thread after onMainCreate
				// returns.
				workpicGrid.post(new Runnable() {
					@Override
					public void run() {
						adapter = new WorkAddressPicAdapter(
								PublishWorkActivity.this.myActivity,
								publishpath, (int) 8, workpicGrid, false, 3,
								deletepath);
						workpicGrid.setAdapter(adapter);
					}
				});
			}
		}
	}

	@Override
	protected void onResume() {
		myActivity = this;
		super.onResume();
	}

	private void initData() {
		// Runs only when initWord added nothing: a new post, or an edited one with more than three
		// files.
		if (publishpath.size() == 0) {
			// "@" 为添加图片的占位项
			toolsModel = new ToolsModel();
			toolsModel.setId("-1");
			toolsModel.setName("@");
			publishpath.add(toolsModel);
			workpicGrid.post(new Runnable() {
				@Override
				public void run() {
					adapter = new WorkAddressPicAdapter(
							PublishWorkActivity.this.myActivity, publishpath,
							(int) 8, workpicGrid, false, 3, deletepath);
					workpicGrid.setAdapter(adapter);
				}
			});
		}
		// The loading dialog is hidden in both the success and the failure callback.
		PublicMethod.showLoadingDialog(myActivity, "加载中");
		API.SelectPost(myActivity, "WorkType", 0,
				new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.setContext(PublishWorkActivity.this.myActivity);
						super.onSuccess(statusCode, headers, responseString);
						PublicMethod.hideLoadingDialog();
						Gson gson = new Gson();
						Recources post = gson.fromJson(responseString,
								Recources.class);
						// Each ToolsModel returned is one work type, shown by RadioAdapter as a
						// radio choice.
						ArrayList<ToolsModel> model = post.getDatas();
						radioAdapter = new RadioAdapter(
								PublishWorkActivity.this, model);
						radioGrid.setAdapter(radioAdapter);
						// The form background is shown only after the work types arrive.
						backgroud.setVisibility(View.VISIBLE);
						// In edit mode, the server entry whose name equals the saved type is
						// selected. If none matched by the last entry, the saved type itself is
						// added. For example, saved type "A" with server types "B" and "C" ends
						// with radios holding the saved "A". An empty server list leaves radios
						// empty.
						if (work != null) {
							for (int i = 0; i < model.size(); i++) {
								if (work.getWorkType().getName()
										.equals(model.get(i).getName())) {
									radios.add(model.get(i));
								}
								if (i == model.size() - 1 && radios.size() == 0) {
									radios.add(work.getWorkType());
								}
							}
						}
						// Applies the selected type to the end-date row.
						setRadio();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.setContext(PublishWorkActivity.this.myActivity);
						super.onFailure(statusCode, headers, responseString,
								throwable);
						PublicMethod.hideLoadingDialog();
					}
				});
	}

	/**
	 * The clear icons get their click handlers later, from textwatch, only once their field has
	 * text.
	 */
	private void initListener() {
		findViewById(R.id.post_edit_relate).setOnClickListener(this);
		findViewById(R.id.locaiton_edit_relate).setOnClickListener(this);
		findViewById(R.id.start_data_edit_relate).setOnClickListener(this);
		end_data_edit_rela.setOnClickListener(this);
		findViewById(R.id.year_edit_rela).setOnClickListener(this);
		publish_work.setOnClickListener(this);
		work_edit_start_time.setOnClickListener(this);
		work_edit_end_time.setOnClickListener(this);
		work_content_edit.addTextChangedListener(textwatch);
	}

	/**
	 * textwatch is shared by the title, company, detail-address and content fields, and tells them
	 * apart by which one has focus.
	 */
	private void initWidget() {
		initBackBtn();
		setMyTitle("发布工作");
		end_data_edit_rela = (RelativeLayout) findViewById(R.id.end_data_edit_relate);
		post_edit = (TextView) findViewById(R.id.post_edit);
		location_edit = (TextView) findViewById(R.id.locaiton_edit);
		start_data_edit = (TextView) findViewById(R.id.start_data_edit);
		end_data_edit = (TextView) findViewById(R.id.end_data_edit);
		work_edit_start_time = (TextView) findViewById(R.id.work_edit_start_time);
		work_edit_end_time = (TextView) findViewById(R.id.work_edit_end_time);
		work_type_rela = (RelativeLayout) findViewById(R.id.work_type_rela);
		type_money = (TextView) findViewById(R.id.type);
		work_count_edit = (EditText) findViewById(R.id.work_count_edit);
		work_content_edit = (EditText) findViewById(R.id.work_content_edit);
		edit_delete_title = (ImageView) findViewById(R.id.edit_delete_title);
		edit_delete_company = (ImageView) findViewById(R.id.edit_delete_company);
		edit_delete_details = (ImageView) findViewById(R.id.edit_delete_details);
		work_money_edit = (EditText) findViewById(R.id.work_money_edit);
		title_edit = (EditText) findViewById(R.id.title_edit);
		work_content_leave = (TextView) findViewById(R.id.work_content_leave);
		company_edit = (EditText) findViewById(R.id.company_edit);
		details_edit = (EditText) findViewById(R.id.details_edit);
		title_edit.addTextChangedListener(textwatch);
		company_edit.addTextChangedListener(textwatch);
		details_edit.addTextChangedListener(textwatch);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		details_edit = (EditText) findViewById(R.id.details_edit);
		company_edit = (EditText) findViewById(R.id.company_edit);
		radioGrid = (AutoSizeGridView) findViewById(R.id.radio_gridView);
		publish_work = (TextView) findViewById(R.id.publish_work);
		work_year = (TextView) findViewById(R.id.details_year);
		workpicGrid = (AutoSizeGridView) findViewById(R.id.workpic_gridView);
		backgroud = (LinearLayout) findViewById(R.id.background);
		// Lets the multi-line content field take scroll gestures; see onTouch.
		work_content_edit.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each picker case stores its wheel in data or time so that the MakeSure or MakeTime
		// callback can close it.
		switch (v.getId()) {
		case R.id.navigation_left_img:
			finish();
		case R.id.publish_work:
			publishWork();
			break;
		case R.id.post_edit_relate:
			intent = new Intent(this, PostActivity.class);
			intent.putExtra("boolean", true);
			startActivityForResult(intent, POST);
			break;
		case R.id.year_edit_rela:
			intent = new Intent(myActivity, PubCheckListActivity.class);
			// The result is matched in onActivityResult by resultCode 10014, not by this request
			// code.
			startActivityForResult(intent, 10014);
			break;
		case R.id.locaiton_edit_relate:
			intent = new Intent(this, AreasChooseActivity.class);
			startActivityForResult(intent, AREA);
			break;

		case R.id.start_data_edit_relate:
			data = new CusDataWheel();
			data.create(this, R.id.start_data_edit);
			// Utils.isEmpty is given the hint string; the wheel is preset with the field's current
			// text only when that check says the field is filled.
			if (!Utils.isEmpty(start_data_edit.getText().toString(),
					getResources().getString(R.string.work_edit_start_data))) {
				data.SetData(start_data_edit.getText().toString());
			}
			data.setClickListener(this);
			break;
		case R.id.end_data_edit_relate:
			data = new CusDataWheel();
			data.create(this, R.id.end_data_edit);
			if (!Utils.isEmpty(end_data_edit.getText().toString(),
					getResources().getString(R.string.work_edit_end_data))) {
				data.SetData(end_data_edit.getText().toString());
			}
			data.setClickListener(this);
			break;
		case R.id.work_edit_start_time:
			time = new CusTimeWheel();
			time.create(this, R.id.work_edit_start_time);
			if (!Utils.isEmpty(
					work_edit_start_time.getText().toString(),
					getResources().getString(R.string.work_edit_work_start_time))) {
				time.SetData(work_edit_start_time.getText().toString());
			}
			time.setOnClickListener(this);
			break;
		case R.id.work_edit_end_time:
			time = new CusTimeWheel();
			time.setOnClickListener(this);
			time.create(this, R.id.work_edit_end_time);
			if (!Utils.isEmpty(
					work_edit_end_time.getText().toString(),
					getResources().getString(R.string.work_edit_work_end_time))) {
				time.SetData(work_edit_end_time.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requires a non-empty radios list. Index 0 decides the unit: "元/月" for 全职, "元/次" otherwise.
	 */
	public void setVisible() {
		work_type_rela.setVisibility(View.VISIBLE);
		if (radios.get(0).getName().equals("全职")) {
			type_money.setText("元/月");
		} else {
			type_money.setText("元/次");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first returned camera path is compressed.
		if (requestCode == 10011 && resultCode == RESULT_OK) {
			myActivity = PublishWorkActivity.this;
			ArrayList<String> listpath = ForpApplication.getInstance().mCameraUtils.getCheckImagePath(myActivity, intent);
			if (listpath!=null&&listpath.size()>0) {
				new MyTask(listpath.get(0)).execute("");
			}
		}
		// Every branch below this point needs a result Intent; without one, super.onActivityResult
		// is not called either.
		if (data != null) {
			if (resultCode == RESULT_OK && requestCode == POST) {
				post_edit.setText(data.getStringExtra("post"));
				postId = data.getStringExtra("postId");
			}
			// The area picker reports success with resultCode 10012 instead of RESULT_OK.
			if (resultCode == 10012 && requestCode == AREA) {
				location_edit.setText(data.getStringExtra("address"));
				adressid = data.getStringExtra("areasID");
			}
			if (resultCode != RESULT_CANCELED) {
				// A photo list returned for request 20022 replaces earlier local picks. Entries
				// whose name passes checkUrl are removed first, with num shifting the index back
				// by one per removal. Each existing file is then compressed by its own MyTask.
				if (requestCode == 20022) {
					int num = 0;
					for (int i = 0; i < publishpath.size(); i++) {
						if (checkUrl(publishpath.get(i - num).getName())) {
							publishpath.remove(publishpath.get(i - num));
							num++;
						}
					}
					Utils.print(publishpath.size() + "==================>");
					@SuppressWarnings("unchecked")
					ArrayList<String> photos = (ArrayList<String>) data
							.getSerializableExtra("list");
					// Paths whose file no longer exists are skipped silently.
					for (String path : photos) {
						File file = new File(path);
						if (file.exists()) {
							new MyTask(path).execute("");
						}
					}
				}
				// The work-years result is recognised by resultCode alone, whatever request code
				// started it.
				if (resultCode == 10014 && data != null) {
					workYearsModel = (ToolsModel) data
							.getSerializableExtra("model");
					if (workYearsModel != null
							&& !Utils.isEmpty(workYearsModel.getName())) {
						work_year.setText(workYearsModel.getName());
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void MakeSure(String selectTime, int DataEdit) {
		switch (DataEdit) {
		case R.id.start_data_edit:
			start_data_edit.setText(selectTime.replace("年", "-")
					.replace("月", "-").replace("日", ""));
			data.cancle(myActivity);
			break;
		case R.id.end_data_edit:
			end_data_edit.setText(selectTime.replace("年", "-")
					.replace("月", "-").replace("日", ""));
			data.cancle(myActivity);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Empties the static post selection so the post added in initWord does not carry over to
		// the next screen that uses SortAdapter.
		SortAdapter.select.clear();
		super.onDestroy();
	}

	/**
	 * Only the field that currently has focus is handled, so each call updates at most one clear
	 * icon or the counter.
	 */
	private TextWatcher textwatch = new TextWatcher() {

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
			// A filled title shows its own clear icon and hides the other two, so only one clear
			// icon is visible at a time. A new click listener replaces the old one on each change.
			if (title_edit.hasFocus()) {
				edit_delete_title.setVisibility(View.VISIBLE);
				if (Utils.isEmpty(title_edit.getText().toString(),
						getResources()
								.getString(R.string.work_edit_title))) {
					edit_delete_title.setVisibility(View.GONE);
				} else {
					edit_delete_title.setVisibility(View.VISIBLE);
					edit_delete_company.setVisibility(View.GONE);
					edit_delete_details.setVisibility(View.GONE);
					edit_delete_title.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							title_edit.setText("");
						}
					});
				}
			}
			if (company_edit.hasFocus()) {
				if (Utils.isEmpty(company_edit.getText().toString(),
						getResources().getString(R.string.work_edit_company))) {
					edit_delete_company.setVisibility(View.GONE);
				} else {
					edit_delete_company.setVisibility(View.VISIBLE);
					edit_delete_title.setVisibility(View.GONE);
					edit_delete_details.setVisibility(View.GONE);
					edit_delete_company
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									company_edit.setText("");
								}
							});
				}
			}
			if (details_edit.hasFocus()) {
				if (Utils.isEmpty(details_edit.getText().toString(),
						getResources().getString(R.string.work_edit_adress))) {
					edit_delete_details.setVisibility(View.GONE);
				} else {
					edit_delete_details.setVisibility(View.VISIBLE);
					edit_delete_title.setVisibility(View.GONE);
					edit_delete_company.setVisibility(View.GONE);
					edit_delete_details
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									details_edit.setText("");
								}
							});
				}
			}
			// The counter shows length/500; for example, 12 characters gives "12/500". At exactly
			// 500 characters the counter is blanked.
			if (work_content_edit.hasFocus()) {
				if (500 - s.toString().length() == 0) {
					work_content_leave.setText("");
				} else {
					work_content_leave.setText(s.toString().length() + "/" + 500);
				}
			}
		}
	};

	@Override
	public void MakeTime(String selectTime, int workTime) {
		switch (workTime) {
		case R.id.work_edit_start_time:
			work_edit_start_time.setText(selectTime);
			time.cancle(myActivity);
			break;
		case R.id.work_edit_end_time:
			work_edit_end_time.setText(selectTime);
			time.cancle(myActivity);
			break;
		}
	}

	// 发布工作
	private void publishWork() {
		// Checks run in a fixed order and stop at the first failure, which is shown as a toast;
		// the request is sent only if every check passes.
		Resources res = getResources();
		String title = title_edit.getText().toString();
		String post = post_edit.getText().toString();
		String location = location_edit.getText().toString();
		String end_data = end_data_edit.getText().toString();
		String start_data = start_data_edit.getText().toString();
		String start_time = work_edit_start_time.getText().toString();
		String end_time = work_edit_end_time.getText().toString();
		String work_content = work_content_edit.getText().toString();
		String work_money = work_money_edit.getText().toString();
		String work_count = work_count_edit.getText().toString();
		String work_phone = phone_edit.getText().toString();
		String details_adress = details_edit.getText().toString();
		String company = company_edit.getText().toString();
		String workyear = work_year.getText().toString();
		// Takes the part of Utils.CurrentData before "T" and strips the dashes, giving yyyyMMdd
		// digits to compare as an int against the entered dates.
		String currentData = Utils.CurrentData().split("T")[0].replace("-", "")
				.replace("-", "");
		if (Utils.isEmpty(post, res.getString(R.string.work_edit_post))) {
			PublicMethod.showToastMessage(this, "请选择岗位");
		} else if (Utils.isEmpty(title, res.getString(R.string.work_edit_title))) {
			PublicMethod.showToastMessage(this, "请填写主题内容");
		} else if (radios.size() == 0) {
			PublicMethod.showToastMessage(myActivity, "请选择工作类型");
		} else if (Utils.isEmpty(workyear, res.getString(R.string.work_edit_year))) {
			PublicMethod.showToastMessage(this, "请选择工作年限");
		} else if (Utils.isEmpty(work_phone, res.getString(R.string.work_edit_phone))) {
			PublicMethod.showToastMessage(this, "请输入手机号");
		} else if (!Utils.isPhoneNumberValid(work_phone)) {
			PublicMethod.showToastMessage(myActivity, "手机号格式不正确");
		} else if (Utils.isEmpty(location, res.getString(R.string.work_edit_location))) {
			PublicMethod.showToastMessage(this, "请选择工作地点");
		} else if(Utils.isEmpty(details_adress, res.getString(R.string.work_edit_adress))) {
			PublicMethod.showToastMessage(myActivity, "请填写详细地址");
		} else if (Utils.isEmpty(start_data, res.getString(R.string.work_edit_start_data))) {
			PublicMethod.showToastMessage(myActivity, "请选择开工日期");
		} else if (!radios.get(0).getName().equals("全职")&&Utils
				.isEmpty(end_data, res.getString(R.string.work_edit_end_data)) ) {
			PublicMethod.showToastMessage(myActivity, "请选择完工日期");
		} else if (Utils.isEmpty(start_time,
				res.getString(R.string.work_edit_work_start_time))) {
			PublicMethod.showToastMessage(myActivity, "请选择上班时间");
		} else if (Utils.isEmpty(end_time,
				res.getString(R.string.work_edit_work_end_time))) {
			PublicMethod.showToastMessage(myActivity, "请选择下班时间");
		} else if (Utils.isEmpty(work_count,
				res.getString(R.string.work_edit_work_count))) {
			PublicMethod.showToastMessage(myActivity, "请填写人数");
		}else if (work_count.equals("0")) {
			PublicMethod.showToastMessage(myActivity, "录用人数不能");
		}
		 else if (Utils.isEmpty(work_content,
				res.getString(R.string.work_edit_work_content))) {
			PublicMethod.showToastMessage(myActivity, "请填写工作内容");
		} else if (Utils.isEmpty(work_money,
				res.getString(R.string.work_edit_work_money))) {
			PublicMethod.showToastMessage(myActivity, "请填写酬金");
		} else if(start_time.equals(end_time)){
			PublicMethod.showToastMessage(myActivity, "上班时间下班时间不能相等");
		}else if (Integer.parseInt(start_data.replace("-", "").replace(
				"-", "")) < Integer.parseInt(currentData)) {
			PublicMethod.showToastMessage(myActivity, "开工日期不能小于当前日期");
		} else if (end_data != null
				&& !end_data.equals("")
				&& Integer.parseInt(end_data.replace("-", "").replace("-", ""))
						< Integer.parseInt(currentData)) {
			PublicMethod.showToastMessage(myActivity, "截止日期不能小于当前日期");
		} else if (end_data != null
				&& !end_data.equals("")
				&& !radios.get(0).getName().equals("全职")
				&& Integer.parseInt(end_data.replace("-", "").replace("-", ""))
						< Integer.parseInt(start_data.replace("-", "").replace("-", ""))) {
			PublicMethod.showToastMessage(myActivity, "截止日期不能小于开工日期");
		} else {
			if (radios.get(0).getName().equals("全职")) {
				// A 全职 post always sends a null end date, even if one was entered earlier.
				end_data = null;
			}
			// Without a network connection nothing is sent and no message is shown.
			if (PublicMethod.isNetworkConnection(myActivity)) {
				PublicMethod.showLoadingDialog(myActivity, "发布中...");
				// workYearsModel.getId() assumes a work-years choice exists, which the workyear
				// text check above relies on. The work code is the edited Work's code, or "" for a
				// new post.
				API.PublishWork(myActivity, title, postId, adressid, start_data,
						radios.get(0).getId(), end_data, start_time, end_time,
						work_count, work_content, work_money, company,
						details_adress, work_phone, workid,
						workYearsModel.getId(), (work != null && !Utils
								.isEmpty(work.getWorkCode())) ? work.getWorkCode() : "",
						new MyTextHttpResponseHandler() {
							@Override
							public void onSuccess(int i, Header[] aheader,
									String s) {
								PublicMethod.hideLoadingDialog();
								super.setContext(PublishWorkActivity.this.myActivity);
								super.onSuccess(i, aheader, s);
								try {
									org.json.JSONObject org1 = new JSONObject(s);
									// A code of "0" means failure; any other code is treated as
									// success.
									if (org1.getString("code").equals("0")) {
										PublicMethod.showToastMessage(PublishWorkActivity.this.myActivity, "发布失败");
									}
									else {
										PublicMethod.showToastMessage(PublishWorkActivity.this.myActivity, "发布成功");
										// Marks the detail screen for refresh when editing and the
										// work list when creating, then opens the publisher's work
										// list and starts the image changes under the returned id.
										if (work != null) {
											EmployWorDetails.isFresh = true;
										} else {
											WorkListActivity.FRESH = true;
										}
										startWorkListActivity("1");
										updatePic(org1.getString("id"));
									}
								} catch (JSONException e) {
									// A malformed reply is only logged; the dialog is already
									// hidden at this point.
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int i, Header[] aheader,
									String s, Throwable throwable) {
								super.setContext(PublishWorkActivity.this.myActivity);
								super.onFailure(i, aheader, s, throwable);
								PublicMethod.hideLoadingDialog();
							}
						});
			}
		}
	}
	
	
	/**
	 * Opens CenterWorkActivity filtered by the logged-in user's id as publisher, passing status as
	 * the "publish" extra.
	 */
	protected void startWorkListActivity(String status) {
		intent = new Intent(myActivity, CenterWorkActivity.class);
		intent.putExtra("resourcekey", "PublishUser.ID");
		intent.putExtra("resourcevalue", PreferenceUtils.getUser().getUserID());
		intent.putExtra("publish", status);
		startActivity(intent);
	}

	/**
	 * Only entries with isDelete "0" are collected; MyTask sets that value on newly compressed
	 * files only. Server files and the "@" slot are therefore never uploaded again.
	 */
	protected void updatePic(String id) {
		for (int i = 0; i < publishpath.size(); i++) {
			if (publishpath.size() == 0) {
				break;
			}
			if ((publishpath.get(i).getIsDelete() != null && publishpath.get(i)
					.getIsDelete().equals("0"))) {
				addpath.add(publishpath.get(i));
			}
		}
		// Ids are joined with commas and the trailing comma is cut off; for example, ids 7 and 9
		// give "7,9," and then "7,9".
		StringBuilder deletestr = new StringBuilder();
		if (deletepath.size() > 0) {
			for (int i = 0; i < deletepath.size(); i++) {
				deletestr.append(deletepath.get(i).getId() + ",");
			}
			Utils.print(deletestr.toString().substring(0,
					deletestr.length() - 1)
					+ "");
			// When there are deletions, the upload waits until delepic reports that they
			// succeeded.
			delepic(deletestr.toString().substring(0, deletestr.length() - 1),
					id);
		} else {
			finish();
			publishpic(id);
		}
	}

	/**
	 * A reply code of "1" triggers the upload and closes the screen. Any other code shows a toast
	 * and leaves both the screen and the new images as they are. An HTTP failure only runs the
	 * base handler.
	 */
	private void delepic(String substring, final String id) {
		API.deleteFiles(mContext, substring, new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.setContext(PublishWorkActivity.this.myActivity);
				super.onSuccess(statusCode, headers, responseString);
				try {
					org.json.JSONObject json = new org.json.JSONObject(
							responseString);
					if (json.getString("code").equals("1")) {
						publishpic(id);
						finish();
					}else{
						PublicMethod.showToastMessage(PublishWorkActivity.this.myActivity, "删除原有图片失败");						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.setContext(PublishWorkActivity.this.myActivity);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * Each new image is tagged with the resource id "WorkPlace" plus the work id, which links the
	 * upload to the saved post. The whole list goes to UploadService in one Intent.
	 */
	private void publishpic(String id) {
		if (addpath.size() == 0) {
			return;
		} else {
			ArrayList<Image> list = new ArrayList<Image>();
			for (int i = 0; i < addpath.size(); i++) {
				Image image = new Image();
				image.setActivityName("发布工作图片");
				image.setFilePath(addpath.get(i).getName());
				image.setResId("WorkPlace" + id);
				list.add(image);
			}
			Intent intent = new Intent(this, UploadService.class);
			intent.putExtra("imageList", list);
			startService(intent);
		}
	}

	/**
	 * While a finger is down on the content field, the parent is asked not to intercept touches,
	 * so the field can scroll its own text. ACTION_UP gives control back. Returning false lets the
	 * EditText still handle the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.work_content_edit:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		}
		return false;
	}

	/**
	 * Matches any name that contains ".jpg", ".gif", ".bmp" or ".png"; the match is
	 * case-sensitive, and the pattern is compiled on every call.
	 */
	public boolean checkUrl(String url) {
		String regex = ".*\\.(jpg|gif|bmp|png).*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);
		return m.matches();
	}

	static class Holder {
		ImageView image;
	}
	
	/**
	 * An empty radios list leaves the end-date row visible; only a 全职 selection hides it.
	 */
	public void setRadio() {
		if (radios.size() != 0 && radios.get(0).getName().equals("全职")) {
			end_data_edit_rela.setVisibility(View.GONE);
		}else {
			end_data_edit_rela.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Compresses one picked image off the UI thread, then adds it to publishpath on the UI thread
	 * in onPostExecute.
	 */
	class MyTask extends AsyncTask<String, Integer, File> {
		private String path;

		MyTask(String p) {
			path = p;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result != null) {
				// The last entry, expected to be the "@" slot, is replaced by the new image, and a
				// new "@" is appended while fewer than three entries remain. For example, [img,
				// "@"] becomes [img, new, "@"]; one more pick gives [img, new, new2] with no slot.
				publishpath.remove(publishpath.size() - 1);
				toolsModel = new ToolsModel();
				toolsModel.setId("-1");
				toolsModel.setIsDelete("0");
				// Name holds the compressed file's path, which publishpic later uploads; path
				// keeps the original picked file.
				toolsModel.setName(result.getPath());
				toolsModel.setPath(path);
				publishpath.add(toolsModel);
				if (publishpath.size() < 3) {
					toolsModel = new ToolsModel();
					toolsModel.setId("-1");
					toolsModel.setName("@");
					publishpath.add(toolsModel);
				}
				Utils.print(publishpath.size() + "");
				adapter = new WorkAddressPicAdapter(PublishWorkActivity.this.myActivity,
						publishpath, (int) 8, workpicGrid, false, 3,
						deletepath);
				workpicGrid.setAdapter(adapter);
			} else {
				// A null result means compression threw or saved nothing.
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
			File f = null;
			try {
				// A nonzero rotation angle from the image's metadata means the resized bitmap is
				// also rotated by that angle before saving.
				int Degree = BitmapUtils.getBitmapDegree(path);
				Bitmap bitmapforread = Degree == 0 ? BitmapUtils
						.revitionImageSize(path) : BitmapUtils
						.rotateBitmapByDegree(
								BitmapUtils.revitionImageSize(path), Degree,
								path);
				// Appending the current milliseconds gives each saved file its own name.
				f = FileUtils.saveBitmap(bitmapforread, PersonInfoUpdateActivity.flag + "-" + System.currentTimeMillis());
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception leaves f null, so onPostExecute also shows the compression-failure
				// toast.
				PublicMethod.showToastMessage(mContext,"不支持该图片");
			}
			return f;
		}
	}
}
