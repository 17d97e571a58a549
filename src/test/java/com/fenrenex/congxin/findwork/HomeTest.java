/*
 * Robolectric tests of the home tab that MainActivity shows once built and idled: the promotion
 * banner and the six menu cells. Each tap is checked through the shadow's queue of started
 * activities, which the shared started() helper pops in order, so every click is followed by
 * exactly one started() call. Where the next screen matters, the test builds it from the captured
 * intent itself. Users and works are put into the stub server's store before the screen that reads
 * them is built.
 */
package com.fenrenex.congxin.findwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AuthenticationActivity;
import com.fenrenex.congxin.activitys.CarGuideListActivity;
import com.fenrenex.congxin.activitys.ForumMainActivity;
import com.fenrenex.congxin.activitys.LoginActivity;
import com.fenrenex.congxin.activitys.MainActivity;
import com.fenrenex.congxin.activitys.MessageListActivity;
import com.fenrenex.congxin.activitys.NewsListActivity;
import com.fenrenex.congxin.activitys.PromotionDetailActivity;
import com.fenrenex.congxin.activitys.PublishWorkActivity;
import com.fenrenex.congxin.activitys.WorkListActivity;
import com.fenrenex.congxin.models.ToolsModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * The Home tab of MainActivity (HomeFragment): the promotion banner opening PromotionDetailActivity
 * (PromotionFragment per promotion), and the six menu cells opening their screens.
 */
public class HomeTest extends FindWorkTestCase {

	/**
	 * setup() runs the activity through its start; idling the main looper then lets posted
	 * callbacks run before the caller reads any view.
	 */
	private static FragmentActivity main() {
		FragmentActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}

	/** The page of the pager whose view with id shows the text. */
	private static View pageShowing(ViewPager pager, int id, String text) {
		// Only the pager's attached child views are searched, not adapter positions, so a page
		// that is not laid out at this moment is not found; in that case the method returns null.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView t = pager.getChildAt(i).findViewById(id);
			if (t != null && t.getText().toString().equals(text)) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void bannerShowsThePromotionsAndOpensTheTappedOne() {
		FragmentActivity m = main();
		ViewPager banner = m.findViewById(R.id.home_viewpager);
		// The banner is tapped only once its adapter holds all three promotions, so the extras
		// sent on the tap carry the full list.
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		pageShowing(banner, R.id.title, "邀请好友领红包").performClick();
		// The intent carries the whole list and the tapped page's position: "邀请好友领红包" is the
		// second promotion, so "index" is 1.
		Intent i = started(m, PromotionDetailActivity.class);
		ArrayList<ToolsModel> list = (ArrayList<ToolsModel>) i.getSerializableExtra("list");
		assertEquals(3, list.size());
		assertEquals(1, i.getIntExtra("index", -1));

		// The detail screen is built from the captured intent, so its pager must open on that same
		// index.
		FragmentActivity detail = Robolectric.buildActivity(PromotionDetailActivity.class, i).setup().get();
		ViewPager pager = detail.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> pageShowing(pager, R.id.tv_title, "邀请好友领红包") != null);
		TextView date = pageShowing(pager, R.id.tv_title, "邀请好友领红包").findViewById(R.id.datetime);
		// The date is shown as year-month-day with hours and minutes, for example 2026-01-02
		// 10:20.
		assertTrue(date.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
	}

	@Test
	public void menuCellsOpenTheirScreens() {
		String boss = user("老板", "3");
		// One published work gives the find cell's list exactly one row to wait for.
		publish(boss, "超市理货", "1", TEMP, CHAOYANG, 1, 1);
		FragmentActivity m = main();
		m.findViewById(R.id.home_menu_find_layout).performClick();
		Intent find = started(m, WorkListActivity.class);
		waitForTitles(Robolectric.buildActivity(WorkListActivity.class, find).setup().get()
				.findViewById(R.id.worklist_listview), "超市理货");
		m.findViewById(R.id.home_menu_forum_layout).performClick();
		// The forum cell sends a "Flag" of 0.
		assertEquals(0, started(m, ForumMainActivity.class).getIntExtra("Flag", -1));
		m.findViewById(R.id.home_menu_news_layout).performClick();
		started(m, NewsListActivity.class);
		m.findViewById(R.id.home_menu_career_layout).performClick();
		started(m, CarGuideListActivity.class);

		// logged out, messages and publishing ask for the login first
		m.findViewById(R.id.home_menu_message_layout).performClick();
		// With no user logged in, the message and publish cells each open LoginActivity instead of
		// their screens.
		started(m, LoginActivity.class);
		m.findViewById(R.id.home_menu_release_layout).performClick();
		started(m, LoginActivity.class);

		// logged in without a verified real name: publishing sends to the real-name screen
		user("张三", "0");
		// "张三" has IsRealName "0", so messages open but publishing is refused.
		login("张三", "123456");
		m.findViewById(R.id.home_menu_message_layout).performClick();
		started(m, MessageListActivity.class);
		m.findViewById(R.id.home_menu_release_layout).performClick();
		waitForToast("您还没有实名认证,或未通过，请先认证");
		// The real-name screen is started with a "Flag" of 1.
		assertEquals(1, started(m, AuthenticationActivity.class).getIntExtra("Flag", 0));

		// "老板" has IsRealName "3", the verified state, so publishing opens PublishWorkActivity.
		login("老板", "123456");
		m.findViewById(R.id.home_menu_release_layout).performClick();
		started(m, PublishWorkActivity.class);
	}
}
