/*
 * Runs the Discovery tab's work list against works the test publishes into the stub server,
 * reading the rows back by title. discovery builds MainActivity, opens the tab and returns its
 * list. It hands the activity back through a one-element array, so tests can click its other
 * views. Touch events drive the list's pull-to-refresh state, and popup windows carry the filter
 * and sort choices. SearchPostActivity's result is passed back to MainActivity by hand, and each
 * check of titles pins both the server's filtering and its order.
 */
package com.fenrenex.congxin.findwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.EmployWorDetails;
import com.fenrenex.congxin.activitys.MainActivity;
import com.fenrenex.congxin.activitys.SearchPostActivity;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The public work list on MainActivity's Discovery tab (DiscoveryFragment): paging with load-more
 * and pull-to-refresh, the work-type tabs, the filter window (located place, post, time, place,
 * type), sort, search by post, and a row opening the work's details.
 */
public class DiscoveryTest extends FindWorkTestCase {

	/** MainActivity with the Discovery tab chosen; returns its work list. */
	private PullDownView discovery(FragmentActivity[] main) {
		// The second child of the menu bar is the Discovery tab. Idling the main looper lets the
		// click's queued work run before the list is looked up.
		main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main[0].findViewById(R.id.main_menu_layout)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main[0].findViewById(R.id.worklist_listview);
	}

	/**
	 * Sends one event at x=100 with the given y and recycles it; a pull is built from a DOWN, some
	 * MOVEs and an UP.
	 */
	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void listsTwelveWorksInPagesAndRefreshesOnPull() {
		String boss = user("老板", "3");
		for (int i = 1; i <= 12; i++) {
			// Published in order 1 to 12. The list shows the newest first, so page 1 holds 工作12
			// down to 工作3.
			publish(boss, "工作" + i, "1", TEMP, CHAOYANG, 1, 2);
		}
		PullDownView list = discovery(new FragmentActivity[1]);
		waitFor(() -> titles(list).size() == 10);
		assertEquals("工作12", titles(list).get(0));
		ScrollOverListView lv = list.getListView();
		// the header of the first load closes 1 s after the reply
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(ScrollOverListView.DONE, lv.getState());
		// pulling the list down past its header reloads page 1
		publish(boss, "工作13", "1", TEMP, CHAOYANG, 1, 2);
		// A drag from y=20 to y=600 goes past the header, so the state becomes RELEASE_TO_REFRESH;
		// lifting the finger starts REFRESHING.
		touch(lv, MotionEvent.ACTION_DOWN, 20);
		touch(lv, MotionEvent.ACTION_MOVE, 60);
		touch(lv, MotionEvent.ACTION_MOVE, 600);
		assertEquals(ScrollOverListView.RELEASE_TO_REFRESH, lv.getState());
		touch(lv, MotionEvent.ACTION_UP, 600);
		assertEquals(ScrollOverListView.REFRESHING, lv.getState());
		waitFor(() -> titles(list).get(0).equals("工作13"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(ScrollOverListView.DONE, lv.getState());
		// Refreshing replaces page 1 rather than adding to it: there are still 10 rows, now 工作13
		// to 工作4.
		assertEquals(10, titles(list).size());
		// scrolling to the last row shows the footer and fetches page 2
		TextView footer = list.findViewById(R.id.pulldown_footer_text);
		// Selecting near the end brings the footer into view. It shows the loading text before
		// page 2 arrives.
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("加载中...", footer.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Page 2 adds the 3 remaining works, 工作3 to 工作1, and the footer is no longer shown.
		waitFor(() -> titles(list).size() == 13);
		assertEquals("工作1", titles(list).get(12));
		assertEquals(false, footer.isShown());
	}

	@Test
	public void typeTabsShowOneKindOfWork() {
		String boss = user("老板", "3");
		publish(boss, "长期工", "1", LONG, CHAOYANG, 0, 1);
		publish(boss, "临时工", "1", TEMP, CHAOYANG, 0, 1);
		publish(boss, "创意活", "1", IDEA, CHAOYANG, 0, 1);
		FragmentActivity[] main = new FragmentActivity[1];
		PullDownView list = discovery(main);
		waitFor(() -> titles(list).size() == 3);
		settle();
		main[0].findViewById(R.id.work_post_relate).performClick();
		// The work_post_relate tab leaves only the TEMP work.
		waitForTitles(list, "临时工");
	}

	@Test
	public void filterWindowNarrowsByPostTimeAndPlace() {
		String boss = user("老板", "3");
		// Each of the other four works fails exactly one criterion chosen below: the time, the
		// place (XUHUI), the post ("2") or the type (LONG). Only 朝阳服务员今天 passes all of them.
		publish(boss, "朝阳服务员今天", "1", TEMP, CHAOYANG, 0, 1);
		publish(boss, "朝阳服务员下周", "1", TEMP, CHAOYANG, 10, 1);
		publish(boss, "徐汇服务员今天", "1", TEMP, XUHUI, 0, 1);
		publish(boss, "朝阳收银员今天", "2", TEMP, CHAOYANG, 0, 1);
		publish(boss, "朝阳服务员长期", "1", LONG, CHAOYANG, 0, 1);
		// The located place is static state, so it is set only while MainActivity is built and is
		// cleared in finally.
		BDLocation here = LocationClient.defaultLocation();
		here.setProvince("上海市");
		here.setCity("上海市");
		LocationClient.setLocation(here);
		FragmentActivity[] main = new FragmentActivity[1];
		PullDownView list;
		try {
			list = discovery(main);
		} finally {
			LocationClient.setLocation(null);
		}
		waitFor(() -> titles(list).size() == 5);

		main[0].findViewById(R.id.work_screen_relate).performClick();
		PopupWindow filters = popup();
		// the place row starts at the located province and city
		ListView rows = filters.getContentView().findViewById(R.id.screen_listview);
		assertEquals("上海市上海市", ((TextView) row(rows.getAdapter(), 0).findViewById(R.id.content)).getText().toString());
		tapPopupRow(filters, R.id.screen_listview, "岗位");
		PopupWindow posts = popup();
		tapPopupRow(posts, R.id.filter_listview, "服务员");
		posts.getContentView().findViewById(R.id.filter_confirm).performClick();
		tapPopupRow(filters, R.id.screen_listview, "时间");
		tapPopupRow(popup(), R.id.filter_listview, "三天内");
		tapPopupRow(filters, R.id.screen_listview, "位置");
		PopupWindow place = popup();
		// The place list drills down. Tapping 北京市 at the top level leaves 1 entry; tapping it
		// again lists 3, of which 朝阳区 is chosen.
		tapPopupRow(place, R.id.filter_listview, "北京市");
		waitFor(() -> ((ListView) place.getContentView().findViewById(R.id.filter_listview)).getAdapter().getCount() == 1);
		tapPopupRow(place, R.id.filter_listview, "北京市");
		waitFor(() -> ((ListView) place.getContentView().findViewById(R.id.filter_listview)).getAdapter().getCount() == 3);
		tapPopupRow(place, R.id.filter_listview, "朝阳区");
		tapPopupRow(filters, R.id.screen_listview, "工作类型");
		tapPopupRow(popup(), R.id.filter_listview, "临时");
		filters.getContentView().findViewById(R.id.confirm_item).performClick();
		waitForTitles(list, "朝阳服务员今天");
		// The last request sent after confirming must carry both the chosen place id and the type
		// id as parameters.
		String last = server.requests().get(server.requests().size() - 1);
		assertTrue(last, last.contains("address.id=110105") && last.contains("worktype.id=T"));
		// the type picked in the window marks its tab (临时)
		assertEquals(main[0].getResources().getColor(R.color.bar_background_color),
				((TextView) main[0].findViewById(R.id.work_post)).getCurrentTextColor());
	}

	@Test
	public void sortsAndSearchesByPost() {
		String boss = user("老板", "3");
		publish(boss, "先发后开工", "1", TEMP, CHAOYANG, 1, 1);
		// By default the later published work comes first. intellorder swaps the two, and
		// newpublish restores the default order.
		publish(boss, "后发先开工", "2", TEMP, CHAOYANG, 5, 1);
		FragmentActivity[] main = new FragmentActivity[1];
		PullDownView list = discovery(main);
		waitForTitles(list, "后发先开工", "先发后开工");
		main[0].findViewById(R.id.navigation_bar_right_event).performClick();
		popup().getContentView().findViewById(R.id.intellorder).performClick();
		waitForTitles(list, "先发后开工", "后发先开工");
		main[0].findViewById(R.id.navigation_bar_right_event).performClick();
		popup().getContentView().findViewById(R.id.newpublish).performClick();
		waitForTitles(list, "后发先开工", "先发后开工");

		// search: a post picked in SearchPostActivity's grid
		main[0].findViewById(R.id.navigation_middle_layout).performClick();
		Intent search = started(main[0], SearchPostActivity.class);
		Activity s = Robolectric.buildActivity(SearchPostActivity.class, search).setup().get();
		GridView grid = s.findViewById(R.id.auto_grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
		// Item 1 of the nine-post grid is 收银员, which matches only the work published with post
		// "2". Picking it finishes the screen with a result.
		grid.performItemClick(null, 1, 1);
		assertTrue(s.isFinishing());
		// Robolectric does not pass results between separately built activities, so the result is
		// handed to MainActivity explicitly.
		shadowOf(main[0]).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		waitForTitles(list, "后发先开工");
		assertEquals("收银员", ((TextView) main[0].findViewById(R.id.search_edit_textview)).getText().toString());

		// search: a typed keyword
		main[0].findViewById(R.id.navigation_middle_layout).performClick();
		search = started(main[0], SearchPostActivity.class);
		s = Robolectric.buildActivity(SearchPostActivity.class, search).setup().get();
		((TextView) s.findViewById(R.id.search_edit)).setText("先发");
		s.findViewById(R.id.search_btn).performClick();
		// A typed keyword returns SEARCH_CONTENT, and the list then keeps only 先发后开工.
		assertEquals(SearchPostActivity.SEARCH_CONTENT, shadowOf(s).getResultCode());
		shadowOf(main[0]).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		waitForTitles(list, "先发后开工");
	}

	@Test
	public void rowOpensTheWorkDetails() {
		String boss = user("老板", "3");
		String id = publish(boss, "搬家", "1", TEMP, CHAOYANG, 0, 1);
		FragmentActivity[] main = new FragmentActivity[1];
		PullDownView list = discovery(main);
		waitForTitles(list, "搬家");
		tapRow(list, 0);
		// The tapped row passes its work's id as workId.
		assertEquals(id, started(main[0], EmployWorDetails.class).getStringExtra("workId"));
	}
}
