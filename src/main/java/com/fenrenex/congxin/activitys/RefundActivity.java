/*
 * Refund request screen: the user enters an amount and a note, may attach pictures in three slots,
 * and submits. On creation, init wires the views with submit disabled, then initData reads the
 * WorkCode and WorkId extras and asks the server for the refundable ceiling, which is written into
 * maxRefundMoneyTV. The picture slots share the CheckID and CheckDELID fields. A tap records which
 * slot and delete button are active and opens the camera dialog, and onActivityResult then shows
 * the chosen file in that slot and stores it in map under the slot id. After a successful submit,
 * uploadImage passes every stored picture to UploadService tagged with the new refund id, and the
 * result screen opens.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Image;
import com.fenrenex.congxin.service.UploadService;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 申请退款页
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Keys are slot view ids as text, so each slot holds at most one picture and a new pick
	 * replaces the old one.
	 */
	Map<String, Image> map = new HashMap<String, Image>();
	private TextView DataIdTV;
	private String DataId;
	private String workId;
	private EditText Remark;

	/**
	 * 能够退款的金额
	 */
	private TextView maxRefundMoneyTV;
	/**
	 * 实际退款的金额
	 */
	private ClearEditText PaidMoney;
	private TextView countMsg;
	private Button submit;
	private ImageView iv1, iv2, iv3, iv1Del, iv2Del, iv3Del;
	/**
	 * Set by the slot tap in onClick and read in onActivityResult, so a slot must be tapped before
	 * a camera result is handled.
	 */
	private int CheckID;
	private int CheckDELID;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.refund);
		init();
		initData();
	}

	private void init() {

		setMyTitle("申请退款");

		initBackBtn();

		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);

		iv1Del = (ImageView) findViewById(R.id.iv1Del);
		iv2Del = (ImageView) findViewById(R.id.iv2Del);
		iv3Del = (ImageView) findViewById(R.id.iv3Del);

		iv1Del.setOnClickListener(this);
		iv2Del.setOnClickListener(this);
		iv3Del.setOnClickListener(this);

		DataIdTV = (TextView) findViewById(R.id.DataId);
		maxRefundMoneyTV = (TextView) findViewById(R.id.maxRefundMoney);
		PaidMoney = (ClearEditText) findViewById(R.id.PaidMoney);
		PaidMoney.addTextChangedListener(tw1);
		Remark = (EditText) findViewById(R.id.Remark);
		Remark.addTextChangedListener(tw);
		submit = (Button) findViewById(R.id.submit);

		submit.setOnClickListener(this);
		countMsg = (TextView) findViewById(R.id.countMsg);

		// Submit starts disabled; tw1 enables it once the amount field is non-empty.
		submit.setBackgroundResource(R.drawable.base_btn_background_no_enable);
		submit.setEnabled(false);

	}

	private void initData() {
		DataId = getIntent().getStringExtra("WorkCode");
		workId = getIntent().getStringExtra("WorkId");
		DataIdTV.setText(DataId);
		// The ceiling arrives asynchronously, and submit compares against whatever text
		// maxRefundMoneyTV holds at that moment.
		getRefoundMoney();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			String moneyStr = PaidMoney.getText().toString();
			String RemarkStr = Remark.getText().toString();
			// Checks run in order: empty amount, empty note, then non-numeric amount; the first
			// failure shows its toast and stops the submit.
			if (Utils.isEmpty(moneyStr)) {
				PublicMethod.showToastMessage(RefundActivity.this,
						"请输入退款金额!");
			} else if (Utils.isEmpty(RemarkStr)) {
				PublicMethod.showToastMessage(RefundActivity.this,
						"请输入退款说明");
			} else if (!Utils.isNumber(moneyStr)) {
				PublicMethod.showToastMessage(RefundActivity.this,
						"请输入退款金额!");
			} else {
				double moneyDob = Double.parseDouble(moneyStr);
				double maxMoneyDob = Double.parseDouble(maxRefundMoneyTV
						.getText().toString());
				// An equal amount passes. For example, 50.5 against a ceiling of 50 is refused,
				// with the ceiling in the message, while 50 is sent.
				if (moneyDob > maxMoneyDob) {
					PublicMethod.showToastMessage(RefundActivity.this, "退款金额不可以超过"
							+ maxMoneyDob);
				} else {
					// The amount is sent as the typed text rather than the parsed double, together
					// with the logged-in user id and an empty string in the fifth argument.
					API.refund(RefundActivity.this, workId,
							PreferenceUtils.getUser().getUserID(), moneyStr, "",
							RemarkStr, new MyTextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									super.setContext(myActivity);
									super.onSuccess(statusCode, headers,
											responseString);
									try {
										JSONObject json = new JSONObject(
												responseString);
										if (json.optInt("code") == 1) {
											// Pictures are queued for upload only after the server
											// returns the refund id, because that id forms each
											// image's resource key.
											uploadImage(json.optString("id"));
											// Marks EmployWorDetails for a refresh when the user
											// returns to it.
											EmployWorDetails.isFresh = true;
											Intent intent = new Intent(RefundActivity.this, RefundResultActivity.class);
											intent.putExtra("result", true);
											startActivity(intent);
											finish();
										} else {
											PublicMethod.showToastMessage(RefundActivity.this, json.optString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString, Throwable throwable) {
									super.setContext(myActivity);
									super.onFailure(statusCode, headers,
											responseString, throwable);

								}
							});

				}
			}
			break;
		case R.id.iv1:
			// The three slot cases differ only in which slot and delete button they record; the
			// dialog call is the same for each.
			CheckID = v.getId();
			CheckDELID = R.id.iv1Del;
			ForpApplication.getInstance().mCameraUtils.showDialog(RefundActivity.this, true, null, null, 1);
			break;
		case R.id.iv2:
			CheckID = v.getId();
			CheckDELID = R.id.iv2Del;
			ForpApplication.getInstance().mCameraUtils.showDialog(RefundActivity.this, true, null, null, 1);
			break;
		case R.id.iv3:
			CheckID = v.getId();
			CheckDELID = R.id.iv3Del;
			ForpApplication.getInstance().mCameraUtils.showDialog(RefundActivity.this, true, null, null, 1);
			break;

		case R.id.iv1Del:
			iv1.setImageResource(R.drawable.plus);
			// Tag 0 marks an empty slot, matching the tag 1 that is set when a picture is loaded.
			iv1.setTag("0");
			iv1Del.setVisibility(View.GONE);
			// The picture is dropped from the upload list under the key that onActivityResult
			// stored, which is CheckID (the slot's id) as text.
			map.remove(R.id.iv1 + "");
			break;
		case R.id.iv2Del:
			iv2.setImageResource(R.drawable.plus);
			iv2.setTag("0");
			iv2Del.setVisibility(View.GONE);
			map.remove(R.id.iv2 + "");
			break;
		case R.id.iv3Del:
			iv3.setImageResource(R.drawable.plus);
			iv3.setTag("0");
			iv3Del.setVisibility(View.GONE);
			map.remove(R.id.iv3 + "");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Both request codes display and store the picked picture the same way, and this
			// branch falls back to an empty path when the returned list is empty.
			if (requestCode == 10011) {

				String path = "";
				ArrayList<String> listpath = ForpApplication.getInstance().mCameraUtils.getCheckImagePath(
						myActivity, data);
				if (listpath.size() > 0) {
					path = listpath.get(0);
				}
				// The picture is shown through a file URI built from the path, in the slot
				// recorded in CheckID, and that slot's delete button is revealed.
				ImageLoader.getInstance().displayImage("file:///" + path,
						(ImageView) findViewById(CheckID));
				((ImageView) findViewById(CheckID)).setTag("1");
				((ImageView) findViewById(CheckDELID))
						.setVisibility(View.VISIBLE);

				Image i = new Image();
				i.setActivityName("申请退款");
				i.setFilePath(path);
				// Storing under the slot id replaces any earlier picture in that slot.
				map.put(CheckID + "", i);
			} else if (requestCode == 20022) {
				String path = (String) ForpApplication.getInstance().mCameraUtils.getCheckImagePath(
						RefundActivity.this, data).get(0);
				ImageLoader.getInstance().displayImage("file:///" + path,
						(ImageView) findViewById(CheckID));
				((ImageView) findViewById(CheckID)).setTag("1");
				((ImageView) findViewById(CheckDELID))
						.setVisibility(View.VISIBLE);

				Image i = new Image();
				i.setActivityName("申请退款");
				i.setFilePath(path);
				map.put(CheckID + "", i);

			}
		}
	}

	/**
	 * Iterates the map in HashMap order, so the upload order need not follow slot order. Each
	 * image's resId becomes Refound plus the server id; for example, id 42 gives Refound42. An
	 * empty map still starts the service, with an empty list.
	 */
	private void uploadImage(String resID) {
		ArrayList<Image> list = new ArrayList<Image>();
		Set<String> key = map.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			Image i = map.get(it.next());
			i.setResId("Refound" + resID);
			list.add(i);
		}
		Intent intent = new Intent(this, UploadService.class);
		intent.putExtra("imageList", list);
		startService(intent);
	}

	/**
	 * 退款说明输入框监听字数
	 */
	private TextWatcher tw = new TextWatcher() {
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
			if (Remark.hasFocus()) {
				// At exactly 300 characters the counter is blanked; otherwise it shows length/300,
				// so 12 characters gives 12/300. It updates only while the note field has focus.
				if (300 - s.toString().length() == 0) {
					countMsg.setText("");
				} else {
					countMsg.setText(s.toString().length() + "/300");
				}
			}
		}
	};
	/**
	 * 退款金额输入框监听
	 */
	private TextWatcher tw1 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field rather than s. Submit is enabled whenever the amount is non-empty;
			// whether it is numeric is checked later in onClick.
			String moneyStr = PaidMoney.getText().toString();
			if (Utils.isEmpty(moneyStr)) {
				submit.setBackgroundResource(R.drawable.base_btn_background_no_enable);
				submit.setEnabled(false);
			} else {
				submit.setBackgroundResource(R.drawable.base_btn_background);
				submit.setEnabled(true);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (Remark.hasFocus()) {
				if (300 - s.toString().length() == 0) {
					countMsg.setText("");
				} else {
					countMsg.setText(s.toString().length() + "/300");
				}
			}
		}
	};

	/**
	 * 能够退款的金额
	 */
	private void getRefoundMoney() {
		API.getRefoundMoneyInfo(this, workId,
				new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, responseString);
						// A non-200 status is shown as an error-code toast, and the ceiling is
						// left unchanged.
						if (statusCode != 200) {
							PublicMethod.showToastMessage(RefundActivity.this,
									"错误码:" + statusCode);
						} else {
							try {
								JSONObject json = new JSONObject(
										responseString);
								if (json.optInt("code") == 1) {
									// The ceiling is copied as text from data.CanRefoundMoney; if
									// the field is missing, getString throws a JSONException,
									// which is only logged.
									maxRefundMoneyTV.setText(json
											.getJSONObject("data").getString(
													"CanRefoundMoney"));
								} else {
									PublicMethod.showToastMessage(RefundActivity.this, json.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failures add nothing beyond the base handler, so the ceiling keeps its
						// layout value.
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}
}
