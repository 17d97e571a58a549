/*
 * Checks the update flow end to end. MainActivity or AboutUsActivity asks for the newest version
 * and a SweetAlertDialog offers it. Confirming downloads the file into the temp folder, and a good
 * download starts the package installer. The stub store's first appversion row supplies the file
 * name, and its Base64 Data is the content compared against the written file.
 */
package com.fenrenex.congxin.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AboutUsActivity;
import com.fenrenex.congxin.activitys.MainActivity;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.sweetalert.lib.SweetAlertDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** The app update: the version check, the download (DownloadUtil) and the install. */
public class AppUpdateTest extends AppTestCase {

	/**
	 * Deleted at the start of each test, so existence and size checks see only that test's
	 * download.
	 */
	private final File apk = new File(Config.PATH_TEMP + "congxin.apk");

	private JsonObject latest() {
		return server.store().table("appversion").get(0);
	}

	/** Waits for the "发现新版本" dialog and confirms it. */
	private static void confirmUpdate() {
		// Waits until the dialog is both a SweetAlertDialog and showing, and only then reads its
		// title and clicks confirm.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("发现新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
	}

	@Test
	public void mainScreenDownloadsAndInstallsTheNewVersion() throws Exception {
		apk.delete();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		confirmUpdate();
		Intent install = waitForStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		// The saved file must equal the version row's Data, decoded from Base64, byte for byte.
		assertArrayEquals(Base64.getDecoder().decode(Store.str(latest(), "Data")), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void installsNeitherAFailedDownloadNorAnotherPackage() throws Exception {
		apk.delete();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
		// Changed after the dialog appears but before confirming, so the download asks for a file
		// name the server does not serve.
		latest().addProperty("FileName", "withdrawn.apk");
		confirmUpdate();
		waitFor(() -> server.requests().stream().anyMatch(q -> q.contains("/cxwl/app/")));
		// Once a request has reached /cxwl/app/, the sleep and the extra waitFor pass give the
		// download time to end. Only then does the test check that no file was kept and nothing
		// was started.
		Thread.sleep(300);
		waitFor(() -> true);
		assertFalse(apk.exists());
		assertNull(shadowOf(main).getNextStartedActivity());

		// With this name the download completes: the file reaches the decoded size, yet no
		// installer screen is started from AboutUsActivity.
		latest().addProperty("FileName", "congxin-2.0.apk");
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.check_update).performClick();
		confirmUpdate();
		long size = Base64.getDecoder().decode(Store.str(latest(), "Data")).length;
		waitFor(() -> apk.length() == size);
		Thread.sleep(300);
		waitFor(() -> true);
		assertFalse(shadowOf(about).getNextStartedActivity() != null);
	}
}
