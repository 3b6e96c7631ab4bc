// Backend replacement (test/start only): the member lists, searches, follows, fans and visitors of the
// stand-in for the app's PHP backend (member/index, near, search, addFollow, delFollow, followlist,
// fanslist; visitors/visitors).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FollowApi {
	public static void register() {
		StubServer.route("member", "index", r -> Json.page(rows(r, others(r)), r.p("page")));
		StubServer.route("member", "near", FollowApi::near);
		StubServer.route("member", "search", FollowApi::search);
		StubServer.route("member", "addFollow", r -> follow(r, true));
		StubServer.route("member", "delFollow", r -> follow(r, false));
		StubServer.route("member", "followlist", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : rows(r, people(r, true)))
				if (!"1".equals(r.p("type")) || m.get("hxgz").equals(1))
					l.add(m);
			return Json.page(l, r.p("p"));
		});
		StubServer.route("member", "fanslist", r -> {
			List<Map<String, Object>> l = rows(r, people(r, false));
			for (Map<String, Object> m : l)
				m.put("hxgz", m.get("follow"));
			return Json.page(l, r.p("p"));
		});
		StubServer.route("visitors", "visitors", FollowApi::visitors);
	}

	static String uid(Object m) {
		return m == null ? null : String.valueOf(((Map<?, ?>) m).get("uid"));
	}

	public static boolean follows(String from, String to) {
		for (String[] f : Store.follows)
			if (f[0].equals(from) && f[1].equals(to))
				return true;
		return false;
	}

	/** Every member but the one asking. */
	static List<Map<String, Object>> others(Req r) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(Store.members);
		l.remove(r.me());
		return l;
	}

	/** The members I follow (following) or who follow me, newest first. */
	static List<Map<String, Object>> people(Req r, boolean following) {
		String me = uid(r.me());
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (String[] f : Store.follows)
			if (f[following ? 0 : 1].equals(me))
				l.add(0, Store.byUid(f[following ? 1 : 0]));
		return l;
	}

	/** Copies of the members as the lists show them: follow 1 if I follow them, hxgz -1 none, 0 one way, 1 mutual. */
	static List<Map<String, Object>> rows(Req r, List<Map<String, Object>> members) {
		String me = uid(r.me());
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : members) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(m);
			row.remove("password");
			boolean to = follows(me, uid(m)), back = follows(uid(m), me);
			row.put("follow", to ? 1 : 0);
			row.put("hxgz", to ? (back ? 1 : 0) : -1);
			l.add(row);
		}
		return l;
	}

	static double num(Object v) {
		try {
			return Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static Object near(Req r) {
		List<Map<String, Object>> l = rows(r, others(r));
		final double lat = num(r.p("lat")), lng = num(r.p("lng"));
		if (!Double.isNaN(lat) && !Double.isNaN(lng))
			Collections.sort(l, Comparator.comparingDouble((Map<String, Object> m) -> {
				double d = Math.hypot(num(m.get("lat")) - lat, (num(m.get("lng")) - lng) * Math.cos(Math.toRadians(lat)));
				return Double.isNaN(d) ? Double.MAX_VALUE : d;
			}));
		return l.isEmpty() ? Json.fail("附近没有会员") : l;
	}

	/** By nickname (among my follows with gz=1), or by age (minage/maxage), height (min/max) and province/city/area (code or name). */
	static Object search(Req r) {
		String[][] ranges = { { "minage", "maxage", "age" }, { "min", "max", "height" } };
		String nick = r.p("nickname") == null ? "" : r.p("nickname");
		boolean any = !nick.isEmpty() || r.p("gz") != null;
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : rows(r, "1".equals(r.p("gz")) ? people(r, true) : others(r))) {
			boolean ok = String.valueOf(m.get("nickname")).contains(nick);
			for (String[] k : ranges)
				if (r.p(k[0]) != null) {
					any = true;
					ok &= num(m.get(k[2])) >= num(r.p(k[0])) && num(m.get(k[2])) <= num(r.p(k[1]));
				}
			for (String k : new String[] { "province", "city", "area" })
				if (r.p(k) != null) {
					any = true;
					ok &= r.p(k).equals(String.valueOf(m.get(k))) || String.valueOf(m.get(k)).equals(MemberApi.places.get(r.p(k)));
				}
			if (ok)
				l.add(m);
		}
		return any ? Json.page(l, r.p("page")) : Json.fail("请输入搜索条件");
	}

	static Object follow(Req r, boolean add) {
		String me = uid(r.me()), to = r.p("follow");
		if (me == null || Store.byUid(to) == null || me.equals(to))
			return Json.fail("关注失败");
		if (follows(me, to) == add)
			return Json.fail(add ? "已经关注过了" : "还没有关注");
		if (add)
			Store.follows.add(new String[] { me, to });
		else
			Store.follows.removeIf(f -> f[0].equals(me) && f[1].equals(to));
		return Json.ok(add ? "关注成功" : "取消关注成功");
	}

	/** Who opened my page, newest first, with the time of their last visit (findmember keeps one visit each). */
	static Object visitors(Req r) {
		String me = uid(r.me());
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : Store.visits)
			if (v.get("to").equals(me) && Store.byUid(v.get("from")) != null) {
				Map<String, Object> row = rows(r, Collections.singletonList(Store.byUid(v.get("from")))).get(0);
				row.put("time", v.get("time"));
				l.add(0, row);
			}
		return Json.page(l, r.p("p"));
	}
}
