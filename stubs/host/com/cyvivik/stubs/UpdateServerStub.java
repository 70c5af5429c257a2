// Stand-in for the virus-signature update server: serves the files of stubs/update/tpavdb/ at /update/mobile/tpavdb/<name>.
package com.cyvivik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Answers GET with the named file and 404 for anything else (unknown name, a name leaving the
 * folder, or a folder that does not exist).
 */
public class UpdateServerStub implements HttpHandler {

	public static final String PATH = "/update/mobile/tpavdb/";

	/** The folder served; a test may point it elsewhere, e.g. at a missing folder for a failing server. */
	public static volatile File dir = new File("stubs/update/tpavdb");

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.startsWith(PATH) ? path.substring(PATH.length()) : "";
		File file = new File(dir, name);
		if (!"GET".equals(exchange.getRequestMethod()) || !name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
