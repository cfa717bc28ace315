/*
 * Stand-in for the pharmacy web service, not the real one. It holds a few stores, prescriptions,
 * products and their owners in memory, and the orders, alert sign-ups, preferences and push
 * registrations the app sends; every answer is read from what it holds. Calls are POSTs of the
 * app's JSON requests under /pharmacy/ (rx/ for the prescription calls, apns/ for the push ones,
 * product for barcode look-ups); GETs under /pharmacy/web/ are the pharmacy web pages. A label's
 * number is the seven-digit prescription number, a dash and the five-digit store number. The
 * account calls take the user of the session cookie (LoginHandler.user), the push calls "u".
 * Error codes as the app reads them: 120 no such prescription, 121 refill by phone only,
 * 122 no refills left, 123 mail order, 124 malformed number, 899 no session.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PharmacyHandler implements HttpHandler {

	private static final String OWNER = "user@example.com";

	private static final class Rx {
		final String number;
		final String owner;
		final String drug;
		final String doctor;
		final String storeNo;
		/** "store", "phone" (refill by phone only) or "mail" (mail-order). */
		final String kind;
		int refillsLeft;
		boolean hidden;
		String alertPhone;
		String alertEmail;

		Rx(String number, String owner, String drug, String doctor, String storeNo, String kind, int refillsLeft) {
			this.number = number;
			this.owner = owner;
			this.drug = drug;
			this.doctor = doctor;
			this.storeNo = storeNo;
			this.kind = kind;
			this.refillsLeft = refillsLeft;
		}
	}

	private final Map<String, JsonObject> stores = new HashMap<>();
	private final Map<String, Rx> prescriptions = new LinkedHashMap<>();
	/** Products by UPC without its check digit, and by six-digit item (WIC) number. */
	private final Map<String, JsonObject> products = new HashMap<>();
	private final List<JsonObject> orders = new ArrayList<>();
	/** Per user: text alert phone and flag, e-mail preference, not-ready messages. */
	private final Map<String, JsonObject> alerts = new HashMap<>();
	private final Map<String, JsonObject> emailPreferences = new HashMap<>();
	private final Map<String, JsonArray> messages = new HashMap<>();
	/** Per device token: push preferences; per push token: the registered user. */
	private final Map<String, JsonArray> pushPreferences = new HashMap<>();
	private final Map<String, String> registrations = new HashMap<>();
	private final List<JsonObject> transfers = new ArrayList<>();

	PharmacyHandler() {
		store("01234", "123 Main St", "Springfield", "IL", "62701", "(217) 555-0100", "08:00 AM - 10:00 PM");
		store("05678", "45 Oak Ave", "Riverton", "IL", "62561", "(217) 555-0142", "09:00 AM - 09:00 PM");
		rx(new Rx("1234567-01234", OWNER, "Amoxicillin 500 mg", "Dr. Jane Roe", "01234", "store", 9));
		rx(new Rx("2345678-05678", OWNER, "Lisinopril 10 mg", "Dr. Jane Roe", "05678", "store", 5));
		rx(new Rx("3456789-01234", OWNER, "Oxycodone 5 mg", "Dr. Ann Poe", "01234", "phone", 2));
		rx(new Rx("4567890-01234", OWNER, "Metformin 850 mg", "Dr. Ann Poe", "01234", "store", 0));
		rx(new Rx("5678901-01234", OWNER, "Atorvastatin 20 mg", "Dr. Ann Poe", "01234", "mail", 5));
		product("01234567890", "123456", "Vitamin C 500 mg, 100 tablets", "Daily vitamin C", "7.99", false);
		product("03600029145", "234567", "Pain Reliever 200 mg, 50 caplets", "Ibuprofen tablets", "5.49", true);
		JsonArray inbox = new JsonArray();
		JsonObject message = new JsonObject();
		message.addProperty("msgId", "1");
		message.addProperty("subject", "Lisinopril 10 mg is not ready");
		message.addProperty("date", "01-02-2024");
		message.addProperty("body", "Your doctor has not yet approved the refill of Lisinopril 10 mg.");
		inbox.add(message);
		messages.put(OWNER, inbox);
	}

	private void store(String no, String address, String city, String state, String zip, String phone, String hours) {
		JsonObject s = new JsonObject();
		s.addProperty("address", address);
		s.addProperty("city", city);
		s.addProperty("state", state);
		s.addProperty("zip", zip);
		s.addProperty("storeType", "retail");
		s.addProperty("phone", phone);
		s.addProperty("hours", hours);
		stores.put(no, s);
	}

	private void rx(Rx rx) {
		prescriptions.put(rx.number, rx);
	}

	private void product(String upc, String wic, String name, String description, String price, boolean otc) {
		JsonObject p = new JsonObject();
		p.addProperty("smallImageURL", "/pharmacy/img/" + upc + ".png");
		p.addProperty("productName", name);
		p.addProperty("productDescShort", description);
		p.addProperty("currentPrice", price);
		p.addProperty("seoURL", "http://localhost:" + StubServer.PORT + "/pharmacy/web/product/" + upc);
		p.addProperty("otcFlag", otc);
		products.put(upc, p);
		products.put(wic, p);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/pharmacy/".length());
		String user = LoginHandler.user(exchange);
		if (path.startsWith("web/")) {
			StubServer.reply(exchange, 200, "text/html", page(path, user));
			return;
		}
		String text = StubServer.body(exchange);
		JsonObject request = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
		JsonObject answer;
		synchronized (this) {
			answer = answer(path, request, user);
		}
		if (answer == null) {
			StubServer.reply(exchange, 404, "text/plain", "no such call: " + path);
		} else {
			StubServer.json(exchange, answer.toString());
		}
	}

	private JsonObject answer(String path, JsonObject request, String user) {
		switch (path) {
		case "rx/validate":
			return validate(request);
		case "rx/refill":
			if (!"fillExpRx".equals(text(request, "act")) && user == null) {
				return error("899");
			}
			return refill(request, "accfillRx".equals(text(request, "act")) ? user : null);
		case "rx/optin":
			return optIn(request);
		case "product":
			return product(request);
		case "apns/getrx":
			return pushRefills(text(request, "u"));
		case "apns/validaterx":
			return validateMany(request);
		case "apns/refillrx":
			return refillMany(request);
		case "gcm":
			registrations.put(text(request, "token"), text(request, "u"));
			return new JsonObject();
		case "apns/userpref":
			return setPushPreference(request);
		case "apns/getrxpref":
			JsonObject preferences = new JsonObject();
			JsonArray held = pushPreferences.getOrDefault(text(request, "deviceToken"), new JsonArray());
			preferences.add("rxPreferences", held);
			// The base service reads the same flags as one object under "pref", each by its name.
			JsonObject flags = new JsonObject();
			held.forEach(item -> flags.add(text(item.getAsJsonObject(), "rxPreference"), item.getAsJsonObject().get("optInFlag")));
			JsonArray pref = new JsonArray();
			pref.add(flags);
			preferences.add("pref", pref);
			return preferences;
		default:
			break;
		}
		if (!path.startsWith("rx/")) {
			return null;
		}
		if (user == null) {
			return error("899");
		}
		switch (path) {
		case "rx/active":
			return list(user, false, "totalRx", "activeRx");
		case "rx/hidden":
			return list(user, true, "totalNoOfRx", "hiddenRx");
		case "rx/hide":
			return hide(request, user);
		case "rx/history":
			return history(user);
		case "rx/details":
			return details(request, user);
		case "rx/druginfo":
			return drugInfo(request, user);
		case "rx/alert":
			return alert(request, user);
		case "rx/notready":
			JsonObject inbox = new JsonObject();
			inbox.add("msgList", messages.getOrDefault(user, new JsonArray()));
			return inbox;
		case "rx/notreadyitem":
			return message(request, user);
		case "rx/transfer":
			request.addProperty("user", user);
			transfers.add(request);
			return new JsonObject();
		case "rx/setemailpref":
			emailPreferences.put(user, request);
			return new JsonObject();
		case "rx/getemailpref":
			JsonObject preference = new JsonObject();
			JsonObject held = emailPreferences.get(user);
			preference.addProperty("rxPreference", held == null ? "" : text(held, "rxPreference"));
			preference.addProperty("optInFlag", held == null ? "N" : text(held, "optInFlag"));
			return preference;
		default:
			return null;
		}
	}

	/** The prescription a request names, or the error that stops it. */
	private Object find(String number) {
		if (number == null || !number.matches("\\d{7}-\\d{5}")) {
			return error("124");
		}
		Rx rx = prescriptions.get(number);
		if (rx == null) {
			return error("120");
		}
		if (rx.kind.equals("phone")) {
			return error("121");
		}
		if (rx.kind.equals("mail")) {
			return error("123");
		}
		if (rx.refillsLeft == 0) {
			return error("122");
		}
		return rx;
	}

	private JsonObject validate(JsonObject request) {
		Object found = find(text(request, "rxNo"));
		if (found instanceof JsonObject) {
			return (JsonObject) found;
		}
		Rx rx = (Rx) found;
		String storeNo = storeOf(rx, text(request, "pkStoreNo"));
		JsonObject answer = new JsonObject();
		JsonObject info = new JsonObject();
		info.addProperty("presNo", rx.number);
		answer.add("rxInfo", info);
		answer.add("pickupStore", stores.get(storeNo));
		answer.addProperty("pkStoreNo", storeNo);
		answer.add("pkTimeList", pickupTimes(storeNo));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		answer.addProperty("pkUpTime", new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(tomorrow.getTime()) + " 10:00 AM");
		answer.addProperty("excluded", "false");
		return answer;
	}

	private String storeOf(Rx rx, String asked) {
		return asked != null && stores.containsKey(asked) ? asked : rx.storeNo;
	}

	/** The store's hours on each of the next three days. */
	private JsonArray pickupTimes(String storeNo) {
		JsonArray times = new JsonArray();
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < 3; i++) {
			day.add(Calendar.DAY_OF_MONTH, 1);
			JsonObject time = new JsonObject();
			time.addProperty("day", new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(day.getTime()));
			time.addProperty("time", text(stores.get(storeNo), "hours"));
			times.add(time);
		}
		return times;
	}

	/** An express refill (owner null) or a refill from the owner's account. */
	private JsonObject refill(JsonObject request, String owner) {
		Object found = find(text(request, "rxNo"));
		if (found instanceof JsonObject) {
			return (JsonObject) found;
		}
		Rx rx = (Rx) found;
		if (owner != null && !owner.equals(rx.owner)) {
			return error("120");
		}
		Date pickup;
		try {
			pickup = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US).parse(text(request, "pkTime"));
		} catch (ParseException | NullPointerException e) {
			return error("125");
		}
		JsonObject order = order(rx, storeOf(rx, text(request, "pkStoreNo")), pickup);
		JsonObject answer = new JsonObject();
		answer.add("orderInfo", order);
		answer.addProperty("smsInd", String.valueOf(rx.alertPhone != null));
		answer.addProperty("emailInd", String.valueOf(rx.alertEmail != null));
		return answer;
	}

	private JsonObject order(Rx rx, String storeNo, Date pickup) {
		rx.refillsLeft--;
		JsonObject store = stores.get(storeNo);
		JsonObject order = new JsonObject();
		order.addProperty("ordRefNo", "ORD" + (1000 + orders.size()));
		order.addProperty("fillDate", new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).format(pickup));
		order.addProperty("storeNo", storeNo);
		order.addProperty("storeAddr", text(store, "address"));
		order.addProperty("stCt", text(store, "city"));
		order.addProperty("stSt", text(store, "state"));
		order.addProperty("stZip", text(store, "zip"));
		order.addProperty("stPh", text(store, "phone"));
		JsonArray list = new JsonArray();
		JsonObject submitted = new JsonObject();
		submitted.addProperty("drName", rx.drug);
		submitted.addProperty("rx", rx.number);
		submitted.addProperty("rxErr", "");
		list.add(submitted);
		order.add("rxlist", list);
		order.addProperty("status", "Received");
		orders.add(order);
		return order;
	}

	private JsonObject optIn(JsonObject request) {
		Rx rx = prescriptions.get(text(request, "rxNum"));
		String phone = text(request, "phoneNumber");
		String email = text(request, "email");
		boolean noPhone = phone == null || phone.isEmpty();
		boolean noEmail = email == null || email.isEmpty();
		if (noPhone && noEmail) {
			return error("1001");
		}
		if (rx == null) {
			return error("1006");
		}
		if (!noPhone && !phone.matches("\\d{10}")) {
			return error("630");
		}
		if (!noEmail && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return error("1106");
		}
		if (!noPhone) {
			rx.alertPhone = phone;
		}
		if (!noEmail) {
			rx.alertEmail = email;
		}
		return new JsonObject();
	}

	/** The product answer is read by hand from text: "productInfo", or "errCode" 130/131. */
	private JsonObject product(JsonObject request) {
		String upc = text(request, "upcNo");
		String wic = text(request, "wicNo");
		String key = upc != null && !upc.isEmpty() ? upc : wic;
		if (key == null || key.isEmpty()) {
			return error("errCode", "130");
		}
		JsonObject product = products.get(key);
		if (product == null) {
			return error("errCode", "131");
		}
		JsonObject answer = new JsonObject();
		answer.add("productInfo", product);
		return answer;
	}

	private JsonObject list(String user, boolean hidden, String totalKey, String listKey) {
		JsonArray list = new JsonArray();
		for (Rx rx : prescriptions.values()) {
			if (rx.owner.equals(user) && rx.hidden == hidden) {
				list.add(summary(rx));
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("currentPageKey", "");
		answer.addProperty(totalKey, String.valueOf(list.size()));
		answer.add(listKey, list);
		return answer;
	}

	private static JsonObject summary(Rx rx) {
		JsonObject item = new JsonObject();
		item.addProperty("rxNo", rx.number);
		item.addProperty("drugName", rx.drug);
		return item;
	}

	private Rx owned(JsonObject request, String user) {
		Rx rx = prescriptions.get(text(request, "rxNo"));
		return rx != null && rx.owner.equals(user) ? rx : null;
	}

	private JsonObject hide(JsonObject request, String user) {
		Rx rx = owned(request, user);
		if (rx == null) {
			return error("120");
		}
		String operation = text(request, "opr");
		rx.hidden = "hide".equalsIgnoreCase(operation);
		JsonObject answer = new JsonObject();
		answer.addProperty("opr", operation);
		return answer;
	}

	private List<JsonObject> ordersOf(String number) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject order : orders) {
			if (order.getAsJsonArray("rxlist").get(0).getAsJsonObject().get("rx").getAsString().equals(number)) {
				found.add(order);
			}
		}
		return found;
	}

	private JsonObject history(String user) {
		JsonArray list = new JsonArray();
		for (Rx rx : prescriptions.values()) {
			if (rx.owner.equals(user)) {
				for (JsonObject order : ordersOf(rx.number)) {
					JsonObject item = summary(rx);
					item.add("fillDate", order.get("fillDate"));
					list.add(item);
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("currentPageKey", "");
		answer.addProperty("totalNoOfRx", String.valueOf(list.size()));
		answer.add("rxHistory", list);
		return answer;
	}

	private JsonObject details(JsonObject request, String user) {
		Rx rx = owned(request, user);
		if (rx == null) {
			return error("120");
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("drugId", rx.number.substring(0, 7));
		answer.addProperty("drugName", rx.drug);
		answer.addProperty("rx", rx.number);
		answer.addProperty("prescriber", rx.doctor);
		answer.addProperty("status", rx.refillsLeft > 0 ? "Refillable" : "No refills left");
		answer.addProperty("patientName", user);
		answer.addProperty("directionOfUse", "As directed by " + rx.doctor);
		answer.addProperty("refillDescription", rx.refillsLeft + " refills left");
		JsonArray orderDetails = new JsonArray();
		String lastRefill = "";
		for (JsonObject order : ordersOf(rx.number)) {
			JsonObject item = new JsonObject();
			item.add("ordRefNo", order.get("ordRefNo"));
			item.add("fillDate", order.get("fillDate"));
			item.add("status", order.get("status"));
			orderDetails.add(item);
			lastRefill = order.get("fillDate").getAsString();
		}
		answer.addProperty("lastRefill", lastRefill);
		answer.addProperty("more", "");
		answer.add("pickupStore", stores.get(rx.storeNo));
		answer.add("orderDetails", orderDetails);
		return answer;
	}

	private JsonObject drugInfo(JsonObject request, String user) {
		Rx rx = owned(request, user);
		if (rx == null) {
			return error("120");
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("genericName", rx.drug.replaceAll(" \\d.*", ""));
		answer.addProperty("manufacturer", "Generic Labs");
		answer.addProperty("commonUse", "Prescribed by " + rx.doctor);
		answer.addProperty("howToUse", "Take as directed on the label.");
		answer.addProperty("disc", "Ask your pharmacist about " + rx.drug + ".");
		return answer;
	}

	private JsonObject alert(JsonObject request, String user) {
		JsonObject held = alerts.computeIfAbsent(user, u -> new JsonObject());
		if ("set".equalsIgnoreCase(text(request, "opr"))) {
			held.addProperty("phoneno", text(request, "phoneno"));
			held.addProperty("txtmsgsts", text(request, "txtmsgsts"));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("phoneno", held.has("phoneno") ? text(held, "phoneno") : "");
		answer.addProperty("txtmsgsts", held.has("txtmsgsts") ? text(held, "txtmsgsts") : "N");
		return answer;
	}

	private JsonObject message(JsonObject request, String user) {
		for (JsonElement item : messages.getOrDefault(user, new JsonArray())) {
			if (text(item.getAsJsonObject(), "msgId").equals(text(request, "msgId"))) {
				JsonObject answer = new JsonObject();
				answer.add("msgBody", item.getAsJsonObject().get("body"));
				return answer;
			}
		}
		return error("120");
	}

	/** The refillable prescriptions of a push message's user. */
	private JsonObject pushRefills(String user) {
		JsonArray list = new JsonArray();
		for (Rx rx : prescriptions.values()) {
			if (rx.owner.equals(user) && find(rx.number) == rx) {
				list.add(summary(rx));
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("rxs", list);
		return answer;
	}

	/** Checks a comma-separated "rxlist" for pickup at "pkStore". */
	private JsonObject validateMany(JsonObject request) {
		String storeNo = text(request, "pkStore");
		JsonArray list = new JsonArray();
		for (String number : String.valueOf(text(request, "rxlist")).split(",")) {
			Object found = find(number.trim());
			JsonObject item = new JsonObject();
			item.addProperty("rx", number.trim());
			item.addProperty("rxName", found instanceof Rx ? ((Rx) found).drug : "");
			item.addProperty("vstat", found instanceof Rx ? "valid" : text((JsonObject) found, "err"));
			item.addProperty("excluded", !(found instanceof Rx));
			list.add(item);
			if (storeNo == null && found instanceof Rx) {
				storeNo = ((Rx) found).storeNo;
			}
		}
		if (storeNo == null || !stores.containsKey(storeNo)) {
			return error("120");
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("pickupStoreNum", storeNo);
		answer.add("pickupStore", stores.get(storeNo));
		answer.add("pickupTimeList", pickupTimes(storeNo));
		answer.addProperty("pickupTime", pickupTimes(storeNo).get(0).getAsJsonObject().get("day").getAsString() + " 10:00 AM");
		answer.add("rxs", list);
		return answer;
	}

	private JsonObject refillMany(JsonObject request) {
		Date pickup;
		try {
			pickup = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US).parse(text(request, "pkTime"));
		} catch (ParseException | NullPointerException e) {
			return error("125");
		}
		for (String number : String.valueOf(text(request, "rxlist")).split(",")) {
			Object found = find(number.trim());
			if (found instanceof JsonObject) {
				return (JsonObject) found;
			}
			Rx rx = (Rx) found;
			order(rx, storeOf(rx, text(request, "pkStore")), pickup);
		}
		return new JsonObject();
	}

	private JsonObject setPushPreference(JsonObject request) {
		JsonArray held = pushPreferences.computeIfAbsent(text(request, "deviceToken"), t -> new JsonArray());
		for (JsonElement item : held) {
			if (text(item.getAsJsonObject(), "rxPreference").equals(text(request, "rxPreference"))) {
				item.getAsJsonObject().addProperty("optInFlag", text(request, "optInFlag"));
				return new JsonObject();
			}
		}
		JsonObject item = new JsonObject();
		item.addProperty("rxPreference", text(request, "rxPreference"));
		item.addProperty("optInFlag", text(request, "optInFlag"));
		held.add(item);
		return new JsonObject();
	}

	/** The refill and mail-order pages list the signed-in user's prescriptions. */
	private synchronized String page(String path, String user) {
		StringBuilder html = new StringBuilder("<html><body><h1>Pharmacy</h1>");
		if (user == null) {
			html.append("<p>Please sign in.</p>");
		} else {
			html.append("<ul>");
			for (Rx rx : prescriptions.values()) {
				if (rx.owner.equals(user) && (!path.startsWith("web/mailorder") || rx.kind.equals("mail"))) {
					html.append("<li>").append(rx.number).append(' ').append(rx.drug).append("</li>");
				}
			}
			html.append("</ul>");
		}
		return html.append("</body></html>").toString();
	}

	private static JsonObject error(String code) {
		return error("err", code);
	}

	private static JsonObject error(String key, String code) {
		JsonObject answer = new JsonObject();
		answer.addProperty(key, code);
		return answer;
	}

	private static String text(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}
}
