/*
 * Stand-in for the rewards (loyalty) web service, not the real one. It keeps members and their
 * cards in memory, links members to signed-in users (LoginHandler.user) and answers from what it
 * holds: the status (lytStatus), member look-up (lytMemLook), enrolment (lytEnroll), full
 * registration (lytFull, which also opens an online account through LoginHandler.register) and attach (lytAtchRwd) calls under
 * /rewards/, the Samsung Wallet ticket call under /rewards/wallet/, and the points, activity,
 * settings and terms pages under /rewards/web/ (for the user of the session cookie or of the
 * wasTktId the page is posted with). Error codes are the ones the app's rewards
 * screens act on (899 session, 1021 several matches, 1023 no match, 1024 match found, 1002
 * account exists, 1013 no such member, 1090 kill switch; 851 missing field, 2013 bad ticket
 * signature, TKA1N2005 card already in the wallet).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RewardsHandler implements HttpHandler {

	/** Barcode type, version and issuer number that every card of this program carries. */
	private static final String BARCODE_TYPE = "LYL";
	private static final String BARCODE_VERSION = "01";
	private static final String ISSUER = "600649";
	/** The ticket-signing key this service shares with the app (its staging samsung_wallet_token_key). */
	private static final String WALLET_KEY = "local-samsung-wallet-token-key-staging";

	static final class Member {
		final String id;
		final String cardNumber;
		final String firstName;
		final String lastName;
		final String phone;
		final String dob;
		final String zip;
		int points;

		Member(String id, String cardNumber, String firstName, String lastName, String phone, String dob, String zip, int points) {
			this.id = id;
			this.cardNumber = cardNumber;
			this.firstName = firstName;
			this.lastName = lastName;
			this.phone = phone;
			this.dob = dob;
			this.zip = zip;
			this.points = points;
		}
	}

	private static final Map<String, Member> MEMBERS = new ConcurrentHashMap<String, Member>();
	/** user e-mail → member id */
	private static final Map<String, String> LINKS = new ConcurrentHashMap<String, String>();
	/** card number → Samsung Wallet ticket id */
	private static final Map<String, String> TICKETS = new ConcurrentHashMap<String, String>();
	private static final AtomicLong NEXT_MEMBER = new AtomicLong(9100000100L);

	/** The program's start: before it, status answers pre-signup with the days left. */
	private static volatile long goLiveMillis = 0;
	/** A kill-switch code (1090-1092) the service answers every rewards call with, or null. */
	private static volatile String killSwitch;

	static {
		add(new Member("9100000001", "6000000000017", "Pat", "Lee", "5555550101", "01-15-1980", "60601", 1250));
		add(new Member("9100000002", "6000000000024", "Alex", "Kim", "5555550102", "03-02-1975", "60614", 300));
		LINKS.put("user@example.com", "9100000001");
	}

	private static void add(Member member) {
		MEMBERS.put(member.id, member);
	}

	/** Sets when the program goes live (milliseconds since 1970); 0 means it is live. */
	public static void setGoLive(long millis) {
		goLiveMillis = millis;
	}

	/** Switches the rewards service off with one of the codes 1090-1092, or on again with null. */
	public static void setKillSwitch(String code) {
		killSwitch = code;
	}

	/** The member id linked to the user with this e-mail, or null for a non-member. */
	public static String memberIdOf(String email) {
		return email == null ? null : LINKS.get(email.toLowerCase());
	}

	/** The barcode details of a member's card, as the sign-in answer carries them, or null. */
	public static JsonObject barcodeDetails(String memberId) {
		Member member = memberId == null ? null : MEMBERS.get(memberId);
		if (member == null) {
			return null;
		}
		JsonObject card = new JsonObject();
		card.addProperty("bcd_type", BARCODE_TYPE);
		card.addProperty("bcd_ver", BARCODE_VERSION);
		card.addProperty("wagIssuerInd", ISSUER);
		card.addProperty("loyaltyCardNumber", member.cardNumber);
		card.addProperty("card_typeInd", "14");
		return card;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/rewards/".length());
		String text = StubServer.body(exchange);
		if (action.startsWith("web/")) {
			String email = user(exchange);
			for (String pair : text.split("&")) {
				if (pair.startsWith("wasTktId=") && email == null) {
					String token = pair.substring("wasTktId=".length());
					email = LoginHandler.userForToken(token);
				}
			}
			StubServer.reply(exchange, 200, "text/html", page(action.substring(4), email));
			return;
		}
		JsonObject request = text.trim().isEmpty() ? new JsonObject() : new Gson().fromJson(text, JsonObject.class);
		JsonObject answer;
		if (killSwitch != null && action.startsWith("lyt") && !action.equals("lytStatus")) {
			answer = new JsonObject();
			answer.addProperty("err", killSwitch);
		} else if (action.equals("lytStatus")) {
			answer = status(user(exchange));
		} else if (action.equals("lytMemLook")) {
			answer = lookup(user(exchange), request);
		} else if (action.equals("lytEnroll")) {
			answer = enroll(user(exchange), request);
		} else if (action.equals("lytAtchRwd")) {
			answer = attach(user(exchange), request);
		} else if (action.equals("lytFull")) {
			answer = full(exchange, request);
		} else if (action.equals("wallet/issueticket")) {
			answer = issueTicket(request);
		} else {
			StubServer.reply(exchange, 404, "text/plain", "no such call: " + action);
			return;
		}
		StubServer.json(exchange, answer.toString());
	}

	private static String user(HttpExchange exchange) {
		return LoginHandler.user(exchange);
	}

	private static JsonObject status(String email) {
		JsonObject answer = new JsonObject();
		addProgramState(answer);
		JsonObject urls = new JsonObject();
		String web = "http://localhost:" + StubServer.PORT + "/rewards/web/";
		urls.addProperty("case1", web + "points");
		urls.addProperty("case2", web + "settings");
		urls.addProperty("case3", web + "activity");
		answer.add("landingUrl", urls);
		answer.addProperty("sessionValid", String.valueOf(email != null));
		if (killSwitch != null) {
			answer.addProperty("err", killSwitch);
			return answer;
		}
		Member member = email == null ? null : memberOf(email);
		if (member != null) {
			addMember(answer, member);
		}
		return answer;
	}

	private static JsonObject lookup(String email, JsonObject request) {
		JsonObject answer = new JsonObject();
		if (email == null) {
			answer.addProperty("err", "899");
			return answer;
		}
		List<Member> found = matches(request);
		if (found.isEmpty()) {
			answer.addProperty("err", "1023");
		} else if (found.size() > 1) {
			answer.addProperty("err", "1021");
		} else {
			answer.addProperty("err", "1024");
			addMember(answer, found.get(0));
		}
		return answer;
	}

	private static JsonObject enroll(String email, JsonObject request) {
		JsonObject answer = new JsonObject();
		if (email == null) {
			answer.addProperty("err", "899");
			return answer;
		}
		if (memberOf(email) != null) {
			answer.addProperty("err", "1012");
			return answer;
		}
		Member member = newMember("", "", text(request, "phone"), text(request, "dob"), text(request, "zip"));
		LINKS.put(email, member.id);
		addProgramState(answer);
		addMember(answer, member);
		return answer;
	}

	private static JsonObject attach(String email, JsonObject request) {
		JsonObject answer = new JsonObject();
		if (email == null) {
			answer.addProperty("err", "899");
			return answer;
		}
		Member member = MEMBERS.get(text(request, "loyaltyMemId"));
		if (member == null) {
			answer.addProperty("err", "1013");
			return answer;
		}
		LINKS.put(email, member.id);
		addProgramState(answer);
		return answer;
	}

	/**
	 * Opens an online account and, by its intent, enrols a new member ("Enroll", unless one with
	 * the same phone, birth date and ZIP exists: 1024) or links the member the number names
	 * ("Attach": 1023 none, 1021 several). The account is opened and signed in either way.
	 */
	private static JsonObject full(HttpExchange exchange, JsonObject request) {
		JsonObject answer = new JsonObject();
		String email = text(request, "email").toLowerCase();
		if (email.isEmpty() || text(request, "mp").isEmpty()) {
			answer.addProperty("err", "1004");
			return answer;
		}
		String token = LoginHandler.register(email, text(request, "mp"), text(request, "fname"), text(request, "lname"), "");
		if (token == null) {
			answer.addProperty("err", "1002");
			return answer;
		}
		exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
		answer.addProperty("registerSuccess", "true");
		answer.addProperty("wasTktId", token);
		answer.addProperty("email", email);
		answer.addProperty("fname", text(request, "fname"));
		answer.addProperty("lname", text(request, "lname"));
		addProgramState(answer);
		List<Member> found = matches(request);
		if ("Attach".equals(text(request, "intent"))) {
			if (found.isEmpty()) {
				answer.addProperty("err", "1023");
			} else if (found.size() > 1) {
				answer.addProperty("err", "1021");
			} else {
				LINKS.put(email, found.get(0).id);
				addMember(answer, found.get(0));
			}
		} else if (!found.isEmpty()) {
			answer.addProperty("err", "1024");
			addMember(answer, found.get(0));
			answer.addProperty("fname", found.get(0).firstName);
			answer.addProperty("lname", found.get(0).lastName);
		} else {
			Member member = newMember(text(request, "fname"), text(request, "lname"), text(request, "phOrRwdNo"),
					text(request, "dob"), text(request, "zip"));
			LINKS.put(email, member.id);
			addMember(answer, member);
		}
		return answer;
	}

	/** One ticket a card: a second request for the same card gets the duplicate code and the ticket. */
	private static JsonObject issueTicket(JsonObject request) {
		JsonObject answer = new JsonObject();
		String card = text(request, "loyaltyCardNo");
		if (card.isEmpty() || text(request, "appid").isEmpty() || text(request, "secureToken").isEmpty()) {
			answer.addProperty("err", "851");
			return answer;
		}
		Member member = null;
		for (Member candidate : MEMBERS.values()) {
			if (candidate.cardNumber.equals(card)) {
				member = candidate;
			}
		}
		if (member == null) {
			answer.addProperty("err", "TKA1N0004");
			return answer;
		}
		if (!text(request, "secureToken").equals(secureToken(card, text(request, "appid"), text(request, "loyaltyMemberId")))) {
			answer.addProperty("err", "2013");
			return answer;
		}
		String ticket = TICKETS.get(card);
		if (ticket != null) {
			answer.addProperty("err", "TKA1N2005");
		} else {
			ticket = "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			TICKETS.put(card, ticket);
		}
		answer.addProperty("ticketId", ticket);
		answer.addProperty("description", "Rewards card " + card);
		return answer;
	}

	/**
	 * The token the app signs a ticket request with: HMAC-SHA1 (Base64) of card, app id and, when
	 * sent, member id joined by "+", under the key the app and this service share.
	 */
	private static String secureToken(String card, String appId, String memberId) {
		String data = card + "+" + appId + (memberId.isEmpty() ? "" : "+" + memberId);
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(WALLET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String page(String name, String email) {
		Member member = email == null ? null : memberOf(email);
		String body;
		if (name.equals("terms")) {
			body = "<h1>Terms and conditions</h1><p>Points are earned on eligible purchases and can be redeemed in store.</p>";
		} else if (member == null) {
			body = "<p>Log in to see your rewards.</p>";
		} else if (name.equals("points")) {
			body = "<h1>Points</h1><p id=\"points\">" + member.points + "</p>";
		} else if (name.equals("activity")) {
			body = "<h1>Activity</h1><p>Card " + member.cardNumber + ": " + member.points + " points earned.</p>";
		} else {
			body = "<h1>Settings</h1><p>Member " + member.id + ", ZIP " + member.zip + "</p>";
		}
		return "<html><body>" + body + "</body></html>";
	}

	private static Member memberOf(String email) {
		String id = LINKS.get(email);
		return id == null ? null : MEMBERS.get(id);
	}

	/** Members whose phone or card number is the number sent and whose birth date and ZIP agree. */
	private static List<Member> matches(JsonObject request) {
		String number = text(request, "phOrRwdNo").replace("-", "");
		List<Member> found = new ArrayList<Member>();
		for (Member member : MEMBERS.values()) {
			if ((member.phone.equals(number) || member.cardNumber.equals(number))
					&& member.dob.equals(text(request, "dob")) && member.zip.equals(text(request, "zip"))) {
				found.add(member);
			}
		}
		return found;
	}

	private static Member newMember(String firstName, String lastName, String phone, String dob, String zip) {
		String id = String.valueOf(NEXT_MEMBER.getAndIncrement());
		String body = "600" + id.substring(1);
		Member member = new Member(id, body + checkDigit(body), firstName, lastName, phone.replace("-", ""), dob, zip, 0);
		add(member);
		return member;
	}

	/** The mod-10 check digit that ends a 13-digit card number. */
	private static int checkDigit(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(digits.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? d * 3 : d;
		}
		return (10 - sum % 10) % 10;
	}

	private static void addMember(JsonObject answer, Member member) {
		answer.addProperty("loyaltyMemId", member.id);
		answer.add("barcodeDetails", barcodeDetails(member.id));
	}

	private static void addProgramState(JsonObject answer) {
		long left = goLiveMillis - System.currentTimeMillis();
		answer.addProperty("presignup", String.valueOf(left > 0));
		if (left > 0) {
			answer.addProperty("daysToGoLive", String.valueOf((left + 86399999L) / 86400000L));
		}
	}

	private static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}
}
