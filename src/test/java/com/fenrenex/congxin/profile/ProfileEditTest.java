/*
 * Drives the user's own profile screens end to end under Robolectric against the stub server. It
 * opens PersonInfoActivity, enters PersonInfoUpdateActivity, runs each picker and saves, then
 * checks both the server store and the refreshed screen. Each pick helper follows one fixed order:
 * tap the editor row, take the activity the editor started with started, act on it, then giveBack
 * so the editor receives the result. Confirming has to come before giveBack, because giveBack
 * asserts that the picker is already finishing. Register-mode tests open the editor with
 * isRegister set, and the static SortAdapter.select is emptied after every test.
 */
package com.fenrenex.congxin.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AreasChooseActivity;
import com.fenrenex.congxin.activitys.BankCardBindingActivity;
import com.fenrenex.congxin.activitys.LoginActivity;
import com.fenrenex.congxin.activitys.MainActivity;
import com.fenrenex.congxin.activitys.PersonInfoActivity;
import com.fenrenex.congxin.activitys.PersonInfoUpdateActivity;
import com.fenrenex.congxin.activitys.PostActivity;
import com.fenrenex.congxin.activitys.PubCheckListActivity;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.sortlistview.SortAdapter;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One's own profile: PersonInfoActivity (Flag "update") → PersonInfoUpdateActivity with its pickers
 * (birth-date wheel, PostActivity, PubCheckListActivity, AreasChooseActivity) → saved and shown.
 */
public class ProfileEditTest extends ProfileTestCase {

	/** Opens the area picker from the editor row, picks 江苏省/南京市/the district and confirms. */
	static void pickArea(PersonInfoUpdateActivity editor, int row, int district) {
		// row is the editor layout that was tapped, and the chosen area lands in the field behind
		// that row, so one picker serves both personinfo_nowaddress_layout and
		// personinfo_oldaddress_layout.
		click(editor, row);
		ActivityController<AreasChooseActivity> c = started(editor, AreasChooseActivity.class);
		AreasChooseActivity areas = c.get();
		// the menu appears once the provinces have come
		tapRow(list(areas, R.id.province_listView), 2);
		tapRow(list(areas, R.id.city_listView), 0);
		tapRow(list(areas, R.id.county_listView), district);
		click(areas, R.id.navigation_bar_right_event);
		giveBack(editor, c);
	}

	/** The editor's onDestroy empties the shared post selection; a test leaves its screens undestroyed. */
	@After
	public void clearPostSelection() {
		SortAdapter.select.clear();
	}

	/** The area menu's list once it has rows. */
	private static ListView list(AreasChooseActivity areas, int id) {
		// The menu's lists fill after their data arrives, so this polls until the adapter has at
		// least one row; tapRow would fail on an empty adapter.
		waitFor(() -> {
			ListView l = (ListView) areas.findViewById(id);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
		});
		return (ListView) areas.findViewById(id);
	}

	/** Picks the posts in PostActivity (multi-select) and confirms with "完成". */
	static void pickPosts(PersonInfoUpdateActivity editor, String... names) {
		click(editor, R.id.personinfo_workpost_layout);
		ActivityController<PostActivity> pc = started(editor, PostActivity.class);
		ListView posts = (ListView) pc.get().findViewById(R.id.post_lvcountry);
		// rowOf searches the filled adapter by name, so the helper waits for rows first; on an
		// empty list rowOf would throw for every name.
		waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 0);
		// With no names the loop taps nothing, and "完成" then confirms an empty selection, which
		// clears the post.
		for (String name : names) {
			tapRow(posts, rowOf(posts, name));
		}
		click(pc.get(), R.id.navigation_right_textview);
		giveBack(editor, pc);
	}

	/** Picks row `row` of the work-years list (row 0 is the list's header; 3 is 1-3年). */
	static void pickYears(PersonInfoUpdateActivity editor, int row) {
		click(editor, R.id.personinfo_workyears_layout);
		ActivityController<PubCheckListActivity> yc = started(editor, PubCheckListActivity.class);
		// The row count includes the header at row 0, so picking row 3 needs at least 4 rows.
		waitFor(() -> yearsList(yc.get()).getAdapter().getCount() > row);
		// Goes through the ListView's item-click path with a null view, unlike tapRow, which
		// clicks the row view itself.
		yearsList(yc.get()).performItemClick(null, row, 0);
		giveBack(editor, yc);
	}

	/** Confirms the birth-date wheel as it opens (2000-01-01 when no date is shown). */
	static void pickBirth(PersonInfoUpdateActivity editor) {
		click(editor, R.id.personinfo_birth_layout);
		// The wheel is a Dialog rather than an activity, so it is taken from ShadowDialog and not
		// from started.
		Dialog wheel = ShadowDialog.getLatestDialog();
		// Confirming without scrolling keeps the wheel's starting value.
		wheel.findViewById(R.id.button_sure).performClick();
	}

	@Test
	public void ownProfileIsEditedThroughThePickersSavedAndShown() {
		// The returned user's ID is used later to read the saved record back from the stub store.
		JsonObject user = loginNewUser("worker", "secret1");
		PersonInfoActivity info = openOwn("update");
		// A new user's post shows as "未填写", which sets the baseline before the edit.
		assertTrue(text(info, R.id.person_infoelse).contains("工作岗位：未填写"));
		click(info, R.id.personinfo_edit_layout);
		ActivityController<PersonInfoUpdateActivity> ec = started(info, PersonInfoUpdateActivity.class);
		PersonInfoUpdateActivity editor = ec.get();
		assertEquals("编辑个人信息", text(editor, R.id.navigation_title_textview));

		// The store saves woman as Sex "false"; the register test shows man saved as "true".
		click(editor, R.id.woman_radioButton);
		pickBirth(editor);
		assertEquals("2000-01-01", text(editor, R.id.personinfo_birth));
		type(editor, R.id.personinfo_education_edit, "南京大学");
		type(editor, R.id.personinfo_work_edit, "餐厅服务三年");

		pickPosts(editor, "保洁", "厨师");
		// the picker lists by pinyin and returns the names in that order
		assertEquals("保洁,厨师", text(editor, R.id.personinfo_workpost));
		// Row 3 here and row 2 in the register test give 1-3年 and 1年以下 respectively.
		pickYears(editor, 3);
		assertEquals("1-3年", text(editor, R.id.personinfo_workyears));

		pickArea(editor, R.id.personinfo_nowaddress_layout, 0);
		assertEquals("江苏省南京市玄武区", text(editor, R.id.personinfo_nowaddress));
		pickArea(editor, R.id.personinfo_oldaddress_layout, 1);
		assertEquals("江苏省南京市秦淮区", text(editor, R.id.personinfo_oldaddress));
		GridView pics = editor.findViewById(R.id.addresspic_gridView);
		// Tapping the grid's first tile opens the photo-source dialog, and cif_check_photo then
		// starts an activity for result.
		pics.getAdapter().getView(0, null, pics).performClick(); // the "@" tile
		ShadowDialog.getLatestDialog().findViewById(R.id.cif_check_photo).performClick();
		// The result is handed straight to the editor, as the system would after the chooser, and
		// the next helper waits for the editor's refusal.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedNotAPicture());
		waitForPictureRefused();

		// Saving finishes the editor after the server update, so the store reads below run only
		// once waitForFinish has returned.
		click(editor, R.id.personinfo_update_btn);
		waitForFinish(editor);
		JsonObject u = server.store().find("user", Store.str(user, "ID"));
		assertEquals("false", Store.str(u, "Sex"));
		assertEquals("2000-01-01", Store.str(u, "BirthDay"));
		assertEquals("南京大学", Store.str(u, "EduExp"));
		assertEquals("餐厅服务三年", Store.str(u, "WorkBack"));
		// WorkYears, Address and RprAddr are nested objects whose Name holds the chosen label;
		// Address keeps only the district, not the full text the editor shows.
		assertEquals("1-3年", Store.str(u.getAsJsonObject("WorkYears"), "Name"));
		assertEquals("玄武区", Store.str(u.getAsJsonObject("Address"), "Name"));
		assertEquals("秦淮区", Store.str(u.getAsJsonObject("RprAddr"), "Name"));
		assertEquals(2, u.getAsJsonArray("Post").size());

		// Returning the editor's result to the info screen makes it show the saved values checked
		// below.
		giveBack(info, ec);
		String shown = text(info, R.id.person_infoelse);
		assertTrue(shown, shown.contains("性别：女") && shown.contains("工作岗位：保洁,厨师")
				&& shown.contains("工作年限：1-3年") && shown.contains("现居住地：江苏省南京市玄武区"));
		assertEquals("南京大学", text(info, R.id.education_experience_textview));
		assertEquals("出生年月：2000-01-01", text(info, R.id.person_birth));
	}

	@Test
	public void ownResumeIsReadOnlyAndABankCardNeedsARealNameFirst() {
		// Flag "resume" shows one's own profile as read-only, with the edit, bank, ID-card and
		// employer rows hidden and the phone shown.
		String me = Store.str(loginNewUser("worker", "secret1"), "ID");
		PersonInfoActivity resume = openOwn("resume");
		assertEquals("简历", text(resume, R.id.navigation_title_textview));
		assertTrue(!shown(resume, R.id.personinfo_edit_layout) && !shown(resume, R.id.person_info_bankmain_layout)
				&& !shown(resume, R.id.person_idcard_num) && !shown(resume, R.id.emp_op_layout));
		assertTrue(text(resume, R.id.person_infoelse).contains("联系电话：13800000000"));

		PersonInfoActivity info = openOwn("update");
		// the first visit is covered by a guide, gone once tapped and not shown again
		click(info, R.id.person_transparent_layout);
		assertTrue(!shown(info, R.id.person_transparent_layout));
		assertEquals("未认证", text(info, R.id.personinfo_isauthentication_edit_textview));
		click(info, R.id.personinfo_bank_edit_layout);
		// While the status reads "未认证", the bank row only shows this toast and starts nothing.
		assertEquals("请您先进行实名认证", ShadowToast.getTextOfLatestToast());
		// The real-name update goes straight to the stub server, so the info screen is reopened to
		// load the new status.
		post("Member/RealName/Update", "Name", "王小明", "IdCard", "320102199001011234", "Userid", me);
		info = openOwn("update");
		// On the second visit the guide layout is absent from the view tree, so the lookup returns
		// null rather than a hidden view.
		assertEquals(null, info.findViewById(R.id.person_transparent_layout));
		click(info, R.id.personinfo_bank_edit_layout);
		Intent bank = nextStarted(info);
		assertEquals(BankCardBindingActivity.class.getName(), bank.getComponent().getClassName());
		// The bank screen receives the real name from the real-name record as its "name" extra.
		assertEquals("王小明", bank.getStringExtra("name"));
	}

	/** The editor in register mode, as RegisteredSystemIDActivity opens it after the login screen. */
	private static PersonInfoUpdateActivity openRegisterMode() {
		// A LoginActivity is built first because the skip test later asserts that
		// LoginActivity.myActivity is finishing.
		Robolectric.buildActivity(LoginActivity.class).setup();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonInfoUpdateActivity.class)
				.putExtra("isRegister", true);
		return Robolectric.buildActivity(PersonInfoUpdateActivity.class, i).setup().get();
	}

	@Test
	public void aNewUserCompletesTheProfileAndIsLoggedInOrSkips() {
		JsonObject user = loginNewUser("newbie", "secret1");
		PersonInfoUpdateActivity editor = openRegisterMode();
		assertEquals("完善个人信息", text(editor, R.id.navigation_title_textview));
		assertEquals("跳过", text(editor, R.id.navigation_right_textview));
		click(editor, R.id.man_radioButton);
		pickBirth(editor);
		pickPosts(editor, "司机");
		pickYears(editor, 2);
		click(editor, R.id.personinfo_update_btn);
		// Saving in register mode also logs the user in; the toast comes before MainActivity is
		// started.
		waitForToast("登录成功");
		assertEquals(MainActivity.class.getName(), waitForStarted(editor).getComponent().getClassName());
		JsonObject u = server.store().find("user", Store.str(user, "ID"));
		assertEquals("true", Store.str(u, "Sex"));
		assertEquals("1年以下", Store.str(u.getAsJsonObject("WorkYears"), "Name"));
		assertEquals("司机", Store.str(u.getAsJsonArray("Post").get(0).getAsJsonObject(), "Name"));
		// PreferenceUtils' stored user is updated as well as the server record.
		assertEquals("true", PreferenceUtils.getUser().getSex());

		PersonInfoUpdateActivity skipping = openRegisterMode();
		// The right button skips the profile and goes straight to MainActivity without saving.
		click(skipping, R.id.navigation_bar_right_event);
		assertEquals(MainActivity.class.getName(), waitForStarted(skipping).getComponent().getClassName());
		assertTrue(LoginActivity.myActivity.isFinishing());
	}

	@Test
	public void eachMissingRequiredFieldIsNamedInTurn() {
		loginNewUser("newbie", "secret1");
		PersonInfoUpdateActivity editor = openRegisterMode();
		click(editor, R.id.personinfo_update_btn);
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		click(editor, R.id.woman_radioButton);
		click(editor, R.id.personinfo_update_btn);
		assertEquals("请选择出生年月", ShadowToast.getTextOfLatestToast());
		pickBirth(editor);
		// "完成" with no post chosen clears the post
		pickPosts(editor);
		click(editor, R.id.personinfo_update_btn);
		assertEquals("请选择工作岗位", ShadowToast.getTextOfLatestToast());
		pickPosts(editor, "家教");
		click(editor, R.id.personinfo_update_btn);
		assertEquals("请选择工作年限", ShadowToast.getTextOfLatestToast());

		click(editor, R.id.personinfo_nowaddress_layout);
		ActivityController<AreasChooseActivity> c = started(editor, AreasChooseActivity.class);
		// Only the list view is waited for, not its rows, since no area is tapped.
		waitFor(() -> c.get().findViewById(R.id.province_listView) != null);
		click(c.get(), R.id.navigation_bar_right_event);
		assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
		assertTrue(!c.get().isFinishing());
		// The left button closes the picker without a choice, so the address text stays empty.
		click(c.get(), R.id.navigation_bar_left_event);
		giveBack(editor, c);
		assertEquals("", text(editor, R.id.personinfo_nowaddress));
		// None of the refused attempts sent an update request to the server.
		assertTrue(server.requests().stream().noneMatch(r -> r.contains("Member/Info/Update")));
	}

	@Test
	public void skippingWithAWrongStoredPasswordShowsTheLoginMessage() {
		loginNewUser("newbie", "secret1");
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("forp_prefs", Context.MODE_PRIVATE);
		// The skip path logs in again with the password stored under "password" in forp_prefs, so
		// this stored value makes that login fail.
		prefs.edit().putString("password", "wrong").commit();
		PersonInfoUpdateActivity editor = openRegisterMode();
		click(editor, R.id.navigation_bar_right_event);
		waitForToast("用户名或密码错误");
		// After the failed login no activity is started.
		assertNull(nextStarted(editor));
	}

	/**
	 * Compares each adapter item's ToolsModel name and returns the first match; a missing name
	 * fails the test with an AssertionError that names it.
	 */
	static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((ToolsModel) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	static ListView yearsList(PubCheckListActivity a) {
		// The years list sits inside a PullDownView, and the adapter belongs to the inner
		// ListView.
		return ((com.fenrenex.congxin.views.PullDownView) a.findViewById(R.id.getinfodetail_listView)).getListView();
	}
}
