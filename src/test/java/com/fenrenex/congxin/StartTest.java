package com.fenrenex.congxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenex.congxin.activitys.GuideMainActivity;
import com.fenrenex.congxin.activitys.MainActivity;
import com.fenrenex.congxin.activitys.WelcomeActivity;
import com.fenrenex.congxin.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app's start, as a user runs it: Welcome, the guide on the first run, then Main with its
 * three tabs. The README's start command runs this class; it prints each screen and what it shows.
 */
public class StartTest extends AppTestCase {

	@Test
	public void startsWelcomeGuideAndMainWithItsThreeTabs() {
		seedContent();

		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(welcome);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		GuideMainActivity guide = Robolectric.buildActivity(GuideMainActivity.class, next).setup().get();
		ViewPager pages = guide.findViewById(R.id.guide_main_viewpager);
		assertEquals(4, pages.getAdapter().getCount());
		pages.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		show(guide);
		View enter = pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.guide_enterBtn);
		for (int i = 0; i < pages.getChildCount(); i++) {
			View b = pages.getChildAt(i).findViewById(R.id.guide_enterBtn);
			if (b.getVisibility() == View.VISIBLE) {
				enter = b;
			}
		}
		enter.performClick();
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(!PreferenceUtils.getIsFirstLogin());

		FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager tabs = main.findViewById(R.id.main_viewpager);
		assertEquals(3, tabs.getAdapter().getCount());
		// Home: the promotion banner from the server
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("春季招聘会"));
		showTab(main, tabs);
		// Discovery: the public work list
		ViewGroup menu = main.findViewById(R.id.main_menu_layout);
		menu.getChildAt(1).performClick();
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("搬运工"));
		showTab(main, tabs);
		// My centre, logged out: it offers the login
		menu.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, tabs.getCurrentItem());
		showTab(main, tabs);

		// Back once warns, twice within a second leaves the app
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出爱上工作", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	/** Puts what the three tabs show into the stand-in backend: a promotion and a published work. */
	private void seedContent() {
		com.google.gson.JsonObject p = new com.google.gson.JsonObject();
		p.addProperty("Title", "春季招聘会");
		server.store().insert("promotion", p);
		com.google.gson.JsonObject u = loginNewUser("boss01", "123456");
		PreferenceUtils.setUser(new com.fenrenex.congxin.models.User());
		com.google.gson.JsonObject w = new com.google.gson.JsonObject();
		w.addProperty("Title", "搬运工");
		w.addProperty("CreateUser_Id", u.get("ID").getAsString());
		server.store().insert("work", w);
	}

	/** Prints the screen's name and the texts it shows (the start command's output). */
	static void show(Activity a) {
		System.out.println("[screen] " + a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView()));
	}

	/** Prints the tab on screen: the pager's page at the current item's place. */
	private static void showTab(Activity a, ViewPager tabs) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View page = tabs.getChildAt(i);
			if (page.getLeft() == tabs.getCurrentItem() * tabs.getWidth()) {
				System.out.println("[screen] " + a.getClass().getSimpleName() + ", tab " + tabs.getCurrentItem() + ": " + texts(page));
			}
		}
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
