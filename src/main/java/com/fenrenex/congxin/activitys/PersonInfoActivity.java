/*
 * Shows one person's profile in one of three modes picked by the Flag extra: "update" for the
 * signed-in user's own editable info, "eresume" for an employer viewing an applicant, and any
 * other value for the user's own read-only resume. onMainCreate binds views, then initData reads
 * the extras, hides the sections each mode may not see and calls getData, which picks the request
 * by Flag and hands the reply to parseJson. parseJson stores mPersonInfoModel and phone, the state
 * every display method reads, then fills the screen with setData and loads evaluations with
 * getComments. operate sends a hiring change and patches the model's apply status locally, and
 * onActivityResult either takes the model returned by the edit screen or fetches again.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.ImageGridShowAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.BankCardDatasModel;
import com.fenrenex.congxin.models.EmployLaborComModel;
import com.fenrenex.congxin.models.PersonInfoModel;
import com.fenrenex.congxin.models.RealNameModel;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.sortlistview.PersonInfoUtils;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.AutoSizeGridView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息 / 简历
 * Flag "update"：本人的个人信息（Member/Info/Get），可编辑基本信息、实名认证和银行卡；
 * Flag "resume"：本人的简历（Member/Info/GetResume），只读；
 * Flag "eresume"：用工方查看报名者的简历（workId、appUser_id、id=报名id、status），
 * 可录用、取消录用、试录用、留言和电话。以往工作经历及评价在下方，更多在LaborpartyCommentActivity。
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult only tests REQUEST_BANK, and
	 * matches the update and auth results by resultCode alone.
	 */
	private static final int REQUEST_UPDATE = 1;
	private static final int REQUEST_AUTH = 2;
	private static final int REQUEST_BANK = 3;
	/** 简历里显示的评价条数，其余点"查看更多" */
	private static final int COMMENT_COUNT = 3;

	/**
	 * Every branch compares this with equals on a literal, so a null Flag behaves like the plain
	 * resume mode.
	 */
	private String Flag;
	private String workId;// 工作id
	private String appUserId;// 报名者id
	private String applyId;// 报名记录id
	/**
	 * 工作状态。报名列表传入String（"0"待付款……），消息和推送传入int 10，
	 * 这时以简历返回的WorkStatusStr为准。
	 */
	private String status;
	private String phone;// 报名者电话，录用后可见
	/**
	 * Null until the first successful parseJson; the click handlers that use it check for null
	 * first, while the display helpers expect it to be set.
	 */
	private PersonInfoModel mPersonInfoModel;

	private TextView person_account, person_birth, person_bonuss, person_infoelse;
	private ImageView personinfo_headphoto;
	private AutoSizeGridView addressGrid, workpicGrid, certificatepicGrid;
	private TextView education_experience_textview, work_experience_textview;
	private TextView personinfo_isauthentication_edit_textview, personinfo_authentication_edit_textview;
	private TextView person_idcard_username, person_idcard_num, personinfo_bank_edit_textview;
	private LinearLayout idcard_pics_layout, personinfo_banks_layout, laborparty_comment_listview;
	private TextView laborloadMore;
	private Button employment_operate_btn;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData sets visibility on the bound views
		// and getData's callbacks fill them.
		setContentView(R.layout.person_info_activity);
		initView();
		initData();
	}

	private void initView() {
		initBackBtn();
		person_account = (TextView) findViewById(R.id.person_account);
		person_birth = (TextView) findViewById(R.id.person_birth);
		person_bonuss = (TextView) findViewById(R.id.person_bonuss);
		person_infoelse = (TextView) findViewById(R.id.person_infoelse);
		personinfo_headphoto = (ImageView) findViewById(R.id.personinfo_headphoto);
		addressGrid = (AutoSizeGridView) findViewById(R.id.addresspic_gridView);
		workpicGrid = (AutoSizeGridView) findViewById(R.id.workpic_gridView);
		certificatepicGrid = (AutoSizeGridView) findViewById(R.id.certificatepic_gridView);
		education_experience_textview = (TextView) findViewById(R.id.education_experience_textview);
		work_experience_textview = (TextView) findViewById(R.id.work_experience_textview);
		personinfo_isauthentication_edit_textview = (TextView) findViewById(R.id.personinfo_isauthentication_edit_textview);
		personinfo_authentication_edit_textview = (TextView) findViewById(R.id.personinfo_authentication_edit_textview);
		person_idcard_username = (TextView) findViewById(R.id.person_idcard_username);
		person_idcard_num = (TextView) findViewById(R.id.person_idcard_num);
		idcard_pics_layout = (LinearLayout) findViewById(R.id.idcard_pics_layout);
		personinfo_bank_edit_textview = (TextView) findViewById(R.id.personinfo_bank_edit_textview);
		personinfo_banks_layout = (LinearLayout) findViewById(R.id.personinfo_banks_layout);
		laborparty_comment_listview = (LinearLayout) findViewById(R.id.laborparty_comment_listview);
		laborloadMore = (TextView) findViewById(R.id.laborloadMore);
		employment_operate_btn = (Button) findViewById(R.id.employment_operate_btn);

		// Every clickable row goes to onClick below; the edit rows are hidden outside update mode,
		// so their clicks only arrive in that mode.
		findViewById(R.id.personinfo_edit_layout).setOnClickListener(this);
		findViewById(R.id.personinfo_education_edit_layout).setOnClickListener(this);
		findViewById(R.id.personinfo_work_edit_layout).setOnClickListener(this);
		findViewById(R.id.personinfo_authentication_edit_layout).setOnClickListener(this);
		findViewById(R.id.personinfo_bank_edit_layout).setOnClickListener(this);
		findViewById(R.id.leavemessage_btn).setOnClickListener(this);
		findViewById(R.id.callphone_btn).setOnClickListener(this);
		employment_operate_btn.setOnClickListener(this);
		laborloadMore.setOnClickListener(this);
	}

	private void initData() {
		Flag = getIntent().getStringExtra("Flag");
		if ("eresume".equals(Flag)) {
			workId = getIntent().getStringExtra("workId");
			appUserId = getIntent().getStringExtra("appUser_id");
			applyId = getIntent().getStringExtra("id");
			// status可能是String也可能是int，两种都按字符串处理
			Object s = getIntent().getExtras().get("status");
			// String.valueOf turns an int extra 10 into "10", the value setOperate checks for.
			status = s == null ? null : String.valueOf(s);
		}
		boolean isUpdate = "update".equals(Flag);
		setMyTitle(isUpdate ? "个人信息" : "简历");
		// 只有本人的个人信息可以编辑，银行卡和证件照也只给本人看
		int editVisible = isUpdate ? View.VISIBLE : View.GONE;
		findViewById(R.id.personinfo_edit_layout).setVisibility(editVisible);
		findViewById(R.id.personinfo_education_edit_layout).setVisibility(editVisible);
		findViewById(R.id.personinfo_work_edit_layout).setVisibility(editVisible);
		findViewById(R.id.personinfo_authentication_edit_layout).setVisibility(editVisible);
		findViewById(R.id.person_info_bankmain_layout).setVisibility(editVisible);
		person_idcard_num.setVisibility(editVisible);
		idcard_pics_layout.setVisibility(editVisible);
		// The hire, message and call bar exists only in employer mode.
		findViewById(R.id.emp_op_layout).setVisibility("eresume".equals(Flag) ? View.VISIBLE : View.GONE);
		// 第一次进入个人信息时盖一层操作引导，点击后不再出现
		if (isUpdate && PreferenceUtils.getIsFirstPersonInfo()) {
			final View guide = LayoutInflater.from(myActivity).inflate(R.layout.person_info_transparent_activity, null);
			// addContentView places the guide over the whole content as a top layer, so its click
			// listener takes taps until it is hidden.
			addContentView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			guide.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					guide.setVisibility(View.GONE);
					// Hiding only affects this visit; clearing the preference stops the guide from
					// being added next time.
					PreferenceUtils.setIsFirstPersonInfo(false);
				}
			});
		}
		getData();
	}

	/************************************** 接口请求 *********************************************/

	/**
	 * 获取个人信息或简历
	 */
	private void getData() {
		// Without a connection no request is made and nothing retries later.
		if (!PublicMethod.isNetworkConnection(myActivity)) {
			return;
		}
		PublicMethod.showLoadingDialog(myActivity, "数据获取中...");
		MyTextHttpResponseHandler handler = new MyTextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, result);
				// The dialog is closed before parsing so it goes away even when parseJson shows an
				// error toast.
				PublicMethod.hideLoadingDialog();
				Utils.print("个人信息" + result);
				parseJson(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, response, error);
				PublicMethod.hideLoadingDialog();
			}
		};
		if ("update".equals(Flag)) {
			API.getMemberInfoGet(myActivity, handler);
		} else if ("eresume".equals(Flag)) {
			// 带上报名id，服务器把该报名标为"简历已被查看"
			API.getMemberResume(myActivity, appUserId, applyId, handler);
		} else {
			// Any other Flag, including null, requests the resume with an empty user id and no
			// apply id.
			API.getMemberResume(myActivity, "", null, handler);
		}
	}

	private void parseJson(String result) {
		// An empty body is treated the same as a network error.
		if (Utils.isEmpty(result)) {
			PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
			return;
		}
		try {
			JSONObject obj = new JSONObject(result);
			// Only code 1 is success here; any other code shows the server's msg text.
			if (obj.optInt("code") == 1) {
				mPersonInfoModel = new GsonBuilder().serializeNulls().create()
						.fromJson(obj.optString("data"), PersonInfoModel.class);
				// Gson gives null when data is absent or JSON null; an empty model keeps the later
				// getters from running on null.
				if (mPersonInfoModel == null) {
					mPersonInfoModel = new PersonInfoModel();
				}
				// phone sits at the top level beside data, not inside it; optString gives an empty
				// string when it is missing.
				phone = obj.optString("phone");
				// The profile is drawn before the evaluation request, so it shows even if that
				// request fails.
				setData();
				getComments();
			} else {
				PublicMethod.showToastMessage(myActivity, obj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
		}
	}

	/**
	 * 以往工作经历及评价：显示前几条，多的在LaborpartyCommentActivity里看
	 */
	private void getComments() {
		// Asks for page "1" of evaluations for the profile owner: the applicant in employer mode,
		// otherwise the signed-in user.
		API.workEvaluateResumeList(myActivity, getResumeUserId(), "1", new MyTextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, result);
				Utils.print("简历评价" + result);
				if (Utils.isEmpty(result)) {
					return;
				}
				try {
					JSONObject js = new JSONObject(result);
					// 该接口code为0表示成功
					if (js.optInt("code") != 0) {
						return;
					}
					// getString throws before anything is cleared when datas is missing, so the
					// catch below leaves the old entries in place.
					ArrayList<EmployLaborComModel> list = new GsonBuilder().serializeNulls().create()
							.fromJson(js.getString("datas"), new TypeToken<ArrayList<EmployLaborComModel>>() {
							}.getType());
					// Clearing first keeps a repeat call, such as the refetch after hiring, from
					// stacking entries.
					laborparty_comment_listview.removeAllViews();
					int shown = 0;
					if (list != null) {
						PersonInfoUtils utils = new PersonInfoUtils();
						for (EmployLaborComModel model : list) {
							// shown counts models, not added views, so a model whose view comes
							// back null still uses one of the COMMENT_COUNT slots.
							if (shown == COMMENT_COUNT) {
								break;
							}
							View view = utils.getView(model, myActivity);
							if (view != null) {
								laborparty_comment_listview.addView(view);
							}
							shown++;
						}
					}
					// shown stays 0 for a null or empty list, which gives a single placeholder
					// row.
					if (shown == 0) {
						TextView empty = new TextView(myActivity);
						empty.setPadding(24, 24, 24, 24);
						empty.setText("暂无评价");
						laborparty_comment_listview.addView(empty);
					}
					// count is the server's total; for example count 5 with 3 shown reveals "load
					// more", while count 3 with 3 shown hides it.
					laborloadMore.setVisibility(js.optInt("count") > shown ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, response, error);
			}
		});
	}

	/**
	 * 录用、取消录用、试录用
	 * 
	 * @param text 操作名称，成功后提示"操作名称+成功"
	 */
	private void operate(final String text) {
		// Without a connection the action is dropped and the button keeps its old label.
		if (!PublicMethod.isNetworkConnection(myActivity)) {
			return;
		}
		PublicMethod.showLoadingDialog(myActivity, "数据提交中...");
		MyTextHttpResponseHandler handler = new MyTextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, result);
				PublicMethod.hideLoadingDialog();
				Utils.print(text + result);
				if (Utils.isEmpty(result)) {
					PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
					return;
				}
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.optInt("code") == 1) {
						PublicMethod.showToastMessage(myActivity, text + "成功");
						// 录用后为"2"，试录用为"1"，取消录用回到"0"
						mPersonInfoModel.setApplyStatus(text.equals("录用") ? "2" : text.equals("试录用") ? "1" : "0");
						// 返回报名列表、工作详情时刷新
						EmployWorDetails.isFresh = true;
						// setOperate recomputes the button label and setInfoElse shows or masks
						// the phone from the new apply status.
						setOperate();
						setInfoElse();
						if (text.equals("录用")) {
							getData();// 录用后服务器才给报名者电话，重新获取简历
						}
					} else {
						PublicMethod.showToastMessage(myActivity, obj.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, response, error);
				PublicMethod.hideLoadingDialog();
			}
		};
		// Exactly "录用" and "取消录用" have their own requests; every other label, which the dialog
		// only sends as "试录用", goes to the trial request.
		if (text.equals("录用")) {
			API.workApplyHiring(myActivity, applyId, handler);
		} else if (text.equals("取消录用")) {
			API.workApplyCancelHiring(myActivity, applyId, handler);
		} else {
			API.TryHiring(myActivity, applyId, handler);
		}
	}

	/************************************** 显示 *********************************************/

	private void setData() {
		// 图片集合为空时给空集合，编辑页面直接addAll
		if (mPersonInfoModel.getMemWork() == null) {
			mPersonInfoModel.setMemWork(new ArrayList<ToolsModel>());
		}
		if (mPersonInfoModel.getMemContents() == null) {
			mPersonInfoModel.setMemContents(new ArrayList<ToolsModel>());
		}
		if (mPersonInfoModel.getMemSelf() == null) {
			mPersonInfoModel.setMemSelf(new ArrayList<ToolsModel>());
		}

		// show turns a null or empty name into the not-filled label.
		String name = mPersonInfoModel.getUser() == null ? null : mPersonInfoModel.getUser().getName();
		person_account.setText(getString(R.string.personinfo_list_username) + "：" + show(name));
		// Sex is a string: only "false" picks the female default avatar, so a missing or unknown
		// value shows the male one.
		personinfo_headphoto.setImageResource("false".equalsIgnoreCase(getSex()) ? R.drawable.default_women
				: R.drawable.default_man);
		person_birth.setText(getString(R.string.personinfo_list_user_birth) + "：" + show(date(mPersonInfoModel.getBirthDay())));
		// An empty bonus is shown as "0".
		person_bonuss.setText("已获奖金：" + (Utils.isEmpty(mPersonInfoModel.getReceivedBonus()) ? "0"
				: mPersonInfoModel.getReceivedBonus()) + "元");
		setInfoElse();

		// The three picture groups go to their grids in this order; each list was made non-null
		// above.
		setImages(addressGrid, mPersonInfoModel.getMemWork(), 1);
		setImages(workpicGrid, mPersonInfoModel.getMemContents(), 2);
		setImages(certificatepicGrid, mPersonInfoModel.getMemSelf(), 3);

		education_experience_textview.setText(show(mPersonInfoModel.getEduExp()));
		work_experience_textview.setText(show(mPersonInfoModel.getWorkBack()));

		// Bank data is only drawn in update mode, where its section is visible, and the hire
		// button is only computed in employer mode.
		setAuth();
		if ("update".equals(Flag)) {
			setBank();
		}
		if ("eresume".equals(Flag)) {
			setOperate();
		}
	}

	/**
	 * 性别、电话、岗位、年限、地址、注册信息
	 */
	private void setInfoElse() {
		// The whole block is rebuilt each call, so operate can call it again after the apply
		// status changes.
		StringBuilder sb = new StringBuilder();
		String sex = getSex();
		sb.append(getString(R.string.personinfo_list_user_sex)).append("：")
				.append("true".equalsIgnoreCase(sex) ? "男" : "false".equalsIgnoreCase(sex) ? "女" : "未填写");
		// Own info and own resume show the phone stored for the signed-in user; employer mode
		// shows the server phone only when apply status is "2", otherwise a note that it appears
		// after hiring.
		String tel = phone;
		if (!"eresume".equals(Flag)) {
			tel = PreferenceUtils.getUser().getPhone();
		} else if (!"2".equals(mPersonInfoModel.getApplyStatus())) {
			tel = "录用后可见";
		}
		sb.append("\n").append(getString(R.string.personinfo_list_user_phone)).append("：").append(show(tel));
		StringBuilder posts = new StringBuilder();
		if (mPersonInfoModel.getPost() != null) {
			for (ToolsModel post : mPersonInfoModel.getPost()) {
				// Post names are joined by commas with no spaces, so posts A and B give "A,B"; no
				// posts gives an empty string, shown as not filled.
				posts.append(posts.length() > 0 ? "," : "").append(post.getName());
			}
		}
		sb.append("\n").append(getString(R.string.personinfo_list_work_post)).append("：").append(show(posts.toString()));
		sb.append("\n").append(getString(R.string.personinfo_list_work_years)).append("：")
				.append(show(name(mPersonInfoModel.getWorkYears())));
		sb.append("\n").append(getString(R.string.personinfo_list_user_now_address)).append("：")
				.append(show(name(mPersonInfoModel.getAddress())));
		sb.append("\n").append(getString(R.string.personinfo_list_user_old_address)).append("：")
				.append(show(name(mPersonInfoModel.getRprAddr())));
		sb.append("\n").append(getString(R.string.personinfo_list_regist_time)).append("：")
				.append(show(date(mPersonInfoModel.getRegDate())));
		sb.append("\n").append(getString(R.string.personinfo_list_regist_address)).append("：")
				.append(show(name(mPersonInfoModel.getRegArea())));
		person_infoelse.setText(sb.toString());
	}

	/**
	 * 图片只能查看，点击看大图
	 */
	private void setImages(final AutoSizeGridView grid, final ArrayList<ToolsModel> list, final int tag) {
		// 等控件有了宽度再设置，适配器按控件宽度计算图片大小
		grid.post(new Runnable() {
			public void run() {
				// A new adapter is created on every setData call, replacing any earlier one.
				grid.setAdapter(new ImageGridShowAdapter(myActivity, list, tag, grid, true, 9,
						new ArrayList<String>(), null));
			}
		});
	}

	/**
	 * 实名认证：0未认证 1审核中 2未通过 3已认证，审核中和已认证不能再修改
	 */
	private void setAuth() {
		String state = mPersonInfoModel.getIsRealName();
		String text = "未认证";
		if ("1".equals(state)) {
			text = "审核中";
		} else if ("2".equals(state)) {
			text = "未通过";
		} else if ("3".equals(state)) {
			text = "已认证";
		}
		personinfo_isauthentication_edit_textview.setText(text);
		// Editing needs update mode and a state other than "1" or "3", so "0", "2", null or an
		// unknown value show the edit row; this overrides the visibility initData set.
		boolean canEdit = "update".equals(Flag) && !"1".equals(state) && !"3".equals(state);
		findViewById(R.id.personinfo_authentication_edit_layout).setVisibility(canEdit ? View.VISIBLE : View.GONE);
		// The label depends on whether a real-name name exists, not on the verification state.
		personinfo_authentication_edit_textview.setText(isEmptyRealName() ? "去认证" : "修改");

		RealNameModel realName = mPersonInfoModel.getRealName();
		person_idcard_username.setText(getString(R.string.personinfo_list_idcard_name) + "："
				+ show(realName == null ? null : realName.getName()));
		person_idcard_num.setText(getString(R.string.personinfo_list_idcard_num) + "："
				+ show(realName == null ? null : realName.getIdCard()));
		// Thumbnails are rebuilt each call; clearing first keeps a refresh from duplicating them.
		idcard_pics_layout.removeAllViews();
		if (realName != null) {
			final ArrayList<String> urls = new ArrayList<String>();
			// Up to three pictures in this fixed order; missing or empty ones are skipped, so the
			// viewer index is a position in urls, not in this array.
			ToolsModel[] pics = { realName.getHandFront(), realName.getRealNameFront(), realName.getRealNameBack() };
			for (ToolsModel pic : pics) {
				if (pic != null && !Utils.isEmpty(pic.getName())) {
					urls.add(pic.getName());
				}
			}
			for (int i = 0; i < urls.size(); i++) {
				final int index = i;
				ImageView iv = new ImageView(myActivity);
				// Width 0 with weight 1 splits the row evenly among the pictures present; the
				// height of 160 is in pixels.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 160, 1);
				lp.rightMargin = 8;
				iv.setLayoutParams(lp);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The placeholder shows until the loader replaces it with the picture from
				// Config.URL_FILES plus the stored name.
				iv.setImageResource(R.drawable.account_dark);
				ImageLoader.getInstance().displayImage(Config.URL_FILES + urls.get(i), iv);
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(myActivity, ImageShowerActivity.class);
						intent.putExtra("imageUrls", urls);
						intent.putExtra("nowPage", index);
						startActivity(intent);
					}
				});
				idcard_pics_layout.addView(iv);
			}
		}
	}

	/**
	 * 银行卡
	 */
	private void setBank() {
		personinfo_banks_layout.removeAllViews();
		BankCardDatasModel bank = mPersonInfoModel.getBankCardDatas();
		// A bank record with no card number counts as no card, and the button keeps its bind
		// label.
		if (bank != null && !Utils.isEmpty(bank.getBankCardNumber())) {
			View view = LayoutInflater.from(myActivity).inflate(R.layout.personinfo_bank_layout, null);
			((TextView) view.findViewById(R.id.personinfo_bank_name)).setText(bank.getBankName());
			((TextView) view.findViewById(R.id.personinfo_bank_num)).setText(Utils.getXing1(bank.getBankCardNumber()));
			// The default mark shows for isDefault "true" in any case or "1".
			view.findViewById(R.id.personinfo_bank_check).setVisibility(
					"true".equalsIgnoreCase(bank.getIsDefault()) || "1".equals(bank.getIsDefault()) ? View.VISIBLE
							: View.GONE);
			personinfo_banks_layout.addView(view);
			personinfo_bank_edit_textview.setText("更换");
		} else {
			personinfo_bank_edit_textview.setText(getString(R.string.personinfo_list_bank_title_btn));
		}
	}

	/**
	 * 用工方操作按钮：待付款（"0"）时未录用的可录用或试录用，已录用的可取消录用；付款后只显示结果
	 */
	private void setOperate() {
		// Status "10" defers to WorkStatusStr from the resume; any other value is used as passed.
		// For example status "0" gives "0", and status "10" with WorkStatusStr "0" also gives "0".
		String workStatus = "10".equals(status) ? mPersonInfoModel.getWorkStatusStr() : status;
		// Apply status "2" or "3" counts as hired.
		boolean hired = "2".equals(mPersonInfoModel.getApplyStatus()) || "3".equals(mPersonInfoModel.getApplyStatus());
		String text;
		boolean enable = true;
		// Only work status "0" allows a change: hired shows cancel, otherwise hire; any other
		// status, null included, shows a final label and disables the button.
		if ("0".equals(workStatus)) {
			text = hired ? "取消录用" : "录用";
		} else {
			text = hired ? "已录用" : "报名已结束";
			enable = false;
		}
		employment_operate_btn.setText(text);
		employment_operate_btn.setEnabled(enable);
		// The background colour follows the enabled state.
		employment_operate_btn.setBackgroundColor(enable ? 0xFF1E88E5 : 0xFF9E9E9E);
	}

	/************************************** 事件 *********************************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All three rows open the same edit screen with the whole model, which onActivityResult
		// later reads back as a Serializable.
		case R.id.personinfo_edit_layout:
		case R.id.personinfo_education_edit_layout:
		case R.id.personinfo_work_edit_layout:
			if (mPersonInfoModel != null) {
				Intent intent = new Intent(myActivity, PersonInfoUpdateActivity.class);
				intent.putExtra("model", mPersonInfoModel);
				startActivityForResult(intent, REQUEST_UPDATE);
			}
			break;
		case R.id.personinfo_authentication_edit_layout:
			if (mPersonInfoModel != null) {
				Intent intent = new Intent(myActivity, AuthenticationActivity.class);
				// 没有认证记录时给空记录，认证页面提交后往里写id
				intent.putExtra("model", mPersonInfoModel.getRealName() == null ? new RealNameModel()
						: mPersonInfoModel.getRealName());
				startActivityForResult(intent, REQUEST_AUTH);
			}
			break;
		case R.id.personinfo_bank_edit_layout:
			if (mPersonInfoModel == null) {
				break;
			}
			// Binding a card needs a real-name name; that name, checked non-empty here, is what
			// the binding screen receives.
			if (isEmptyRealName()) {
				PublicMethod.showToastMessage(myActivity, "请您先进行实名认证");
			} else {
				Intent intent = new Intent(myActivity, BankCardBindingActivity.class);
				intent.putExtra("name", mPersonInfoModel.getRealName().getName());
				startActivityForResult(intent, REQUEST_BANK);
			}
			break;
		case R.id.laborloadMore:
			Intent more = new Intent(myActivity, LaborpartyCommentActivity.class);
			// Uses the same owner id as the short list, so the full list matches it.
			more.putExtra("userID", getResumeUserId());
			startActivity(more);
			break;
		case R.id.leavemessage_btn:
			Intent chat = new Intent(myActivity, MessageChatActivity.class);
			// The chat runs from the signed-in user to the applicant and is tied to this work.
			chat.putExtra("CreateUserID", PreferenceUtils.getUser().getUserID());
			chat.putExtra("RecevieUserID", appUserId);
			chat.putExtra("DataId", workId);
			startActivity(chat);
			break;
		case R.id.callphone_btn:
			// Calling needs apply status exactly "2" and a non-empty phone from the server.
			if (mPersonInfoModel == null || !"2".equals(mPersonInfoModel.getApplyStatus())) {
				PublicMethod.showToastMessage(myActivity, "此人尚未被录用");
			} else if (Utils.isEmpty(phone)) {
				PublicMethod.showToastMessage(myActivity, "暂无联系电话");
			} else {
				Intent dial = new Intent(Intent.ACTION_DIAL);
				dial.setData(Uri.parse("tel:" + phone));
				startActivity(dial);
			}
			break;
		case R.id.employment_operate_btn:
			if (mPersonInfoModel == null) {
				break;
			}
			// The action comes from the label setOperate set; a disabled button sends no clicks,
			// so only "取消录用" or "录用" arrive here.
			if (employment_operate_btn.getText().toString().equals("取消录用")) {
				operate("取消录用");
			} else {
				// 未录用时选择直接录用或先试录用
				final String[] items = { "录用", "试录用" };
				new AlertDialog.Builder(myActivity).setTitle("录用方式")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which is the tapped row's index in items.
								operate(items[which]);
							}
						}).setNegativeButton("取消", null).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 编辑页和实名认证页用resultCode返回
		if (resultCode == PersonInfoUpdateActivity.CODE_UPDATE && data != null) {
			mPersonInfoModel = (PersonInfoModel) data.getSerializableExtra("model");
			setData();
		} else if (resultCode == AuthenticationActivity.CODE_AUTH) {
			// 认证状态以服务器为准
			getData();
		} else if (requestCode == REQUEST_BANK && resultCode == Activity.RESULT_OK) {
			// A successful bank binding refetches everything so the new card appears.
			getData();
		}
	}

	/************************************** 私有方法 *********************************************/

	private String getResumeUserId() {
		return "eresume".equals(Flag) ? appUserId : PreferenceUtils.getUser().getUserID();
	}

	private String getSex() {
		return mPersonInfoModel.getUserInfo() == null ? null : mPersonInfoModel.getUserInfo().getSex();
	}

	private boolean isEmptyRealName() {
		// A record whose name is null or empty counts as no real-name data.
		return mPersonInfoModel.getRealName() == null || Utils.isEmpty(mPersonInfoModel.getRealName().getName());
	}

	private String name(ToolsModel model) {
		return model == null ? null : model.getName();
	}

	/** "1990-05-01T00:00:00"显示为"1990-05-01" */
	private String date(String date) {
		// Strings without a T pass through unchanged, and null stays null.
		return date != null && date.indexOf("T") != -1 ? date.substring(0, date.indexOf("T")) : date;
	}

	private String show(String text) {
		return Utils.isEmpty(text) ? "未填写" : text;
	}
}
