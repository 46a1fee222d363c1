/*
 * A base class for Robolectric UI tests: it starts one BackendServer, sets the
 * doctorassistant.server property to its address, resets it before each test and waits for it to
 * go quiet after each. The static helpers drive screens as a user would, by launching, typing,
 * clicking, dragging and pulling lists. Because HTTP answers arrive on the main looper, waitFor
 * idles that looper in a loop until a condition holds. api sends the user id read from
 * preferences, so tests call login before it.
 */
package com.alvatix.doctorassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.doctorassistant.userinfo.LoginActivity;
import com.alvatix.doctorassistant.util.MySharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** Starts the backend stand-in once, points AppConfig at it, and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() {
		// Static and started only while null, so test classes in one JVM share the first server
		// and the property is set once.
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("doctorassistant.server", server.getAddress());
		}
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	/** Answers still on their way belong to this test: let them arrive before the next one starts. */
	@After
	public void drainAnswers() {
		waitFor(() -> server.quietFor(150));
	}

	/** Runs the main looper until the condition holds (HTTP callbacks arrive there). */
	public static void waitFor(BooleanSupplier condition) {
		// Ten-second deadline; each pass idles the looper, checks, then sleeps 20 ms, and the
		// condition gets one more check after the deadline before the assertion fails.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T launch(Class<T> c) {
		// setup() runs create, start and resume and makes the activity visible, so its views are
		// laid out on return.
		return Robolectric.buildActivity(c).setup().get();
	}

	public static <T extends Activity> T launch(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Waits for the next activity the given one starts, and launches it with that intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the array slot keeps it for the
		// checks below.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertTrue(started[0].getComponent().getClassName(),
				expected.getName().equals(started[0].getComponent().getClassName()));
		// A null resolve means the activity is missing from the manifest.
		assertTrue("not declared: " + expected.getName(), from.getPackageManager().resolveActivity(started[0], 0) != null);
		return launch(expected, started[0]);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	public static String pref(String key) {
		return MySharedPreference.get(key, "-1", RuntimeEnvironment.getApplication());
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		// Idles the main looper so work the click posted runs before the caller checks.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Logs the seeded doctor in through the login screen. */
	public static void login() {
		LoginActivity a = launch(LoginActivity.class);
		type(a, R.id.phone, "13800000000");
		type(a, R.id.pass, "123456");
		click(a, R.id.login_btn);
		// Success is taken as LoginActivity finishing itself.
		waitFor(a::isFinishing);
	}

	/** A finger drag across the view from fromX to toX (fractions of its width), or a tap when equal. */
	public static void drag(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Y stays at mid height, so only x moves. Example: width 500, fromX .8 and toX .1 go
		// through 400, 225 and 50.
		float y = v.getHeight() / 2f;
		float x0 = v.getWidth() * fromX, x1 = v.getWidth() * toX;
		// Coordinates are local to v and the events go straight to it, so its parents never see
		// them.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		if (x0 != x1) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One stand-in op as the app sends it, for a precondition; answers its result (a refusal fails). */
	public static String api(String op, String... kv) throws Exception {
		// kv alternates names and values and must have even length; only the values are
		// URL-encoded, op and the names go in as given.
		StringBuilder u = new StringBuilder(server.getAddress() + "/api/doctorinterface.aspx?op=" + op + "&userid=" + pref("userid"));
		for (int i = 0; i < kv.length; i += 2)
			u.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		try (InputStream in = new URL(u.toString()).openStream()) {
			JSONObject j = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			// Any status but 0 fails with the whole JSON as the message.
			assertEquals(j.toString(), 0, j.getInt("status"));
			return j.getString("result");
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The content of the popup shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Data rows of a list, without its header and footer; 0 before its screen has set the adapter. */
	public static int rows(ListView l) {
		// Example: adapter count 12 with one header and one footer gives 10.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Pulls the list down from its top, far enough to refresh. */
	public static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Starts at y 5 and moves in eight 50px steps to 405 at x 10 in list coordinates; no
		// looper idle follows, so callers see the state the gesture left.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int y = 55; y <= 405; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 405, 0));
	}

	/** Taps the load-more footer, which must be shown. */
	public static void loadMore(ListView l) {
		// The footer is the last position; once it is on screen the last child is taken as its
		// LinearLayout.
		waitFor(() -> l.getLastVisiblePosition() == l.getCount() - 1);
		ViewGroup foot = (ViewGroup) l.getChildAt(l.getChildCount() - 1);
		// Fails when the footer text is hidden, as it is while loading is disabled.
		assertTrue(foot.getChildAt(0).isShown());
		foot.performClick();
	}

	/** The list was told of each change of its data (else its next layout throws, and a tap reaches a row that is gone). */
	public static void assertToldOfChanges(ListView l) {
		// ListView.getCount is the count it last learned, updated when the adapter notifies it, so
		// it lags when data changed without notice.
		assertEquals("list not told of its new data", l.getAdapter().getCount(), l.getCount());
	}

	/** No URL the server logged carries a password (pass, oldpass, screenpass): those go in the request body. */
	public static void assertNoPasswordInUrls() {
		assertFalse(server.accessLog.toString(), server.accessLog.toString().contains("pass="));
	}

	/** Texts of all visible TextViews under the view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// Depth-first with each parent before its children; hidden views and empty TextViews add
		// nothing.
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
