/*
 * Drives the screens where a publisher spends money on a work against the server, then checks
 * balances and stored records there. The three flows are paying with or without a coupon, asking a
 * refund with a proof photo, and sending a bonus to the hired workers. Each test builds its users,
 * works and coupons in the server store or through its routes, then opens the screen under test.
 * Results of child screens are fed back by hand, and amounts are read from the views. The password
 * dialog and balance helpers come from MoneyTestCase.
 */
package com.fenrenex.congxin.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.BonusesActivity;
import com.fenrenex.congxin.activitys.BonusesResultActivity;
import com.fenrenex.congxin.activitys.CheckCouponActivity;
import com.fenrenex.congxin.activitys.GoPayActivity;
import com.fenrenex.congxin.activitys.GoPayResultActivity;
import com.fenrenex.congxin.activitys.RefundActivity;
import com.fenrenex.congxin.activitys.RefundResultActivity;
import com.fenrenex.congxin.models.Image;
import com.fenrenex.congxin.stub.server.MoneyRoutes;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** What a publisher pays for a work: the payment (with a coupon), a refund, bonuses. */
public class PayWorkTest extends MoneyTestCase {

	/**
	 * The pay, refund and bonus screens read the work by WorkId; W0001 is the code the work helper
	 * stores, so the extras match the stored work.
	 */
	private static Intent forWork(JsonObject w) {
		return new Intent().putExtra("WorkId", id(w)).putExtra("WorkCode", "W0001");
	}

	@Test
	public void payingAWorkWithACouponTakesTheBalance() {
		JsonObject me = me("500");
		JsonObject w = work(me, "100", addUser("lisi", "abc123"), addUser("wangwu", "abc123"));
		JsonObject coupon = MoneyRoutes.giveCoupon(server.store(), id(me), 5, 30);
		GoPayActivity pay = open(GoPayActivity.class, forWork(w));
		// Two hired workers at 100 show 220.0, and the one-hire work in the next test shows 110.0,
		// so the amount due is hired count × wage plus a tenth.
		waitFor(() -> "220.0".equals(txt(pay, R.id.money)));
		waitFor(() -> "(1可用)".equals(txt(pay, R.id.coupon)));

		click(pay, R.id.checkCoupon);
		Intent pick = startedFrom(pay, CheckCouponActivity.class);
		CheckCouponActivity check = open(CheckCouponActivity.class, pick);
		PullDownView usable = check.findViewById(R.id.pullDownView1);
		waitFor(() -> rows(usable) == 1);
		usable.getListView().performItemClick(row(usable, 0), 1, 1);
		click(check, R.id.navigation_bar_right_event);
		// Screens here are built one by one, so the coupon screen's result is handed to the pay
		// screen by hand, under the intent that started it; the coupon of 5 then takes 220.0 down
		// to 215.0.
		shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(check).getResultIntent());
		assertEquals("215.0", txt(pay, R.id.money));

		click(pay, R.id.submit);
		payPassword(PAY_PWD);
		waitForFinish(pay);
		Intent result = startedFrom(pay, GoPayResultActivity.class);
		assertTrue(result.getBooleanExtra("result", false));
		assertEquals("付款成功", txt(open(GoPayResultActivity.class, result), R.id.result));
		// 500 − 215 = 285; the coupon moves to Status 2, which the wallet counts as used, and the
		// work moves from Status 0 to 1.
		assertEquals("285", balance(me));
		assertEquals("2", Store.str(coupon, "Status"));
		assertEquals("1", Store.str(w, "Status"));
		// the payment leaves a message in the payer's message centre
		assertEquals(1, server.store().select("msg", m -> m.get("MsgType").getAsInt() == 50).size());
	}

	@Test
	public void payingNeedsEnoughBalanceAndTheRightPassword() {
		JsonObject me = me("100");
		JsonObject w = work(me, "100", addUser("lisi", "abc123"));
		GoPayActivity pay = open(GoPayActivity.class, forWork(w));
		waitFor(() -> "110.0".equals(txt(pay, R.id.money)));
		click(pay, R.id.submit);
		// 100 is below the 110 due, so submit only answers with this toast.
		waitForToast("余额不足，请充值后再支付。");

		// me is the user record the server holds, so raising its Balance here changes what the
		// server reports, as the 200 read back below shows.
		me.addProperty("Balance", "200");
		GoPayActivity again = open(GoPayActivity.class, forWork(w));
		waitFor(() -> "110.0".equals(txt(again, R.id.money)));
		click(again, R.id.submit);
		payPassword("000000");
		waitForToast("交易密码错误");
		// A wrong password leaves both the work's Status and the balance as they were.
		assertEquals("0", Store.str(w, "Status"));
		assertEquals("200", balance(me));

		// a work the server doesn't know: nothing to pay is loaded, and submit does nothing
		GoPayActivity unknown = open(GoPayActivity.class, new Intent().putExtra("WorkId", "999"));
		settle();
		click(unknown, R.id.submit);
		assertNull(nextStarted(unknown));
	}

	@Test
	public void couponsLoadedToTheEndAreNotLoadedAgainAfterATabSwitch() {
		JsonObject me = me("0");
		for (int i = 0; i < 21; i++) {
			MoneyRoutes.giveCoupon(server.store(), id(me), 5, 30);
		}
		CheckCouponActivity check = open(CheckCouponActivity.class, null);
		PullDownView usable = check.findViewById(R.id.pullDownView1);
		// With 21 coupons the first load shows 20 rows; onMore fetches the 21st, and the list then
		// reports its end.
		waitFor(() -> rows(usable) == 20);
		check.onMore();
		waitFor(() -> rows(usable) == 21);
		waitForToast("没有更多信息");
		click(check, R.id.beOverdueBtn);
		settle();
		click(check, R.id.notUsedBtn);
		check.onMore();
		settle();
		// Switching to the expired tab and back must keep that end mark, so a further onMore adds
		// nothing and the count stays 21.
		assertEquals(21, rows(usable));
	}

	/** A work published and hired through the server's own calls (so the work lists can show it), then paid. */
	private static JsonObject publishedAndPaid(JsonObject me, String wage) {
		JsonObject lisi = addUser("lisi", "abc123");
		// Both users get IsRealName 3 before the server's publish, apply and hiring calls run.
		me.addProperty("IsRealName", "3");
		lisi.addProperty("IsRealName", "3");
		// Today's date in yyyy-MM-dd, so the work starts and ends on the day the test runs.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
		String wid = post("Work/WorkInfo/Add", "PublishUser.ID", id(me), "Title", "搬家", "Post.ID", "1", "WorkType.ID", "30",
				"Address.ID", "110105", "StartDate", today, "EndDate", today, "UpTime", "08:00", "DownTime", "17:00",
				"PeopleCounts", "1", "WorkContents", "搬运家具", "WorkMoney", wage, "Company", "", "DetailAddress", "朝阳路1号",
				"WorkPhone", "13912345678", "WorkYears.ID", "80", "Status", "0").get("id").getAsString();
		post("Work/Apply/Add", "Work.ID", wid, "ApplyUser.ID", id(lisi));
		// The apply table is empty until the line above, so row 0 is lisi's application, and
		// Hiring accepts him.
		post("Work/Apply/Hiring", "Id", id(server.store().table("apply").get(0)));
		JsonObject w = server.store().find("work", wid);
		// PaidMoney 110 is one hire at 100 plus a tenth, which uses the caller's whole balance of
		// 110; code 1 means the server took the payment.
		assertEquals(1, post("Pay/PayInfo/Add", "DataId", wid, "Userid", id(me), "BusinessType", "0", "PaidMoney", "110",
				"IsUseCoupon", "false").get("code").getAsInt());
		return w;
	}

	@Test
	public void refundWithAPhotoIsAskedWithinItsMaximum() throws Exception {
		JsonObject me = me("110");
		JsonObject w = publishedAndPaid(me, "100");
		// as the row of the paid work in his works opens it
		RefundActivity refund = open(RefundActivity.class, forWork(w).putExtra("WorkCode", Store.str(w, "WorkCode")));
		// Of the 110 paid, the refund screen offers at most 105.00.
		waitFor(() -> "105.00".equals(txt(refund, R.id.maxRefundMoney)));
		assertEquals(Store.str(w, "WorkCode"), txt(refund, R.id.DataId));

		click(refund, R.id.iv1);
		ShadowDialog.getLatestDialog().findViewById(R.id.cif_check_photo).performClick();
		Intent gallery = shadowOf(refund).getNextStartedActivity();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		// The photo slot's chooser starts a gallery pick; the test answers it with the Uri of a
		// real 20×20 PNG written to the cache dir, and the slot then shows its delete icon.
		shadowOf(refund).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(View.VISIBLE, refund.findViewById(R.id.iv1Del).getVisibility());

		type(refund, R.id.PaidMoney, "50");
		click(refund, R.id.submit);
		// The remark is checked before the amount, so even a valid 50 fails while the remark is
		// empty.
		waitForToast("请输入退款说明");
		type(refund, R.id.Remark, "工人没来");
		type(refund, R.id.PaidMoney, ".");
		click(refund, R.id.submit);
		waitForToast("请输入退款金额!");
		type(refund, R.id.PaidMoney, "106");
		click(refund, R.id.submit);
		// 106 is over the 105 maximum; the toast prints the limit as a double.
		waitForToast("退款金额不可以超过105.0");
		type(refund, R.id.PaidMoney, "50");
		click(refund, R.id.submit);
		waitForFinish(refund);
		startedFrom(refund, RefundResultActivity.class);
		// BusinessType 1 marks the refund bill; the refund also moves the work to Status 4.
		JsonObject bill = server.store().first("payinfo", b -> b.get("BusinessType").getAsInt() == 1);
		assertEquals("工人没来", Store.str(bill, "Remark"));
		assertEquals("4", Store.str(w, "Status"));
		// The photo goes to an upload service as imageList, its resource id made of Refound and
		// the new bill's id.
		ArrayList<?> photos = (ArrayList<?>) shadowOf(refund).getNextStartedService().getSerializableExtra("imageList");
		assertEquals("Refound" + id(bill), ((Image) photos.get(0)).getResId());
		// cancelling it (the row's 取消退款) is CenterWorkActivityTest's
	}

	@Test
	public void bonusIsSharedByTheHiredWorkers() {
		JsonObject me = me("100");
		JsonObject lisi = addUser("lisi", "abc123");
		JsonObject wangwu = addUser("wangwu", "abc123");
		JsonObject w = work(me, "100", lisi, wangwu);
		BonusesActivity bonus = open(BonusesActivity.class, forWork(w).putExtra("count", "2").putExtra("name", "lisi,wangwu"));
		waitFor(() -> "100.00".equals(txt(bonus, R.id.balance)));
		// The count and the names shown come from the count and name extras.
		assertEquals("接收奖金共2人", txt(bonus, R.id.count));
		type(bonus, R.id.money, ".");
		click(bonus, R.id.submit);
		waitForToast("请输入金额!");
		type(bonus, R.id.money, "0");
		click(bonus, R.id.submit);
		waitForToast("奖金金额不能等于0元！");
		// "." is not a number, 0 is refused, and 100.01 is one cent over the 100.00 balance.
		type(bonus, R.id.money, "100.01");
		click(bonus, R.id.submit);
		waitForToast("余额不足，请充值！");
		type(bonus, R.id.money, "30");
		type(bonus, R.id.remark, "辛苦了");
		click(bonus, R.id.submit);
		payPassword(PAY_PWD);
		waitForFinish(bonus);
		Intent result = startedFrom(bonus, BonusesResultActivity.class);
		assertEquals("发送成功", txt(open(BonusesResultActivity.class, result), R.id.result));
		// The 30 bonus is split evenly: 100 − 30 leaves 70, and each of the two hired workers gets
		// 15.
		assertEquals("70", balance(me));
		assertEquals("15", balance(lisi));
		assertEquals("15", balance(wangwu));
	}
}
