/*
 * Shows a paged forum post list in a pull-down list view and lets the user search it or open the
 * post composer. The first page is loaded when the screen is created, and again on
 * pull-to-refresh, on a search result and after a post is sent. Pulling past the end loads the
 * next page. Every load goes through requestData, which sends the search text, the "Flag" intent
 * extra and the current pageNum. requestData either replaces or appends to the shared models list,
 * then updates the footer and auto-fetch from pageNum against pageCount.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.ForumListAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ForumModel;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class ForumMainActivity extends BaseActivity implements
        View.OnClickListener, PullDownView.OnPullDownListener {
    private LinearLayout navigation_bar_leftTwo_event;
    private TextView search_edit_textview;
    private ImageView search_btn;
    private ImageView search_clear_image;
    private PullDownView mPullDownView;
    private ScrollOverListView listview;
    /******************************** 请求参数 ***********************************/
    private int pageNum = 1;
    /**
     * Total page count, taken from the server's "count" on each successful response; it stays 0
     * until the first success, so onMore stops at once before that.
     */
    private int pageCount = 0;
    /**
     * Context handed to the adapter, to API requests and to toasts; it is set in onMainCreate
     * before any of them is used.
     */
    private Activity myActivity;
    private String typeName;
    private String typeId;
    private ForumListAdapter adapter;
    /**
     * The single list the adapter is built on: requestData clears it on refresh and appends to it
     * for later pages, then passes it back through updateList.
     */
    ArrayList<ForumModel> models = new ArrayList<ForumModel>();
    /**
     * 搜索Title请求
     **/
    public static final int REQUEST_FORUM_SEARCH_TITLE = 100;
    /**
     * 发帖子请求
     */
    public static final int REQUEST_FORUM_SEND = 200;
    /**
     * 请求登录
     **/
    public static final int REQUEST_FORUM_LOGIN = 300;

    @Override
    protected void onMainCreate(Bundle bundle) {
        // The views must exist before initView looks them up, and initView must run before
        // initEvent and initData, which use the fields it fills.
        setContentView(R.layout.activity_forum_main);
        myActivity = this;
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
        navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
        navigation_bar_leftTwo_event = (LinearLayout) findViewById(R.id.navigation_bar_leftTwo_event);
        navigation_middle_layout = (LinearLayout) findViewById(R.id.navigation_middle_layout);
        // The second left navigation item is hidden, although initEvent still gives it a click
        // listener.
        navigation_bar_leftTwo_event.setVisibility(View.GONE);
        navigation_right_img = (ImageView) findViewById(R.id.navigation_right_img);
        //显示搜索文本布局
        findViewById(R.id.search_textview_layout).setVisibility(
                View.VISIBLE);
        // The search bar here is a plain TextView that opens the search screen on tap; the
        // editable field is hidden.
        findViewById(R.id.search_edit).setVisibility(View.GONE);
        navigation_right_img.setImageResource(R.drawable.publish);
        search_edit_textview = (TextView) findViewById(R.id.search_edit_textview);
        search_edit_textview.setHint("搜索");
        search_btn = (ImageView) findViewById(R.id.search_btn);
        search_clear_image = (ImageView) findViewById(R.id.search_clear_image);
        mPullDownView = (PullDownView) findViewById(R.id.postlist_listview);
        // The footer starts hidden and is only added by requestData once more pages are known to
        // exist.
        mPullDownView.setHideFooter();
        listview = mPullDownView.getListView();
        listview.setDivider(new ColorDrawable(getResources().getColor(
                R.color.activity_bg)));
        listview.setDividerHeight(1);
        listview.setCacheColorHint(getResources().getColor(
                R.color.transparent));
    }


    private void initData() {
        adapter = new ForumListAdapter(myActivity, models);
        listview.setAdapter(adapter);
        // Puts the header into state 2 and redraws it before the first request, the same steps
        // onActivityResult takes before a reload.
        listview.setState(2);
        listview.changeHeaderViewByState();
        requestData(true);
    }

    /**
     * 请求论坛列表
     *
     * @param isRefresh 请求数据，刷新还是添加
     */
    private void requestData(final boolean isRefresh) {
        // Without a network nothing is sent, and the pull-down view is told to complete.
        if (PublicMethod.isNetworkConnection(myActivity)) {
            // The keyword is read from search_edit_textview, so any caller must set that text
            // before calling; the "Flag" extra defaults to 0 when absent.
            API.requestForumList(myActivity,
                    search_edit_textview.getText().toString(),
                    getIntent().getIntExtra("Flag", 0),
                    pageNum, new MyTextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            // The context is set before the base handler's onSuccess runs, so the
                            // base handler has it available.
                            super.setContext(myActivity);
                            super.onSuccess(statusCode, headers, responseString);
                            Utils.print("论坛列表==" + responseString);
                            // Both pull-down states are ended before parsing, so the spinner stops
                            // even if the body is empty or parsing throws.
                            mPullDownView.RefreshComplete();
                            mPullDownView.notifyDidMore();
                            if (Utils.isEmpty(responseString)) {
                                PublicMethod.showToastMessage(myActivity,
                                        getString(R.string.networ_anomalies));
                            } else {
                                try {
                                    JSONObject js = new JSONObject(responseString);
                                    int code = js.optInt("code");
                                    if (code == 1) {

                                        Utils.print(js.optInt("count") + "");
                                        // Pages are counted as ten items each, rounded up: a count
                                        // of 23 gives 2.3, so pageCount is 3, while a count of 0
                                        // gives 0.
                                        pageCount = (int) Math.ceil(Double.valueOf(js.optInt("count")) / 10);
                                        Utils.print("总页数======" + pageCount);
                                        GsonBuilder gb = new GsonBuilder();
                                        Gson gson = gb.serializeNulls().create();
                                        Type listType = new TypeToken<ArrayList<ForumModel>>() {}.getType();
                                        // getString throws if "datas" is missing; the catch below
                                        // then shows the server error toast and leaves the list
                                        // unchanged.
                                        ArrayList<ForumModel> tempList = gson.fromJson(js.getString("datas"), listType);
                                        // A refresh empties the list only after a successful
                                        // parse, so a failed refresh keeps the old rows on screen.
                                        if (isRefresh) {
                                            models.clear();
                                        }
                                        if (tempList != null && tempList.size() > 0) {
                                            models.addAll(tempList);
                                        }
                                        adapter.updateList(models);
                                        if (isRefresh) {
                                            // After a refresh the list scrolls back to the first
                                            // row; appended pages keep the scroll position.
                                            listview.setSelection(0);
                                        }

                                        // With pageNum 2 and pageCount 3, the next page 3 exists,
                                        // so the footer stays and auto-fetch stays on; with
                                        // pageNum 3 it is switched off.
                                        if ((pageNum + 1) <= pageCount) {
                                            mPullDownView.addFootView();
                                            mPullDownView.enableAutoFetchMore(true,
                                                    1);
                                        } else {
                                            mPullDownView.removeFootView();
                                            mPullDownView.enableAutoFetchMore(false,
                                                    1);
                                        }
                                        // An empty result turns paging off even when the count
                                        // suggests more pages.
                                        if (models.size() == 0) {
                                            mPullDownView.removeFootView();
                                            mPullDownView.enableAutoFetchMore(false,
                                                    1);
                                        }

                                    } else {
                                        // A code other than 1 shows the no-data toast; the list
                                        // and paging state are left as they were.
                                        PublicMethod.showToastMessage(myActivity, "没有数据啦");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    PublicMethod.showToastMessage(myActivity, "服务器连接失败,请稍候访问");
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.setContext(myActivity);
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                            throwable.printStackTrace();
                            // onMore raised pageNum before this request, so a failed load-more
                            // rolls it back and the next attempt asks for the same page.
                            if (!isRefresh) {
                                pageNum--;
                            }
                            mPullDownView.RefreshComplete();
                            mPullDownView.notifyDidMore();
                        }
                    });
        } else {
            // Without a network the same rollback happens and the pull-down view is released, so
            // it does not stay in its loading state.
            if (!isRefresh) {
                pageNum--;
            }
            mPullDownView.RefreshComplete();
            mPullDownView.notifyDidMore();
        }
    }

    private void initEvent() {
        navigation_bar_left_event.setOnClickListener(this);
        navigation_bar_right_event.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        search_clear_image.setOnClickListener(this);
        navigation_middle_layout.setOnClickListener(this);
        mPullDownView.setOnPullDownListener(this);
        navigation_bar_leftTwo_event.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_bar_left_event:
                finish();
                break;
            case R.id.navigation_middle_layout:
                // Opens the search screen with a ToolsModel built from typeId and typeName, using
                // empty strings when they are unset, plus Flag 1; the result comes back through
                // REQUEST_FORUM_SEARCH_TITLE.
                Intent intent0 = new Intent(myActivity, PublicSearchActivity.class);
                ToolsModel model = new ToolsModel();
                model.setId(Utils.isEmpty(typeId) ? "" : typeId);
                model.setName(Utils.isEmpty(typeName) ? "" : typeName);
                intent0.putExtra("model", model);
                intent0.putExtra("Flag", 1);
                startActivityForResult(intent0, REQUEST_FORUM_SEARCH_TITLE);

                break;
            case R.id.navigation_bar_right_event:
                // checkLogin returns true when it has launched the login screen. The composer then
                // opens from onActivityResult after a successful login, not from here.
                if (!checkLogin(REQUEST_FORUM_LOGIN)) {
                    Intent intent = new Intent(myActivity,
                            SendForumActivity.class);
                    startActivityForResult(intent, REQUEST_FORUM_SEND);

                }
                break;
            case R.id.search_clear_image:
                // Clearing only empties the text; the list is not reloaded until the next refresh.
                search_edit_textview.setText("");
                break;


        }

    }

    /**
     * 检测是否登录
     *
     * @return false 已登录<br>
     * true 未登录
     */
    private boolean checkLogin(int requestCode) {
        boolean flag = false;
        // A user ID that Utils.isEmpty treats as empty counts as logged out, and the login screen
        // is started with the caller's request code.
        if (Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
            Intent mIntent = new Intent(ForumMainActivity.this, LoginActivity.class);
            startActivityForResult(mIntent, requestCode);
            flag = true;
        }
        return flag;
    }

    @Override
    public void onRefresh() {
        // A refresh always goes back to page 1, whatever page onMore had reached.
        pageNum = 1;
        requestData(true);


    }

    @Override
    public void onMore() {
        // pageNum is raised first, and requestData lowers it again if the load fails. With
        // pageCount 3 and pageNum 3, pageNum becomes 4, so loading stops instead of requesting a
        // page that does not exist.
        pageNum++;
        if (pageNum > pageCount) {
            mPullDownView.removeFootView();
            mPullDownView.enableAutoFetchMore(false,
                    1);
        } else {
            requestData(false);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == REQUEST_FORUM_SEARCH_TITLE) && (resultCode == RESULT_OK)) {
            listview.setState(2);
            listview.changeHeaderViewByState();
            pageNum = 1;
            // The chosen title becomes the keyword, and typeId is reset so the next search screen
            // does not receive the old id.
            typeName = data.getStringExtra("post");
            typeId = "";
            // The text is set before requestData because requestData reads the keyword from this
            // view.
            search_edit_textview.setText(typeName);
            myActivity = this;
            requestData(true);
        }
        // After a successful login started by the publish button, the composer opens with
        // REQUEST_FORUM_SEND, so its result reaches the reload below.
        if (RESULT_OK == resultCode && requestCode == REQUEST_FORUM_LOGIN) {
            Intent mIntent = new Intent(myActivity, SendForumActivity.class);
            startActivityForResult(mIntent,
                    REQUEST_FORUM_SEND);
        }
        // A successfully sent post reloads from page 1 so the new post can appear.
        if ((requestCode == REQUEST_FORUM_SEND) && (resultCode == RESULT_OK)) {
            pageNum = 1;
            listview.setState(2);
            listview.changeHeaderViewByState();
            requestData(true);
        }
    }
}
