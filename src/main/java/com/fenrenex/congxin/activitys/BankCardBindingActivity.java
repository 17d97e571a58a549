/*
 * Binds a new bank card for the logged-in user and lists, and unbinds, the cards already bound. On
 * create it fills the holder name from the "name" extra, disables submit and queries the card
 * list; refreshList builds one row per card, whose delete link calls deleteBankCard, which queries
 * again on success. Two text watchers keep submit enabled only while holder name, card number and
 * bank name are non-empty and the number passes Utils.checkBankCard; the card-number watcher also
 * fills the bank name from the first six digits. Submit repeats these checks with specific toasts
 * before calling addBankCard, and a successful add finishes with RESULT_OK.
 */
package com.fenrenex.congxin.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.BankModel;
import com.fenrenex.congxin.utils.BankInfo;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class BankCardBindingActivity extends BaseActivity implements View.OnClickListener {

	private Button submit;
	private LinearLayout bankList;
	private TextView userName;
	private ClearEditText bankNum;
	/**
	 * Editable by hand, but the card-number watcher overwrites or clears it.
	 */
	private EditText bankName;
	private CheckBox isDefault;
	/**
	 * Holder name from the starting intent; null when the extra is absent.
	 */
	private String name;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.bank_card_binding);
		init();
		queryData();
	}

	private void init() {
		setMyTitle("绑定银行卡");
		name = getIntent().getStringExtra("name");
		initBackBtn();
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		bankList = (LinearLayout) findViewById(R.id.bankList);
		userName = (TextView) findViewById(R.id.userName);
		userName.setText(name);
		// The watcher is attached after setText, so filling in the name here does not run it.
		userName.addTextChangedListener(tw1);
		bankNum = (ClearEditText) findViewById(R.id.bankNum);
		bankNum.addTextChangedListener(tw);
		bankName = (EditText) findViewById(R.id.bankName);
		bankName.addTextChangedListener(tw1);
		isDefault = (CheckBox) findViewById(R.id.isDefault);
		// Starts disabled; only a watcher enables it, so a pre-filled name alone never does.
		submit.setBackgroundResource(R.drawable.base_btn_background_no_enable);
		submit.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			String userNameStr = userName.getText().toString();
			String bankNumStr = bankNum.getText().toString();
			String bankNameStr = bankName.getText().toString();
			// This local hides the field of the same name and carries the checkbox state into the
			// request.
			boolean isDefault = this.isDefault.isChecked();
			// Checks run in this order and only the first failure is shown, e.g. an empty number
			// reports it is empty, not that it is malformed.
			if (Utils.isEmpty(userNameStr)) {
				PublicMethod.showToastMessage(this, "持卡人姓名不能为空!");
			} else if (Utils.isEmpty(bankNumStr)) {
				PublicMethod.showToastMessage(this, "银行卡号不能为空!");
			} else if (!Utils.checkBankCard(bankNumStr)) {
				PublicMethod.showToastMessage(this, "请输入正确的银行卡号!");
			} else if (Utils.isEmpty(bankNameStr)) {
				PublicMethod.showToastMessage(this, "银行名称不能为空!");
			} else {
				API.addBankCard(this, bankNameStr, userNameStr, bankNumStr, isDefault,
						PreferenceUtils.getUser().getUserID(), new MyTextHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1, String str) {
								super.setContext(myActivity);
								super.onSuccess(arg0, arg1, str);
								try {
									JSONObject json = new JSONObject(str);
									int code = json.optInt("code");
									if (code == 1) {
										PublicMethod.showToastMessage(BankCardBindingActivity.this, "添加成功");
										// RESULT_OK tells the caller that a card was added.
										setResult(RESULT_OK);
										finish();
									} else {
										// Any code other than 1 shows the server's msg.
										PublicMethod.showToastMessage(BankCardBindingActivity.this, json.optString("msg"));
									}
								} catch (JSONException e) {
									// An unparseable response is only printed, and the screen
									// stays open.
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
								super.setContext(myActivity);
								super.onFailure(arg0, arg1, arg2, arg3);
							}
						});

			}
			break;
		default:
			break;
		}
	}

	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Clearing the number also clears the bank name, which may have been filled from it.
			if (s.toString().length() == 0) {
				bankName.setText("");
			}
			// Lookup runs only when the length is exactly 6, as the sixth digit is typed; pasting
			// a full 19-digit number at once skips it.
			if (s.toString().length() == 6) {
				String name = BankInfo.getNameOfBank(s.toString().toCharArray(), 0);
				if (!Utils.isEmpty(name)) {
					// An unknown prefix leaves the bank name as it was; setting it here also runs
					// tw1 on that field.
					bankName.setText(name);
				}
			}
			// Values are read after the bank name may have changed above, so the button state
			// includes an auto-filled name.
			String userNameStr = userName.getText().toString();
			String bankNumStr = bankNum.getText().toString();
			String bankNameStr = bankName.getText().toString();
			if (Utils.isEmpty(userNameStr) || Utils.isEmpty(bankNumStr) || !Utils.checkBankCard(bankNumStr)
					|| Utils.isEmpty(bankNameStr)) {
				submit.setBackgroundResource(R.drawable.base_btn_background_no_enable);
				submit.setEnabled(false);
			} else {
				submit.setBackgroundResource(R.drawable.base_btn_background);
				submit.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Same enable rule as tw without the lookup; attached to the holder name and bank name fields.
	 */
	TextWatcher tw1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String userNameStr = userName.getText().toString();
			String bankNumStr = bankNum.getText().toString();
			String bankNameStr = bankName.getText().toString();
			if (Utils.isEmpty(userNameStr) || Utils.isEmpty(bankNumStr) || !Utils.checkBankCard(bankNumStr)
					|| Utils.isEmpty(bankNameStr)) {
				submit.setBackgroundResource(R.drawable.base_btn_background_no_enable);
				submit.setEnabled(false);
			} else {
				submit.setBackgroundResource(R.drawable.base_btn_background);
				submit.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void queryData() {
		// Runs on create and again after each successful unbind.
		API.queryBankList(this, PreferenceUtils.getUser().getUserID(), new MyTextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String str) {
				super.setContext(myActivity);
				super.onSuccess(arg0, arg1, str);
				try {
					JSONObject json = new JSONObject(str);
					int code = json.optInt("code");
					if (code == 1) {
						GsonBuilder gsonb = new GsonBuilder();
						Gson gson = gsonb.serializeNulls().create(); // 序列化null
						// A missing "datas" throws JSONException and the current rows stay as they
						// are.
						List<BankModel> list = gson.fromJson(json.getString("datas"),
								new TypeToken<ArrayList<BankModel>>() {
								}.getType());
						refreshList(list);
					} else {
						PublicMethod.showToastMessage(BankCardBindingActivity.this, json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.setContext(myActivity);
				super.onFailure(arg0, arg1, arg2, arg3);
			}
		});
	}

	private void refreshList(List<BankModel> list) {
		// Old rows are removed first so a repeat query does not duplicate them.
		bankList.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final BankModel m = list.get(i);
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.bank_card_item, null);
			ImageView headerView = (ImageView) ll.findViewById(R.id.headerView);
			// Backgrounds alternate by position: rows 0, 2, 4 blue, rows 1, 3 red.
			if (i % 2 == 0) {
				headerView.setImageResource(R.drawable.bank_card_bg_blue);
			} else {
				headerView.setImageResource(R.drawable.bank_card_bg_red);
			}
			TextView bankName = (TextView) ll.findViewById(R.id.bankName);
			bankName.setText(m.getBankName());
			TextView bankNum = (TextView) ll.findViewById(R.id.bankNum);
			// The number is shown through Utils.getXing1, not as stored.
			bankNum.setText(Utils.getXing1(m.getBankCardNumber()));
			TextView delete = (TextView) ll.findViewById(R.id.delete);
			// m is final for each pass, so each delete link sends its own card's id.
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteBankCard(m.getId());
				}
			});
			bankList.addView(ll);
		}
	}

	private void deleteBankCard(String id) {
		API.deleteBankCard(this, id, new MyTextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String str) {
				super.setContext(myActivity);
				super.onSuccess(arg0, arg1, str);
				try {
					JSONObject json = new JSONObject(str);
					int code = json.optInt("code");
					if (code == 1) {
						PublicMethod.showToastMessage(BankCardBindingActivity.this, "解绑成功");
						// The list is fetched again so the removed card disappears; no row is
						// removed locally.
						queryData();
					} else {
						PublicMethod.showToastMessage(BankCardBindingActivity.this, json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.setContext(myActivity);
				super.onFailure(arg0, arg1, arg2, arg3);
			}
		});
	}
}
