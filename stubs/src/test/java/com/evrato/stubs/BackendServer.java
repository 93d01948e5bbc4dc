/*
 * Serves the app's backend calls from memory: the constructor loads stubs/backend-seed.json into
 * users (each password replaced by its MD5 hex as "pw"), numbered point records, messages, blocked
 * Bluetooth devices and a per-SKU catalogue, and requests are answered only after start(). Each
 * request is logged and appended to requests; FileManage paths return a generated one-colour PNG,
 * and any other path is dispatched on its fourth segment to a JSON reply, with 404 for an unknown
 * action and 500 carrying the exception text when a RuntimeException is thrown. ValidateUserLogin
 * maps a new session id to the login, and most later actions find their user through that id in
 * the body. A phone's SMS code must first be requested, then matched by the identity check, which
 * marks it "y"; only then do RegisterUser or ResetPassword succeed and remove the code. Points
 * come from the seed's pointRules, and a user's total adds only records whose DataStatus is "1".
 */
package com.evrato.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

/**
 * Stands in for the app's HTTP backend (http://203.0.113.10:9002) and for the SMS gateway behind it
 * (codes are written to this server's log and kept in {@link #sms}). A JDK HttpServer on 127.0.0.1 that the app reaches through
 * the JVM proxy setting; it routes on the path. State in memory, seeded from stubs/backend-seed.json; catalogue icons and
 * FileManage images are drawn as one-colour PNGs.
 */
public class BackendServer {
	private static final Gson GSON = new Gson();
	private static final String FILES = "/EIP.Interface.FileManage/";
	public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
	public final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** phone to {purpose "reg"/"reset", code, "y" once checked} */
	public final Map<String, String[]> sms = new ConcurrentHashMap<>();
	public final List<JsonObject> points = new CopyOnWriteArrayList<>(), feedback = new CopyOnWriteArrayList<>(),
			hdLogs = new CopyOnWriteArrayList<>(), errorLogs = new CopyOnWriteArrayList<>(),
			messages = new CopyOnWriteArrayList<>(), blocked = new CopyOnWriteArrayList<>();
	/** Each request's path and body, as "path body", in the order they came */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	/** "UID:ActionID" to the number of uses */
	public final Map<String, Integer> usage = new ConcurrentHashMap<>();
	/** SKU to its program catalogue rows; a row with a higher MCActionID is a change */
	public final Map<String, List<JsonObject>> catalogue = new ConcurrentHashMap<>();
	private final JsonObject seed;
	private final HttpServer server;
	private final Random random = new Random();
	private int uids;

	public BackendServer() throws IOException {
		this(0);
	}

	public BackendServer(int port) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend-seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			u.addProperty("pw", md5(u.remove("password").getAsString()));
			users.put(u.get("ULogin").getAsString(), u);
			uids = Math.max(uids, u.get("UID").getAsInt());
		}
		for (JsonElement e : seed.getAsJsonArray("points")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.addProperty("PVDID", String.valueOf(points.size() + 1));
			points.add(p);
		}
		add(messages, seed.getAsJsonArray("messages"));
		add(blocked, seed.getAsJsonArray("blockedBluetooth"));
		String icon = "," + png(0x888888, 64) + "(B♀e♀t♂w)icon", pressed = "_p," + png(0x20aad9, 64);
		for (JsonElement sku : seed.getAsJsonArray("catalogueSkus")) {
			List<JsonObject> rows = new CopyOnWriteArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("catalogue")) {
				JsonArray a = e.getAsJsonArray();
				String id = String.valueOf(Integer.parseInt(sku.getAsString(), 16) * 1000 + rows.size() + 1);
				rows.add(o("CActionID", id, "CActionCode", a.get(0), "CActionTypeCode_Dict", a.get(1), "CActionName", a.get(2),
						"MBInsName", a.get(2), "MBInsValue", a.get(3), "MainBoardSKUID", sku, "MCActionID", "1", "DataStatus", "new",
						"Icon", "icon" + id + icon + id + pressed, "MBInAction", "", "isAsmCAction", "0",
						"ProgramCode_Dict", "", "Program_typecode", "", "New_status", ""));
			}
			catalogue.put(sku.getAsString(), rows);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("backend on 127.0.0.1:" + new BackendServer(Integer.parseInt(args[0])).start().port());
	}

	public BackendServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The last SMS code sent to the phone, or null. */
	public String smsCode(String phone) {
		String[] s = sms.get(phone);
		return s == null ? null : s[1];
	}

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		byte[] out;
		int code = 200;
		try {
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			log(x.getRequestMethod() + " " + path + " " + body);
			requests.add(path + " " + body);
			if (path.startsWith(FILES)) {
				JsonElement colour = seed.getAsJsonObject("files").get(path.substring(FILES.length()));
				out = colour == null ? null : Base64.getDecoder().decode(png(Integer.parseInt(colour.getAsString().substring(1), 16), 120));
				x.getResponseHeaders().set("Content-Type", "image/png");
			} else {
				String r = reply(path.split("/"), query(x.getRequestURI().getRawQuery()), body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body));
				out = r == null ? null : r.getBytes(StandardCharsets.UTF_8);
				x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
			if (out == null) {
				code = 404;
				out = new byte[0];
			}
		} catch (RuntimeException e) {
			log("error: " + e);
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(out);
		}
	}

	private String reply(String[] seg, Map<String, String> q, JsonElement b) {
		JsonObject u = user(seg.length > 4 && seg[3].equals("GetUserOnlineInfo") ? GSON.toJsonTree(seg[4]) : b);
		String refused = "登录已失效，请重新登录";
		switch (seg.length > 3 ? seg[3] : "") {
		case "ValidateUserLogin":
			JsonObject v = users.get(seg[4]);
			if (v == null || !v.get("pw").getAsString().equals(seg[5])) {
				return "";
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, seg[4]);
			return "\"" + sid + "\"";
		case "GetUserOnlineInfo":
			return u == null ? "" : view(u, "SessionID", seg[4], "LoginWay", "android").toString();
		case "RegisterUser":
			String phone = s(b, "account");
			if (users.containsKey(phone)) {
				return res("-1", "手机号已存在");
			}
			if (!checked(phone, "reg") || s(b, "pw").isEmpty()) {
				return res("2", "请先验证手机号");
			}
			sms.remove(phone);
			JsonObject n = o("UID", String.valueOf(++uids), "ULogin", phone, "UCellphone", phone, "UName", phone, "HeadImg", "",
					"Src", s(b, "src"), "Create_Date", now(), "DataStatus", "1", "pw", s(b, "pw"));
			users.put(phone, n);
			award(n, s(b, "actioncode"));
			return o("ID", n.get("UID"), "Status", "1", "Error", "").toString();
		case "GetUserInfo":
			return u == null || !u.get("UID").getAsString().equals(q.get("uid")) ? "" : view(u, "Point", String.format(Locale.ROOT, "%.6f", total(u))).toString();
		case "UpdateUserInfo":
			JsonObject p = b.getAsJsonObject().getAsJsonObject("user");
			if (u == null || !u.get("UID").getAsString().equals(s(p, "UID"))) {
				return res("0", refused);
			}
			for (String k : new String[] { "UName", "Height", "Weight", "DOB" }) {
				if (p.has(k)) {
					u.add(k, p.get(k));
				}
			}
			if (p.has("Sex_DictID")) {
				u.addProperty("Sex_Name", "20".equals(s(p, "Sex_DictID")) ? "男" : "女");
			}
			award(u, s(b, "actioncode"));
			return res("1", "信息更新成功！");
		case "GetRegistIdentityByPhone":
		case "GetIdentityByPhone":
			boolean reg = seg[3].startsWith("GetRegist");
			String to = q.getOrDefault("phone", "");
			if (to.length() != 11 || !reg && !users.containsKey(to)) {
				return res("0", "手机号未注册");
			}
			String c = String.format("%06d", random.nextInt(1000000));
			sms.put(to, new String[] { reg ? "reg" : "reset", c, "" });
			log("SMS to " + to + ": " + c);
			return res("1", "");
		case "GetRegistIdentityByIndentity":
		case "GetIdentityByIndentity":
			String[] m = sms.get(s(b, "phone"));
			if (m == null || !m[0].equals(seg[3].startsWith("GetRegist") ? "reg" : "reset") || !m[1].equals(s(b, "indentity"))) {
				return res("0", "验证码错误");
			}
			m[2] = "y";
			return res("1", "");
		case "ResetPassword":
			JsonObject r = users.get(s(b, "phone"));
			if (r == null || !checked(s(b, "phone"), "reset") || s(b, "pw").isEmpty()) {
				return res("0", "请先验证手机号");
			}
			sms.remove(s(b, "phone"));
			r.addProperty("pw", s(b, "pw"));
			return res("1", "");
		case "GetAppVersion":
			return seed.get("appVersion").toString();
		case "GetBluetoothName":
			return seed.get("bluetoothNames").toString();
		case "ValideBluetooth":
			JsonArray hit = new JsonArray();
			for (JsonObject d : blocked) {
				for (JsonElement mac : b.getAsJsonArray()) {
					if (mac.getAsString().equalsIgnoreCase(s(d, "BluetoothMacAddr"))) {
						hit.add(d);
					}
				}
			}
			return hit.toString();
		case "GetProductInfos":
			JsonElement pr = seed.getAsJsonObject("products").get(s(b, "Sn").toLowerCase(Locale.ROOT));
			return (u == null ? o("Status", 0, "Error", refused) : pr == null ? o("Status", 0, "Error", "没有该产品") : o("Status", 1, "Data", pr)).toString();
		case "GetActiveProBySNs_KGC":
		case "GetControllerVersionByType_KGC":
			boolean full = seg[3].startsWith("GetActive");
			long since = full ? -1 : num(s(b, "maxid"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject row : u == null ? Collections.<JsonObject>emptyList() : catalogue.getOrDefault(q.getOrDefault("sn", "").toLowerCase(Locale.ROOT), Collections.emptyList())) {
				if (full ? !"disuse".equals(s(row, "DataStatus")) : num(s(row, "MCActionID")) > since) {
					rows.add(row);
				}
			}
			rows.sort((x1, x2) -> Long.compare(num(s(x2, "MCActionID")), num(s(x1, "MCActionID"))));
			return GSON.toJsonTree(rows).toString();
		case "GetMessageByTipTime":
			JsonArray news = new JsonArray();
			for (JsonObject msg : messages) {
				if ((s(msg, "MesgToUID").equals("0") || s(msg, "MesgToUID").equals(s(b, "uid"))) && at(s(msg, "TipDateTime")).isAfter(at(s(b, "tipDateTime")))) {
					news.add(msg);
				}
			}
			return o("Status", 1, "TData", news).toString();
		case "GetAllGoods":
			return o("Status", 1, "TData", seed.get("goods"), "Error", "").toString();
		case "GetProblemTypeList":
			return o("Status", 1, "TData", seed.get("problemTypes"), "Error", "").toString();
		case "SaveReplyAndType":
			if (u == null) {
				return res("0", refused);
			}
			JsonObject f = b.getAsJsonObject().getAsJsonObject("entity").deepCopy();
			for (JsonElement t : seed.getAsJsonArray("problemTypes")) {
				if (s(t, "ProblemTypeID").equals(s(b, "problemTypeID"))) {
					f.add("CSName", t.getAsJsonObject().get("ProblemTypeName"));
				}
			}
			f.addProperty("CSID", String.valueOf(feedback.size() + 1));
			f.add("Create_UID", u.get("UID"));
			f.addProperty("SubmitTime", now());
			f.add("device", b.getAsJsonObject().get("device"));
			feedback.add(f);
			return o("ID", f.get("CSID"), "Status", "1", "Error", "").toString();
		case "GetPointSubByUID":
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject pt : points) {
				if (u != null && u.get("UID").getAsString().equals(q.get("uid")) && s(pt, "Create_UID").equals(q.get("uid")) && "1".equals(s(pt, "DataStatus"))) {
					mine.add(0, pt);
				}
			}
			int size = (int) Math.max(1, num(q.get("pagesize"))), from = (int) Math.max(0, num(q.get("page")) - 1) * size;
			return o("Rows", GSON.toJsonTree(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))), "Total", mine.size()).toString();
		case "SaveTaskPoint":
			String id = u == null ? null : award(u, s(b, "actioncode"));
			return id == null ? o("ID", "", "Status", "0", "Error", u == null ? refused : "没有该任务").toString() : o("ID", id, "Status", "1", "Error", "").toString();
		case "CompletePointSub":
			for (JsonObject pt : points) {
				if (s(pt, "PVDID").equals(s(b, "id"))) {
					pt.addProperty("DataStatus", "1");
				}
			}
			return res("1", "");
		case "AddControlActionUse_KGC":
			if (u == null) {
				return res("0", refused);
			}
			usage.merge(u.get("UID").getAsString() + ":" + s(b, "ActionID"), 1, Integer::sum);
			return res("1", "");
		case "AddHDLogs":
		case "AddErrorLogs":
			if (u == null && seg[3].equals("AddHDLogs")) {
				return res("0", refused);
			}
			add(seg[3].equals("AddHDLogs") ? hdLogs : errorLogs, b.getAsJsonObject().getAsJsonArray("logs"));
			return res("1", "");
		default:
			return null;
		}
	}

	/** Records the points of an action for the user (completed at once unless the rule defers them); null when no rule names it. */
	private String award(JsonObject u, String action) {
		JsonObject rule = seed.getAsJsonObject("pointRules").getAsJsonObject(action);
		if (rule == null) {
			return null;
		}
		String id = String.valueOf(points.size() + 1);
		points.add(o("PVDID", id, "Create_UID", u.get("UID"), "PVID", action, "GetPV", String.format(Locale.ROOT, "%.6f", rule.get("pv").getAsDouble()),
				"Remark", rule.get("name"), "GetTime", "/Date(" + System.currentTimeMillis() + "+0800)/", "DataStatus", rule.has("deferred") ? "0" : "1"));
		return id;
	}

	private double total(JsonObject u) {
		double t = 0;
		for (JsonObject p : points) {
			t += s(p, "Create_UID").equals(u.get("UID").getAsString()) && "1".equals(s(p, "DataStatus")) ? Double.parseDouble(s(p, "GetPV")) : 0;
		}
		return t;
	}

	private boolean checked(String phone, String purpose) {
		String[] m = sms.get(phone);
		return m != null && m[0].equals(purpose) && m[2].equals("y");
	}

	private JsonObject user(JsonElement b) {
		String sid = b.isJsonPrimitive() ? b.getAsString() : !s(b, "sessionID").isEmpty() ? s(b, "sessionID") : s(b, "SessionID");
		String phone = sessions.get(sid);
		return phone == null ? null : users.get(phone);
	}

	private static JsonObject view(JsonObject u, Object... extra) {
		JsonObject v = o(extra);
		for (Map.Entry<String, JsonElement> e : u.entrySet()) {
			if (!e.getKey().equals("pw")) {
				v.add(e.getKey(), e.getValue());
			}
		}
		return v;
	}

	private static JsonObject o(Object... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			r.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		}
		return r;
	}

	private static String res(String status, String error) {
		return o("Status", status, "Error", error).toString();
	}

	private static String s(JsonElement b, String key) {
		JsonElement e = b.isJsonObject() ? b.getAsJsonObject().get(key) : null;
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static void add(List<JsonObject> to, JsonArray from) {
		for (JsonElement e : from) {
			to.add(e.getAsJsonObject());
		}
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A date and time written "yyyy-MM-dd", "yyyy/M/d H:mm:ss" or the like. */
	private static LocalDateTime at(String s) {
		String[] p = s.trim().split("\\D+");
		int[] v = { 0, 1, 1, 0, 0, 0 };
		for (int i = 0; i < p.length && i < 6; i++) {
			v[i] = Integer.parseInt(p[i]);
		}
		return LocalDateTime.of(v[0], v[1], v[2], v[3], v[4], v[5]);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static String md5(String s) {
		try {
			StringBuilder h = new StringBuilder();
			for (byte c : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				h.append(String.format("%02x", c));
			}
			return h.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A square PNG of one colour, base64. */
	private static String png(int rgb, int size) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, size, size, Collections.nCopies(size * size, rgb).stream().mapToInt(Integer::intValue).toArray(), 0, size);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	private static void log(String s) {
		System.out.println("[backend] " + s);
	}
}
