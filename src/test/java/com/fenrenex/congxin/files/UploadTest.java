package com.fenrenex.congxin.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Image;
import com.fenrenex.congxin.service.UploadService;
import com.fenrenex.congxin.stub.server.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/** service.UploadService (Resource/File/Upload), the served files and API.deleteFiles. */
public class UploadTest extends FilesTestCase {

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
		Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
	}

	/** GETs a file the server serves under Config.URL_FILES; null on 404. */
	private static byte[] served(String name) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.filesUrl() + name).openConnection();
		if (c.getResponseCode() != 200) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(out);
		}
		return out.toByteArray();
	}

	@Test
	public void uploadsAPictureToItsRecordAndDeletesIt() throws Exception {
		JsonObject u = addUser("alice", "secret1");
		File photo = picture("work", Color.BLUE);
		upload(image("个人资料", photo.getAbsolutePath(), "MemWork" + Store.str(u, "ID")));
		waitFor(() -> u.has("MemWork") && u.getAsJsonArray("MemWork").size() == 1);
		JsonObject ref = u.getAsJsonArray("MemWork").get(0).getAsJsonObject();
		String name = Store.str(ref, "Name");
		assertTrue(name, !name.matches(".*\\.(jpg|gif|bmp|png).*"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), served(name));

		boolean[] done = new boolean[1];
		API.deleteFiles(ForpApplication.getInstance(), Store.str(ref, "id"), new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				done[0] = content.contains("\"code\":1");
			}
		});
		waitFor(() -> done[0]);
		assertEquals(new JsonArray(), u.getAsJsonArray("MemWork"));
		assertEquals(null, served(name));
	}

	@Test
	public void skipsMissingFilesAndReportsARefusedUpload() {
		File photo = picture("place", Color.RED);
		upload(image("实名认证", "/no/such/photo.jpg", "HandFront1"),
				image("工作场地照", photo.getAbsolutePath(), "WorkPlace999"));
		NotificationManager nm = (NotificationManager) ForpApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(2) != null);
		Notification failed = shadowOf(nm).getNotification(2);
		assertEquals("工作场地照的图片上传失败了", shadowOf(failed).getContentText().toString());
		assertEquals(1, server.requests().size());
		assertTrue(server.requests().get(0), server.requests().get(0).contains("resid=WorkPlace999"));
	}
}
