package com.quanozo.wyrq.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's own API server, which can't be had: the config hosts' {@code version}
 * answer and every {@code {domain}{module}/{name}} endpoint the app calls, with real state kept in
 * memory ({@link Store}) and the seeds that no call creates read from {@code stubs/server/seed.json}.
 * Requests come straight to {@code http://127.0.0.1:PORT/...} or through the JVM proxy setting
 * (absolute URI such as {@code http://config.example/wyrq/version}); only the path is routed on.
 * This file is the HTTP plumbing; the domain rules are in Store.
 */
public class ApiServer {

	private static final String SEED = "stubs/server/seed.json";
	private static final byte[] PNG = java.util.Base64.getDecoder ().decode (
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	private static HttpServer server;
	private static Store      store;
	private static int        lastPort;

	/** Starts a fresh server (state from seed.json) on a free loopback port and returns the port. */
	public static synchronized int start () {
		try {
			stop ();
			String seed = new String (Files.readAllBytes (Paths.get (SEED)), StandardCharsets.UTF_8);
			int port = listen (0);
			store = new Store (seed, "http://127.0.0.1:" + port + "/");
			return port;
		} catch (IOException e) {
			throw new IllegalStateException ("api server: " + e, e);
		}
	}

	/** Starts the stopped server again on its port with its state kept, as after an outage. */
	public static synchronized void resume () {
		try {
			listen (lastPort);
		} catch (IOException e) {
			throw new IllegalStateException ("api server: " + e, e);
		}
	}

	private static int listen (int port) throws IOException {
		server = HttpServer.create (new InetSocketAddress ("127.0.0.1", port), 0);
		server.createContext ("/", ApiServer::handle);
		server.setExecutor (Executors.newCachedThreadPool (r -> {
			Thread t = new Thread (r, "api-server");
			t.setDaemon (true);
			return t;
		}));
		server.start ();
		return server.getAddress ().getPort ();
	}

	public static synchronized void stop () {
		if (server != null) {
			lastPort = server.getAddress ().getPort ();
			server.stop (0);
			server = null;
		}
	}

	public static void main (String[] args) throws InterruptedException {
		System.out.println ("ApiServer listening on 127.0.0.1:" + start ());
		Thread.currentThread ().join ();
	}

	/** The last SMS code sent to this mobile, or null. */
	public static String lastSmsCode (String mobile) {
		synchronized (store) {
			return store.lastSmsCode (mobile);
		}
	}

	/** The feedback kept so far (mobile, content, uid), a copy. */
	public static java.util.List<Map<String, String>> feedback () {
		synchronized (store) {
			return new java.util.ArrayList<> (store.feedback ());
		}
	}

	/** The bug reports kept so far (recordingbug's fields), a copy. */
	public static java.util.List<Map<String, String>> bugReports () {
		synchronized (store) {
			return new java.util.ArrayList<> (store.bugs ());
		}
	}

	/** Overrides fields of the version answer (major, minor, min_major, min_minor, type, msg, info, url...). */
	public static void setVersion (JsonObject fields) {
		synchronized (store) {
			store.setVersion (fields);
		}
	}

	/** Overrides fields of the config the server hands out (share_type, down_link...). */
	public static void setConfig (JsonObject fields) {
		synchronized (store) {
			store.setConfig (fields);
		}
	}

	/** Replaces the notices the home answer carries ([text, link] pairs). */
	public static void setNotices (com.google.gson.JsonArray notices) {
		synchronized (store) {
			store.setNotices (notices);
		}
	}

	/** Moves the server's clock forward (next day's sign-in, monthly rankings, task expiry). */
	public static void advanceClock (long millis) {
		synchronized (store) {
			store.advanceClock (millis);
		}
	}

	private static void handle (HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI ().getPath ();
			String[] seg = path.replaceAll ("^/+", "").split ("/");
			byte[] body = readAll (ex.getRequestBody ());
			if ("GET".equals (ex.getRequestMethod ())) {
				get (ex, seg, path);
				return;
			}
			if (seg.length == 2 && seg[0].matches ("(?i)open|personal|index")) {
				Map<String, String> params = new HashMap<> ();
				Map<String, byte[]> files = new HashMap<> ();
				String type = ex.getRequestHeaders ().getFirst ("Content-Type");
				if (type != null && type.toLowerCase ().startsWith ("multipart/")) {
					multipart (body, type, params, files);
				} else {
					form (new String (body, StandardCharsets.UTF_8), params);
				}
				JsonObject answer;
				synchronized (store) {
					answer = store.call (seg[1], params, files);
				}
				if (answer != null) {
					send (ex, 200, "application/json;charset=utf-8", answer.toString ().getBytes (StandardCharsets.UTF_8));
					return;
				}
			}
			send (ex, 404, "text/plain", ("no such endpoint: " + path).getBytes (StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace ();
			send (ex, 500, "text/plain", String.valueOf (e).getBytes (StandardCharsets.UTF_8));
		}
	}

	private static void get (HttpExchange ex, String[] seg, String path) throws IOException {
		String name = seg[seg.length - 1];
		byte[] out;
		String type = "text/html;charset=utf-8";
		synchronized (store) {
			if (path.matches ("/wyrq/version(_test)?")) {
				out = store.version ().toString ().getBytes (StandardCharsets.UTF_8);
				type = "application/json;charset=utf-8";
			} else if (seg[0].equals ("files")) {
				out = store.file (name);
				type = "image/" + (name.endsWith (".png") ? "png" : "jpeg");
			} else if (seg[0].equals ("img")) {
				out = PNG;
				type = "image/png";
			} else if (seg[0].equals ("page") || seg[0].equals ("notice")) {
				out = store.page (seg[0], name);
			} else if (seg[0].equals ("download")) {
				out = store.apk ();
				type = "application/vnd.android.package-archive";
			} else {
				out = null;
			}
		}
		if (out == null) {
			send (ex, 404, "text/plain", ("not found: " + path).getBytes (StandardCharsets.UTF_8));
			return;
		}
		// The APK download may resume: "RANGE: bytes=N-" gets the rest from N.
		Matcher m = Pattern.compile ("bytes=(\\d+)-").matcher (String.valueOf (ex.getRequestHeaders ().getFirst ("Range")));
		int from = m.find () ? Integer.parseInt (m.group (1)) : 0;
		if (from > 0 && from < out.length) {
			ex.getResponseHeaders ().set ("Content-Range", "bytes " + from + "-" + (out.length - 1) + "/" + out.length);
			send (ex, 206, type, java.util.Arrays.copyOfRange (out, from, out.length));
		} else {
			send (ex, 200, type, out);
		}
	}

	private static void send (HttpExchange ex, int code, String type, byte[] out) throws IOException {
		ex.getResponseHeaders ().set ("Content-Type", type);
		ex.sendResponseHeaders (code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody ()) {
			os.write (out);
		}
	}

	private static byte[] readAll (InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream ();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read (buf)) != -1; ) {
			bos.write (buf, 0, n);
		}
		return bos.toByteArray ();
	}

	private static void form (String body, Map<String, String> params) {
		try {
			for (String pair : body.split ("&")) {
				int i = pair.indexOf ('=');
				if (i > 0) {
					params.put (URLDecoder.decode (pair.substring (0, i), "UTF-8"), URLDecoder.decode (pair.substring (i + 1), "UTF-8"));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException (e);
		}
	}

	/**
	 * multipart/form-data, as OkHttp's MultipartBody and UploadUtils' hand-built body write it:
	 * text parts go to params, parts with a filename to files (name -> bytes, the filename kept in
	 * params under name + ".filename").
	 */
	private static void multipart (byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
		Matcher bm = Pattern.compile ("boundary=\"?([^\";]+)").matcher (type);
		if (!bm.find ()) {
			return;
		}
		byte[] delim = ("--" + bm.group (1)).getBytes (StandardCharsets.ISO_8859_1);
		int pos = indexOf (body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf (body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf (body, "\r\n\r\n".getBytes (StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String (body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange (body, headEnd + 4, Math.max (headEnd + 4, next - 2));
			Matcher name = Pattern.compile ("(?i)\\bname=\"([^\"]*)\"").matcher (head);
			Matcher file = Pattern.compile ("(?i)filename=\"([^\"]*)\"").matcher (head);
			if (name.find ()) {
				if (file.find ()) {
					files.put (name.group (1), content);
					params.put (name.group (1) + ".filename", file.group (1));
				} else {
					params.put (name.group (1), new String (content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf (byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
