/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server (JDK com.sun.net.httpserver) that answers
 * the script paths of common/util/Qurl.java from its own state (Store), seeded from data/*.json.
 * Tests run it in-process on 127.0.0.1 and a free port; main() runs it alone (see README).
 */
package com.priverix.zgg.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	/** One script's answer to one request. */
	public interface Handler {
		Object handle(Request req) throws Exception;
	}

	public final Store store;
	private final Map<String, Handler> handlers = new HashMap<>();
	private HttpServer http;
	/** How many requests have reached the server. */
	public volatile int requests;

	public StubServer() {
		store = new Store();
		UserHandlers.register(this);
		HomeHandlers.register(this);
		ListHandlers.register(this);
		ProductHandlers.register(this);
		AddressHandlers.register(this);
		CartHandlers.register(this);
		OrderHandlers.register(this);
		GroupBuyHandlers.register(this);
		LibraryHandlers.register(this);
		WalletHandlers.register(this);
		MyHandlers.register(this);
	}

	public void on(String script, Handler h) {
		handlers.put(script, h);
	}

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The root address that the app's Qurl takes from the zgg.server property. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		requests++;
		byte[] out;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String script = path.substring(path.lastIndexOf('/') + 1);
			if (script.isEmpty() && query != null && !query.contains("=")) {
				script = "?" + query;
			}
			Request req = new Request(store, "http://" + ex.getRequestHeaders().getFirst("Host") + "/",
					ex.getRequestHeaders().getFirst("Content-Type"), query, readAll(ex.getRequestBody()));
			Handler h = handlers.get(script);
			Object reply;
			if (h == null && store.images.containsKey(script)) {
				reply = store.images.get(script);
			} else if (h == null && script.endsWith(".png")) {
				reply = Pictures.placeholder(script);
			} else if (h == null) {
				code = 404;
				reply = Request.fail("no such script: " + script);
			} else {
				synchronized (store) {
					reply = h.handle(req);
				}
			}
			if (reply instanceof byte[]) {
				out = (byte[]) reply;
				type = script.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
			} else {
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = "{\"status\":0,\"info\":\"server error\"}".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		return b.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server at " + s.url() + " (run the app with -Dzgg.server=" + s.url() + ")");
	}
}
