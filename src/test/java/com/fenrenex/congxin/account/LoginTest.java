/*
 * Exercises the login screen against the test server. A successful login fills the saved User from
 * the server's record, and a push message passed in the opening intent is rebroadcast after login.
 * The remember box keeps the name for the next screen, and empty or wrong input is refused. Each
 * test builds LoginActivity fresh, so state carried between screens lives only in PreferenceUtils.
 */
package com.fenrenex.congxin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.FindPasswordActivity;
import com.fenrenex.congxin.activitys.LoginActivity;
import com.fenrenex.congxin.activitys.RegisteredActivity;
import com.fenrenex.congxin.models.User;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** LoginActivity: log in, remember the name, the way to register and to recover the password. */
public class LoginTest extends AppTestCase {

	private LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Fills both fields before clicking, so each call stands alone even when an earlier attempt
	 * left text behind.
	 */
	private void logIn(Activity a, String name, String password) {
		type(a, R.id.login_edit_name, name);
		type(a, R.id.login_edit_password, password);
		click(a, R.id.btn_login);
	}

	@Test
	public void logsInWithNameOrSystemAccountAndStoresTheToken() {
		JsonObject u = addUser("alice", "secret1");
		LoginActivity a = open();
		logIn(a, "alice", "secret1");
		waitForFinish(a);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// RESULT_OK tells the screen that opened login that it succeeded.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		User me = PreferenceUtils.getUser();
		assertEquals(Store.str(u, "ID"), me.getUserID());
		assertEquals("alice", me.getUserName());
		// User keeps two names: getUserName holds the chosen name and getName the server-assigned
		// Account, which also works as a login name further down.
		assertEquals(Store.str(u, "Account"), me.getName());
		assertEquals(Store.str(u, "Token"), me.getToken());
		assertFalse(me.getToken().isEmpty());

		// opened from a push message: the message goes on in a "Login" broadcast
		LoginActivity b = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("Json", "{\"MsgType\":200}")).setup().get();
		// Logging in with the Account instead of the name gets the same token.
		logIn(b, Store.str(u, "Account"), "secret1");
		waitForFinish(b);
		assertEquals(Store.str(u, "Token"), PreferenceUtils.getUser().getToken());
		// The first broadcast sent by the application carries the push message on under the same
		// Json extra.
		Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("Login", sent.getAction());
		assertEquals("{\"MsgType\":200}", sent.getStringExtra("Json"));
	}

	@Test
	public void remembersTheNameForTheNextLogin() {
		addUser("alice", "secret1");
		LoginActivity a = open();
		((CheckBox) a.findViewById(R.id.cb_remember_password)).setChecked(true);
		logIn(a, "alice", "secret1");
		waitForFinish(a);
		// Checking the box before login stores the choice in the saved User.
		assertTrue(PreferenceUtils.getUser().getIsRemeberPassword());

		LoginActivity b = open();
		assertEquals("alice", ((TextView) b.findViewById(R.id.login_edit_name)).getText().toString());
		CheckBox remember = (CheckBox) b.findViewById(R.id.cb_remember_password);
		assertTrue(remember.isChecked());
		// Unchecking clears the saved flag at once, without a new login, and the next fresh screen
		// then shows an empty name.
		remember.setChecked(false);
		assertFalse(PreferenceUtils.getUser().getIsRemeberPassword());
		assertEquals("", ((TextView) open().findViewById(R.id.login_edit_name)).getText().toString());
	}

	@Test
	public void refusesEmptyFieldsAndAWrongPassword() {
		addUser("alice", "secret1");
		LoginActivity a = open();
		logIn(a, "", "secret1");
		// Empty fields are refused on the device, so their toasts are read immediately; the wrong
		// password needs the server, so its toast is waited for.
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		logIn(a, "alice", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(a, "alice", "wrong1");
		waitForToast("用户名或密码错误");
		assertFalse(a.isFinishing());
		// A failed login leaves the saved token empty.
		assertEquals("", PreferenceUtils.getUser().getToken());
	}

	@Test
	public void leadsToRegistrationAndPasswordRecovery() {
		LoginActivity a = open();
		click(a, R.id.btn_registered);
		assertEquals(RegisteredActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		click(a, R.id.textview_find_password);
		assertEquals(FindPasswordActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
