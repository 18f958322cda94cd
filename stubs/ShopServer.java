/*
 * Replacement for the shop's server, which can't be had here. It keeps users, goods, carts,
 * browsing history and agency applications in memory from the seed below and computes every
 * answer from that state. Run it alone with `java stubs/ShopServer.java [port]` (port 8080 by
 * default, which AddressData.URLhead reaches); tests and the start run it in-process on a free port.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ShopServer {
	static class Goods {
		final String id, name, onPrice, agency, verify, specs, flags;
		final double shop, promote, market, suggested;
		final int lot, stock, sales, color;

		Goods(String id, String name, double shop, double promote, double market, double suggested, String onPrice,
				String agency, String verify, int lot, int stock, String specs, String flags, int sales, int color) {
			this.id = id; this.name = name; this.shop = shop; this.promote = promote; this.market = market;
			this.suggested = suggested; this.onPrice = onPrice; this.agency = agency; this.verify = verify;
			this.lot = lot; this.stock = stock; this.specs = specs; this.flags = flags; this.sales = sales; this.color = color;
		}

		double price() {
			return promote > 0 ? promote : shop;
		}
	}

	static class Line {
		final int rec;
		final Goods goods;
		int number;
		final String gift, buyType;

		Line(int rec, Goods goods, int number, String gift, String buyType) {
			this.rec = rec; this.goods = goods; this.number = number; this.gift = gift; this.buyType = buyType;
		}

		double price() {
			return gift.equals("0") ? goods.price() : 0;
		}
	}

	// name -> {password, user_id, rank, rank_name, phone}
	private final Map<String, String[]> users = new HashMap<>();
	private final Map<String, Goods> goods = new LinkedHashMap<>();
	private final Map<String, List<Line>> carts = new HashMap<>();
	private final Map<String, List<Goods>> history = new HashMap<>();
	private final Set<String> applied = new HashSet<>();// uid:goods_id
	private int nextRec = 1;
	private HttpServer server;

	public ShopServer() {
		users.put("zhangsan", new String[] {"123456", "1", "1", "普通会员", "13800000001"});
		users.put("lisi", new String[] {"654321", "2", "2", "银牌会员", "13800000002"});
		add(new Goods("1", "公开价苹果", 12, 0, 15, 18, "1", "0", "0", 0, 100, "[\"11\"]", "1000", 30, 0x43A047));
		add(new Goods("2", "待签约香梨", 20, 0, 25, 30, "0", "0", "0", 0, 100, "[\"21\"]", "0100", 12, -1));// no picture
		add(new Goods("3", "已签约大米", 50, 0, 60, 70, "0", "1", "0", 5, 200, "[\"31\"]", "0010", 80, 0xECEFF1));
		add(new Goods("4", "审核中食用油", 40, 0, 48, 55, "0", "0", "1", 0, 50, "[\"41\"]", "0001", 5, 0xFB8C00));
		add(new Goods("5", "促销红枣", 30, 25, 35, 40, "1", "1", "0", 0, 100, "[\"51\",\"52\"]", "1111", 46, 0xC62828));
		List<Line> cart = new ArrayList<>();
		cart.add(new Line(nextRec++, goods.get("3"), 10, "0", ""));
		cart.add(new Line(nextRec++, goods.get("1"), 1, "1", ""));
		cart.add(new Line(nextRec++, goods.get("4"), 2, "0", "成品"));
		carts.put("1", cart);
		carts.put("2", new ArrayList<>());
		history.put("1", new ArrayList<>(Arrays.asList(goods.get("1"), goods.get("5"))));
		applied.add("1:3");
		applied.add("1:4");
	}

	private void add(Goods g) {
		goods.put(g.id, g);
	}

	public static void main(String[] args) throws Exception {
		int port = new ShopServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shop server on http://127.0.0.1:" + port + "/");
	}

	/** Starts on 127.0.0.1 (port 0 takes a free one) and returns the port. */
	public int start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("/images/") || path.endsWith("/no_picture.gif")) {// the latter in grey
			Goods g = goods.get(path.substring(8).replace(".png", ""));
			BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
			Graphics gr = img.getGraphics();
			gr.setColor(new Color(g == null ? 0x9E9E9E : g.color));
			gr.fillRect(0, 0, 40, 40);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			body = out.toByteArray();
			type = "image/png";
		} else {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			q.putAll(fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			body = json(answer(q.getOrDefault("c", "") + "/" + q.getOrDefault("a", ""), q, base(ex)))
					.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static String base(HttpExchange ex) {
		return "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/";
	}

	private Map<String, Object> answer(String action, Map<String, String> q, String base) {
		String uid = q.getOrDefault("uid", "");
		List<Line> cart = carts.get(uid);
		switch (action) {
		case "user/login": {
			String[] u = users.get(q.get("username"));
			if (u == null || !u[0].equals(q.get("password")))
				return result("1", "用户名或密码错误", null);
			return result("0", "登录成功", map("user_id", u[1], "user_rank", u[2], "rank_name", u[3],
					"num", String.valueOf(total(carts.get(u[1]))), "mobile_phone", u[4], "identity", "0",
					"admin_name", q.get("username"), "admin_id", u[1], "store_list", ""));
		}
		case "flow/index": {
			if (cart == null || cart.isEmpty())
				return result("0", "", null);
			List<Object> list = new ArrayList<>();
			double amount = 0;
			for (Line l : cart) {
				amount += l.price() * l.number;
				list.add(map("rec_id", String.valueOf(l.rec), "goods_id", l.goods.id, "goods_name", l.goods.name,
						"market_price", money(l.goods.market), "goods_price", money(l.price()),
						"goods_number", String.valueOf(l.number), "subtotal", money(l.price() * l.number),
						"goods_img", picture(l.goods, base), "ptsize", "", "ptheight", "",
						"buy_type", l.buyType, "yusuan_is", "0", "is_gift", l.gift));
			}
			return result("0", "", map("discount", "0", "goods_list", list, "total", map("goods_amount",
					String.format("%.2f", amount), "goods_price", money(amount), "total_number", String.valueOf(total(cart)))));
		}
		case "flow/update_cart": {
			Line l = line(cart, q.get("recid"));
			int n = Integer.parseInt(q.getOrDefault("number", "0"));
			if (l == null)
				return result("1", "购物车里没有该商品", null);
			if (n < Math.max(1, l.goods.lot))
				return result("1", "该商品最低起售量为" + Math.max(1, l.goods.lot) + "件", null);
			if (n > l.goods.stock)
				return result("1", "库存不足，最多可买" + l.goods.stock + "件", null);
			l.number = n;
			return result("0", "", null);
		}
		case "flow/drop_goods": {
			Line l = line(cart, q.get("recid"));
			if (l == null)
				return result("1", "购物车里没有该商品", null);
			cart.remove(l);
			return result("0", "", null);
		}
		case "flow/delete_cart":
			if (cart == null)
				return result("1", "用户不存在", null);
			cart.clear();
			return result("0", "", null);
		case "flow/change_num": {
			Goods g = goods.get(q.get("goods_id"));
			if (cart == null || g == null)
				return result("1", cart == null ? "请先登录" : "商品不存在", null);
			int n = Integer.parseInt(q.getOrDefault("number", "0"));
			Line l = null;
			for (Line x : cart)
				if (x.goods == g && x.gift.equals("0"))
					l = x;
			if (n <= 0 && l != null)
				cart.remove(l);
			else if (n > 0 && l != null)
				l.number = n;
			else if (n > 0)
				cart.add(new Line(nextRec++, g, n, "0", ""));
			return result("0", "", null);
		}
		case "user/user_goods": {
			List<Goods> seen = history.get(uid);
			if (seen == null || seen.isEmpty())
				return result("0", "", null);
			List<Object> list = new ArrayList<>();
			for (Goods g : seen)
				list.add(goodsMap(g, uid, base, "id", "goods_name", "thumb"));
			return result("0", "", list);
		}
		case "goods/goods_list":
		case "category/goods_list": {
			boolean category = action.startsWith("category");
			List<Object> list = new ArrayList<>();
			for (Goods g : goods.values()) {
				Map<String, Object> m = category ? goodsMap(g, uid, base, "goods_id", "name", "goods_thumb")
						: goodsMap(g, uid, base, "id", "name", "thumb");
				m.putAll(map("volume", g.flags.substring(0, 1), "favourable", g.flags.substring(1, 2),
						"packages", g.flags.substring(2, 3), "bonus", g.flags.substring(3, 4)));
				if (category) {
					int n = 0;
					for (Line l : cart == null ? new ArrayList<Line>() : cart)
						if (l.goods == g && l.gift.equals("0"))
							n += l.number;
					m.putAll(map("sales_count", String.valueOf(g.sales), "attrs", String.valueOf(n),
							"supplier_num", String.valueOf(g.lot), "attrIddialog", new Raw(g.specs)));
				}
				list.add(m);
			}
			return result("0", "", list);
		}
		case "goods/apply_agency":
			if (!carts.containsKey(uid) || !goods.containsKey(q.get("goods_id")))
				return result("1", "请先登录", null);
			if (!applied.add(uid + ":" + q.get("goods_id")))
				return result("1", "您已申请过该商品的代理", null);
			return result("0", "代理申请已提交，请等待审核", null);
		default:
			return result("1", "未知的请求" + action, null);
		}
	}

	private Map<String, Object> goodsMap(Goods g, String uid, String base, String id, String name, String thumb) {
		return map(id, g.id, name, g.name, thumb, picture(g, base), "market_price", money(g.market),
				"shop_price", money(g.shop), "promote_price", g.promote > 0 ? money(g.promote) : "",
				"suggested_price", money(g.suggested), "profit_price", money(g.suggested - g.price()),
				"is_on_price", g.onPrice, "isagency", g.agency, "isverifystatus", g.verify,
				"isapplyagency", applied.contains(uid + ":" + g.id) ? "1" : "0", "supplier_id", "1");
	}

	/** A goods without a picture (color -1) answers the shop's no-picture address as the app compares it. */
	private static String picture(Goods g, String base) {
		return g.color < 0 ? base + "/data/common/images/no_picture.gif" : base + "images/" + g.id + ".png";
	}

	private static Line line(List<Line> cart, String rec) {
		for (Line l : cart == null ? new ArrayList<Line>() : cart)
			if (String.valueOf(l.rec).equals(rec))
				return l;
		return null;
	}

	private static int total(List<Line> cart) {
		int n = 0;
		for (Line l : cart == null ? new ArrayList<Line>() : cart)
			n += l.number;
		return n;
	}

	private static String money(double v) {
		return String.format("￥%.2f元", v);
	}

	private static Map<String, Object> result(String errcode, String message, Object data) {
		return map("errcode", errcode, "errorMessage", message, "data", data);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** JSON text written as it is. */
	static class Raw {
		final String text;

		Raw(String text) {
			this.text = text;
		}
	}

	private static String json(Object o) {
		if (o == null)
			return "null";
		if (o instanceof Raw)
			return ((Raw) o).text;
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return sb.length() == 0 ? "{}" : sb.append('}').toString();
		}
		if (o instanceof List) {
			for (Object x : (List<?>) o)
				sb.append(sb.length() == 0 ? "[" : ",").append(json(x));
			return sb.length() == 0 ? "[]" : sb.append(']').toString();
		}
		return "\"" + o.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	/** The string fields of a flat JSON object, as JsonObjectRequest sends them. */
	private static Map<String, String> fields(String body) {
		Map<String, String> f = new HashMap<>();
		Matcher m = FIELD.matcher(body);
		while (m.find())
			f.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
		return f;
	}
}
