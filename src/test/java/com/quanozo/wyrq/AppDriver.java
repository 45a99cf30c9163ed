package com.quanozo.wyrq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.server.ApiServer;
import com.quanozo.wyrq.tools.EncryptUtils;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Test helper: Robolectric is the host here. Starts the server replacement (stubs/server), points
 * the JVM's proxy setting at it, starts the activities the app asks for and runs the main looper.
 */
public class AppDriver {

	/**
	 * Port of the server replacement. post and upload send straight to it.
	 */
	public static int port;

	/** Starts the server replacement on a free loopback port; the config hosts reach it through the proxy setting. */
	public static int startServer() {
		port = ApiServer.start();
		// Only the http.* properties are set, so just plain-HTTP requests are routed. They are
		// JVM-wide and stay set for later tests.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** The app started as a returning user starts it (guide seen), up to its home screen. */
	public static HomeActivity home() throws Exception {
		startServer();
		// With the guide marked as seen, the launcher goes on to the home screen.
		MyApplication.instance.guideEnd();
		launch();
		return nextOf(HomeActivity.class);
	}

	/** Registers a user on the server replacement over its HTTP API, as another phone would. */
	public static void register(String mobile, String password, String invite) throws Exception {
		post("open/sendsms", "mobile", mobile, "type", "1");
		// The password is RC4-encrypted with this key, then Base64-encoded.
		String answer = post("open/register", "mobile", mobile, "verify", ApiServer.lastSmsCode(mobile), "invite", invite,
				"password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(password, "RC4_KEY_PLACEHOLDER")));
		// Any other status fails the test and carries the server's whole answer.
		if (!answer.contains("\"status\":200")) {
			throw new AssertionError(answer);
		}
	}

	/** Logs in through the app's own login screen; ends on the home screen that it opens. */
	public static HomeActivity logIn(String mobile, String password) throws Exception {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.et_password_login_account)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password_login_password)).setText(password);
		Thread.sleep(600); // Tools.isFastClick reads the real clock
		login.findViewById(R.id.tv_password_login).performClick();
		return nextOf(HomeActivity.class);
	}

	/** A new user, registered and logged in, on the home screen. */
	public static HomeActivity signedIn(String mobile) throws Exception {
		home();
		register(mobile, "abc123", "");
		return logIn(mobile, "abc123");
	}

	/** A form POST straight to the server replacement; returns its JSON answer. */
	public static String post(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// Fields alternate name and value; an odd count throws here. For example, "token", "x y"
		// gives token=x+y.
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		// Addressed to the port directly, not through the proxy.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// The \A delimiter reads the whole body as one token. An HTTP error status makes
		// getInputStream throw.
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	/** Runs the main looper, its clock moving on, until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Gives up after 20 s of wall time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Moves the looper's clock 50 ms per turn so delayed messages fire; the sleep lets
			// other threads, such as network calls, progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/** Starts the launcher activity that the manifest names, as the host does. */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null when the manifest names no launcher activity; start then throws.
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	public static Activity start(Intent intent) throws Exception {
		// Needs an explicit intent with a component; an implicit one throws here.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the activity that the app asked for, if any, as the host would; null when none. */
	public static Activity next() throws Exception {
		// Takes one started intent off the queue; each is returned only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Waits for the app to ask for the given screen, and starts it. */
	public static <T extends Activity> T nextOf(final Class<T> screen) throws Exception {
		final Activity[] found = new Activity[1];
		waitFor(screen.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Other screens asked for while waiting are started and then dropped, never
				// retried.
				Activity a = next();
				if (a != null && screen.isInstance(a)) {
					found[0] = a;
				}
				return found[0] != null;
			}
		});
		return screen.cast(found[0]);
	}

	/** The text of the last toast that the app showed (ToastUtils' own view). */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Reads the app's own toast layout; a toast without tv_toast_error throws here.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast_error)).getText().toString();
	}

	/** Waits for the app's last toast to read this text. */
	public static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** A finger drag on a pull-to-refresh view past its 48dp: down from the top, or up from the bottom of the list (scrolled there first). */
	public static void pull(View view, boolean down) {
		// A list is first scrolled to the end being pulled, then the looper settles.
		if (view instanceof com.handmark.pulltorefresh.library.PullToRefreshListView) {
			android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) view).getRefreshableView();
			list.setSelection(down ? 0 : list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Drags 200px. For an 800px-high view: down from 10 to 210, up from 790 to 590.
		float x = view.getWidth() / 2f, from = down ? 10 : view.getHeight() - 10, to = from + (down ? 200 : -200);
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
		// Four equal steps 10 ms apart; pulling down from 10 gives 60, 110, 160, 210.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 4, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x, to, 0));
	}

	/** A view's text on a screen, null while the screen doesn't hold the view. */
	public static String text(Activity screen, int id) {
		TextView view = (TextView) screen.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/** Waits for a view on a screen to show this text; null: any text. */
	public static void waitForText(final Activity screen, final int id, final String expected) throws Exception {
		waitFor(expected, () -> {
			String shown = text(screen, id);
			// Empty text never matches, even when expected is null.
			return shown != null && (expected == null ? shown.length() > 0 : expected.equals(shown));
		});
	}

	/** The texts shown on a screen, in layout order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		// Each text is followed by " | ", and trim drops only the last space; for example, "A | B
		// |".
		return out.toString().trim();
	}

	/** A real small JPEG; its size (and so its bytes) set by n. */
	public static byte[] jpeg(int n) throws Exception {
		// n = 40 gives 40x30. Red is n*5%256 (150 for 30, 200 for 40), so the two screenshots
		// differ in bytes.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(n, n * 3 / 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new java.awt.Color(n * 5 % 256, 120, 200));
		g.fillRect(0, 0, n, n);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/**
	 * Binds a buyer account for the user holding this token over the server's HTTP API, as another
	 * phone would: two different screenshots uploaded (multipart, as UploadApi sends them), then
	 * setmaihao, which approves it.
	 */
	public static void bindBuyer(String token, String name, int creditLv) throws Exception {
		// Both uploads run first, while the archives JSON is being built.
		String answer = post("personal/setmaihao", "token", token, "id", "", "account", name, "sex", "1", "age", "25", "credit_lv",
				String.valueOf(creditLv), "tag_id", "1", "type", "1", "archives", "[{\"archives_name\":\"淘宝首页截图\",\"url\":\"" + upload(token, jpeg(30))
						+ "\"},{\"archives_name\":\"我的淘宝截图\",\"url\":\"" + upload(token, jpeg(40)) + "\"}]");
		if (!answer.contains("\"status\":200")) {
			throw new AssertionError(answer);
		}
	}

	/** uploadfile as a multipart form, as UploadApi sends it; returns the picture's URL. */
	public static String upload(String token, byte[] jpeg) throws Exception {
		// A fresh boundary for each upload.
		String b = "b" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/personal/uploadfile").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		// The token field comes first, then the file part. The JPEG bytes go raw between its
		// header and the closing boundary.
		c.getOutputStream().write(("--" + b + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n\r\n").getBytes("UTF-8"));
		c.getOutputStream().write(jpeg);
		c.getOutputStream().write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// Expects data.uri in the answer; a failed upload throws here.
		return new com.google.gson.JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data").get("uri").getAsString();
	}

	/** A finger's tap in the middle of a view (AnimationTextView answers the touch, after its press animation, not performClick). */
	public static void tap(View view) {
		// Settles pending work, presses the centre for 50 ms, then allows 300 ms for the press
		// animation.
		shadowOf(Looper.getMainLooper()).idle();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static void collect(View view, StringBuilder out) {
		// Invisible and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their texts are included.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
