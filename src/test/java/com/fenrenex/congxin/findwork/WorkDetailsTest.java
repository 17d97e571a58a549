/*
 * Robolectric tests of EmployWorDetails, driven against the stub server's store. Each test first
 * puts users, works and evaluations into the store, or edits a work's fields directly, and then
 * builds the screen through details(). The screen reads that state when it loads. Its actions are
 * checked through the intents it starts, its toasts and the store rows that its server calls
 * change. A screen built earlier does not reread a later store edit; that is why the tests call
 * details() again after changing a work's Status or IsDel.
 */
package com.fenrenex.congxin.findwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AuthenticationActivity;
import com.fenrenex.congxin.activitys.BonusesActivity;
import com.fenrenex.congxin.activitys.EmployEvaluateActivity;
import com.fenrenex.congxin.activitys.EmployWorDetails;
import com.fenrenex.congxin.activitys.EmployeMessageActivity;
import com.fenrenex.congxin.activitys.EnrolledDetailsActivity;
import com.fenrenex.congxin.activitys.GoPayActivity;
import com.fenrenex.congxin.activitys.ImageShowerActivity;
import com.fenrenex.congxin.activitys.LoginActivity;
import com.fenrenex.congxin.activitys.PayPwdSetActivity;
import com.fenrenex.congxin.activitys.RefundActivity;
import com.fenrenex.congxin.activitys.RouteMapActivity;
import com.fenrenex.congxin.activitys.SearchPostActivity;
import com.fenrenex.congxin.activitys.WorkListActivity;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.stub.server.WorkRoutes;
import com.fenrenex.congxin.views.PullDownView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A work's details (EmployWorDetails) as a job seeker sees them: applying, the refusals the code
 * checks, the employer's page (EmployeMessageActivity with its evaluations and its works in
 * WorkListActivity), the work-place photos (ImageShowerActivity) and the route (RouteMapActivity);
 * and as its publisher sees them: the screens his actions open in each state of the work.
 */
public class WorkDetailsTest extends FindWorkTestCase {

	/**
	 * The work id is passed as the "workId" extra. The method returns only once the title view has
	 * text, which means the work's details have been loaded into the views.
	 */
	private static EmployWorDetails details(String workId) {
		Intent i = new Intent().putExtra("workId", workId);
		EmployWorDetails d = Robolectric.buildActivity(EmployWorDetails.class, i).setup().get();
		waitFor(() -> ((TextView) d.findViewById(R.id.employ_title)).getText().length() > 0);
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Two places at 150 per day, starting tomorrow; "张三" is verified, so the application goes
	 * through.
	 */
	@Test
	public void seekerReadsTheWorkAndApplies() {
		String boss = user("老板", "3");
		String id = publish(boss, "仓库搬运", "15", TEMP, CHAOYANG, 1, 2);
		String me = user("张三", "3");
		login("张三", "123456");
		EmployWorDetails d = details(id);
		assertEquals("仓库搬运", text(d, R.id.employ_title));
		assertEquals("150元/次", text(d, R.id.work_money));
		assertEquals("共2人", text(d, R.id.work_count));
		assertEquals("08:00至17:00", text(d, R.id.work_time));
		// The details were opened once so far, so the count reads one view.
		assertEquals("1次浏览", text(d, R.id.brower_count));
		assertEquals("雇主姓名:老板", text(d, R.id.employ_name));
		assertEquals("我要报名", text(d, R.id.extra_bt));

		// Applying asks for confirmation first; the request is sent only after the dialog's
		// confirm button is tapped.
		d.findViewById(R.id.extra_bt).performClick();
		confirmDialog();
		waitForToast("报名成功");
		assertEquals("已报名", text(d, R.id.extra_bt));
		assertEquals("1人已报名", text(d, R.id.already_sign_count));
		// The store records the application with HiringStatus "0", and the work's EnrollmentNumber
		// rises from nothing to "1".
		JsonObject apply = WorkRoutes.applyOf(server.store(), id, me);
		assertEquals("0", Store.str(apply, "HiringStatus"));
		assertEquals("1", Store.str(server.store().find("work", id), "EnrollmentNumber"));
		// the publisher is told, with a link to the applicant's resume
		assertEquals(me + "," + Store.str(apply, "ID"), Store.str(server.store().first("msg", m -> m.get("MsgType").getAsInt() == 0), "LinkHref"));
		// seen again, the details show the application
		assertEquals("已报名", text(details(id), R.id.extra_bt));
	}

	@Test
	public void applyingIsRefusedWhereTheCodeSaysSo() {
		String boss = user("老板", "3");
		String id = publish(boss, "发传单", "4", TEMP, CHAOYANG, 1, 1);

		// logged out: the login screen, for the result that continues the application
		EmployWorDetails d = details(id);
		d.findViewById(R.id.extra_bt).performClick();
		confirmDialog();
		ShadowActivity.IntentForResult login = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(500, login.requestCode);

		// real name not verified: the server's message, then the real-name screen
		String me = user("李四", "0");
		login("李四", "123456");
		// The screen is rebuilt so that it reads the newly logged-in user.
		d = details(id);
		d.findViewById(R.id.extra_bt).performClick();
		confirmDialog();
		waitForToast("报名失败，实名认证信息未通过");
		assertEquals(1, started(d, AuthenticationActivity.class).getIntExtra("Flag", 0));
		// The refused application leaves no row in the store.
		assertEquals(null, WorkRoutes.applyOf(server.store(), id, me));

		// the one place is taken: refused before asking the server
		user("王五", "3");
		login("王五", "123456");
		// HiredNumber 1 equals the work's single place. The toast is read at once without waiting,
		// because the refusal comes before any server call.
		server.store().find("work", id).addProperty("HiredNumber", "1");
		d = details(id);
		d.findViewById(R.id.extra_bt).performClick();
		confirmDialog();
		assertEquals("该工作录用人数已达上限", ShadowToast.getTextOfLatestToast());

		// taken down: the message, and the screen closes a second later
		server.store().find("work", id).addProperty("IsDel", "true");
		EmployWorDetails gone = Robolectric.buildActivity(EmployWorDetails.class,
				new Intent().putExtra("workId", id)).setup().get();
		waitForToast("工作已下架");
		// The clock is moved 1100 ms, just past the one-second delay, before the screen is checked
		// as finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(gone.isFinishing());
	}

	@Test
	public void employerPageShowsHisCountsEvaluationsAndWorks() {
		// "老板" owns three works: one temporary, one long-term and one finished (Status "3"). The
		// work of "别家" must never appear in his lists.
		String boss = user("老板", "3");
		String other = user("别家", "3");
		String id = publish(boss, "招服务员", "1", TEMP, CHAOYANG, 1, 1);
		publish(boss, "招收银员", "2", LONG, CHAOYANG, 2, 1);
		String done = publish(boss, "已完工", "1", TEMP, CHAOYANG, 0, 1);
		server.store().find("work", done).addProperty("Status", "3");
		publish(other, "别家的工作", "1", TEMP, CHAOYANG, 1, 1);
		String worker = user("张三", "3");
		// The evaluation is built here but inserted only after the page has loaded empty, so the
		// test also covers what a pull-down refresh changes.
		JsonObject e = new JsonObject();
		e.add("Work", Store.ref(done, "已完工"));
		e.add("EvalUser", Store.ref(worker, "张三"));
		e.add("ReEvalUser", Store.ref(boss, "老板"));
		e.addProperty("UserType", "1");
		e.addProperty("EvalContents", "老板人很好，工资按时发");
		e.addProperty("WorkTitle", "已完工");
		e.addProperty("WorkPost", "服务员");
		e.addProperty("CreateDate", "2026-01-02T10:20:30.000");
		e.add("Files", new JsonArray());
		login("张三", "123456");

		EmployWorDetails d = details(id);
		d.findViewById(R.id.navigation_right_img).performClick();
		Intent toEmployer = started(d, EmployeMessageActivity.class);
		assertEquals(boss, toEmployer.getStringExtra("PublishUser"));
		Activity m = Robolectric.buildActivity(EmployeMessageActivity.class, toEmployer).setup().get();
		PullDownView comments = m.findViewById(R.id.comment_listview);
		// No evaluations exist yet, so the no-data view shows.
		waitFor(() -> m.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		// an evaluation comes in: pulling the list down shows it, and no longer the no-data view
		server.store().insert("evaluate", e);
		comments.onPullRefresh();
		waitFor(() -> adapter(comments) != null && adapter(comments).getCount() == 1);
		assertEquals(View.GONE, m.findViewById(R.id.noData).getVisibility());
		// The two works still being published and the one finished work are counted apart.
		assertEquals("发布中的岗位    2", text(m, R.id.publishing_work));
		assertEquals("完成的工作    1", text(m, R.id.finish_work));
		assertEquals("老板人很好，工资按时发",
				((TextView) row(adapter(comments), 0).findViewById(R.id.comment_content)).getText().toString());
		// ten newer ones: the first page holds ten, and loading more adds the first one after them
		for (int i = 0; i < 10; i++) {
			// deepCopy would carry over any ID that the first insert set on e, so that ID is
			// removed before each copy is inserted with its own text.
			JsonObject newer = e.deepCopy();
			newer.remove("ID");
			newer.addProperty("EvalContents", "好评" + i);
			server.store().insert("evaluate", newer);
		}
		comments.onPullRefresh();
		// Eleven evaluations exist, and a refresh loads a page of ten. Tapping the footer loads
		// the eleventh, which is the original, oldest one, and it lands at row 10.
		waitFor(() -> adapter(comments).getCount() == 10);
		((View) comments.findViewById(R.id.pulldown_footer_text).getParent()).performClick(); // "更多"
		waitFor(() -> adapter(comments).getCount() == 11);
		assertEquals("老板人很好，工资按时发",
				((TextView) row(adapter(comments), 10).findViewById(R.id.comment_content)).getText().toString());

		m.findViewById(R.id.publishing_work_rela).performClick();
		Intent works = started(m, WorkListActivity.class);
		Activity w = Robolectric.buildActivity(WorkListActivity.class, works).setup().get();
		PullDownView list = w.findViewById(R.id.worklist_listview);
		// The employer's list opens with the long-term work first. Choosing intellorder reverses
		// the order.
		waitForTitles(list, "招收银员", "招服务员");
		// its sort, filter window, search and tabs order and narrow the employer's list
		w.findViewById(R.id.navigation_bar_right_event).performClick();
		popup().getContentView().findViewById(R.id.intellorder).performClick();
		waitForTitles(list, "招服务员", "招收银员");
		w.findViewById(R.id.work_screen_relate).performClick();
		// The filter window is kept here because popup() returns only the latest window. The type
		// list opens as a second popup, but the confirm button is on the first.
		PopupWindow filters = popup();
		tapPopupRow(filters, R.id.screen_listview, "工作类型");
		// Only the long-term work has WorkType "29", so the confirmed filter leaves "招收银员".
		tapPopupRow(popup(), R.id.filter_listview, "长期");
		filters.getContentView().findViewById(R.id.confirm_item).performClick();
		waitForTitles(list, "招收银员");
		w.findViewById(R.id.navigation_middle_layout).performClick();
		Intent search = started(w, SearchPostActivity.class);
		// The search result is delivered as if SearchPostActivity returned "服务员". The long-term
		// filter is still applied, so the list empties.
		shadowOf(w).receiveResult(search, SearchPostActivity.SEARCH_CONTENT, new Intent().putExtra("post", "服务员"));
		waitForTitles(list);
		w.findViewById(R.id.work_post_relate).performClick();
		// After the post tab is tapped, the list shows "招服务员" alone.
		waitForTitles(list, "招服务员");
		m.findViewById(R.id.finished_work_rela).performClick();
		// The finished-works cell opens a list holding only the Status "3" work.
		w = Robolectric.buildActivity(WorkListActivity.class, started(m, WorkListActivity.class)).setup().get();
		waitForTitles(w.findViewById(R.id.worklist_listview), "已完工");
	}

	@Test
	public void publisherActionsOpenTheirScreens() {
		String boss = user("老板", "3");
		String id = publish(boss, "招厨师", "9", TEMP, CHAOYANG, 1, 1);
		JsonObject work = server.store().find("work", id);
		login("老板", "123456");

		// recruiting, one applicant hired: the applicants (去签约) and the payment (去付款)
		work.addProperty("EnrollmentNumber", "1");
		work.addProperty("HiredNumber", "1");
		EmployWorDetails d = details(id);
		assertEquals("去付款", text(d, R.id.extra_bt));
		d.findViewById(R.id.extra_edit).performClick();
		Intent applicants = started(d, EnrolledDetailsActivity.class);
		assertEquals(id, applicants.getStringExtra("WorkId"));
		// The applicants screen gets the work id and a "flag" of true.
		assertTrue(applicants.getBooleanExtra("flag", false));
		d.findViewById(R.id.extra_bt).performClick();
		waitForToast("请先设置交易密码");
		// Without a trading password, paying first opens PayPwdSetActivity. Feeding back RESULT_OK
		// makes the screen go on to GoPayActivity.
		shadowOf(d).receiveResult(started(d, PayPwdSetActivity.class), Activity.RESULT_OK, null);
		assertEquals(id, started(d, GoPayActivity.class).getStringExtra("WorkId"));

		// paid: a refund (申请退款), and accepting the work turns the buttons to 评价 / 发奖金
		work.addProperty("Status", "1");
		d = details(id);
		assertEquals("验收工作", text(d, R.id.extra_bt));
		d.findViewById(R.id.extra_edit).performClick();
		assertEquals(id, started(d, RefundActivity.class).getStringExtra("WorkId"));
		d.findViewById(R.id.extra_bt).performClick();
		confirmDialog();
		waitForToast("验收工作成功");
		// Confirming acceptance sets the stored Status to "2". The same screen then relabels its
		// buttons without being rebuilt.
		assertEquals("2", Store.str(work, "Status"));
		assertEquals("评价", text(d, R.id.extra_text));
		d.findViewById(R.id.extra_edit).performClick();
		Intent evaluate = started(d, EmployEvaluateActivity.class);
		assertEquals(id, evaluate.getStringExtra("WorkId"));
		// The evaluation screen receives the work's new status, "2".
		assertEquals("2", evaluate.getStringExtra("status"));
		d.findViewById(R.id.extra_bt).performClick();
		assertEquals(id, started(d, BonusesActivity.class).getStringExtra("WorkId"));

		// evaluated: bonuses still
		work.addProperty("Status", "3");
		d = details(id);
		assertEquals("发奖金", text(d, R.id.extra_bt));
		d.findViewById(R.id.extra_bt).performClick();
		assertEquals(id, started(d, BonusesActivity.class).getStringExtra("WorkId"));
	}

	@Test
	public void showsTheWorkPlacePhotosAndTheRouteThere() {
		String boss = user("老板", "3");
		String id = publish(boss, "展会布置", "11", TEMP, CHAOYANG, 1, 1);
		// Two uploaded files are attached to the work, and they fill the grid's two cells.
		JsonArray files = new JsonArray();
		files.add(Store.ref("7001", "upload/place-1"));
		files.add(Store.ref("7002", "upload/place-2"));
		server.store().find("work", id).add("Files", files);
		EmployWorDetails d = details(id);

		GridView grid = d.findViewById(R.id.workpic_gridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Tapping the second photo opens the viewer on it, so the indicator reads 2 of 2.
		row(grid.getAdapter(), 1).performClick();
		Intent photos = started(d, ImageShowerActivity.class);
		assertEquals(2, photos.getStringArrayListExtra("imageUrls").size());
		Activity shower = Robolectric.buildActivity(ImageShowerActivity.class, photos).setup().get();
		assertEquals("2/2", text(shower, R.id.cidp_indicator));

		d.findViewById(R.id.go_where).performClick();
		Intent route = started(d, RouteMapActivity.class);
		// The route screen receives the work's DetailAddress, "人民路" followed by the title.
		assertEquals("人民路展会布置", route.getStringExtra("adress"));
		Activity map = Robolectric.buildActivity(RouteMapActivity.class, route).setup().get();
		MapView mapView = map.findViewById(R.id.map);
		waitFor(() -> mapView.getMap().getMarkers().size() == 2); // the start and the work place
		LatLng st = mapView.getMap().getMarkers().get(0).getPosition();
		LatLng en = mapView.getMap().getMarkers().get(1).getPosition();
		// The start and the work-place markers must be more than 0.01 degrees apart, counting
		// latitude and longitude together, and the missing-address toast must not appear.
		assertTrue(Math.abs(st.latitude - en.latitude) + Math.abs(st.longitude - en.longitude) > 0.01);
		assertFalse("工作地址不详细无法定位".equals(ShadowToast.getTextOfLatestToast()));

		// a work without an address gets no route
		Activity none = Robolectric.buildActivity(RouteMapActivity.class, new Intent().putExtra("adress", "")).setup().get();
		waitForToast("工作地址不详细无法定位");
		assertTrue(((MapView) none.findViewById(R.id.map)).getMap().getMarkers().isEmpty());
	}
}
