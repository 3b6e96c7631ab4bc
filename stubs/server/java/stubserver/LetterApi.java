// Backend replacement (test/start only): private letters and site mail of the stand-in for the app's PHP
// backend: letter/index, sitemail, letter, send, read, del. Each letter is recorded; a delete hides it for
// the member who deletes it.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LetterApi {
	/** Letters, oldest first: id from to content time read (and del<uid> once that member deleted it). */
	public static final List<Map<String, Object>> letters = new CopyOnWriteArrayList<Map<String, Object>>();
	/** Site mail, oldest first: id to content time read; each member gets a welcome mail on first look. */
	public static final List<Map<String, Object>> sitemails = new CopyOnWriteArrayList<Map<String, Object>>();
	static final Set<String> welcomed = ConcurrentHashMap.newKeySet();

	public static void reset() {
		letters.clear();
		sitemails.clear();
		welcomed.clear();
	}

	public static void register() {
		StubServer.route("letter", "index", r -> {
			String me = r.uid();
			Map<String, Map<String, Object>> rows = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> l : mine(me)) {
				String other = me.equals(l.get("from")) ? (String) l.get("to") : (String) l.get("from");
				Map<String, Object> m = rows.remove(other), o = Store.byUid(other);
				if (m == null) {
					m = row(other, o.get("nickname"), o.get("face100"), l);
					m.put("sex", o.get("sex"));
				}
				m.put("content", l.get("content"));
				m.put("time", l.get("time"));
				m.put("count", (Integer) m.get("count") + (other.equals(l.get("from")) && !(Boolean) l.get("read") ? 1 : 0));
				rows.put(other, m);
			}
			List<Object> l = new ArrayList<Object>(rows.values());
			java.util.Collections.reverse(l);
			return Json.page(l, r.p("p"));
		});
		StubServer.route("letter", "sitemail", r -> {
			String me = r.uid();
			if (welcomed.add(me))
				sitemails.add(WeiboApi.record("to", me, "content", "欢迎加入，祝您早日找到有缘人！", "read", false));
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> s : sitemails)
				if (me.equals(s.get("to")))
					l.add(0, row("0", "系统消息", "", s));
			return Json.page(l, r.p("p"));
		});
		StubServer.route("letter", "letter", r -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> m : mine(r.uid()))
				if (r.p("ouid").equals(m.get("from")) || r.p("ouid").equals(m.get("to")))
					l.add(0, m);
			return Json.page(l, r.p("p"));
		});
		StubServer.route("letter", "send", r -> {
			if (Store.byUid(r.p("ouid")) == null)
				return Json.fail("对方不存在");
			letters.add(WeiboApi.record("from", r.uid(), "to", r.p("ouid"), "content", r.p("content"), "read", false));
			return Json.ok("发送成功");
		});
		StubServer.route("letter", "read", r -> {
			String me = r.uid();
			for (Map<String, Object> l : "0".equals(r.p("from")) ? sitemails : letters)
				if (me.equals(l.get("to")) && ("0".equals(r.p("from")) || r.p("from").equals(l.get("from"))))
					l.put("read", true);
			return Json.ok("已读");
		});
		StubServer.route("letter", "del", r -> {
			String me = r.uid();
			if (r.p("id") != null) {
				for (Map<String, Object> l : mine(me))
					if (r.p("id").equals(String.valueOf(l.get("id"))))
						l.put("del" + me, true);
				return Json.ok("删除成功");
			}
			for (String from : r.p("from").split(","))
				if (from.equals("0"))
					sitemails.removeIf(s -> me.equals(s.get("to")));
				else
					for (Map<String, Object> l : mine(me))
						if (from.equals(l.get("from")) || from.equals(l.get("to")))
							l.put("del" + me, true);
			return Json.ok("删除成功");
		});
	}

	/** My letters, sent or received, that I have not deleted. */
	static List<Map<String, Object>> mine(String me) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : letters)
			if ((me.equals(m.get("from")) || me.equals(m.get("to"))) && !m.containsKey("del" + me))
				l.add(m);
		return l;
	}

	/** A conversation or a site mail as the Member bean reads it. */
	static Map<String, Object> row(String from, Object nickname, Object face, Map<String, Object> l) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("from", from);
		m.put("uid", from);
		m.put("nickname", nickname);
		m.put("face100", face);
		m.put("content", l.get("content"));
		m.put("time", l.get("time"));
		m.put("count", l.containsKey("from") || (Boolean) l.get("read") ? 0 : 1);
		return m;
	}
}
