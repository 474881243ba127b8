/*
 * Stand-in for the app's JSON backend (the real server can't be had here), for the tests and the start.
 * One in-process HTTP server on a free 127.0.0.1 port answers the API (a form post naming a method),
 * the reverse geocoder, placeholder images, the APK and DM zips (Range -> 206). Every reply is
 * computed from the request and the data in backend-data.json. No android.* classes.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class Backend {

	static final int PAGE = 5;
	private final HttpServer server;
	private final String base;
	private final M data;
	private final Map<String, M> members = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private long modified = System.currentTimeMillis() / 1000 * 1000;
	private final Random random = new Random();
	private int serial = 2000, geocodes, cut;
	private String onlineVersion;
	private boolean mustUpdate;

	/** A JSON object (the data's and the replies'). */
	public static final class M extends LinkedHashMap<String, Object> {
	}

	/** A refused request: answered with is_error and this code. */
	static final class Refusal extends RuntimeException {
		final int code;
		Refusal(int code, String msg) { super(msg); this.code = code; }
	}

	/** Starts on a free port and points the app (vcard.api.url, vcard.geocode.url) at it. */
	public static Backend start() {
		try {
			return new Backend();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private Backend() throws IOException {
		InputStream in = Backend.class.getResourceAsStream("/backend-data.json");
		data = (M) new Json(new String(in.readAllBytes(), StandardCharsets.UTF_8)).value();
		in.close();
		onlineVersion = s(data, "online_version");
		mustUpdate = "true".equals(data.get("must_update"));
		for (M a : list("accounts")) {
			M mem = newMember(s(a, "mid"));
			mem.put("sid", null);
			mem.put("mobile", s(a, "mobile"));
			mem.put("pw", md5(s(a, "password")));
			mem.put("city", s(a, "city"));
			mem.put("consumes", a.get("consumes"));
			for (Object id : (List<?>) a.get("used"))
				newOrder(mem, (String) id).put("used", "true");
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("vcard.api.url", base + "/vif3/index.php");
		System.setProperty("vcard.geocode.url", base);
	}

	public void stop() {
		server.stop(0);
	}

	public String base() {
		return base;
	}

	/** The last auth code issued for a mobile (the stand-in for the SMS), or null. */
	public synchronized String authCode(String mobile) {
		return codes.get(mobile);
	}

	/** Sets the online version init compares with the app's Software-Version. */
	public synchronized void setOnlineVersion(String version, boolean must) {
		onlineVersion = version;
		mustUpdate = must;
	}

	/** Ends each file reply this many bytes short of its end, as a dropped connection does; 0 sends it whole. */
	public synchronized void cutFiles(int bytes) {
		cut = bytes;
	}

	/** The files change on the server: a new Last-Modified. */
	public synchronized void touchFiles() {
		modified += 60000;
	}

	/** Activity ids the member has collected. */
	public synchronized List<String> collects(String mid) {
		List<String> ids = new ArrayList<>();
		for (M c : maps(members.get(mid), "collects"))
			ids.add(s(c, "activity_id"));
		return ids;
	}

	/** How many reverse-geocoder lookups were answered. */
	public synchronized int geocodes() {
		return geocodes;
	}

	/** The member's orders (order_no, code, activity_id, used, date). */
	public synchronized List<M> orders(String mid) {
		return maps(members.get(mid), "orders");
	}

	private synchronized void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png(120, 90, path));
			} else if (path.equals("/files/vcard.apk")) {
				byte[] apk = new byte[40000];
				new Random(modified).nextBytes(apk);
				file(ex, apk);
			} else if (path.startsWith("/files/dm/") && find("dms", path.substring(10).replace(".zip", "")) != null) {
				file(ex, zip(find("dms", path.substring(10).replace(".zip", ""))));
			} else if (path.equals("/maps/api/geocode/json")) {
				geocodes++;
				String q = ex.getRequestURI().getQuery().replaceAll(".*latlng=([^&]*).*", "$1");
				send(ex, 200, "application/json; charset=utf-8", json(geocode(q.split(","))).getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(ex.getRequestMethod())) {
				Map<String, String> p = new HashMap<>();
				for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] f = kv.split("=", 2);
					if (f.length == 2)
						p.put(URLDecoder.decode(f[0], StandardCharsets.UTF_8), URLDecoder.decode(f[1], StandardCharsets.UTF_8));
				}
				send(ex, 200, "application/json; charset=utf-8", json(api(p, ex)).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** A file with Last-Modified; a Range "bytes=N-" gets 206 and Content-Range. */
	private void file(HttpExchange ex, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Last-Modified",
				DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(modified).atZone(ZoneOffset.UTC)));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(ex, 200, "application/octet-stream", body);
			return;
		}
		String[] r = range.substring(6).split("-", -1);
		int from = Integer.parseInt(r[0].trim());
		int to = r[1].trim().isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(r[1].trim()));
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
		if (cut > 0) { // chunked, so the reply ends cleanly where the bytes stop
			ex.sendResponseHeaders(206, 0);
			ex.getResponseBody().write(body, from, Math.max(0, to + 1 - from - cut));
			ex.close();
			return;
		}
		send(ex, 206, "application/octet-stream", Arrays.copyOfRange(body, from, to + 1));
	}

	/** A solid placeholder whose colour follows its name. */
	private static byte[] png(int w, int h, String name) throws IOException {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				im.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	/** The DM's pages 1.png .. N.png, flat, as DMView lists them. */
	private byte[] zip(M dm) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (int i = 1; i <= Integer.parseInt(s(dm, "pages")); i++) {
			ZipEntry e = new ZipEntry(i + ".png");
			e.setTime(modified);
			zip.putNextEntry(e);
			zip.write(png(240, 320, s(dm, "name") + i));
			zip.closeEntry();
		}
		zip.close();
		return out.toByteArray();
	}

	/**
	 * Google's Geocoding API resolves the given point itself. This answer is instead built from
	 * the nearest store or mall in the data, found with the flat distance below. It reports that
	 * place's address, district, city name and province, with the address components under the
	 * same keys and types that API uses.
	 */
	private M geocode(String[] latlng) {
		double lat = Double.parseDouble(latlng[0]), lng = Double.parseDouble(latlng[1]);
		M best = null;
		List<M> places = new ArrayList<>(list("stores"));
		places.addAll(list("malls"));
		for (M p : places)
			if (best == null || distance(p, lat, lng) < distance(best, lat, lng))
				best = p;
		M city = find("cities", s(best, "city"));
		return m("status", "OK", "results", List.of(m("address_components", List.of(
				m("long_name", s(best, "addr"), "types", List.of("route")),
				m("long_name", s(best, "dist"), "types", List.of("sublocality")),
				m("long_name", s(city, "name") + "市", "types", List.of("locality")),
				m("long_name", s(city, "province"), "types", List.of("administrative_area_level_1"))),
				"formatted_address", "中国" + s(city, "province") + s(best, "dist") + s(best, "addr"))));
	}

	private M api(Map<String, String> p, HttpExchange ex) {
		M reply = new M();
		String method = p.get("method");
		try {
			reply.put("is_error", "false");
			reply.put(method, call(method, p, ex, reply));
		} catch (Refusal f) {
			reply.clear();
			reply.put("is_error", "true");
			reply.put("error_code", String.valueOf(f.code));
			reply.put("error_msg", f.getMessage());
		}
		return reply;
	}

	private Object call(String method, Map<String, String> p, HttpExchange ex, M reply) {
		M mem = member(p, MEMBER_METHODS.contains(method));
		String mobile = p.get("mobile");
		List<M> rows = new ArrayList<>(), head = new ArrayList<>();
		switch (method) {
		case "init": {
			if (mem == null) {
				mem = newMember(String.valueOf(serial++));
				mem.put("sid", newSid());
			}
			reply.put("getMemberInfo", m("mid", mem.get("mid"), "sid", mem.get("sid")));
			for (M c : list("cities"))
				rows.add(m("city_id", c.get("id"), "name", c.get("name"), "is_default", "true".equals(c.get("default")) + ""));
			reply.put("getCities", rows);
			boolean need = newer(onlineVersion, ex.getRequestHeaders().getFirst("Software-Version"));
			reply.put("checkVersion", m("need_update", need + "", "must_update", (need && mustUpdate) + "",
					"url", base + "/files/vcard.apk", "online_version", onlineVersion,
					"online_date", data.get("online_date"), "online_desc", data.get("online_desc")));
			return m("customer_phone", data.get("customer_phone"));
		}
		case "login": {
			M acc = byMobile(mobile);
			if (acc == null || !acc.get("pw").equals(p.get("password")))
				throw new Refusal(201, "手机号或密码错误");
			acc.put("sid", newSid());
			return m("is_success", "true", "mid", acc.get("mid"), "sid", acc.get("sid"), "city_id", acc.get("city"));
		}
		case "getAuthCode": {
			if (mobile == null || !mobile.matches("1\\d{10}"))
				throw new Refusal(201, "手机号格式不正确");
			boolean taken = byMobile(mobile) != null;
			if ("3".equals(p.get("type")) != taken)
				throw new Refusal(201, taken ? "该手机号已注册" : "该手机号未注册");
			codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
			return m("is_success", "true", "msg", "验证码已发送");
		}
		case "checkAuthCode":
			checkCode(p);
			return m("is_success", "true");
		case "setPassword": {
			checkCode(p);
			M acc = byMobile(mobile);
			if ("3".equals(p.get("type"))) {
				if (acc == null)
					throw new Refusal(201, "该手机号未注册");
			} else {
				if (acc != null)
					throw new Refusal(201, "该手机号已注册");
				if ("5".equals(p.get("type")) && mem == null)
					throw new Refusal(203, "登录已过期，请重新登录");
				acc = mem == null || (mem.get("mobile") != null && !"5".equals(p.get("type")))
						? newMember(String.valueOf(serial++)) : mem;
				acc.put("mobile", mobile);
			}
			acc.put("pw", p.get("password"));
			acc.put("sid", newSid());
			codes.remove(mobile);
			return m("is_success", "true", "mid", acc.get("mid"), "sid", acc.get("sid"));
		}
		case "changePassword":
			if (!mem.get("pw").equals(p.get("password")))
				throw new Refusal(201, "原密码错误");
			mem.put("pw", p.get("new_password"));
			mem.put("sid", newSid());
			return m("is_success", "true", "sid", mem.get("sid"));
		case "getHomepage": {
			String city = city(p, mem);
			List<M> ads = new ArrayList<>(), malls = new ArrayList<>();
			for (M mall : list("malls"))
				if (city.equals(mall.get("city"))) {
					ads.add(m("image", img("ad" + mall.get("id")), "on_click", "getMallInfo", "param", m("mall_id", mall.get("id"))));
					malls.add(mallRow(mall));
				}
			if (!ads.isEmpty())
				head.add(m("item_type", "item_images", "height", "180", "list_item", ads));
			for (M n : list("news"))
				if (city.equals(n.get("city")))
					rows.add(m("item_type", "item_news", "title", n.get("title"), "desc", n.get("desc")));
			for (M a : list("activities"))
				if (cities(a).contains(city))
					rows.add(activityRow(a));
			for (M c : list("categories")) {
				List<M> brands = new ArrayList<>();
				for (M b : list("brands"))
					if (c.get("id").equals(b.get("cat")) && brandInCity(b, city))
						brands.add(brandRow(b));
				if (!brands.isEmpty())
					rows.add(m("item_type", "item_category", "title", c.get("name"), "subtitle", brands.size() + "个品牌",
							"list_item", brands, "on_click", "getBrands", "param", m("category_id", c.get("id"))));
			}
			rows.addAll(malls);
			return page(p, s(find("cities", city), "name"), head, rows);
		}
		case "getBrands": {
			String city = city(p, mem), cat = p.get("category_id");
			for (M b : list("brands"))
				if (brandInCity(b, city) && (cat == null || cat.isEmpty() || cat.equals(b.get("cat"))))
					rows.add(brandRow(b));
			return page(p, cat == null || cat.isEmpty() ? "品牌" : s(find("categories", cat), "name"), head, rows);
		}
		case "getMalls":
			for (M mall : list("malls"))
				if (city(p, mem).equals(mall.get("city")))
					rows.add(mallRow(mall));
			return page(p, "商场", head, rows);
		case "getMallInfo": {
			M mall = need("malls", p.get("mall_id"));
			head.add(headerRow(mall, s(mall, "name"), ((List<?>) mall.get("tel")).get(0)));
			head.add(m("item_type", "item_normal", "title", "商场介绍", "subtitle", mall.get("time"),
					"on_click", "getMallAbout", "param", m("mall_id", mall.get("id"))));
			for (M st : list("stores"))
				if (mall.get("id").equals(st.get("mall")))
					rows.add(storeRow(st, "item_store"));
			return page(p, s(mall, "name"), head, rows);
		}
		case "getMallAbout": {
			M mall = need("malls", p.get("mall_id"));
			return m("items", List.of(m("name", mall.get("name"), "address", mall.get("addr"), "phone", mall.get("tel"),
					"time", mall.get("time"), "about", mall.get("about"), "latitude", mall.get("lat"), "longitude", mall.get("lng"))));
		}
		case "getActivities": {
			String brand = p.get("brand_id"), mall = p.get("mall_id"), city = city(p, mem);
			if (brand != null)
				for (M dm : list("dms"))
					if (brand.equals(dm.get("brand")))
						head.add(m("item_type", "item_normal", "title", dm.get("name"), "subtitle", "电子刊",
								"on_click", "getDMInfo", "param", m("dm_id", dm.get("id"))));
			for (M a : list("activities")) {
				boolean atMall = false;
				for (Object id : (List<?>) a.get("stores"))
					atMall |= mall != null && mall.equals(find("stores", (String) id).get("mall"));
				if (brand != null ? brand.equals(a.get("brand")) && cities(a).contains(city) : mall != null ? atMall : cities(a).contains(city))
					rows.add(activityRow(a));
			}
			M result = page(p, brand != null ? s(need("brands", brand), "name") : "优惠活动", head, rows);
			if (brand != null)
				result.put("brand_id", brand);
			return result;
		}
		case "getStoreInfo": {
			M st = need("stores", p.get("store_id"));
			head.add(headerRow(st, storeName(st), st.get("tel")));
			for (M a : list("activities"))
				if (((List<?>) a.get("stores")).contains(st.get("id")))
					rows.add(activityRow(a));
			return page(p, storeName(st), head, rows);
		}
		case "getActivityStores": {
			String city = p.get("city_id");
			for (Object id : (List<?>) need("activities", p.get("activity_id")).get("stores")) {
				M st = find("stores", (String) id);
				if (city == null || city.isEmpty() || city.equals(st.get("city")))
					rows.add(storeRow(st, "item_storeinfo"));
			}
			return page(p, "适用门店", head, rows);
		}
		case "searchStores": {
			String city = city(p, mem), cat = p.get("category_id");
			M c = find("cities", city);
			String lat = first(p.get("latitude"), ex.getRequestHeaders().getFirst("Latitude"), s(c, "lat"));
			String lng = first(p.get("longitude"), ex.getRequestHeaders().getFirst("Longitude"), s(c, "lng"));
			List<M> stores = new ArrayList<>();
			for (M st : list("stores"))
				if (city.equals(st.get("city")) && (cat == null || cat.isEmpty() || cat.equals(find("brands", s(st, "brand")).get("cat"))))
					stores.add(st);
			stores.sort((a, b) -> Double.compare(distance(a, Double.parseDouble(lat), Double.parseDouble(lng)),
					distance(b, Double.parseDouble(lat), Double.parseDouble(lng))));
			for (M st : stores)
				rows.add(storeRow(st, "item_store"));
			List<M> classes = new ArrayList<>(List.of(m("text", "全部", "param", m("category_id", ""))));
			for (M k : list("categories"))
				classes.add(m("text", k.get("name"), "param", m("category_id", k.get("id"))));
			head.add(m("item_type", "item_classes", "list_item", classes));
			return page(p, "附近商户", head, rows);
		}
		case "getCollects":
			for (M col : maps(mem, "collects")) {
				M row = activityRow(find("activities", s(col, "activity_id")));
				row.put("collect_id", col.get("collect_id"));
				rows.add(row);
			}
			return page(p, "我的收藏", head, rows);
		case "addCollect": {
			String id = s(need("activities", p.get("activity_id")), "id");
			if (collects(s(mem, "mid")).contains(id))
				return m("is_success", "false", "msg", "已经收藏过了");
			maps(mem, "collects").add(m("collect_id", "C" + serial++, "activity_id", id));
			return m("is_success", "true", "msg", "收藏成功");
		}
		case "deleteCollect": {
			boolean gone = maps(mem, "collects").removeIf(col -> col.get("collect_id").equals(p.get("collect_id")));
			return m("is_success", gone + "", "msg", gone ? "已删除" : "收藏不存在");
		}
		case "getConsumes":
		case "getAmountConsumes": {
			int sum = 0;
			Map<String, Integer> byBrand = new LinkedHashMap<>();
			List<String> dates = new ArrayList<>();
			for (M c : maps(mem, "consumes")) {
				M st = find("stores", s(c, "store"));
				int amount = Integer.parseInt(s(c, "amount"));
				sum += amount;
				dates.add(s(c, "date"));
				byBrand.merge(s(find("brands", s(st, "brand")), "name"), amount, Integer::sum);
				rows.add(m("item_type", "item_normal", "title", storeName(st), "subtitle", "¥" + amount + "  " + c.get("date")));
			}
			Collections.sort(dates);
			String duration = dates.isEmpty() ? "" : dates.get(0) + " 至 " + dates.get(dates.size() - 1);
			if ("getAmountConsumes".equals(method)) {
				rows.clear();
				for (Map.Entry<String, Integer> e : byBrand.entrySet())
					rows.add(m("item_type", "item_normal", "title", e.getKey(), "subtitle", "¥" + e.getValue()));
			}
			head.add(m("item_type", "header_consume", "title", "getConsumes".equals(method) ? "消费记录" : "累计消费",
					"duration", duration, "count", "共" + dates.size() + "笔 ¥" + sum));
			return page(p, "getConsumes".equals(method) ? "消费记录" : "累计消费", head, rows);
		}
		case "getUsedOrders":
		case "getUnUsedOrders": {
			String nos = p.get("order_nos");
			boolean used = "getUsedOrders".equals(method);
			for (M o : maps(mem, "orders"))
				if (used == "true".equals(o.get("used")) && (used || nos == null || nos.isEmpty()
						|| Arrays.asList(nos.split(",")).contains(o.get("order_no"))))
					rows.add(orderRow(o));
			return used ? page(p, "已使用", head, rows) : m("title", "未使用", "more", "false", "items", rows);
		}
		case "getPresent": {
			M a = need("activities", p.get("activity_id"));
			if (a.get("gift") == null)
				return m("is_success", "false", "msg", "该活动没有礼品");
			reply.put("getUnUsedOrders", m("items", List.of(orderRow(newOrder(mem, s(a, "id"))))));
			return m("is_success", "true", "msg", "领取成功，请到礼品中查看");
		}
		case "getActivityInfo": {
			M a = need("activities", p.get("activity_id"));
			M b = find("brands", s(a, "brand"));
			boolean collected = mem != null && collects(s(mem, "mid")).contains(a.get("id"));
			M param = m("activity_id", a.get("id"));
			rows.add(m("item_type", "header_coupon", "title", a.get("title"), "image", img("activity" + a.get("id")),
					"brand_logo", img("brand" + b.get("id")), "button", a.get("gift") == null ? "" : "领取礼品",
					"on_click", a.get("gift") == null ? "" : "getPresent", "param", param));
			rows.add(m("item_type", "item_button", "list_item", List.of(collected ? m("text", "已收藏")
					: m("text", "收藏", "on_click", "addCollect", "param", param),
					m("text", "适用门店", "on_click", "getActivityStores", "param", param))));
			rows.add(m("item_type", "item_text", "text", a.get("desc"), "text_color", "#333333", "text_font", "14",
					"item_height", "40", "align", "left"));
			rows.add(info("品牌", b.get("name")));
			if (a.get("gift") != null)
				rows.add(info("礼品", a.get("gift")));
			return m("title", b.get("name"), "items", rows);
		}
		case "getOrderInfo": {
			M o = null;
			for (M x : maps(mem, "orders"))
				if (x.get("order_no").equals(p.get("order_no")))
					o = x;
			if (o == null)
				throw new Refusal(201, "订单不存在");
			M a = find("activities", s(o, "activity_id"));
			rows.add(m("item_type", "header_card", "login_check", "true", "qrcode", o.get("code"), "card_logo", a.get("card"),
					"card_desc", a.get("gift"), "text_color", "#FFFFFF", "brand_logo", img("brand" + a.get("brand")),
					"activity_img", img("activity" + a.get("id"))));
			rows.add(info("券号", o.get("code")));
			rows.add(info("状态", "true".equals(o.get("used")) ? "已使用" : "未使用"));
			rows.add(info("领取日期", o.get("date")));
			for (String[] k : new String[][] { { "消费记录", "getConsumes" }, { "累计消费", "getAmountConsumes" } }) {
				M row = info(k[0], "");
				row.put("on_click", k[1]);
				rows.add(row);
			}
			return m("title", a.get("title"), "items", rows);
		}
		case "getDMInfo": {
			M dm = need("dms", p.get("dm_id"));
			return m("dm_id", dm.get("id"), "brand_id", dm.get("brand"), "name", dm.get("name"), "dm_name", dm.get("name"),
					"image", img("dm" + dm.get("id")), "url", base + "/files/dm/" + dm.get("id") + ".zip");
		}
		default:
			throw new Refusal(106, "未知的方法 " + method);
		}
	}

	private static final List<String> MEMBER_METHODS = List.of("changePassword", "getCollects", "addCollect",
			"deleteCollect", "getConsumes", "getAmountConsumes", "getUsedOrders", "getUnUsedOrders", "getPresent", "getOrderInfo");

	/** The member named by mid and sid; an unknown one on a member's request is refused with 203. */
	private M member(Map<String, String> p, boolean required) {
		M mem = members.get(p.get("mid"));
		if (mem != null && mem.get("sid") != null && mem.get("sid").equals(p.get("sid")))
			return mem;
		if (required)
			throw new Refusal(203, "登录已过期，请重新登录");
		return null;
	}

	private M newMember(String mid) {
		M mem = m("mid", mid, "collects", new ArrayList<>(), "orders", new ArrayList<>(), "consumes", new ArrayList<>());
		members.put(mid, mem);
		return mem;
	}

	private M newOrder(M mem, String activityId) {
		M o = m("order_no", "O" + serial++, "code", String.format("%06d%06d", random.nextInt(1000000), random.nextInt(1000000)),
				"activity_id", activityId, "used", "false", "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		maps(mem, "orders").add(0, o);
		return o;
	}

	private M byMobile(String mobile) {
		for (M mem : members.values())
			if (mobile != null && mobile.equals(mem.get("mobile")))
				return mem;
		return null;
	}

	private void checkCode(Map<String, String> p) {
		if (p.get("authcode") == null || !p.get("authcode").equals(codes.get(p.get("mobile"))))
			throw new Refusal(201, "验证码错误");
	}

	private String newSid() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private String city(Map<String, String> p, M mem) {
		String city = first(p.get("city_id"), mem == null ? null : s(mem, "city"), null);
		if (city != null)
			return city;
		for (M c : list("cities"))
			if ("true".equals(c.get("default")))
				return s(c, "id");
		return "";
	}

	private List<String> cities(M activity) {
		List<String> ids = new ArrayList<>();
		for (Object id : (List<?>) activity.get("stores"))
			ids.add(s(find("stores", (String) id), "city"));
		return ids;
	}

	private boolean brandInCity(M brand, String city) {
		for (M st : list("stores"))
			if (brand.get("id").equals(st.get("brand")) && city.equals(st.get("city")))
				return true;
		return false;
	}

	/** One page (page_no, PAGE rows) with more; head rows come first on page 1. */
	private static M page(Map<String, String> p, String title, List<M> head,
			List<M> rows) {
		int no = p.get("page_no") == null ? 1 : Integer.parseInt(p.get("page_no"));
		int from = Math.min((no - 1) * PAGE, rows.size()), to = Math.min(no * PAGE, rows.size());
		List<M> items = new ArrayList<>(no == 1 ? head : List.of());
		items.addAll(rows.subList(from, to));
		return m("title", title, "more", (to < rows.size()) + "", "items", items);
	}

	private M activityRow(M a) {
		return m("item_type", "item_activity", "title", a.get("title"), "subtitle", find("brands", s(a, "brand")).get("name"),
				"image", img("activity" + a.get("id")), "on_click", "getActivityInfo", "param", m("activity_id", a.get("id")));
	}

	private M brandRow(M b) {
		return m("item_type", "item_brand", "title", b.get("name"), "subtitle", find("categories", s(b, "cat")).get("name"),
				"image", img("brand" + b.get("id")), "on_click", "getActivities", "param", m("brand_id", b.get("id")));
	}

	private M mallRow(M mall) {
		return m("item_type", "item_mall", "title", mall.get("name"), "subtitle", mall.get("addr"),
				"image", img("mall" + mall.get("id")), "on_click", "getMallInfo", "param", m("mall_id", mall.get("id")));
	}

	private M storeRow(M st, String type) {
		return m("item_type", type, "title", storeName(st), "subtitle", st.get("addr"), "address", st.get("addr"),
				"phone_num", st.get("tel"), "latitude", st.get("lat"), "longitude", st.get("lng"),
				"image", img("brand" + st.get("brand")), "on_click", "getStoreInfo", "param", m("store_id", st.get("id")));
	}

	private static M headerRow(M place, String title, Object tel) {
		return m("item_type", "header_store", "title", title, "address", place.get("addr"), "phone_num", tel,
				"latitude", place.get("lat"), "longitude", place.get("lng"));
	}

	private M orderRow(M o) {
		M a = find("activities", s(o, "activity_id"));
		return m("item_type", "item_gift", "title", a.get("title"), "subtitle", a.get("gift"), "on_click", "getOrderInfo",
				"param", m("order_no", o.get("order_no")), "item_info", List.of(info("券号", o.get("code")), info("领取日期", o.get("date"))));
	}

	private static M info(String key, Object value) {
		return m("item_type", "item_info", "text", List.of(key, value), "lines", "1", "item_height", "40",
				"key_font", "14", "key_color", "#666666", "value_font", "14", "value_color", "#333333");
	}

	private String storeName(M st) {
		Object mall = st.get("mall") == null ? st.get("dist") : find("malls", s(st, "mall")).get("name");
		return find("brands", s(st, "brand")).get("name") + " " + mall + "店";
	}

	private String img(String name) {
		return base + "/img/" + name + ".png";
	}

	private static double distance(M place, double lat, double lng) {
		double dLat = Double.parseDouble(s(place, "lat")) - lat;
		double dLng = (Double.parseDouble(s(place, "lng")) - lng) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLng * dLng;
	}

	/** True when online is a higher dotted version than current. */
	static boolean newer(String online, String current) {
		String[] a = online.split("\\."), b = (current == null ? "0" : current).split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x > y;
		}
		return false;
	}

	private static String first(String a, String b, String c) {
		return a != null && !a.isEmpty() ? a : b != null && !b.isEmpty() ? b : c;
	}

	@SuppressWarnings("unchecked")
	private List<M> list(String key) {
		return (List<M>) data.get(key);
	}

	@SuppressWarnings("unchecked")
	private static List<M> maps(M owner, String key) {
		return owner == null ? new ArrayList<>() : (List<M>) owner.get(key);
	}

	private M find(String key, String id) {
		for (M e : list(key))
			if (e.get("id").equals(id))
				return e;
		return null;
	}

	private M need(String key, String id) {
		M e = find(key, id);
		if (e == null)
			throw new Refusal(201, "没有找到该内容");
		return e;
	}

	private static String s(M map, String key) {
		return (String) map.get(key);
	}

	static M m(Object... kv) {
		M map = new M();
		for (int i = 0; i < kv.length; i += 2)
			map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes maps, lists and scalars as JSON, every scalar as a string (null as "", as the app's JsonUtil does). */
	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof List) {
			String sep = "[";
			for (Object e : (List<?>) o) {
				b.append(sep);
				write(b, e);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else {
			b.append('"');
			for (char c : (o == null ? "" : o.toString()).toCharArray())
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			b.append('"');
		}
	}

	/** Reads the data file: objects, arrays, strings; other tokens stay text (null becomes null). */
	private static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				M map = new M();
				List<Object> list = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == (c == '{' ? '}' : ']')) {
					i++;
				} else {
					do {
						if (c == '{') {
							String k = (String) value();
							ws();
							i++;
							map.put(k, value());
						} else {
							list.add(value());
						}
						ws();
					} while (s.charAt(i++) == ',');
				}
				return c == '{' ? map : list;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char d = s.charAt(i);
					if (d == '\\') {
						d = s.charAt(++i);
						if (d == 'u') {
							d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						} else if (d == 'n') {
							d = '\n';
						}
					}
					b.append(d);
				}
				i++;
				return b.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String t = s.substring(start, i);
			return "null".equals(t) ? null : t;
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}
}
