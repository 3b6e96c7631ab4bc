// Backend replacement (test/start only): the posts of the stand-in for the app's PHP backend: weibo/index,
// pllist, comment, turn, send, delwb, plmywb, turnmywb. Posts keep their comment and forward counts.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeiboApi {
	/** Posts, newest first: id uid content time mini medium max turnid turn comment keep. */
	public static final List<Map<String, Object>> posts = new CopyOnWriteArrayList<Map<String, Object>>();
	/** Comments, oldest first: id wid uid content time. */
	public static final List<Map<String, Object>> comments = new CopyOnWriteArrayList<Map<String, Object>>();

	public static void reset() {
		posts.clear();
		comments.clear();
	}

	public static void register() {
		StubServer.route("weibo", "index", r -> {
			String me = r.uid(), self = r.p("uid") != null ? r.p("uid") : me;
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> w : posts)
				if ("self".equals(r.p("type")) ? self.equals(s(w.get("uid")))
						: !"my".equals(r.p("type")) || FollowApi.follows(me, s(w.get("uid"))))
					l.add(row(w));
			return Json.page(l, r.p("p"));
		});
		StubServer.route("weibo", "pllist", r -> plist(r.p("wid")));
		StubServer.route("weibo", "comment", r -> {
			Map<String, Object> w = byId(r.p("wid"));
			if (w == null)
				return Json.fail("动态不存在");
			comments.add(record("wid", w.get("id"), "uid", r.uid(), "content", r.p("content")));
			w.put("comment", (Integer) w.get("comment") + 1);
			return Json.ok("评论成功");
		});
		StubServer.route("weibo", "turn", r -> {
			Map<String, Object> w = byId(r.p("turnid"));
			if (w == null)
				return Json.fail("动态不存在");
			w.put("turn", (Integer) w.get("turn") + 1);
			posts.add(0, post(r, "", "", "", w.get("id")));
			return Json.ok("转发成功");
		});
		StubServer.route("weibo", "send", r -> {
			String[] img = new String[3];
			for (int i = 0; i < 3; i++) {
				String b = r.p(new String[] { "mini", "medium", "max" }[i]);
				img[i] = b == null || b.isEmpty() ? "" : Store.saveImage(b);
			}
			posts.add(0, post(r, img[0], img[1], img[2], 0));
			return Json.ok("发布成功");
		});
		StubServer.route("weibo", "delwb", r -> {
			Map<String, Object> w = byId(r.p("id"));
			if (w == null || !s(w.get("uid")).equals(r.uid()))
				return Json.fail("删除失败");
			posts.remove(w);
			comments.removeIf(c -> s(c.get("wid")).equals(s(w.get("id"))));
			return Json.ok("删除成功");
		});
		// 别人对我的动态的评论
		StubServer.route("weibo", "plmywb", r -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> c : comments) {
				Map<String, Object> w = byId(c.get("wid"));
				if (s(w.get("uid")).equals(r.uid()) && !s(c.get("uid")).equals(r.uid()))
					l.add(0, mine(c, w, -1));
			}
			return Json.page(l, r.p("p"));
		});
		// 别人对我的动态的转发
		StubServer.route("weibo", "turnmywb", r -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> t : posts) {
				Map<String, Object> w = byId(t.get("turnid"));
				if (w != null && s(w.get("uid")).equals(r.uid()))
					l.add(mine(t, w, 0));
			}
			return Json.page(l, r.p("p"));
		});
	}

	static String s(Object o) {
		return String.valueOf(o);
	}

	static Map<String, Object> byId(Object id) {
		for (Map<String, Object> w : posts)
			if (s(w.get("id")).equals(s(id)))
				return w;
		return null;
	}

	static Map<String, Object> record(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", Store.nextId());
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		m.put("time", DateApi.now());
		return m;
	}

	static Map<String, Object> post(Req r, String mini, String medium, String max, Object turnid) {
		return record("uid", r.uid(), "content", r.p("content") == null ? "" : r.p("content"), "mini", mini, "medium", medium,
				"max", max, "turnid", turnid, "turn", 0, "comment", 0, "keep", 0);
	}

	/** The author's fields as the Weibo and PList beans read them. */
	static Map<String, Object> author(Map<String, Object> w, Map<String, Object> m) {
		Map<String, Object> a = Store.byUid(w.get("uid"));
		m.put("uid", Integer.parseInt(s(w.get("uid"))));
		m.put("face", a.get("face100"));
		for (String k : new String[] { "nickname", "sex", "age", "province", "city", "is_jiabin" })
			m.put(k, a.get(k));
		return m;
	}

	static List<Object> plist(Object wid) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> c : comments)
			if (s(c.get("wid")).equals(s(wid)))
				l.add(author(c, new LinkedHashMap<String, Object>(c)));
		return l;
	}

	static Map<String, Object> row(Map<String, Object> w) {
		Map<String, Object> m = author(w, new LinkedHashMap<String, Object>(w));
		Map<String, Object> t = byId(w.get("turnid"));
		if (t != null) {
			t = author(t, new LinkedHashMap<String, Object>(t));
			t.put("isturn", "0");
		}
		m.put("isturn", t == null ? "0" : t);
		List<Object> pl = plist(w.get("id"));
		m.put("pllist", pl.isEmpty() ? "0" : pl);
		return m;
	}

	/** A comment or forward (c) on my post (w) as the Comment bean reads it. */
	static Map<String, Object> mine(Map<String, Object> c, Map<String, Object> w, int turn) {
		Map<String, Object> m = author(c, new LinkedHashMap<String, Object>());
		m.put("id", c.get("id"));
		m.put("content", c.get("content"));
		m.put("time", c.get("time"));
		m.put("wid", w.get("id"));
		m.put("touid", Integer.parseInt(s(w.get("uid"))));
		m.put("turn", turn);
		for (Map.Entry<String, Object> e : author(w, new LinkedHashMap<String, Object>(w)).entrySet())
			m.put("wb_" + e.getKey(), e.getValue());
		return m;
	}
}
