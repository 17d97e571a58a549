/*
 * Opens ImageShowerActivity on one picture served from the stub store and one local file. It
 * checks the title and page indicator and waits for both pages to load. A long press then saves
 * the shown picture into FilesTestCase's media store, and a tap closes the screen.
 */
package com.fenrenex.congxin.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.ImageShowerActivity;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.stub.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

/** ImageShowerActivity: server and local pictures in a pager; a long press saves one, a tap closes. */
public class ImageShowerTest extends FilesTestCase {

	@Test
	public void showsSavesAndClosesOnATap() throws Exception {
		JsonObject f = new JsonObject();
		// The server copy is a green PNG stored as Base64 Data. After the insert, the record's ID
		// forms the upload/ name the screen loads.
		f.addProperty("Data", Base64.getEncoder().encodeToString(Files.readAllBytes(picture("server", Color.GREEN).toPath())));
		server.store().insert("file", f);
		String serverName = "upload/" + Store.str(f, "ID");
		String local = picture("local", Color.YELLOW).getAbsolutePath();

		Intent intent = new Intent(ForpApplication.getInstance(), ImageShowerActivity.class);
		intent.putExtra("imageUrls", new ArrayList<String>(Arrays.asList(serverName, local)));
		// nowPage is the zero-based start page, while the indicator counts from one. Page 1 of 2
		// shows "2/2", and moving to page 0 shows "1/2".
		intent.putExtra("nowPage", 1);
		ImageShowerActivity a = Robolectric.buildActivity(ImageShowerActivity.class, intent).setup().get();
		assertEquals("图片浏览", ((TextView) a.findViewById(R.id.navigation_title_textview)).getText().toString());
		assertEquals("2/2", ((TextView) a.findViewById(R.id.cidp_indicator)).getText().toString());
		ViewPager pager = (ViewPager) a.findViewById(R.id.imageshower_pager);
		// Lets queued main-thread work run for 100 ms before waiting for both pager children to
		// hold a drawable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
				&& ((ImageView) pager.getChildAt(1)).getDrawable() != null);
		pager.setCurrentItem(0);
		assertEquals("1/2", ((TextView) a.findViewById(R.id.cidp_indicator)).getText().toString());

		ImageView shown = (ImageView) pager.getChildAt(0);
		// The long press inserts one item into Media and writes the picture through its output
		// stream, so exactly one non-empty file is saved.
		shown.performLongClick();
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Media.saved.size());
		assertTrue(Media.saved.get(0).length() > 0);

		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point form a tap. Idling 500 ms lets the click
		// be handled before checking that the screen finishes.
		shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(a.isFinishing());
	}
}
