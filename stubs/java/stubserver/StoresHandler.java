/*
 * Stand-in for the store locator web service, not the real one. It holds a few stores in memory
 * and answers store searches (by position, nearest first within 25 miles, or by address text)
 * and store details. Paths under /stores/: search, details.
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
import java.util.Locale;

final class StoresHandler implements HttpHandler {

	private static final double SEARCH_RADIUS_MILES = 25;

	private final List<JsonObject> stores = new ArrayList<>();

	StoresHandler() {
		store("1001", "WAG", "100 Main St", "Springfield", "IL", "62701", "217-555-0101", 39.8017, -89.6436, true);
		store("1002", "WAG", "2200 Lake Ave", "Springfield", "IL", "62704", "217-555-0102", 39.7700, -89.7000, false);
		store("1003", "WAG", "5 Market Sq", "Decatur", "IL", "62521", "217-555-0103", 39.8403, -88.9548, true);
		store("2001", "WAG", "300 Pine Rd", "Portland", "OR", "97205", "503-555-0201", 45.5202, -122.6742, true);
	}

	private void store(String number, String type, String street, String city, String state, String zip,
			String phone, double lat, double lng, boolean open24) {
		JsonObject s = new JsonObject();
		s.addProperty("stnm", number);
		s.addProperty("sttyp", type);
		s.addProperty("stadd", street);
		s.addProperty("stct", city);
		s.addProperty("stst", state);
		s.addProperty("stzp", zip);
		s.addProperty("stph", phone);
		s.addProperty("stlat", String.valueOf(lat));
		s.addProperty("stlng", String.valueOf(lng));
		s.addProperty("open24", open24);
		stores.add(s);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/stores/".length());
		JsonObject request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
		if (action.equals("search")) {
			StubServer.json(exchange, search(request).toString());
		} else if (action.equals("details")) {
			StubServer.json(exchange, details(text(request, "storeNo")).toString());
		} else {
			StubServer.reply(exchange, 404, "text/plain", "no such stores action");
		}
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** Great-circle distance in miles. */
	private static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** No "stores" key when nothing matches. */
	private JsonObject search(JsonObject request) {
		List<JsonObject> found = new ArrayList<>();
		if (!text(request, "lat").isEmpty()) {
			double lat = Double.parseDouble(text(request, "lat"));
			double lng = Double.parseDouble(text(request, "lng"));
			for (JsonObject s : stores) {
				double d = miles(lat, lng, Double.parseDouble(text(s, "stlat")), Double.parseDouble(text(s, "stlng")));
				if (d <= SEARCH_RADIUS_MILES) {
					JsonObject hit = s.deepCopy();
					hit.addProperty("stdist", String.format(Locale.US, "%.2f", d));
					found.add(hit);
				}
			}
			found.sort((a, b) -> Double.compare(Double.parseDouble(text(a, "stdist")), Double.parseDouble(text(b, "stdist"))));
		} else {
			String address = text(request, "addr").toLowerCase(Locale.US);
			for (JsonObject s : stores) {
				String where = (text(s, "stadd") + " " + text(s, "stct") + " " + text(s, "stst") + " " + text(s, "stzp"))
						.toLowerCase(Locale.US);
				if (!address.isEmpty() && where.contains(address)) {
					found.add(s.deepCopy());
				}
			}
		}
		JsonObject answer = new JsonObject();
		if (!found.isEmpty()) {
			JsonArray array = new JsonArray();
			found.forEach(array::add);
			answer.add("stores", array);
		}
		return answer;
	}

	/** The store's address, hours and services; error 404 for an unknown store number. */
	private JsonObject details(String number) {
		JsonObject answer = new JsonObject();
		for (JsonObject s : stores) {
			if (text(s, "stnm").equals(number)) {
				JsonObject store = new JsonObject();
				store.addProperty("storeNum", number);
				store.addProperty("storeType", text(s, "sttyp"));
				store.addProperty("street", text(s, "stadd"));
				store.addProperty("city", text(s, "stct"));
				store.addProperty("state", text(s, "stst"));
				store.addProperty("zip", text(s, "stzp"));
				store.addProperty("storePhoneNum", text(s, "stph"));
				store.addProperty("latitude", text(s, "stlat"));
				store.addProperty("longitude", text(s, "stlng"));
				boolean open24 = s.get("open24").getAsBoolean();
				store.addProperty("twentyFourHr", open24 ? "Y" : "N");
				JsonObject hours = new JsonObject();
				hours.addProperty("storeNum", number);
				hours.addProperty("wkdaySameInd", "Y");
				for (String day : new String[] {"mon", "tue", "wed", "thu", "fri", "sat", "sun"}) {
					hours.addProperty(day + "Open", open24 ? "00:00" : "08:00");
					hours.addProperty(day + "Close", open24 ? "23:59" : "22:00");
				}
				JsonObject detail = new JsonObject();
				detail.add("store", store);
				detail.add("storeHr", hours);
				detail.add("rxHr", hours);
				JsonArray shop = new JsonArray();
				JsonObject photo = new JsonObject();
				photo.addProperty("srvName", "Photo");
				photo.addProperty("isAvailable", "Y");
				shop.add(photo);
				JsonObject services = new JsonObject();
				services.add("shopServices", shop);
				answer.add("stordetailJSON", detail);
				answer.add("storeserviceJSON", services);
				return answer;
			}
		}
		answer.addProperty("errorCode", "404");
		answer.addProperty("errMsg", "No such store");
		return answer;
	}
}
