/*
 * Shows article categories for multi-selection and returns the chosen ones to the caller.
 * onMainCreate runs initView, initEvent and initData in that order, because the listeners and the
 * adapter attach to views found in initView. initData can restore a previous selection map from
 * the intent, builds PublicMoreCheckAdapter around that map, and then getModels loads the
 * "ArticleType" list into the adapter. Confirming returns the adapter's isSelectMap under
 * "Categorys" with RESULT_OK, and it is refused while nothing is selected.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.PublicMoreCheckAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicMoreCheckActivity extends BaseActivity {

    private ListView listView;
    private PublicMoreCheckAdapter adapter;
    /**
     * This field hides the myActivity inherited from BaseActivity. The handlers and the listener
     * in this class use this one, which is set in onMainCreate.
     */
    private Activity myActivity;
    private ArrayList<ToolsModel> models = new ArrayList<ToolsModel>();

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        setContentView(R.layout.acitivity_publicmorecheck);
        myActivity = this;
        initView();
        initEvent();
        initData();
    }

    /**
     * String-to-string selection map that stays empty unless the caller opens the screen in edit
     * mode.
     */
    private HashMap<String, String> isSelectCategorys = new HashMap<String, String>();
    public static final int CHECK_MORE = 10010;

    private void initData() {
        Intent intent = getIntent();
        // Only a "TAG" extra equal to "edit" restores the "Categorys" map passed by the caller;
        // otherwise the selection starts empty.
        if (intent != null && intent.getStringExtra("TAG").equals("edit")) {
            isSelectCategorys = (HashMap<String, String>) intent.getSerializableExtra("Categorys");
        }

        // The adapter is created over the still-empty models list, so the screen renders before
        // the request returns.
        adapter = new PublicMoreCheckAdapter(myActivity, models, isSelectCategorys);
        listView.setAdapter(adapter);
        getModels();
    }

    /**
     * 分类信息
     */
    private void getModels() {
        // Without a connection no request is made and the list stays empty.
        if (PublicMethod.isNetworkConnection(myActivity)) {
            PublicMethod.showLoadingDialog(myActivity, "数据加载中....");
            API.SelectPost(myActivity,"ArticleType",0, new MyTextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result) {
                    super.setContext(myActivity);
                    super.onSuccess(statusCode, headers, result);
                    // The dialog is closed first, so it is closed in every branch below, including
                    // parse failures.
                    PublicMethod.hideLoadingDialog();
                    Utils.print("onSuccess==>" + result);
                    // Any status other than 200 that reaches this callback is reported as a failed
                    // request.
                    if (statusCode == 200) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.optInt("code") == 1) {
                                models = new GsonBuilder().serializeNulls().create()
                                        .fromJson(json.getString("datas"),
                                                new TypeToken<ArrayList<ToolsModel>>() {
                                                }.getType());
                                // A null parse result, such as from a JSON null "datas", leaves
                                // the adapter untouched. Otherwise the new list is shown together
                                // with the same selection map, with true as the third argument.
                                if (models != null) {
                                    adapter.updateList(models, isSelectCategorys, true);
                                }
                            } else {
                                // For a code other than 1, the server's "msg" text is shown as it
                                // is.
                                PublicMethod.showToastMessage(myActivity, json.optString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            PublicMethod.showToastMessage(myActivity, "数据请求失败");
                        }
                    } else {
                        PublicMethod.showToastMessage(myActivity, "数据请求失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    super.setContext(myActivity);
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // The failure path prints the stack trace and closes the loading dialog,
                    // without showing a toast.
                    throwable.printStackTrace();
                    PublicMethod.hideLoadingDialog();
                }
            });

        }
    }


    /*
     * 事件
     */
    private void initEvent() {
        navigation_bar_left_event.setOnClickListener(onClickListener);
        navigation_bar_right_event.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // The intent is kept on the listener and rebuilt on each confirm.
        Intent intent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navigation_bar_left_event:
                    myActivity.finish();
                    break;
                case R.id.navigation_bar_right_event:
                    // The selection is read from the adapter's isSelectMap when the user confirms.
                    // An empty map keeps the screen open and shows a toast.
                    if (adapter.isSelectMap.size() == 0) {
                        PublicMethod.showToastMessage(myActivity, "您还没有选择分类");
                        return;
                    }
                    // The intent names PublishGuideActivity but is only handed to setResult, so
                    // nothing is started; the caller receives its extras as result data.
                    intent = new Intent(myActivity, PublishGuideActivity.class);
                    intent.putExtra("Categorys", adapter.isSelectMap);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    /*
     * 对控件的初始化
     */
    private void initView() {
        navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
        navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
        navigation_bar_left_event.setVisibility(View.VISIBLE);
        navigation_bar_right_event.setVisibility(View.VISIBLE);
        // The right-hand image is hidden so the bar shows only the "确定" text.
        findViewById(R.id.navigation_right_img).setVisibility(View.GONE);
        navigation_title_textview = (TextView) findViewById(R.id.navigation_title_textview);
        navigation_bar_right_event.setVisibility(View.VISIBLE);
        navigation_right_textview = (TextView) findViewById(R.id.navigation_right_textview);
        navigation_right_textview.setVisibility(View.VISIBLE);
        navigation_right_textview.setText("确定");
        navigation_title_textview.setText("类别选择");
        listView = (ListView) findViewById(R.id.listView);
    }

}
