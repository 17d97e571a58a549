/*
 * Recharges the balance from the cashier through each payment SDK. A test sets the SDK's answer
 * before tapping its row, and MoneyTestCase resets all three to cancelled after each test. The
 * tests check the credited balance, the stored bill and the result screen, then the amount checks
 * and the cancelled and failed paths.
 */
package com.fenrenex.congxin.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.CashierActivity;
import com.fenrenex.congxin.activitys.CashierResultActivity;
import com.fenrenex.congxin.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;

/** Recharging the balance through the cashier: UnionPay, WeChat, Alipay, and the unpaid paths. */
public class RechargeTest extends MoneyTestCase {

	/**
	 * Opens the cashier without extras and types the amount; the tap on a pay row is what
	 * validates it.
	 */
	private CashierActivity cashier(String amount) {
		CashierActivity c = open(CashierActivity.class, null);
		type(c, R.id.money, amount);
		return c;
	}

	@Test
	public void unionPayRechargeIsCreditedAndShown() {
		JsonObject me = me("0");
		UPPayAssistEx.setPayResult("success");
		CashierActivity c = cashier("50");
		click(c, R.id.yl_pay_name);
		waitForFinish(c);
		Intent result = startedFrom(c, CashierResultActivity.class);
		assertEquals("50", balance(me));
		JsonObject bill = server.store().table("payinfo").get(0);
		// JsonElement.toString quotes string values, so matching "3 0 0" also shows that
		// BusinessType and PayType are stored as numbers, while Type is read with getAsString.
		assertEquals("3 0 0", bill.get("BusinessType") + " " + bill.get("PayType") + " " + bill.get("Type").getAsString());
		CashierResultActivity shown = open(CashierResultActivity.class, result);
		assertEquals("充值成功", txt(shown, R.id.result));
		assertEquals("银联支付", txt(shown, R.id.type));
		assertEquals("￥50", txt(shown, R.id.money));
	}

	@Test
	public void weChatRechargeShowsItsResultPage() {
		JsonObject me = me("1");
		WXAPIFactory.setPayResult(0);
		CashierActivity c = cashier("20.5");
		click(c, R.id.wx_pay_name);
		// The WeChat route starts WXPayEntryActivity, which shows the result, so the test waits
		// for that start rather than for the cashier to finish.
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		WXPayEntryActivity entry = open(WXPayEntryActivity.class, startedFrom(c, WXPayEntryActivity.class));
		waitFor(() -> "充值成功".equals(txt(entry, R.id.result)));
		assertEquals("￥20.5", txt(entry, R.id.money));
		// 1 + 20.5 = 21.5.
		assertEquals("21.5", balance(me));
		click(entry, R.id.again);
		startedFrom(entry, CashierActivity.class);
	}

	@Test
	public void alipayRechargeIsCredited() {
		JsonObject me = me("0");
		PayTask.setPayResult("9000");
		CashierActivity c = cashier("8");
		click(c, R.id.zfb_pay_name);
		waitForFinish(c);
		// With Alipay answering 9000, the cashier passes result 1 to its result screen and credits
		// the 8.
		assertEquals(1, startedFrom(c, CashierResultActivity.class).getIntExtra("result", 0));
		assertEquals("8", balance(me));
	}

	@Test
	public void amountChecksAndUnpaidRecharges() {
		JsonObject me = me("0");
		CashierActivity c = cashier("");
		click(c, R.id.yl_pay_name);
		waitForToast("请输入充值金额!");
		type(c, R.id.money, ".");
		click(c, R.id.zfb_pay_name);
		waitForToast("请输入正确的充值金额!");
		type(c, R.id.money, "0");
		click(c, R.id.wx_pay_name);
		// Empty, "." and 0 each stop at their own toast, tried on a different pay row each time.
		waitForToast("不能充值0元");

		// the payment apps answer "cancelled" unless a test pays
		type(c, R.id.money, "30");
		click(c, R.id.yl_pay_name);
		waitForToast("您取消了支付");
		click(c, R.id.zfb_pay_name);
		waitForToast("支付取消");
		click(c, R.id.wx_pay_name);
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		WXPayEntryActivity entry = open(WXPayEntryActivity.class, startedFrom(c, WXPayEntryActivity.class));
		assertEquals("您取消了支付", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// After the WeChat cancel, the entry screen toasts and finishes itself.
		assertEquals(true, entry.isFinishing());

		// a failed UnionPay payment asks the server, which has no payment for the order
		UPPayAssistEx.setPayResult("fail");
		click(c, R.id.yl_pay_name);
		waitForFinish(c);
		Intent failed = startedFrom(c, CashierResultActivity.class);
		// Result 0 marks the failure; nothing is credited and no further screen starts.
		assertEquals(0, failed.getIntExtra("result", -1));
		assertEquals("充值失败", txt(open(CashierResultActivity.class, failed), R.id.result));
		assertEquals("0", balance(me));
		assertNull(shadowOf(c).getNextStartedActivity());
	}
}
