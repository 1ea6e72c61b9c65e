// Stand-in for the shop backend (the PHP server behind Config.BASEHOST; contract: /work/shared/API.md): answers the app's endpoints from stubs/server/seed.json, keeps every change in memory and serves the images and message pages it links to.
package com.welsaro.automarket.seller.stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ShopServer implements HttpHandler {
	static final String[] SCORES = {"score", "score_fuwu", "score_huangjing", "score_sudu", "score_jiaotong"};
	static final String[] RANKS = {"rank", "rank_fuwu", "rank_huanjing", "rank_sudu", "rank_jiaotong"};
	static final String[] MONEY = {"waitWithdrawDeposit", "withdrawals", "totalBusiness"};
	static final Set<String> NOT_SAVED = Set.of("am_token", "op", "id", "store_id");
	static final Pattern LINK = Pattern.compile("^/(img|uploads|ruiqi)/.*"), PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	final JsonObject db;
	final Map<String, JsonObject> tokens = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	// the request being handled (requests are handled one at a time)
	Map<String, String> q;
	Map<String, byte[]> uploads;
	JsonObject acct;

	@SuppressWarnings("serial")
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Starts a server with fresh seed data on 127.0.0.1:port (0 = any free port) and returns its base URL. */
	public static String start(int port) {
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/", new ShopServer());
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "shop-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			return "http://127.0.0.1:" + s.getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		System.out.println("Shop server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	ShopServer() throws IOException {
		db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("seller.seed", "stubs/server/seed.json"))), UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> d : db.getAsJsonObject("defaults").entrySet())
			for (JsonObject row : rows(d.getKey(), r -> true))
				for (Map.Entry<String, JsonElement> f : d.getValue().getAsJsonObject().entrySet())
					if (!row.has(f.getKey())) row.add(f.getKey(), f.getValue().deepCopy());
		System.setProperty("java.awt.headless", "true");
		seedImages(db);
		for (JsonObject m : rows("messages", r -> true))
			files.put(s(m, "url"), ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(m, "title") + "</title></head><body><h3>" + s(m, "title")
					+ "</h3><p>" + s(m, "creattime") + "</p><p>" + s(m, "brief") + "</p></body></html>").getBytes(UTF_8));
	}

	void seedImages(JsonElement e) throws IOException {
		if (e.isJsonObject())
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
				seedImages(f.getValue());
		else if (e.isJsonArray())
			for (JsonElement x : e.getAsJsonArray())
				seedImages(x);
		else if (e.isJsonPrimitive() && e.getAsString().startsWith("/img/") && !files.containsKey(e.getAsString())) {
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(e.getAsString().hashCode() | 0x303030));
			g.fillRect(0, 0, 96, 96);
			g.setColor(Color.WHITE);
			g.fillOval(24, 24, 48, 48);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			files.put(e.getAsString(), out.toByteArray());
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out;
		int status = 200;
		synchronized (this) {
			if ("GET".equals(ex.getRequestMethod())) {
				out = files.get(path);
				type = out == null ? "text/plain" : path.endsWith(".html") ? "text/html; charset=utf-8" : out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
				if (out == null) {
					status = 404;
					out = "not found".getBytes(UTF_8);
				}
			} else
				out = abs(answer(ex), "http://" + ex.getRequestHeaders().getFirst("Host")).toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Copies the answer with its own links (/img/, /uploads/, /ruiqi/) made absolute. */
	static JsonElement abs(JsonElement e, String base) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			e.getAsJsonObject().entrySet().forEach(f -> o.add(f.getKey(), abs(f.getValue(), base)));
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			e.getAsJsonArray().forEach(x -> a.add(abs(x, base)));
			return a;
		}
		return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && LINK.matcher(e.getAsString()).matches() ? new JsonPrimitive(base + e.getAsString()) : e;
	}

	JsonObject answer(HttpExchange ex) {
		JsonObject r = new JsonObject();
		try {
			q = new HashMap<>();
			form(ex.getRequestURI().getRawQuery());
			String op = q.get("op"), key = ex.getRequestURI().getPath() + (op == null ? "" : "?op=" + op);
			body(ex);
			if (!key.endsWith("?op=Login") && (acct = tokens.get(p("am_token"))) == null)
				throw new Fail(10001, "请登录");
			Object rd = route(key);
			r.addProperty("code", 200);
			r.addProperty("message", rd instanceof String ? (String) rd : "ok");
			if (rd instanceof JsonObject)
				r.add("request_data", (JsonObject) rd);
		} catch (Fail f) {
			r.addProperty("code", f.code);
			r.addProperty("message", f.getMessage());
		} catch (Exception e) {
			r.addProperty("code", 201);
			r.addProperty("message", "请求有误：" + e);
		}
		return r;
	}

	/** Reads a url-encoded or multipart body into q (text) and uploads (files, in Image_N order). */
	void body(HttpExchange ex) throws IOException {
		uploads = new TreeMap<>(Comparator.comparing(String::length).thenComparing(k -> k));
		String ct = ex.getRequestHeaders().getFirst("Content-Type"), body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		if (ct == null || !ct.startsWith("multipart/")) {
			form(new String(body.getBytes(ISO_8859_1), UTF_8));
			return;
		}
		String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : body.split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find())
				continue;
			byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
			if (part.substring(0, h).contains("filename="))
				uploads.put(m.group(1), data);
			else
				q.put(m.group(1), new String(data, UTF_8));
		}
	}

	void form(String s) {
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
	}

	Object route(String key) {
		switch (key) {
		case "/shop_app/user/index.php?op=Login": return login();
		case "/shop_app/user/index.php?op=get_sellerInfo": return sellerInfo(store(p("storeId")));
		case "/shop_app/user/index.php?op=managementEffect": return effect(store(p("storeId")));
		case "/shop_app/user/index.php?op=withdrawals": return withdraw(store(p("storeId")));
		case "/shop_app/user/index.php?op=qr_coedToKnow": return codeInfo(code(store(p("storeId"))));
		case "/shop_app/user/index.php?op=sureValidate": return validate(code(store(p("storeId"))));
		case "/shop_app/user/finance.php": {
			JsonObject st = store(p("storeId"));
			return money(st, page(newest(of("payments", st), "time")));
		}
		case "/shop_app/user/kefu.php": return page(rows("customers", r -> true));
		case "/shop_app/user/message.php":
			store(p("storeId"));
			return page(newest(rows("messages", m -> s(m, "type").equals(p("type", "0"))), "creattime"));
		case "/shop_app/base/shop.php": return shops();
		case "/shop_app/base/think.php": return page(newest(of("thanks", store(p("storeId"))), "time"));
		case "/shop_app/base/rank.php": return rank(store(p("storeId")), Integer.parseInt(p("inWhich", "0")));
		case "/shop_app/deal/history.php":
			return page(map(newest(used(of("codes", store(p("storeId")))), "validateTime"), c -> priced(pick(c, "id=qr_code", "yzm=qr_code", "carNum", "channal", "validateTime"), "name", c)));
		case "/shop_app/deal/stat.php": return page(most(map(newest(listed(store(p("storeId"))), "publishDate"), pr -> {
			JsonObject o = pick(pr, "productId=id", "productName=name", "price=newprice", "publishDate");
			o.add("productImgUrl", pr.getAsJsonArray("images").get(0));
			o.addProperty("saleCount", codes(pr).size() + "");
			o.addProperty("consumeCount", used(codes(pr)).size() + "");
			return o;
		}), "saleCount"));
		case "/shop_app/deal/customized.php": return page(newest(of("orders", store(p("storeId"))), "time"));
		case "/shop_app/deal/consume.php": return page(newest(used(codes(project(p("productId")))), "validateTime"));
		case "/shop_app/deal/index.php": return commentManager(store(p("storeId")));
		case "/shop_app/deal/comment.php": return commentList(store(p("storeId")), project(p("productId")));
		case "/shop_app/deal/main.php?op=replyComment": return reply();
		case "/shop_app/deal/list.php": {
			String state = p("state", "0");
			return page(map(newest(rows(of("projects", store(p("storeId"))), pr -> s(pr, "state").equals(state)), "publishDate"), pr -> {
				JsonObject o = pick(pr, "productId=id", "productName=name", "productPrice=newprice", "onLineTime=startDate", "endTime=endDate", "state");
				o.add("productImgUrl", pr.getAsJsonArray("images").get(0));
				return o;
			}));
		}
		case "/shop_app/deal/main.php?op=withdrawals": {
			JsonObject pr = project(p("productId"));
			if (!"0".equals(s(pr, "state")))
				throw new Fail(201, "该项目不在线，无法下线");
			pr.addProperty("state", "1");
			return "项目已下线";
		}
		case "/shop_app/deal/main.php?op=getTag": {
			JsonObject tags = db.getAsJsonObject("tags");
			String id = s(store(p("storeId")), "storeId");
			return obj("list", tags.has(id) ? tags.get(id) : tags.get("*"));
		}
		case "/shop_app/deal/main.php?op=projectDetail":
			return pick(project(p("productId")), "projectId=id", "projectName=name", "type", "tag", "price", "newprice", "discount", "serviceTimeDur", "starDate=startDate", "endDate",
					"useStarTime=useStartTime", "useEndDate=useEndTime", "introduction", "userExplain", "Prompt", "imgList=images");
		case "/shop_app/deal/main.php?op=saveProject": return saveProject(store(p("store_id")));
		case "/shop_app/order/main.php?op=Confirm": return confirm();
		default: throw new Fail(201, "没有这个接口：" + key);
		}
	}

	// ---- reads

	JsonObject login() {
		JsonObject a = row("accounts", "amount", p("amount"));
		if (a == null || !s(a, "password").equals(p("password")))
			throw new Fail(201, "用户名或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a);
		JsonObject o = pick(a, "amout_type", "nickname");
		o.addProperty("am_token", token);
		o.add("storeId", a.getAsJsonArray("stores").get(0));
		return o;
	}

	JsonObject sellerInfo(JsonObject st) {
		JsonObject o = money(st, st.deepCopy());
		o.remove("effect");
		o.remove("city");
		for (int i = 0; i < SCORES.length; i++)
			o.addProperty(RANKS[i], ranked(st, SCORES[i]).indexOf(st) + 1 + "");
		List<JsonObject> city = ranked(st, "score");
		o.addProperty("exceed", exceed(city.indexOf(st) + 1, city.size()));
		return o;
	}

	JsonObject money(JsonObject st, JsonObject o) {
		for (String f : MONEY)
			o.addProperty(f, money(d(st, f)));
		return o;
	}

	JsonObject effect(JsonObject st) {
		JsonObject rd = new JsonObject();
		for (String k : new String[] {"browse", "sale", "consume"}) {
			JsonObject data = st.getAsJsonObject("effect").getAsJsonObject(k), an = new JsonObject();
			for (String per : new String[] {"year", "month", "day"}) {
				JsonArray pts = new JsonArray();
				data.getAsJsonObject(per).entrySet().forEach(pt -> pts.add(obj("x", pt.getKey(), "y", pt.getValue())));
				an.add(per, obj("point", pts));
			}
			rd.add(k + "Analysis", an);
			rd.addProperty("total" + Character.toUpperCase(k.charAt(0)) + k.substring(1) + "Count",
					data.getAsJsonObject("year").entrySet().stream().mapToInt(y -> y.getValue().getAsInt()).sum() + "");
		}
		return rd;
	}

	JsonObject shops() {
		Map<String, JsonArray> byCity = new LinkedHashMap<>();
		for (JsonElement id : acct.getAsJsonArray("stores")) {
			JsonObject st = row("stores", "storeId", id.getAsString());
			byCity.computeIfAbsent(s(st, "city"), c -> new JsonArray()).add(pick(st, "storeId", "storeName"));
		}
		JsonArray list = new JsonArray();
		byCity.forEach((city, stores) -> list.add(obj("cityName", city, "storeList", stores)));
		// the account's cities without a store yet come with a null storeList
		if (acct.has("cities"))
			acct.getAsJsonArray("cities").forEach(c -> list.add(obj("cityName", c, "storeList", JsonNull.INSTANCE)));
		return obj("list", list);
	}

	JsonObject rank(JsonObject st, int inWhich) {
		String score = SCORES[inWhich];
		List<JsonObject> city = ranked(st, score);
		JsonObject rd = page(map(city, s -> obj("id", s.get("storeId"), "name", s.get("storeName"), "totalEvaluation", s.get(score), "evaluationCount", s.get("evaluationCount"))));
		int rank = city.indexOf(st) + 1;
		rd.add("storeInfo", obj("rank", rank + "", "score", s(st, score), "exceed", exceed(rank, city.size()), "incity", city.size() + "", "name", st.get("storeName")));
		return rd;
	}

	/** The stores of st's city rated in the given score (not 0), best first. */
	List<JsonObject> ranked(JsonObject st, String score) {
		return most(rows("stores", s -> s.get("city").equals(st.get("city")) && d(s, score) > 0), score);
	}

	static String exceed(int rank, int count) {
		return count == 0 ? "0%" : (count - rank) * 100 / count + "%";
	}

	JsonObject commentManager(JsonObject st) {
		JsonObject rd = page(most(map(newest(listed(st), "publishDate"), pr -> {
			List<JsonObject> cs = comments(pr);
			JsonObject o = pick(pr, "productId=id", "productName=name");
			o.addProperty("commentCount", cs.size() + "");
			o.addProperty("score", String.format(Locale.ROOT, "%.1f", cs.stream().mapToDouble(c -> d(c, "score")).average().orElse(0)));
			return o;
		}), "commentCount"));
		rd.addProperty("thankCount", of("thanks", st).size() + "");
		return counts(rd, st);
	}

	JsonObject commentList(JsonObject st, JsonObject pr) {
		List<JsonObject> all = newest(comments(pr), "commentDate"), replied = rows(all, c -> "1".equals(s(c, "isReply")));
		String f = p("isReply", "0");
		JsonObject rd = page(f.equals("0") ? all : rows(all, c -> "1".equals(s(c, "isReply")) == f.equals("1")));
		rd.addProperty("totalCount", all.size() + "");
		rd.addProperty("replyedCount", replied.size() + "");
		rd.addProperty("notreplyedCount", all.size() - replied.size() + "");
		return counts(rd, st);
	}

	JsonObject counts(JsonObject rd, JsonObject st) {
		rd.addProperty("onLineProjectCount", rows(of("projects", st), pr -> "0".equals(s(pr, "state"))).size() + "");
		rd.addProperty("evaluationCount", of("projects", st).stream().mapToInt(pr -> comments(pr).size()).sum() + "");
		return rd;
	}

	JsonObject codeInfo(JsonObject c) {
		return priced(pick(c, "qr_code", "carNum", "channal", "ordered=buyTime"), "project_name", c);
	}

	/** o with the name (as the field given) and the price of code c's project. */
	JsonObject priced(JsonObject o, String name, JsonObject c) {
		JsonObject pr = row("projects", "id", s(c, "productId"));
		o.add(name, pr.get("name"));
		o.add("price", pr.get("newprice"));
		return o;
	}

	// ---- writes

	String withdraw(JsonObject st) {
		double wait = d(st, "waitWithdrawDeposit"), amount = Double.parseDouble(p("amount"));
		if (!(amount > 0 && amount <= wait + 0.001))
			throw new Fail(201, "提现金额须大于0且不超过可提现金额" + money(wait) + "元");
		st.addProperty("waitWithdrawDeposit", round(wait - amount));
		st.addProperty("withdrawals", round(d(st, "withdrawals") + amount));
		pay(st, "1", amount);
		return "提现申请已提交";
	}

	JsonObject code(JsonObject st) {
		JsonObject c = row("codes", "qr_code", p("qr_code"));
		if (c == null || !c.get("storeId").equals(st.get("storeId")))
			throw new Fail(201, "无效的验证码");
		if (c.has("validateTime"))
			throw new Fail(201, "该验证码已于" + s(c, "validateTime") + "使用");
		return c;
	}

	String validate(JsonObject c) {
		JsonObject st = row("stores", "storeId", s(c, "storeId"));
		double price = d(row("projects", "id", s(c, "productId")), "newprice");
		c.addProperty("validateTime", now());
		// last in the table, so that of codes used in the same minute the latest is listed first
		db.getAsJsonArray("codes").remove(c);
		db.getAsJsonArray("codes").add(c);
		st.addProperty("waitWithdrawDeposit", round(d(st, "waitWithdrawDeposit") + price));
		st.addProperty("totalBusiness", round(d(st, "totalBusiness") + price));
		pay(st, "0", price);
		for (Map.Entry<String, JsonElement> per : st.getAsJsonObject("effect").getAsJsonObject("consume").entrySet()) {
			JsonObject points = per.getValue().getAsJsonObject();
			String last = new ArrayList<>(points.keySet()).get(points.size() - 1);
			points.addProperty(last, points.get(last).getAsInt() + 1);
		}
		return "验证成功";
	}

	String reply() {
		JsonObject c = row("comments", "commentId", p("commentId"));
		if (c == null)
			throw new Fail(201, "评论不存在");
		JsonObject pr = project(s(c, "productId"));
		if ("1".equals(s(c, "isReply")))
			throw new Fail(201, "该评论已回复");
		c.addProperty("isReply", "1");
		c.add("replyUser", row("stores", "storeId", s(pr, "storeId")).get("storeName"));
		c.addProperty("replyContent", p("commentContent"));
		c.addProperty("replyTime", now());
		return "回复成功";
	}

	String saveProject(JsonObject st) {
		JsonObject pr = p("id") == null ? null : project(p("id"));
		if (pr == null) {
			pr = obj("id", rows("projects", r -> true).stream().mapToInt(r -> Integer.parseInt(s(r, "id"))).max().orElse(0) + 1 + "");
			db.getAsJsonArray("projects").add(pr);
		} else
			for (String k : new ArrayList<>(pr.keySet()))
				if (!k.equals("id"))
					pr.remove(k);
		for (Map.Entry<String, String> f : q.entrySet())
			if (!NOT_SAVED.contains(f.getKey()))
				pr.addProperty(f.getKey(), f.getValue());
		for (String k : new String[] {"introduction", "userExplain"})
			pr.add(k, JsonParser.parseString(p(k)));
		JsonArray images = new JsonArray();
		for (byte[] data : uploads.values()) {
			String url = "/uploads/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
			files.put(url, data);
			images.add(url);
		}
		pr.add("images", images);
		pr.add("storeId", st.get("storeId"));
		pr.addProperty("state", "2");
		pr.addProperty("publishDate", now().substring(0, 10));
		return "提交成功，请等待审核";
	}

	String confirm() {
		JsonObject m = JsonParser.parseString(p("order")).getAsJsonObject(), o = row("orders", "orderNo", s(m, "orderId"));
		if (o == null || !mine(o))
			throw new Fail(201, "订单不存在");
		if (o.getAsJsonArray("serviceItem").size() > 0)
			throw new Fail(201, "该订单已确认");
		JsonArray items = m.getAsJsonArray("list");
		double sum = 0;
		for (JsonElement i : items)
			sum += d(i.getAsJsonObject(), "price");
		if (Math.abs(sum - d(o, "price")) > 0.005)
			throw new Fail(201, "服务项目合计" + money(sum) + "元，与订单金额" + money(d(o, "price")) + "元不符");
		o.add("serviceItem", items);
		o.add("remark", m.get("remark"));
		return "订单已确认";
	}

	void pay(JsonObject st, String type, double amount) {
		db.getAsJsonArray("payments").add(obj("storeId", st.get("storeId"), "type", type, "amount", money(amount), "serviceAmount", "0.00", "time", now()));
	}

	// ---- data helpers

	/** The account's store with that id; 201 for another account's store. */
	JsonObject store(String id) {
		if (!acct.getAsJsonArray("stores").contains(new JsonPrimitive(id)))
			throw new Fail(201, "无权查看该门店");
		return row("stores", "storeId", id);
	}

	JsonObject project(String id) {
		JsonObject pr = row("projects", "id", id);
		if (pr == null || !mine(pr))
			throw new Fail(201, "项目不存在");
		return pr;
	}

	boolean mine(JsonObject o) {
		return acct.getAsJsonArray("stores").contains(o.get("storeId"));
	}

	/** The store's projects that have been online (offline and online, not pending). */
	List<JsonObject> listed(JsonObject st) {
		return rows(of("projects", st), pr -> !"2".equals(s(pr, "state")));
	}

	List<JsonObject> comments(JsonObject pr) {
		return rows("comments", c -> c.get("productId").equals(pr.get("id")));
	}

	List<JsonObject> codes(JsonObject pr) {
		return rows("codes", c -> c.get("productId").equals(pr.get("id")));
	}

	List<JsonObject> used(List<JsonObject> codes) {
		return rows(codes, c -> c.has("validateTime"));
	}

	List<JsonObject> of(String table, JsonObject st) {
		return rows(table, r -> r.get("storeId").equals(st.get("storeId")));
	}

	List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
		List<JsonObject> l = new ArrayList<>();
		db.getAsJsonArray(table).forEach(e -> l.add(e.getAsJsonObject()));
		return rows(l, keep);
	}

	static List<JsonObject> rows(List<JsonObject> l, Predicate<JsonObject> keep) {
		List<JsonObject> r = new ArrayList<>(l);
		r.removeIf(keep.negate());
		return r;
	}

	JsonObject row(String table, String field, String value) {
		List<JsonObject> l = rows(table, r -> value != null && value.equals(s(r, field)));
		return l.isEmpty() ? null : l.get(0);
	}

	/** Sorted by field (a date) descending; of equal dates the later added first. */
	static List<JsonObject> newest(List<JsonObject> l, String field) {
		Collections.reverse(l);
		l.sort(Comparator.comparing((JsonObject o) -> s(o, field)).reversed());
		return l;
	}

	static List<JsonObject> most(List<JsonObject> l, String field) {
		l.sort(Comparator.comparingDouble(o -> -d(o, field)));
		return l;
	}

	static List<JsonObject> map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
		List<JsonObject> r = new ArrayList<>();
		l.forEach(o -> r.add(f.apply(o)));
		return r;
	}

	/** {page:{...}} holding the requested page (pageIndex / pageSize, defaults 1 / 10) of all. */
	JsonObject page(List<JsonObject> all) {
		int index = Integer.parseInt(p("pageIndex", "1")), size = Integer.parseInt(p("pageSize", "10")), total = all.size();
		JsonArray list = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(total, index * size); i++)
			list.add(all.get(i));
		return obj("page", obj("totalCount", total, "totalPage", (total + size - 1) / size, "maxresult", total, "pageIndex", index, "pageSize", size, "list", list));
	}

	/** A new object with the named fields of src ("out=in" renames). */
	static JsonObject pick(JsonObject src, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			String[] n = f.split("=");
			if (src.has(n[n.length - 1]))
				o.add(n[0], src.get(n[n.length - 1]).deepCopy());
		}
		return o;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1]
					: kv[i + 1] instanceof Number ? new JsonPrimitive((Number) kv[i + 1]) : new JsonPrimitive(String.valueOf(kv[i + 1])));
		return o;
	}

	String p(String name) {
		return q.get(name);
	}

	String p(String name, String fallback) {
		String v = q.get(name);
		return v == null || v.isEmpty() ? fallback : v;
	}

	static String s(JsonObject o, String f) {
		JsonElement e = o.get(f);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static double d(JsonObject o, String f) {
		String v = s(o, f);
		return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
