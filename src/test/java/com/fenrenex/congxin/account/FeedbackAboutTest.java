/*
 * Drives the feedback and about screens through Robolectric against the test server's store. Each
 * test builds its activity fresh and acts on it with the shared type and click helpers. It then
 * reads back toasts, started intents or rows written to the store. Any check that depends on a
 * server answer first waits for the toast, the finish or the dialog.
 */
package com.fenrenex.congxin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AboutUsActivity;
import com.fenrenex.congxin.activitys.FeedBackActivity;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.sweetalert.lib.SweetAlertDialog;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** FeedBackActivity and AboutUsActivity. */
public class FeedbackAboutTest extends AppTestCase {

	@Test
	public void sendsFeedbackWithAPhoneToCallBack() {
		// The logged-in user's ID is what the stored feedback row's UserId must match at the end.
		JsonObject u = loginNewUser("alice", "secret1");
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		a.findViewById(R.id.feedback_edit).requestFocus();
		type(a, R.id.feedback_edit, "希望增加夜班岗位");
		// The counter shows the characters typed against a limit of 100, so the eight-character
		// message gives 8/100.
		assertEquals("8/100", ((TextView) a.findViewById(R.id.countMsg)).getText().toString());
		type(a, R.id.feedback_phone_edit, "1391234");
		// A seven-digit phone keeps the send button disabled; the full eleven-digit number typed
		// next is accepted.
		assertFalse(a.findViewById(R.id.next_step_btn).isEnabled());
		type(a, R.id.feedback_phone_edit, "13912345678");
		click(a, R.id.next_step_btn);
		// The feedback row is read from the store only after the screen has finished, when the
		// send is known to have returned.
		waitForFinish(a);
		assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
		JsonObject f = server.store().table("feedback").get(0);
		assertEquals("希望增加夜班岗位", Store.str(f, "Contents"));
		assertEquals("13912345678", Store.str(f, "Phone"));
		assertEquals(Store.str(u, "ID"), Store.str(f, "UserId"));
	}

	@Test
	public void showsTheVersionAndCallsSupport() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The title is built from the package's versionName, which version() reads the same way,
		// so the check follows whatever version the build declares.
		assertEquals("从心 V" + version(a), ((TextView) a.findViewById(R.id.tv)).getText().toString());
		click(a, R.id.phone);
		Intent call = nextStarted(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void checksForANewerVersion() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		JsonObject latest = server.store().table("appversion").get(0);
		// Editing the first appversion row changes what the check reports: version "1" gives the
		// up-to-date toast, "2" the update dialog.
		latest.addProperty("Version", "1");
		click(a, R.id.check_update);
		waitForToast("当前已是最新版本");
		latest.addProperty("Version", "2");
		click(a, R.id.check_update);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// By the time the dialog shows, the download link is saved in preferences; only its .apk
		// ending is checked.
		assertTrue(PreferenceUtils.getAppDownloadURL().endsWith(".apk"));
	}

	private static String version(AboutUsActivity a) {
		try {
			// Flag 0 asks for no extra package data, since only versionName is needed.
			return a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
