/*
 * Checks the personal-centre tab of the main screen for a logged-in user, an unverified one and a
 * logged-out visitor. openMyCenter builds MainActivity, clicks the third item of the bottom menu
 * and waits until the tab's views exist. Test data is set by editing the server's user record and
 * inserting work rows. Results are read from the tab's texts, its badges and the intents each row
 * starts.
 */
package com.fenrenex.congxin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AboutUsActivity;
import com.fenrenex.congxin.activitys.AuthenticationActivity;
import com.fenrenex.congxin.activitys.CenterWorkActivity;
import com.fenrenex.congxin.activitys.FeedBackActivity;
import com.fenrenex.congxin.activitys.LoginActivity;
import com.fenrenex.congxin.activitys.MainActivity;
import com.fenrenex.congxin.activitys.PayPwdSetActivity;
import com.fenrenex.congxin.activitys.PersonInfoActivity;
import com.fenrenex.congxin.activitys.RedPacketSetActivity;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** MyCenterFragment, the third tab of MainActivity: the user's summary, badges, log out; logged out it offers login. */
public class MyCenterTest extends AppTestCase {

	/** The main screen switched to its "个人中心" tab. */
	private MainActivity openMyCenter() {
		return openMyCenter(Robolectric.buildActivity(MainActivity.class));
	}

	/**
	 * Takes a controller so that a test can later pause and resume the same activity and make the
	 * tab reload.
	 */
	private MainActivity openMyCenter(ActivityController<MainActivity> c) {
		MainActivity a = c.setup().get();
		((ViewGroup) a.findViewById(R.id.main_menu_layout)).getChildAt(2).performClick();
		// person_login_img is part of the tab's layout, so finding it shows that the fragment's
		// views are in place, whether or not the image is visible.
		waitFor(() -> a.findViewById(R.id.person_login_img) != null);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Inserts a work published by owner, linked by its ID under PublishUser.id, with the given
	 * Status and EmployerEvalStatus 0; the tab's badges count these rows by status.
	 */
	private static JsonObject work(JsonObject owner, String status) {
		JsonObject w = new JsonObject();
		JsonObject ref = new JsonObject();
		ref.addProperty("id", Store.str(owner, "ID"));
		w.add("PublishUser", ref);
		w.addProperty("Status", status);
		w.addProperty("EmployerEvalStatus", "0");
		return server.store().insert("work", w);
	}

	@Test
	public void showsTheLoggedInUserWithBadgesAndLogsOut() {
		JsonObject u = loginNewUser("alice", "secret1");
		u.addProperty("IsRealName", "3");
		u.addProperty("OperatorRemark", "金牌雇主");
		// Two works in status 0 and one in status 4 give the ensure badge 2 and the refund badge
		// 1, while the not-finished badge stays hidden.
		work(u, "0");
		work(u, "0");
		work(u, "4");
		MainActivity a = openMyCenter();
		// The badges fill in after the tab loads, so the test waits for the first one to show.
		waitFor(() -> shown(a, R.id.person_release_ensure_warn));
		assertEquals("alice", text(a, R.id.person_username));
		assertEquals("ID " + Store.str(u, "Account"), text(a, R.id.person_center_system_ID));
		// IsRealName "3" shows as verified, and OperatorRemark becomes the post line.
		assertEquals("已认证", text(a, R.id.person_center_auth_title));
		assertEquals("金牌雇主", text(a, R.id.person_post));
		assertEquals("2", text(a, R.id.person_release_ensure_warn));
		assertEquals("1", text(a, R.id.person_release_refund_warn));
		assertTrue(!shown(a, R.id.person_release_notfinished_warn) && !shown(a, R.id.person_login_img));

		// Logging out opens the login screen, clears the saved ID and token but keeps the user
		// name, and resets the badges: coupons to 0, the ensure badge hidden.
		a.findViewById(R.id.person_loginout).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("", PreferenceUtils.getUser().getUserID());
		assertEquals("", PreferenceUtils.getUser().getToken());
		assertEquals("alice", PreferenceUtils.getUser().getUserName());
		assertEquals("0", text(a, R.id.person_wallet_coupons_warn));
		assertTrue(!shown(a, R.id.person_release_ensure_warn));
	}

	@Test
	public void anUnverifiedUserIsOfferedTheRealNameCheckAndAPayPassword() {
		JsonObject u = loginNewUser("alice", "secret1");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		MainActivity a = openMyCenter(c);
		// The auth title is read only once the statistics request has gone out.
		waitFor(() -> server.requests().toString().contains("Member/Info/Statistic"));
		assertEquals("未认证", text(a, R.id.person_center_auth_title));
		a.findViewById(R.id.person_center_auth_title).performClick();
		Intent auth = nextStarted(a);
		assertEquals(AuthenticationActivity.class.getName(), auth.getComponent().getClassName());
		// The real-name screen is opened with Flag 1.
		assertEquals(1, auth.getIntExtra("Flag", 0));
		// back from the real-name screen, the record is under review
		u.addProperty("IsRealName", "1");
		c.pause().resume();
		waitFor(() -> text(a, R.id.person_center_auth_title).equals("审核中"));
		a.findViewById(R.id.person_center_auth_title).performClick();
		assertEquals(null, nextStarted(a));

		a.findViewById(R.id.person_wallet_section_layout).performClick();
		// With no pay password set, the wallet row first warns with a toast, then opens the
		// setting screen with Flag 1.
		waitForToast("请先设置交易密码");
		Intent pay = waitForStarted(a);
		assertEquals(PayPwdSetActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(1, pay.getIntExtra("Flag", 0));
	}

	@Test
	public void itsRowsOpenTheUsersListsAndScreens() {
		JsonObject u = loginNewUser("alice", "secret1");
		// With a pay password present, the wallet row opens the red-packet screen directly
		// instead.
		u.addProperty("PayPwd", "135790");
		MainActivity a = openMyCenter();
		a.findViewById(R.id.person_release_ensure_layout).performClick();
		Intent mine = nextStarted(a);
		assertEquals(CenterWorkActivity.class.getName(), mine.getComponent().getClassName());
		// The published list is filtered by key PublishUser.ID with this user's ID and publish
		// "1"; the applied list uses ApplyUserId with apply "4".
		assertEquals("PublishUser.ID", mine.getStringExtra("resourcekey"));
		assertEquals(Store.str(u, "ID"), mine.getStringExtra("resourcevalue"));
		assertEquals("1", mine.getStringExtra("publish"));
		a.findViewById(R.id.person_apply_comment_layout).performClick();
		Intent applied = nextStarted(a);
		assertEquals("ApplyUserId", applied.getStringExtra("resourcekey"));
		assertEquals("4", applied.getStringExtra("apply"));
		a.findViewById(R.id.person_wallet_section_layout).performClick();
		assertEquals(RedPacketSetActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
		a.findViewById(R.id.person_feedback_layout).performClick();
		assertEquals(FeedBackActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		a.findViewById(R.id.person_aboutus_layout).performClick();
		assertEquals(AboutUsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// Both rows open PersonInfoActivity; only the Flag extra differs, "resume" for the résumé
		// row and "update" for the details row.
		for (int id : new int[] { R.id.person_center_look_resume_title, R.id.person_center_look_personinfo_title }) {
			a.findViewById(id).performClick();
			Intent info = nextStarted(a);
			assertEquals(PersonInfoActivity.class.getName(), info.getComponent().getClassName());
			assertEquals(id == R.id.person_center_look_resume_title ? "resume" : "update", info.getStringExtra("Flag"));
		}
	}

	@Test
	public void loggedOutItOffersLogin() {
		MainActivity a = openMyCenter();
		// Logged out, the login image shows instead of the user's section, and a row that needs a
		// user sends the visitor to login.
		assertTrue(shown(a, R.id.person_login_img) && !shown(a, R.id.person_login_after_layout));
		a.findViewById(R.id.person_login_img).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		a.findViewById(R.id.person_release_ensure_layout).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
