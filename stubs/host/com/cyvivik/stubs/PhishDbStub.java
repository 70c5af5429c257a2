// Stand-in for the phishing-check server (portal.vendor.example/phishdb/phishdb.php): answers from a small list of known bad addresses.
package com.cyvivik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Query {@code ?c=<crc32>&s=<sha1>[&plock]}; answer {@code {"result":true}} for an address not
 * listed, else {@code {"result":false,"category":n}}. Category 0 is phishing and is always
 * answered; the parental categories (1 adult, 2 gambling, 3 violence, 4 drugs) only with plock.
 * Each entry's key is made the way SafeBrowserCheckUrl makes it: host without a leading "www.",
 * then the path ("/" alone dropped), lower case; CRC32 as 8 hex digits and SHA-1 in hex.
 */
public class PhishDbStub implements HttpHandler {

	/** Key "crc32:sha1" of each listed address, with its category. */
	private static final Map<String, Integer> LISTED = new LinkedHashMap<String, Integer>();

	static {
		list("http://phishing.example/login", 0);
		list("http://www.bank-verify.example/", 0);
		list("http://adult.example/", 1);
		list("http://casino.example/", 2);
		list("http://violence.example/", 3);
		list("http://drugs.example/", 4);
	}

	private static void list(String address, int category) {
		LISTED.put(key(address), category);
	}

	/** The check key of an address, as "crc32:sha1". */
	static String key(String address) {
		URI uri = URI.create(address.contains("://") ? address : "http://" + address);
		String host = uri.getHost() == null ? "" : uri.getHost().replaceFirst("^(www\\.)+", "");
		String path = uri.getRawPath() == null || uri.getRawPath().equals("/") ? "" : uri.getRawPath();
		String text = (host + path).toLowerCase();
		CRC32 crc = new CRC32();
		crc.update(text.getBytes(StandardCharsets.ISO_8859_1));
		try {
			StringBuilder sha1 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.ISO_8859_1)))
				sha1.append(String.format("%02x", b));
			return String.format("%08x", crc.getValue()) + ":" + sha1;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		String c = null, s = null;
		boolean plock = false;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("c="))
				c = pair.substring(2);
			else if (pair.startsWith("s="))
				s = pair.substring(2);
			else if (pair.equals("plock"))
				plock = true;
		}
		if (c == null || s == null) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		Integer category = LISTED.get(c + ":" + s);
		String json = category == null || (category != 0 && !plock) ? "{\"result\":true}"
				: "{\"result\":false,\"category\":" + category + "}";
		byte[] reply = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}
}
