/*
 * Shows the current user's forum replies as a paged list, ten items per page, loaded from the
 * server. initData sets up the adapter and requests page 1. onRefresh resets pageNum to 1 and
 * replaces the rows, while onMore advances pageNum and appends. Every request path first completes
 * both pull indicators, and every failing load-more path lowers pageNum again so the failed page
 * is asked for next time. pageCount, taken from each successful reply, decides whether the footer
 * and automatic fetch-more stay on.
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
import com.fenrenex.congxin.adapters.ReplyForumListAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ForumModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @ClassName: ReplyForumActivity
 * @Description: 我的回复
 */

public class ReplyForumActivity extends BaseActivity implements
        View.OnClickListener,PullDownView.OnPullDownListener {

    private Activity myActivity;
    //导航栏
    private LinearLayout navigation_bar_leftTwo_event;

    private TextView search_edit_textview;
    private ImageView search_btn;
    private ImageView search_clear_image;

    private PullDownView mPullDownView;
    private ScrollOverListView listview;
    private ReplyForumListAdapter adapter;
    /**
     * pageNum is the page last requested, starting at 1. pageCount is the page total from the last
     * successful reply and stays 0 until one arrives.
     */
    private int pageNum = 1, pageCount = 0;
    private String typeName, typeId;

    /**
     * Rows currently shown. The adapter is given this same list, and a refresh clears it in place
     * rather than replacing it.
     */
    ArrayList<ForumModel> models = new ArrayList<ForumModel>();

    public static final int REQUEST_FORUM_SEARCH_TITLE = 100;// 帖子搜索
    public static final int REQUEST_FORUM_SEND = 200;//发帖子

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_forum_main);
        myActivity = this;
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        //导航栏
        navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
        navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
        navigation_bar_leftTwo_event = (LinearLayout) findViewById(R.id.navigation_bar_leftTwo_event);
        navigation_middle_layout = (LinearLayout) findViewById(R.id.navigation_middle_layout);
        navigation_bar_leftTwo_event.setVisibility(View.GONE);
        navigation_bar_right_event.setVisibility(View.INVISIBLE);

        // The search area is shown as a plain text view, with the edit box and the navigation
        // search layout hidden.
        findViewById(R.id.search_textview_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.search_edit).setVisibility(View.GONE);
        findViewById(R.id.navigation_search_layout).setVisibility(View.GONE);

        navigation_title_textview = (TextView) findViewById(R.id.navigation_title_textview);
        navigation_title_textview.setText("我的回帖");
        navigation_title_textview.setVisibility(View.VISIBLE);

        search_edit_textview = (TextView) findViewById(R.id.search_edit_textview);
        search_edit_textview.setHint("搜索");
        search_btn = (ImageView) findViewById(R.id.search_btn);
        search_clear_image = (ImageView) findViewById(R.id.search_clear_image);
        mPullDownView = (PullDownView) findViewById(R.id.postlist_listview);
        // The footer is hidden at start, and the response handler adds it only when another page
        // exists.
        mPullDownView.setHideFooter();
        listview = mPullDownView.getListView();
        listview.setDivider(new ColorDrawable(getResources().getColor(R.color.activity_bg)));
        listview.setDividerHeight(1);
        listview.setCacheColorHint(getResources().getColor(R.color.transparent));
    }

    private void initData() {
        adapter = new ReplyForumListAdapter(myActivity, models);
        listview.setAdapter(adapter);
        // The header is set to state 2 and redrawn before the first request, the same pair of
        // calls used before reloading in onActivityResult.
        listview.setState(2);
        listview.changeHeaderViewByState();

        requestData(true);
    }
    /**
     * Fetches page pageNum. With isRefresh, the rows are replaced instead of appended. Without a
     * network connection nothing is sent and the pull indicators are completed.
     */
    private void requestData(final boolean isRefresh) {
        if (PublicMethod.isNetworkConnection(myActivity)) {
            API.requestReplyList(myActivity, pageNum, new MyTextHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result) {
                    // The context is handed to the base handler before its onSuccess runs, so it
                    // has the activity to work with.
                    super.setContext(myActivity);
                    super.onSuccess(statusCode, headers, result);
                    Utils.print("跟贴回复列表=="+result);
                    // Both indicators are completed before the result is looked at, so an empty,
                    // rejected or unparsable reply also ends the pull animation.
                    mPullDownView.RefreshComplete();
                    mPullDownView.notifyDidMore();
                    if (Utils.isEmpty(result)) {
                        // Only a load-more had raised pageNum, so only then is it lowered to retry
                        // the same page. A refresh stays on page 1.
                        if (!isRefresh) {
                            pageNum--;
                        }
                        PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
                    } else {
                        try {
                            JSONObject js = new JSONObject(result);
                            if (js.optInt("code") == 1) {
                                Utils.print(js.optInt("count")+"");
                                // Pages are count divided by ten, rounded up. A count of 25 gives
                                // 2.5 and so 3 pages, and a count of 0 gives 0.
                                pageCount = (int) Math.ceil((Double
                                        .valueOf(js.optJSONObject("data")
                                                .optInt("count")) / 10));
                                Utils.print("总页数======"+pageCount);
                                // A missing data object makes optJSONObject return null, and the
                                // resulting NullPointerException is caught below as a server
                                // failure.
                                ArrayList<ForumModel> tempList = (ArrayList<ForumModel>) new GsonBuilder().serializeNulls().create().fromJson(js.optJSONObject("data").optString("datas"), new TypeToken<ArrayList<ForumModel>>(){}.getType());

                                if (isRefresh) {
                                    models.clear();
                                }
                                // tempList can be null when datas is absent or empty, so it is
                                // checked before adding.
                                if (tempList != null && tempList.size() > 0) {
                                    Utils.print(tempList.toString());
                                    models.addAll(tempList);
                                }

                                adapter.updateList(models);
                                // After a refresh the list scrolls back to the top, while appended
                                // pages keep the scroll position.
                                if (isRefresh) {
                                    listview.setSelection(0);
                                }
                                // More pages remain while the next page number is within
                                // pageCount. On page 2 of 3 the footer stays, and on page 3 of 3
                                // it goes.
                                if ((pageNum + 1) <= pageCount) {
                                    mPullDownView.addFootView();
                                    mPullDownView.enableAutoFetchMore(true, 1);
                                } else {
                                    mPullDownView.removeFootView();
                                    mPullDownView.enableAutoFetchMore(false, 1);
                                }
                                // An empty result also removes the footer, overriding the check
                                // above even when pageCount reports more pages.
                                if (models.size() == 0) {
                                    mPullDownView.removeFootView();
                                    mPullDownView.enableAutoFetchMore(false, 1);
                                }
                            }else {
                                // Any code other than 1 is reported as no more data, with the same
                                // page rollback.
                                if (!isRefresh) {
                                    pageNum--;
                                }
                                PublicMethod.showToastMessage(myActivity, "没有数据啦");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!isRefresh) {
                                pageNum--;
                            }
                            PublicMethod.showToastMessage(myActivity, "服务器连接失败,请稍候访问");
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.setContext(myActivity);
                    super.onFailure(statusCode, headers, responseString, throwable);
                    mPullDownView.RefreshComplete();
                    mPullDownView.notifyDidMore();
                    // An HTTP failure also rolls back a load-more page.
                    if (!isRefresh) {
                        pageNum--;
                    }

                    throwable.printStackTrace();
                }
            });

        } else {
            // No message is shown for a missing network, but a load-more still gives back its page
            // number.
            mPullDownView.RefreshComplete();
            mPullDownView.notifyDidMore();
            if (!isRefresh) {
                pageNum--;
            }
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

            case R.id.navigation_bar_right_event:
                Intent i = new Intent(myActivity,MessageListActivity.class);
                startActivity(i);
                break;
            case R.id.navigation_bar_leftTwo_event:
                Intent ii = new Intent(myActivity,SendForumActivity.class);
                startActivityForResult(ii, REQUEST_FORUM_SEND);
                break;
            case R.id.search_clear_image:
                search_edit_textview.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, which also undoes any overshoot left by earlier
        // load-more calls.
        pageNum = 1;
        requestData(true);
    }

    @Override
    public void onMore() {
        // pageNum is raised first, and requestData lowers it again on failure. Once it passes
        // pageCount, no request is sent, the footer is removed, and pageNum stays raised until the
        // next refresh. For example, with pageCount 2, a further onMore after page 2 sets pageNum
        // to 3 and only stops fetching.
        pageNum++;
        if (pageNum > pageCount) {
            mPullDownView.removeFootView();
            mPullDownView.enableAutoFetchMore(false, 1);
        } else {
            requestData(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A search result puts the returned post text into the search field and reloads from page
        // 1.
        if (requestCode == REQUEST_FORUM_SEARCH_TITLE && resultCode == RESULT_OK) {
            listview.setState(2);
            listview.changeHeaderViewByState();
            pageNum = 1;
            typeName = data.getStringExtra("post");
            typeId = "";
            search_edit_textview.setText(typeName);
            myActivity = this;
            requestData(true);

        }
        // After a post is sent, the list reloads from page 1.
        if (requestCode == REQUEST_FORUM_SEND && resultCode == RESULT_OK) {
            pageNum = 1;
            listview.setState(2);
            listview.changeHeaderViewByState();
            requestData(true);
        }

    }

}
