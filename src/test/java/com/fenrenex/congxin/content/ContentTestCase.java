package com.fenrenex.congxin.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the content, forum and message tests: rows of the app's lists, popups, started screens. */
public abstract class ContentTestCase extends AppTestCase {

	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@org.junit.After
	public void destroyScreens() {
		// MessageChatActivity stops its polling only when destroyed
		for (ActivityController<?> c : started) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
	}

	/** Starts the screen as the app would with this intent (null: no extras). */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		started.add(c);
		return c.setup().get();
	}

	/** The intent the screen started last, checked to be for the given screen. */
	protected static Intent startedFrom(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** The intent started last from outside an activity (e.g. by a broadcast receiver). */
	protected static Intent startedFromApp(Class<?> expected) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** The list's own adapter (without the pull-down header and the footer). */
	protected static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static int rows(PullDownView list) {
		return adapter(list.getListView()).getCount();
	}

	/** Row i of the list as the adapter draws it. */
	protected static View row(ListView list, int i) {
		return adapter(list).getView(i, null, list);
	}

	protected static View row(PullDownView list, int i) {
		return row(list.getListView(), i);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A tap on row i of a list whose pull-down header takes position 0. */
	protected static void tapRow(PullDownView list, int i) {
		list.getListView().performItemClick(null, i + 1, i + 1);
	}

	protected static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The store's id of the record. */
	protected static String id(JsonObject o) {
		return o.get("ID").getAsString();
	}
}
