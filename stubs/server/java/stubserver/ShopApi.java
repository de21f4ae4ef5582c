// Stand-in for the shop's server: the answers to its `fun` calls and to the nearby search, read from and
// written to the in-memory database with parameterised SQL.
package stubserver;

import com.alibaba.fastjson.JSON;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopApi {

	/** A call the server refuses; it is answered with msg "ERROR". */
	static final class Refused extends Exception {
		Refused(String why) {
			super(why);
		}
	}

	interface Fun {
		List<Map<String, Object>> run(Map<String, String> p) throws Exception;
	}

	// ---- the rows the app reads, as SQL fragments (no values: those are always parameters) ----

	private static final String MEMBER = "SELECT id, cell_no, name, avatar, sex, birthday, hometown, long_location, amount, integral,"
			+ " create_time FROM member";
	private static final String CATEGORY_JOIN = " LEFT JOIN category c ON c.id = s.category_id LEFT JOIN category pc ON pc.id = c.parent_id";
	/** A merchant (MerchantObject): a1 promotion, a2 voucher, a3 group buy, a4 youju team, as the list adapters show them. */
	private static final String MERCHANT = " s.id, s.id AS sellerid, s.name, s.address, s.phone_no, s.lat, s.lng, s.average_consume,"
			+ " s.rating, s.rating_service, s.rating_quality, s.rating_environment, s.seller_pic, s.tag, s.detail, s.service_time,"
			+ " s.is_special, s.ismain, s.ispriority, s.ordernum, s.nums, s.isyu, s.iswai, s.isdian, s.category_id,"
			+ " c.parent_id AS pcategory_id, c.name AS sunname, c.name AS category_name, pc.name AS parentname,"
			+ " pc.name AS pcategory_name, s.city_id AS geo_position, s.area_id AS geo_qu, s.promotion AS a1,"
			+ " COALESCE((SELECT MIN(k.name) FROM card k WHERE k.seller_id = s.id AND k.kind = '0'), '') AS a2,"
			+ " COALESCE((SELECT MIN(k.name) FROM card k WHERE k.seller_id = s.id AND k.kind = '2'), '') AS a3,"
			+ " COALESCE((SELECT MIN(t.name) FROM youju_team t JOIN youju_seller y ON y.team_id = t.id WHERE y.seller_id = s.id), '') AS a4,"
			+ " '' AS a5, d.id AS did, d.name AS dname, d.prefix, s.create_time"
			+ " FROM seller s" + CATEGORY_JOIN + " LEFT JOIN discount_bill d ON d.seller_id = s.id";
	/** A voucher or group buy (CardsObject, QuansObject). */
	private static final String CARD = "SELECT k.id, k.kind AS flag, k.seller_id, k.name, k.describe, k.describe AS describes, k.price,"
			+ " k.original_price, k.thenumber_ofsold, k.picture, k.detail, k.start_date, k.end_date, k.exception_date, k.use_time,"
			+ " k.appoint_remind, k.rule_remind, k.room, k.warm_prompt, k.seller_service, k.is_shop_coupon, s.name AS sellername,"
			+ " s.seller_pic FROM card k JOIN seller s ON s.id = k.seller_id";
	/** A youju team (YoujuTeamObject, PartTeamObject, CardsObject, CommentObject: name). */
	private static final String TEAM = "SELECT t.id, t.seller_id, t.name, t.pic, t.remark, t.discount_percentage, t.start_money,"
			+ " t.discount_percentage AS amount, t.start_date, t.end_date, t.states, t.createtime, s.name AS sellername, s.seller_pic"
			+ " FROM youju_team t JOIN seller s ON s.id = t.seller_id";
	/** A member's coupon (QuansObject, CardsObject) after the caller's own id column. */
	private static final String COUPON = " mc.id AS mcid, mc.flag, mc.seller_id, mc.ref_id, mc.orderid, mc.number, mc.number AS coupon_number,"
			+ " mc.number AS teampurchase_number, mc.isused, mc.isused AS status, s.name AS sellername, s.seller_pic,"
			+ " COALESCE(k.name, t.name) AS name, CASE WHEN mc.flag = '1' THEN t.discount_percentage ELSE k.price END AS price,"
			+ " COALESCE(k.original_price, '') AS original_price, COALESCE(t.discount_percentage, '') AS discount_percentage,"
			+ " COALESCE(k.describe, t.remark) AS describes, COALESCE(k.describe, t.remark) AS describe,"
			+ " COALESCE(k.start_date, t.start_date) AS start_date, COALESCE(k.end_date, t.end_date) AS end_date,"
			+ " COALESCE(k.use_time, '') AS use_time, COALESCE(k.picture, t.pic) AS picture"
			+ " FROM member_coupon mc JOIN seller s ON s.id = mc.seller_id LEFT JOIN card k ON mc.flag <> '1' AND k.id = mc.ref_id"
			+ " LEFT JOIN youju_team t ON mc.flag = '1' AND t.id = mc.ref_id";
	/** An order (OrderObject, ReserveObject) after the caller's own id column. */
	private static final String ORDER = " o.orderid, o.orderid AS order_id, o.member_id, o.seller_id, o.seller_id AS sellerid, s.name,"
			+ " s.name AS sellername, s.seller_pic, s.address, o.amount, o.actualamount, o.quanmoney, o.deliver_fee, o.payway,"
			+ " o.paystate, o.is_order, o.is_pay, o.is_appointment, o.is_deliver, o.is_comments, o.orderstate, o.detail_count,"
			+ " o.phone, o.create_time FROM orders o JOIN seller s ON s.id = o.seller_id";
	private static final String COMMENT = "SELECT cm.id, cm.seller_id, cm.order_id, cm.order_id AS orderid, cm.member_id, cm.comment,"
			+ " cm.rating, cm.rating_service, cm.rating_quality, cm.rating_environment, cm.reply_content, cm.pics, cm.create_time,";
	private static final String NEWS = "SELECT n.id, n.seller_id, n.flag, n.title, n.content, n.issource, n.create_time,"
			+ " n.create_time AS create_date, s.seller_pic FROM message n LEFT JOIN seller s ON s.id = n.seller_id";
	private static final String AD = "SELECT id, type, pic, url, name, openid, channelid, ordernum, states FROM ad";

	private final Connection db;
	private final Map<String, Fun> funs = new HashMap<String, Fun>();

	ShopApi(Connection db) {
		this.db = db;
		// account
		select("loginMember", MEMBER + " WHERE cell_no = ? AND password = ?", "username", "password");
		select("findUsername", "SELECT COUNT(*) AS count FROM member WHERE cell_no = ?", "username");
		select("getMemberInteAmt", MEMBER + " WHERE cell_no = ?", "cell_no");
		funs.put("register", this::register);
		funs.put("UPdatePwd", p -> changed(v(p, "password") == null ? 0 : update("UPDATE member SET password = ? WHERE cell_no = ?",
				v(p, "password"), v(p, "cell_no")), "no password, or no member with that phone"));
		funs.put("upUserInfo", p -> {
			changed(update("UPDATE member SET name = ?, avatar = ?, sex = ?, birthday = ?, hometown = ?, long_location = ? WHERE id = ?",
					t(p, "name"), t(p, "avatar"), t(p, "sex"), t(p, "birthday"), t(p, "hometown"), t(p, "long_location"), v(p, "id")),
					"no member " + v(p, "id"));
			return query(MEMBER + " WHERE id = ?", v(p, "id"));
		});
		select("getappinfo", "SELECT id, webservice FROM appinfo");
		select("getWebKey", "SELECT * FROM webkey");
		select("getnewversion", "SELECT * FROM version WHERE os = ?", "os");
		// home, cities and channels
		select("getAddInfo", AD + " WHERE type = ? AND city IN ('', ?) ORDER BY ordernum", "type", "city");
		select("getChannelAdInfo", AD + " WHERE type = ? AND city IN ('', ?) AND channelid IN ('', ?) ORDER BY ordernum",
				"type", "city", "channelid");
		select("getSellerChannelAdInfo", AD + " WHERE type = ? AND city IN ('', ?) AND channelid IN ('', ?) AND seller_id IN ('', ?)"
				+ " ORDER BY ordernum", "type", "city", "channelid", "seller_id");
		select("getad", AD + " WHERE type = '5' ORDER BY ordernum");
		select("getCityTag", "SELECT t.city_id AS cityid, t.id, t.name, t.url, t.ico AS \"icoUrl\" FROM city_tag t"
				+ " JOIN city c ON c.id = t.city_id WHERE c.name = ? ORDER BY t.ordernum", "city");
		select("getcity", "SELECT id, id AS cityid, name FROM city ORDER BY id");
		select("getarea", "SELECT a.id, a.id AS areaid, a.name AS area, a.name, a.city_id AS cityid FROM area a"
				+ " JOIN city c ON c.id = a.city_id WHERE c.name = ? ORDER BY a.id", "city");
		select("getSellerCategory", "SELECT id, name, parent_id FROM category WHERE parent_id = ? ORDER BY ordernum, id", "id");
		select("get_homepage_youju", TEAM + " ORDER BY t.ordernum, t.id LIMIT 6");
		funs.put("getMapList", p -> query("SELECT" + MERCHANT + " JOIN city ct ON ct.id = s.city_id WHERE ct.name = ?"
				+ " ORDER BY s.ispriority DESC, s.ordernum, s.id LIMIT 10 OFFSET ?", v(p, "city"), number(p, "page")));
		funs.put("getgoodseller", this::goodSellers);
		// a merchant
		select("getSellerInfo", "SELECT" + MERCHANT + " WHERE s.id = ?", "seller_id");
		select("getSellerOrderNum", "SELECT s.id, s.name, s.rating, s.rating AS a5, pc.name AS parentname, c.name AS sunname,"
				+ " (SELECT COUNT(*) FROM orders o WHERE o.seller_id = s.id) AS count FROM seller s" + CATEGORY_JOIN + " WHERE s.id = ?",
				"seller_id");
		select("getSellerTime", "SELECT id, id AS seller_id, name, service_time AS start_time1, '' AS end_time1 FROM seller WHERE id = ?",
				"seller_id");
		select("get_sellerchildall", "SELECT id, id AS seller_id, name, rating, lat, lng, address, phone_no, seller_pic FROM seller"
				+ " WHERE parent_id = ? ORDER BY id", "seller_id");
		select("get_sellershopnews", "SELECT id, seller_id, title, content, create_time AS create_date, create_time FROM news"
				+ " WHERE seller_id = ? ORDER BY create_time DESC", "seller_id");
		select("getcomment", COMMENT + " m.name, m.avatar, s.name AS sellername FROM comments cm JOIN member m ON m.id = cm.member_id"
				+ " JOIN seller s ON s.id = cm.seller_id WHERE cm.seller_id = ? ORDER BY cm.create_time DESC, cm.id DESC", "id");
		select("get_coiponall", CARD + " WHERE k.seller_id = ? AND k.kind = '0' ORDER BY k.id", "seller_id");
		select("get_teampurchaseAll", CARD + " WHERE k.seller_id = ? AND k.kind = '2' ORDER BY k.id", "seller_id");
		select("get_coupon", CARD + " WHERE k.id = ? AND k.kind = '0'", "id");
		select("get_teamPurchase", CARD + " WHERE k.id = ? AND k.kind = '2'", "id");
		select("get_discoutbill", "SELECT * FROM discount_bill WHERE id = ?", "did");
		// favourites
		select("getcollection", "SELECT COUNT(*) AS counts FROM favourite WHERE member_id = ? AND seller_id = ?", "member_id", "seller_id");
		funs.put("setCollctions", p -> {
			String member = need("SELECT id FROM member WHERE id = ?", v(p, "member_id"));
			String seller = need("SELECT id FROM seller WHERE id = ?", v(p, "seller_id"));
			if (query("SELECT id FROM favourite WHERE member_id = ? AND seller_id = ?", member, seller).isEmpty()) {
				update("INSERT INTO favourite (member_id, seller_id, create_time) VALUES (?, ?, ?)", member, seller, now());
			}
			return none();
		});
		funs.put("DelCollections", p -> changed(update("DELETE FROM favourite WHERE member_id = ? AND seller_id = ?",
				v(p, "member_id"), v(p, "seller_id")), "no such favourite"));
		funs.put("UpCollections", p -> changed(update("DELETE FROM favourite WHERE id = ?", v(p, "id")), "no such favourite"));
		select("getCollectionsSeller", "SELECT f.id AS cid," + MERCHANT + " JOIN favourite f ON f.seller_id = s.id WHERE f.member_id = ?"
				+ " ORDER BY f.id DESC", "member_id");
		// youju teams
		funs.put("get_allyoujuteam", p -> query(TEAM + " ORDER BY t.ordernum, t.id LIMIT 10 OFFSET ?", number(p, "page") * 10));
		funs.put("get_youjuteanbysellername", p -> query(TEAM + " WHERE t.id IN (SELECT y.team_id FROM youju_seller y"
				+ " JOIN seller j ON j.id = y.seller_id WHERE j.name LIKE ?) ORDER BY t.ordernum, t.id", "%" + t(p, "seller_name") + "%"));
		select("get_alljoinactivityseller", "SELECT s.id, s.id AS seller_id, s.name, s.seller_pic, s.address, s.rating FROM youju_seller y"
				+ " JOIN seller s ON s.id = y.seller_id WHERE y.team_id = ? ORDER BY s.id", "youju_team_id");
		// the teams a merchant joins: its list on the merchant page, and the one its pay button uses
		for (String fun : new String[] { "get_seller_yjteam", "get_memberyoujubyseller" }) {
			select(fun, TEAM + " JOIN youju_seller y ON y.team_id = t.id WHERE y.seller_id = ? ORDER BY t.ordernum", "seller_id");
		}
		// an unknown team is refused, not answered with []
		funs.put("get_youjiteam", p -> {
			List<Map<String, Object>> rows = query(TEAM + " WHERE t.id = ?", v(p, "yid"));
			if (rows.isEmpty()) {
				throw new Refused("no youju team");
			}
			return rows;
		});
		// a member's coupons: get_allmembercoupon answers the card or team id (QuansDetailActivity looks it up),
		// the two choosers answer the member coupon's own id (the order then marks that one used)
		select("get_allmembercoupon", "SELECT mc.ref_id AS id," + COUPON + " WHERE mc.member_id = ? AND mc.isused = '0' ORDER BY mc.id",
				"member_id");
		select("get_coupon_pay", "SELECT mc.id," + COUPON + " WHERE mc.member_id = ? AND mc.seller_id = ? AND mc.flag = '0'"
				+ " AND mc.isused = '0' ORDER BY mc.id", "member_id", "seller_id");
		select("get_memberyoujuteam", "SELECT mc.id," + COUPON + " WHERE mc.member_id = ? AND mc.flag = '1' AND mc.isused = '0'"
				+ " AND mc.ref_id IN (SELECT y.team_id FROM youju_seller y WHERE y.seller_id = ?) ORDER BY mc.id", "member_id", "seller_id");
		// orders: tab 1 (get_memberorder) lists the consumed ones, which OutOrderDetailsActivity shows and after which
		// OrderActivity reloads get_memberorder; tab 2 the unconsumed ones (ReservedetailsActivity, get_antherorders)
		select("get_memberorder", "SELECT o.id," + ORDER + " WHERE o.member_id = ? AND o.orderstate = '1' ORDER BY o.create_time DESC, o.id DESC",
				"member");
		select("get_antherorders", "SELECT o.id," + ORDER + " WHERE o.member_id = ? AND o.orderstate = '0' ORDER BY o.create_time DESC, o.id DESC",
				"member");
		// asked by order id; the app uses the answer's id as the seller id
		select("get_discorderdetail", "SELECT o.seller_id AS id, o.id AS ids," + ORDER + " WHERE o.id = ?", "id");
		select("get_orderconpoulist", "SELECT mc.id," + COUPON + " JOIN orders o ON o.orderid = mc.orderid WHERE o.id = ? AND mc.flag = '0'"
				+ " ORDER BY mc.id", "id");
		select("get_orderteamplist", "SELECT mc.id," + COUPON + " JOIN orders o ON o.orderid = mc.orderid WHERE o.id = ? AND mc.flag = '2'"
				+ " ORDER BY mc.id", "id");
		select("get_orderusercoupon", "SELECT mc.id," + COUPON + " JOIN orders o ON o.orderid = mc.used_orderid WHERE o.id = ?"
				+ " ORDER BY mc.id", "id");
		funs.put("set_dis_order", p -> newOrder(p, "deliver", v(p, "quan_id")));
		funs.put("set_youjuteam_order", p -> newOrder(p, "deliver", v(p, "quan_id")));
		funs.put("set_member_coupon", p -> newOrder(p, "order", null));
		funs.put("set_teampay", p -> newOrder(p, "pay", v(p, "quans_id")));
		funs.put("set_orderquandetail", p -> orderCoupons(p, "0", v(p, "coupon_id"), t(p, "coupon_number")));
		funs.put("set_ordertuandetail", p -> orderCoupons(p, "2", v(p, "teamp_id"), t(p, "teampurchase_number")));
		funs.put("setPay", p -> changed(update("UPDATE orders SET payway = ?, paystate = '1' WHERE orderid = ?", t(p, "payway"),
				v(p, "orderid")), "no such order"));
		// comments
		funs.put("addcomment", this::addComment);
		select("getMyComment", COMMENT + " s.name, s.name AS sellername, s.seller_pic, s.average_consume, pc.name AS parentname,"
				+ " c.name AS sunname FROM comments cm JOIN seller s ON s.id = cm.seller_id" + CATEGORY_JOIN
				+ " WHERE cm.member_id = ? ORDER BY cm.create_time DESC, cm.id DESC", "member_id");
		// messages
		select("getMemberNews", NEWS + " WHERE n.member_id = ? ORDER BY n.create_time DESC, n.id DESC", "member_id");
		select("getMemberNewsById", NEWS + " WHERE n.member_id = ? AND n.id = ?", "member_id", "id");
		funs.put("upNewsList", p -> changed(update("DELETE FROM message WHERE id = ? AND flag = '0'", v(p, "id")), "no such news"));
		funs.put("up_messagesList", p -> changed(update("DELETE FROM message WHERE id = ? AND flag = '1'", v(p, "id")), "no such message"));
	}

	/** The answer to one /api call. */
	String answer(Map<String, String> p) {
		String fun = p.get("fun");
		Fun f = funs.get(fun);
		synchronized (db) {
			try {
				// one transaction a call: a refused call leaves nothing written
				db.setAutoCommit(false);
				try {
					if (f == null) {
						throw new Refused("unknown fun");
					}
					String answer = body("OK", f.run(p));
					db.commit();
					return answer;
				} catch (Exception e) {
					db.rollback();
					System.out.println("stub server: " + fun + " refused: " + e.getMessage());
					return body("ERROR", null);
				} finally {
					db.setAutoCommit(true);
				}
			} catch (SQLException e) {
				System.out.println("stub server: " + fun + " failed: " + e.getMessage());
				return body("ERROR", null);
			}
		}
	}

	static String body(String msg, List<Map<String, Object>> rows) {
		Map<String, Object> meta = new LinkedHashMap<String, Object>();
		meta.put("msg", msg);
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("meta", meta);
		all.put("response", rows == null ? Collections.emptyList() : rows);
		return JSON.toJSONString(all);
	}

	// ---- calls that write ----

	private List<Map<String, Object>> register(Map<String, String> p) throws Exception {
		String cell = v(p, "cell_no"), password = v(p, "password");
		if (cell == null || password == null) {
			throw new Refused("register needs cell_no and password");
		}
		if (!query("SELECT id FROM member WHERE cell_no = ?", cell).isEmpty()) {
			throw new Refused("phone " + cell + " is already registered");
		}
		update("INSERT INTO member (cell_no, password, name, create_time) VALUES (?, ?, ?, ?)", cell, password, t(p, "name"), now());
		return query(MEMBER + " WHERE cell_no = ?", cell);
	}

	/**
	 * Stores an order. kind "order": vouchers bought (set_member_coupon), "pay": a group buy (set_teampay), both unconsumed
	 * until their coupons are used; "deliver": a bill paid at the shop (set_dis_order, set_youjuteam_order), consumed at once.
	 * used is the member coupon chosen to pay with ("0" or empty for none), marked used by this order.
	 */
	private List<Map<String, Object>> newOrder(Map<String, String> p, String kind, String used) throws Exception {
		String orderid = v(p, "orderid");
		String member = need("SELECT id FROM member WHERE id = ?", v(p, "member_id"));
		String seller = need("SELECT id FROM seller WHERE id = ?", v(p, "seller_id"));
		if (orderid == null || !query("SELECT id FROM orders WHERE orderid = ?", orderid).isEmpty()) {
			throw new Refused("order number missing or already used");
		}
		boolean deliver = kind.equals("deliver");
		String card = kind.equals("order") ? v(p, "quan_id") : kind.equals("pay") ? v(p, "quanid") : null;
		if (card != null) {
			need("SELECT id FROM card WHERE id = ? AND kind = ? AND seller_id = ?", card, kind.equals("order") ? "0" : "2", seller);
			update("UPDATE card SET thenumber_ofsold = thenumber_ofsold + ? WHERE id = ?", number(p, "detail_count"), card);
		}
		update("INSERT INTO orders (orderid, member_id, seller_id, amount, actualamount, quanmoney, deliver_fee, dis_pay_id, youjuteam_id,"
				+ " quan_id, phone, is_order, is_pay, is_deliver, orderstate, detail_count, create_time)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				orderid, member, seller, t(p, "amount"), t(p, "actualamount"), t(p, "quanmoney"), t(p, "deliver_fee"), t(p, "dis_pay_id"),
				t(p, "youjuteam_id"), card != null ? card : "", t(p, "phone"),
				kind.equals("order") ? "1" : "0", kind.equals("pay") ? "1" : "0", deliver ? "1" : "0", deliver ? "1" : "0",
				deliver ? "0" : String.valueOf(number(p, "detail_count")), now());
		if (used != null && !used.equals("0")) {
			changed(update("UPDATE member_coupon SET isused = '1', used_orderid = ? WHERE id = ? AND member_id = ? AND isused = '0'",
					orderid, used, member), "coupon " + used + " is not the member's or is used");
			update("UPDATE orders SET is_appointment = '1', quan_id = ?, detail_count = CASE WHEN is_deliver = '1' THEN '1'"
					+ " ELSE detail_count END WHERE orderid = ?", used, orderid);
			consumeIfAllUsed(used);
		}
		return none();
	}

	/** Adds the vouchers (flag "0") or group-buy tickets ("2") bought by an order to its member's coupons. */
	private List<Map<String, Object>> orderCoupons(Map<String, String> p, String flag, String card, String number) throws Exception {
		String member = v(p, "member");
		need("SELECT id FROM orders WHERE orderid = ? AND member_id = ? AND seller_id = ?", v(p, "orderid"), member, v(p, "seller_id"));
		need("SELECT id FROM card WHERE id = ? AND kind = ? AND seller_id = ?", card, flag, v(p, "seller_id"));
		for (int i = Math.max(1, number(p, "quantity")); i > 0; i--) {
			update("INSERT INTO member_coupon (member_id, seller_id, flag, ref_id, orderid, number, price, create_time)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", member, v(p, "seller_id"), flag, card, v(p, "orderid"), number, t(p, "price"), now());
		}
		return none();
	}

	/** The order that bought a coupon becomes consumed once every coupon it bought is used. */
	private void consumeIfAllUsed(String coupon) throws SQLException {
		update("UPDATE orders o SET orderstate = '1' WHERE o.orderid = (SELECT mc.orderid FROM member_coupon mc WHERE mc.id = ?)"
				+ " AND NOT EXISTS (SELECT 1 FROM member_coupon u WHERE u.orderid = o.orderid AND u.isused = '0')", coupon);
	}

	private List<Map<String, Object>> addComment(Map<String, String> p) throws Exception {
		String member = need("SELECT id FROM member WHERE id = ?", v(p, "member_id"));
		String seller = need("SELECT id FROM seller WHERE id = ?", v(p, "seller_id"));
		update("INSERT INTO comments (seller_id, member_id, order_id, comment, rating, rating_service, rating_quality,"
				+ " rating_environment, pics, create_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", seller, member, t(p, "order_id"),
				t(p, "comment"), t(p, "rating"), t(p, "rating_service"), t(p, "rating_quality"), t(p, "rating_environment"),
				t(p, "pics"), now());
		update("UPDATE orders SET is_comments = '1' WHERE orderid = ? AND member_id = ?", t(p, "order_id"), member);
		return none();
	}

	/** The badges of the merchants listed in "sellerid" (comma-joined): flag 0 promotion, 1 voucher, 2 group buy, 3 youju team. */
	private List<Map<String, Object>> goodSellers(Map<String, String> p) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (String id : t(p, "sellerid").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		if (ids.isEmpty()) {
			return none();
		}
		String in = " IN (" + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")";
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < 4; i++) {
			args.addAll(ids);
		}
		return query("SELECT id AS seller_id, '0' AS flag, promotion AS name FROM seller WHERE promotion <> '' AND id" + in
				+ " UNION ALL SELECT seller_id, '1', MIN(name) FROM card WHERE kind = '0' AND seller_id" + in + " GROUP BY seller_id"
				+ " UNION ALL SELECT seller_id, '2', MIN(name) FROM card WHERE kind = '2' AND seller_id" + in + " GROUP BY seller_id"
				+ " UNION ALL SELECT y.seller_id, '3', MIN(t.name) FROM youju_seller y JOIN youju_team t ON t.id = y.team_id"
				+ " WHERE y.seller_id" + in + " GROUP BY y.seller_id", args.toArray());
	}

	// ---- the nearby search ----

	/**
	 * Answers the nearby search: location "lng,lat", radius (metres), filter ("|"-joined key:value, category_id:a or
	 * category_id:[a,b] matching a merchant's category or its parent), tags (a keyword in name or tag), sortby ("|"-joined
	 * field:1 or field:-1), page_index (from 0) and page_size.
	 */
	String geosearch(Map<String, String> p) {
		List<Map<String, Object>> rows;
		synchronized (db) {
			try {
				rows = query("SELECT" + MERCHANT + " ORDER BY s.id");
			} catch (SQLException e) {
				return "{\"status\":1,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
			}
		}
		double[] from = lngLat(p.get("location"));
		double radius = decimal(p.get("radius"), Double.MAX_VALUE);
		String tags = p.get("tags") == null ? "" : p.get("tags").trim();
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (!matches(row, p.get("filter")) || !(row.get("name") + " " + row.get("tag")).contains(tags)) {
				continue;
			}
			if (from != null) {
				double d = metres(from[1], from[0], decimal(row.get("lat"), 0), decimal(row.get("lng"), 0));
				if (d > radius) {
					continue;
				}
				row.put("distance", String.valueOf(Math.round(d)));
			}
			for (int i = 1; i <= 5; i++) {
				row.put("a" + i, "");
			}
			hits.add(row);
		}
		Comparator<Map<String, Object>> order = null;
		for (String key : (p.get("sortby") == null ? "" : p.get("sortby")).split("\\|")) {
			int colon = key.indexOf(':');
			if (colon > 0) {
				final String field = key.substring(0, colon).trim();
				Comparator<Map<String, Object>> by = Comparator.comparingDouble(r -> decimal(r.get(field), 0));
				by = key.substring(colon + 1).trim().startsWith("-") ? by.reversed() : by;
				order = order == null ? by : order.thenComparing(by);
			}
		}
		if (order != null) {
			hits.sort(order);
		}
		int size = Math.max(1, (int) decimal(p.get("page_size"), 10));
		int first = Math.max(0, (int) decimal(p.get("page_index"), 0)) * size;
		List<Map<String, Object>> page = hits.subList(Math.min(first, hits.size()), Math.min(first + size, hits.size()));
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("status", 0);
		all.put("total", hits.size());
		all.put("size", page.size());
		all.put("contents", page);
		return JSON.toJSONString(all);
	}

	/** Every non-empty key:value piece of the filter must match the merchant's field of that name. */
	private static boolean matches(Map<String, Object> row, String filter) {
		for (String piece : (filter == null ? "" : filter).split("\\|")) {
			int colon = piece.indexOf(':');
			String key = colon < 0 ? "" : piece.substring(0, colon).trim(), value = colon < 0 ? "" : piece.substring(colon + 1).trim();
			if (value.isEmpty() || !row.containsKey(key)) {
				continue;
			}
			if (key.equals("category_id")) {
				List<String> ids = Arrays.asList(value.replace("[", "").replace("]", "").replace(" ", "").split(","));
				if (!ids.contains(row.get("category_id")) && !ids.contains(row.get("pcategory_id"))) {
					return false;
				}
			} else if (!value.equals(row.get(key))) {
				return false;
			}
		}
		return true;
	}

	private static double[] lngLat(String location) {
		String[] parts = location == null ? new String[0] : location.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in metres (haversine). */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- helpers ----

	/** A call that only selects: the value sent under each name gives the next parameter. */
	private void select(String fun, final String sql, final String... names) {
		funs.put(fun, p -> {
			Object[] args = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				args[i] = v(p, names[i]);
			}
			return query(sql, args);
		});
	}

	/** The value sent under the name; empty and "null" (the app's absent ids) count as none. */
	private static String v(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null || value.trim().isEmpty() || value.equals("null") ? null : value.trim();
	}

	/** A text to store: the value, or "" when none was sent. */
	private static String t(Map<String, String> p, String name) {
		String value = v(p, name);
		return value == null ? "" : value;
	}

	private static int number(Map<String, String> p, String name) {
		return (int) decimal(v(p, name), 0);
	}

	private static double decimal(Object value, double otherwise) {
		try {
			return value == null ? otherwise : Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static List<Map<String, Object>> none() {
		return new ArrayList<Map<String, Object>>();
	}

	private static List<Map<String, Object>> changed(int count, String otherwise) throws Refused {
		if (count == 0) {
			throw new Refused(otherwise);
		}
		return none();
	}

	/** The first column of the first row, or a refusal when there is none. */
	private String need(String sql, Object... args) throws Exception {
		List<Map<String, Object>> rows = query(sql, args);
		if (rows.isEmpty()) {
			throw new Refused("not found: " + sql);
		}
		return rows.get(0).values().iterator().next().toString();
	}

	/** Rows as maps of lower-case column names (mixed-case aliases kept) to text; SQL NULL becomes "". */
	private List<Map<String, Object>> query(String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					String label = meta.getColumnLabel(i);
					String value = rs.getString(i);
					row.put(label.equals(label.toUpperCase()) ? label.toLowerCase() : label, value == null ? "" : value);
				}
				rows.add(row);
			}
			return rows;
		}
	}

	private int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args)) {
			return st.executeUpdate();
		}
	}

	private PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement st = db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i]);
		}
		return st;
	}
}
