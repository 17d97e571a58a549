/*
 * Exercises the "my works" lists for a publisher and for an applicant, and the screens their row
 * buttons open, against the stub server's store. The helpers build the state directly by posting
 * to routes or editing store rows: users, a work for one person, two applications, a hire, or a
 * forced Status. center opens the list while the stub server is held busy, so list replies arrive
 * only after the fragments' views exist. tabRows then polls a tab until it has the expected number
 * of rows. Each test reads rows through fresh adapter views and follows the started intents by
 * building the next activity from them.
 */
package com.fenrenex.congxin.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.stub.server.Reply;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * My published works and my applications (CenterWorkActivity, WorkListFragment, WorkListAdapter)
 * and the screens their row buttons open: the applicants (EnrolledDetailsActivity, EnrolledAdapter;
 * hiring itself is ResumeTest's), paying, cancelling a refund, acceptance, the employer's evaluation
 * and the worker's reply (EmployEvaluateActivity). A work for one person, two applicants.
 */
public class CenterWorkActivityTest extends AppTestCase {

	/**
	 * IDs read from the store by workWithTwoApplicants or a test. They are instance fields so
	 * helpers such as hiredAndInStatus and the test that calls them share them.
	 */
	private String boss;
	private String zhang;
	private String li;
	private String workId;

	/**
	 * Adds a user with password "123456", which every login in this class uses, and the same
	 * IsRealName value for all three users.
	 */
	private static JsonObject user(String name) {
		JsonObject u = addUser(name, "123456");
		u.addProperty("IsRealName", "3");
		return u;
	}

	/** A work for one person published by boss (as PublishWorkActivity sends it); its id. */
	private String publish(String title) {
		// Start and end are today, so the work is current. Locale.ROOT keeps the yyyy-MM-dd digits
		// ASCII whatever the default locale is.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
		// PeopleCounts "1" is what makes a second hire fail later with "录用人数已满". Post.ID "1" is
		// the post that the evaluation thread later shows as 服务员.
		JsonObject r = post("Work/WorkInfo/Add", "PublishUser.ID", boss, "Title", title, "Post.ID", "1",
				"WorkType.ID", "30", "Address.ID", "110105", "StartDate", today, "EndDate", today, "UpTime", "08:00",
				"DownTime", "17:00", "PeopleCounts", "1", "WorkContents", "搬运家具", "WorkMoney", "200", "Company", "",
				"DetailAddress", "朝阳路1号", "WorkPhone", "13912345678", "WorkYears.ID", "80", "Status", "0");
		// The new work's ID is taken from the "id" field of the route's reply.
		return r.get("id").getAsString();
	}

	/** boss publishes a work for one person; 张三 and 李四 apply to it. */
	private void workWithTwoApplicants() {
		boss = Store.str(user("老板"), "ID");
		zhang = Store.str(user("张三"), "ID");
		li = Store.str(user("李四"), "ID");
		workId = publish("搬家");
		for (String u : new String[] { zhang, li }) {
			// Both applications must be accepted (code 1). The cancellation test later relies on
			// the two of them when it finds EnrollmentNumber down to "1".
			assertEquals(1, post("Work/Apply/Add", "Work.ID", workId, "ApplyUser.ID", u).get("code").getAsInt());
		}
	}

	/**
	 * Scans the apply table for the row whose ApplyUser.id (lower-case key) is the user and
	 * returns that row's upper-case ID. It returns null when the user has no application, which is
	 * how a cancellation is checked.
	 */
	private String applyOf(String userId) {
		for (JsonObject a : server.store().table("apply")) {
			if (Store.str(a.getAsJsonObject("ApplyUser"), "id").equals(userId)) {
				return Store.str(a, "ID");
			}
		}
		return null;
	}

	/** 张三 hired (as the resume screen's button does) and the work in the given status. */
	private void hiredAndInStatus(String status) {
		workWithTwoApplicants();
		// Hires through the route, the way the resume screen's button does, instead of through the
		// UI.
		assertEquals(1, post("Work/Apply/Hiring", "Id", applyOf(zhang)).get("code").getAsInt());
		// Sets the work's Status directly in the store, skipping payment and acceptance, so a test
		// can start at the tab that status belongs to.
		server.store().find("work", workId).addProperty("Status", status);
	}

	/**
	 * The latch, the flag and the server that owns the hold route are shared between center and
	 * the route's lambda. holdServer ensures the route is registered once for each server
	 * instance.
	 */
	private static CountDownLatch hold;
	private static volatile boolean held;
	private static Object holdServer;

	/**
	 * Opens the list as MyCenterFragment does ("publish"/"apply" selects the tab). The stub server,
	 * which serves one request at a time, is held until the screen is laid out, as a phone's
	 * network is slower than the first frame (the tab's view exists only after that).
	 */
	private CenterWorkActivity center(String key, String extra, String tab) {
		// resourcekey and resourcevalue select whose works are listed. The extra that names the
		// tab is "publish" for a publisher's list and "apply" for any other key.
		Intent i = new Intent().putExtra("resourcekey", key).putExtra("resourcevalue", extra)
				.putExtra(key.equals("PublishUser.ID") ? "publish" : "apply", tab);
		// A new latch on each call, because the previous call's countDown has already left the old
		// one at zero.
		hold = new CountDownLatch(1);
		held = false;
		if (holdServer != server) {
			holdServer = server;
			// Blocks the server thread until the latch is released, or for at most 10 seconds, and
			// raises held so the test knows the server is busy.
			server.route("Test/Hold", r -> {
				held = true;
				hold.await(10, TimeUnit.SECONDS);
				return Reply.ok();
			});
		}
		// The held request blocks, so it is posted from its own thread.
		Thread t = new Thread(() -> post("Test/Hold"));
		t.start();
		// Only once the server is busy does the activity start, so its list requests queue behind
		// the held one.
		waitFor(() -> held);
		CenterWorkActivity a = Robolectric.buildActivity(CenterWorkActivity.class, i).setup().get();
		// Released after setup, so the list replies are handled once the tab fragments have views.
		hold.countDown();
		return a;
	}

	private static BaseAdapter rows(View root, int list) {
		ListAdapter a = ((PullDownView) root.findViewById(list)).getListView().getAdapter();
		// The list adapter may come wrapped in a HeaderViewListAdapter. Unwrapping it gives the
		// screen's own adapter, whose count excludes header and footer rows.
		return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The rows of the tab's list once loaded. */
	private static BaseAdapter tabRows(CenterWorkActivity a, int tab, int count) {
		// Fragments are tagged "WorkListFragment" plus the tab index. The poll waits for an exact
		// count, so passing 0 waits for a tab to empty after a reload.
		View v = a.getSupportFragmentManager().findFragmentByTag("WorkListFragment" + tab).getView();
		waitFor(() -> rows(v, R.id.worklist_listview).getCount() == count);
		return rows(v, R.id.worklist_listview);
	}

	private static View row(BaseAdapter rows, int i) {
		// Inflates a fresh row for position i with no view to reuse, so clicks on it run the
		// adapter's listeners for that item.
		return rows.getView(i, null, new LinearLayout(org.robolectric.RuntimeEnvironment.getApplication()));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the next started intent and fails if it targets another class, so consecutive calls
	 * see consecutive starts.
	 */
	private static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void confirm() {
		// Taps confirm in the dialog the previous click opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
	}

	@Test
	public void myWorksArePagedByTenAndFilteredByTab() {
		boss = Store.str(user("老板"), "ID");
		// 21 works, so a list paged by ten shows 10 rows, then 20, then 21.
		for (int i = 1; i <= 21; i++) {
			publish("工作" + i);
		}
		// The first stored work, 工作1, is given Status "4" so that it shows in tab 4.
		server.store().table("work").get(0).addProperty("Status", "4");
		login("老板", "123456");
		CenterWorkActivity a = center("PublishUser.ID", boss, "0");
		BaseAdapter all = tabRows(a, 0, 10);
		// Newest first: row 0 is 工作21 and row 10 is 工作11.
		assertEquals("工作21", text(row(all, 0), R.id.work_title));
		ListView lv = ((PullDownView) a.getSupportFragmentManager().findFragmentByTag("WorkListFragment0").getView()
				.findViewById(R.id.worklist_listview)).getListView();
		// Selecting the second-to-last row scrolls to the end. Idling the main looper 1.1 s runs
		// the delayed steps, so the next page is requested.
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		waitFor(() -> all.getCount() == 20);
		assertEquals("工作11", text(row(all, 10), R.id.work_title));

		((LinearLayout) a.findViewById(R.id.top_title)).getChildAt(4).performClick();
		View refunding = row(tabRows(a, 4, 1), 0);
		assertEquals("工作1", text(refunding, R.id.work_title));
		assertEquals("取消退款", text(refunding, R.id.function_button_two));

		// back on 全部 its two pages stay, and scrolling down fetches the third, not the second again
		((LinearLayout) a.findViewById(R.id.top_title)).getChildAt(0).performClick();
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		waitFor(() -> all.getCount() > 20);
		// After settling the count must be exactly 21, which shows the third page was appended and
		// the second was not fetched twice.
		settle();
		assertEquals(21, all.getCount());
		assertEquals("工作1", text(row(all, 20), R.id.work_title));
	}

	@Test
	public void publisherOpensTheApplicantsAndPaysOnceHired() {
		workWithTwoApplicants();
		login("老板", "123456");
		CenterWorkActivity a = center("PublishUser.ID", boss, "0");
		View r = row(tabRows(a, 0, 1), 0);
		assertEquals("搬家", text(r, R.id.work_title));
		assertEquals("去签约", text(r, R.id.function_button_one));
		assertEquals("去付款", text(r, R.id.function_button_two));
		r.findViewById(R.id.function_button_two).performClick();
		// With nobody hired, paying is refused on the device, so the toast is already there when
		// checked.
		assertEquals("您尚未录用任何人", ShadowToast.getTextOfLatestToast());

		// 张三 hired (ResumeTest hires through the resume); the applicants: 张三 hired, 李四 not
		assertEquals(1, post("Work/Apply/Hiring", "Id", applyOf(zhang)).get("code").getAsInt());
		r.findViewById(R.id.function_button_one).performClick();
		EnrolledDetailsActivity e = Robolectric.buildActivity(EnrolledDetailsActivity.class, started(a, EnrolledDetailsActivity.class)).setup().get();
		assertEquals(View.VISIBLE, e.findViewById(R.id.enroll_mask).getVisibility());
		// Two rows: the hired 张三 first, then 李四.
		waitFor(() -> rows(e.getWindow().getDecorView(), R.id.enrolled_listview).getCount() == 2);
		View hired = row(rows(e.getWindow().getDecorView(), R.id.enrolled_listview), 0);
		View applicant = row(rows(e.getWindow().getDecorView(), R.id.enrolled_listview), 1);
		assertEquals("已录用", text(hired, R.id.enrolled_state));
		assertEquals("李四", text(applicant, R.id.enrolled_name));
		assertEquals("已报名", text(applicant, R.id.enrolled_state));
		// For an applicant who is not hired, message and phone are refused and the bonus button is
		// hidden.
		applicant.findViewById(R.id.enrolled_message).performClick();
		assertEquals("此人尚未被录用", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		applicant.findViewById(R.id.enrolled_phone).performClick();
		assertEquals("此人尚未被录用", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, applicant.findViewById(R.id.enrolled_money).getVisibility());
		hired.findViewById(R.id.enrolled_message).performClick();
		assertEquals(zhang, started(e, MessageChatActivity.class).getStringExtra("RecevieUserID"));
		hired.findViewById(R.id.enrolled_phone).performClick();
		Intent dial = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number is the one stored for 张三 by addUser.
		assertEquals("tel:13800000000", dial.getDataString());

		// the work takes one person only: 李四's resume shows the refusal
		applicant.performClick();
		PersonInfoActivity p = Robolectric.buildActivity(PersonInfoActivity.class, started(e, PersonInfoActivity.class)).setup().get();
		// The button text is set only after the resume has loaded, so the test waits for it before
		// tapping.
		waitFor(() -> "录用".equals(((TextView) p.findViewById(R.id.employment_operate_btn)).getText().toString()));
		p.findViewById(R.id.employment_operate_btn).performClick();
		// Item 0 of the hire menu is the plain hire. The trial test picks item 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "录用人数已满".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", Store.str(server.store().find("apply", applyOf(li)), "HiringStatus"));

		// all hired: the row shows it; 去付款 asks for the pay password first, then opens the payment
		CenterWorkActivity toPay = center("PublishUser.ID", boss, "1");
		View full = row(tabRows(toPay, 1, 1), 0);
		assertEquals("已录满", text(full, R.id.work_state));
		// The surname strip shows the first character of each hired person's name.
		assertEquals("张", text(((LinearLayout) full.findViewById(R.id.work_list_surname_item)).getChildAt(0), R.id.work_surname_list));
		full.findViewById(R.id.function_button_two).performClick();
		waitFor(() -> "请先设置交易密码".equals(ShadowToast.getTextOfLatestToast()));
		// Without PayPwd on the user, 去付款 opens PayPwdSetActivity for a result and passes the
		// work's ID.
		Intent pwd = shadowOf(toPay).getNextStartedActivityForResult().intent;
		assertEquals(PayPwdSetActivity.class.getName(), pwd.getComponent().getClassName());
		assertEquals(workId, pwd.getStringExtra("WorkId"));
		// Cleared so that started() below reads the payment screen and not the password screen.
		shadowOf(toPay).clearNextStartedActivities();
		server.store().find("user", boss).addProperty("PayPwd", "123456");
		full.findViewById(R.id.function_button_two).performClick();
		// The second tap goes through the server before starting anything, so the test waits for a
		// start.
		waitFor(() -> shadowOf(toPay).peekNextStartedActivity() != null);
		assertEquals(workId, started(toPay, GoPayActivity.class).getStringExtra("WorkId"));

		// once accepted (as the work's details open the list) the hired row sends him a bonus
		server.store().find("work", workId).addProperty("Status", "2");
		// The extras the work's details page passes; status "2" together with the work's stored
		// Status "2" is the case where the bonus button shows.
		EnrolledDetailsActivity done = Robolectric.buildActivity(EnrolledDetailsActivity.class, new Intent().putExtra("WorkId", workId)
				.putExtra("PublishUser", boss).putExtra("status", "2")).setup().get();
		waitFor(() -> rows(done.getWindow().getDecorView(), R.id.enrolled_listview).getCount() == 2);
		View paid = row(rows(done.getWindow().getDecorView(), R.id.enrolled_listview), 0);
		assertEquals(View.VISIBLE, paid.findViewById(R.id.enrolled_money).getVisibility());
		paid.findViewById(R.id.enrolled_money).performClick();
		Intent bonus = started(done, BonusesActivity.class);
		assertEquals(zhang, bonus.getStringExtra("id"));
		assertEquals("1", bonus.getStringExtra("count"));

		// the applications gone from the backend: pulling the list down empties it
		server.store().table("apply").clear();
		((PullDownView) done.findViewById(R.id.enrolled_listview)).onPullRefresh();
		waitForToast("暂无数据");
		assertEquals(0, rows(done.getWindow().getDecorView(), R.id.enrolled_listview).getCount());
	}

	@Test
	public void trialHireShowsInTheApplicantsTrialTab() {
		workWithTwoApplicants();
		login("老板", "123456");
		// The extras the applicants list gives the resume screen for 李四.
		Intent resume = new Intent().putExtra("Flag", "eresume").putExtra("workId", workId)
				.putExtra("appUser_id", li).putExtra("id", applyOf(li)).putExtra("status", "0");
		PersonInfoActivity p = Robolectric.buildActivity(PersonInfoActivity.class, resume).setup().get();
		waitFor(() -> "录用".equals(((TextView) p.findViewById(R.id.employment_operate_btn)).getText().toString()));
		p.findViewById(R.id.employment_operate_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "试录用成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", Store.str(server.store().find("apply", applyOf(li)), "HiringStatus"));
		// HiredNumber stays "0", so a trial hire does not count toward the hired number.
		assertEquals("0", Store.str(server.store().find("work", workId), "HiredNumber"));

		login("李四", "123456");
		// The applicant's list is keyed by ApplyUserId, and tab 2 is where the trial hire shows.
		CenterWorkActivity a = center("ApplyUserId", li, "2");
		View r = row(tabRows(a, 2, 1), 0);
		assertEquals("搬家", text(r, R.id.work_title));
		assertEquals("取消报名", text(r, R.id.function_button_one));
	}

	@Test
	public void acceptsThePaidWork() {
		hiredAndInStatus("1");
		login("老板", "123456");
		CenterWorkActivity a = center("PublishUser.ID", boss, "2");
		View r = row(tabRows(a, 2, 1), 0);
		assertEquals("申请退款", text(r, R.id.function_button_one));
		assertEquals("验收工作", text(r, R.id.function_button_two));
		assertEquals("张", text(((LinearLayout) r.findViewById(R.id.work_list_surname_item)).getChildAt(0), R.id.work_surname_list));
		r.findViewById(R.id.function_button_one).performClick();
		assertEquals(workId, started(a, RefundActivity.class).getStringExtra("WorkId"));

		// refused while the work is not (or no longer) paid, e.g. a refund was asked meanwhile
		JsonObject w = server.store().find("work", workId);
		// With Status "4" the server refuses the acceptance. Back at "1" it succeeds and moves the
		// work to "2".
		w.addProperty("Status", "4");
		r.findViewById(R.id.function_button_two).performClick();
		confirm();
		waitFor(() -> "验收工作失败".equals(ShadowToast.getTextOfLatestToast()));
		w.addProperty("Status", "1");
		r.findViewById(R.id.function_button_two).performClick();
		confirm();
		waitFor(() -> "验收工作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", Store.str(w, "Status"));
		// the tab reloads: the work has left 待确认
		tabRows(a, 2, 0);
	}

	@Test
	public void employerEvaluatesAndTheWorkerReplies() {
		hiredAndInStatus("2");
		login("老板", "123456");
		CenterWorkActivity a = center("PublishUser.ID", boss, "3");
		View r = row(tabRows(a, 3, 1), 0);
		assertEquals("评价", text(r, R.id.function_button_one));
		assertEquals("发奖金", text(r, R.id.function_button_two));
		r.findViewById(R.id.function_button_two).performClick();
		Intent bonus = started(a, BonusesActivity.class);
		assertEquals("张三", bonus.getStringExtra("name"));
		// The bonus screen receives the hired worker's name and the hired count.
		assertEquals("1", bonus.getStringExtra("count"));
		r.findViewById(R.id.function_button_one).performClick();
		EmployEvaluateActivity ev = Robolectric.buildActivity(EmployEvaluateActivity.class, started(a, EmployEvaluateActivity.class)).setup().get();
		GridView pics = ev.findViewById(R.id.comment_gridView_con);
		pics.getAdapter().getView(0, null, pics).performClick(); // the "@" tile
		ShadowDialog.getLatestDialog().findViewById(R.id.cif_check_photo).performClick();
		// Feeds back a picked item that is not a picture and waits until the screen refuses it, so
		// the evaluation goes on without images.
		shadowOf(ev).receiveResult(shadowOf(ev).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedNotAPicture());
		waitForPictureRefused();
		ev.findViewById(R.id.employ_comment).performClick();
		// Empty content is refused on the device before any request.
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) ev.findViewById(R.id.comment_content_edit)).setText("干活利索");
		ev.findViewById(R.id.employ_comment).performClick();
		waitFor(ev::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		JsonObject w = server.store().find("work", workId);
		assertEquals("3", Store.str(w, "Status"));
		// The evaluation moves the work to Status "3" and sets EmployerEvalStatus to "1".
		assertEquals("1", Store.str(w, "EmployerEvalStatus"));

		// 张三 answers from his 待评价 tab
		login("张三", "123456");
		CenterWorkActivity mine = center("ApplyUserId", zhang, "4");
		View m = row(tabRows(mine, 4, 1), 0);
		assertEquals("回复评价", text(m, R.id.function_button_two));
		m.findViewById(R.id.function_button_two).performClick();
		Intent replyIntent = started(mine, EmployEvaluateActivity.class);
		EmployEvaluateActivity reply = Robolectric.buildActivity(EmployEvaluateActivity.class, replyIntent).setup().get();
		LinearLayout cards = (LinearLayout) reply.findViewById(R.id.data_linear);
		// Exactly one card, the employer's evaluation, before 张三 replies.
		waitFor(() -> cards.getChildCount() == 1);
		assertEquals("老板 [用工方]", text(cards.getChildAt(0), R.id.comment_title));
		assertEquals("干活利索", text(cards.getChildAt(0), R.id.comment_data));
		((EditText) reply.findViewById(R.id.comment_content_edit)).setText("老板人很好");
		reply.findViewById(R.id.employ_comment).performClick();
		waitFor(reply::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The reply is stored as the second evaluation row, and its ID is used below to open the
		// thread.
		assertEquals(2, server.store().table("evaluate").size());
		String replyId = Store.str(server.store().table("evaluate").get(1), "ID");

		// a second answer is refused
		EmployEvaluateActivity again = Robolectric.buildActivity(EmployEvaluateActivity.class, replyIntent).setup().get();
		waitFor(() -> ((LinearLayout) again.findViewById(R.id.data_linear)).getChildCount() == 1);
		((EditText) again.findViewById(R.id.comment_content_edit)).setText("再说一句");
		again.findViewById(R.id.employ_comment).performClick();
		waitFor(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));

		// the employer opens the answer from his messages: both, read only
		login("老板", "123456");
		// Opened as a message would open it, by the reply's id with status "1". It shows both
		// cards and hides the edit box.
		EmployEvaluateActivity thread = Robolectric.buildActivity(EmployEvaluateActivity.class,
				new Intent().putExtra("status", "1").putExtra("id", replyId)).setup().get();
		LinearLayout both = (LinearLayout) thread.findViewById(R.id.data_linear);
		waitFor(() -> both.getChildCount() == 2);
		assertEquals("张三 [劳动方]", text(both.getChildAt(1), R.id.comment_title));
		// The card's time line ends with the post name of Post.ID "1", which publish sent.
		assertTrue(text(both.getChildAt(1), R.id.comment_time).endsWith("应聘岗位:服务员"));
		assertEquals(View.GONE, thread.findViewById(R.id.edit_evalute).getVisibility());
	}

	@Test
	public void publisherEditsAWorkNobodyAppliedTo() {
		workWithTwoApplicants();
		for (String u : new String[] { zhang, li }) {
			// Both applications are cancelled, leaving a work that nobody has applied to.
			assertEquals(1, post("Work/Apply/Cancel", "workId", workId, "userId", u).get("code").getAsInt());
		}
		login("老板", "123456");
		CenterWorkActivity a = center("PublishUser.ID", boss, "1");
		View r = row(tabRows(a, 1, 1), 0);
		// With no applicants, the first button is hidden and the second turns into 编辑.
		assertEquals(View.GONE, r.findViewById(R.id.function_button_one).getVisibility());
		assertEquals("编辑", text(r, R.id.function_button_two));
		r.findViewById(R.id.function_button_two).performClick();
		Intent edit = started(a, PublishWorkActivity.class);
		PublishWorkActivity p = Robolectric.buildActivity(PublishWorkActivity.class, edit).setup().get();
		// The work-type grid gets its adapter only after its data has loaded, so the test waits
		// for that before reading the form.
		waitFor(() -> ((android.widget.GridView) p.findViewById(R.id.radio_gridView)).getAdapter() != null);
		assertEquals("保存并返回", text(p.getWindow().getDecorView(), R.id.publish_work));
		// The form is filled from the stored work: UpTime 08:00 and post 1 shown as 服务员.
		assertEquals("08:00", text(p.getWindow().getDecorView(), R.id.work_edit_start_time));
		assertEquals("服务员", text(p.getWindow().getDecorView(), R.id.post_edit));
		((EditText) p.findViewById(R.id.title_edit)).setText("搬家（周六）");
		p.findViewById(R.id.publish_work).performClick();
		waitFor(p::isFinishing);
		JsonObject w = server.store().find("work", workId);
		assertEquals("搬家（周六）", Store.str(w, "Title"));
		// Still one work, so saving updated it in place instead of adding one.
		assertEquals(1, server.store().table("work").size());

		// once paid the server refuses the change
		w.addProperty("Status", "1");
		// Reopens from the same intent. With Status "1" the server refuses the save and the title
		// stays.
		PublishWorkActivity late = Robolectric.buildActivity(PublishWorkActivity.class, edit).setup().get();
		waitFor(() -> ((android.widget.GridView) late.findViewById(R.id.radio_gridView)).getAdapter() != null);
		late.findViewById(R.id.publish_work).performClick();
		waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("搬家（周六）", Store.str(w, "Title"));
	}

	@Test
	public void cancellingTheAskedRefundFromTheRow() {
		hiredAndInStatus("0");
		// A balance of 220 covers the 220 payment posted next without a coupon.
		server.store().find("user", boss).addProperty("Balance", "220");
		assertEquals(1, post("Pay/PayInfo/Add", "DataId", workId, "Userid", boss, "BusinessType", "0", "PaidMoney", "220",
				"IsUseCoupon", "false").get("code").getAsInt());
		// The refund record (BusinessType 1) whose ScheduleId the cancellation later sets to 0.
		assertEquals(1, post("Pay/PayInfo/Add", "DataId", workId, "Userid", boss, "BusinessType", "1", "PaidMoney", "50",
				"Remark", "工人没来").get("code").getAsInt());
		login("老板", "123456");
		CenterWorkActivity a = center("PublishUser.ID", boss, "4");
		View r = row(tabRows(a, 4, 1), 0);
		assertEquals(View.GONE, r.findViewById(R.id.function_button_one).getVisibility());
		assertEquals("取消退款", text(r, R.id.function_button_two));
		r.findViewById(R.id.function_button_two).performClick();
		waitFor(() -> "退款成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject w = server.store().find("work", workId);
		// Cancelling puts the work back at Status "1".
		assertEquals("1", Store.str(w, "Status"));
		assertEquals(0, server.store().first("payinfo", b -> b.get("BusinessType").getAsInt() == 1).get("ScheduleId").getAsInt());
		tabRows(a, 4, 0);

		// a work in 退款中 with no refund asked for: refused
		w.addProperty("Status", "4");
		// The only refund record now has ScheduleId 0, so this cancellation is refused and Status
		// stays "4".
		CenterWorkActivity none = center("PublishUser.ID", boss, "4");
		row(tabRows(none, 4, 1), 0).findViewById(R.id.function_button_two).performClick();
		waitFor(() -> "退款失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", Store.str(w, "Status"));
	}

	@Test
	public void applicantSeesHisApplicationsAndCancelsOne() {
		workWithTwoApplicants();
		login("李四", "123456");
		CenterWorkActivity a = center("ApplyUserId", li, "1");
		View r = row(tabRows(a, 1, 1), 0);
		assertEquals("取消报名", text(r, R.id.function_button_one));
		assertEquals("查看进度", text(r, R.id.function_button_two));
		r.findViewById(R.id.function_button_two).performClick();
		// 查看进度 opens the applicants screen for this work.
		assertEquals(workId, started(a, EnrolledDetailsActivity.class).getStringExtra("WorkId"));

		r.findViewById(R.id.function_button_one).performClick();
		confirm();
		waitFor(() -> "取消报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, applyOf(li));
		// One of the two applications remains after the cancellation.
		assertEquals("1", Store.str(server.store().find("work", workId), "EnrollmentNumber"));
		tabRows(a, 1, 0);
	}
}
