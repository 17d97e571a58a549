/*
 * Shows the wallet menu: balance, unused coupon count, and entries for sending red packets,
 * recharge, withdrawal, bank-card binding and the transaction password. Views are looked up, then
 * click listeners are attached, then data requests run whose callbacks fill those views. The
 * balance is fetched again on every onResume. The coupon count and the real-name record are
 * fetched once at creation. The real-name record in mRealNameModel gates both withdrawal and card
 * binding. When it is missing, the user is sent to AuthenticationActivity, and onActivityResult
 * picks up each flow by its request code (888, 999, 1000).
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.RealNameModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.TransactionPwdDialog;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketSetActivity extends BaseActivity implements OnClickListener {

	/**
	 * Holds this activity so the anonymous HTTP handlers, dialogs and listeners can use it as
	 * their Context.
	 */
	private Activity myActivity;
	private LinearLayout balance_section;// 账户余额
	private LinearLayout coupons_section;// 优惠卷
	private LinearLayout sendredpacket_section;// 发红包
	private LinearLayout paypwd_section;//交易密码
	private LinearLayout getmoney_section;// 提现
	private LinearLayout setmoney_section;// 充值
	private LinearLayout bankset_section;// 绑定银行卡
	private TextView mybalance;
	private TextView mycouponsnum;
	/**
	 * Comes either from the server (getMemberRealName) or from AuthenticationActivity's "model"
	 * extra. A null model or an empty name counts as not verified.
	 */
	private RealNameModel mRealNameModel;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_redpacketset);
		myActivity = this;
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		navigation_title_textview = (TextView) findViewById(R.id.navigation_title_textview);
		balance_section = (LinearLayout) findViewById(R.id.person_balance_section_layout);
		coupons_section = (LinearLayout) findViewById(R.id.person_coupons_section_layout);
		sendredpacket_section = (LinearLayout) findViewById(R.id.person_sendredpacket_section_layout);
		paypwd_section = (LinearLayout) findViewById(R.id.person_paypwd_section_layout);
		getmoney_section = (LinearLayout) findViewById(R.id.person_getmoney_section_layout);
		setmoney_section = (LinearLayout) findViewById(R.id.person_setmoney_section_layout);
		bankset_section = (LinearLayout) findViewById(R.id.person_bankset_section_layout);
		mybalance = (TextView) findViewById(R.id.mybalance_textview);
		mycouponsnum = (TextView) findViewById(R.id.mycouponsnum);
	}

	private void initData() {
		navigation_title_textview.setText("我的钱包");
		queryCount();
		// true means the record is only cached at startup; no verification screen is opened from
		// here.
		getMemberRealName(true);
	}

	private void initEvent() {
		balance_section.setOnClickListener(this);
		coupons_section.setOnClickListener(this);
		sendredpacket_section.setOnClickListener(this);
		getmoney_section.setOnClickListener(this);
		setmoney_section.setOnClickListener(this);
		bankset_section.setOnClickListener(this);
		paypwd_section.setOnClickListener(this);
		navigation_bar_left_event.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_balance_section_layout:
			// 账户余额
			Intent intent_balance = new Intent(myActivity,
					MyAccountActivity.class);
			startActivity(intent_balance);

			
			break;
		case R.id.person_coupons_section_layout:
			// 优惠卷
			Intent intent_coupons = new Intent(myActivity,
					MyCouponActivity.class);
			startActivity(intent_coupons);
			break;
		case R.id.person_sendredpacket_section_layout:
			// 发红包
			Intent intent_redpacket = new Intent(myActivity,
					RedPacketsActivity.class);
			startActivity(intent_redpacket);
			
			break;
		case R.id.person_getmoney_section_layout:
			// 提现
			if (mRealNameModel == null || Utils.isEmpty(mRealNameModel.getName())) {
				Intent realIntent = new Intent(this, AuthenticationActivity.class);
				realIntent.putExtra("Flag", 1);
				startActivityForResult(realIntent, 888);
			} else {
				Intent intent_getmoney = new Intent(myActivity,
						WithdrawCashActivity.class);
				startActivity(intent_getmoney);
			}
			
			break;
		case R.id.person_setmoney_section_layout:
			// 充值
			Intent intent_setmoney = new Intent(myActivity,
					CashierActivity.class);
			startActivity(intent_setmoney);

			
			break;
		case R.id.person_bankset_section_layout:
			// 绑定银行卡
			if (mRealNameModel == null || Utils.isEmpty(mRealNameModel.getName())) {
				getMemberRealName(false);
			} else {
				// The binding screen opens only after TransactionPwdDialog reports success, and it
				// receives the verified name as "name".
				final TransactionPwdDialog.Builder dialog = new TransactionPwdDialog.Builder(myActivity);
				dialog.create(new TransactionPwdDialog.OnResultListener() {
					
					@Override
					public void onSuccess() {
						Intent intent_bankcard = new Intent(myActivity,
								BankCardBindingActivity.class);
						intent_bankcard.putExtra("name", mRealNameModel.getName());
						startActivity(intent_bankcard);
						
					}
				}).show();
			}
			
			break;
		case R.id.person_paypwd_section_layout:
			showDialog();
			break;
		case R.id.navigation_bar_left_event:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Bottom dialog that reuses the photo-picker layout with two buttons relabeled: cif_take_photo
	 * opens PayPwdUpdateActivity and cif_check_photo opens PayPwdSetActivity. Because
	 * setCancelable(false) is set, the back key and outside taps do not close it; only the cancel
	 * button or one of the two actions dismisses it.
	 */
	private void showDialog() {
		final Dialog dialog = new Dialog(myActivity, R.style.dialog);
		dialog.setContentView(R.layout.check_image_from);
		dialog.setCancelable(false);

		Button cif_cancle = (Button) dialog.getWindow().findViewById(R.id.cif_cancle);
		Button cif_take_photo = (Button) dialog.getWindow().findViewById(R.id.cif_take_photo);
		cif_take_photo.setText("修改交易密码");
		Button cif_check_photo = (Button) dialog.getWindow().findViewById(
				R.id.cif_check_photo);
		cif_check_photo.setText("找回交易密码");
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();

		cif_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cif_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_pwdupdate = new Intent(myActivity,
						PayPwdUpdateActivity.class);
				startActivity(intent_pwdupdate);
				dialog.dismiss();
			}
		});
		cif_check_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_pwdset = new Intent(myActivity, PayPwdSetActivity.class);
				startActivity(intent_pwdset);
				dialog.dismiss();
			}
		});
	}

	// 查询余额
	private void queryBalance() {
		// Runs from onResume, so the label is refreshed whenever this screen comes back, for
		// example after recharge or withdrawal. The value is read from the "banance" key. Any code
		// other than 1 shows the server's msg as a toast, and unparsable content is only logged.
		API.getBalance(this, PreferenceUtils.getUser().getUserID(),
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String content) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, content);

						JSONObject json = null;
						try {
							json = new JSONObject(content);
							if (json.optInt("code") == 1) {
								double balanceDob = json.getDouble("banance");
								// Rounds half-up to two decimals and always shows two decimals:
								// a balance of 10.50 shows as "￥10.50".
								BigDecimal b1 = BigDecimal.valueOf(balanceDob);
								mybalance.setText("￥"+b1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

							} else {
								PublicMethod.showToastMessage(myActivity,
										json.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
			String content, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, content, throwable);
					}
				});
	}

	// 查询优惠卷数量
	private void queryCount() {
		// The count is loaded once in initData, not on resume. The "Unused" value inside data is
		// shown as the server sends it.
		API.couponStateCount(this, PreferenceUtils.getUser().getUserID(),
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String content) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, content);
						JSONObject json = null;
						try {
							json = new JSONObject(content);
							if (json.optInt("code") == 1) {
								JSONObject obj = json.getJSONObject("data");
								mycouponsnum.setText(obj.getString("Unused"));
							} else {
								PublicMethod.showToastMessage(myActivity,
										json.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String content, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, content, throwable);
					}
				});
	}
	/**
	 * 获取用户实名认证
	 */
	private void getMemberRealName(final boolean isInit) {
		// Without a network connection nothing happens: no loading dialog, no toast, and
		// mRealNameModel keeps its old value.
		if (PublicMethod.isNetworkConnection(myActivity)) {
			PublicMethod.showLoadingDialog(myActivity, "数据获取中...");
			API.getMemberRealName(myActivity, new MyTextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, result);
					// The loading dialog is hidden on both the success and the failure path, so it
					// never stays up after a reply.
					PublicMethod.hideLoadingDialog();
					Utils.print("获取实名认证" + result);
					if (Utils.isEmpty(result)) {
						PublicMethod.showToastMessage(myActivity,
								getResources().getString(R.string.networ_anomalies));
					} else {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.optInt("code") == 1) {
								// The model is parsed from the "data" string and may come out
								// null; the checks below and in onClick treat null as not
								// verified.
								mRealNameModel = new GsonBuilder()
										.serializeNulls().create()
										.fromJson(obj.optString("data"), new TypeToken<RealNameModel>() {
										}.getType());
								// Only a user-triggered fetch (isInit false, from the bank-card
								// tap) redirects an unverified user, under request 999.
								if (!isInit) {
									if (mRealNameModel == null || Utils.isEmpty(mRealNameModel.getName())) {
										Intent intent = new Intent(myActivity, AuthenticationActivity.class);
										intent.putExtra("Flag",1);
										startActivityForResult(intent, 999);
									}
								}
							} else {
								PublicMethod.showToastMessage(myActivity,obj.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							PublicMethod.showToastMessage(myActivity,
									getResources().getString(R.string.networ_anomalies));
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, content, throwable);
					PublicMethod.hideLoadingDialog();
				}

			});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 999 comes from the bank-card path. Result code 10015 carries the new record as
		// "model", and binding is then guarded by the same password dialog used in onClick.
		if (requestCode == 999 && resultCode == 10015) {
			mRealNameModel = (RealNameModel)data.getSerializableExtra("model");
			final TransactionPwdDialog.Builder dialog = new TransactionPwdDialog.Builder(myActivity);
			dialog.create(new TransactionPwdDialog.OnResultListener() {
				
				@Override
				public void onSuccess() {
					Intent intent_bankcard = new Intent(myActivity, BankCardBindingActivity.class);
					intent_bankcard.putExtra("name", mRealNameModel.getName());
					startActivity(intent_bankcard);
					
				}
			}).show();
		}
		// Request 888 comes from the withdrawal path. After verification the user goes straight to
		// binding under request 1000, with no password dialog. When binding returns RESULT_OK, the
		// withdrawal screen is opened, also under request 1000.
		if(requestCode == 888 && resultCode == 10015) {
			mRealNameModel = (RealNameModel)data.getSerializableExtra("model");
			Utils.print("fanhui====" + mRealNameModel.toString());
			Intent intent = new Intent(this, BankCardBindingActivity.class);
			intent.putExtra("name", mRealNameModel.getName());
			startActivityForResult(intent, 1000);
		} else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(this, WithdrawCashActivity.class);
			startActivityForResult(intent, 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		queryBalance();
	}
}
