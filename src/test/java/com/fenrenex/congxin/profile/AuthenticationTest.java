/*
 * Runs the real-name screen against the server: loading an empty or rejected record, filling in
 * name and ID number, taking three ID photos, and submitting. The photos come through a camera
 * intent that the test answers itself, after writing a tiny valid PNG by hand to the camera's
 * output path. After submit the tests check the stored record, the user's IsRealName, the result
 * sent back to the opener, and the upload service that sends the photos. The last test walks the
 * validation messages in order.
 */
package com.fenrenex.congxin.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AuthenticationActivity;
import com.fenrenex.congxin.activitys.PersonInfoActivity;
import com.fenrenex.congxin.models.RealNameModel;
import com.fenrenex.congxin.service.UploadService;
import com.fenrenex.congxin.stub.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** AuthenticationActivity: the real-name record seen, submitted with three photos, updated. */
public class AuthenticationTest extends ProfileTestCase {

	/** As MyCenterFragment opens it (Flag 1: the record comes from the server), once loaded. */
	private static AuthenticationActivity open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class).putExtra("Flag", 1);
		AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class, i).setup().get();
		// Waits until the screen has asked the server for the user's record.
		waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("Member/RealName/Get")));
		waitFor(() -> true);
		return a;
	}

	/** Taps the photo slot, chooses "拍照" and answers the camera with a picture it "took". */
	private static void takePhoto(Activity a, int slot, int delete) throws Exception {
		click(a, slot);
		Dialog from = ShadowDialog.getLatestDialog();
		from.findViewById(R.id.cif_take_photo).performClick();
		// The camera option must start an image capture with an output Uri; the test writes the
		// picture there, since the screen reads that file and not the returned intent.
		Intent camera = nextStarted(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePng(new File(out.getPath()));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The slot's delete icon appearing shows the picture was accepted.
		waitFor(() -> shown(a, delete));
	}

	/** A small solid PNG, as a camera would leave it. */
	private static void writePng(File f) throws Exception {
		f.getParentFile().mkdirs();
		int w = 8, h = 8;
		// An 8×8 truecolour image needs, per row, one filter byte plus 3 bytes per pixel: 8 × (1 +
		// 24) = 200 zero bytes, a black image with no filtering.
		byte[] raw = new byte[h * (1 + w * 3)];
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[1024];
		// 200 zero bytes deflate to far fewer than 1024, so one call returns the whole stream and
		// n is its length.
		int n = d.deflate(z);
		try (FileOutputStream os = new FileOutputStream(f)) {
			os.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			// IHDR holds width and height as big-endian ints, bit depth 8 and colour type 2 (RGB),
			// then default compression and filter and no interlace.
			chunk(os, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
			chunk(os, "IDAT", java.util.Arrays.copyOf(z, n));
			chunk(os, "IEND", new byte[0]);
		}
	}

	private static void chunk(FileOutputStream os, String type, byte[] data) throws Exception {
		// A chunk is a 4-byte length, the 4-byte type, the data and a CRC-32 over type and data,
		// 12 bytes plus the data; ByteBuffer writes ints big-endian, as PNG needs.
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(12 + data.length);
		b.putInt(data.length).put(type.getBytes("US-ASCII")).put(data);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		b.putInt((int) crc.getValue());
		os.write(b.array());
	}

	private static JsonObject record(String userId) {
		return server.store().first("realname", o -> userId.equals(Store.str(o, "UserId")));
	}

	@Test
	public void anEmptyRecordIsFilledInAndSubmittedWithThreePhotosThatAreUploaded() throws Exception {
		String me = Store.str(loginNewUser("worker", "secret1"), "ID");
		AuthenticationActivity a = open();
		assertEquals("", text(a, R.id.authentication_name_edit));
		type(a, R.id.authentication_name_edit, "王小明");
		type(a, R.id.authentication_idcard_num_edit, "320102199001011234");
		takePhoto(a, R.id.authentication_idcard_handspositivepic, R.id.handspositionDel);
		// Once the hand-held photo is in, its add button hides.
		assertTrue(!shown(a, R.id.add_handspositivepicBtn));
		takePhoto(a, R.id.authentication_idcard_positiveLayout, R.id.positiveDel);
		takePhoto(a, R.id.authentication_idcard_othersideLayout, R.id.backDel);

		click(a, R.id.authentication_submit_btn);
		waitForToast("数据已提交");
		waitForFinish(a);
		// The result goes back under CODE_AUTH with a model naming the stored record's id, and the
		// user's IsRealName turns to 1.
		assertEquals(AuthenticationActivity.CODE_AUTH, shadowOf(a).getResultCode());
		RealNameModel back = (RealNameModel) shadowOf(a).getResultIntent().getSerializableExtra("model");
		assertEquals("王小明", back.getName());
		JsonObject rn = record(me);
		assertEquals(Store.str(rn, "ID"), back.getId());
		assertEquals("320102199001011234", Store.str(rn, "IdCard"));
		assertEquals("1", Store.str(server.store().find("user", me), "IsRealName"));

		Intent upload = shadowOf(a).getNextStartedService();
		assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
		// Robolectric only records the started service, so the test builds and starts it, then
		// waits until each of the record's three photo slots has a file name.
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		for (String slot : new String[] { "HandFront", "RealNameFront", "RealNameBack" }) {
			waitFor(() -> Store.str(record(me).getAsJsonObject(slot), "Name").length() > 0);
		}
	}

	@Test
	public void aRecordIsShownAndUpdatedFromTheProfileScreen() {
		String me = Store.str(loginNewUser("worker", "secret1"), "ID");
		assertEquals(1, post("Member/RealName/Update", "Name", "王小明", "IdCard", "320102199001011234", "Userid", me)
				.get("code").getAsInt());
		// IsRealName 2 is the rejected state, which the profile shows as 未通过 and keeps editable.
		server.store().find("user", me).addProperty("IsRealName", "2"); // rejected: may be edited again
		PersonInfoActivity info = openOwn("update");
		assertEquals("未通过", text(info, R.id.personinfo_isauthentication_edit_textview));
		assertEquals("身份证号：320102199001011234", text(info, R.id.person_idcard_num));
		click(info, R.id.personinfo_authentication_edit_layout);
		AuthenticationActivity a = started(info, AuthenticationActivity.class).get();
		assertEquals("王小明", text(a, R.id.authentication_name_edit));
		type(a, R.id.authentication_idcard_num_edit, "320102199001015678");
		takePhotoQuietly(a);
		click(a, R.id.authentication_submit_btn);
		waitFor(a::isFinishing);
		// Submitting again updates the one record instead of adding a second.
		assertEquals(1, server.store().table("realname").size());
		assertEquals("320102199001015678", Store.str(record(me), "IdCard"));

		// Feeding the result back to the profile switches it to 审核中 and hides the edit row.
		shadowOf(info).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		waitFor(() -> text(info, R.id.personinfo_isauthentication_edit_textview).equals("审核中"));
		assertTrue(!shown(info, R.id.personinfo_authentication_edit_layout));
	}

	/**
	 * Wraps takePhoto's checked exception for the test above, which declares none.
	 */
	private static void takePhotoQuietly(Activity a) {
		try {
			takePhoto(a, R.id.authentication_idcard_handspositivepic, R.id.handspositionDel);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void missingFieldsAndATakenIdNumberShowTheirMessages() throws Exception {
		JsonObject other = addUser("other", "secret1");
		post("Member/RealName/Update", "Name", "李四", "IdCard", "320102199001011234", "Userid", Store.str(other, "ID"));
		loginNewUser("worker", "secret1");
		AuthenticationActivity a = open();
		click(a, R.id.authentication_submit_btn);
		// These checks run before any server call, so each toast is read at once, in the order
		// name, ID number, hand-held photo.
		assertEquals("请输入个人姓名或企业名称", ShadowToast.getTextOfLatestToast());
		type(a, R.id.authentication_name_edit, "王小明");
		click(a, R.id.authentication_submit_btn);
		assertEquals("请输入身份证号或营业执照号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.authentication_idcard_num_edit, "320102199001011234");
		click(a, R.id.authentication_submit_btn);
		assertEquals("请选择手持身份证正面照或营业执照", ShadowToast.getTextOfLatestToast());
		click(a, R.id.authentication_idcard_handspositivepic);
		ShadowDialog.getLatestDialog().findViewById(R.id.cif_take_photo).performClick();
		Intent camera = nextStarted(a);
		// A file at the output path that is not a picture gets refused before a real photo is
		// taken in the same slot.
		notAPicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitForPictureRefused();
		takePhoto(a, R.id.authentication_idcard_handspositivepic, R.id.handspositionDel);
		// a photo taken and cleared again is missing once more
		click(a, R.id.handspositionDel);
		click(a, R.id.authentication_submit_btn);
		assertEquals("请选择手持身份证正面照或营业执照", ShadowToast.getTextOfLatestToast());
		takePhoto(a, R.id.authentication_idcard_handspositivepic, R.id.handspositionDel);
		click(a, R.id.authentication_submit_btn);
		// That ID number is already held by other, so the server refuses it and the screen stays
		// open.
		waitForToast("身份证号已存在");
		assertTrue(!a.isFinishing());
	}
}
