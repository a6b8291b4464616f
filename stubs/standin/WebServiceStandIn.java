package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small working replacement of the app's web service (ws.php, chosen by its "function"
 * parameter) and of the two maps web APIs that it calls (place nearbysearch and staticmap),
 * which no machine here reaches. It listens on 127.0.0.1 and keeps its data in memory for the run;
 * industries, trades and hospitals come from the data file server-data.json beside it. Every
 * ws.php answer is JSON {"code", "message", "data"}, code -1 being failure. Static maps are a
 * plain stand-in for a renderer: a blank PNG of the asked size.
 */
public class WebServiceStandIn {
	public static final File DATA_FILE = new File("stubs/standin/server-data.json");

	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, JSONObject> usersByEmail = new LinkedHashMap<String, JSONObject>();
	/** Cards by email, then by card_id. */
	private final Map<String, Map<String, JSONObject>> cards = new HashMap<String, Map<String, JSONObject>>();
	private final Random random = new Random();
	private int nextUserId = 1;

	private WebServiceStandIn(int port, File dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on this port (0 for any free one) with the data file's lists. */
	public static WebServiceStandIn start(int port, File dataFile) throws IOException, JSONException {
		return new WebServiceStandIn(port, dataFile);
	}

	/** The base URL to give the app as its irisklicence.server setting. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		String contentType = "application/json";
		try {
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().getPath();
			// Only the end of the path is matched, so any prefix reaches these handlers. Google's
			// APIs demand a key parameter, which is never checked here.
			if (path.endsWith("/place/nearbysearch/json")) {
				body = nearbySearch(params).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith("/staticmap")) {
				body = staticMap(params);
				contentType = "image/png";
			} else if (path.endsWith("/ws.php")) {
				body = webService(params).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (Exception e) {
			// A bad nearbysearch request gets this ws.php-style answer here, not Google's JSON
			// with status INVALID_REQUEST.
			body = answer(-1, "Bad request: " + e.getMessage(), null).toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized JSONObject webService(Map<String, String> p) throws JSONException {
		String function = String.valueOf(p.get("function"));
		switch (function) {
		case "getindustries":
			return answer(1, "OK", data.getJSONArray("industries"));
		case "getTrades":
			return answer(1, "OK", data.getJSONArray("trades"));
		case "signup":
			return signup(p);
		case "signin": {
			JSONObject user = usersByEmail.get(p.get("email"));
			if (user == null || !user.getString("pin").equals(p.get("pin"))) {
				return answer(-1, "Email or pin is not correct", null);
			}
			user.put("token", p.get("token"));
			return answer(1, "OK", new JSONArray().put(user));
		}
		case "forgotpin": {
			JSONObject user = usersByEmail.get(p.get("email"));
			if (user == null) {
				return answer(-1, "Email is not registered", null);
			}
			user.put("pin", String.valueOf(1000 + random.nextInt(9000)));
			return answer(1, "Your new pin has been sent to your email",
					new JSONObject().put("pin", user.getString("pin")));
		}
		case "setting":
			return setting(p);
		case "createCard":
			saveCard(p.get("email"), new JSONObject(p));
			return answer(1, "Card saved", new JSONObject().put("card_id", p.get("card_id")));
		case "editCard":
			if (!userCards(p.get("email")).containsKey(p.get("card_id"))) {
				return answer(-1, "Card not found", null);
			}
			saveCard(p.get("email"), new JSONObject(p));
			return answer(1, "Card updated", new JSONObject().put("card_id", p.get("card_id")));
		case "deleteCard":
			if (userCards(p.get("email")).remove(p.get("card_id")) == null) {
				return answer(-1, "Card not found", null);
			}
			return answer(1, "Card deleted", new JSONObject().put("card_id", p.get("card_id")));
		case "synchronizeJsonArray":
			return synchronize(new JSONArray(p.get("listcards")));
		default:
			return answer(-1, "Unknown function " + function, null);
		}
	}

	private JSONObject signup(Map<String, String> p) throws JSONException {
		String email = p.get("email");
		if (usersByEmail.containsKey(email)) {
			return answer(0, "Your email already exists", null);
		}
		JSONObject user = new JSONObject();
		user.put("id", String.valueOf(nextUserId++));
		user.put("username", p.get("username"));
		user.put("email", email);
		user.put("pin", "1111");
		user.put("industry_id", p.get("industry_id"));
		user.put("trade_id", "");
		user.put("update_card", "1");
		user.put("type_send", "4");
		user.put("token", p.get("token"));
		user.put("utimezone", p.get("utimezone"));
		usersByEmail.put(email, user);
		return answer(1, "Sign up successful", new JSONObject().put("id", user.getInt("id")));
	}

	private JSONObject setting(Map<String, String> p) throws JSONException {
		JSONObject user = null;
		for (JSONObject candidate : usersByEmail.values()) {
			if (candidate.getString("id").equals(p.get("id"))) {
				user = candidate;
			}
		}
		if (user == null) {
			user = usersByEmail.get(p.get("email"));
		}
		if (user == null) {
			return answer(-1, "Unknown user", null);
		}
		usersByEmail.remove(user.getString("email"));
		user.put("username", p.get("username"));
		user.put("email", p.get("email"));
		user.put("industry_id", p.get("industry_id"));
		user.put("trade_id", p.get("trade_id"));
		user.put("update_card", p.get("updates"));
		user.put("type_send", p.get("type_send"));
		user.put("push_time", p.get("push_time"));
		usersByEmail.put(user.getString("email"), user);
		return answer(1, "Settings saved", new JSONObject().put("id", user.getInt("id")));
	}

	/** Applies each card: command_request "0" saves it, "1" deletes it. */
	private JSONObject synchronize(JSONArray list) throws JSONException {
		JSONArray applied = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject card = list.getJSONObject(i);
			String command = card.getString("command_request");
			if (command.equals("0")) {
				saveCard(card.getString("email"), card);
			} else if (command.equals("1")) {
				userCards(card.getString("email")).remove(card.getString("card_id"));
			} else {
				continue;
			}
			applied.put(new JSONObject().put("card_id", card.getString("card_id")).put("command_request", command));
		}
		return answer(1, "Synchronized", applied);
	}

	private void saveCard(String email, JSONObject card) throws JSONException {
		userCards(email).put(card.getString("card_id"), card);
	}

	private Map<String, JSONObject> userCards(String email) {
		Map<String, JSONObject> mine = cards.get(email);
		if (mine == null) {
			mine = new LinkedHashMap<String, JSONObject>();
			cards.put(email, mine);
		}
		return mine;
	}

	/** The data file's hospitals within radius metres of location, nearest first. */
	private JSONObject nearbySearch(Map<String, String> p) throws JSONException {
		String[] location = p.get("location").split(",");
		double lat = Double.parseDouble(location[0]);
		double lng = Double.parseDouble(location[1]);
		double radius = Double.parseDouble(p.get("radius"));
		JSONArray hospitals = data.getJSONArray("hospitals");
		List<double[]> found = new ArrayList<double[]>();
		for (int i = 0; i < hospitals.length(); i++) {
			JSONObject h = hospitals.getJSONObject(i);
			double distance = distanceMetres(lat, lng, h.getDouble("lat"), h.getDouble("lng"));
			// Hospitals are filtered by great-circle distance and sorted nearest first. Google
			// ranks by prominence unless rankby=distance is asked for.
			if (distance <= radius) {
				found.add(new double[] { distance, i });
			}
		}
		found.sort((a, b) -> Double.compare(a[0], b[0]));
		JSONArray results = new JSONArray();
		for (double[] f : found) {
			JSONObject h = hospitals.getJSONObject((int) f[1]);
			JSONObject place = new JSONObject().put("name", h.getString("name")).put("vicinity", h.getString("vicinity"));
			place.put("geometry", new JSONObject().put("location",
					new JSONObject().put("lat", h.getDouble("lat")).put("lng", h.getDouble("lng"))));
			results.put(place);
		}
		// The status is "OK" even with no results, where Google answers "ZERO_RESULTS". There is
		// no 20-result paging with next_page_token.
		return new JSONObject().put("status", "OK").put("results", results);
	}

	private static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** A blank map of the asked size. */
	private byte[] staticMap(Map<String, String> p) throws IOException {
		String[] size = p.get("size").split("x");
		int width = Integer.parseInt(size[0]);
		int height = Integer.parseInt(size[1]);
		// Google draws the map for the center, zoom and markers. Here every parameter but size is
		// ignored.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xE8E4D8));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static JSONObject answer(int code, String message, Object payload) {
		try {
			return new JSONObject().put("code", code).put("message", message).put("data",
					payload == null ? JSONObject.NULL : payload);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Query or form parameters; of a repeated name (the map's markers) the last value is kept. */
	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}
}
