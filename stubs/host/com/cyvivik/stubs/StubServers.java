// Stand-in for the servers the app calls (licence server, portal, signature updates, phishing check): in-process http on 127.0.0.1:80 and https on 127.0.0.1:443.
package com.cyvivik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The host names reach 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts; https serves with
 * target/stubs.p12 (made by stubs/build.sh), which the tests' JVM also trusts.
 */
public class StubServers {

	private static final String KEYSTORE = "target/stubs.p12";
	private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
	/** Seconds to wait for the ports while another JVM (another test run) still holds them. */
	private static final int BIND_WAIT = 180;
	/**
	 * Robolectric gives each sandbox its own copy of this class, so the stopper of the servers
	 * running now is kept where every copy sees it: a system property holding a Runnable.
	 */
	private static final String RUNNING = "com.cyvivik.stubs.running";

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService executor;
	private static final Runnable stopper = new Runnable() {
		public void run() {
			stop();
		}
	};

	/** Starts both servers; does nothing when this copy already runs them. */
	public static synchronized void start() throws Exception {
		if (http != null)
			return;
		Object running = System.getProperties().get(RUNNING);
		if (running instanceof Runnable)
			((Runnable) running).run();

		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create();
		https = HttpsServer.create();
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		bind(http, 80);
		bind(https, 443);
		for (HttpServer server : new HttpServer[] { http, https }) {
			routes(server);
			server.setExecutor(executor);
			server.start();
		}
		System.getProperties().put(RUNNING, stopper);
	}

	public static synchronized void stop() {
		if (http == null)
			return;
		http.stop(0);
		https.stop(0);
		executor.shutdownNow();
		http = null;
		https = null;
		System.getProperties().remove(RUNNING, stopper);
	}

	private static void routes(HttpServer server) {
		HttpHandler licence = new LicenceServer();
		server.createContext("/license/register.php", licence);
		server.createContext("/license/check.php", licence);
		server.createContext("/license/unregister.php", licence);
		server.createContext("/license/settings.php", new Portal());
		server.createContext("/set/", new Portal());
		server.createContext(UpdateServerStub.PATH, new UpdateServerStub());
		server.createContext("/phishdb/phishdb.php", new PhishDbStub());
	}

	private static void bind(HttpServer server, int port) throws Exception {
		for (int i = 0;; i++) {
			try {
				server.bind(new InetSocketAddress("127.0.0.1", port), 0);
				return;
			} catch (BindException e) {
				if (i >= BIND_WAIT)
					throw e;
				Thread.sleep(1000);
			}
		}
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, KEYSTORE_PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** The request body, decoded with the charset its Content-Type names (the app's posts default to ISO-8859-1). */
	public static String body(HttpExchange exchange) throws IOException {
		Charset charset = StandardCharsets.ISO_8859_1;
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher m = type == null ? null : Pattern.compile("charset=([\\w-]+)").matcher(type);
		if (m != null && m.find())
			charset = Charset.forName(m.group(1));
		try (InputStream in = exchange.getRequestBody()) {
			return new String(in.readAllBytes(), charset);
		}
	}

	/** Answers the XML every server of the app replies with: a root holding a status. */
	public static void answerStatus(HttpExchange exchange, int status) throws IOException {
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><status>" + status + "</status></root>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/**
	 * The licence server (register.php, check.php, unregister.php): it refuses every request,
	 * with the refusal status the app handles for each call.
	 */
	public static class LicenceServer implements HttpHandler {
		/** register: LICENSE_DISABLED, check: NOT_REGISTERED, unregister: ERROR_AUTHENTICATION. */
		private static final Map<String, Integer> REFUSALS = Map.of(
				"/license/register.php", 205,
				"/license/check.php", 401,
				"/license/unregister.php", 500);

		public void handle(HttpExchange exchange) throws IOException {
			body(exchange);
			Integer status = REFUSALS.get(exchange.getRequestURI().getPath());
			if (status == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			answerStatus(exchange, status);
		}
	}

	/**
	 * The portal (settings.php, event.php, ack_command.php): it accepts everything with status 0
	 * and keeps each body it received, per file name, for the tests to read.
	 */
	public static class Portal implements HttpHandler {
		private static final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();

		/** The bodies posted so far to the named file (e.g. "event.php"), oldest first; tests may clear it. */
		public static List<String> received(String file) {
			return received.computeIfAbsent(file, k -> new CopyOnWriteArrayList<String>());
		}

		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			received(path.substring(path.lastIndexOf('/') + 1)).add(body(exchange));
			answerStatus(exchange, 0);
		}
	}
}
