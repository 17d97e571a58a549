/*
 * Shows the user's coupons in two paged pull-down lists, usable (state 0) and unusable (state 3),
 * and lets the user pick one usable coupon to hand back to the caller. Each tab keeps its own page
 * index and server total, and newCheckState decides which tab refresh, load-more and queryData act
 * on. queryData sends the list request, and its callback fills the adapter for the tab that was
 * current when the request was sent. refreshMore then shows or hides the load-more footer. A
 * separate count request puts totals on the two tab buttons, and the selected coupon kept in
 * adapter1 is returned under "coupon" when the right title button is pressed.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.CheckCouponAdapter;
import com.fenrenex.congxin.adapters.CouponAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.CouponModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCouponActivity extends BaseActivity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Besides listing usable coupons, adapter1 holds the selection state: the chosen coupon, the
     * last tapped checkbox and that row's position.
     */
    private CheckCouponAdapter adapter1;
    private CouponAdapter adapter2;
    private PullDownView pullDownView1, pullDownView2;
    private RadioButton notUsedBtn, beOverdueBtn;

    // 0: usable coupons, 3: unusable coupons
    private int newCheckState = 0;
    /**
     * Page indexes start at 1. count1 and count2 hold each tab's server "count" total, which
     * onMore and refreshMore compare against pageIndex * pageSize.
     */
    private int pageIndex1 = 1;
    private int pageIndex2 = 1;
    private int pageSize = 20;
    private int count1 = 0;
    private int count2 = 0;

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        setContentView(R.layout.check_coupon_list);

        // init must run first, because both queries use the adapters, pull views and tab buttons
        // that it creates.
        init();
        queryCount();
        // The first load is for the usable tab, because newCheckState starts at 0.
        queryData(this.pageIndex1);
    }

    private void init() {
        setMyTitle("我的优惠券");
        initBackBtn();

        pullDownView1 = (PullDownView) findViewById(R.id.pullDownView1);
        pullDownView1.setOnPullDownListener(this);
        adapter1 = new CheckCouponAdapter(this);
        ScrollOverListView listView1 = pullDownView1.getListView();
        listView1.setOnItemClickListener(this);
        listView1.setAdapter(adapter1);

        pullDownView2 = (PullDownView) findViewById(R.id.pullDownView2);
        pullDownView2.setOnPullDownListener(this);
        adapter2 = new CouponAdapter(this);
        ScrollOverListView listView2 = pullDownView2.getListView();
        listView2.setAdapter(adapter2);

        notUsedBtn = (RadioButton) findViewById(R.id.notUsedBtn);
        notUsedBtn.setOnClickListener(this);
        beOverdueBtn = (RadioButton) findViewById(R.id.beOverdueBtn);
        beOverdueBtn.setOnClickListener(this);

        navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
        navigation_bar_right_event.setVisibility(View.VISIBLE);
        navigation_right_textview = (TextView) findViewById(R.id.navigation_right_textview);
        navigation_right_textview.setText("完成");
        navigation_right_textview.setVisibility(View.VISIBLE);
        navigation_right_img = (ImageView) findViewById(R.id.navigation_right_img);
        navigation_right_img.setVisibility(View.GONE);
        navigation_bar_right_event.setOnClickListener(this);

        // This is the coupon the caller already had selected, or null if no "coupon" extra was
        // passed, so adapter1 can show it as checked.
        CouponModel checkCouponModel = (CouponModel) getIntent().getSerializableExtra("coupon");
        adapter1.setCheckCouponModel(checkCouponModel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notUsedBtn:
                this.newCheckState = 0;
                this.pullDownView1.setVisibility(View.VISIBLE);
                this.pullDownView2.setVisibility(View.GONE);
                // A tab loads only the first time it is shown empty; switching back to a tab that
                // has data keeps that data and its page position.
                if (adapter1.getCount() == 0) {
                    this.pageIndex1 = 1;
                    queryData(this.pageIndex1);
                }
                break;
            case R.id.beOverdueBtn:
                this.newCheckState = 3;
                this.pullDownView1.setVisibility(View.GONE);
                this.pullDownView2.setVisibility(View.VISIBLE);
                if (adapter2.getCount() == 0) {
                    this.pageIndex2 = 1;
                    queryData(this.pageIndex2);
                }
                break;
            case R.id.navigation_bar_right_event:
                Intent intent = new Intent();
                // This may be null if the user unchecked every row, so the caller gets back no
                // coupon.
                intent.putExtra("coupon", adapter1.getCheckCouponModel());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (this.newCheckState == 0) {
            this.pageIndex1 = 1;
            queryData(this.pageIndex1);
        } else if (this.newCheckState == 3) {
            this.pageIndex2 = 1;
            queryData(this.pageIndex2);
        }
    }

    @Override
    public void onMore() {
        if (this.newCheckState == 0) {
            // Example with pageSize 20 and count1 45: at page 2, 40 < 45, so page 3 is requested;
            // at page 3, 60 < 45 fails, so the footer is removed and auto-fetch is turned off.
            if (this.pageIndex1 * this.pageSize < this.count1) {
                this.pageIndex1++;
                queryData(this.pageIndex1);
            } else {
                this.pullDownView1.removeFootView();
                this.pullDownView1.enableAutoFetchMore(false, 1);
            }
        } else if (this.newCheckState == 3) {
            if (this.pageIndex2 * this.pageSize < this.count2) {
                this.pageIndex2++;
                queryData(this.pageIndex2);
            } else {
                this.pullDownView2.removeFootView();
                this.pullDownView2.enableAutoFetchMore(false, 1);
            }
        }
    }

    /**
     * When pageIndex is 1, the current tab's list is cleared before the request, so a refresh
     * starts from an empty list.
     */
    private synchronized void queryData(final int pageIndex) {
        if (pageIndex == 1) {
            if (this.newCheckState == 0) {
                this.adapter1.clearData();
            } else if (this.newCheckState == 3) {
                this.adapter2.clearData();
            }
        }

        PublicMethod.showLoadingDialog(this, "正在加载...");

        // The tab is captured now because the user may switch tabs before the response arrives.
        final int checkState = this.newCheckState;
        API.couponList(this, this.newCheckState, pageIndex, this.pageSize, PreferenceUtils.getUser().getUserID(), new MyTextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.setContext(myActivity);
                super.onSuccess(statusCode, headers, responseString);
                PublicMethod.hideLoadingDialog();

                // Both views end their refresh and load-more state whether or not the response
                // parses.
                completeAndNotify();

                try {
                    JSONObject json = new JSONObject(responseString);
                    // A code of 1 means success. Any other code rolls back the page and shows the
                    // server's "msg".
                    if (json.optInt("code") == 1) {
                        List<CouponModel> list = new GsonBuilder().serializeNulls().create().fromJson(json.getString("datas"), new TypeToken<ArrayList<CouponModel>>() {
                        }.getType());
                        // The target list is chosen by the tab selected when the request was sent,
                        // not when the response arrives.
                        if (checkState == 0) {
                            CheckCouponActivity.this.count1 = json.optInt("count");
                            CheckCouponActivity.this.adapter1.setData(list);
                            // refreshMore reads the field pageIndex1 as it is when the response
                            // arrives, not the page that was sent.
                            CheckCouponActivity.this.refreshMore(pullDownView1, CheckCouponActivity.this.pageIndex1, CheckCouponActivity.this.count1, list.size());
                        } else if (checkState == 3) {
                            CheckCouponActivity.this.count2 = json.optInt("count");
                            CheckCouponActivity.this.adapter2.setData(list);
                            CheckCouponActivity.this.refreshMore(pullDownView2, CheckCouponActivity.this.pageIndex2, CheckCouponActivity.this.count2, list.size());
                        }
                    } else {
                        CheckCouponActivity.this.rollbackPage(checkState, pageIndex);
                        PublicMethod.showToastMessage(CheckCouponActivity.this, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    // If the JSON cannot be parsed, the error is only printed, and the list and
                    // page index stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.setContext(myActivity);
                super.onFailure(statusCode, headers, responseString, throwable);
                CheckCouponActivity.this.rollbackPage(checkState, pageIndex);
                completeAndNotify();
                PublicMethod.hideLoadingDialog();
            }
        });
    }

    /**
     * rollbackPage steps back the page index that onMore advanced, so the next load-more asks for
     * the same page again. Example: if page 3 fails, pageIndex becomes 2, and with count 45 the
     * check 2*20 < 45 requests page 3 again. Page 1 is never rolled back.
     */
    private void rollbackPage(int checkState, int pageIndex) {
        if (pageIndex > 1) {
            if (checkState == 0) {
                this.pageIndex1 = pageIndex - 1;
            } else if (checkState == 3) {
                this.pageIndex2 = pageIndex - 1;
            }
        }
    }

    /**
     * Both pull views are reset because the callers do not check which tab the response belongs
     * to.
     */
    private void completeAndNotify() {
        pullDownView1.RefreshComplete();
        pullDownView1.notifyDidMore();
        pullDownView2.RefreshComplete();
        pullDownView2.notifyDidMore();
    }

    /**
     * Example with pageSize 20: for page 1 and a count of 15, 20 < 15 fails, so the footer is
     * removed and no toast is shown because it is page 1. On a later page the "no more" toast
     * appears.
     */
    private void refreshMore(PullDownView pullDownView, int pageIndex, int pageCount, int listSize) {
        if (this.pageSize * pageIndex < pageCount) { // 判断是否有下一页
            pullDownView.addFootView();
            pullDownView.enableAutoFetchMore(true, 1);
        } else {
            pullDownView.removeFootView();
            pullDownView.enableAutoFetchMore(false, 1);
            if (pageIndex != 1) {
                PublicMethod.showToastMessage(this, "没有更多信息");
            }
        }

        // This runs after the count check and can remove the footer even when the count suggests
        // there are more pages.
        if (listSize == 0) // 如果当前列表没有数据的时候,不显示更多
        {
            pullDownView.removeFootView();
            pullDownView.enableAutoFetchMore(false, 1);
        }
    }

    /**
     * Only the tab labels are updated. The unusable total is the integer sum of "Expires" and
     * "Used". If the request fails, the labels keep their layout text.
     */
    private void queryCount() {
        API.couponStateCount(this, PreferenceUtils.getUser().getUserID(), new MyTextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.setContext(myActivity);
                super.onSuccess(statusCode, headers, responseString);
                try {
                    JSONObject json = new JSONObject(responseString);
                    if (json.optInt("code") == 1) {
                        JSONObject obj = json.getJSONObject("data");
                        notUsedBtn.setText("可用优惠券(" + obj.getString("Unused") + ")");
                        beOverdueBtn.setText("不可用优惠券(" + (obj.getInt("Expires") + obj.getInt("Used")) + ")");
                    } else {
                        PublicMethod.showToastMessage(CheckCouponActivity.this, json.optString("msg"));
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one higher than adapter indexes, so position - 1 is used throughout.
        // The previously checked box is cleared only when a different row is tapped.
        if (this.adapter1.getCheckBox() != null && this.adapter1.getPosition() != -1 && this.adapter1.getPosition() != position - 1) {
            this.adapter1.getCheckBox().setChecked(false);
        }

        // The tapped row's checkbox becomes the tracked one. Tapping the same row again unchecks
        // it and clears the selection, so at most one coupon is selected.
        this.adapter1.setCheckBox((CheckBox) view.findViewById(R.id.checkBox));
        if (this.adapter1.getCheckBox().isChecked()) {
            this.adapter1.getCheckBox().setChecked(false);
            this.adapter1.setCheckCouponModel(null);
        } else {
            this.adapter1.getCheckBox().setChecked(true);
            this.adapter1.setCheckCouponModel(this.adapter1.getItem(position - 1));
        }

        this.adapter1.setPosition(position - 1);
    }
}
