/*
 * Covers setting a pay password with an SMS code, changing it with the old one, and confirming it
 * in TransactionPwdDialog. The set screen sends Member/Safe/IsSafe when it starts, so tests wait
 * for that request before typing. The PayPwd field of the user's server record is read afterwards
 * to show what was saved. SMS codes come from AccountRoutes' record for PHONE.
 */
package com.fenrenex.congxin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.PayPwdSetActivity;
import com.fenrenex.congxin.activitys.PayPwdUpdateActivity;
import com.fenrenex.congxin.stub.server.AccountRoutes;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.views.TransactionPwdDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** PayPwdSetActivity (SMS code, then set), PayPwdUpdateActivity, the TransactionPwdDialog check. */
public class PayPasswordTest extends AppTestCase {

	/**
	 * The number the server texts codes to for the users made here.
	 */
	private static final String PHONE = "13800000000";

	/**
	 * Reads the navigation bar title, which tells setting a password apart from recovering it.
	 */
	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.navigation_title_textview)).getText().toString();
	}

	private static void passwords(Activity a, String pwd, String again) {
		type(a, R.id.paypwd_edit, pwd);
		type(a, R.id.payaginpwd_edit, again);
	}

	@Test
	public void setsThePayPasswordWithTheTextedCode() {
		JsonObject u = loginNewUser("alice", "secret1");
		PayPwdSetActivity a = Robolectric.buildActivity(PayPwdSetActivity.class).setup().get();
		// The test waits for the IsSafe request the screen sends on start before acting.
		waitFor(() -> server.requests().toString().contains("Member/Safe/IsSafe"));
		passwords(a, "135790", "135790");
		click(a, R.id.paypwd_getcode_btn);
		waitForToast("短信码发送成功，请根据手机短信填写");
		type(a, R.id.paypwd_code_edit, AccountRoutes.lastSmsCode(server, PHONE));
		click(a, R.id.next_step_btn);
		waitForFinish(a);
		assertEquals("交易密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		// The server record now holds the new pay password.
		assertEquals("135790", Store.str(u, "PayPwd"));

		PayPwdSetActivity again = Robolectric.buildActivity(PayPwdSetActivity.class).setup().get();
		// A second visit, with a pay password now stored, titles the screen as recovering it.
		waitFor(() -> title(again).equals("找回交易密码"));
	}

	@Test
	public void refusesTheLoginPasswordAMismatchAndAWrongCode() {
		// The login password is 246801, so typing it as the pay password triggers the
		// same-as-login refusal.
		JsonObject u = loginNewUser("alice", "246801");
		PayPwdSetActivity a = Robolectric.buildActivity(PayPwdSetActivity.class).setup().get();
		waitFor(() -> server.requests().toString().contains("Member/Safe/IsSafe"));
		passwords(a, "135790", "135791");
		click(a, R.id.paypwd_getcode_btn);
		// The mismatch and same-as-login checks run before any code is requested, so their toasts
		// are read at once.
		assertEquals("两次交易密码不一致", ShadowToast.getTextOfLatestToast());
		passwords(a, "246801", "246801");
		click(a, R.id.paypwd_getcode_btn);
		assertEquals("交易密码和登录密码不能相同", ShadowToast.getTextOfLatestToast());
		passwords(a, "135790", "135790");
		click(a, R.id.paypwd_getcode_btn);
		waitForToast("短信码发送成功，请根据手机短信填写");
		type(a, R.id.paypwd_code_edit, AccountRoutes.lastSmsCode(server, PHONE).equals("000000") ? "111111" : "000000");
		click(a, R.id.next_step_btn);
		waitForToast("验证码错误");
		// A wrong code leaves PayPwd empty.
		assertEquals("", Store.str(u, "PayPwd"));
	}

	@Test
	public void changesThePayPasswordOnlyWithTheOldOne() {
		JsonObject u = loginNewUser("alice", "secret1");
		u.addProperty("PayPwd", "135790");
		PayPwdUpdateActivity a = Robolectric.buildActivity(PayPwdUpdateActivity.class).setup().get();
		type(a, R.id.payoldpwd_edit, "000000");
		type(a, R.id.paynewpwd_edit, "864200");
		type(a, R.id.paynewaginpwd_edit, "864201");
		click(a, R.id.next_step_btn);
		// The mismatched confirmation is refused before the old password is checked, even though
		// the old one typed here is wrong.
		assertEquals("两次交易密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.paynewaginpwd_edit, "864200");
		click(a, R.id.next_step_btn);
		waitForToast("原交易密码错误");
		assertEquals("135790", Store.str(u, "PayPwd"));
		type(a, R.id.payoldpwd_edit, "135790");
		click(a, R.id.next_step_btn);
		waitForFinish(a);
		assertEquals("864200", Store.str(u, "PayPwd"));
	}

	@Test
	public void theDialogPassesOnlyTheRightPayPassword() {
		JsonObject u = loginNewUser("alice", "secret1");
		u.addProperty("PayPwd", "135790");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] passed = new boolean[1];
		// The callback sets passed[0]; the one-element array lets the lambda write to it.
		TransactionPwdDialog dialog = new TransactionPwdDialog.Builder(host).create(() -> passed[0] = true);
		dialog.show();
		TextView pwd = (TextView) dialog.findViewById(R.id.pwd);
		// An empty field is refused on the device; a wrong password keeps the dialog open without
		// calling back, and the right one calls back and closes it.
		dialog.findViewById(R.id.yes).performClick();
		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		pwd.setText("000000");
		dialog.findViewById(R.id.yes).performClick();
		waitForToast("交易密码错误");
		assertTrue(dialog.isShowing());
		assertFalse(passed[0]);
		pwd.setText("135790");
		dialog.findViewById(R.id.yes).performClick();
		waitFor(() -> passed[0]);
		assertFalse(dialog.isShowing());

		// With a null callback the dialog still offers the found_pwd link, which opens the
		// pay-password screen from the host.
		TransactionPwdDialog again = new TransactionPwdDialog.Builder(host).create(null);
		again.show();
		again.findViewById(R.id.found_pwd).performClick();
		assertEquals(PayPwdSetActivity.class.getName(), nextStarted(host).getComponent().getClassName());
	}
}
