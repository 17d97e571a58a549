/*
 * Shows the account bill screen: the available balance plus two paged lists, income and
 * expenditure. Each list has its own pull-down view, adapter, page index and total count. onStart,
 * tab clicks, pull-to-refresh and load-more all call queryData, whose handler fills the matching
 * adapter and uses refreshMore to decide whether more pages remain. The type field marks the
 * active tab and is read by every handler. Withdrawal runs as a chain of trade-password check,
 * real-name check and bank card binding, with onActivityResult resuming it by request code, while
 * tapping a row opens a detail screen chosen by its business type.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.MyAccountAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.PayInfoModel;
import com.fenrenex.congxin.models.PayResultInfoModel;
import com.fenrenex.congxin.models.RealNameModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账单
 */
public class MyAccountActivity extends BaseActivity implements
        View.OnClickListener, PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {

    /**
     * Tab buttons. A click shows one pull-down view, hides the other and sets type.
     */
    private RadioButton income;
    private RadioButton expenditure;
    /**
     * pullDownView1 holds income rows (type 0) and pullDownView2 expenditure rows (type 1). After
     * a tab click exactly one of them is visible.
     */
    private PullDownView pullDownView1;
    private PullDownView pullDownView2;

    /**
     * Last page requested for each tab, starting at 1. onMore raises it, onRefresh and onStart
     * reset it, and a failed load-more steps it back.
     */
    private int pageIndex1 = 1;
    private int pageIndex2 = 1;
    /**
     * Rows per request, also used in the has-more test pageSize * pageIndex < count.
     */
    private int pageSize = 10;
    /**
     * Total row count from the server's "count" field for each tab. It is stored on each
     * successful load and read by onMore.
     */
    private int count1 = 0;
    private int count2 = 0;
    /**
     * Also put into every row's detail intent and sent with the payment result query.
     */
    private int type = 0;//0收入1支出
    /**
     * adapter1 backs the income list and adapter2 the expenditure list. queryData clears the
     * matching adapter on page 1.
     */
    private MyAccountAdapter adapter1;
    private MyAccountAdapter adapter2;
    /**
     * Shows "￥" plus the two-decimal amount set by queryBalance. The recharge and withdrawal
     * labels send their clicks to onClick.
     */
    private TextView balance;
    private TextView recharge;// 充值
    private TextView enchashment;// 提现

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        // The layout must be set first because initView looks up every view by id.
        setContentView(R.layout.my_account_activity);
        initView();
    }

    /**
     * Both lists use this activity as item-click and pull listener, so those callbacks branch on
     * type to find the active list. No data is requested here; the first load comes from onStart.
     */
    private void initView() {

        setMyTitle("账单");
        initBackBtn();
        // The right navigation button shows a message icon, and onClick opens MessageListActivity
        // for it.
        navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
        navigation_bar_right_event.setVisibility(View.VISIBLE);

        navigation_right_img = (ImageView) findViewById(R.id.navigation_right_img);
        navigation_right_img.setImageResource(R.drawable.message);
        navigation_bar_right_event.setOnClickListener(this);

        income = (RadioButton) findViewById(R.id.income);
        income.setOnClickListener(this);
        expenditure = (RadioButton) findViewById(R.id.expenditure);
        expenditure.setOnClickListener(this);
        balance = (TextView) findViewById(R.id.balance);
        balance.setOnClickListener(this);
        pullDownView1 = (PullDownView) findViewById(R.id.pullDownView1);

        pullDownView2 = (PullDownView) findViewById(R.id.pullDownView2);

        enchashment = (TextView) findViewById(R.id.enchashment);
        enchashment.setOnClickListener(this);
        recharge = (TextView) findViewById(R.id.recharge);
        recharge.setOnClickListener(this);

        // Each list gets its own adapter bound to its inner ListView.
        adapter1 = new MyAccountAdapter(this);
        pullDownView1.getListView().setAdapter(adapter1);
        pullDownView1.getListView().setOnItemClickListener(this);
        pullDownView1.setOnPullDownListener(this);

        adapter2 = new MyAccountAdapter(this);
        pullDownView2.getListView().setAdapter(adapter2);
        pullDownView2.getListView().setOnItemClickListener(this);
        pullDownView2.setOnPullDownListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The balance is refreshed on every start, with its own request and handler, separate from
        // the list load.
        queryBalance();
        // Each time the screen becomes visible, the balance and the current tab are re-queried
        // from page 1, which clears that tab's list.
        if (type == 0) {
            pageIndex1 = 1;
            queryData(pageIndex1, type);
        }
        if (type == 1) {
            pageIndex2 = 1;
            queryData(pageIndex2, type);
        }
    }

    @Override
    public void onClick(View v) {
        // Recharge opens CashierActivity directly. Withdrawal first runs the checks that start in
        // memberSafeIsSafe.
        switch (v.getId()) {
            case R.id.recharge:// 去充值
                startActivity(new Intent(this, CashierActivity.class));
                break;
            case R.id.enchashment:// 提现
                // 判断会员的安全性
                memberSafeIsSafe();
                break;
            case R.id.income:
                pullDownView1.setVisibility(View.VISIBLE);
                pullDownView2.setVisibility(View.GONE);
                // Switching tabs resets that tab's page index to 1 and reloads only when the
                // tab has no rows yet. Rows loaded earlier stay visible with their page index.
                type = 0;
                if (adapter1.getCount() == 0) {
                    pageIndex1 = 1;
                    queryData(pageIndex1, type);
                }
                break;
            case R.id.expenditure:
                pullDownView1.setVisibility(View.GONE);
                pullDownView2.setVisibility(View.VISIBLE);
                type = 1;
                if (adapter2.getCount() == 0) {
                    pageIndex2 = 1;
                    queryData(pageIndex2, type);
                }
                break;
            case R.id.navigation_bar_right_event:
                startActivity(new Intent(this, MessageListActivity.class));
                break;
        }
    }

    /**
     * Loads one page of bills for the given tab. On page 1 it clears that tab's adapter first, so
     * a refresh replaces the rows. The callback captures the pageIndex and type parameters, so a
     * response goes to the tab it was requested for even if the user has switched tabs since.
     */
    private void queryData(final int pageIndex, final int type) {
        if (pageIndex == 1) {
            if (type == 0) {
                adapter1.clearData(type);
            } else if (type == 1) {
                adapter2.clearData(type);
            }
        }
        // Both callbacks below hide this dialog.
        PublicMethod.showLoadingDialog(this, "正在加载......");
        API.getPayList(this, PreferenceUtils.getUser().getUserID(), type, pageSize, pageIndex, new MyTextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.setContext(myActivity);
                super.onSuccess(statusCode, headers, responseString);
                Utils.print("我的余额" + responseString);
                PublicMethod.hideLoadingDialog();
                // Pull state is completed before parsing, so a bad response still ends the
                // spinner.
                completeAndNotify();
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        // Only code 1 counts as success. Any other code shows the server's msg,
                        // and the list stays as it was, which is empty after a page 1 clear.
                        if (json.optInt("code") == 1) {
                            // "datas" is parsed with Gson as a list of PayInfoModel. If the key is
                            // missing, the JSONException is printed and neither the adapter nor
                            // the count changes.
                            List<PayInfoModel> list = new GsonBuilder().serializeNulls().create().fromJson(json.getString("datas"), new TypeToken<ArrayList<PayInfoModel>>() {
                            }.getType());
                            if (type == 0) {
                                count1 = json.optInt("count");
                                adapter1.setData(list, type);
                                // Passes the tab's current page field and the number of rows just
                                // received.
                                refreshMore(pullDownView1, pageIndex1, count1, list.size());
                            } else if (type == 1) {
                                count2 = json.optInt("count");
                                adapter2.setData(list, type);
                                refreshMore(pullDownView2, pageIndex2, count2, list.size());
                            }
                        } else {
                            PublicMethod.showToastMessage(MyAccountActivity.this, json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any status other than 200 shows the code in a toast, and the list is not
                    // touched.
                    PublicMethod.showToastMessage(MyAccountActivity.this, "获取数据失败，错误码：" + statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.setContext(myActivity);
                super.onFailure(statusCode, headers, responseString, throwable);
                // The page is rolled back only for load-more pages, and only if the field still
                // holds the failed page. Example: onMore moves pageIndex1 from 2 to 3 and the call
                // fails, so pageIndex1 returns to 2 and the next onMore asks for page 3 again. If
                // a refresh already reset it to 1, then 1 != 3 and the field is left alone.
                if (pageIndex > 1) {
                    if (type == 0 && pageIndex1 == pageIndex) {
                        pageIndex1 = pageIndex - 1;
                    } else if (type == 1 && pageIndex2 == pageIndex) {
                        pageIndex2 = pageIndex - 1;
                    }
                }
                completeAndNotify();
                PublicMethod.hideLoadingDialog();
            }
        });
    }

    /**
     * Runs on every list response, success or failure. It ends the refresh and load-more state on
     * both views, whichever tab loaded.
     */
    private void completeAndNotify() {
        pullDownView1.RefreshComplete();
        pullDownView1.notifyDidMore();
        pullDownView2.RefreshComplete();
        pullDownView2.notifyDidMore();
    }

    /**
     * Shows or hides the load-more footer. Example with pageSize 10 and count 25: page 2 gives 20
     * < 25, so the footer and auto-fetch stay on. Page 3 gives 30 >= 25, so they are turned off
     * and "没有更多信息" appears. Page 1 with count 8 also turns them off, but without the toast.
     */
    private void refreshMore(PullDownView pullDownView, int pageIndex, int pageCount, int listSize) {
        if (pageSize * pageIndex < pageCount) {
            pullDownView.addFootView();
            pullDownView.enableAutoFetchMore(true, 1);
        } else {
            pullDownView.removeFootView();
            pullDownView.enableAutoFetchMore(false, 1);
            if (pageIndex != 1) {
                PublicMethod.showToastMessage(MyAccountActivity.this, "没有更多信息");
            }
        }
        // An empty page turns load-more off even when count says more rows exist, for example
        // count 25 but page 2 returning no rows.
        if (listSize == 0) {
            pullDownView.removeFootView();
            pullDownView.enableAutoFetchMore(false, 1);
        }
    }

    /**
     * Pull-to-refresh restarts only the active tab from page 1, which clears its list in
     * queryData.
     */
    @Override
    public void onRefresh() {
        if (type == 0) {
            pageIndex1 = 1;
            queryData(pageIndex1, type);
        } else if (type == 1) {
            pageIndex2 = 1;
            queryData(pageIndex2, type);
        }
    }

    /**
     * Runs the same test before advancing, so no page past count is requested. Example: count1 20
     * and pageIndex1 2 give 20 < 20, which is false, so the footer is removed instead of loading
     * page 3.
     */
    @Override
    public void onMore() {
        if (type == 0) {
            if (pageIndex1 * pageSize < count1) {
                pageIndex1 += 1;
                queryData(pageIndex1, type);
            } else {
                pullDownView1.removeFootView();
                pullDownView1.enableAutoFetchMore(false, 1);
            }
        } else if (type == 1) {
            if (pageIndex2 * pageSize < count2) {
                pageIndex2 += 1;
                queryData(pageIndex2, type);
            } else {
                pullDownView2.removeFootView();
                pullDownView2.enableAutoFetchMore(false, 1);
            }
        }
    }

    /**
     * 查询可用余额
     */
    private void queryBalance() {
        // This request has no network check and no loading dialog. On failure the balance text
        // keeps its previous value.
        API.getBalance(this, PreferenceUtils.getUser().getUserID(), new MyTextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.setContext(myActivity);
                super.onSuccess(statusCode, headers, responseString);
                try {
                    JSONObject json = new JSONObject(responseString);
                    // On success the amount is read from the key "banance" as spelled. A missing
                    // key throws JSONException, which is printed, and the text is left unchanged.
                    if (json.optInt("code") == 1) {
                        // Rounds half-up to two decimals from the decimal value as written.
                        // 3.456 shows as 3.46 and 12.345 as 12.35. Two decimals are always
                        // shown: 3.5 shows as "￥3.50".
                        BigDecimal balanceValue = BigDecimal.valueOf(json.getDouble("banance")).setScale(2, BigDecimal.ROUND_HALF_UP);
                        balance.setText("￥" + balanceValue.toPlainString());
                    } else {
                        PublicMethod.showToastMessage(MyAccountActivity.this, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.setContext(myActivity);
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * 会员安全性查询
     */
    private void memberSafeIsSafe() {
        // Without a connection the method returns before any request or dialog.
        if (!PublicMethod.isNetworkConnection(myActivity))
            return;

        PublicMethod.showLoadingDialog(this, "请稍等....");
        API.memberSafeIsSafe(myActivity, new MyTextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.setContext(myActivity);
                super.onSuccess(statusCode, headers, responseString);

                // The dialog is hidden as soon as any response arrives. The later hide calls in
                // the error branches repeat it.
                PublicMethod.hideLoadingDialog();

                Utils.print("交易密码获取状态===" + responseString);
                if (!Utils.isEmpty(responseString)) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        int code = obj.optInt("code");
                        if (code == 1) {
                            // 交易密码状态
                            String result = obj.optString("SafeStatus");
                            // 是否已设置交易密码
                            if (result.equalsIgnoreCase("false")) {
                                // 提示用户进行设置交易密码
                                PublicMethod.showToastMessage(myActivity, "请先设置交易密码");
                                // Started under request 888 with Flag 2. onActivityResult moves on
                                // to getMemberRealName when that screen returns RESULT_OK.
                                Intent intent = new Intent(myActivity, PayPwdSetActivity.class);
                                intent.putExtra("Flag", 2);
                                MyAccountActivity.this.startActivityForResult(intent, 888);
                            } else {
                                // Once a trade password is set, the chain continues to the
                                // real-name check, which shows its own loading dialog.
                                getMemberRealName();
                            }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.setContext(myActivity);
                super.onFailure(statusCode, headers, responseString, throwable);

                // A failed request only hides the dialog and shows no message here.
                PublicMethod.hideLoadingDialog();
            }
        });
    }

    /**
     * 获得实名认证
     */
    private void getMemberRealName() {
        // Second step of the withdrawal chain. It is entered from memberSafeIsSafe, or from
        // onActivityResult after a password is set.
        if (!PublicMethod.isNetworkConnection(this))
            return;
        PublicMethod.showLoadingDialog(this, "数据获取中...");
        API.getMemberRealName(this, new MyTextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.setContext(myActivity);
                super.onSuccess(statusCode, headers, responseString);

                PublicMethod.hideLoadingDialog();

                Utils.print("获取实名认证" + responseString);
                if (Utils.isEmpty(responseString)) {
                    PublicMethod.showToastMessage(MyAccountActivity.this, getResources().getString(R.string.networ_anomalies));
                } else {

                    try {
                        JSONObject obj = new JSONObject(responseString);
                        int code = obj.optInt("code");
                        if (code == 1) {
                            // The "data" object is parsed into one RealNameModel.
                            RealNameModel mRealNameModel = new GsonBuilder().serializeNulls().create().fromJson(obj.optString("data"), new TypeToken<RealNameModel>() {
                            }.getType());
                            // A missing model or an empty name opens AuthenticationActivity with
                            // Flag 1 under request 999. A user with a name goes straight to the
                            // withdrawal screen.
                            if (mRealNameModel == null || Utils.isEmpty(mRealNameModel.getName())) {
                                Intent intent = new Intent(MyAccountActivity.this, AuthenticationActivity.class);
                                intent.putExtra("Flag", 1);
                                MyAccountActivity.this.startActivityForResult(intent, 999);
                            } else {// 跳转到提现界面
                                Intent intent = new Intent(MyAccountActivity.this, WithdrawCashActivity.class);
                                MyAccountActivity.this.startActivity(intent);
                            }
                        } else {
                            PublicMethod.showToastMessage(MyAccountActivity.this, obj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.setContext(myActivity);
                super.onFailure(statusCode, headers, responseString, throwable);
                // On failure only the dialog is hidden.
                PublicMethod.hideLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 888表示的是设置交易密码后返回
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            getMemberRealName();
        } else if (requestCode == 999 && resultCode == 10015) {
            RealNameModel realNameModel = (RealNameModel) data.getSerializableExtra("model");
            Intent intent = new Intent(MyAccountActivity.this, BankCardBindingActivity.class);
            intent.putExtra("name", realNameModel.getName());
            MyAccountActivity.this.startActivityForResult(intent, 1000);
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // After bank card binding returns RESULT_OK, the withdrawal screen opens, also under
            // request 1000.
            Intent intent = new Intent(MyAccountActivity.this, WithdrawCashActivity.class);
            MyAccountActivity.this.startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every detail intent carries the tab type, Flag 1 and the tapped PayInfoModel.
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("Flag", 1);
        if (type == 0) {
            // The tapped position is mapped to an adapter index by subtracting one, so position 1
            // reads item 0.
            PayInfoModel model = adapter1.getItem(position - 1);
            intent.putExtra("PayInfoModel", model);
            // Income rows handle business types 0 and 1. Any other value does nothing.
            switch (model.getBusinessType()) {
                case 0://在线支付
                    // Online payment rows need a server lookup first. queryPayResultInfo builds
                    // and starts its own intent.
                    queryPayResultInfo(model);
                    break;
                case 1://退款结果
                    intent.setClass(this, RefundResultActivity.class);
                    startActivity(intent);
                    break;
            }
        } else if (type == 1) {
            PayInfoModel model = adapter2.getItem(position - 1);
            intent.putExtra("PayInfoModel", model);
            // Expenditure rows handle business types 0, 2, 3, 4 and 5, each opening its own result
            // screen. Other values do nothing.
            switch (model.getBusinessType()) {
                case 0://在线支付
                    queryPayResultInfo(model);
                    break;
                case 2://美工赏金
                    intent.setClass(this, BonusesResultActivity.class);
                    startActivity(intent);
                    break;
                case 3://收银台支付
                    intent.setClass(this, CashierResultActivity.class);
                    startActivity(intent);
                    break;
                case 4://商家红包
                    intent.setClass(this, RedPacketsResultActivity.class);
                    startActivity(intent);
                    break;
                case 5://提现
                    intent.setClass(this, WithdrawCashResultActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Looks up the payment result using the row's id, its business type and the active tab type.
     * It then opens EmployWorDetails with the result's dataId as "workId".
     */
    private void queryPayResultInfo(PayInfoModel model) {
        if (!PublicMethod.isNetworkConnection(this))
            return;
        PublicMethod.showLoadingDialog(this, "数据获取中...");
        // type here is the field, so the query is sent with whichever tab is active when the row
        // is tapped.
        API.getPayResultInfo(this, model.getId(), model.getBusinessType(), type, new MyTextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.setContext(myActivity);
                super.onSuccess(statusCode, headers, responseString);

                PublicMethod.hideLoadingDialog();

                if (Utils.isEmpty(responseString)) {
                    PublicMethod.showToastMessage(MyAccountActivity.this, getResources().getString(R.string.networ_anomalies));
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(responseString);
                        // Only code 1 opens the details screen. Other codes show the server's msg.
                        if (jsonObj.optInt("code") == 1) {
                            // The "data" object is parsed into PayResultInfoModel. Any exception
                            // from parsing or from reading dataId falls to the catch below.
                            PayResultInfoModel model = new GsonBuilder().serializeNulls().create().fromJson(jsonObj.optString("data"), new TypeToken<PayResultInfoModel>() {
                            }.getType());

                            // 跳转到派活详情
                            Intent intent = new Intent();
                            intent.setClass(MyAccountActivity.this, EmployWorDetails.class);
                            intent.putExtra("workId", model.getDataId());
                            startActivity(intent);
                        } else {
                            PublicMethod.showToastMessage(MyAccountActivity.this, jsonObj.optString("msg"));
                        }
                    } catch (Exception e) {
                        // Every exception in this branch shows the generic network-anomaly
                        // message.
                        PublicMethod.showToastMessage(MyAccountActivity.this, getResources().getString(R.string.networ_anomalies));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.setContext(myActivity);
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failed lookup prints the stack trace and hides the dialog, with no toast.
                throwable.printStackTrace();
                PublicMethod.hideLoadingDialog();
            }
        });
    }
}
