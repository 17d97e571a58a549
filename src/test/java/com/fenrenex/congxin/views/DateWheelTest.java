/*
 * Logs in a real-named user, opens PublishWorkActivity and taps the start-date row to show the
 * date wheel dialog. It then drags the day wheel up by one row with synthetic touch events. The
 * paused main looper is idled so the wheel's scrolling can settle. Finally it checks the wheel's
 * item, the dialog's label and, after confirming, the activity's start-date field.
 */
package com.fenrenex.congxin.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.PublishWorkActivity;
import com.fenrenex.congxin.wheel.widget.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/**
 * The date wheel (CusDataWheel on WheelView) as PublishWorkActivity opens it for the start date:
 * a finger dragging the day wheel up by one row picks the next day of the month.
 */
public class DateWheelTest extends AppTestCase {

	/** A finger pressing at ys[0], moving through the other points, then resting and lifting. */
	private static void drag(WheelView w, float... ys) {
		long t = SystemClock.uptimeMillis();
		float last = ys[ys.length - 1];
		// For ys of 200, 190 and 160 this sends DOWN at 200 (time t), MOVE to 190 (t+50) and to
		// 160 (t+100), a MOVE still at 160 (t+1200) and UP (t+1600); the long rest before lifting
		// leaves no fling speed.
		for (int i = 0; i < ys.length + 2; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length + 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + (i < ys.length ? i * 50 : i * 400), action, 50, i < ys.length ? ys[i] : last, 0);
			w.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void draggingTheDayWheelPicksTheNextDay() {
		JsonObject u = addUser("boss", "123456");
		u.addProperty("IsRealName", "3");
		login("boss", "123456");
		PublishWorkActivity a = Robolectric.buildActivity(PublishWorkActivity.class).setup().get();
		// The grid's adapter appears once the screen's data has loaded, before the date row is
		// tapped.
		waitFor(() -> ((GridView) a.findViewById(R.id.radio_gridView)).getAdapter() != null);
		a.findViewById(R.id.start_data_edit_relate).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView day = d.findViewById(R.id.wheel_day);
		Calendar c = Calendar.getInstance();
		// Wheel items start at 0, so the current item is the day of the month minus one.
		assertEquals(c.get(Calendar.DAY_OF_MONTH) - 1, day.getCurrentItem());

		// One row is taken as 40dp in pixels; for example, at density 1.0 the finger ends 40 px
		// above its start.
		float row = 40 * a.getResources().getDisplayMetrics().density;
		drag(day, 200, 190, 200 - row);
		// Two seconds of idling let the wheel's pending scroll work run on the paused looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The next day wraps within the month, for example 31 % 31 + 1 = 1 on the last day of a
		// 31-day month, and 15 % 31 + 1 = 16 on the 15th.
		int next = c.get(Calendar.DAY_OF_MONTH) % c.getActualMaximum(Calendar.DAY_OF_MONTH) + 1;
		assertEquals(next - 1, day.getCurrentItem());
		String want = String.format("%d年%02d月%02d日", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, next);
		assertEquals(want, ((TextView) d.findViewById(R.id.text_start_time)).getText().toString());
		d.findViewById(R.id.button_sure).performClick();
		// The activity's field shows the same date in dashed form, for example 年/月/日 becomes
		// yyyy-MM-dd.
		assertEquals(want.replace("年", "-").replace("月", "-").replace("日", ""),
				((TextView) a.findViewById(R.id.start_data_edit)).getText().toString());
	}
}
