/*
 * Shows the message thread between two users about one data item and lets the current user post
 * replies. Loading starts with a paged history request (message 1). After each history response, a
 * shared Polling instance is started, and its poll callback posts message 0 to fetch entries after
 * the newest loaded timestamp. Pulling down asks for the next older page while the server's count
 * says more remain. Both request kinds go through one Handler, and polling is stopped in
 * onDestroy.
 */
package com.fenrenex.congxin.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.ChatAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.MessageModel;
import com.fenrenex.congxin.utils.Polling;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言聊天界面
 * 
 */
public class MessageChatActivity extends BaseActivity implements
		View.OnClickListener, Polling.Listener, PullDownView.OnPullDownListener {
	private EditText messageET;
	private Button sendBtn;
	private PullDownView pullDownView;
	private ScrollOverListView chatListView;
	private ChatAdapter adapter;
	/**
	 * Read from the launching intent. Listing sends the receiver and creator IDs unchanged, while
	 * sending picks whichever one is not the logged-in user.
	 */
	private String RecevieUserID, CreateUserID, DataId;
	private Polling polling;
	private int pageSize = 10; // 每页显示几条数据
	private int pageIndex = 1;// 第几页
	/**
	 * Total entry count from the server's count field; onRefresh compares it with pageIndex *
	 * pageSize.
	 */
	private int pageCount = 0;// 总条数

	@Override
	public void onMainCreate(Bundle paramBundle) {
		setContentView(R.layout.message_chat);
		initView();
	}

	private void initView() {
		setMyTitle("留言");
		initBackBtn();
		messageET = (EditText) findViewById(R.id.messageET);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);
		RecevieUserID = getIntent().getStringExtra("RecevieUserID");
		CreateUserID = getIntent().getStringExtra("CreateUserID");
		DataId = getIntent().getStringExtra("DataId");
		pullDownView = (PullDownView) findViewById(R.id.chatPullDownView);
		chatListView = pullDownView.getListView();
		// With the footer removed and auto-fetch off, older history loads only through pull-down
		// refresh.
		pullDownView.removeFootView();
		pullDownView.enableAutoFetchMore(false, 1);
		pullDownView.setOnPullDownListener(this);
		polling = Polling.Instance();
		adapter = new ChatAdapter(this);
		chatListView.setAdapter(adapter);
		// Builds the current local time in the pattern yyyy-MM-ddTHH:mm:ss.SSS, once the space is
		// replaced by T. Polling uses it as the cutoff while the list is still empty.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
		maxDate = sdf.format(new Date());
		maxDate = maxDate.replace(" ", "T");
		// Message 1 loads the first history page; polling starts only once that request answers.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shared poller so it no longer calls poll on this destroyed screen.
		if (polling != null)
			polling.stop();
	}

	/**
	 * Date cutoff sent with each poll; once the list has entries it is replaced by the last
	 * entry's CreateDate.
	 */
	String maxDate = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendBtn:
			String msg = messageET.getText().toString();
			if(Utils.isEmpty(msg)) {
				PublicMethod.showToastMessage(this, "不能发送空");
			}else{
				String RecevieUserIDStr;
				// The reply goes to the other party: if the current user is the stored receiver,
				// it goes to the creator, otherwise to the receiver.
				if (RecevieUserID.equals(PreferenceUtils.getUser().getUserID())) {
					RecevieUserIDStr = CreateUserID;
				} else {
					RecevieUserIDStr = RecevieUserID;
				}
				PublicMethod.showLoadingDialog(this, "正在发送...");
				API.SendLeaveWord(MessageChatActivity.this, msg, RecevieUserIDStr, PreferenceUtils.getUser().getUserID(), DataId, new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						super.setContext(myActivity);
						super.onSuccess(arg0, arg1, arg2);
						PublicMethod.hideLoadingDialog();
						// Only status 200 with code 1 clears the input. Any other status, code, or
						// JSON that fails to parse shows a failure toast.
						if (arg0 != 200) {
							PublicMethod.showToastMessage(MessageChatActivity.this, "发送失败！");
						} else {
							try {
								JSONObject json = new JSONObject(arg2);
								if (json.optInt("code") == 1) {
									messageET.setText("");
									PublicMethod.showToastMessage(MessageChatActivity.this, "发送成功");
								}else
									PublicMethod.showToastMessage(MessageChatActivity.this, "发送失败！");
							} catch (JSONException e) {
								e.printStackTrace();
								PublicMethod.showToastMessage(MessageChatActivity.this, "发送失败！");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						super.setContext(myActivity);
						super.onFailure(arg0, arg1, arg2, arg3);
						PublicMethod.hideLoadingDialog();
					}
				});
			}			
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Poll request: takes the newest loaded date as cutoff and asks for up to 100
				// entries on page 1. The results are passed to setData, and the list then scrolls
				// to the last row.
				if(adapter.getCount()>0){
					maxDate = adapter.getListBean().getLast().getCreateDate();
				}
				API.LeaveWordList(MessageChatActivity.this, RecevieUserID,
						CreateUserID, maxDate, 100,1, DataId,
						new MyTextHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2) {
								super.setContext(myActivity);
								super.onSuccess(arg0, arg1, arg2);
								if (arg0 == 200) {
									try {
										JSONObject json = new JSONObject(arg2);
										if (json.optInt("code") == 1) {
											GsonBuilder gb = new GsonBuilder();
											Gson g = gb.serializeNulls()
													.create();
											LinkedList<MessageModel> list = g
													.fromJson(
															json.getString("datas"),
															new TypeToken<LinkedList<MessageModel>>() {
															}.getType());
											// An empty result leaves the list as it is, so quiet
											// polls cause no scroll.
											if (list != null && list.size() > 0) {
												adapter.setData(list);
												chatListView.setSelection(adapter.getCount() - 1);
											}
										} else
											PublicMethod.showToastMessage(
													MessageChatActivity.this,
													json.optString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									PublicMethod.showToastMessage(
											MessageChatActivity.this,
											"获取数据失败，错误码：" + arg0);
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								super.setContext(myActivity);
								super.onFailure(arg0, arg1, arg2, arg3);
							}
						});
				break;
			// History request with no date cutoff for the current page. Results go to
			// setDataHistroy, and the list then selects position list.size().
			case 1:
				API.LeaveWordList(MessageChatActivity.this, RecevieUserID,
						CreateUserID, "", pageSize, pageIndex, DataId,
						new MyTextHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2) {
								super.setContext(myActivity);
								super.onSuccess(arg0, arg1, arg2);
								// Both indicators are reset whatever the status, so the pull-down
								// control can be used again.
								pullDownView.RefreshComplete();
								pullDownView.notifyDidMore();
								System.out.println("==>onSuccess--arg2-"+arg2);
								if (arg0 == 200) {
									try {
										JSONObject json = new JSONObject(arg2);
										if (json.optInt("code") == 1) {
											GsonBuilder gb = new GsonBuilder();
											Gson g = gb.serializeNulls()
													.create();
											LinkedList<MessageModel> list = g
													.fromJson(
															json.getString("datas"),
															new TypeToken<LinkedList<MessageModel>>() {
															}.getType());
											if (list != null && list.size() > 0) {
												// The count is read only when entries arrive, so an
												// empty page keeps the previous total.
												pageCount = json
														.optInt("count");
												adapter.setDataHistroy(list);
												chatListView.setSelection(list
														.size());
											} else
												PublicMethod
														.showToastMessage(
																MessageChatActivity.this,
																"没有更多数据");
										} else
											PublicMethod.showToastMessage(
													MessageChatActivity.this,
													json.optString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									PublicMethod.showToastMessage(
											MessageChatActivity.this,
											"获取数据失败，错误码：" + arg0);
								}
								// Polling is started after every history response, success or
								// failure.
								polling.start(MessageChatActivity.this);
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								super.setContext(myActivity);
								super.onFailure(arg0, arg1, arg2, arg3);
								pullDownView.RefreshComplete();
								pullDownView.notifyDidMore();
								polling.start(MessageChatActivity.this);
							}
						});
				break;
			}
		}
	};

	@Override
	public void poll() {
		// Posting message 0 runs the request and its list update on the handler's thread.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onRefresh() {
		// A next page exists while pages loaded times page size is below the total. With pageSize
		// 10 and count 25, pulls at index 1 and 2 load pages 2 and 3. Then 3 * 10 = 30 is not
		// below 25, so later pulls only end the refresh.
		if (pageIndex * pageSize < pageCount) {
			pageIndex++;
			handler.sendEmptyMessage(1);
		} else {
			pullDownView.RefreshComplete();
			pullDownView.notifyDidMore();
		}
	}

	/**
	 * Left empty; loading more is turned off in initView.
	 */
	@Override
	public void onMore() {

	}

}
