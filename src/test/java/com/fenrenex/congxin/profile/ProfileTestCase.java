package com.fenrenex.congxin.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.PersonInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Helpers of the profile screens' tests: open a screen as the app does, run a picker, read views. */
public abstract class ProfileTestCase extends AppTestCase {

	/** PersonInfoActivity as MyCenterFragment opens it (Flag "update" or "resume"), once loaded. */
	protected static PersonInfoActivity openOwn(String flag) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("Flag", flag);
		PersonInfoActivity a = Robolectric.buildActivity(PersonInfoActivity.class, i).setup().get();
		waitFor(() -> text(a, R.id.person_infoelse).length() > 0);
		return a;
	}

	/** The screen the caller started last, created and shown (fails if it is another class). */
	protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		Intent intent = nextStarted(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Hands a finished screen's result back to the screen that started it and destroys the finished
	 * one, as the system does.
	 */
	protected static void giveBack(Activity from, ActivityController<? extends Activity> finished) {
		assertTrue(finished.get().isFinishing());
		ShadowActivity s = shadowOf(finished.get());
		Intent startIntent = finished.getIntent();
		finished.pause().stop().destroy();
		shadowOf(from).receiveResult(startIntent, s.getResultCode(), s.getResultIntent());
		waitFor(() -> true);
	}

	/** Taps row `position` of a list whose adapter sets the rows' own click listeners. */
	protected static void tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		row.performClick();
		waitFor(() -> true);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
