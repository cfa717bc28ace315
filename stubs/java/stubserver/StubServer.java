/*
 * Stand-in for the app's web services, not the real servers: one small HTTP server on this
 * machine's loopback, started by runs and tests. The base URLs in assets/imservice_config.plist
 * point here (the build writes the port, property stub.port, into that asset). Each service
 * area is one handler below, mounted at its own path prefix; it keeps its data in memory and
 * answers from what it holds.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class StubServer {

	public static final int PORT = Integer.getInteger("stub.port", 18089);

	private static HttpServer server;

	private StubServer() {
	}

	/** Starts the server once per process; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stub server: port " + PORT + " is taken", e);
		}
		// One line a service area: the path prefix that its URLs in the plist use.
		mount("/appconfig/", new AppConfigHandler());
		mount("/photo/", new PhotoHandler());
		mount("/stores/", new StoresHandler());
		mount("/offers/", new OffersHandler());
		mount("/killswitch/", new KillSwitchHandler());
		mount("/login/", new LoginHandler());
		mount("/pharmacy/", new PharmacyHandler());
		mount("/rewards/", new RewardsHandler());
		mount("/connector/", new ConnectorHandler());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	static void mount(String prefix, HttpHandler handler) {
		server.createContext(prefix, handler);
	}

	/** The request body as text. */
	public static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Sends a whole answer and closes the exchange. */
	public static void reply(HttpExchange exchange, int status, String contentType, String text)
			throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void json(HttpExchange exchange, String json) throws IOException {
		reply(exchange, 200, "application/json", json);
	}
}
