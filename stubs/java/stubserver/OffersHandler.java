/*
 * Stand-in for the digital offers (coupons) web service, not the real one. It holds a small
 * catalogue of offers in memory and, per loyalty member, the offers that member has clipped.
 * Paths under /offers/: recommended, bycategory, activate, activated, search (JSON bodies as the
 * app's digitaloffer requests send them).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OffersHandler implements HttpHandler {

	/** The catalogue, by offer code. */
	private final Map<String, JsonObject> offers = new LinkedHashMap<>();
	/** Per loyalty member: clipped offer code to its activation date. */
	private final Map<String, Map<String, String>> clipped = new HashMap<>();

	OffersHandler() {
		offer("OC100", "Vitamins", "Nature Farm", "$2.00 off any multivitamin", "2.00", "Digital Coupons", "true");
		offer("OC101", "Vitamins", "Sun Health", "$1.50 off vitamin D", "1.50", "Digital Coupons", "true");
		offer("OC200", "Beauty", "Glow", "$3.00 off face cream", "3.00", "Weekly Ad Coupons", "true");
		offer("OC201", "Beauty", "Silk", "$1.00 off shampoo", "1.00", "Digital Coupons", "true");
		offer("OC300", "Household", "Bright", "$0.75 off paper towels", "0.75", "Digital Coupons", "true");
		offer("OC301", "Household", "Bright", "$5.00 off laundry pods, in store only", "5.00", "Digital Coupons", "false");
	}

	private void offer(String code, String category, String brand, String description, String value,
			String source, String redeemable) {
		JsonObject o = new JsonObject();
		o.addProperty("offerCode", code);
		o.addProperty("offerId", "ID" + code);
		o.addProperty("brandName", brand);
		o.addProperty("companyName", brand);
		o.addProperty("offerDescription", description);
		o.addProperty("offerSummary", description);
		o.addProperty("offerValue", value);
		o.addProperty("categoryName", category);
		o.addProperty("offerSource", source);
		o.addProperty("redeemableOffer", redeemable);
		JsonObject rewards = new JsonObject();
		rewards.addProperty("offerValue", value);
		rewards.addProperty("categoryName", category);
		o.add("offerRewards", rewards);
		JsonObject image = new JsonObject();
		image.addProperty("OfferImage1", "/offers/img/" + code + ".png");
		o.add("offerImage", image);
		JsonObject hierarchy = new JsonObject();
		hierarchy.addProperty("CategoryLevel1", category);
		o.add("hierarchy", hierarchy);
		o.add("clearingHouse", new JsonObject());
		JsonObject condition = new JsonObject();
		condition.addProperty("minQty", "1");
		condition.addProperty("categoryName", category);
		o.add("offerCondition", condition);
		offers.put(code, o);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/offers/".length());
		JsonObject request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
		JsonObject answer;
		synchronized (this) {
			switch (action) {
			case "recommended":
				answer = page(unclipped(member(request, "loyaltyMemberId"), text(request, "category")), request);
				break;
			case "bycategory":
				answer = byCategory(request);
				break;
			case "activate":
				answer = activate(request);
				break;
			case "activated":
				answer = activated(request);
				break;
			case "search":
				answer = search(request);
				break;
			default:
				StubServer.reply(exchange, 404, "text/plain", "no such offers action");
				return;
			}
		}
		StubServer.json(exchange, answer.toString());
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private Map<String, String> member(JsonObject request, String key) {
		return clipped.computeIfAbsent(text(request, key), k -> new LinkedHashMap<>());
	}

	/** Offers the member has not clipped, of one category or of all when it is empty. */
	private List<JsonObject> unclipped(Map<String, String> mine, String category) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : offers.values()) {
			if (!mine.containsKey(text(o, "offerCode"))
					&& (category.isEmpty() || category.equalsIgnoreCase(text(o, "categoryName")))) {
				list.add(o);
			}
		}
		return list;
	}

	/** One page of the list, from "index", with "numOfRecords" offers (20 when not given). */
	private static JsonObject page(List<JsonObject> list, JsonObject request) {
		int index = text(request, "index").isEmpty() ? 0 : Integer.parseInt(text(request, "index"));
		int size = text(request, "numOfRecords").isEmpty() ? 20 : Integer.parseInt(text(request, "numOfRecords"));
		JsonArray array = new JsonArray();
		for (int i = index; i < Math.min(list.size(), index + size); i++) {
			array.add(list.get(i).deepCopy());
		}
		JsonObject paging = new JsonObject();
		paging.addProperty("startRecord", String.valueOf(index));
		paging.addProperty("totalRecordsPerPage", String.valueOf(array.size()));
		paging.addProperty("expectedRecordsPerPage", String.valueOf(size));
		paging.addProperty("totalRecords", String.valueOf(list.size()));
		JsonObject answer = new JsonObject();
		answer.add("offers", array);
		answer.add("paginationInfo", paging);
		return answer;
	}

	/**
	 * The member's suggestions come first, then one category per name asked for (every category
	 * when none is asked for).
	 */
	private JsonObject byCategory(JsonObject request) {
		Map<String, String> mine = member(request, "loyaltyMemberId");
		List<String> names = new ArrayList<>();
		JsonElement asked = request.get("categories");
		if (asked != null && asked.isJsonArray()) {
			for (JsonElement c : asked.getAsJsonArray()) {
				names.add(text(c.getAsJsonObject(), "name"));
			}
		}
		if (names.isEmpty()) {
			for (JsonObject o : offers.values()) {
				if (!names.contains(text(o, "categoryName"))) {
					names.add(text(o, "categoryName"));
				}
			}
		}
		JsonArray categories = new JsonArray();
		categories.add(category("Suggested", unclipped(mine, "")));
		for (String name : names) {
			categories.add(category(name, unclipped(mine, name)));
		}
		JsonObject answer = new JsonObject();
		answer.add("categories", categories);
		return answer;
	}

	private static JsonObject category(String name, List<JsonObject> list) {
		JsonObject c = new JsonObject();
		c.addProperty("name", name);
		c.addProperty("count", String.valueOf(list.size()));
		JsonArray array = new JsonArray();
		list.forEach(o -> array.add(o.deepCopy()));
		c.add("offers", array);
		return c;
	}

	/** Clips ("yes") or unclips ("no") an offer: 2210 unknown offer, 2212 already clipped. */
	private JsonObject activate(JsonObject request) {
		JsonObject answer = new JsonObject();
		String code = text(request, "offerCode");
		Map<String, String> mine = member(request, "loyaltyMemberId");
		if (!offers.containsKey(code)) {
			answer.addProperty("errorCode", "2210");
			answer.addProperty("errMsg", "No such offer");
		} else if ("no".equalsIgnoreCase(text(request, "visible"))) {
			mine.remove(code);
		} else if (mine.containsKey(code)) {
			answer.addProperty("errorCode", "2212");
			answer.addProperty("errMsg", "Offer already clipped");
		} else {
			mine.put(code, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		}
		return answer;
	}

	/** The member's clipped offers, newest first, with their total value; 999 when there are none. */
	private JsonObject activated(JsonObject request) {
		Map<String, String> mine = member(request, "loyaltyMemId");
		if (mine.isEmpty()) {
			JsonObject none = new JsonObject();
			none.addProperty("errorCode", "999");
			none.addProperty("errMsg", "No clipped offers");
			return none;
		}
		List<JsonObject> list = new ArrayList<>();
		double savings = 0;
		for (Map.Entry<String, String> e : mine.entrySet()) {
			JsonObject o = offers.get(e.getKey()).deepCopy();
			o.addProperty("activationDate", e.getValue());
			o.addProperty("visible", "yes");
			list.add(0, o);
			savings += Double.parseDouble(text(o, "offerValue"));
		}
		JsonObject answer = page(list, request);
		answer.addProperty("totalDollarSavings", String.format(Locale.US, "%.2f", savings));
		return answer;
	}

	/** Offers whose description, brand or category holds the query, clipped or not. */
	private JsonObject search(JsonObject request) {
		String query = text(request, "searchQuery").toLowerCase(Locale.US);
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject o : offers.values()) {
			String hay = (text(o, "offerDescription") + " " + text(o, "brandName") + " " + text(o, "categoryName"))
					.toLowerCase(Locale.US);
			if (hay.contains(query)) {
				found.add(o);
			}
		}
		JsonObject paged = page(found, request);
		JsonObject inner = new JsonObject();
		inner.add("offer", paged.get("offers"));
		JsonObject answer = new JsonObject();
		answer.add("offers", inner);
		answer.add("paginationInfo", paged.get("paginationInfo"));
		return answer;
	}
}
