/*
 * Stand-in for the app-upgrade (kill switch) web service, not the real one. It holds the current
 * release and the oldest release still allowed, and answers each upgAppSrv request by comparing
 * the app version sent ("appver") with them: older than the oldest allowed is a forced upgrade,
 * older than the current release is an optional one, anything else needs nothing.
 * Path: /killswitch/upgrade.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class KillSwitchHandler implements HttpHandler {

	private final String currentRelease = "5.2";
	private final String oldestAllowed = "5.0";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JsonObject request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
		String version = request.has("appver") ? request.get("appver").getAsString() : "0";
		JsonObject answer = new JsonObject();
		if (compare(version, oldestAllowed) < 0) {
			answer.addProperty("allowAppUse", "false");
			answer.addProperty("isUpgrade", "true");
			answer.addProperty("messageNo", "1");
			answer.addProperty("messageType", "force");
			answer.addProperty("messageRepeat", "true");
			answer.addProperty("messageTitle", "Update required");
			answer.addProperty("message", "Version " + version + " is no longer supported. Please install " + currentRelease + ".");
		} else if (compare(version, currentRelease) < 0) {
			answer.addProperty("allowAppUse", "true");
			answer.addProperty("isUpgrade", "true");
			answer.addProperty("messageNo", "2");
			answer.addProperty("messageType", "notify");
			answer.addProperty("messageRepeat", "false");
			answer.addProperty("messageTitle", "Update available");
			answer.addProperty("message", "Version " + currentRelease + " is available.");
		} else {
			answer.addProperty("allowAppUse", "true");
			answer.addProperty("isUpgrade", "false");
		}
		StubServer.json(exchange, answer.toString());
	}

	/** Compares dotted version numbers part by part: "5.10" is newer than "5.9". */
	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0;
			int q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
