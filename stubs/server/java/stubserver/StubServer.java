// Stand-in for the shop's server: a small HTTP server (JDK HttpServer) over an in-memory H2 database,
// answering the app's calls on /api, /sms, /geosearch, /upload and /uploadpic/<name>.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

/**
 * Tests call start once to get the base URL, then may call reset for fresh data, change to add
 * their own rows, and lastSmsCode to read a kept code; change needs a started server, since it
 * locks the H2 connection that reset also locks. The server runs on the JDK HttpServer with daemon
 * threads, over an in-memory H2 database loaded from schema.sql and seed.sql on the class path.
 * Each request goes through handle, which merges query and form-encoded body parameters into one
 * map, with body values replacing query values of the same key, and answers any RuntimeException
 * with 500. Uploads and SMS codes live only in memory and are cleared by reset.
 */
public final class StubServer {

	private static String base;
	private static Connection db;
	private static ShopApi api;
	private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private static final AtomicLong uploadCount = new AtomicLong();
	private static final Pattern FILE_EXTENSION = Pattern.compile("filename=\"[^\"]*(\\.[A-Za-z0-9]{1,5})\"");

	private StubServer() {
	}

	/** Starts the server once (per class loader) on a free port of 127.0.0.1 and returns its base URL. */
	public static synchronized String start() {
		if (base == null) {
			boot(new InetSocketAddress("127.0.0.1", 0));
		}
		return base;
	}

	/** Reloads the schema and the seed: fresh data on the same port. */
	public static synchronized void reset() {
		if (db == null) {
			start();
			return;
		}
		synchronized (db) {
			try {
				try (Statement st = db.createStatement()) {
					st.execute("DROP ALL OBJECTS");
				}
				runScript("/schema.sql");
				runScript("/seed.sql");
			} catch (Exception e) {
				throw new IllegalStateException("stub server: cannot load its data", e);
			}
		}
		smsCodes.clear();
		uploads.clear();
	}

	/** The last code the SMS call kept for a phone, or null. */
	public static String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** A test's own change to the data (a row the seed lacks) until the next reset; values as parameters. */
	public static void change(String sql, Object... args) throws java.sql.SQLException {
		synchronized (db) {
			try (java.sql.PreparedStatement st = db.prepareStatement(sql)) {
				for (int i = 0; i < args.length; i++) {
					st.setObject(i + 1, args[i]);
				}
				st.executeUpdate();
			}
		}
	}

	/** Runs the server alone on the port args[0] (default 8080), on every interface, until killed. */
	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		synchronized (StubServer.class) {
			boot(new InetSocketAddress(port));
		}
		System.out.println("stub server: " + base + " (from a device use this machine's address and port " + port + ")");
		Thread.currentThread().join();
	}

	private static void boot(final InetSocketAddress address) {
		try {
			// the driver of this class loader (each Robolectric sandbox has its own), not one DriverManager found first
			db = new org.h2.Driver().connect("jdbc:h2:mem:yuju" + System.nanoTime() + ";DB_CLOSE_DELAY=-1", new java.util.Properties());
			reset();
			api = new ShopApi(db);
			final HttpServer[] server = new HttpServer[1];
			// Made on a daemon thread, so that the server's own threads are daemons and never keep a JVM alive.
			Thread starter = new Thread(() -> {
				try {
					server[0] = HttpServer.create(address, 0);
					server[0].setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "stub-server");
						t.setDaemon(true);
						return t;
					}));
					server[0].createContext("/", StubServer::handle);
					server[0].start();
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			if (server[0] == null) {
				throw new IllegalStateException("stub server: cannot listen on " + address);
			}
			base = "http://127.0.0.1:" + server[0].getAddress().getPort();
			System.setProperty("yuju.server", base);
		} catch (Exception e) {
			throw new IllegalStateException("stub server: cannot start", e);
		}
	}

	private static void runScript(String name) throws Exception {
		try (InputStream in = StubServer.class.getResourceAsStream(name)) {
			if (in == null) {
				throw new IllegalStateException("stub server: " + name + " not on the class path");
			}
			RunScript.execute(db, new InputStreamReader(in, StandardCharsets.UTF_8));
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			if (path.equals("/upload")) {
				upload(ex, body);
				return;
			}
			if (path.startsWith("/uploadpic/")) {
				picture(ex, path.substring("/uploadpic/".length()));
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			String answer;
			if (path.equals("/api")) {
				answer = api.answer(p);
			} else if (path.equals("/sms")) {
				answer = sms(p);
			} else if (path.equals("/geosearch")) {
				answer = api.geosearch(p);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String sms(Map<String, String> p) {
		String phone = p.get("phone"), code = p.get("code");
		if (phone == null || phone.isEmpty() || code == null || code.isEmpty()) {
			return ShopApi.body("ERROR", null);
		}
		smsCodes.put(phone, code);
		System.out.println("stub server: SMS code for " + phone + " is " + code);
		return ShopApi.body("OK", null);
	}

	/** Keeps the part "file" of a multipart body and answers its new name. */
	private static void upload(HttpExchange ex, byte[] body) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String ext = ".jpg";
		byte[] data = null;
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (int at = text.indexOf(boundary); at >= 0 && data == null; at = text.indexOf(boundary, at + boundary.length())) {
			int head = at + boundary.length();
			int start = text.indexOf("\r\n\r\n", head);
			int end = text.indexOf("\r\n" + boundary, head);
			if (start < 0 || end < 0 || start > end) {
				break;
			}
			String headers = text.substring(head, start);
			if (headers.contains("name=\"file\"")) {
				data = Arrays.copyOfRange(body, start + 4, end);
				Matcher m = FILE_EXTENSION.matcher(headers);
				if (m.find()) {
					ext = m.group(1).toLowerCase();
				}
			}
		}
		if (data == null || data.length == 0) {
			send(ex, 400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = "up_" + System.currentTimeMillis() + "_" + uploadCount.incrementAndGet() + ext;
		uploads.put(name, data);
		send(ex, 200, "text/plain; charset=utf-8", name.getBytes(StandardCharsets.UTF_8));
	}

	private static void picture(HttpExchange ex, String name) throws IOException {
		byte[] data = null;
		if (!name.isEmpty() && !name.contains("/") && !name.contains("..")) {
			try (InputStream in = StubServer.class.getResourceAsStream("/uploadpic/" + name)) {
				data = in != null ? readAll(in) : uploads.get(name);
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String lower = name.toLowerCase();
		send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", data);
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
