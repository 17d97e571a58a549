package com.fenrenex.congxin;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.models.User;
import com.fenrenex.congxin.stub.server.AccountRoutes;
import com.fenrenex.congxin.stub.server.StubServer;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's Robolectric tests: one stub server (the stand-in for the app's backend) per
 * JVM, reset before each test, with Config.URL_API_SERVER / URL_FILES pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** The stand-in backend, shared by every test of the JVM. */
	protected static StubServer server;

	@Before
	public void setUpServer() {
		synchronized (AppTestCase.class) {
			if (server == null) {
				server = StubServer.start(0);
			}
		}
		server.awaitQuiet(200, 2000);
		server.reset();
		freshHttpClient();
		Config.URL_API_SERVER = server.apiUrl();
		Config.URL_FILES = server.filesUrl();
	}

	/**
	 * Lets the replies to this test's last requests reach their screens, then closes the test's
	 * windows: the app's countdown threads (SMS codes) go on posting to their screens for two
	 * minutes, and a closed window lays nothing out while the next test starts.
	 */
	@After
	public void settleReplies() {
		server.awaitQuiet(200, 2000);
		shadowOf(Looper.getMainLooper()).idle();
		android.view.WindowManagerGlobal.getInstance().closeAll(null, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The app keeps one AsyncHttpClient for its whole run (API.getClient); a test starts with a new
	 * one, so that connections an earlier test left in its pool can't hold this test's requests.
	 */
	private static void freshHttpClient() {
		try {
			java.lang.reflect.Field client = com.fenrenex.congxin.http.API.class.getDeclaredField("mAsyncHttpClient");
			client.setAccessible(true);
			client.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Idles the main looper (sleeping 50 ms between rounds) until the condition holds; fails after ~10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s; last requests: " + server.requests());
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the latest toast shows the text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Fills the file with text, no picture (as on a device, decoding it gives no bitmap); its path. */
	protected static String notAPicture(File f) {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		try {
			Files.write(f.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return f.getAbsolutePath();
	}

	/** The album's answer: one picked file that holds no picture. */
	protected static Intent pickedNotAPicture() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(notAPicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.jpg")));
		return new Intent().putExtra("list", list);
	}

	/** A screen's answer to a photo that holds no picture: it can't use it and adds nothing. */
	protected static void waitForPictureRefused() {
		waitForToast("图片压缩失败");
		assertTrue(ShadowToast.showedToast("不支持该图片"));
	}

	/** Types the text into the screen's text field (as a user fills it). */
	protected static void type(Activity activity, int id, CharSequence text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks the screen's view (a user cannot click a disabled one). */
	protected static void click(Activity activity, int id) {
		android.view.View v = activity.findViewById(id);
		if (!v.isEnabled()) {
			fail("view is disabled: " + activity.getResources().getResourceEntryName(id));
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the screen started last, or null (and forgets it). */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the screen starts another activity (e.g. on a reply) and returns its intent. */
	protected static Intent waitForStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(activity)) != null);
		return next[0];
	}

	/**
	 * Lets every reply to what the test just did reach its screen before it does more: a screen
	 * that sends two loads at once shows whichever reply comes last.
	 */
	protected static void settle() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		server.awaitQuiet(300, 3000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the screen is finishing (e.g. after a successful call). */
	protected static void waitForFinish(Activity activity) {
		waitFor(activity::isFinishing);
	}

	/** Registers a user in the server's store (as a finished registration does); returns its record. */
	protected static JsonObject addUser(String loginName, String password) {
		return AccountRoutes.addUser(server.store(), loginName, password, "13800000000");
	}

	/**
	 * Logs the user in as LoginActivity does: the server's login route, then the reply stored as the
	 * app's own user with PreferenceUtils.setUser. Returns the login reply.
	 */
	protected static JsonObject login(String loginName, String password) {
		JsonObject r = post(Config.URL_LOGIN, "LoginName", loginName, "Password", password);
		if (r.get("code").getAsInt() != 1) {
			fail("login failed: " + r);
		}
		User user = new User();
		user.setUserName(str(r, "loginname"));
		user.setName(str(r, "account"));
		user.setUserID(str(r, "id"));
		user.setPassword(password);
		user.setToken(str(r, "token"));
		user.setIsRealName(str(r, "isrealname"));
		user.setSex(str(r, "sex"));
		user.setOperatorRemark(str(r, "operatorremark"));
		user.setPhone(str(r, "phone"));
		PreferenceUtils.setUser(user);
		return r;
	}

	/** Registers and logs in a user; returns its store record. */
	protected static JsonObject loginNewUser(String loginName, String password) {
		JsonObject u = addUser(loginName, password);
		login(loginName, password);
		return u;
	}

	/** POSTs name/value pairs to the stub server (path below apiUrl) from the test; returns the reply. */
	protected static JsonObject post(String path, String... nameValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream os = c.getOutputStream()) {
				os.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(out);
			}
			return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
