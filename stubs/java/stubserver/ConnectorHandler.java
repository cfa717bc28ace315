/*
 * Stand-in for the connector device web service, not the real one. It holds the catalogue of
 * supported devices and, in memory, each signed-in user's devices (the user comes from the
 * session token sent as "wasTicketId", see LoginHandler). Paths under /connector/: devicestatus
 * (catalogue and the user's devices), adddevice, removedevice, swapdevice (move the user's devices
 * to the calling phone, "mcdId"). Errors use the service's WAG_E/W_APP_CONNECT codes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ConnectorHandler implements HttpHandler {

	private final JsonArray supportedDevices = new JsonArray();
	/** user e-mail → that user's devices */
	private final Map<String, List<JsonObject>> userDevices = new ConcurrentHashMap<String, List<JsonObject>>();

	ConnectorHandler() {
		supported("WGNBPW760BT", "Wrist Blood Pressure Monitor Model# WGNBPW760BT");
		supported("WGNBPW930BT", "Premium Wrist Blood Pressure Monitor Model# WGNBPW930BT");
		supported("WGNBPA960BT", "Premium Arm Blood Pressure Monitor Model# WGNBPA960BT");
		supported("Nipro BGM", "Blood Glucose Meter");
	}

	private void supported(String modelName, String displayName) {
		JsonObject icon = new JsonObject();
		icon.addProperty("osType", "android");
		icon.addProperty("resolution", "96x96");
		icon.addProperty("iconUrl", "http://localhost:" + StubServer.PORT + "/connector/icons/" + modelName.replace(" ", "") + ".png");
		icon.addProperty("iconThumbUrl", icon.get("iconUrl").getAsString());
		JsonArray icons = new JsonArray();
		icons.add(icon);
		JsonObject device = new JsonObject();
		device.addProperty("modelName", modelName);
		device.addProperty("displayName", displayName);
		device.addProperty("status", "active");
		device.add("iconImages", icons);
		supportedDevices.add(device);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/connector/".length());
		if (!"POST".equals(exchange.getRequestMethod())) {
			// Device icons and manuals are not served.
			StubServer.reply(exchange, 404, "text/plain", "not served: " + action);
			return;
		}
		JsonObject request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
		String user = LoginHandler.userForToken(text(request, "wasTicketId"));
		JsonObject answer;
		if ("devicestatus".equals(action)) {
			answer = user == null ? status(null, message("error", "WAG_E_APP_CONNECT_000", "Session expired"))
					: status(user, message("info", "WAG_I_APP_CONNECT_003", "Devices found"));
		} else if ("adddevice".equals(action)) {
			answer = add(user, request);
		} else if ("removedevice".equals(action)) {
			answer = remove(user, request);
		} else if ("swapdevice".equals(action)) {
			answer = swap(user, text(request, "mcdId"));
		} else {
			StubServer.reply(exchange, 404, "text/plain", "no such connector action");
			return;
		}
		StubServer.json(exchange, answer.toString());
	}

	private List<JsonObject> devicesOf(String user) {
		List<JsonObject> devices = userDevices.get(user);
		if (devices == null) {
			devices = new ArrayList<JsonObject>();
			userDevices.put(user, devices);
		}
		return devices;
	}

	/** The catalogue, the user's devices (none without a user) and one message. */
	private JsonObject status(String user, JsonObject message) {
		JsonObject data = new JsonObject();
		data.add("supportedDevices", supportedDevices);
		JsonArray devices = new JsonArray();
		if (user != null) {
			for (JsonObject device : devicesOf(user)) {
				devices.add(device);
			}
		}
		data.add("userDevices", devices);
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		answer.add("messages", messages(message));
		return answer;
	}

	private JsonObject add(String user, JsonObject request) {
		JsonObject device = request.has("device") ? request.getAsJsonObject("device") : new JsonObject();
		String mac = text(device, "macAddress").trim();
		JsonObject catalogued = catalogued(text(device, "modelName"));
		JsonObject message;
		String authCode = null;
		if (user == null) {
			message = message("error", "WAG_E_APP_CONNECT_000", "Session expired");
		} else if (text(request, "mcdId").isEmpty()) {
			message = message("error", "WAG_E_APP_CONNECT_101", "The phone id is empty");
		} else if (mac.isEmpty()) {
			message = message("error", "WAG_E_APP_CONNECT_102", "The MAC address is empty");
		} else if (catalogued == null) {
			message = message("error", "WAG_E_APP_CONNECT_003", "This device model is not supported");
		} else if (find(devicesOf(user), mac) != null) {
			message = message("error", "WAG_E_APP_CONNECT_001", "The device is already on your profile");
		} else if (ownerOf(mac) != null) {
			message = message("error", "WAG_E_APP_CONNECT_002", "The device is registered to another profile");
		} else {
			authCode = UUID.randomUUID().toString();
			JsonObject stored = new JsonObject();
			stored.addProperty("modelName", catalogued.get("modelName").getAsString());
			stored.addProperty("displayName", catalogued.get("displayName").getAsString().split("Model#")[0].trim());
			stored.addProperty("macAddress", mac);
			stored.addProperty("serialNum", text(device, "serialNum").trim());
			stored.addProperty("devicePin", text(device, "devicePin").trim());
			stored.addProperty("status", "paired");
			stored.addProperty("authCode", authCode);
			stored.addProperty("editable", "true");
			stored.addProperty("mcdId", text(request, "mcdId"));
			devicesOf(user).add(stored);
			message = message("info", "WAG_I_APP_CONNECT_001", "The device was added");
		}
		JsonObject data = new JsonObject();
		if (authCode != null) {
			data.addProperty("authCode", authCode);
		}
		data.add("messages", messages(message));
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		return answer;
	}

	private JsonObject remove(String user, JsonObject request) {
		if (user == null) {
			return status(null, message("error", "WAG_E_APP_CONNECT_000", "Session expired"));
		}
		JsonArray devices = request.has("device") ? request.getAsJsonArray("device") : new JsonArray();
		int removed = 0;
		for (JsonElement device : devices) {
			JsonObject stored = find(devicesOf(user), text(device.getAsJsonObject(), "macAddress"));
			if (stored != null) {
				devicesOf(user).remove(stored);
				removed++;
			}
		}
		return status(user, removed > 0 && removed == devices.size()
				? message("info", "WAG_I_APP_CONNECT_000", "The device was removed")
				: message("error", "WAG_E_APP_CONNECT_014", "The device is not on your profile"));
	}

	private JsonObject swap(String user, String mcdId) {
		if (user == null) {
			return status(null, message("error", "WAG_E_APP_CONNECT_000", "Session expired"));
		}
		int moved = 0;
		for (JsonObject device : devicesOf(user)) {
			if (!mcdId.equals(text(device, "mcdId"))) {
				device.addProperty("mcdId", mcdId);
				moved++;
			}
		}
		return status(user, moved > 0 ? message("info", "WAG_I_APP_CONNECT_002", "The devices were moved to this phone")
				: message("warn", "WAG_W_APP_CONNECT_021", "The devices are already on this phone"));
	}

	private JsonObject catalogued(String modelName) {
		String wanted = modelName.replace(" ", "");
		for (JsonElement device : supportedDevices) {
			if (!wanted.isEmpty() && text(device.getAsJsonObject(), "modelName").replace(" ", "").equalsIgnoreCase(wanted)) {
				return device.getAsJsonObject();
			}
		}
		return null;
	}

	private String ownerOf(String mac) {
		for (Map.Entry<String, List<JsonObject>> entry : userDevices.entrySet()) {
			if (find(entry.getValue(), mac) != null) {
				return entry.getKey();
			}
		}
		return null;
	}

	private static JsonObject find(List<JsonObject> devices, String mac) {
		for (JsonObject device : devices) {
			if (text(device, "macAddress").equalsIgnoreCase(mac.trim())) {
				return device;
			}
		}
		return null;
	}

	private static JsonObject message(String type, String code, String text) {
		JsonObject message = new JsonObject();
		message.addProperty("type", type);
		message.addProperty("code", code);
		message.addProperty("message", text);
		return message;
	}

	private static JsonArray messages(JsonObject message) {
		JsonArray messages = new JsonArray();
		messages.add(message);
		return messages;
	}

	private static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}
}
