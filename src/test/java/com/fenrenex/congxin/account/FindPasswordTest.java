/*
 * Walks password recovery through its screens as a user would. The login screen's link opens the
 * captcha step; a matching captcha and a known account lead to the SMS-code step; the texted code
 * leads to the reset step; a valid new password then logs the user in. Each screen is built by
 * hand from the intent the previous one started. The captcha is read from the GenerateCode
 * singleton and SMS codes from AccountRoutes' record of what the server sent, so no value is
 * guessed.
 */
package com.fenrenex.congxin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.FindPasswordActivity;
import com.fenrenex.congxin.activitys.FindPasswordCodeActivity;
import com.fenrenex.congxin.activitys.FindPasswordResetActivity;
import com.fenrenex.congxin.activitys.FindPasswordSupportActivity;
import com.fenrenex.congxin.activitys.LoginActivity;
import com.fenrenex.congxin.activitys.MainActivity;
import com.fenrenex.congxin.stub.server.AccountRoutes;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.utils.GenerateCode;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * LoginActivity → FindPasswordActivity (captcha, account) → FindPasswordCodeActivity (SMS code)
 * → FindPasswordResetActivity (new password, then logged in); FindPasswordSupportActivity.
 */
public class FindPasswordTest extends AppTestCase {

	/**
	 * The phone the server texts codes to for the users made here; the code screen shows it masked
	 * as 138*****000, keeping the first three and last three digits.
	 */
	private static final String PHONE = "13800000000";

	/** The find-password screen as the login screen opens it, its captcha drawn. */
	private FindPasswordActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.textview_find_password);
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class, nextStarted(login)).setup().get();
		// Waiting for the captcha's drawable makes sure a code has been generated before a test
		// reads it from GenerateCode.
		waitFor(() -> ((ImageView) a.findViewById(R.id.generate_code)).getDrawable() != null);
		return a;
	}

	/**
	 * Fills both fields, then submits. The captcha check runs on the device, so its toast is read
	 * at once; the account check needs the server, so its toast is waited for.
	 */
	private static void next(FindPasswordActivity a, String account, String captcha) {
		type(a, R.id.findpassword_account_edit, account);
		type(a, R.id.findpassword_code_edit, captcha);
		click(a, R.id.next_step_btn);
	}

	@Test
	public void resetsThePasswordWithTheTextedCodeAndLogsIn() {
		JsonObject u = addUser("alice", "secret1");
		FindPasswordActivity a = open();
		// The captcha is typed in lower case and still accepted, so the comparison ignores case.
		next(a, "alice", GenerateCode.getInstance().getCode().toLowerCase());
		Intent toCode = waitForStarted(a);
		assertEquals(FindPasswordCodeActivity.class.getName(), toCode.getComponent().getClassName());

		FindPasswordCodeActivity c = Robolectric.buildActivity(FindPasswordCodeActivity.class, toCode).setup().get();
		// The code screen asks the server to text a code when it starts; the test waits until a
		// code is recorded for PHONE before typing it.
		waitFor(() -> AccountRoutes.lastSmsCode(server, PHONE) != null);
		assertTrue(((android.widget.TextView) c.findViewById(R.id.findpassword_code_info)).getText().toString().contains("138*****000"));
		type(c, R.id.findpassword_phone_edit, AccountRoutes.lastSmsCode(server, PHONE));
		click(c, R.id.next_step_btn);
		Intent toReset = waitForStarted(c);
		assertEquals(FindPasswordResetActivity.class.getName(), toReset.getComponent().getClassName());
		// The dialog opened while the code was being checked must be closed again before the reset
		// screen takes over.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "数据提交中..." closed

		FindPasswordResetActivity r = Robolectric.buildActivity(FindPasswordResetActivity.class, toReset).setup().get();
		type(r, R.id.findpassword_reset_new_edit, "newpass1");
		type(r, R.id.findpassword_reset_newagin_edit, "newpass1");
		click(r, R.id.next_step_btn);
		assertEquals(MainActivity.class.getName(), waitForStarted(r).getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The server record now holds the new password, and the client keeps the same token the
		// server issued.
		assertEquals("newpass1", Store.str(u, "Password"));
		assertEquals(Store.str(u, "Token"), PreferenceUtils.getUser().getToken());
	}

	@Test
	public void refusesAWrongCaptchaAnUnknownAccountAndAWrongCode() {
		addUser("alice", "secret1");
		FindPasswordActivity a = open();
		// A captcha made of symbols cannot match a generated code, so the device refuses it
		// without a server call.
		next(a, "alice", "@@@@");
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		next(a, "nobody", GenerateCode.getInstance().getCode());
		waitForToast("账号不存在");

		next(a, "alice", GenerateCode.getInstance().getCode());
		FindPasswordCodeActivity c = Robolectric.buildActivity(FindPasswordCodeActivity.class, waitForStarted(a)).setup().get();
		waitForToast("短信码发送成功，请根据手机短信填写");
		type(c, R.id.findpassword_phone_edit, "");
		click(c, R.id.next_step_btn);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Picks a code sure to differ from the one sent: if 000000 was sent, 111111 is typed,
		// otherwise 000000.
		type(c, R.id.findpassword_phone_edit, AccountRoutes.lastSmsCode(server, PHONE).equals("000000") ? "111111" : "000000");
		click(c, R.id.next_step_btn);
		waitForToast("验证码错误");
	}

	@Test
	public void newPasswordsMustMatch() {
		// Built with no intent from an earlier step, since only the checks done on the device are
		// exercised.
		FindPasswordResetActivity r = Robolectric.buildActivity(FindPasswordResetActivity.class).setup().get();
		// Three characters fail the six-character minimum before the second field is compared.
		type(r, R.id.findpassword_reset_new_edit, "abc");
		click(r, R.id.next_step_btn);
		assertEquals("密码至少6位字符", ShadowToast.getTextOfLatestToast());
		type(r, R.id.findpassword_reset_new_edit, "newpass1");
		type(r, R.id.findpassword_reset_newagin_edit, "newpass2");
		click(r, R.id.next_step_btn);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asksSupportToCallANewPhoneBack() {
		FindPasswordActivity a = open();
		// The navigation bar's right button opens the support screen.
		click(a, R.id.navigation_bar_right_event);
		FindPasswordSupportActivity s = Robolectric.buildActivity(FindPasswordSupportActivity.class, nextStarted(a)).setup().get();
		type(s, R.id.findpassword_supportphone_edit, "1391234");
		click(s, R.id.findpassword_getcode_btn);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(s, R.id.findpassword_supportphone_edit, "13912345678");
		click(s, R.id.findpassword_getcode_btn);
		waitForToast("短信码发送成功，请根据手机短信填写");
		click(s, R.id.next_step_btn);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		String code = AccountRoutes.lastSmsCode(server, "13912345678");
		type(s, R.id.findpassword_support_code_edit, code.equals("000000") ? "111111" : "000000");
		click(s, R.id.next_step_btn);
		waitForToast("验证码错误");
		// No backsupport row exists after a wrong code; one is stored only once the code matches.
		assertTrue(server.store().table("backsupport").isEmpty());
		type(s, R.id.findpassword_support_code_edit, code);
		click(s, R.id.next_step_btn);
		waitForToast("手机号码已收到，我们将尽快会跟你联系");
		assertEquals("13912345678", Store.str(server.store().table("backsupport").get(0), "Phone"));
	}
}
