/*
 * Tests the wallet screens against the server: binding and unbinding bank cards, withdrawing with
 * the pay password, and the bill list with its tabs and detail screens. It also covers the checks
 * a withdrawal goes through first, and the wallet's menu rows and coupon counts. Bills are mostly
 * made through the server's own routes, so the lists read them as the app does. Child screens are
 * not run: the tests check which activity each tap starts, and feed results back by hand where the
 * flow goes on.
 */
package com.fenrenex.congxin.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AuthenticationActivity;
import com.fenrenex.congxin.activitys.BankCardBindingActivity;
import com.fenrenex.congxin.activitys.BonusesResultActivity;
import com.fenrenex.congxin.activitys.CashierActivity;
import com.fenrenex.congxin.activitys.EmployWorDetails;
import com.fenrenex.congxin.activitys.MyAccountActivity;
import com.fenrenex.congxin.activitys.MyCouponActivity;
import com.fenrenex.congxin.activitys.PayPwdSetActivity;
import com.fenrenex.congxin.activitys.PayPwdUpdateActivity;
import com.fenrenex.congxin.activitys.RedPacketSetActivity;
import com.fenrenex.congxin.activitys.RedPacketsActivity;
import com.fenrenex.congxin.activitys.RedPacketsResultActivity;
import com.fenrenex.congxin.activitys.RefundResultActivity;
import com.fenrenex.congxin.activitys.WithdrawCashActivity;
import com.fenrenex.congxin.activitys.WithdrawCashResultActivity;
import com.fenrenex.congxin.models.PayInfoModel;
import com.fenrenex.congxin.models.RealNameModel;
import com.fenrenex.congxin.stub.server.MoneyRoutes;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The wallet: bank cards, withdrawing, the bill list with its details, coupons. */
public class WalletTest extends MoneyTestCase {

	/**
	 * One card number serves every test; its first six digits pick the bank name.
	 */
	private static final String CARD = "6222020200112233446";

	/**
	 * Binds CARD as the user's default card through the server route and returns the reply, whose
	 * id the bill tests pass on.
	 */
	private static JsonObject card(JsonObject user) {
		return post("Member/Bank/Add", "BankName", "工商银行", "UserName", "张三", "BankCardNumber", CARD, "IsDefault", "true",
				"Userid", id(user));
	}

	@Test
	public void bankCardsAreBoundAndUnbound() {
		JsonObject me = me("0");
		BankCardBindingActivity bind = open(BankCardBindingActivity.class, new Intent().putExtra("name", "张三"));
		// Typing only the first six digits already fills in the recognised bank name.
		type(bind, R.id.bankNum, CARD.substring(0, 6));
		assertEquals("中国工商银行", txt(bind, R.id.bankName));
		type(bind, R.id.bankNum, CARD);
		((CheckBox) bind.findViewById(R.id.isDefault)).setChecked(true);
		click(bind, R.id.submit);
		waitForFinish(bind);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// The store keeps the recognised name, not the one typed.
		JsonObject stored = server.store().table("bankcard").get(0);
		assertEquals("张三", stored.get("UserName").getAsString());
		assertEquals("中国工商银行", stored.get("BankName").getAsString());
		assertTrue(stored.get("IsDefault").getAsBoolean());

		// A second bind screen lists the stored card, and binding the same number again is
		// refused.
		BankCardBindingActivity again = open(BankCardBindingActivity.class, new Intent().putExtra("name", "张三"));
		LinearLayout cards = again.findViewById(R.id.bankList);
		waitFor(() -> cards.getChildCount() == 1);
		type(again, R.id.bankNum, CARD);
		type(again, R.id.bankName, "工商银行");
		click(again, R.id.submit);
		waitForToast("银行卡已存在");
		// Unbinding from the list row removes the card from both the list and the store.
		cards.getChildAt(0).findViewById(R.id.delete).performClick();
		waitForToast("解绑成功");
		waitFor(() -> cards.getChildCount() == 0);
		assertEquals(0, server.store().table("bankcard").size());
		// stored is still the object read before unbinding, so its owner can be checked after the
		// table is empty.
		assertEquals(id(me), stored.get("UserID").getAsString());
	}

	@Test
	public void withdrawingTakesTheBalanceAfterThePayPassword() {
		JsonObject me = me("100");
		card(me);
		WithdrawCashActivity w = open(WithdrawCashActivity.class, null);
		waitFor(() -> "工商银行".equals(txt(w, R.id.bankName)));
		// The amount hint shows the balance with two decimals.
		waitFor(() -> "可用余额100.00元".equals(((android.widget.EditText) w.findViewById(R.id.money)).getHint().toString()));
		type(w, R.id.money, ".");
		click(w, R.id.submit);
		waitForToast("请输入提现金额");
		type(w, R.id.money, "0");
		click(w, R.id.submit);
		waitForToast("取现金额不能等于0元");
		// 100.5 is over the balance of 100.
		type(w, R.id.money, "100.5");
		click(w, R.id.submit);
		waitForToast("取现金额不能大于账户余额");
		type(w, R.id.money, "30");
		click(w, R.id.submit);
		// After a wrong password the test types into the latest dialog again; only the right one
		// sends the 30, leaving 70.
		payPassword("654321");
		waitForToast("交易密码错误");
		payPassword(PAY_PWD);
		waitForFinish(w);
		startedFrom(w, WithdrawCashResultActivity.class);
		assertEquals("70", balance(me));
	}

	@Test
	public void billsShowTheBalanceAndOpenTheirDetails() {
		JsonObject me = me("100");
		JsonObject lisi = addUser("lisi", "abc123");
		lisi.addProperty("Balance", "10");
		String cardId = card(me).get("id").getAsString();
		String withdrawal = post("Pay/Withdraw/Add", "CreateUser.ID", id(me), "BankCardID", cardId, "WithDrawMoney", "30").get("id").getAsString();
		post("Pay/RedPackets/Add", "SendUser.Id", id(lisi), "RecevieUser.Id", id(me), "RedPacketsMoney", "5", "Msg", "");

		MyAccountActivity bills = open(MyAccountActivity.class, null);
		// Posting the withdrawal through the server already takes its 30, and lisi's packet adds
		// 5, so the header shows 100 − 30 + 5 = 75.00.
		waitFor(() -> "￥75.00".equals(txt(bills, R.id.balance)));
		PullDownView income = bills.findViewById(R.id.pullDownView1);
		PullDownView expense = bills.findViewById(R.id.pullDownView2);
		waitFor(() -> rows(income) == 1);
		assertEquals("5.00 元", text(row(income, 0), R.id.money));
		click(bills, R.id.expenditure);
		waitFor(() -> rows(expense) == 1);
		assertEquals("取现处理中", text(row(expense, 0), R.id.state));
		tapRow(expense, 0);
		Intent detail = startedFrom(bills, WithdrawCashResultActivity.class);
		WithdrawCashResultActivity pending = open(WithdrawCashResultActivity.class, detail);
		waitFor(() -> txt(pending, R.id.time1).length() > 0);
		// time3 stays empty while the withdrawal is pending.
		assertEquals("", txt(pending, R.id.time3));

		// Once the server completes the withdrawal, reopening the same detail fills time3 and
		// hides zhong.
		MoneyRoutes.complete(server.store(), withdrawal);
		WithdrawCashResultActivity done = open(WithdrawCashResultActivity.class, detail);
		waitFor(() -> txt(done, R.id.time3).length() > 0);
		assertEquals(View.INVISIBLE, done.findViewById(R.id.zhong).getVisibility());
		click(bills, R.id.recharge);
		startedFrom(bills, CashierActivity.class);
	}

	@Test
	public void billsOfEachKindOpenTheirScreensAndPage() throws Exception {
		JsonObject me = me("1000");
		JsonObject lisi = addUser("lisi", "abc123");
		String wid = id(work(me, "100", lisi));
		post("Pay/PayInfo/Add", "DataId", wid, "Userid", id(me), "BusinessType", "0", "PaidMoney", "110");
		String bonus = post("Pay/PayInfo/Add", "DataId", wid, "Userid", id(me), "BusinessType", "2", "PaidMoney", "20").get("id").getAsString();
		String packet = null;
		for (int i = 0; i < 9; i++) {
			packet = post("Pay/RedPackets/Add", "SendUser.Id", id(me), "RecevieUser.Id", id(lisi), "RedPacketsMoney", "1").get("id").getAsString();
		}
		String refund = post("Pay/PayInfo/Add", "DataId", wid, "Userid", id(me), "BusinessType", "1", "PaidMoney", "50").get("id").getAsString();
		String order = post("Pay/Orders/GetTnCode", "UserId", id(me), "Money", "30").getAsJsonObject("data").get("orderId").getAsString();
		// One bill of each kind: a 110 payment (BusinessType 0), a 20 bonus (2), nine packets of
		// 1, a 50 refund (1), and a 30 recharge order that an Alipay notify with TRADE_SUCCESS
		// marks paid.
		new java.net.URL(server.apiUrl() + "Pay/Orders/AliNotify?trade_status=TRADE_SUCCESS&out_trade_no=" + order).openStream().close();

		MyAccountActivity bills = open(MyAccountActivity.class, null);
		PullDownView income = bills.findViewById(R.id.pullDownView1);
		// Income holds the recharge and the refund; expense holds the payment, the bonus and nine
		// packets, 11 rows in all.
		waitFor(() -> rows(income) == 2);
		tapRow(income, 0); // a recharge is income, and only refunds and online payments open from that tab
		assertNull(nextStarted(bills));
		opens(bills, income, 1, RefundResultActivity.class, refund, 0);

		click(bills, R.id.expenditure);
		PullDownView expense = bills.findViewById(R.id.pullDownView2);
		// The expense tab first loads 10 rows; onMore brings the 11th, then the end toast.
		waitFor(() -> rows(expense) == 10);
		bills.onMore();
		waitFor(() -> rows(expense) == 11);
		waitForToast("没有更多信息");
		click(bills, R.id.income); // back on a tab loaded to its end, there is no more to load
		click(bills, R.id.expenditure);
		bills.onMore();
		settle();
		assertEquals(11, rows(expense));
		// Expense rows come newest first: rows 0 to 8 are packets with the last one posted on top,
		// row 9 is the bonus, and row 10 the payment.
		opens(bills, expense, 0, RedPacketsResultActivity.class, packet, 1);
		opens(bills, expense, 9, BonusesResultActivity.class, bonus, 1);
		tapRow(expense, 10); // an online payment opens the work it paid, once its record is fetched
		Intent work = waitForStarted(bills);
		assertEquals(EmployWorDetails.class.getName(), work.getComponent().getClassName());
		assertEquals(wid, work.getStringExtra("workId"));
	}

	/**
	 * Taps the row and checks the started screen got that bill as PayInfoModel, the tab as type (0
	 * income, 1 expense) and Flag 1.
	 */
	private static void opens(MyAccountActivity bills, PullDownView list, int row, Class<?> screen, String billId, int tab) {
		tapRow(list, row);
		Intent i = startedFrom(bills, screen);
		assertEquals(billId, ((PayInfoModel) i.getSerializableExtra("PayInfoModel")).getId());
		assertEquals(tab, i.getIntExtra("type", -1));
		assertEquals(1, i.getIntExtra("Flag", 0));
	}

	@Test
	public void withdrawingFromTheBillAsksForPayPasswordRealNameAndCard() {
		JsonObject me = me("10");
		// An empty PayPwd counts as none, so the withdraw row toasts and starts the set-password
		// screen with Flag 2.
		me.addProperty("PayPwd", "");
		MyAccountActivity bills = open(MyAccountActivity.class, null);
		click(bills, R.id.enchashment);
		waitForToast("请先设置交易密码");
		assertEquals(2, startedFrom(bills, PayPwdSetActivity.class).getIntExtra("Flag", 0));

		me.addProperty("PayPwd", PAY_PWD);
		click(bills, R.id.enchashment);
		// With a password set but no real-name record, the row starts the real-name screen next.
		waitFor(() -> shadowOf(bills).peekNextStartedActivity() != null);
		Intent auth = startedFrom(bills, AuthenticationActivity.class);
		RealNameModel named = new RealNameModel();
		named.setName("张三");
		// Answering with code 10015 and a named model moves on to card binding under that name;
		// RESULT_OK from binding then opens the withdraw screen.
		shadowOf(bills).receiveResult(auth, 10015, new Intent().putExtra("model", named));
		Intent bind = startedFrom(bills, BankCardBindingActivity.class);
		assertEquals("张三", bind.getStringExtra("name"));
		shadowOf(bills).receiveResult(bind, Activity.RESULT_OK, null);
		startedFrom(bills, WithdrawCashActivity.class);
	}

	@Test
	public void walletOfAVerifiedUserOpensCardsWithdrawAndPasswordScreens() {
		JsonObject me = me("20");
		JsonObject named = new JsonObject();
		named.addProperty("UserId", id(me));
		named.addProperty("Name", "张三");
		named.addProperty("Status", "3");
		// A realname row with Status 3 for this user, which the wallet fetches when it starts.
		server.store().insert("realname", named);
		RedPacketSetActivity wallet = open(RedPacketSetActivity.class, null);
		waitFor(() -> "￥20.00".equals(txt(wallet, R.id.mybalance_textview)));
		// the card row needs the real-name record that the screen fetches on start
		waitFor(() -> server.requests().toString().contains("RealName"));
		// Waits for the server to go quiet and runs the main looper, so the fetched record is
		// applied before the card row is tapped.
		server.awaitQuiet(300, 2000);
		shadowOf(Looper.getMainLooper()).idle();
		// The card row asks for the pay password first, then starts binding with the record's
		// name.
		click(wallet, R.id.person_bankset_section_layout);
		payPassword(PAY_PWD);
		waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
		assertEquals("张三", startedFrom(wallet, BankCardBindingActivity.class).getStringExtra("name"));
		click(wallet, R.id.person_getmoney_section_layout);
		startedFrom(wallet, WithdrawCashActivity.class);
		click(wallet, R.id.person_setmoney_section_layout);
		startedFrom(wallet, CashierActivity.class);
		click(wallet, R.id.person_balance_section_layout);
		startedFrom(wallet, MyAccountActivity.class);
		click(wallet, R.id.person_paypwd_section_layout);
		// The pay-password row opens a chooser, and its cif_take_photo option leads to the update
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.cif_take_photo).performClick();
		startedFrom(wallet, PayPwdUpdateActivity.class);
	}

	@Test
	public void walletShowsBalanceAndCouponsByState() {
		JsonObject me = me("12.5");
		MoneyRoutes.giveCoupon(server.store(), id(me), 5, 30);
		MoneyRoutes.giveCoupon(server.store(), id(me), 8, 30).addProperty("Status", "2");
		// One usable coupon, one set to Status 2 (used), and one given with -1, which lands under
		// expired.
		MoneyRoutes.giveCoupon(server.store(), id(me), 3, -1);

		RedPacketSetActivity wallet = open(RedPacketSetActivity.class, null);
		// The wallet's coupon count covers only the usable one.
		waitFor(() -> "1".equals(txt(wallet, R.id.mycouponsnum)));
		waitFor(() -> "￥12.50".equals(txt(wallet, R.id.mybalance_textview)));
		click(wallet, R.id.person_sendredpacket_section_layout);
		startedFrom(wallet, RedPacketsActivity.class);
		click(wallet, R.id.person_coupons_section_layout);
		startedFrom(wallet, MyCouponActivity.class);

		MyCouponActivity coupons = open(MyCouponActivity.class, null);
		// Each tab title carries its own count.
		waitFor(() -> "已过期(1)".equals(txt(coupons, R.id.beOverdueBtn)));
		assertEquals("未使用(1)", txt(coupons, R.id.notUsedBtn));
		assertEquals("已使用(1)", txt(coupons, R.id.useBtn));
		PullDownView unused = coupons.findViewById(R.id.pullDownView1);
		waitFor(() -> rows(unused) == 1);
		click(coupons, R.id.useBtn);
		// The used tab lists in its own view, pullDownView3.
		PullDownView used = coupons.findViewById(R.id.pullDownView3);
		waitFor(() -> rows(used) == 1);
	}
}
