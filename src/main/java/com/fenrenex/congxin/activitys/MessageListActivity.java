/*
 * Shows the current user's messages in a pull-down list, loaded from the server in pages of ten,
 * and opens a screen chosen by message type when a row is tapped. init wires the adapter and
 * listeners, then fetches page 1. onRefresh resets to page 1 and clears the adapter, and onMore
 * moves to the next page while rows remain; both go through queryData. The queryData callbacks
 * update pageCount, the footer and the empty view. pageIndex is shared state: onMore raises it
 * before the request and onFailure lowers it again, so a failed page is requested again.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.MessageAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.MessageModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
    private PullDownView pullDownView;
    private MessageAdapter adapter;
    private LinearLayout noData;
    /**
     * pageCount holds the total row count the server reports under "count", not a number of pages;
     * more rows exist while pageIndex * pageSize < pageCount, e.g. page 2 of size 10 with count 25
     * gives 20 < 25, so page 3 can be fetched.
     */
    private int pageSize = 10, pageIndex = 1, pageCount = 0;

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        setContentView(R.layout.message_list);
        init();
    }

    private void init() {
        setMyTitle("消息中心");
        initBackBtn();
        pullDownView = (PullDownView) findViewById(R.id.pullDownView);

        adapter = new MessageAdapter(this);
        pullDownView.getListView().setAdapter(adapter);
        pullDownView.getListView().setOnItemClickListener(this);
        pullDownView.setOnPullDownListener(this);
        noData = (LinearLayout) findViewById(R.id.noData);
        // The first page is requested as soon as the views are wired, so the listeners and noData
        // must be set before this call.
        queryData();
    }

    @Override
    public void onRefresh() {
        // Resetting the page and clearing old rows before the request keeps a refreshed page 1
        // from mixing with rows already shown; noData is hidden because the response shows it
        // again if count is 0.
        pageIndex = 1;
        adapter.clearData();
        noData.setVisibility(View.GONE);
        queryData();
    }

    @Override
    public void onMore() {
        // Same test the response handler uses; when no rows remain, the footer is dropped and
        // auto-fetch is turned off instead of sending a request.
        if (pageIndex * pageSize < pageCount) {
            pageIndex++;
            queryData();
        } else {
            pullDownView.removeFootView();
            pullDownView.enableAutoFetchMore(false, 1);
        }
    }

    private void queryData() {
        // Both callbacks hide this dialog, so every request path closes it.
        PublicMethod.showLoadingDialog(this, "正在加载...");// 加载提示
        API.getMessageList(this, pageSize, pageIndex,
                PreferenceUtils.getUser().getUserID(),
                new MyTextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        super.setContext(MessageListActivity.this.myActivity);
                        super.onSuccess(arg0, arg1, arg2);
                        PublicMethod.hideLoadingDialog();
                        // Both indicators are stopped whatever gesture started the load, since the
                        // handler does not know whether it was a refresh or a load-more.
                        pullDownView.RefreshComplete();// 刷新完毕
                        pullDownView.notifyDidMore();// 加载更多完毕
                        // Only HTTP 200 bodies are parsed; any other status is shown to the user
                        // with its code.
                        if (arg0 == 200) {
                            try {
                                JSONObject json = new JSONObject(arg2);
                                // A body code of 1 marks success; any other value shows the
                                // server's "msg" text instead.
                                if (json.optInt("code") == 1) {
                                    List<MessageModel> list = new GsonBuilder().serializeNulls().create().fromJson(json.getString("datas"), new TypeToken<ArrayList<MessageModel>>() {
                                    }.getType());
                                    pageCount = json.optInt("count");
                                    // With a total of 0 the empty view is shown and the parsed
                                    // list is not handed to the adapter.
                                    if (pageCount == 0) {
                                        noData.setVisibility(View.VISIBLE);
                                    } else {
                                        adapter.setData(list);
                                    }
                                    // Decides the footer after this page, e.g. page 1 with count 8
                                    // gives 10 < 8 false, so the footer is removed; the "no more"
                                    // toast is skipped because it is the first page.
                                    if (pageIndex * pageSize < pageCount) {
                                        pullDownView.addFootView();
                                        pullDownView.enableAutoFetchMore(true, 1);
                                    } else {
                                        pullDownView.removeFootView();
                                        pullDownView.enableAutoFetchMore(false, 1);
                                        if (pageIndex != 1) {
                                            PublicMethod.showToastMessage(MessageListActivity.this, "没有更多信息");
                                        }
                                    }
                                    // An empty page also turns off auto-fetch, so a count that
                                    // claims more rows cannot trigger endless empty requests.
                                    if (list.size() == 0) {
                                        pullDownView.removeFootView();
                                        pullDownView.enableAutoFetchMore(false, 1);
                                    }
                                } else {
                                    PublicMethod.showToastMessage(MessageListActivity.this, json.optString("msg"));
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged; the dialog and indicators were
                                // already cleared above.
                                e.printStackTrace();
                            }
                        } else {
                            PublicMethod.showToastMessage(MessageListActivity.this, "获取数据失败，错误码：" + arg0);
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {
                        super.setContext(MessageListActivity.this.myActivity);
                        super.onFailure(arg0, arg1, arg2, arg3);
                        PublicMethod.hideLoadingDialog();
                        pullDownView.RefreshComplete();// 刷新完毕
                        pullDownView.notifyDidMore();// 加载更多完毕
                        // Undoes the increment made in onMore so the next scroll asks for the same
                        // page again; page 1 is never lowered below 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                });
    }

    /**
     * Looks up the tapped message at position minus one, so the row at list position 0 is not read
     * as a message. The message type then picks the target screen and the extras it needs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //####################查看消息详情，跳转到对应的详情页#########################
        MessageModel m = adapter.getItem(position - 1);
        Utils.print(m.toString());
        Intent intent = new Intent();
        // Message types with no case below fall to default and do nothing.
        switch (m.getMsgType()) {
            case 0:
                // linkHref holds "appUserId,id"
                if(m.getLinkHref().indexOf(",")==-1)
                {
                    // The link must contain a comma to be split into its two ids; without one the
                    // user sees an error toast and nothing opens.
                    PublicMethod.showToastMessage(this,"数据异常");
                }
                else {
                    intent.setClass(this, PersonInfoActivity.class);
                    intent.putExtra("Flag", "eresume");
                    intent.putExtra("status", 10);
                    intent.putExtra("workId", m.getDataId());
                    // For a link of "12,34", appUser_id gets "12" and id gets "34"; workId comes
                    // from the message's data id.
                    intent.putExtra("appUser_id", m.getLinkHref().split(",")[0]);
                    intent.putExtra("id", m.getLinkHref().split(",")[1]);
                    startActivity(intent);
                }
                break;
            // Types 20, 30, 40, 110 and 125 all open the work details screen for the message's
            // data id.
            case 20:
                intent.setClass(this, EmployWorDetails.class);
                intent.putExtra("workId", m.getDataId());
                startActivity(intent);
                break;
            case 30:
                intent.setClass(this, EmployWorDetails.class);
                intent.putExtra("workId", m.getDataId());
                startActivity(intent);
                break;
            case 40:
                intent.setClass(this, EmployWorDetails.class);
                intent.putExtra("workId", m.getDataId());
                startActivity(intent);
                break;
            // Types 50 to 80 open the account screen with no extras.
            case 50:
                intent.setClass(this, MyAccountActivity.class);
                startActivity(intent);
                break;
            case 60:
                intent.setClass(this, MyAccountActivity.class);
                startActivity(intent);
                break;
            case 70:
                intent.setClass(this, MyAccountActivity.class);
                startActivity(intent);
                break;
            case 80:
                intent.setClass(this, MyAccountActivity.class);
                startActivity(intent);
                break;
            // Types 90 and 135 open the evaluation screen with status passed as the string "1".
            case 90:
                intent.setClass(this, EmployEvaluateActivity.class);
                intent.putExtra("id", m.getDataId());
                intent.putExtra("status", "1");
                startActivity(intent);
                break;
            // Types 100 and 105 open the coupon screen with no extras.
            case 100:
                intent.setClass(this, MyCouponActivity.class);
                startActivity(intent);
                break;
            case 105:
                intent.setClass(this, MyCouponActivity.class);
                startActivity(intent);
                break;
            case 110:
                intent.setClass(this, EmployWorDetails.class);
                intent.putExtra("workId", m.getDataId());
                startActivity(intent);
                break;
            case 125:
                intent.setClass(this, EmployWorDetails.class);
                intent.putExtra("workId", m.getDataId());
                startActivity(intent);
                break;
            case 130:
                intent.setClass(this, AuthenticationActivity.class);
                // Flag is an int here, while case 0 sends Flag as a string to a different screen.
                intent.putExtra("Flag", 1);
                startActivity(intent);
                break;
            case 135:
                intent.setClass(this, EmployEvaluateActivity.class);
                intent.putExtra("id", m.getDataId());
                intent.putExtra("status", "1");
                startActivity(intent);
                break;
            // Type 145 opens a post by the message's data id.
            case 145:
                intent.setClass(this, BrosePostActivity.class);
                intent.putExtra("id", m.getDataId());
                Utils.print("看帖====" + m.getDataId());
                startActivity(intent);
                break;
            case 150:
                // Only the part after the comma is used as the id; without a comma, the break
                // inside the if leaves the switch before any screen starts.
                if(m.getLinkHref().indexOf(",")==-1)
                {
                    PublicMethod.showToastMessage(this,"数据异常");
                    break;
                }
                intent.setClass(this, ForumSecondActivity.class);
                intent.putExtra("Flag", true);
                intent.putExtra("id", m.getLinkHref().split(",")[1]);
                Utils.print("回复====" + m.getLinkHref().split(",")[1]);
                startActivity(intent);
                break;
            case 200:
                intent.setClass(this, MessageChatActivity.class);
                // The chat screen gets both user ids from the message's nested creator and
                // receiver objects, plus the data id.
                intent.putExtra("CreateUserID", m.getCreateUser().getId());
                intent.putExtra("RecevieUserID", m.getRecevieUser().getId());
                intent.putExtra("DataId", m.getDataId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
