/*
 * Stand-in for the sign-in service, not the real one: it holds a few users in memory, checks
 * user name and password, asks one of them for a second factor (error "199"), issues a session
 * token (sent back as "wasTktId" and as the cookie "session") and ends it again. It answers the
 * login, logout, adaptive (web cookie) login, session-validate and two-factor calls under
 * /login/. Other handlers find the user of a request with LoginHandler.user(exchange).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginHandler implements HttpHandler {

	static final class User {
		final String email;
		final String password;
		final String firstName;
		final String lastName;
		final String loyaltyMemId;
		final boolean pharmacy;
		/** The code the second factor asks for, or null when the user has none. */
		final String twoFactorCode;
		final Set<String> trustedDevices = ConcurrentHashMap.newKeySet();

		User(String email, String password, String firstName, String lastName, String loyaltyMemId,
				boolean pharmacy, String twoFactorCode) {
			this.email = email;
			this.password = password;
			this.firstName = firstName;
			this.lastName = lastName;
			this.loyaltyMemId = loyaltyMemId;
			this.pharmacy = pharmacy;
			this.twoFactorCode = twoFactorCode;
		}
	}

	private static final Map<String, User> USERS = new ConcurrentHashMap<String, User>();
	/** session token → user e-mail */
	private static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();
	/** two-factor reference id ("wri") → user e-mail */
	private static final Map<String, String> CHALLENGES = new ConcurrentHashMap<String, String>();

	static {
		add(new User("user@example.com", "Passw0rd!", "Pat", "Lee", "9100000001", true, null));
		add(new User("guard@example.com", "Passw0rd!", "Sam", "Ray", "", false, "246810"));
	}

	private static void add(User user) {
		USERS.put(user.email, user);
	}

	/**
	 * Adds an online account, as the rewards full registration creates one, and signs it in:
	 * returns the new session's token, or null when the e-mail is taken.
	 */
	public static String register(String email, String password, String firstName, String lastName, String loyaltyMemId) {
		User user = new User(email.toLowerCase(), password, firstName, lastName, loyaltyMemId == null ? "" : loyaltyMemId, false, null);
		if (USERS.putIfAbsent(user.email, user) != null) {
			return null;
		}
		String token = UUID.randomUUID().toString();
		SESSIONS.put(token, user.email);
		return token;
	}

	/** The e-mail of the user whose session the token is, or null. */
	public static String userForToken(String token) {
		return token == null ? null : SESSIONS.get(token);
	}

	/** The e-mail of the signed-in user whose session cookie the request carries, or null. */
	public static String user(HttpExchange exchange) {
		return userForToken(sessionCookie(exchange));
	}

	private static String sessionCookie(HttpExchange exchange) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
			for (String part : header.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("session")) {
					return pair[1];
				}
			}
		}
		return null;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/login/".length());
		String text = StubServer.body(exchange);
		JsonObject request = text.trim().isEmpty() ? new JsonObject() : new Gson().fromJson(text, JsonObject.class);
		JsonObject answer;
		if (action.equals("mobLogin")) {
			answer = login(exchange, request);
		} else if (action.equals("mlogout")) {
			answer = new JsonObject();
			if (SESSIONS.remove(String.valueOf(sessionCookie(exchange))) == null) {
				answer.addProperty("err", "108");
			}
		} else if (action.equals("adaptive")) {
			answer = adaptive(exchange, request);
		} else if (action.equals("validateSession")) {
			answer = new JsonObject();
			answer.addProperty("sessionValid", user(exchange) != null);
		} else if (action.equals("twofactor")) {
			answer = secondFactor(request);
		} else {
			StubServer.reply(exchange, 404, "text/plain", "no such call: " + action);
			return;
		}
		StubServer.json(exchange, answer.toString());
	}

	private static JsonObject login(HttpExchange exchange, JsonObject request) {
		JsonObject answer = new JsonObject();
		String ticket = text(request, "wasTktId");
		User user;
		if (!ticket.isEmpty()) {
			user = USERS.get(String.valueOf(userForToken(ticket)));
			if (user == null) {
				answer.addProperty("err", "899");
				return answer;
			}
		} else {
			user = USERS.get(text(request, "email").toLowerCase());
			if (user == null || !user.password.equals(text(request, "mp"))) {
				answer.addProperty("err", "195");
				return answer;
			}
			String device = text(request, "authToken");
			if (user.twoFactorCode != null && !user.trustedDevices.contains(device)) {
				String reference = UUID.randomUUID().toString();
				CHALLENGES.put(reference, user.email);
				answer.addProperty("err", "199");
				answer.addProperty("wri", reference);
				return answer;
			}
			answer.addProperty("authToken", device);
		}
		String token = UUID.randomUUID().toString();
		SESSIONS.put(token, user.email);
		exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
		answer.addProperty("wasTktId", token);
		answer.addProperty("email", user.email);
		answer.addProperty("fname", user.firstName);
		answer.addProperty("lname", user.lastName);
		answer.addProperty("meId", Integer.toHexString(user.email.hashCode()));
		answer.addProperty("rxAuth", user.pharmacy);
		answer.addProperty("loyaltyMemId", user.loyaltyMemId);
		JsonObject card = RewardsHandler.barcodeDetails(user.loyaltyMemId);
		if (card != null) {
			answer.add("barcodeDetails", card);
		}
		return answer;
	}

	/** Opens a web session for a valid ticket: its cookie goes to the app's web views. */
	private static JsonObject adaptive(HttpExchange exchange, JsonObject request) {
		JsonObject answer = new JsonObject();
		String ticket = text(request, "wasTicketId");
		String email = userForToken(ticket);
		if (email == null) {
			JsonObject message = new JsonObject();
			message.addProperty("message", "The ticket is not valid.");
			message.addProperty("code", "WAG_I_LOGIN_1001");
			message.addProperty("type", "ERROR");
			JsonArray messages = new JsonArray();
			messages.add(message);
			answer.add("messages", messages);
			return answer;
		}
		String webSession = UUID.randomUUID().toString();
		exchange.getResponseHeaders().add("Set-Cookie", "webSession=" + webSession + "; Path=/");
		answer.addProperty("sessionId", webSession);
		answer.addProperty("profileId", Integer.toHexString(email.hashCode()));
		answer.addProperty("wasTicketId", ticket);
		return answer;
	}

	/**
	 * What the two-factor page posts: the reference id of the challenge and the code the user
	 * typed. A right code trusts a new device token, which the page hands to the app.
	 */
	private static JsonObject secondFactor(JsonObject request) {
		JsonObject answer = new JsonObject();
		String email = CHALLENGES.get(text(request, "wri"));
		User user = email == null ? null : USERS.get(email);
		if (user == null || !user.twoFactorCode.equals(text(request, "code"))) {
			answer.addProperty("err", "199");
			return answer;
		}
		CHALLENGES.remove(text(request, "wri"));
		String device = UUID.randomUUID().toString();
		user.trustedDevices.add(device);
		answer.addProperty("authToken", device);
		return answer;
	}

	private static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}
}
