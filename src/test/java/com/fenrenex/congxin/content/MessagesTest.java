/*
 * Drives the message centre, the chat about a work and the push broadcast against the stub
 * server's store, and checks which screen each message opens and with which extras. Tests seed the
 * store through ContentRoutes.message and the LeaveWord/Add route, open a screen, wait for its
 * list to fill, then tap rows or send broadcasts. Lists show ten rows first and the rest only
 * after onMore or onRefresh, so row counts are checked before and after that call. Row positions
 * rely on newest-first order in the message list and oldest-at-top order in the chat.
 */
package com.fenrenex.congxin.content;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AuthenticationActivity;
import com.fenrenex.congxin.activitys.BrosePostActivity;
import com.fenrenex.congxin.activitys.EmployEvaluateActivity;
import com.fenrenex.congxin.activitys.EmployWorDetails;
import com.fenrenex.congxin.activitys.ForumSecondActivity;
import com.fenrenex.congxin.activitys.MessageChatActivity;
import com.fenrenex.congxin.activitys.MessageListActivity;
import com.fenrenex.congxin.activitys.MyAccountActivity;
import com.fenrenex.congxin.activitys.MyCouponActivity;
import com.fenrenex.congxin.activitys.PersonInfoActivity;
import com.fenrenex.congxin.stub.server.ContentRoutes;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message centre, the leave-word chat about a work and the push receiver's routes. */
public class MessagesTest extends ContentTestCase {

	@Test
	public void messagesAreListedNewestFirstAndOpenTheirScreens() {
		JsonObject other = addUser("lisi", "abc123");
		JsonObject me = loginNewUser("zhangsan", "abc123");
		// Eleven type-145 replies, the type-150 message and the leave word below make 13 messages,
		// so the first page holds 10 and onMore adds the last 3.
		for (int i = 0; i < 11; i++) {
			ContentRoutes.message(server.store(), id(me), 145, "您的帖子有新回复", "沙发" + i, "501", "501,502", id(other));
		}
		ContentRoutes.message(server.store(), id(me), 150, "您的回复有新回复", "同意", "501", "501,502", id(other));
		// Posting a leave word addressed to me also yields a message for me. It is the newest, so
		// it heads the list.
		post("Resource/LeaveWord/Add", "MsgConents", "这份工作还招人吗", "RecevieUser.Id", id(me), "CreateUser.Id", id(other),
				"DataId", "w7");
		// Marks the oldest message read directly in the store. Only the last row then hides its
		// unread dot, while the others stay visible.
		server.store().first("msg", m -> "沙发0".equals(m.get("MsgConents").getAsString())).addProperty("IsRead", "true");

		MessageListActivity messages = open(MessageListActivity.class, null);
		PullDownView list = messages.findViewById(R.id.pullDownView);
		waitFor(() -> rows(list) == 10);
		assertEquals(View.GONE, messages.findViewById(R.id.noData).getVisibility());
		messages.onMore();
		waitFor(() -> rows(list) == 13);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.circle_warn).getVisibility()); // unread
		assertEquals(View.INVISIBLE, row(list, 12).findViewById(R.id.circle_warn).getVisibility());
		assertEquals("这份工作还招人吗", text(row(list, 0), R.id.tv_content));
		assertEquals("沙发0", text(row(list, 12), R.id.tv_content));

		// Row 0 is the leave word, so the chat gets the sender as CreateUserID, me as
		// RecevieUserID, and its DataId. Row 1 (type 150) opens ForumSecondActivity with the
		// second field of "501,502". Row 2 (type 145) opens BrosePostActivity with "501".
		tapRow(list, 0);
		Intent chat = startedFrom(messages, MessageChatActivity.class);
		assertEquals(id(other), chat.getStringExtra("CreateUserID"));
		assertEquals(id(me), chat.getStringExtra("RecevieUserID"));
		assertEquals("w7", chat.getStringExtra("DataId"));
		tapRow(list, 1);
		assertEquals("502", startedFrom(messages, ForumSecondActivity.class).getStringExtra("id"));
		tapRow(list, 2);
		assertEquals("501", startedFrom(messages, BrosePostActivity.class).getStringExtra("id"));
	}

	@Test
	public void everyOtherMessageTypeOpensItsScreen() {
		JsonObject me = loginNewUser("zhangsan", "abc123");
		// Each table row holds a message type, the screen it must start and that screen's extras
		// as a key-sorted map string. Every message carries "w7" and "11,12", so the expected
		// extras reuse those values; for example, type 0 gives appUser_id=11 and id=12.
		String work = "{workId=w7}", none = "{}", evaluation = "{id=w7, status=1}";
		Object[][] table = { { 0, PersonInfoActivity.class, "{Flag=eresume, appUser_id=11, id=12, status=10, workId=w7}" },
				{ 20, EmployWorDetails.class, work }, { 30, EmployWorDetails.class, work }, { 40, EmployWorDetails.class, work },
				{ 110, EmployWorDetails.class, work }, { 125, EmployWorDetails.class, work },
				{ 50, MyAccountActivity.class, none }, { 60, MyAccountActivity.class, none }, { 70, MyAccountActivity.class, none },
				{ 80, MyAccountActivity.class, none }, { 90, EmployEvaluateActivity.class, evaluation },
				{ 135, EmployEvaluateActivity.class, evaluation }, { 100, MyCouponActivity.class, none },
				{ 105, MyCouponActivity.class, none }, { 130, AuthenticationActivity.class, "{Flag=1}" } };
		// Fifteen messages in table order: 10 appear on the first page and 5 after onMore.
		for (Object[] t : table) {
			ContentRoutes.message(server.store(), id(me), (Integer) t[0], "通知", "类型" + t[0], "w7", "11,12", "");
		}
		MessageListActivity messages = open(MessageListActivity.class, null);
		PullDownView list = messages.findViewById(R.id.pullDownView);
		waitFor(() -> rows(list) == 10);
		messages.onMore();
		waitFor(() -> rows(list) == table.length);
		for (int i = 0; i < table.length; i++) {
			// Messages were inserted in table order and are listed newest first. So row 0 is the
			// last table entry (type 130) and row 14 is the first (type 0).
			Object[] t = table[table.length - 1 - i]; // newest first
			tapRow(list, i);
			Intent started = startedFrom(messages, (Class<?>) t[1]);
			// A TreeMap sorts the extras by key, so the compared string does not depend on the
			// Bundle's key order. An intent without extras compares as "{}".
			java.util.Map<String, Object> extras = new java.util.TreeMap<String, Object>();
			if (started.getExtras() != null) {
				for (String k : started.getExtras().keySet()) {
					extras.put(k, started.getExtras().get(k));
				}
			}
			assertEquals("type " + t[0], t[2], extras.toString());
		}
	}

	@Test
	public void noMessagesShowTheEmptyView() {
		loginNewUser("zhangsan", "abc123");
		MessageListActivity messages = open(MessageListActivity.class, null);
		waitFor(() -> messages.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void chatShowsHistoryAndSendsThroughPolling() {
		JsonObject employer = addUser("lisi", "abc123");
		JsonObject me = loginNewUser("zhangsan", "abc123");
		// Twelve leave words go from the employer to me about w7; the chat first shows the newest
		// ten.
		for (int i = 1; i <= 12; i++) {
			post("Resource/LeaveWord/Add", "MsgConents", "留言" + i, "RecevieUser.Id", id(me), "CreateUser.Id", id(employer),
					"DataId", "w7");
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageChatActivity.class)
				.putExtra("CreateUserID", id(employer)).putExtra("RecevieUserID", id(me)).putExtra("DataId", "w7");
		MessageChatActivity chat = open(MessageChatActivity.class, i);
		PullDownView list = chat.findViewById(R.id.chatPullDownView);
		waitFor(() -> rows(list) == 10);
		// The chat lists the oldest at the top, so the newest page ends with 留言12 in row 9.
		assertEquals("留言12", text(row(list, 9), R.id.message_etv_msgtext));
		chat.onRefresh(); // pulled down: the older page goes on top
		waitFor(() -> rows(list) == 12);
		assertEquals("留言1", text(row(list, 0), R.id.message_etv_msgtext));

		// An empty box is refused with a toast, and nothing is sent.
		chat.findViewById(R.id.sendBtn).performClick();
		assertEquals("不能发送空", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.messageET)).setText("还招人，明天来面试");
		chat.findViewById(R.id.sendBtn).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The sent text appears only when the list polls again, as row 12 after the 12 older
		// words.
		waitFor(() -> rows(list) == 13); // the poll brings the sent message
		assertEquals("还招人，明天来面试", text(row(list, 12), R.id.message_etv_msgtext));
		JsonObject sent = server.store().first("leaveword", w -> Store.str(w, "MsgConents").equals("还招人，明天来面试"));
		assertEquals(id(employer), sent.getAsJsonObject("RecevieUser").get("Id").getAsString());
		assertEquals(1, server.store().select("msg", m -> Store.str(m, "MsgType").equals("200")
				&& Store.str(m.getAsJsonObject("RecevieUser"), "Id").equals(id(employer))).size());
	}

	@Test
	public void pushMessagesOpenTheScreenTheirTypeNames() {
		loginNewUser("zhangsan", "abc123");
		// The broadcast's Json gives the type and ids. Type 145 opens BrosePostActivity with id,
		// and 150 opens ForumSecondActivity with the second applyid field. Type 200 splits applyid
		// into DataId, CreateUserID and RecevieUserID.
		send("{type:145,id:'601',applyid:''}");
		assertEquals("601", startedFromApp(BrosePostActivity.class).getStringExtra("id"));
		send("{type:150,id:'601',applyid:'601,602'}");
		assertEquals("602", startedFromApp(ForumSecondActivity.class).getStringExtra("id"));
		send("{type:200,id:'',applyid:'w7,11,12'}");
		Intent chat = startedFromApp(MessageChatActivity.class);
		assertEquals("w7", chat.getStringExtra("DataId"));
		assertEquals("11", chat.getStringExtra("CreateUserID"));
		assertEquals("12", chat.getStringExtra("RecevieUserID"));
	}

	/**
	 * Sends the "Login" broadcast with a Json extra that the push receiver acts on. It then makes
	 * one waitFor pass before the caller looks for the started screen.
	 */
	private static void send(String json) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Login").putExtra("Json", json));
		waitFor(() -> true);
	}
}
