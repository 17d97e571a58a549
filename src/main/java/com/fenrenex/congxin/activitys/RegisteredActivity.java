/*
 * Runs the new-user registration screen, where account, password, phone, SMS code and registration
 * area are collected and then submitted in a chain of server calls. The area comes either from the
 * location callback, which fills the address text and locationAddress, or from
 * AreasChooseActivity, whose result sets checkAreasID and the three area codes. The get-code
 * button validates the inputs, then accountValidate(true) calls getVerificationCode, whose success
 * starts a 120-second countdown thread that drives the button through handler. The next-step
 * button validates again, builds a RegArea, then validateSMS calls registered, which stores the
 * user in PreferenceUtils and opens RegisteredSystemIDActivity. One loading dialog is opened at
 * the start of each chain and hidden at whichever step ends it, and onDestroy stops location, the
 * countdown thread and pending handler messages.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.location.BaiduLon;
import com.fenrenex.congxin.models.RegArea;
import com.fenrenex.congxin.models.User;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 注册的界面
 */
public class RegisteredActivity extends Activity implements View.OnClickListener {

    private LinearLayout navigation_bar_left_event;// 左边返回编辑框
    private TextView navigation_content_textview;// 中间内容编辑框

    /**
     * Holds this activity so the anonymous HTTP handlers, thread and listener below can use it as
     * a Context, where a bare this would refer to the inner object.
     */
    private Activity myActivity;

    private ClearEditText regist_account_edit;// 注册账号
    private TextView regist_address_textview;// 注册地址
    private ClearEditText regist_code_edit;// 验证码
    private ClearEditText regist_password_edit;// 注册密码
    private ClearEditText regist_confirm_password_edit;// 确定密码
    private ClearEditText regist_phone_edit;// 手机号
    private Button btn_get_code;// 获取验证码

    /**
     * Being static, it holds whichever BaiduLon the most recent initData created, and onDestroy
     * stops the one stored here at that moment.
     */
    private static BaiduLon mBaiduLon; // 百度定位
    /**
     * Province, city and district from the last location callback, joined by commas, for example
     * "A,B,C". It becomes the RegArea name when no area was picked in the chooser.
     */
    private String locationAddress;// 定位的地址
    private Button registered_next_step;// 下一步

    private LinearLayout regist_address_layout;// 注册地址区域
    /**
     * Sent to AreasChooseActivity as the acode, ccode and pcode extras and overwritten from its
     * result. They stay 0 until a result arrives, or when the result lacks the extra.
     */
    private int regAreaCode = 0, regCityCode = 0, regProvinceCode = 0;
    /**
     * Null until onActivityResult runs. When it is non-empty, the picked area id is sent instead
     * of the located address.
     */
    private String checkAreasID;// 保存区域ID
    /**
     * Kept so onDestroy can interrupt a countdown that is still running.
     */
    private Thread countdownThread;// 倒计时线程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent because the listeners attach to the views it looks
        // up. initData runs last because its location callback writes into
        // regist_address_textview.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_acitivity);
        myActivity = this;
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
        navigation_content_textview = (TextView) findViewById(R.id.navigation_title_textview);
        navigation_content_textview.setText("新用户注册");
        navigation_bar_left_event.setVisibility(View.VISIBLE);

        regist_account_edit = (ClearEditText) findViewById(R.id.regist_account_edit);
        regist_address_textview = (TextView) findViewById(R.id.regist_address_textview);
        regist_code_edit = (ClearEditText) findViewById(R.id.regist_code_edit);
        regist_password_edit = (ClearEditText) findViewById(R.id.regist_password_edit);
        regist_confirm_password_edit = (ClearEditText) findViewById(R.id.regist_confirm_password_edit);
        regist_phone_edit = (ClearEditText) findViewById(R.id.regist_phone_edit);
        btn_get_code = (Button) findViewById(R.id.registered_get_code_btn);
        registered_next_step = (Button) findViewById(R.id.registered_next_step);
        regist_address_layout = (LinearLayout) findViewById(R.id.regist_address_layout);
    }

    private void initEvent() {
        // All four clickable views go through onClick, which branches on the view id.
        btn_get_code.setOnClickListener(this);
        registered_next_step.setOnClickListener(this);
        navigation_bar_left_event.setOnClickListener(this);
        regist_address_layout.setOnClickListener(this);

        // Only the account field gets the focus listener, which checks the username on the server
        // when focus leaves a non-empty field.
        regist_account_edit.setOnFocusChangeListener(mFocusChangeListener);
    }

    /**
     * 验证用户名是否存在
     *
     */
    private void accountValidate(final boolean isShow) {
        Utils.print("====================" + isShow);

        // isShow true comes from the get-code button: on success it goes on to request the SMS
        // code and leaves the loading dialog open for getVerificationCode to close. isShow false
        // comes from the focus listener: the dialog is hidden as soon as the check passes. Without
        // a network connection nothing happens and no message is shown.
        if (PublicMethod.isNetworkConnection(myActivity)) {
            PublicMethod.showLoadingDialog(myActivity, isShow ? "短息发送中..." : "用户名验证中...");
            API.postAccountValidate(myActivity, regist_account_edit.getText().toString(), regist_phone_edit.getText().toString(), new MyTextHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers,
                                      String response) {
                    super.setContext(myActivity);
                    super.onSuccess(statusCode, headers, response);
                    Utils.print("返回结果" + response);
                    if (Utils.isEmpty(response)) {
                        PublicMethod.hideLoadingDialog();
                        PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
                    } else {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A code of 1 means the account check passed. Any other code hides the
                            // dialog and shows the server's msg, or the "user name exists" text
                            // when msg is absent.
                            if ((obj.optInt("code") == 1)) {
                                if (isShow) {
                                    getVerificationCode(regist_phone_edit.getText().toString());
                                } else {
                                    PublicMethod.hideLoadingDialog();
                                }
                            } else {
                                PublicMethod.hideLoadingDialog();
                                // optString returns an empty string for a missing key, so an
                                // absent msg falls into the default-text branch.
                                if ((obj.optString("msg") == null || obj.optString("msg").equals(""))) {
                                    PublicMethod.showToastMessage(myActivity, "用户名已存在");
                                } else {
                                    PublicMethod.showToastMessage(myActivity, obj.optString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PublicMethod.hideLoadingDialog();
                            PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                    super.setContext(myActivity);
                    super.onFailure(statusCode, headers, response, error);
                    Utils.print("失败");
                    error.printStackTrace();
                    // A failed request only closes the dialog. No toast tells the user about it.
                    PublicMethod.hideLoadingDialog();
                }
            });
        }
    }

    private void initData() {
        // Each location result overwrites both the visible address and locationAddress. For
        // province P, city C and district D, locationAddress becomes "P,C,D".
        mBaiduLon = new BaiduLon(new BaiduLon.CallLocationBack() {

            @Override
            public void callBack(BDLocation mBdLocation) {
                regist_address_textview.setText(mBdLocation.getAddrStr());
                locationAddress = mBdLocation.getProvince() + "," + mBdLocation.getCity() + "," + mBdLocation.getDistrict();
            }
        });

        // Starts a location request. The callback above receives the result.
        mBaiduLon.reLocation();
    }

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_bar_left_event:// 返回
                this.finish();
                break;
            case R.id.registered_get_code_btn:// 获取验证码

                // The get-code checks run in this order: account present, phone present, phone
                // format, area text present, password present and at least 6 characters,
                // confirmation present and at least 6 characters, and both passwords equal. The
                // first failure shows a toast and returns.
                String MobilePhone = regist_phone_edit.getText().toString();

                String Account = regist_account_edit.getText().toString();

                String RegArea1 = regist_address_textview.getText().toString();

                String Pwd = regist_password_edit.getText().toString();

                String confirmPassword = regist_confirm_password_edit.getText().toString();
                // 校验输入
                if (Utils.isEmpty(Account)) {
                    PublicMethod.showToastMessage(myActivity, "请输入用户名");
                    return;
                }

                if (Utils.isEmpty(MobilePhone)) {
                    PublicMethod.showToastMessage(myActivity, "请输入手机号");
                    return;
                }

                if (!Utils.isPhoneNumberValid(MobilePhone)) {
                    PublicMethod.showToastMessage(myActivity, "手机号格式不正确");
                    return;
                }
                // The area text is non-empty once either the location callback or the chooser has
                // set it.
                if (Utils.isEmpty(RegArea1)) {
                    PublicMethod.showToastMessage(myActivity, "请选择注册地址");
                    return;
                }
                if (Utils.isEmpty(Pwd)) {
                    PublicMethod.showToastMessage(myActivity, "请输入密码");
                    return;
                }
                // length() counts characters, so "abc12" (5) is rejected and "abc123" (6) passes.
                if (Pwd.length() < 6) {
                    PublicMethod.showToastMessage(myActivity, "密码最少6位字符");
                    return;
                }

                if (Utils.isEmpty(confirmPassword)) {
                    PublicMethod.showToastMessage(myActivity, "请再次输入密码");
                    return;
                }
                if (confirmPassword.length() < 6) {
                    PublicMethod.showToastMessage(myActivity, "确认密码最少6位字符");
                    return;
                }
                // After every check passes, accountValidate(true) checks the account first and
                // only then requests the SMS code.
                if (!Pwd.equals(confirmPassword)) {
                    PublicMethod.showToastMessage(myActivity, "两次密码不一致");
                    return;
                }

                // 获取验证码
                accountValidate(true);
                break;
            case R.id.registered_next_step:// 下一步
                // Next step repeats the get-code checks in a different order (phone last) and also
                // requires a non-empty verification code. It does not check whether a code was
                // ever requested.
                String Account1 = regist_account_edit.getText().toString();
                String RegArea11 = regist_address_textview.getText().toString();
                String Pwd1 = regist_password_edit.getText().toString();
                String confirmPassword1 = regist_confirm_password_edit.getText().toString();
                String MobilePhone1 = regist_phone_edit.getText().toString();
                String ValCode = regist_code_edit.getText().toString();
                // 判断是否为空
                if (Utils.isEmpty(Account1)) {
                    PublicMethod.showToastMessage(myActivity, "请输入用户名");
                    return;
                }

                if (Utils.isEmpty(RegArea11)) {
                    PublicMethod.showToastMessage(myActivity, "请选择注册地址");
                    return;
                }
                if (Utils.isEmpty(Pwd1)) {
                    PublicMethod.showToastMessage(myActivity, "请输入密码");
                    return;
                }
                if (Pwd1.length() < 6) {
                    PublicMethod.showToastMessage(myActivity, "密码最少6位字符");
                    return;
                }

                if (Utils.isEmpty(confirmPassword1)) {
                    PublicMethod.showToastMessage(myActivity, "请再次输入密码");
                    return;
                }
                if (confirmPassword1.length() < 6) {
                    PublicMethod.showToastMessage(myActivity, "确认密码最少6位字符");
                    return;
                }
                if (!Pwd1.equals(confirmPassword1)) {
                    PublicMethod.showToastMessage(myActivity, "两次密码不一致");
                    return;
                }

                if (Utils.isEmpty(MobilePhone1)) {
                    PublicMethod.showToastMessage(myActivity, "请输入手机号");
                    return;
                }
                if (!Utils.isPhoneNumberValid(MobilePhone1)) {
                    PublicMethod.showToastMessage(myActivity, "手机号格式不正确");
                    return;
                }
                if (Utils.isEmpty(ValCode)) {
                    PublicMethod.showToastMessage(myActivity, "请输入验证码");
                    return;
                }

                RegArea RegAreaModel = new RegArea();
                try {

                    // With no chooser pick, the located address is sent as the name with an empty
                    // id, for example id "" and name "A,B,C". With a pick, the area id is sent
                    // with an empty name. If neither applies, the RegArea keeps its default
                    // fields.
                    if (Utils.isEmpty(checkAreasID) && !Utils.isEmpty(regist_address_textview.getText().toString())) {// 没有选中,定位地址不为空走验证
                        if (!Utils.isEmpty(locationAddress)) {// 针对至少保证定位地址使其不为空
                            RegAreaModel.setId("");
                            RegAreaModel.setName(locationAddress);
                        }
                    } else if (!Utils.isEmpty(checkAreasID)) {
                        RegAreaModel.setId(checkAreasID);
                        RegAreaModel.setName("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Utils.print("RegAreaModel::==" + RegAreaModel.toString());

                // The SMS code is checked first, and registration itself only starts after that
                // check returns code 1.
                validateSMS(Account1, Pwd1, RegAreaModel, MobilePhone1, ValCode);
                break;
            case R.id.regist_address_layout:// 注册地址
                // Opens the area chooser with the current codes. Request code 10012 is the one
                // onActivityResult matches.
                Intent intent = new Intent(myActivity, AreasChooseActivity.class);
                intent.putExtra("acode", regAreaCode);
                intent.putExtra("ccode", regCityCode);
                intent.putExtra("pcode", regProvinceCode);
                this.startActivityForResult(intent, 10012);
                break;
            default:
                break;
        }
    }


    /**
     * 获取验证码
     *
     */
    private void getVerificationCode(final String phone) {
        // The loading dialog still open from accountValidate is closed in both callbacks. A
        // success hands the raw body to parseJosnForVerificationCode.
        API.postVerificationCode(myActivity, phone, new MyTextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String result) {
                super.setContext(myActivity);
                super.onSuccess(statusCode, headers, result);
                Utils.print("返回验证码==" + result);
                PublicMethod.hideLoadingDialog();
                parseJosnForVerificationCode(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String response, Throwable error) {
                Utils.print(response);
                PublicMethod.hideLoadingDialog();
            }
        });

    }

    /**
     *
     * @Title: parseJosnForVerificationCode
     * @Description: 发送验证码成功后，按钮倒计时 ，禁止被点击
     */
    @SuppressLint("NewApi")
    private void parseJosnForVerificationCode(String result) {
        // An empty body gets the network-error toast. A body with a code other than 1 is ignored
        // silently and the button stays clickable.
        if (result == null || result.isEmpty()) {
            PublicMethod.showToastMessage(myActivity, this.getString(R.string.networ_anomalies));
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(result);
            if (json.optInt("code") == 1) {
                // Disabling the button stops repeated SMS requests until message 10087 re-enables
                // it.
                btn_get_code.setClickable(false);
                btn_get_code.setTextColor(myActivity.getResources().getColor(R.color.white));
                btn_get_code.setPadding(10, 15, 20, 15);
                PublicMethod.showToastMessage(myActivity, "短信码发送成功，请根据手机短信填写");
                // 倒计时
                countdownThread = new Thread() {
                    public void run() {
                        for (int i = 120; i >= 0; i--) {
                            try {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                if (i == 0) {
                                    message.what = 10087;
                                } else {
                                    message.what = 10086;

                                }

                                bundle.putString("msg", String.valueOf(i));
                                message.setData(bundle);
                                // The message is sent from this background thread. handler was
                                // created when the activity was constructed, so handleMessage runs
                                // on that thread's Looper and can touch the button.
                                handler.sendMessage(message);
                                sleep(1000); // 1秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                };
                countdownThread.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 刷新获取验证码按钮的倒计时状态
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // 10086 only changes the button text. 10087 restores clickability, black text, the
        // original label and the left padding (20, against the 10 used while counting).
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10086:// 按钮点击倒计时
                    String msg1 = msg.getData().getString("msg");
                    btn_get_code.setText(msg1 + "秒后重发");
                    break;
                case 10087:// 恢复按钮本身的状态
                    btn_get_code.setClickable(true);
                    btn_get_code.setTextColor(myActivity.getResources().getColor(R.color.black));
                    btn_get_code.setText("点击获取验证码");
                    btn_get_code.setPadding(20, 15, 20, 15);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param source     原来字符串
     * @param newCharset 新的字符集
     * @Description: 将字符串按新字符集重新生成，失败时返回null
     */
    public String changeCharset(String source, String newCharset) {
        // Encodes source with the platform default charset and decodes the bytes as newCharset. It
        // returns null for a null source or an unsupported charset name.
        if (source != null) {
            // 用默认字符编码取得字节
            byte[] bs = source.getBytes();
            // 用新的字符编码生成字符串
            try {
                return new String(bs, newCharset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.regist_account_edit: // 注册账号
                    // Gaining focus shows the clear icon only when there is text. Losing focus
                    // hides it and, for non-empty text, runs the username check without going on
                    // to send an SMS.
                    if (hasFocus) {// 有焦点
                        if (!Utils.isEmpty(regist_account_edit.getText().toString())) {
                            // 显示删除按钮
                            regist_account_edit.setClearIconVisible(true);
                        }
                    } else {// 无焦点
                        if (!Utils.isEmpty(regist_account_edit.getText().toString())) {
                            // 验证用户名是否录入
                            accountValidate(false);
                        }
                        // 隐藏删除按钮
                        regist_account_edit.setClearIconVisible(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private void validateSMS(final String Account, final String Pwd, final RegArea RegArea, final String MobilePhone, String ValCode) {

        // The dialog opened here stays open on the success path into registered, which hides it
        // when the register call answers. Every other outcome hides it here.
        if (PublicMethod.isNetworkConnection(myActivity)) {
            PublicMethod.showLoadingDialog(myActivity, "数据提交中...");
            API.postRegisterSMSValidate(myActivity, MobilePhone, ValCode, new MyTextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String result) {
                    super.setContext(myActivity);
                    super.onSuccess(statusCode, headers, result);
                    Utils.print("验证验证码===" + result);
                    if (!Utils.isEmpty(result)) {

                        try {
                            JSONObject obj = new JSONObject(result);

                            // Code 1 means the SMS code matched. Otherwise the server's msg is
                            // shown as it is, which may be empty.
                            if (obj.optInt("code") == 1) {
                                registered(Account, Pwd, RegArea, MobilePhone, ValCode);
                            } else {
                                PublicMethod.hideLoadingDialog();
                                PublicMethod.showToastMessage(myActivity, obj.optString("msg"));
                            }
                        } catch (Exception e) {
                            PublicMethod.hideLoadingDialog();
                            PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
                        }
                    } else {
                        PublicMethod.hideLoadingDialog();
                        PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String response, Throwable error) {
                    super.setContext(myActivity);
                    super.onFailure(statusCode, headers, response, error);
                    // Network failure only closes the dialog, with no message.
                    PublicMethod.hideLoadingDialog();
                }
            });

        }
    }

    /**
     * @param Account
     * @param Pwd
     * @param RegArea
     * @param MobilePhone
     * @param ValCode
     */
    private void registered(final String Account, final String Pwd, final RegArea RegArea, final String MobilePhone, String ValCode) {
        // Opens no dialog of its own and relies on the one from validateSMS. With no network,
        // nothing is sent and that dialog is not hidden here.
        if (PublicMethod.isNetworkConnection(myActivity)) {
            try {
                API.postRegister(myActivity, Account, Pwd, RegArea, MobilePhone, ValCode, new MyTextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String response) {
                        super.setContext(myActivity);
                        super.onSuccess(statusCode, headers, response);
                        Utils.print("注册返回" + response);
                        // The dialog is hidden before parsing, so every branch below leaves it
                        // closed.
                        PublicMethod.hideLoadingDialog();
                        try {
                            if (Utils.isEmpty(response)) {
                                PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
                            } else {

                                JSONObject obj = new JSONObject(response);
                                if ((obj.optInt("code") == 1)) {
                                    /* 注册成功后完善用户信息 */

                                    final User user = PreferenceUtils.getUser();
                                    user.setUserID(obj.optString("id"));
                                    user.setName(obj.optString("account"));
                                    user.setUserName(regist_account_edit.getText().toString());
                                    user.setPassword(regist_password_edit.getText().toString());
                                    user.setPhone(regist_phone_edit.getText().toString());
                                    // An empty id means the located address was used. For example,
                                    // id "" with name "A,B,C" stores "A,B,C", and id "7" stores
                                    // "7".
                                    if (Utils.isEmpty(RegArea.getId())) {
                                        user.setRegAddress(RegArea.getName());
                                    } else {
                                        user.setRegAddress(RegArea.getId());
                                    }
                                    PreferenceUtils.setUser(user);
                                    Utils.print("注册存储：====" + PreferenceUtils.getUser().toString());

                                    // This activity is not finished, so going back from the next
                                    // screen returns to the filled-in form.
                                    Intent intent = new Intent(myActivity, RegisteredSystemIDActivity.class);
                                    myActivity.startActivity(intent);
                                } else {
                                    if ((obj.optString("msg") == null || obj.optString("msg").equals(""))) {
                                        PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
                                    } else {
                                        PublicMethod.showToastMessage(myActivity, obj.optString("msg"));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String response, Throwable error) {
                        error.printStackTrace();
                        PublicMethod.hideLoadingDialog();
                    }
                });
            } catch (Exception e) {
                // Handles exceptions thrown while building or sending the request itself, before
                // any callback runs.
                PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
                PublicMethod.hideLoadingDialog();
            }

        }
    }

    /*
     * 回传数据并保存区域ID
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the request code and a non-null intent are checked, not resultCode. A returned
        // intent without the areasID extra sets checkAreasID back to null, and a missing code
        // extra resets that code to 0.
        if (requestCode == 10012 && intent != null) {
            String address = intent.getStringExtra("address");
            checkAreasID = intent.getStringExtra("areasID");
            regAreaCode = intent.getIntExtra("acode", 0);
            regCityCode = intent.getIntExtra("ccode", 0);
            regProvinceCode = intent.getIntExtra("pcode", 0);
            // An empty address leaves the current text, such as the located address, in place.
            if (!Utils.isEmpty(address)) {
                regist_address_textview.setText(address);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBaiduLon is set in initData during onCreate, so it is non-null by the time onDestroy
        // runs.
        mBaiduLon.stop(); // 定位关闭
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        // Removing queued messages stops a countdown tick already in the queue from updating the
        // button after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
