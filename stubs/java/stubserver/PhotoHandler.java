/*
 * Stand-in for the photo web services and the online photo gallery, not the real ones. It holds
 * a small print catalogue (products, prices, card templates, folded-card templates), photo
 * stores, coupons, the quick-print orders placed, and the user's gallery albums and pictures, all
 * in memory, and answers from them. Paths under /photo/: products, prices, templates,
 * foldedcards, stores, storedetails, coupon, order (JSON); gallery (XML album and picture lists);
 * upload (multipart image upload, answered with the new picture's id as text).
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PhotoHandler implements HttpHandler {

	private static final String BASE = "http://localhost:" + StubServer.PORT + "/photo/";

	private final Map<String, JsonObject> products = new LinkedHashMap<>();
	private final List<JsonObject> stores = new ArrayList<>();
	/** Coupon code to percent off the subtotal. */
	private final Map<String, Integer> coupons = new HashMap<>();
	private final Map<String, JsonObject> orders = new LinkedHashMap<>();
	/** Album id to [name, picture ids...]; picture id to [file name, width, height]. */
	private final Map<String, List<String>> albums = new LinkedHashMap<>();
	private final Map<String, String[]> pictures = new HashMap<>();
	private int nextId = 1;

	PhotoHandler() {
		product("4x6", "prints", "4x6 print", "4x6", "0.29", 1200, 1800);
		product("5x7", "prints", "5x7 print", "5x7", "0.99", 1500, 2100);
		product("card5x7", "cards", "Folded card", "5x7", "2.99", 1500, 2100);
		photoStore("1001", "100 Main St", "Springfield", "IL", "62701", 39.8017, -89.6436, "4x6", "5x7", "card5x7");
		photoStore("1003", "5 Market Sq", "Decatur", "IL", "62521", 39.8403, -88.9548, "4x6");
		coupons.put("SAVE10", 10);
		albums.put("A1", new ArrayList<>(Arrays.asList("Summer", "P1", "P2")));
		pictures.put("P1", new String[] {"beach.jpg", "1600", "1200"});
		pictures.put("P2", new String[] {"sunset.jpg", "1200", "1600"});
	}

	private void product(String id, String group, String desc, String size, String price, int w, int h) {
		JsonObject p = new JsonObject();
		p.addProperty("prodId", id);
		p.addProperty("prodGroupId", group);
		p.addProperty("prodDesc", desc);
		p.addProperty("prodSize", size);
		p.addProperty("prodPrice", price);
		p.addProperty("boxQty", "1");
		p.addProperty("vendorQtyLimit", "99");
		p.addProperty("dpi", "300");
		p.addProperty("resWidth", String.valueOf(w));
		p.addProperty("resHeight", String.valueOf(h));
		products.put(id, p);
	}

	private void photoStore(String number, String address, String city, String state, String zip, double lat,
			double lng, String... prints) {
		JsonObject s = new JsonObject();
		s.addProperty("storeNum", number);
		s.addProperty("address", address);
		s.addProperty("city", city);
		s.addProperty("state", state);
		s.addProperty("zipCode", zip);
		s.addProperty("storeType", "WAG");
		s.addProperty("latitude", String.valueOf(lat));
		s.addProperty("longitude", String.valueOf(lng));
		s.addProperty("promiseTime", "1 hour");
		JsonArray array = new JsonArray();
		for (String p : prints) {
			array.add(p);
		}
		s.add("prints", array);
		stores.add(s);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/photo/".length());
		String body = StubServer.body(exchange);
		synchronized (this) {
			if (action.equals("gallery")) {
				StubServer.reply(exchange, 200, "text/xml", gallery(body));
				return;
			}
			if (action.equals("upload")) {
				StubServer.reply(exchange, 200, "text/plain", upload(body));
				return;
			}
			JsonObject request = JsonParser.parseString(body).getAsJsonObject();
			JsonObject answer;
			switch (action) {
			case "products":
				answer = products("Products", "prodId", "prodPrice", text(request, "prodGroupId"));
				break;
			case "prices":
				answer = products("products", "productId", "productPrice", text(request, "prodGroupId"));
				break;
			case "templates":
				answer = templates();
				break;
			case "foldedcards":
				answer = foldedCards();
				break;
			case "stores":
				answer = availableStores(request);
				break;
			case "storedetails":
				answer = storeDetails(text(request, "storeNo"));
				break;
			case "coupon":
				answer = coupon(request);
				break;
			case "order":
				answer = order(request);
				break;
			default:
				StubServer.reply(exchange, 404, "text/plain", "no such photo action");
				return;
			}
			StubServer.json(exchange, answer.toString());
		}
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject error(String code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errorCode", code);
		answer.addProperty("errMsg", message);
		return answer;
	}

	/** The products of one group (all when none is given), under the names the list uses. */
	private JsonObject products(String listKey, String idKey, String priceKey, String group) {
		JsonArray array = new JsonArray();
		for (JsonObject p : products.values()) {
			if (group.isEmpty() || group.equals(text(p, "prodGroupId"))) {
				JsonObject item = p.deepCopy();
				item.remove("prodId");
				item.remove("prodPrice");
				item.addProperty(idKey, text(p, "prodId"));
				item.addProperty(priceKey, text(p, "prodPrice"));
				item.addProperty("currencyType", "USD");
				array.add(item);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add(listKey, array);
		return answer;
	}

	/** One card template for each card product. */
	private JsonObject templates() {
		JsonArray list = new JsonArray();
		int order = 1;
		for (JsonObject p : products.values()) {
			if (text(p, "prodGroupId").equals("cards")) {
				JsonObject meta = new JsonObject();
				meta.addProperty("imgSeqNo", "1");
				meta.addProperty("imgDisplMetaData", "0,0," + text(p, "resWidth") + "," + text(p, "resHeight"));
				meta.addProperty("txtDfltClr", "#000000");
				JsonArray metas = new JsonArray();
				metas.add(meta);
				JsonObject t = new JsonObject();
				t.addProperty("templName", text(p, "prodDesc"));
				t.addProperty("tmplImgCount", "1");
				t.addProperty("templUrl", BASE + "tmpl/" + text(p, "prodId") + ".png");
				t.addProperty("templThumbUrl", BASE + "tmpl/" + text(p, "prodId") + "-tn.png");
				t.addProperty("templDispOrd", String.valueOf(order++));
				t.add("templateMetaData", metas);
				list.add(t);
			}
		}
		JsonObject type = new JsonObject();
		type.addProperty("photoPrdType", "cards");
		type.addProperty("dataRefintv", "24");
		type.add("photoPrdTemplates", list);
		JsonArray types = new JsonArray();
		types.add(type);
		JsonObject answer = new JsonObject();
		answer.add("photoTemplate", types);
		return answer;
	}

	/** Folded cards: one category, one child category, one product per card product, one template each. */
	private JsonObject foldedCards() {
		JsonArray productDetails = new JsonArray();
		for (JsonObject p : products.values()) {
			if (text(p, "prodGroupId").equals("cards")) {
				JsonObject meta = new JsonObject();
				meta.addProperty("imgSeqNo", "1");
				meta.addProperty("imgDispCoordinates", "0,0," + text(p, "resWidth") + "," + text(p, "resHeight"));
				meta.addProperty("textDefaultColor", "#000000");
				JsonArray metas = new JsonArray();
				metas.add(meta);
				JsonObject t = new JsonObject();
				t.addProperty("templName", text(p, "prodDesc"));
				t.addProperty("templUrl", BASE + "tmpl/" + text(p, "prodId") + "-folded.png");
				t.addProperty("tmplImgCount", "1");
				t.add("templateMetaData", metas);
				JsonArray templates = new JsonArray();
				templates.add(t);
				JsonObject detail = new JsonObject();
				detail.addProperty("productName", text(p, "prodDesc"));
				detail.addProperty("displayOrder", String.valueOf(productDetails.size() + 1));
				detail.add("templates", templates);
				productDetails.add(detail);
			}
		}
		JsonObject child = new JsonObject();
		child.addProperty("categoryName", "Greetings");
		child.addProperty("displayOrder", "1");
		child.add("productDetails", productDetails);
		JsonArray children = new JsonArray();
		children.add(child);
		JsonObject category = new JsonObject();
		category.addProperty("categoryName", "Cards");
		category.addProperty("displayOrder", "1");
		category.add("childCategory", children);
		JsonArray categories = new JsonArray();
		categories.add(category);
		JsonObject answer = new JsonObject();
		answer.add("foldedCards", categories);
		return answer;
	}

	private static List<String> productIds(JsonObject request) {
		List<String> ids = new ArrayList<>();
		JsonElement details = request.get("productDetails");
		if (details != null && details.isJsonArray()) {
			for (JsonElement d : details.getAsJsonArray()) {
				ids.add(text(d.getAsJsonObject(), "productId"));
			}
		}
		return ids;
	}

	/** Stores that print every product asked for, nearest first when a position is given. */
	private JsonObject availableStores(JsonObject request) {
		List<String> wanted = productIds(request);
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject s : stores) {
			List<String> prints = new ArrayList<>();
			s.getAsJsonArray("prints").forEach(e -> prints.add(e.getAsString()));
			if (prints.containsAll(wanted)) {
				JsonObject hit = s.deepCopy();
				hit.remove("prints");
				if (!text(request, "lat").isEmpty()) {
					double dLat = Double.parseDouble(text(s, "latitude")) - Double.parseDouble(text(request, "lat"));
					double dLng = Double.parseDouble(text(s, "longitude")) - Double.parseDouble(text(request, "long"));
					hit.addProperty("distance", String.format(Locale.US, "%.2f", 69 * Math.hypot(dLat, dLng * 0.77)));
				}
				found.add(hit);
			}
		}
		found.sort((a, b) -> Double.compare(Double.parseDouble("0" + text(a, "distance")), Double.parseDouble("0" + text(b, "distance"))));
		JsonArray array = new JsonArray();
		found.forEach(array::add);
		JsonObject answer = new JsonObject();
		answer.add("photoStoreAvail", array);
		return answer;
	}

	private JsonObject storeDetails(String number) {
		for (JsonObject s : stores) {
			if (text(s, "storeNum").equals(number)) {
				JsonObject store = new JsonObject();
				store.addProperty("storeNum", number);
				store.addProperty("street", text(s, "address"));
				store.addProperty("city", text(s, "city"));
				store.addProperty("state", text(s, "state"));
				store.addProperty("zip", text(s, "zipCode"));
				store.addProperty("storeType", text(s, "storeType"));
				JsonObject answer = store.deepCopy();
				answer.addProperty("promiseTime", text(s, "promiseTime"));
				answer.add("store", store);
				return answer;
			}
		}
		return error("404", "No such photo store");
	}

	/** Prices the items ("productId", "quantity") and takes the coupon's percentage off. */
	private JsonObject coupon(JsonObject request) {
		Integer percent = coupons.get(text(request, "couponCode").toUpperCase(Locale.US));
		if (percent == null) {
			return error("1201", "Coupon code is not valid");
		}
		double subtotal = 0;
		JsonArray plus = new JsonArray();
		for (JsonElement d : request.getAsJsonArray("productDetails")) {
			JsonObject item = d.getAsJsonObject();
			JsonObject product = products.get(text(item, "productId"));
			if (product == null) {
				return error("1202", "Unknown product " + text(item, "productId"));
			}
			subtotal += Double.parseDouble(text(product, "prodPrice")) * Integer.parseInt(text(item, "quantity"));
			plus.add("PLU-" + text(product, "prodId"));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("subTotalPrice", Math.round(subtotal * 100) / 100.0);
		answer.addProperty("totalOrderDiscount", Math.round(subtotal * percent) / 100.0);
		answer.add("pluNbrArray", plus);
		return answer;
	}

	/** Keeps the order for a known store with at least one product; answers its order id. */
	private JsonObject order(JsonObject request) {
		String storeNo = text(request, "storeNo");
		if (stores.stream().noneMatch(s -> text(s, "storeNum").equals(storeNo))) {
			return error("1301", "Store does not print photos");
		}
		if (!request.has("productDetails") || request.getAsJsonArray("productDetails").size() == 0) {
			return error("1302", "Order has no products");
		}
		String id = "QP" + (nextId++);
		orders.put(id, request);
		JsonObject answer = new JsonObject();
		answer.addProperty("vendorOrderId", id);
		return answer;
	}

	private String gallery(String xml) {
		StringBuilder out = new StringBuilder();
		if (xml.trim().startsWith("<albumlist")) {
			out.append("<albums><total>").append(albums.size()).append("</total><owned>").append(albums.size())
					.append("</owned><shared>0</shared>");
			for (Map.Entry<String, List<String>> a : albums.entrySet()) {
				List<String> content = a.getValue();
				out.append("<album><id>").append(a.getKey()).append("</id><name>").append(content.get(0))
						.append("</name><acl>private</acl><firsttnurl>")
						.append(content.size() > 1 ? BASE + "img/" + content.get(1) + "-tn.jpg" : "")
						.append("</firsttnurl><numberImages>").append(content.size() - 1).append("</numberImages></album>");
			}
			return out.append("</albums>").toString();
		}
		Matcher m = Pattern.compile("<albumid>(.*?)</albumid>").matcher(xml);
		List<String> album = m.find() ? albums.get(m.group(1)) : null;
		if (album == null) {
			return "<error>no such album</error>";
		}
		out.append("<pictures><id>").append(m.group(1)).append("</id><name>").append(album.get(0)).append("</name>");
		for (String id : album.subList(1, album.size())) {
			String[] p = pictures.get(id);
			out.append("<picture><id>").append(id).append("</id><name>").append(p[0]).append("</name><caption/>")
					.append("<tnurl>").append(BASE).append("img/").append(id).append("-tn.jpg</tnurl><srurl>").append(BASE).append("img/")
					.append(id).append(".jpg</srurl><width>").append(p[1]).append("</width><height>").append(p[2])
					.append("</height></picture>");
		}
		return out.append("</pictures>").toString();
	}

	/** Adds the uploaded file to the "Uploads" album, made on the first upload. */
	private String upload(String multipart) {
		Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(multipart);
		String name = m.find() ? m.group(1) : "upload.jpg";
		String id = "P" + (pictures.size() + 1);
		pictures.put(id, new String[] {name, "", ""});
		albums.computeIfAbsent("UPLOADS", k -> new ArrayList<>(Arrays.asList("Uploads"))).add(id);
		return id;
	}
}
