/*
 * Sends a red packet to a user found by a name search, and checks both balances afterwards. The
 * send screen starts the search screen, and the picked row is fed back to it by hand. The second
 * test runs each amount rule in turn against a balance of 50.
 */
package com.fenrenex.congxin.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.RedPacketsActivity;
import com.fenrenex.congxin.activitys.RedPacketsResultActivity;
import com.fenrenex.congxin.activitys.UserCheckListActivity;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Sending a red packet to a user found by name. */
public class RedPacketTest extends MoneyTestCase {

	@Test
	public void redPacketGoesToTheChosenUser() {
		JsonObject me = me("50");
		JsonObject lisi = addUser("lisi", "abc123");
		RedPacketsActivity send = open(RedPacketsActivity.class, null);
		waitFor(() -> "50.00".equals(txt(send, R.id.balance)));
		click(send, R.id.id);
		Intent pick = startedFrom(send, UserCheckListActivity.class);
		UserCheckListActivity users = open(UserCheckListActivity.class, pick);
		type(users, R.id.edit_search, "lisi");
		PullDownView list = users.findViewById(R.id.getinfodetail_listView);
		waitFor(() -> rows(list) == 1);
		tapRow(list, 0);
		// The search screen's result goes back under the intent that started it, so the send
		// screen then shows the chosen name.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(users).getResultIntent());
		assertEquals("lisi", txt(send, R.id.id));

		type(send, R.id.money, "12.5");
		type(send, R.id.msg, "生日快乐");
		click(send, R.id.submit);
		payPassword(PAY_PWD);
		waitForFinish(send);
		RedPacketsResultActivity result = open(RedPacketsResultActivity.class, startedFrom(send, RedPacketsResultActivity.class));
		assertEquals("发送成功", txt(result, R.id.result));
		// 50 − 12.5 = 37.5 for the sender; lisi started at 0 and now holds 12.5.
		assertEquals("37.5", balance(me));
		assertEquals("12.5", balance(lisi));
	}

	@Test
	public void amountRules() {
		me("50");
		addUser("lisi", "abc123");
		RedPacketsActivity send = open(RedPacketsActivity.class, null);
		waitFor(() -> "50.00".equals(txt(send, R.id.balance)));
		click(send, R.id.id);
		Intent pick = startedFrom(send, UserCheckListActivity.class);
		UserCheckListActivity users = open(UserCheckListActivity.class, pick);
		type(users, R.id.edit_search, "lisi");
		PullDownView list = users.findViewById(R.id.getinfodetail_listView);
		waitFor(() -> rows(list) == 1);
		tapRow(list, 0);
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(users).getResultIntent());
		// Each amount breaks one rule: 0, over the 200 cap, 60 over the balance of 50, 0.005 below
		// a cent, 0.015 with part of a cent, and "." which is not a number.
		String[][] cases = { { "0", "红包金额不能等于0元！" }, { "201", "红包金额不能大于200元！" }, { "60", "余额不足，请充值！" },
				{ "0.005", "红包金额不能小于0.01元" }, { "0.015", "红包金额不能小于分" }, { ".", "请输入红包金额" } };
		for (String[] c : cases) {
			// The field is retyped each round, so each toast answers its own amount.
			type(send, R.id.money, c[0]);
			click(send, R.id.submit);
			waitForToast(c[1]);
		}
	}
}
