/*
 * Unlike the real service, this stub accepts only the one user and password given to start, keeps
 * sessions in memory for the life of the server without ever expiring them, and answers an export
 * by sending the stored file formId.filetype from a folder.
 */
package magpi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the Magpi web service, which can't be reached here: a small local server with only
 * the two calls that MagpiClient makes. POST /j_spring_security_check with the right j_username
 * and j_password sets a session cookie; GET /dataExport/export/?formId=..&filetype=.. with a valid
 * session sends the file formId.filetype from a folder (404 if absent, 403 without a session).
 * Run: java stubs/magpi/MagpiServer.java 8089 folder user password
 */
public class MagpiServer {

	private static final String COOKIE = "JSESSIONID";

	public static void main(String[] args) throws IOException {
		if (args.length != 4) {
			System.err.println("Usage: java stubs/magpi/MagpiServer.java <port> <folder> <user> <password>");
			System.exit(1);
		}
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
		System.out.println("Magpi stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/**
	 * Starts the server on 127.0.0.1; port 0 picks a free port. Stop it with stop(0).
	 */
	public static HttpServer start(int port, File folder, String user, String password) throws IOException {
		Set<String> sessions = ConcurrentHashMap.newKeySet();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/j_spring_security_check", ex -> {
			Map<String, String> form = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			int status = HttpURLConnection.HTTP_UNAUTHORIZED;
			if (user.equals(form.get("j_username")) && password.equals(form.get("j_password"))) {
				String id = UUID.randomUUID().toString();
				sessions.add(id);
				ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
				status = HttpURLConnection.HTTP_OK;
			}
			send(ex, status, null, new byte[0]);
		});
		server.createContext("/dataExport/export/", ex -> {
			if (!sessions.contains(sessionOf(ex))) {
				send(ex, HttpURLConnection.HTTP_FORBIDDEN, null, new byte[0]);
				return;
			}
			Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
			String type = query.get("filetype");
			File file = new File(folder, query.get("formId") + "." + type);
			if (!file.isFile()) {
				send(ex, HttpURLConnection.HTTP_NOT_FOUND, null, new byte[0]);
				return;
			}
			send(ex, HttpURLConnection.HTTP_OK, contentType(type), Files.readAllBytes(file.toPath()));
		});
		server.start();
		return server;
	}

	private static String contentType(String type) {
		if ("csv".equals(type))
			return "text/csv";
		if ("xls".equals(type))
			return "application/vnd.ms-excel";
		if ("xlsx".equals(type))
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		return "application/octet-stream";
	}

	private static String sessionOf(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new java.util.ArrayList<>())) {
			for (String cookie : header.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(COOKIE))
					return pair[1];
			}
		}
		return "";
	}

	private static Map<String, String> parse(String encoded) throws IOException {
		Map<String, String> result = new HashMap<>();
		if (encoded == null)
			return result;
		for (String pair : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			result.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return result;
	}

	private static byte[] readAll(InputStream is) throws IOException {
		java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) > 0; )
			os.write(buf, 0, n);
		return os.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null)
			ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
