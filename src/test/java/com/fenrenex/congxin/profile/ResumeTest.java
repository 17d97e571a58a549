/*
 * Tests the employer's view of an applicant's resume against a stub store filled by hand.
 * workWithApplicant must run first in every test, because it sets the four id fields that the
 * other helpers and assertions read. hiring reads the apply record's HiringStatus straight from
 * the store, so each UI action can be checked against the server state. The hire and cancel
 * actions go through operate. pastWork and evaluation insert past jobs and evaluation threads so
 * that the resume's comment rows and the full LaborpartyCommentActivity list have data.
 */
package com.fenrenex.congxin.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.EnrolledDetailsActivity;
import com.fenrenex.congxin.activitys.LaborpartyCommentActivity;
import com.fenrenex.congxin.activitys.MessageChatActivity;
import com.fenrenex.congxin.activitys.PersonInfoActivity;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.stub.server.WorkRoutes;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An applicant's resume (PersonInfoActivity, Flag "eresume") as the employer opens it from the
 * applicant list or a message: hire, cancel the hire, trial hire, and the applicant's past jobs and
 * evaluations (LaborpartyCommentActivity).
 */
public class ResumeTest extends ProfileTestCase {

	/**
	 * Set by workWithApplicant; pastWork and evaluation read boss and zhang, so they must run
	 * after it.
	 */
	private String boss;
	private String zhang;
	private String workId;
	private String applyId;

	/** boss (logged in) publishes a work; 张三, with a profile, applies to it. */
	private void workWithApplicant() {
		JsonObject z = addUser("张三", "123456");
		z.addProperty("IsRealName", "3");
		z.addProperty("Sex", "true");
		// The stored birth date includes a time part, and the resume shows only the date part,
		// 1990-05-01.
		z.addProperty("BirthDay", "1990-05-01T00:00:00");
		z.addProperty("EduExp", "高中");
		zhang = Store.str(z, "ID");
		// Logging in the boss last makes the boss the current user who opens the resume.
		boss = Store.str(loginNewUser("老板", "123456"), "ID");
		// StartDate and EndDate are both today's date, formatted as yyyy-MM-dd.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
		JsonObject r = post("Work/WorkInfo/Add", "PublishUser.ID", boss, "Title", "搬家", "Post.ID", "1",
				"WorkType.ID", "30", "Address.ID", "110105", "StartDate", today, "EndDate", today, "UpTime", "08:00",
				"DownTime", "17:00", "PeopleCounts", "2", "WorkContents", "搬运家具", "WorkMoney", "200", "Company", "",
				"DetailAddress", "朝阳路1号", "WorkPhone", "13912345678", "WorkYears.ID", "80", "Status", "0");
		workId = r.get("id").getAsString();
		assertEquals(1, post("Work/Apply/Add", "Work.ID", workId, "ApplyUser.ID", zhang).get("code").getAsInt());
		// applyOf finds the apply record for this work and applicant; its ID is passed later as
		// the "id" extra.
		applyId = Store.str(WorkRoutes.applyOf(server.store(), workId, zhang), "ID");
	}

	private String hiring() {
		return Store.str(server.store().find("apply", applyId), "HiringStatus");
	}

	private static PersonInfoActivity open(Intent i) {
		PersonInfoActivity a = Robolectric.buildActivity(PersonInfoActivity.class, i).setup().get();
		waitFor(() -> text(a, R.id.person_infoelse).length() > 0);
		return a;
	}

	/** Taps the operate button and, when it offers the choice, the dialog's item. */
	private static void operate(PersonInfoActivity a, String choice) {
		click(a, R.id.employment_operate_btn);
		// A null choice only taps the button; the cancel action in these tests runs without a
		// dialog.
		if (choice != null) {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			ShadowAlertDialog s = org.robolectric.Shadows.shadowOf(d);
			// The item is found by its label rather than its position in the dialog's list.
			int item = java.util.Arrays.asList(s.getItems()).indexOf(choice);
			s.clickOnItem(item);
		}
	}

	@Test
	public void theEmployerOpensTheResumeFromTheApplicantsAndHiresCancelsOrTrialHires() {
		workWithApplicant();
		Intent list = new Intent().putExtra("WorkId", workId).putExtra("PublishUser", boss).putExtra("status", "0");
		EnrolledDetailsActivity applicants = Robolectric.buildActivity(EnrolledDetailsActivity.class, list).setup().get();
		ListAdapter rows = ((PullDownView) applicants.findViewById(R.id.enrolled_listview)).getListView().getAdapter();
		// The applicant is taken from position 1, so the wait needs at least two rows.
		waitFor(() -> rows.getCount() > 1);
		rows.getView(1, null, null).performClick();
		PersonInfoActivity a = open(nextStarted(applicants));

		assertEquals("简历", text(a, R.id.navigation_title_textview));
		assertEquals("姓名：张三", text(a, R.id.person_account));
		assertEquals("出生年月：1990-05-01", text(a, R.id.person_birth));
		// The phone is hidden until the applicant is hired.
		assertTrue(text(a, R.id.person_infoelse).contains("联系电话：录用后可见"));
		assertEquals("高中", text(a, R.id.education_experience_textview));
		assertFalse(shown(a, R.id.personinfo_edit_layout) || shown(a, R.id.person_info_bankmain_layout));
		// After opening, HiringStatus is "1"; it then goes to "2" on hire, "0" on cancel and "1"
		// on trial hire.
		assertEquals("1", hiring()); // opening the resume marks it seen

		operate(a, "录用");
		waitForToast("录用成功");
		assertEquals("2", hiring());
		// Hiring also counts toward the work's HiredNumber.
		assertEquals("1", Store.str(server.store().find("work", workId), "HiredNumber"));
		waitFor(() -> text(a, R.id.person_infoelse).contains("联系电话：13800000000"));
		assertEquals("取消录用", text(a, R.id.employment_operate_btn));
		click(a, R.id.callphone_btn);
		assertEquals("tel:13800000000", nextStarted(a).getDataString());

		// In the hired state the button reads 取消录用 and cancels without a choice dialog.
		operate(a, null);
		waitForToast("取消录用成功");
		assertEquals("0", hiring());
		assertEquals("录用", text(a, R.id.employment_operate_btn));

		operate(a, "试录用");
		waitForToast("试录用成功");
		assertEquals("1", hiring());

		click(a, R.id.leavemessage_btn);
		Intent chat = nextStarted(a);
		assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(zhang, chat.getStringExtra("RecevieUserID"));
		assertEquals(workId, chat.getStringExtra("DataId"));
		click(a, R.id.callphone_btn);
		// After a trial hire the phone is still refused, since that status is not a hire.
		assertEquals("此人尚未被录用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fromAMessageTheWorksOwnStatusDecidesAndAPaidWorkCannotBeChanged() {
		workWithApplicant();
		// MessageListActivity / MyReceiver: status is the int 10, the work's status comes with the resume
		Intent msg = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("Flag", "eresume")
				.putExtra("status", 10).putExtra("workId", workId).putExtra("appUser_id", zhang).putExtra("id", applyId);
		// With the work unpaid and not yet hired, the button offers 录用.
		assertEquals("录用", text(open(msg), R.id.employment_operate_btn));

		// The hire goes through the server directly, and the work's Status is then set to "1"; the
		// reopened resume shows 已录用 and disables the button.
		assertEquals(1, post("Work/Apply/Hiring", "Id", applyId).get("code").getAsInt());
		server.store().find("work", workId).addProperty("Status", "1");
		PersonInfoActivity paid = open(msg);
		assertEquals("已录用", text(paid, R.id.employment_operate_btn));
		assertFalse(paid.findViewById(R.id.employment_operate_btn).isEnabled());

		// a stale screen (opened while the work was unpaid) gets the server's refusal
		server.store().find("work", workId).addProperty("Status", "0");
		PersonInfoActivity stale = open(msg);
		// Status goes back to "1" only after the screen is built, so the button stays active and
		// only the server can refuse the tap.
		server.store().find("work", workId).addProperty("Status", "1");
		operate(stale, null);
		waitForToast("工作已付款，不能修改录用");
		// The refused change leaves HiringStatus at the hired value.
		assertEquals("2", hiring());
	}

	/**
	 * A past work of 张三's (hired) with boss's evaluation and, when reply is given, 张三's reply to it;
	 * returns the evaluation's id.
	 */
	private void pastWork(String work, String evaluation, String reply) {
		// The hired apply record makes this work one of the applicant's past jobs; the boss's
		// evaluation has UserType "0" and an empty root, and the reply has UserType "1" and points
		// to that evaluation's ID.
		JsonObject apply = new JsonObject();
		apply.add("Work", Store.ref(work, "搬家"));
		apply.add("ApplyUser", Store.ref(zhang, "张三"));
		apply.addProperty("HiringStatus", "2");
		server.store().insert("apply", apply);
		String root = evaluation(work, boss, "老板", evaluation, "0", "");
		if (reply != null) {
			evaluation(work, zhang, "张三", reply, "1", root);
		}
	}

	private String evaluation(String work, String by, String name, String text, String userType, String root) {
		JsonObject e = new JsonObject();
		e.add("Work", Store.ref(work, "搬家"));
		e.add("EvalUser", Store.ref(by, name));
		e.addProperty("EvalContents", text);
		e.addProperty("CreateDate", "2026-01-01T10:00:00");
		e.addProperty("WorkPost", "服务员");
		e.add("Files", new JsonArray());
		e.addProperty("ReWorkEvaluateId", root);
		e.addProperty("UserType", userType);
		server.store().insert("evaluate", e);
		// The ID read here is the one the store set on e during insert; it is copied under "id"
		// too.
		e.addProperty("id", Store.str(e, "ID"));
		return Store.str(e, "ID");
	}

	@Test
	public void theApplicantsPastJobsAndEvaluationsShowAndMoreOpenTheFullList() {
		workWithApplicant();
		pastWork("w1", "干活认真", "谢谢老板");
		pastWork("w2", "准时到岗", null);
		pastWork("w3", "态度很好", null);
		Intent msg = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("Flag", "eresume")
				.putExtra("status", "0").putExtra("workId", workId).putExtra("appUser_id", zhang).putExtra("id", applyId);
		PersonInfoActivity a = open(msg);
		LinearLayout comments = (LinearLayout) a.findViewById(R.id.laborparty_comment_listview);
		// Three past works give three evaluations from the boss and three rows here, and the
		// loadMore row is shown.
		waitFor(() -> comments.getChildCount() == 3);
		assertTrue(shown(a, R.id.laborloadMore));

		click(a, R.id.laborloadMore);
		Intent more = nextStarted(a);
		assertEquals(LaborpartyCommentActivity.class.getName(), more.getComponent().getClassName());
		// The full list is keyed by the applicant's id in the "userID" extra.
		assertEquals(zhang, more.getStringExtra("userID"));
		LaborpartyCommentActivity all = Robolectric.buildActivity(LaborpartyCommentActivity.class, more).setup().get();
		ListAdapter rows = ((PullDownView) all.findViewById(R.id.labor_listview)).getListView().getAdapter();
		// The full list holds the three evaluations plus the reply, so it reaches at least four
		// rows.
		waitFor(() -> rows.getCount() >= 4);
		assertEquals("以往工作经历及评价", text(all, R.id.navigation_title_textview));
	}
}
