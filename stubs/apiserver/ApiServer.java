// Replacement for the app's JSON API server, which can't be had: a small server on 127.0.0.1 that
// serves the endpoints the app calls under <base>/v1, from the seed data in seed.json beside this
// file, and the placeholder images in img/. Its state lives in memory and starts anew each start.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ApiServer {
	private static final String PATH = "/v1/";
	private static final long HOUR = 3600 * 1000L;

	private final HttpServer server;
	private final String baseUrl;
	private final long startTime = System.currentTimeMillis();
	private final Map<Integer, JSONObject> clubs = new TreeMap<>();
	private final Map<Integer, JSONObject> parties = new TreeMap<>();
	private final List<JSONObject> orders = new ArrayList<>();
	private final Map<String, String> mdidByOpenid = new HashMap<>();
	private final Map<String, String> openidByMdid = new HashMap<>();
	private final Map<String, String> deviceTokens = new HashMap<>();
	private int nextOrderId = 1000;

	/** Starts the server on the port of 127.0.0.1 (0 for a free one). */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	private ApiServer(int port) throws IOException {
		loadSeed();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
		server.createContext(PATH, this::handle);
		server.start();
	}

	/** The base URL of the API, for the app's "caldara.api" setting. */
	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	/** The push device token that the app last sent for this mdid, or null. */
	public synchronized String deviceToken(String mdid) {
		return deviceTokens.get(mdid);
	}

	private void loadSeed() {
		try {
			JSONObject seed = new JSONObject(new String(resource("seed.json"), "UTF-8"));
			JSONArray list = seed.getJSONArray("clubs");
			for (int i = 0; i < list.length(); i++)
				clubs.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
			list = seed.getJSONArray("parties");
			for (int i = 0; i < list.length(); i++) {
				JSONObject party = list.getJSONObject(i);
				party.put("hold_time", time(startTime + (long) (party.getDouble("hold_in_hours") * HOUR)));
				parties.put(party.getInt("id"), party);
			}
			list = seed.getJSONArray("users");
			for (int i = 0; i < list.length(); i++) {
				JSONObject user = list.getJSONObject(i);
				JSONArray userOrders = user.getJSONArray("orders");
				for (int j = 0; j < userOrders.length(); j++) {
					JSONObject order = userOrders.getJSONObject(j);
					long arriveAt = startTime + (long) (order.getDouble("arrive_in_hours") * HOUR);
					order.put("openid", user.getString("openid"));
					order.put("arrive_at", time(arriveAt));
					order.put("created_at", time(Math.min(arriveAt, startTime) - 24 * HOUR));
					order.put("updated_at", time(Math.min(arriveAt, startTime) - 2 * HOUR));
					orders.add(order);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad seed.json", e);
		}
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
			return in == null ? null : readAll(in);
		}
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** A failed request, answered with its errcode. */
	private static class ApiError extends Exception {
		final int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(PATH.length());
		if (name.startsWith("img/")) {
			byte[] image = resource(name);
			send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
			return;
		}
		JSONObject answer = new JSONObject();
		try {
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			params.putAll(params(new String(readAll(exchange.getRequestBody()), "UTF-8")));
			synchronized (this) {
				answer.put("data", answer(name, params));
			}
			answer.put("errcode", 0);
		} catch (ApiError e) {
			put(answer, "errcode", e.code);
			put(answer, "errmesg", e.getMessage());
		} catch (JSONException e) {
			put(answer, "errcode", -1);
			put(answer, "errmesg", e.getMessage());
		}
		send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
	}

	private Object answer(String name, Map<String, String> params) throws ApiError, JSONException {
		switch (name) {
			case "clubs": {
				JSONArray list = new JSONArray();
				for (JSONObject club : clubs.values())
					list.put(club(club));
				return list;
			}
			case "parties": {
				JSONArray list = new JSONArray();
				for (JSONObject party : parties.values())
					list.put(party(party));
				return list;
			}
			case "club": {
				JSONObject club = find(clubs, params.get("id"), "club");
				JSONObject data = club(club).put("carousels", images(club.getJSONArray("carousels")));
				JSONArray list = new JSONArray();
				for (JSONObject party : parties.values())
					if (party.getInt("club_id") == club.getInt("id"))
						list.put(party(party));
				return data.put("parties", list);
			}
			case "party": {
				JSONObject party = find(parties, params.get("id"), "party");
				JSONObject data = party(party).put("party_images", images(party.getJSONArray("images")));
				JSONArray ads = new JSONArray();
				for (JSONObject other : parties.values())
					if (other != party && ads.length() < 2)
						ads.put(party(other));
				return data.put("ads", ads);
			}
			case "userinfo": {
				// A sign-in code stands for the openid it was issued to.
				String openid = params.containsKey("code") ? params.get("code") : params.get("openid");
				if (openid == null || openid.isEmpty())
					throw new ApiError(-1, "code or openid is missing");
				String mdid = mdidByOpenid.get(openid);
				if (mdid == null) {
					mdid = UUID.randomUUID().toString().replace("-", "");
					mdidByOpenid.put(openid, mdid);
					openidByMdid.put(mdid, openid);
				}
				return new JSONObject().put("mdid", mdid);
			}
			case "user-wait-orders":
			case "user-arrival-orders": {
				String openid = user(params);
				boolean over = name.equals("user-arrival-orders");
				JSONArray list = new JSONArray();
				for (JSONObject order : orders)
					if (order.getString("openid").equals(openid) && over == order.getString("status").equals("history"))
						list.put(order(order));
				return list;
			}
			case "booking": {
				String openid = user(params);
				JSONObject club = find(clubs, params.get("club_id"), "club");
				int counterId = number(params, "bar_counter_id");
				counter(club, counterId);
				String arriveAt = text(params, "arrive_at");
				try {
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(arriveAt);
				} catch (ParseException e) {
					throw new ApiError(-1, "bad arrive_at");
				}
				JSONObject order = new JSONObject()
						.put("id", nextOrderId++)
						.put("openid", openid)
						.put("club_id", club.getInt("id"))
						.put("bar_counter_id", counterId)
						.put("nickname", text(params, "nickname"))
						.put("tel", text(params, "tel"))
						.put("number_people", number(params, "number_people"))
						.put("arrive_at", arriveAt)
						.put("status", "waiting")
						.put("user_action", "booking")
						.put("club_action", "")
						.put("created_at", time(System.currentTimeMillis()))
						.put("updated_at", time(System.currentTimeMillis()));
				orders.add(order);
				return order(order);
			}
			case "user-booking-result": {
				String openid = user(params);
				String action = text(params, "user_action");
				if (!action.equals("arrival") && !action.equals("user_cancel") && !action.equals("crash"))
					throw new ApiError(-1, "bad user_action");
				int id = number(params, "id");
				for (JSONObject order : orders)
					if (order.getInt("id") == id && order.getString("openid").equals(openid)) {
						order.put("user_action", action).put("status", "history")
								.put("updated_at", time(System.currentTimeMillis()));
						return order(order);
					}
				throw new ApiError(-1, "no such order");
			}
			case "android-device-token": {
				user(params);
				deviceTokens.put(params.get("mdid"), text(params, "device_token"));
				return new JSONObject();
			}
			default:
				throw new ApiError(-1, "no such endpoint: " + name);
		}
	}

	private JSONObject club(JSONObject club) throws JSONException {
		JSONObject data = new JSONObject();
		for (String key : new String[] {"id", "name", "tel", "total_booking", "per_capita", "area", "address", "business_at", "bar_counters"})
			data.put(key, club.get(key));
		return data.put("index_img_url", url(club.getString("index_img_url")));
	}

	private JSONObject party(JSONObject party) throws JSONException {
		return new JSONObject()
				.put("id", party.getInt("id"))
				.put("party_name", party.getString("party_name"))
				.put("hold_time", party.getString("hold_time"))
				.put("poster_url", url(party.getString("poster")))
				.put("banner_url", url(party.getString("banner")))
				.put("club", club(clubs.get(party.getInt("club_id"))));
	}

	private JSONObject order(JSONObject order) throws ApiError, JSONException {
		JSONObject club = clubs.get(order.getInt("club_id"));
		JSONObject data = new JSONObject();
		for (String key : new String[] {"id", "nickname", "tel", "number_people", "arrive_at", "status", "user_action", "club_action", "created_at", "updated_at"})
			data.put(key, order.get(key));
		data.put("club", club(club));
		data.put("bar_counter", counter(club, order.getInt("bar_counter_id")));
		if (order.has("staff"))
			data.put("staff", order.get("staff"));
		return data;
	}

	private static JSONObject counter(JSONObject club, int id) throws ApiError, JSONException {
		JSONArray counters = club.getJSONArray("bar_counters");
		for (int i = 0; i < counters.length(); i++)
			if (counters.getJSONObject(i).getInt("id") == id)
				return counters.getJSONObject(i);
		throw new ApiError(-1, "no such bar_counter_id");
	}

	/** The images at the paths, as the app reads them: [{"url": …}]. */
	private JSONArray images(JSONArray paths) throws JSONException {
		JSONArray images = new JSONArray();
		for (int i = 0; i < paths.length(); i++)
			images.put(new JSONObject().put("url", url(paths.getString(i))));
		return images;
	}

	private String url(String path) {
		return baseUrl + "/" + path;
	}

	/** The openid of the request's mdid; an unknown mdid asks the app to log in again. */
	private String user(Map<String, String> params) throws ApiError {
		String openid = openidByMdid.get(params.get("mdid"));
		if (openid == null)
			throw new ApiError(100, "unknown mdid, please log in again");
		return openid;
	}

	private static JSONObject find(Map<Integer, JSONObject> table, String id, String what) throws ApiError {
		try {
			JSONObject found = table.get(Integer.parseInt(id));
			if (found != null)
				return found;
		} catch (NumberFormatException e) {
			// answered below
		}
		throw new ApiError(-1, "no such " + what + ": " + id);
	}

	private static String text(Map<String, String> params, String key) throws ApiError {
		String value = params.get(key);
		if (value == null || value.trim().isEmpty())
			throw new ApiError(-1, key + " is missing");
		return value;
	}

	private static int number(Map<String, String> params, String key) throws ApiError {
		try {
			int value = Integer.parseInt(text(params, key));
			if (value > 0)
				return value;
		} catch (NumberFormatException e) {
			// answered below
		}
		throw new ApiError(-1, "bad " + key);
	}

	private static Map<String, String> params(String encoded) throws IOException {
		Map<String, String> params = new HashMap<>();
		if (encoded != null && !encoded.isEmpty())
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}
}
