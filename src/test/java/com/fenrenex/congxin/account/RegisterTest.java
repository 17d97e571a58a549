/*
 * Drives the registration screen under Robolectric against the stub server that AppTestCase
 * provides. A test opens the screen and waits for the located address, fills the form with fill,
 * asks for a code with sendCode, and submits it with register. sendCode reads the texted code back
 * from the stub server through AccountRoutes.lastSmsCode. After a registration, the tests check
 * the stored user row and the user the app saved in PreferenceUtils. The failure tests check that
 * form errors, a taken name and a taken phone stop the flow before a request is made, and that a
 * wrong code stores no user.
 */
package com.fenrenex.congxin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AreasChooseActivity;
import com.fenrenex.congxin.activitys.PersonInfoUpdateActivity;
import com.fenrenex.congxin.activitys.RegisteredActivity;
import com.fenrenex.congxin.activitys.RegisteredSystemIDActivity;
import com.fenrenex.congxin.stub.server.AccountRoutes;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** RegisteredActivity → RegisteredSystemIDActivity: a new account with an SMS-checked phone. */
public class RegisterTest extends AppTestCase {

	/**
	 * The phone used by sendCode and compared with the stored MobilePhone. It has eleven digits
	 * starting with 1, so it passes the format check that "12345" fails in
	 * checksTheFormBeforeSendingACode.
	 */
	private static final String PHONE = "13912345678";

	/** The registration screen once the location stand-in has filled the address. */
	private RegisteredActivity open() {
		RegisteredActivity a = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		// The address is filled asynchronously. Waiting here means every test starts with the
		// address row set, and the first test expects that located area to come back as RegArea.
		waitFor(() -> text(a, R.id.regist_address_textview).length() > 0);
		return a;
	}

	/**
	 * Types the four fields in form order. Calling it again overwrites the earlier values, which
	 * is how checksTheFormBeforeSendingACode steps from one refused value to the next.
	 */
	private void fill(RegisteredActivity a, String name, String pwd, String again, String phone) {
		type(a, R.id.regist_account_edit, name);
		type(a, R.id.regist_password_edit, pwd);
		type(a, R.id.regist_confirm_password_edit, again);
		type(a, R.id.regist_phone_edit, phone);
	}

	/**
	 * Takes any Activity, so the same helper reads views of both RegisteredActivity and
	 * RegisteredSystemIDActivity.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Fills the form as "newbie" and has the code texted; returns the code. */
	private String sendCode(RegisteredActivity a) {
		fill(a, "newbie", "secret1", "secret1", PHONE);
		click(a, R.id.registered_get_code_btn);
		// The toast appears only after the server has answered, so the code is read from the store
		// after this wait, not before.
		waitForToast("短信码发送成功，请根据手机短信填写");
		return AccountRoutes.lastSmsCode(server, PHONE);
	}

	/** Enters the code and goes on; returns what the registered screen starts. */
	private Intent register(RegisteredActivity a, String code) {
		type(a, R.id.regist_code_edit, code);
		click(a, R.id.registered_next_step);
		// The next screen is started after an asynchronous server reply, so this waits for the
		// started intent instead of reading it right after the click.
		return waitForStarted(a);
	}

	@Test
	public void registersWithTheTextedCodeAndShowsTheSystemId() {
		RegisteredActivity a = open();
		String code = sendCode(a);
		// the button is locked while it counts down the 120 s before a new code
		TextView getCode = (TextView) a.findViewById(R.id.registered_get_code_btn);
		// Right after a code is sent the button stops taking clicks, so a second request cannot be
		// made during the countdown.
		assertFalse(getCode.isClickable());
		// The pattern matches 100 to 199 seconds left, so any tick within the first 20 seconds of
		// the 120-second countdown passes, however far the clock has moved.
		waitFor(() -> getCode.getText().toString().matches("1\\d\\d秒后重发"));
		Intent next = register(a, code);
		assertEquals(RegisteredSystemIDActivity.class.getName(), next.getComponent().getClassName());

		// The stored row must carry the form's values and the located area. The user ID the app
		// saved locally must equal the server's ID, which shows the app kept the new account as
		// its user.
		JsonObject u = AccountRoutes.findUser(server.store(), "newbie");
		assertEquals("secret1", Store.str(u, "Password"));
		assertEquals(PHONE, Store.str(u, "MobilePhone"));
		assertEquals("东城区", Store.str(u.getAsJsonObject("RegArea"), "Name"));
		assertEquals(Store.str(u, "ID"), PreferenceUtils.getUser().getUserID());

		// Builds the next screen from the captured intent, so it receives exactly the extras the
		// registration screen passed.
		RegisteredSystemIDActivity ids = Robolectric.buildActivity(RegisteredSystemIDActivity.class, next).setup().get();
		assertEquals("系统为用户名newbie分配账号ID为", text(ids, R.id.regist_success_name));
		assertEquals(Store.str(u, "Account"), text(ids, R.id.regist_success_system_id));
		click(ids, R.id.registered_next_step);
		Intent profile = nextStarted(ids);
		assertEquals(PersonInfoUpdateActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen has to be started with isRegister set to true; the false default
		// makes this check fail if the extra is missing.
		assertTrue(profile.getBooleanExtra("isRegister", false));
	}

	@Test
	public void anAreaPickedInTheAreaScreenIsTheRegistrationArea() {
		RegisteredActivity a = open();
		click(a, R.id.regist_address_layout);
		Intent pick = nextStarted(a);
		assertEquals(AreasChooseActivity.class.getName(), pick.getComponent().getClassName());
		// Delivers the result AreasChooseActivity would send under request code 10012. The address
		// text and areasID then replace the located area.
		Shadows.shadowOf(a).receiveResult(pick, 10012, new Intent().putExtra("address", "广东省深圳市南山区").putExtra("areasID", "440305"));
		assertEquals("广东省深圳市南山区", text(a, R.id.regist_address_textview));
		// Registers only after the pick, so what is stored is the chosen area (id 440305), not the
		// located one.
		register(a, sendCode(a));
		JsonObject area = AccountRoutes.findUser(server.store(), "newbie").getAsJsonObject("RegArea");
		assertEquals("440305", Store.str(area, "id"));
		assertEquals("南山区", Store.str(area, "Name"));
		// The locally saved user keeps the area id, not the address text.
		assertEquals("440305", PreferenceUtils.getUser().getRegAddress());
	}

	@Test
	public void aTakenNameOrPhoneIsRefusedBeforeAnyCodeIsSent() {
		addUser("taken", "secret1");
		RegisteredActivity a = open();
		fill(a, "taken", "secret1", "secret1", PHONE);
		click(a, R.id.registered_get_code_btn);
		waitForToast("用户名已存在");
		// A new name, but a phone that the refusal below shows is already on record for an
		// existing user.
		fill(a, "free", "secret1", "secret1", "13800000000");
		// Clears the recorded toasts so the wait below can only match a toast from the second
		// click.
		ShadowToast.reset();
		click(a, R.id.registered_get_code_btn);
		waitForToast("手机号已注册");
		// Neither refusal added anything to the server's log, so the checks of name and phone stop
		// the flow before any code is sent.
		assertTrue(server.log().isEmpty());
	}

	@Test
	public void aWrongCodeRegistersNobody() {
		RegisteredActivity a = open();
		String code = sendCode(a);
		// Picks a code that is sure to differ from the texted one: 111111 if the real code happens
		// to be 000000, otherwise 000000.
		type(a, R.id.regist_code_edit, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.registered_next_step);
		waitForToast("验证码错误");
		assertNull(AccountRoutes.findUser(server.store(), "newbie"));
	}

	@Test
	public void checksTheFormBeforeSendingACode() {
		RegisteredActivity a = open();
		fill(a, "", "secret1", "secret1", PHONE);
		click(a, R.id.registered_get_code_btn);
		// These checks run on the screen itself without a server round trip, so the latest toast
		// can be read right after the click with no wait.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		fill(a, "newbie", "secret1", "secret1", "12345");
		click(a, R.id.registered_get_code_btn);
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		fill(a, "newbie", "short", "short", PHONE);
		click(a, R.id.registered_get_code_btn);
		assertEquals("密码最少6位字符", ShadowToast.getTextOfLatestToast());
		fill(a, "newbie", "secret1", "secret2", PHONE);
		click(a, R.id.registered_get_code_btn);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		fill(a, "newbie", "secret1", "secret1", PHONE);
		click(a, R.id.registered_next_step);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// None of the five refusals, including next step with an empty code, sent a request to the
		// server.
		assertTrue(server.requests().isEmpty());
	}

}
