// Replacement for the app's own server, which cannot be had here: a small HTTP server (JDK
// com.sun.net.httpserver) over an in-memory store that does the work for real. Each call of the
// app's SDK (MMSdkManager, SevenSnsSdk) is POST /server/<call> with form fields; it answers JSON
// with the keys the app parses ("status" 200 on success, lists under "list" with "next" = "0" on
// the last page, pictures relative to "imghost"). Its catalogues (categories, cities, banners,
// coin packages, pay modes, report reasons, the latest version) and first records (one organiser
// and its events) come from catalogue.json beside this file. Coins come only from a paid order,
// and no order is ever paid here: the pay service (WeChat) answers unpaid.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AppServer {

	static final int PAGE = 10;

	static class User {
		String uuid, phone, passwordHash, nickName, showId, avatar = "", back = "";
		String capacity = "", cityCode = "", locationInfo = "";
		int sex, chest, waist, hips, height, weight, shose, coinGold, coinSilver, todaySilver;
		long birth, hitTimes;
	}

	static class Photo {
		String uuid, file;
	}

	static class Comment {
		String userId, body;
		long createTime = System.currentTimeMillis();
	}

	static class Post {
		String uuid, authorId, body, location;
		int cost, priceGold;
		long createTime = System.currentTimeMillis();
		List<String> files = new ArrayList<String>();
		Set<String> likers = new LinkedHashSet<String>();
		Set<String> buyers = new LinkedHashSet<String>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	static class Event {
		String uuid, authorId, name, category, address, locationDetail, payInfo, telephone, body, extinfo;
		long start, end, createTime = System.currentTimeMillis();
		int limit;
		Set<String> members = new LinkedHashSet<String>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	/** One change of a user's coins: gold and silver added (negative when spent). */
	static class CoinRecord {
		String userId, text;
		int gold, silver;
		long time = System.currentTimeMillis();
	}

	private static AppServer sRunning;

	final JSONObject catalogue;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final List<Post> posts = new ArrayList<Post>();
	final Map<String, List<Photo>> albums = new HashMap<String, List<Photo>>();
	final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	final List<Event> events = new ArrayList<Event>();
	final List<CoinRecord> coinRecords = new ArrayList<CoinRecord>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<String> reports = new ArrayList<String>();
	final List<String> feedback = new ArrayList<String>();
	private final Random random = new Random();
	private final HttpServer http;

	/** Starts the server on the port once per process; later calls return the running one. */
	public static synchronized AppServer start(int port) throws IOException {
		if (sRunning == null) {
			sRunning = new AppServer(port);
		}
		return sRunning;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	private AppServer(int port) throws IOException {
		try (InputStream in = AppServer.class.getResourceAsStream("catalogue.json")) {
			catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			JSONArray seedUsers = catalogue.getJSONArray("users");
			for (int i = 0; i < seedUsers.length(); i++) {
				JSONObject u = seedUsers.getJSONObject(i);
				User user = newUser(u.getString("uuid"), u.getString("phone"), UUID.randomUUID().toString());
				user.nickName = u.getString("nickName");
				user.capacity = u.optString("capacity");
				user.cityCode = u.optString("cityCode");
			}
			JSONArray seedEvents = catalogue.getJSONArray("events");
			for (int i = 0; i < seedEvents.length(); i++) {
				JSONObject e = seedEvents.getJSONObject(i);
				Event event = new Event();
				event.uuid = e.getString("uuid");
				event.authorId = e.getString("author");
				event.name = e.getString("name");
				event.category = e.getString("category");
				event.start = day(e.getString("start"));
				event.end = day(e.getString("end"));
				event.address = e.getString("address");
				event.locationDetail = e.getString("locationDetail");
				event.payInfo = e.getString("payInfo");
				event.telephone = e.getString("telephone");
				event.limit = e.getInt("limit");
				event.body = e.getString("body");
				event.extinfo = e.getString("extinfo");
				events.add(0, event);
			}
		} catch (JSONException | ParseException e) {
			throw new IOException("catalogue.json", e);
		}
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/server/", this::handle);
		http.start();
	}

	private static long day(String text) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text).getTime();
	}

	// HTTP

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/server/".length());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/server/";
		try {
			if (path.startsWith("files/")) {
				byte[] file = files.get(path.substring("files/".length()));
				if (file == null) {
					InputStream shipped = AppServer.class.getResourceAsStream(path);
					file = shipped == null ? null : shipped.readAllBytes();
				}
				reply(exchange, file == null ? 404 : 200, "image/png", file == null ? new byte[0] : file);
			} else if (path.startsWith("wap/")) {
				Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
				reply(exchange, 200, "text/html; charset=UTF-8",
						wapPage(path, query.get("userid")).getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, String> fields = new HashMap<String, String>();
				Map<String, byte[]> uploads = new HashMap<String, byte[]>();
				readBody(exchange, fields, uploads);
				JSONObject answer;
				synchronized (this) {
					answer = call(path, fields, uploads, base);
				}
				if (answer == null) {
					reply(exchange, 404, "text/plain", new byte[0]);
				} else {
					answer.put("imghost", base + "files/");
					reply(exchange, 200, "application/json; charset=UTF-8",
							answer.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (JSONException e) {
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// One request a connection, so no client keeps a connection the server has let go.
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String raw) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	/** Reads url-encoded or multipart form fields; the parts with a file name go to uploads. */
	private static void readBody(HttpExchange exchange, Map<String, String> fields,
			Map<String, byte[]> uploads) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		fields.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
		if (type == null || !type.startsWith("multipart/")) {
			fields.putAll(parseForm(new String(body, StandardCharsets.ISO_8859_1)));
			return;
		}
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
				.getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int headerStart = at + boundary.length + 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int next = indexOf(body, boundary, headerStart);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				uploads.put(name, content);
			} else {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// Calls

	private JSONObject call(String call, Map<String, String> f, Map<String, byte[]> uploads, String base)
			throws JSONException {
		switch (call) {
		case "getSmsInfo":
			return getSmsInfo(f.get("phone"), f.get("type"));
		case "register":
			return register(f.get("phone"), f.get("password"), f.get("code"));
		case "getUserInfoLogin":
			return login(f.get("account"), f.get("password"));
		case "accountUpdate":
			return accountUpdate(f.get("phone"), f.get("password"), f.get("code"));
		case "getUserInfo":
			return userInfo(f.get("userid"), f.get("optuserid"));
		case "getUserAccounInfo":
			return accountInfo(f.get("userid"));
		case "postUserinfoAmend":
			return amend(f);
		case "getUpdatePreInfo":
			return ok().put("fileupload", base + "uploadFile");
		case "uploadFile":
			return upload(f.get("md5"), uploads.get("file"));
		case "postHeadPhoto":
		case "postBackGroundPhoto":
			return setPhoto(f.get("userid"), f.get("ids"), call.equals("postHeadPhoto"));
		case "getAlbumList":
			return albumList(f.get("userid"));
		case "addAlbum":
			return addAlbum(f.get("userid"), f.get("ids"));
		case "deleteAlbum":
			return deleteAlbum(f.get("userid"), f.get("uuids"));
		case "getUserList":
			return userList(f);
		case "getUserJobList":
		case "getEventTypeList":
			return ok().put("list", catalogue.getJSONArray("categories"));
		case "getCityList":
			return ok().put("list", catalogue.getJSONArray("cities"));
		case "searchUser":
			return searchUser(f.get("key"));
		case "addAttention":
		case "deleteAttention":
			return follow(f.get("userid"), f.get("otheruserid"), call.equals("addAttention"));
		case "getBlogThreadList":
			return postList(f.get("next"), f.get("scope"), f.get("userid"));
		case "addBlogThread":
			return addPost(f);
		case "getBlogChoiceList":
			return postList(f.get("next"), "choice", null);
		case "getBannerInfo":
			return banners(base);
		case "getBlogComment":
			return blogComments(f.get("next"), post(f.get("blogid")));
		case "addComment":
			return addComment(post(f.get("blogid")), f.get("userid"), f.get("content"));
		case "getBlogPrintList":
			return likers(f.get("next"), post(f.get("blogid")));
		case "clickGood":
		case "removeClickGood":
			return like(post(f.get("blogid")), f.get("userid"), call.equals("clickGood"));
		case "blogThreadBuy":
			return buyPost(f.get("userid"), post(f.get("blogid")));
		case "getShareInfo":
			return shareInfo(f.get("scope"), f.get("id"), base);
		case "getEventList":
			return eventList(f.get("next"), f.get("userid"), f.get("type"), null);
		case "getEventSearchList":
			return eventList(null, f.get("userid"), "all", f.get("key"));
		case "addEvent":
			return addEvent(f);
		case "getEventInfoComment":
			return eventComments(event(f.get("eventid")));
		case "addEventComment":
			return addEventComment(event(f.get("eventid")), f.get("userid"), f.get("body"));
		case "getEventAttentionList":
			return eventMembers(event(f.get("eventid")));
		case "addEventSignup":
		case "removeEventSignup":
			return signUp(event(f.get("eventid")), f.get("userid"), call.equals("addEventSignup"));
		case "reportReason":
			JSONArray reasons = catalogue.getJSONObject("reportReasons").optJSONArray(f.get("scope"));
			return reasons == null ? fail(404, "没有该类举报") : ok().put("list", reasons);
		case "reportCommit":
			return report(reports, f.get("userid"), f.get("reason") + ": " + f.get("content"));
		case "addReportinfo":
			return report(feedback, f.get("userid"), f.get("content"));
		case "getMoneyList":
			return ok().put("list", catalogue.getJSONArray(
					"gold".equals(f.get("type")) ? "goldPackages" : "silverPackages"));
		case "payModel":
			return ok().put("list", catalogue.getJSONArray("payModes"));
		case "getPayInfo":
			return payOrder(f.get("userid"), f.get("payid"), f.get("paymode"));
		case "giftSend":
			return giftSend(f.get("userid"), f.get("touserid"), f.get("priceid"));
		case "getUpdateInfo":
			return updateInfo(f.get("version"), base);
		default:
			return null;
		}
	}

	private JSONObject ok() throws JSONException {
		return new JSONObject().put("status", 200).put("message", "成功");
	}

	private JSONObject fail(int status, String message) throws JSONException {
		return new JSONObject().put("status", status).put("message", message);
	}

	// Accounts

	User newUser(String uuid, String phone, String password) {
		User user = new User();
		user.uuid = uuid;
		user.phone = phone;
		user.passwordHash = hash(password);
		user.showId = String.valueOf(100000 + users.size());
		user.nickName = "巧粉" + user.showId;
		users.put(uuid, user);
		return user;
	}

	private User byPhone(String phone) {
		for (User user : users.values()) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	static String hash(String text) {
		return md5(text.getBytes(StandardCharsets.UTF_8));
	}

	/** MD5 as lower-case hex. */
	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends a code for Register (a new number) or Update (a registered one). */
	private JSONObject getSmsInfo(String phone, String type) throws JSONException {
		if (phone == null || !phone.trim().matches("1\\d{10}")) {
			return fail(400, "手机号格式不正确");
		}
		boolean known = byPhone(phone.trim()) != null;
		if ("Register".equals(type) && known) {
			return fail(409, "该手机号已注册");
		}
		if (!"Register".equals(type) && !known) {
			return fail(404, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(type + ":" + phone.trim(), code);
		// Nothing is texted to the phone, although the answer says the text was sent: the
		// six-digit code only goes to the server's console, and a tester must read it there.
		System.out.println("[server] SMS to " + phone.trim() + ": " + code);
		return ok().put("message", "短信已发送");
	}

	/** Uses up the code sent to the phone for type; false when it is not that code. */
	private boolean takeCode(String type, String phone, String code) {
		String key = type + ":" + phone;
		if (code != null && code.equals(smsCodes.get(key))) {
			smsCodes.remove(key);
			return true;
		}
		return false;
	}

	private JSONObject register(String phone, String password, String code) throws JSONException {
		if (password == null || password.length() < 6) {
			return fail(400, "密码至少6位");
		}
		if (byPhone(phone) != null) {
			return fail(409, "该手机号已注册");
		}
		if (!takeCode("Register", phone, code)) {
			return fail(400, "验证码错误");
		}
		User user = newUser(UUID.randomUUID().toString().replace("-", ""), phone, password);
		return ok().put("message", "注册成功").put("userid", user.uuid);
	}

	private JSONObject login(String account, String password) throws JSONException {
		User user = byPhone(account == null ? "" : account.trim());
		if (user == null || password == null || !user.passwordHash.equals(hash(password))) {
			return fail(401, "账号或密码错误");
		}
		return ok().put("message", "登录成功").put("userid", user.uuid).put("showId", user.showId)
				.put("imtoken", "rongtoken:" + user.uuid).put("info", userJson(user));
	}

	private JSONObject accountUpdate(String phone, String password, String code) throws JSONException {
		User user = byPhone(phone);
		if (user == null) {
			return fail(404, "该手机号未注册");
		}
		if (password == null || password.length() < 6) {
			return fail(400, "密码至少6位");
		}
		if (!takeCode("Update", phone, code)) {
			return fail(400, "验证码错误");
		}
		user.passwordHash = hash(password);
		return ok().put("message", "修改成功");
	}

	// Users

	private JSONObject userJson(User user) throws JSONException {
		JSONObject job = entry("categories", user.capacity);
		return new JSONObject().put("uuid", user.uuid).put("nickName", user.nickName)
				.put("nickNameShow", user.nickName).put("showId", user.showId)
				.put("avatarIconThumbUri", user.avatar).put("backIconThumbUri", user.back)
				.put("hitTimes", String.valueOf(user.hitTimes)).put("sex", user.sex).put("birth", user.birth)
				.put("chest", user.chest).put("waist", user.waist).put("hips", user.hips)
				.put("height", user.height).put("weight", user.weight).put("shose", user.shose)
				.put("coinGold", user.coinGold).put("coinSilver", user.coinSilver)
				.put("todaySilver", user.todaySilver).put("locationInfo", user.locationInfo)
				.put("cityCode", user.cityCode).put("capacity", user.capacity).put("capacityInfo", job == null ? "" : job.getString("nameCN"))
				.put("appId", "imm").put("fromInfo", "android");
	}

	/** The profile; a viewer who is another user counts as a view. */
	private JSONObject userInfo(String userId, String viewerId) throws JSONException {
		User user = users.get(userId);
		if (user != null && users.containsKey(viewerId) && !viewerId.equals(userId)) {
			user.hitTimes++;
		}
		return user == null ? fail(404, "用户不存在") : ok().put("info", userJson(user));
	}

	/** Red packets: the user's silver turns into cash at silverPerYuan silver a yuan. */
	private JSONObject accountInfo(String userId) throws JSONException {
		User user = users.get(userId);
		if (user == null) {
			return fail(404, "用户不存在");
		}
		int yuan = user.coinSilver / catalogue.getInt("silverPerYuan");
		return ok().put("cash", String.valueOf(yuan)).put("cashshow", yuan + "元")
				.put("cashinfo", "您有" + yuan + "元红包可领取（" + catalogue.getInt("silverPerYuan") + "豆兑换1元）")
				.put("info", userJson(user));
	}

	private JSONObject amend(Map<String, String> f) throws JSONException {
		User user = users.get(f.get("userid"));
		if (user == null) {
			return fail(404, "用户不存在");
		}
		if (!isEmpty(f.get("nickName"))) {
			user.nickName = f.get("nickName").trim();
		}
		try {
			user.sex = number(f.get("sex"), user.sex);
			user.chest = number(f.get("chest"), user.chest);
			user.waist = number(f.get("waist"), user.waist);
			user.hips = number(f.get("hips"), user.hips);
			user.height = number(f.get("height"), user.height);
			user.weight = number(f.get("weight"), user.weight);
			user.shose = number(f.get("shose"), user.shose);
			if (!isEmpty(f.get("birth"))) {
				user.birth = day(f.get("birth"));
			}
		} catch (NumberFormatException | ParseException e) {
			return fail(400, "资料格式不正确");
		}
		if (!isEmpty(f.get("capacity"))) {
			user.capacity = f.get("capacity");
		}
		if (!isEmpty(f.get("locationInfo"))) {
			user.locationInfo = f.get("locationInfo");
		}
		if (!isEmpty(f.get("cityCode"))) {
			user.cityCode = f.get("cityCode");
		}
		return ok().put("message", "修改成功");
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty() || "null".equals(text);
	}

	private static int number(String text, int old) {
		return isEmpty(text) ? old : Integer.parseInt(text.trim());
	}

	/** Keeps the file when its MD5 is the one given; "ids" names it. */
	private JSONObject upload(String md5, byte[] file) throws JSONException {
		if (file == null || file.length == 0) {
			return fail(400, "没有文件");
		}
		if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5(file))) {
			return fail(400, "文件校验失败");
		}
		String id = UUID.randomUUID().toString().replace("-", "") + ".jpg";
		files.put(id, file);
		return ok().put("ids", id);
	}

	private JSONObject setPhoto(String userId, String ids, boolean avatar) throws JSONException {
		User user = users.get(userId);
		if (user == null || ids == null || !files.containsKey(ids)) {
			return fail(404, user == null ? "用户不存在" : "文件不存在");
		}
		if (avatar) {
			user.avatar = ids;
		} else {
			user.back = ids;
		}
		return ok();
	}

	List<Photo> albumOf(String userId) {
		List<Photo> album = albums.get(userId);
		if (album == null) {
			album = new ArrayList<Photo>();
			albums.put(userId, album);
		}
		return album;
	}

	private JSONObject albumList(String userId) throws JSONException {
		if (!users.containsKey(userId)) {
			return fail(404, "用户不存在");
		}
		JSONArray list = new JSONArray();
		for (Photo photo : albumOf(userId)) {
			list.put(new JSONObject().put("uuid", photo.uuid).put("uriThumbPath", photo.file)
					.put("uriOriginalPath", photo.file));
		}
		return ok().put("list", list);
	}

	private JSONObject addAlbum(String userId, String ids) throws JSONException {
		if (!users.containsKey(userId)) {
			return fail(404, "用户不存在");
		}
		for (String id : (ids == null ? "" : ids).split(",")) {
			if (!files.containsKey(id)) {
				return fail(404, "文件不存在");
			}
		}
		for (String id : ids.split(",")) {
			Photo photo = new Photo();
			photo.uuid = UUID.randomUUID().toString().replace("-", "");
			photo.file = id;
			albumOf(userId).add(0, photo);
		}
		return ok();
	}

	private JSONObject deleteAlbum(String userId, String uuids) throws JSONException {
		if (!users.containsKey(userId) || isEmpty(uuids)) {
			return fail(404, "照片不存在");
		}
		List<String> gone = java.util.Arrays.asList(uuids.split(","));
		List<Photo> album = albumOf(userId);
		for (int i = album.size() - 1; i >= 0; i--) {
			if (gone.contains(album.get(i).uuid)) {
				album.remove(i);
			}
		}
		return ok();
	}

	/** One page of items from index next ("" or null: the first); "next" is "0" on the last page. */
	private <T> List<T> page(List<T> all, String next, JSONObject answer) throws JSONException {
		int from = isEmpty(next) ? 0 : Integer.parseInt(next);
		int to = Math.min(all.size(), from + PAGE);
		answer.put("next", to >= all.size() ? "0" : String.valueOf(to));
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, to);
	}

	/**
	 * The users with the job (profession) and in the city given, but the one asking, most viewed
	 * first.
	 */
	private JSONObject userList(Map<String, String> f) throws JSONException {
		List<User> found = new ArrayList<User>();
		for (User user : users.values()) {
			// The ranking lists the others, not the user who asks.
			if (!user.uuid.equals(f.get("userid"))
					&& (isEmpty(f.get("profession")) || f.get("profession").equals(user.capacity))
					&& (isEmpty(f.get("cityCode")) || f.get("cityCode").equals(user.cityCode))) {
				found.add(0, user);
			}
		}
		// Most viewed first; among equals, the newest first.
		java.util.Collections.sort(found, (a, b) -> Long.compare(b.hitTimes, a.hitTimes));
		JSONObject answer = ok();
		JSONArray list = new JSONArray();
		for (User user : page(found, f.get("next"), answer)) {
			list.put(userJson(user));
		}
		return answer.put("list", list);
	}

	private JSONObject searchUser(String key) throws JSONException {
		JSONArray list = new JSONArray();
		for (User user : users.values()) {
			if (!isEmpty(key) && (user.nickName.contains(key.trim()) || user.showId.equals(key.trim()))) {
				list.put(userJson(user));
			}
		}
		return ok().put("list", list);
	}

	Set<String> followsOf(String userId) {
		Set<String> set = follows.get(userId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			follows.put(userId, set);
		}
		return set;
	}

	private JSONObject follow(String userId, String otherId, boolean add) throws JSONException {
		if (!users.containsKey(userId) || !users.containsKey(otherId)) {
			return fail(404, "用户不存在");
		}
		if (userId.equals(otherId)) {
			return fail(400, "不能关注自己");
		}
		if (add) {
			followsOf(userId).add(otherId);
		} else {
			followsOf(userId).remove(otherId);
		}
		return ok();
	}

	// Posts

	private Post post(String uuid) {
		for (Post post : posts) {
			if (post.uuid.equals(uuid)) {
				return post;
			}
		}
		return null;
	}

	private JSONObject author(User user) throws JSONException {
		return new JSONObject().put("uuid", user.uuid).put("nickName", user.nickName)
				.put("nickNameShow", user.nickName).put("showId", user.showId)
				.put("avatarIconThumbUri", user.avatar);
	}

	private JSONObject postJson(Post post) throws JSONException {
		JSONArray attachments = new JSONArray();
		for (String file : post.files) {
			attachments.put(new JSONObject().put("uuid", file).put("blogId", post.uuid)
					.put("createTime", post.createTime).put("updateTime", post.createTime)
					.put("showFileInfo", file).put("thumbFileInfo", file));
		}
		return new JSONObject().put("uuid", post.uuid).put("bodyShow", post.body).put("cost", post.cost)
				.put("createTime", post.createTime).put("updateTime", post.createTime)
				.put("attachmentRate", "1").put("attachmentShow", post.files.isEmpty() ? "" : post.files.get(0))
				.put("hitTimes", String.valueOf(post.likers.size()))
				.put("payHitTimes", String.valueOf(post.buyers.size()))
				.put("showGold", String.valueOf(post.priceGold)).put("showPrice", post.priceGold + "巧币")
				.put("showSilver", "0").put("location", post.location == null ? "" : post.location)
				.put("author", author(users.get(post.authorId))).put("attachments", attachments);
	}

	/** scope: all; follow (of the users userId follows); post or me (userId's own); choice (with photos). */
	private JSONObject postList(String next, String scope, String userId) throws JSONException {
		List<Post> found = new ArrayList<Post>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Post post = posts.get(i);
			boolean in;
			switch (scope == null ? "all" : scope) {
			case "follow":
				in = userId != null && followsOf(userId).contains(post.authorId);
				break;
			case "post":
			case "me":
				in = post.authorId.equals(userId);
				break;
			case "choice":
				in = !post.files.isEmpty();
				break;
			default:
				in = true;
			}
			if (in) {
				found.add(post);
			}
		}
		JSONObject answer = ok();
		JSONArray list = new JSONArray();
		for (Post post : page(found, next, answer)) {
			list.put(postJson(post));
		}
		return answer.put("list", list);
	}

	/** A post of the user with one or more uploaded pictures; "charge" makes it cost price gold coins. */
	private JSONObject addPost(Map<String, String> f) throws JSONException {
		if (!users.containsKey(f.get("userid"))) {
			return fail(404, "用户不存在");
		}
		Post post = new Post();
		post.cost = "charge".equals(f.get("cost")) ? 1 : 0;
		try {
			post.priceGold = post.cost == 1 ? Integer.parseInt(f.get("price").trim()) : 0;
		} catch (NumberFormatException | NullPointerException e) {
			return fail(400, "请输入红包金额");
		}
		if (post.cost == 1 && post.priceGold <= 0) {
			return fail(400, "请输入红包金额");
		}
		for (String id : (f.get("ids") == null ? "" : f.get("ids")).split(",")) {
			if (!id.isEmpty()) {
				if (!files.containsKey(id)) {
					return fail(404, "文件不存在");
				}
				post.files.add(id);
			}
		}
		if (post.files.isEmpty()) {
			return fail(400, "请添加图片");
		}
		post.uuid = UUID.randomUUID().toString().replace("-", "");
		post.authorId = f.get("userid");
		post.body = f.get("body") == null ? "" : f.get("body");
		post.location = isEmpty(f.get("location")) ? "" : f.get("location");
		posts.add(post);
		return ok().put("message", "发布成功").put("uuid", post.uuid);
	}

	private JSONObject banners(String base) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray banners = catalogue.getJSONArray("banners");
		for (int i = 0; i < banners.length(); i++) {
			JSONObject banner = banners.getJSONObject(i);
			JSONObject params = new JSONObject(banner.getJSONObject("params").toString());
			if (params.has("url")) {
				params.put("url", base + params.getString("url").substring(1));
			}
			list.put(new JSONObject().put("uuid", banner.getString("uuid")).put("appId", "imm")
					.put("imgCover", base + "files/" + banner.getString("image"))
					.put("params", params.toString()));
		}
		return ok().put("list", list);
	}

	private JSONObject commentJson(Comment comment) throws JSONException {
		return new JSONObject().put("userId", comment.userId).put("bodyShow", comment.body)
				.put("commentShow", comment.body).put("createTime", comment.createTime)
				.put("author", author(users.get(comment.userId)));
	}

	private JSONObject blogComments(String next, Post post) throws JSONException {
		if (post == null) {
			return fail(404, "帖子不存在");
		}
		JSONObject answer = ok();
		JSONArray list = new JSONArray();
		for (Comment comment : page(post.comments, next, answer)) {
			list.put(commentJson(comment));
		}
		return answer.put("list", list);
	}

	private JSONObject addComment(Post post, String userId, String body) throws JSONException {
		if (post == null || !users.containsKey(userId)) {
			return fail(404, post == null ? "帖子不存在" : "用户不存在");
		}
		if (isEmpty(body)) {
			return fail(400, "评论不能为空");
		}
		Comment comment = new Comment();
		comment.userId = userId;
		comment.body = body;
		post.comments.add(comment);
		return ok().put("message", "评论成功");
	}

	private JSONObject memberRow(String itemId, String userId) throws JSONException {
		User user = users.get(userId);
		return new JSONObject().put("uuid", itemId + "-" + userId).put("blogId", itemId)
				.put("userId", userId).put("userName", user.phone).put("status", 1)
				.put("createTime", 0).put("updateTime", 0).put("author", author(user));
	}

	private JSONObject likers(String next, Post post) throws JSONException {
		if (post == null) {
			return fail(404, "帖子不存在");
		}
		JSONObject answer = ok();
		JSONArray list = new JSONArray();
		for (String userId : page(new ArrayList<String>(post.likers), next, answer)) {
			list.put(memberRow(post.uuid, userId));
		}
		return answer.put("list", list);
	}

	private JSONObject like(Post post, String userId, boolean add) throws JSONException {
		if (post == null || !users.containsKey(userId)) {
			return fail(404, post == null ? "帖子不存在" : "用户不存在");
		}
		if (add ? !post.likers.add(userId) : !post.likers.remove(userId)) {
			return fail(400, add ? "已经赞过了" : "还没有赞过");
		}
		return ok();
	}

	void recordCoins(User user, int gold, int silver, String text) {
		user.coinGold += gold;
		user.coinSilver += silver;
		CoinRecord record = new CoinRecord();
		record.userId = user.uuid;
		record.gold = gold;
		record.silver = silver;
		record.text = text;
		coinRecords.add(record);
	}

	/** The buyer pays the post's price in gold to its author; 700 when the coins are short. */
	private JSONObject buyPost(String userId, Post post) throws JSONException {
		User buyer = users.get(userId);
		if (post == null || buyer == null) {
			return fail(404, post == null ? "帖子不存在" : "用户不存在");
		}
		if (post.cost != 1 || post.authorId.equals(userId) || post.buyers.contains(userId)) {
			return ok().put("message", "无需付费");
		}
		if (buyer.coinGold < post.priceGold) {
			return fail(700, "巧币不足，请先充值");
		}
		recordCoins(buyer, -post.priceGold, 0, "打赏观看帖子");
		recordCoins(users.get(post.authorId), post.priceGold, 0, "帖子被打赏观看");
		post.buyers.add(userId);
		return ok().put("message", "打赏成功");
	}

	private JSONObject shareInfo(String scope, String id, String base) throws JSONException {
		String title;
		String content;
		String icon = "";
		if ("event".equals(scope) && event(id) != null) {
			title = event(id).name;
			content = event(id).body;
		} else if ("blog".equals(scope) && post(id) != null) {
			title = users.get(post(id).authorId).nickName + "的动态";
			content = post(id).body;
			icon = post(id).files.isEmpty() ? "" : base + "files/" + post(id).files.get(0);
		} else {
			return fail(404, "分享内容不存在");
		}
		return ok().put("info", new JSONObject().put("title", title).put("tilte", title)
				.put("content", content).put("icon", icon)
				.put("link", base + "wap/" + scope + ".html?id=" + id));
	}

	// Events

	private Event event(String uuid) {
		for (Event event : events) {
			if (event.uuid.equals(uuid)) {
				return event;
			}
		}
		return null;
	}

	private JSONObject eventJson(Event event) throws JSONException {
		JSONObject category = entry("categories", event.category);
		return new JSONObject().put("uuid", event.uuid).put("userId", event.authorId)
				.put("name", event.name).put("nameShow", event.name).put("payDescription", event.payInfo)
				.put("startTime", event.start).put("endTime", event.end).put("telephone", event.telephone)
				.put("locationInfo", event.address).put("locationDetailShow", event.locationDetail)
				.put("limitCount", String.valueOf(event.limit))
				.put("memberCount", String.valueOf(event.members.size())).put("bodyShow", event.body)
				.put("extinfoShow", event.extinfo).put("orderId", "").put("createTime", event.createTime)
				.put("categoryInfo", category == null ? "" : category.getString("nameCN")).put("author", author(users.get(event.authorId)));
	}

	/** type: all, post (userId's own), follow (signed up for); key: a category or words of it. */
	private JSONObject eventList(String next, String userId, String type, String key) throws JSONException {
		List<Event> found = new ArrayList<Event>();
		for (Event event : events) {
			boolean in = "post".equals(type) ? event.authorId.equals(userId)
					: "follow".equals(type) ? event.members.contains(userId) : true;
			if (in && (key == null || event.category.equals(key) || event.name.contains(key)
					|| event.body.contains(key))) {
				found.add(event);
			}
		}
		// A search (key) answers its whole match at once, which ends the list.
		JSONObject answer = key == null ? ok() : ok().put("next", "0");
		JSONArray list = new JSONArray();
		for (Event event : key == null ? page(found, next, answer) : found) {
			list.put(eventJson(event));
		}
		return answer.put("list", list);
	}

	private JSONObject addEvent(Map<String, String> f) throws JSONException {
		if (!users.containsKey(f.get("userid"))) {
			return fail(404, "用户不存在");
		}
		if (isEmpty(f.get("name")) || isEmpty(f.get("category"))) {
			return fail(400, "请填写名称和类别");
		}
		Event event = new Event();
		try {
			event.start = day(f.get("start"));
			event.end = isEmpty(f.get("end")) ? event.start : day(f.get("end"));
			event.limit = number(f.get("limit"), 0);
		} catch (ParseException | NumberFormatException | NullPointerException e) {
			return fail(400, "日期或人数格式不正确");
		}
		event.uuid = UUID.randomUUID().toString().replace("-", "");
		event.authorId = f.get("userid");
		event.name = f.get("name");
		event.category = f.get("category");
		event.address = f.get("address") == null ? "" : f.get("address");
		event.locationDetail = f.get("locationDetail") == null ? "" : f.get("locationDetail");
		event.payInfo = f.get("payInfo") == null ? "" : f.get("payInfo");
		event.telephone = f.get("telephone") == null ? "" : f.get("telephone");
		event.body = f.get("body") == null ? "" : f.get("body");
		event.extinfo = f.get("extinfo") == null ? "" : f.get("extinfo");
		events.add(0, event);
		return ok().put("message", "发布成功").put("uuid", event.uuid);
	}

	private JSONObject eventComments(Event event) throws JSONException {
		if (event == null) {
			return fail(404, "活动不存在");
		}
		JSONArray list = new JSONArray();
		for (Comment comment : event.comments) {
			list.put(commentJson(comment));
		}
		return ok().put("list", list).put("next", "0");
	}

	private JSONObject addEventComment(Event event, String userId, String body) throws JSONException {
		if (event == null || !users.containsKey(userId)) {
			return fail(404, event == null ? "活动不存在" : "用户不存在");
		}
		if (isEmpty(body)) {
			return fail(400, "评论不能为空");
		}
		Comment comment = new Comment();
		comment.userId = userId;
		comment.body = body;
		event.comments.add(comment);
		return ok();
	}

	private JSONObject eventMembers(Event event) throws JSONException {
		if (event == null) {
			return fail(404, "活动不存在");
		}
		JSONArray list = new JSONArray();
		for (String userId : event.members) {
			list.put(memberRow(event.uuid, userId));
		}
		return ok().put("list", list).put("next", "0");
	}

	private JSONObject signUp(Event event, String userId, boolean add) throws JSONException {
		if (event == null || !users.containsKey(userId)) {
			return fail(404, event == null ? "活动不存在" : "用户不存在");
		}
		if (add && !event.members.contains(userId) && event.members.size() >= event.limit) {
			return fail(400, "报名人数已满");
		}
		if (add) {
			event.members.add(userId);
		} else {
			event.members.remove(userId);
		}
		return ok();
	}

	// Reports, coins, updates

	private JSONObject report(List<String> into, String userId, String text) throws JSONException {
		if (isEmpty(text)) {
			return fail(400, "内容不能为空");
		}
		into.add(userId + ": " + text);
		return ok().put("message", "提交成功");
	}

	/** The entry with that uuid of a catalogue list, or null. */
	private JSONObject entry(String list, String uuid) throws JSONException {
		JSONArray entries = catalogue.getJSONArray(list);
		for (int i = 0; i < entries.length(); i++) {
			if (entries.getJSONObject(i).getString("uuid").equals(uuid)) {
				return entries.getJSONObject(i);
			}
		}
		return null;
	}

	/** A prepaid order for a gold package; it adds coins only once paid, which never happens here. */
	private JSONObject payOrder(String userId, String packageId, String payMode) throws JSONException {
		if (!users.containsKey(userId) || entry("goldPackages", packageId) == null) {
			return fail(404, "订单信息不存在");
		}
		// The prepay id is made up locally instead of being obtained from WeChat Pay, where prepay
		// ids come from its order API, so the WeChat app cannot complete a payment for it.
		String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
		JSONObject pre = new JSONObject().put("appid", "WECHAT_APP_ID").put("partnerid", "imm")
				.put("prepayid", prepayId).put("package", "Sign=WXPay")
				.put("noncestr", Long.toHexString(random.nextLong()))
				.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		pre.put("sign", hash("appid=" + pre.getString("appid") + "&noncestr=" + pre.getString("noncestr")
				+ "&prepayid=" + prepayId + "&timestamp=" + pre.getString("timestamp")).toUpperCase(Locale.ROOT));
		return ok().put("preinfo", pre);
	}

	/** The sender pays the gift's gold; the receiver gets its silver. 700 when the gold is short. */
	private JSONObject giftSend(String userId, String toUserId, String priceId) throws JSONException {
		User from = users.get(userId);
		User to = users.get(toUserId);
		JSONObject gift = entry("silverPackages", priceId);
		if (from == null || to == null || gift == null) {
			return fail(404, gift == null ? "礼物不存在" : "用户不存在");
		}
		if (from.uuid.equals(to.uuid)) {
			return fail(400, "不能打赏自己");
		}
		if (from.coinGold < gift.getInt("priceGold")) {
			return fail(700, "巧币不足，请先充值");
		}
		recordCoins(from, -gift.getInt("priceGold"), 0, "打赏" + to.nickName + gift.getString("name"));
		recordCoins(to, 0, gift.getInt("priceSeliver"), "收到" + from.nickName + "的" + gift.getString("name"));
		to.todaySilver += gift.getInt("priceSeliver");
		return ok().put("giftid", UUID.randomUUID().toString().replace("-", ""));
	}

	/** Compares the app's version with the latest: below minVersion must update, below latest may. */
	private JSONObject updateInfo(String version, String base) throws JSONException {
		JSONObject update = catalogue.getJSONObject("update");
		int type = compare(version, update.getString("minVersion")) < 0 ? 1
				: compare(version, update.getString("version")) < 0 ? 2 : 0;
		return ok().put("info", new JSONObject().put("type", type).put("show", update.getString("show"))
				.put("info", base + "files/" + update.getString("file")));
	}

	private static int compare(String a, String b) {
		String[] x = (a == null ? "0" : a).split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	// Pages

	private String wapPage(String path, String userId) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
		if (path.startsWith("wap/wallet/")) {
			html.append("<h3>收支明细</h3><table>");
			synchronized (this) {
				for (CoinRecord record : coinRecords) {
					if (record.userId.equals(userId)) {
						html.append("<tr><td>").append(record.text).append("</td><td>").append(record.gold)
								.append("巧币</td><td>").append(record.silver).append("豆</td></tr>");
					}
				}
			}
			html.append("</table>");
		} else {
			html.append("<h3>巧粉</h3><p>发现身边的模特与摄影师。</p>");
		}
		return html.append("</body></html>").toString();
	}
}
