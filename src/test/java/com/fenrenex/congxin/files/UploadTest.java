/*
 * Starts UploadService with a list of Image entries and checks the outcome in the stub store, the
 * server's request log and the notification manager. Each Image names its screen, its local file
 * and, through resId, the record field it belongs to.
 */
package com.fenrenex.congxin.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.models.Image;
import com.fenrenex.congxin.service.UploadService;
import com.fenrenex.congxin.stub.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;

/** service.UploadService (Resource/File/Upload). */
public class UploadTest extends FilesTestCase {

	/**
	 * Builds one upload entry: the screen name used in failure notices, the file, and the resId
	 * naming the target field.
	 */
	private static Image image(String activity, String path, String resId) {
		Image i = new Image();
		i.setActivityName(activity);
		i.setFilePath(path);
		i.setResId(resId);
		return i;
	}

	/** Starts UploadService with the "imageList" extra, as the screens do. */
	private static void upload(Image... images) {
		Intent intent = new Intent(ForpApplication.getInstance(), UploadService.class);
		intent.putExtra("imageList", new ArrayList<Image>(java.util.Arrays.asList(images)));
		// create followed by startCommand runs the service as a started intent would, with start
		// id 1.
		Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void uploadsAPictureToItsRecord() throws Exception {
		JsonObject u = addUser("alice", "secret1");
		File photo = picture("work", Color.BLUE);
		// resId is the field name followed by the record's ID. The test waits on the object
		// addUser returned, which gains a one-element MemWork array once the upload is stored.
		upload(image("个人资料", photo.getAbsolutePath(), "MemWork" + Store.str(u, "ID")));
		waitFor(() -> u.has("MemWork") && u.getAsJsonArray("MemWork").size() == 1);
	}

	@Test
	public void skipsMissingFilesAndReportsARefusedUpload() {
		File photo = picture("place", Color.RED);
		// The first file does not exist and is skipped without a request. The second targets
		// WorkPlace999, and the server refuses it.
		upload(image("实名认证", "/no/such/photo.jpg", "HandFront1"),
				image("工作场地照", photo.getAbsolutePath(), "WorkPlace999"));
		NotificationManager nm = (NotificationManager) ForpApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The refusal is posted as notification 2, and its text begins with the entry's screen
		// name.
		waitFor(() -> shadowOf(nm).getNotification(2) != null);
		Notification failed = shadowOf(nm).getNotification(2);
		assertEquals("工作场地照的图片上传失败了", shadowOf(failed).getContentText().toString());
		// Only the second entry reached the server, and its request carries resid=WorkPlace999.
		assertEquals(1, server.requests().size());
		assertTrue(server.requests().get(0), server.requests().get(0).contains("resid=WorkPlace999"));
	}
}
