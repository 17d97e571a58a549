package com.fenrenex.congxin.findwork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.Work;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Helpers of the finding-work tests: users, works published through the server, the list's rows. */
abstract class FindWorkTestCase extends AppTestCase {

	/** WorkType ids of the dictionary (FilterWindow's presets): 长期 P, 临时 T, 创意 S. */
	static final String LONG = "29", TEMP = "30", IDEA = "34";
	/** Districts of the area seeds: 北京 朝阳区, 上海 徐汇区. */
	static final String CHAOYANG = "110105", XUHUI = "310104";

	/** A user in the store; "3" = real name verified. */
	static String user(String name, String realName) {
		JsonObject u = addUser(name, "123456");
		u.addProperty("IsRealName", realName);
		return Store.str(u, "ID");
	}

	/** "yyyy-MM-dd" of today plus days. */
	static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, plus);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
	}

	/** Publishes a work as PublishWorkActivity does (Work/WorkInfo/Add); returns its id. */
	static String publish(String boss, String title, String post, String type, String area, int startIn, int people) {
		JsonObject r = post("Work/WorkInfo/Add", "PublishUser.ID", boss, "Title", title, "Post.ID", post,
				"WorkType.ID", type, "Address.ID", area, "StartDate", day(startIn), "EndDate",
				LONG.equals(type) ? "" : day(startIn), "UpTime", "08:00", "DownTime", "17:00", "PeopleCounts",
				String.valueOf(people), "WorkContents", title + "的工作内容", "WorkMoney", "150", "Company", "",
				"DetailAddress", "人民路" + title, "WorkPhone", "13912345678", "WorkYears.ID", "80");
		assertEquals(r.toString(), 1, r.get("code").getAsInt());
		return r.get("id").getAsString();
	}

	static ListAdapter adapter(PullDownView list) {
		ListAdapter a = list.getListView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The titles the list shows, in order. */
	static List<String> titles(PullDownView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = adapter(list);
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((Work) a.getItem(i)).getTitle());
		}
		return out;
	}

	/** Waits until the list shows exactly these titles. */
	static void waitForTitles(PullDownView list, String... expected) {
		List<String> want = java.util.Arrays.asList(expected);
		settle();
		waitFor(() -> titles(list).equals(want));
	}

	/** The row view of an adapter (as the list would show it). */
	static View row(ListAdapter a, int i) {
		return a.getView(i, null, new LinearLayout(RuntimeEnvironment.getApplication()));
	}

	/** A user's tap on the list's data row i (the list has its pull-down header first). */
	static void tapRow(PullDownView list, int i) {
		ListView l = list.getListView();
		l.performItemClick(null, i + l.getHeaderViewsCount(), i);
	}

	/** The row of the popup's list with this text, tapped as a user taps it. */
	static void tapPopupRow(PopupWindow w, int listId, String text) {
		ListView l = w.getContentView().findViewById(listId);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View row = row(l.getAdapter(), i);
			TextView t = row.findViewById(listId == R.id.screen_listview ? R.id.filter_name : R.id.filter_select_name);
			if (t.getText().toString().equals(text)) {
				if (listId == R.id.screen_listview) {
					l.performItemClick(row, i, i);
				} else {
					row.performClick();
				}
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The confirm button of the latest SweetAlertDialog. */
	static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the screen started, checked to be of the class. */
	static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}
}
