// 替身: 应用的后台服务 (代码里叫 webapi.example、webapi.app.example、api.service.example 等, 都是同一个服务)。
// 在 127.0.0.1:80 (http) 和 443 (https) 上应答应用调用的每个接口: 内存状态 + data.json 里的文章、行业、专题、演示账号。
// 短信、广告、支付是简单的替身: 验证码打印出来并记在系统属性 stubs.sms.<手机号> 里; 订单永远未支付, 关键词配额照样生效。
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class BackendServer implements HttpHandler {
	static final List<String> CLASSES = Arrays.asList("竞品", "我们", "客户", "供应商", "经销商", "未分类");
	static final List<String> KINDS = Arrays.asList("news", "weibo", "weixin_article", "paper", "blog", "bbs", "wenwen", "video");
	static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static class Data {
		int quota;
		List<Industry> industries;
		List<Topic> topics;
		List<Article> articles;
		Map<String, String> ad;
		List<User> users;
	}

	static class Industry {
		String industry;
		List<Second> secondList;
	}

	static class Second {
		String category;
		int id;
	}

	static class Topic {
		int id;
		String title;
		boolean top;
	}

	static class Article {
		int id;
		@SerializedName("class")
		String kind;
		String title, content, site, writer, second, first, tag;
		int age, topic, industryId;
		boolean neg;
	}

	static class User {
		String phone, password, name, company, mail = "", signed;
		int score, subscribeData, subscribeTopic;
		List<List<String>> industries = new ArrayList<>();
		List<Map<String, String>> keywords = new ArrayList<>();
		Set<String> classes = new LinkedHashSet<>(CLASSES);
		Set<String> tags = new LinkedHashSet<>();
		List<JsonElement> favs = new ArrayList<>();
		List<String> feedback = new ArrayList<>();
	}

	final Gson gson = new Gson();
	final Data data;
	final Map<String, User> tokens = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Set<String> verified = new LinkedHashSet<>();
	final List<String> events = new ArrayList<>();
	final SecureRandom random = new SecureRandom();

	BackendServer(String json) {
		data = gson.fromJson(json, Data.class);
		int id = 0;
		for (Article a : data.articles) {
			a.id = ++id;
			for (Industry i : data.industries) {
				for (Second s : i.secondList) {
					if (s.category.equals(a.second)) {
						a.first = i.industry;
						a.industryId = s.id;
					}
				}
			}
		}
	}

	/** 在本 JVM 里启动一次; Robolectric 用自己的类加载器, 所以用系统属性记住已启动 */
	public static synchronized void start() {
		if (System.getProperty("stubs.backend.started") != null) {
			return;
		}
		try {
			BackendServer handler = new BackendServer(new String(Files.readAllBytes(Paths.get("stubs/server/backend/data.json")), StandardCharsets.UTF_8));
			InetAddress lo = InetAddress.getByName("127.0.0.1");
			HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
			http.createContext("/", handler);
			http.start();
			System.out.println("后台替身: http://127.0.0.1:80");
			String store = System.getProperty("stubs.keystore");
			if (store != null && new File(store).exists()) {
				char[] pass = System.getProperty("stubs.storepass", "changeit").toCharArray();
				KeyStore ks = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(store)) {
					ks.load(in, pass);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(ks, pass);
				SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", handler);
				https.start();
				System.out.println("后台替身: https://127.0.0.1:443 (" + store + ")");
			}
			System.setProperty("stubs.backend.started", "true");
		} catch (Exception e) {
			throw new IllegalStateException("后台替身启动失败", e);
		}
	}

	/** 最近发给这个手机号的验证码 */
	public static String lastCode(String phone) {
		return System.getProperty("stubs.sms." + phone);
	}

	/** 至今在明文 http 上带出 token 或密码、或把密码放进查询串的请求路径 */
	public static String exposed() {
		return System.getProperty("stubs.exposed", "");
	}

	public static void main(String[] args) {
		start();
	}

	@Override
	public synchronized void handle(HttpExchange ex) {
		try {
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			InputStream in = ex.getRequestBody();
			for (int n; (n = in.read(b)) > 0;) {
				body.write(b, 0, n);
			}
			parse(body.toString("UTF-8"), p);
			for (String h : Arrays.asList("accesstoken", "subscribe")) {
				String v = ex.getRequestHeaders().getFirst(h);
				if (v != null && !p.containsKey(h)) {
					// 头里的中文按 UTF-8 字节原样到达
					p.put(h, new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
			String path = ex.getRequestURI().getPath();
			// 记下在明文 http 上带着 token 或密码、或把密码放进查询串的请求, 供测试检查
			String raw = "&" + ex.getRequestURI().getRawQuery();
			for (String k : Arrays.asList("token", "accesstoken", "password", "newpassword")) {
				if (!(ex instanceof HttpsExchange) && p.containsKey(k) || k.endsWith("password") && raw.contains("&" + k + "=")) {
					System.setProperty("stubs.exposed", exposed() + path + " ");
				}
			}
			Object answer = answer(path.replaceAll("^/+|/+$", ""), p);
			if (answer != null) {
				send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
			} else if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
				send(ex, 200, "image/png", image(path));
			} else if (path.matches(".*\\.(html|php)$") || path.equals("/") || !String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("webapi")) {
				send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "application/json; charset=utf-8", gson.toJson(err(404, "没有这个接口")).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	static void parse(String s, Map<String, String> p) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			if (!k.isEmpty() && !p.containsKey(k)) {
				p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	// 应答: 扁平的 {"errcode":0,"msg":"ok"} 或 {"errcode":0,"msg":"ok","data":{"info":...}}
	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = err(0, "ok");
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> err(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errcode", code);
		m.put("msg", msg);
		return m;
	}

	static Map<String, Object> info(Object info) {
		return ok("data", Collections.singletonMap("info", info));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String str(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	static int num(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(str(p, k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static <T> List<T> page(List<T> list, Map<String, String> p) {
		int num = Math.max(1, num(p, "num", 10)), from = Math.max(0, num(p, "page", 0)) * num;
		return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + num, list.size())));
	}

	User user(String phone) {
		for (User u : data.users) {
			if (!phone.isEmpty() && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	String login(User u) {
		String t = new java.math.BigInteger(80, random).toString(16);
		tokens.put(t, u);
		return t;
	}

	Object answer(String path, Map<String, String> p) {
		User u = tokens.get(p.containsKey("accesstoken") ? str(p, "accesstoken") : str(p, "token"));
		String phone = str(p, "phone");
		Object a = account(path, p, phone);
		if (a != null) {
			return a;
		}
		a = articles(path, p, u);
		if (a != null || !path.startsWith("user/") && !path.startsWith("industry/favorite/")) {
			return a;
		}
		if (u == null) {
			return err(40, "请登录");
		}
		return userCall(path, p, u);
	}

	// 不需要登录的账号调用: 注册、验证码、登录、找回密码
	Object account(String path, Map<String, String> p, String phone) {
		User known = user(phone);
		switch (path) {
		case "user/checkphoneexist":
			return known == null ? ok() : err(31, "该手机号已注册");
		case "user/getphoneverifycode":
			if (!phone.matches("1\\d{10}")) {
				return err(30, "请输入正确手机号");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.setProperty("stubs.sms." + phone, code);
			System.out.println("短信替身: 发给 " + phone + " 的验证码 " + code);
			return ok();
		case "user/checkverifycode":
			if (codes.containsKey(phone) && codes.get(phone).equals(str(p, "verifycode"))) {
				verified.add(phone);
				return ok();
			}
			return err(32, "验证码错误");
		case "user/register":
			if (known != null) {
				return err(31, "该手机号已注册");
			}
			if (!verified.remove(phone) || str(p, "password").isEmpty()) {
				return err(32, "请先验证手机号");
			}
			User n = new User();
			n.phone = phone;
			n.password = str(p, "password");
			n.name = str(p, "username");
			n.company = str(p, "companyname");
			data.users.add(n);
			codes.remove(phone);
			return ok();
		case "user/getpassword":
			if (known == null) {
				return err(34, "您的手机还没注册");
			}
			if (!codes.containsKey(phone) || !codes.get(phone).equals(str(p, "verifycode")) || str(p, "newpassword").isEmpty()) {
				return err(32, "验证码错误");
			}
			known.password = str(p, "newpassword");
			codes.remove(phone);
			return ok();
		case "user/login":
			User l = user(str(p, "username"));
			if (l == null) {
				return err(34, "用户不存在");
			}
			return l.password.equals(p.get("password")) ? ok("accesstoken", login(l)) : err(35, "密码错误");
		case "user/weixin/adduser":
			String mail = str(p, "usermail");
			if (mail.isEmpty()) {
				return err(36, "缺少第三方账号");
			}
			for (User w : data.users) {
				if (mail.equals(w.mail)) {
					return ok("accesstoken", login(w));
				}
			}
			User w = new User();
			w.mail = mail;
			w.phone = "";
			w.password = "";
			w.name = "用户" + mail.substring(Math.max(0, mail.length() - 4));
			w.company = "";
			data.users.add(w);
			return ok("accesstoken", login(w));
		case "user/app/install":
		case "user/app/start":
		case "user/app/version":
		case "user/default":
		case "advertisement/home/click":
		case "advertisement/bottom/click":
			events.add(path + " " + p);
			return ok();
		case "advertisement/home/get":
		case "advertisement/bottom/get":
			return info(Collections.singletonList(data.ad));
		case "industry/list":
			return info(data.industries);
		case "industry/topic/list":
			List<Object> top = new ArrayList<>(), normal = new ArrayList<>();
			for (Topic t : data.topics) {
				String time = "";
				for (Article a : data.articles) {
					if (a.topic == t.id && time(a).compareTo(time) > 0) {
						time = time(a);
					}
				}
				Map<String, Object> m = map("id", "" + t.id, "title", t.title, "image", "http://image.newsapp.example/topic/" + t.id + ".png", "time", time, "push", "0");
				(t.top ? top : normal).add(m);
			}
			return info(map("top", num(p, "page", 0) == 0 ? top : new ArrayList<>(), "normal", page(normal, p)));
		}
		return null;
	}

	// 文章: 各类搜索、行业、专题、推荐、统计
	Object articles(String path, Map<String, String> p, User u) {
		String kind = null;
		switch (path) {
		case "news/search":
		case "weibo/search":
		case "paper/search":
		case "blog/search":
		case "bbs/search":
		case "video/search":
		case "wenwen/search":
			kind = path.substring(0, path.indexOf('/'));
			break;
		case "weixin/article/search":
			kind = "weixin_article";
			break;
		case "industry/search":
		case "industry/recommend/list":
		case "industry/topic/detail":
			return info(page(industry(path, p), p));
		case "allinfo/count":
			return count(p);
		case "industry/company/recommend":
			return companies(p, u);
		default:
			return null;
		}
		List<String> words = new ArrayList<>();
		if (!str(p, "keyword").isEmpty()) {
			words.add(str(p, "keyword"));
		} else if (p.containsKey("class")) {
			if (u == null) {
				return err(40, "请登录");
			}
			for (Map<String, String> k : u.keywords) {
				if (k.get("class").equals(str(p, "class"))) {
					words.add(k.get("keyword"));
				}
			}
			if (words.isEmpty()) {
				return info(new ArrayList<>());
			}
		}
		String from = str(p, "starttime"), to = str(p, "endtime");
		to = to.length() == 10 ? to + " 23:59:59" : to;
		List<Object> out = new ArrayList<>();
		for (Article a : sorted()) {
			String word = match(a, words);
			String t = time(a);
			if (kind.equals(a.kind) && word != null && (from.isEmpty() || t.compareTo(from) >= 0)
					&& (to.isEmpty() || t.compareTo(to) <= 0) && (!"3".equals(p.get("attitude")) || a.neg)) {
				Map<String, Object> m = json(a, true);
				m.put("keyword", word);
				out.add(m);
			}
		}
		return info(page(out, p));
	}

	List<Object> industry(String path, Map<String, String> p) {
		List<String> seconds = Arrays.asList(str(p, "secondtypelist").split(","));
		List<String> firsts = Arrays.asList(str(p, "firsttypelist").split(","));
		List<Object> out = new ArrayList<>(), later = new ArrayList<>();
		for (Article a : sorted()) {
			boolean in;
			if (path.equals("industry/topic/detail")) {
				in = a.topic == num(p, "topicid", -1);
			} else if (path.equals("industry/recommend/list")) {
				in = seconds.contains(a.second) || str(p, "secondtypelist").isEmpty() && (firsts.contains(a.first) || firsts.get(0).isEmpty());
			} else if (!str(p, "tag").isEmpty()) {
				in = Arrays.asList(a.tag.split(",")).contains(str(p, "tag"));
			} else {
				// 不认识的类别 (如 "推荐") 不作过滤
				in = (!known(str(p, "secondtype")) || str(p, "secondtype").equals(a.second))
						&& (!known(str(p, "firsttype")) || str(p, "firsttype").equals(a.first));
			}
			if (in) {
				// 专题里用户自己的类别排在前面
				(seconds.contains(a.second) || !path.equals("industry/topic/detail") ? out : later).add(json(a, true));
			}
		}
		out.addAll(later);
		return out;
	}

	boolean known(String type) {
		for (Industry i : data.industries) {
			for (Second s : i.secondList) {
				if (type.equals(s.category) || type.equals(i.industry)) {
					return true;
				}
			}
		}
		return false;
	}

	Object count(Map<String, String> p) {
		List<String> words = str(p, "keyword").isEmpty() ? new ArrayList<String>() : Collections.singletonList(str(p, "keyword"));
		List<Object> rows = new ArrayList<>();
		LocalDate today = LocalDate.now();
		for (int d = 0; d < Math.max(1, num(p, "days", 7)); d++) {
			String day = today.minusDays(d).toString();
			int all = 0;
			for (String kind : KINDS) {
				int n = 0;
				for (Article a : data.articles) {
					if (a.kind.equals(kind) && time(a).startsWith(day) && match(a, words) != null && (!"3".equals(p.get("attitude")) || a.neg)) {
						n++;
					}
				}
				all += n;
				rows.add(map("class", kind, "count", n, "day", day));
			}
			rows.add(map("class", "all", "count", all, "day", day));
		}
		return info(rows);
	}

	// 推荐企业: 文章里出现、用户还没定制的企业, 每页 8 个, 翻到底再从头
	Object companies(Map<String, String> p, User u) {
		Map<String, Article> found = new LinkedHashMap<>();
		for (Article a : data.articles) {
			for (String tag : a.tag.split(",")) {
				if (!tag.isEmpty() && !found.containsKey(tag) && (u == null || !hasKeyword(u, tag))) {
					found.put(tag, a);
				}
			}
		}
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, Article> e : found.entrySet()) {
			list.add(map("id", "" + (list.size() + 1), "name", e.getKey(), "firsttype", e.getValue().first, "secondtype", e.getValue().second));
		}
		int pages = Math.max(1, (list.size() + 7) / 8);
		Map<String, String> q = new HashMap<>();
		q.put("page", "" + num(p, "page", 0) % pages);
		q.put("num", "8");
		return info(page(list, q));
	}

	static boolean hasKeyword(User u, String word) {
		for (Map<String, String> k : u.keywords) {
			if (k.get("keyword").equals(word)) {
				return true;
			}
		}
		return false;
	}

	// 关键词命中: 去掉引号后每个词都出现在标题或正文里; 返回命中的关键词 (没有关键词时为 "")
	static String match(Article a, List<String> words) {
		if (words.isEmpty()) {
			return "";
		}
		for (String w : words) {
			boolean all = true;
			for (String term : w.replace("\"", " ").trim().split("\\s+")) {
				all &= (a.title + a.content).contains(term);
			}
			if (all) {
				return w;
			}
		}
		return null;
	}

	List<Article> sorted() {
		List<Article> list = new ArrayList<>(data.articles);
		list.sort((x, y) -> time(y).compareTo(time(x)));
		return list;
	}

	// 发布时间: 今天往前 age 天, 当天的文章不晚于现在
	static String time(Article a) {
		LocalDateTime now = LocalDateTime.now();
		int span = a.age == 0 ? Math.max(1, now.getHour() * 60 + now.getMinute()) : 1440;
		return now.toLocalDate().minusDays(a.age).atStartOfDay().plusMinutes(a.id * 53 % span).format(FMT);
	}

	Map<String, Object> json(Article a, boolean withSame) {
		String image = "http://image.newsapp.example/article/" + a.id + ".png";
		Map<String, Object> m = map("id", "" + a.id, "class", a.kind, "title", a.title, "content", a.content, "site", a.site,
				"writer", a.writer, "time", time(a), "url", "http://www.newsapp.example/article/" + a.id + ".html", "image", image,
				"firsttype", a.first, "secondtype", a.second, "tag", a.tag, "industry_id", "" + a.industryId);
		if (a.kind.equals("weibo")) {
			m.put("nick", a.writer);
			m.put("avatar", image);
			m.put("vtype", "0");
		}
		if (withSame) {
			List<Object> same = new ArrayList<>();
			for (Article o : data.articles) {
				if (o != a && o.title.equals(a.title)) {
					same.add(json(o, false));
				}
			}
			m.put("same", "" + same.size());
			m.put("samecontent", same);
		}
		return m;
	}

	// 需要登录的 user/* 调用
	Object userCall(String path, Map<String, String> p, User u) {
		String keyword = str(p, "keyword"), first = str(p, "firsttype"), second = str(p, "secondtype"), tag = str(p, "tag");
		switch (path) {
		case "user/getuserinfo":
			String image = "http://image.newsapp.example/user/" + Math.abs((u.phone + u.mail).hashCode()) + ".png";
			return info(Collections.singletonList(map("user_phone", u.phone, "user_name", u.name, "user_image", image, "company_name", u.company,
					"user_mail", u.mail, "usermember", "0", "company_log", image, "subscribe_data", u.subscribeData, "subscribe_topic", u.subscribeTopic)));
		case "user/changeuserinfo":
			if (p.containsKey("username")) {
				u.name = str(p, "username");
			} else if (p.containsKey("companyname")) {
				u.company = str(p, "companyname");
			} else if (!str(p, "password").isEmpty()) {
				u.password = str(p, "password");
			} else {
				return err(36, "没有要修改的内容");
			}
			return ok();
		case "user/subscribe":
			if (str(p, "subscribe").equals("专题")) {
				u.subscribeTopic = 1;
			} else {
				u.subscribeData = 1;
			}
			return ok();
		case "user/feedbeck":
			if (str(p, "content").isEmpty()) {
				return err(36, "内容为空");
			}
			u.feedback.add(str(p, "content"));
			return ok();
		case "user/score/get":
			return info(Collections.singletonList(map("score", u.score)));
		case "user/score/sign":
			if (LocalDate.now().toString().equals(u.signed)) {
				return err(37, "今天已经签到过了");
			}
			u.signed = LocalDate.now().toString();
			u.score += 5;
			return ok("score", u.score);
		case "user/order/info":
			// 支付替身: 订单永远未支付
			return info("您订购的关键词服务已到期，请续费后继续使用");
		case "user/app/stop":
			events.add(path + " " + u.phone);
			return ok();
		case "user/getcategorykeyword":
			Map<String, List<Object>> classes = new LinkedHashMap<>();
			for (String c : u.classes) {
				classes.put(c, new ArrayList<>());
			}
			for (Map<String, String> k : u.keywords) {
				String w = k.get("keyword");
				classes.get(k.get("class")).add(!"1".equals(p.get("image")) ? w
						: map("keyword", w, "image", "http://image.newsapp.example/keyword/" + Math.abs(w.hashCode()) + ".png", "status", 1));
			}
			return info(classes);
		case "user/addclass":
			if (str(p, "class").isEmpty()) {
				return err(36, "分类名为空");
			}
			u.classes.add(str(p, "class"));
			return ok();
		case "user/addkeyword":
			if (keyword.isEmpty() || str(p, "class").isEmpty()) {
				return err(36, "关键词为空");
			}
			for (Map<String, String> k : u.keywords) {
				if (k.get("keyword").equals(keyword) && k.get("class").equals(str(p, "class"))) {
					return err(39, "关键词已存在");
				}
			}
			// 购买检查: 超过免费配额要订购
			if (u.keywords.size() >= data.quota) {
				Map<String, Object> m = err(33, "您的关键词数量已全部使用，请订购添加");
				m.put("ret", 3);
				return m;
			}
			Map<String, String> k = new LinkedHashMap<>();
			k.put("class", str(p, "class"));
			k.put("keyword", keyword);
			k.put("firsttype", first);
			k.put("secondtype", second);
			u.keywords.add(k);
			u.classes.add(str(p, "class"));
			return ok();
		case "user/deletekeyword":
			return u.keywords.removeIf(x -> x.get("keyword").equals(keyword)) ? ok() : err(39, "关键词不存在");
		case "user/industry/list":
			List<Object> mine = new ArrayList<>();
			for (List<String> i : u.industries) {
				mine.add(map("id", id(i.get(1)), "firsttype", i.get(0), "secondtype", i.get(1)));
			}
			return info(mine);
		case "user/industry/subscribe":
			if (id(second) == 0) {
				return err(38, "没有这个行业");
			}
			if (!u.industries.contains(Arrays.asList(first, second))) {
				u.industries.add(Arrays.asList(first, second));
			}
			return ok();
		case "user/industry/remove":
			u.industries.remove(Arrays.asList(first, second));
			return ok();
		case "user/industry/recommend":
			List<Object> rec = new ArrayList<>();
			for (Industry i : data.industries) {
				for (Second s : i.secondList) {
					if (!u.industries.contains(Arrays.asList(i.industry, s.category))) {
						rec.add(map("firsttype", i.industry, "secondtype", s.category));
					}
				}
			}
			return info(rec);
		case "user/companytag/recommend":
			Set<String> tags = new LinkedHashSet<>();
			for (Article a : data.articles) {
				tags.addAll(Arrays.asList(a.tag.split(",")));
			}
			tags.remove("");
			tags.removeAll(u.tags);
			List<Object> out = new ArrayList<>();
			for (String t : tags) {
				out.add(map("tag", t));
			}
			return info(out);
		case "user/companytag/subscribe":
			if (tag.isEmpty()) {
				return err(36, "标签为空");
			}
			u.tags.add(tag);
			return ok();
		case "user/companytag/remove":
			u.tags.remove(tag);
			return ok();
		case "industry/favorite/add":
			if (str(p, "info").isEmpty()) {
				return err(36, "没有收藏内容");
			}
			JsonElement e = JsonParser.parseString(str(p, "info"));
			for (JsonElement f : e.isJsonArray() ? e.getAsJsonArray() : Collections.singletonList(e)) {
				if (!u.favs.contains(f)) {
					u.favs.add(f);
				}
			}
			return ok();
		case "industry/favorite/list":
			return info(page(u.favs, p));
		}
		return null;
	}

	int id(String second) {
		for (Industry i : data.industries) {
			for (Second s : i.secondList) {
				if (s.category.equals(second)) {
					return s.id;
				}
			}
		}
		return 0;
	}

	// 网页替身 (支付、订单、更多应用、分享、文章原文)
	String page(String path) {
		String title = "企业头条", body = path;
		int id = path.matches("/article/\\d{1,4}\\.html") ? Integer.parseInt(path.replaceAll("\\D", "")) : 0;
		if (id > 0 && id <= data.articles.size()) {
			Article a = data.articles.get(id - 1);
			title = a.title;
			body = a.content;
		} else if (path.contains("pay.php")) {
			body = "订购关键词: 支付服务是替身, 订单未支付。";
		} else if (path.contains("myOrder.php")) {
			body = "我的订单: 关键词服务 (已到期, 未支付)";
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
	}

	// 一张纯色小图, 颜色由路径决定
	static byte[] image(String path) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		for (int i = 0; i < 48 * 48; i++) {
			img.setRGB(i % 48, i / 48, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
