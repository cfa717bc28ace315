/*
 * Stand-in for the app-config web service, not the real one. It holds each app's config
 * parameters (one name and value each) in memory and answers an appConfig request for the app
 * named in "appName" with those it holds: all of them, or only the one named in "paramName".
 * A request whose "atkn" is not the HMAC of affId+"+"+act under the request key is refused with
 * an "err". Path: /appconfig/getconfig.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AppConfigHandler implements HttpHandler {

	/** The key that the app's BaseRequest signs its atkn with. */
	private static final String REQUEST_KEY = "ENCRYPTION_KEY_PLACEHOLDER";

	private static final Map<String, Map<String, String>> PARAMS = new ConcurrentHashMap<String, Map<String, String>>();

	static {
		put("WAG", "storeRadius", "500");
		put("WAG", "APIGEEInstrumentationEnabled", "true");
	}

	/** Sets one config parameter of an app, as the service's operators do. */
	public static void put(String appName, String name, String value) {
		PARAMS.computeIfAbsent(appName, k -> new ConcurrentHashMap<String, String>()).put(name, value);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JsonObject request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
		JsonObject answer = new JsonObject();
		String affId = text(request, "affId");
		String act = text(request, "act");
		if (!"appConfig".equals(act)) {
			answer.addProperty("err", "600");
			answer.addProperty("errMsg", "unknown act " + act);
		} else if (!hmac(affId + "+" + act).equals(text(request, "atkn"))) {
			answer.addProperty("err", "401");
			answer.addProperty("errMsg", "bad atkn");
		} else {
			String wanted = text(request, "paramName");
			JsonArray list = new JsonArray();
			Map<String, String> held = PARAMS.getOrDefault(text(request, "appName"), Map.of());
			for (Map.Entry<String, String> param : held.entrySet()) {
				if (wanted.isEmpty() || wanted.equals(param.getKey())) {
					JsonObject one = new JsonObject();
					one.addProperty(param.getKey(), param.getValue());
					list.add(one);
				}
			}
			answer.addProperty("err", "");
			answer.add("appConfigParams", list);
		}
		StubServer.json(exchange, answer.toString());
	}

	private static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}

	private static String hmac(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(REQUEST_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
