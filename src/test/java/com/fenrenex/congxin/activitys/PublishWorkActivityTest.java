/*
 * Fills the publish form field by field: text fields by typing, pickers by delivering the result
 * the started screen would return, and date and time by driving the wheel dialogs. It then checks
 * the work the stub server stores. open logs in a user and waits for the work types from the
 * dictionary before any pickType. checksEachFieldInOrder taps publish after each field, so the
 * expected toasts trace the code's order of checks. The first test also follows the photo to
 * UploadService and runs that service by hand until the file is attached to the work.
 */
package com.fenrenex.congxin.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.Image;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.service.UploadService;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.wheel.widget.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** 发布工作: the form, its pickers, the code's checks in order, and the work the server stores. */
public class PublishWorkActivityTest extends AppTestCase {

	private PublishWorkActivity open() {
		JsonObject u = addUser("boss", "123456");
		u.addProperty("IsRealName", "3");
		login("boss", "123456");
		PublishWorkActivity a = Robolectric.buildActivity(PublishWorkActivity.class).setup().get();
		// the work types come from the dictionary
		waitFor(() -> ((GridView) a.findViewById(R.id.radio_gridView)).getAdapter() != null);
		return a;
	}

	/**
	 * Focuses the field before setting its text, as typing into it would.
	 */
	private static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.requestFocus();
		e.setText(text);
	}

	/** Taps the row and answers the picker it starts as that picker does. */
	private static void pick(Activity a, int row, Class<?> picker, int resultCode, Intent data) {
		// Passing -1 means the picker was already started by an earlier tap, as with the album
		// opened from the photo dialog.
		if (row != -1) {
			a.findViewById(row).performClick();
		}
		// Consumes the started intent, checks it targets the expected picker, and answers it with
		// the given code and data.
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(picker.getName(), started.getComponent().getClassName());
		shadowOf(a).receiveResult(started, resultCode, data);
	}

	private static void pickPost(Activity a) {
		pick(a, R.id.post_edit_relate, PostActivity.class, Activity.RESULT_OK,
				new Intent().putExtra("post", "服务员").putExtra("postId", "1"));
	}

	private static void pickYears(Activity a) {
		ToolsModel years = new ToolsModel();
		years.setId("82");
		years.setName("1-3年");
		// The years picker's answer uses code 10014 and carries a ToolsModel with id "82".
		pick(a, R.id.year_edit_rela, PubCheckListActivity.class, 10014, new Intent().putExtra("model", years));
	}

	private static void pickArea(Activity a) {
		pick(a, R.id.locaiton_edit_relate, AreasChooseActivity.class, 10012,
				new Intent().putExtra("address", "北京市北京市朝阳区").putExtra("areasID", "110105"));
	}

	/** Taps the type's radio button in the grid. */
	private static void pickType(Activity a, String name) {
		GridView grid = (GridView) a.findViewById(R.id.radio_gridView);
		// Finds the type by name in the grid's adapter and taps the checkbox of a fresh row view.
		// It fails if the dictionary has no such name.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((ToolsModel) grid.getAdapter().getItem(i)).getName().equals(name)) {
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.chex_box).performClick();
				return;
			}
		}
		throw new AssertionError("no work type " + name);
	}

	/** Opens the date wheel of the row and confirms it (it starts at today). */
	private static void pickToday(Activity a, int row) {
		a.findViewById(row).performClick();
		// The date wheel opens at today, so confirming it straight away picks today.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
	}

	/** Opens the time wheel, turns it to hh:mm as a finger does, and confirms. */
	private static void pickTime(Activity a, int field, int hh, int mm) {
		a.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The time dialog reuses the date wheel's ids: the hour sits on wheel_year and the minute
		// on wheel_month.
		turn((WheelView) d.findViewById(R.id.wheel_year), hh);
		turn((WheelView) d.findViewById(R.id.wheel_month), mm);
		d.findViewById(R.id.button_sure).performClick();
	}

	private static void turn(WheelView w, int item) {
		w.setCurrentItem(item);
		// setCurrentItem alone does not end like a drag. A zero scroll plus five computeScroll
		// passes runs the wheel's scroll handling so its value is settled before confirm.
		w.scroll(0, 0);
		for (int i = 0; i < 5; i++) {
			w.computeScroll();
		}
	}

	private static void publish(Activity a, String toast) {
		a.findViewById(R.id.publish_work).performClick();
		// The form checks run on the device, so the toast is read at once without waiting.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Calendar.getInstance().getTime());
	}

	private static String todayOnWheel() {
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.ROOT).format(Calendar.getInstance().getTime());
	}

	@Test
	public void publishesTheWorkAndOpensMyPublishedWorks() {
		PublishWorkActivity a = open();
		pickPost(a);
		type(a, R.id.title_edit, "周末促销");
		type(a, R.id.company_edit, "从心超市");
		pickType(a, "临时");
		// 临时 pays per occurrence, so the unit becomes 元/次.
		assertEquals("元/次", ((TextView) a.findViewById(R.id.type)).getText().toString());
		pickYears(a);
		type(a, R.id.phone_edit, "13912345678");
		pickArea(a);
		type(a, R.id.details_edit, "朝阳路1号");
		pickToday(a, R.id.start_data_edit_relate);
		pickToday(a, R.id.end_data_edit_relate);
		pickTime(a, R.id.work_edit_start_time, 8, 30);
		pickTime(a, R.id.work_edit_end_time, 17, 0);
		assertEquals("08:30", ((TextView) a.findViewById(R.id.work_edit_start_time)).getText().toString());
		type(a, R.id.work_count_edit, "2");
		type(a, R.id.work_content_edit, "超市门口派发传单");
		// The counter shows the content length, 8, against a limit of 500.
		assertEquals("8/500", ((TextView) a.findViewById(R.id.work_content_leave)).getText().toString());
		type(a, R.id.work_money_edit, "150");
		// a photo of the work place: the "@" tile, the album, one picture picked
		GridView pics = (GridView) a.findViewById(R.id.workpic_gridView);
		pics.getAdapter().getView(0, null, pics).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cif_check_photo).performClick();
		// peek leaves the album's start queued, so pick(-1) below answers the same
		// CheckImageActivity start again, this time with a real picture.
		shadowOf(a).receiveResult(shadowOf(a).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedNotAPicture());
		waitForPictureRefused();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo());
		pick(a, -1, CheckImageActivity.class, Activity.RESULT_OK, new Intent().putExtra("list", picked));
		// Two tiles: the picked picture plus the "@" tile.
		waitFor(() -> pics.getAdapter().getCount() == 2);
		a.findViewById(R.id.publish_work).performClick();

		waitFor(() -> a.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject w = server.store().table("work").get(0);
		assertEquals("周末促销", Store.str(w, "Title"));
		assertEquals("服务员", Store.str(w.getAsJsonObject("Post"), "Name"));
		assertEquals("临时", Store.str(w.getAsJsonObject("WorkType"), "Name"));
		assertEquals("1-3年", Store.str(w.getAsJsonObject("WorkYears"), "Name"));
		assertEquals("110105", Store.str(w.getAsJsonObject("Address"), "id"));
		// UpTime is today's date with the chosen 08:30, while EndDate is today at midnight.
		assertEquals(today() + "T08:30:00.000", Store.str(w, "UpTime"));
		assertEquals(today() + "T00:00:00.000", Store.str(w, "EndDate"));
		assertEquals("2", Store.str(w, "PeopleCounts"));
		assertEquals("150", Store.str(w, "WorkMoney"));
		assertEquals("0", Store.str(w, "Status"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CenterWorkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("PublishUser.ID", next.getStringExtra("resourcekey"));
		// After publishing, the screen opens the publisher's list on tab 1.
		assertEquals("1", next.getStringExtra("publish"));
		// the photo goes up in the background, keyed to the new work
		Intent upload = shadowOf(a.getApplication()).getNextStartedService();
		ArrayList<?> images = (ArrayList<?>) upload.getSerializableExtra("imageList");
		// The upload is keyed "WorkPlace" plus the new work's ID, so the file attaches to that
		// work.
		assertEquals("WorkPlace" + Store.str(w, "ID"), ((Image) images.get(0)).getResId());
		// Runs the service by hand with the intent the screen started. The file then appears in
		// the work's Files.
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		waitFor(() -> w.getAsJsonArray("Files").size() == 1);
	}

	/** A picture in the phone's storage. */
	private static String photo() {
		// Writes a 40x30 PNG into the cache directory, so a real picture file exists to pick.
		try {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return f.getPath();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The code's checks, in its order: each field filled in turn brings the next message. */
	@Test
	public void checksEachFieldInOrder() {
		PublishWorkActivity a = open();
		publish(a, "请选择岗位");
		pickPost(a);
		publish(a, "请填写主题内容");
		type(a, R.id.title_edit, "搬家");
		publish(a, "请选择工作类型");
		pickType(a, "临时");
		publish(a, "请选择工作年限");
		pickYears(a);
		publish(a, "请输入手机号");
		type(a, R.id.phone_edit, "12345");
		publish(a, "手机号格式不正确");
		type(a, R.id.phone_edit, "13912345678");
		publish(a, "请选择工作地点");
		pickArea(a);
		publish(a, "请填写详细地址");
		type(a, R.id.details_edit, "朝阳路1号");
		publish(a, "请选择开工日期");
		pickToday(a, R.id.start_data_edit_relate);
		publish(a, "请选择完工日期");
		pickToday(a, R.id.end_data_edit_relate);
		publish(a, "请选择上班时间");
		pickTime(a, R.id.work_edit_start_time, 9, 0);
		publish(a, "请选择下班时间");
		// The end time is set equal to the start time on purpose. The equal-times check comes only
		// after the money field.
		pickTime(a, R.id.work_edit_end_time, 9, 0);
		publish(a, "请填写人数");
		// 0 people is refused with its own message before the content check.
		type(a, R.id.work_count_edit, "0");
		publish(a, "录用人数不能");
		type(a, R.id.work_count_edit, "3");
		publish(a, "请填写工作内容");
		type(a, R.id.work_content_edit, "搬运家具");
		publish(a, "请填写酬金");
		type(a, R.id.work_money_edit, "200");
		publish(a, "上班时间下班时间不能相等");
		pickTime(a, R.id.work_edit_end_time, 18, 0);
		// MakeSure writes a past date straight into the start field, without the wheel.
		a.MakeSure("2020年01月01日", R.id.start_data_edit);
		publish(a, "开工日期不能小于当前日期");
		// the wheel opens on the field's date: turned back to today
		a.MakeSure(todayOnWheel(), R.id.start_data_edit);
		a.MakeSure("2020年01月01日", R.id.end_data_edit);
		publish(a, "截止日期不能小于当前日期");
		// None of these refusals stored a work.
		assertTrue(server.store().table("work").isEmpty());

		// 全职 has no end date: the row hides, the pay is per month and no end date is sent
		a.MakeSure(todayOnWheel(), R.id.end_data_edit);
		pickType(a, "全职");
		assertEquals(View.GONE, a.findViewById(R.id.end_data_edit_relate).getVisibility());
		assertEquals("元/月", ((TextView) a.findViewById(R.id.type)).getText().toString());
		a.findViewById(R.id.publish_work).performClick();
		waitFor(() -> !server.store().table("work").isEmpty());
		// With 全职 the stored EndDate is JSON null and IsLongTerm is "true".
		assertTrue(server.store().table("work").get(0).get("EndDate").isJsonNull());
		assertEquals("true", Store.str(server.store().table("work").get(0), "IsLongTerm"));
	}
}
