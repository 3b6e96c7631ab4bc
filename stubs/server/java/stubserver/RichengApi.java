// Backend replacement (test/start only): the schedule of the app's PHP backend: richeng/index, add, save, del.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichengApi {
	/** Each entry: id, uid, title, time (a bare Y-M-D date, as JsonUtilty.getSchedules parses it). */
	public static final List<Map<String, Object>> schedules = new ArrayList<Map<String, Object>>();

	public static void reset() {
		schedules.clear();
	}

	static Map<String, Object> find(Map<String, Object> me, String id) {
		for (Map<String, Object> s : schedules)
			if (me != null && String.valueOf(s.get("id")).equals(id) && String.valueOf(s.get("uid")).equals(String.valueOf(me.get("uid"))))
				return s;
		return null;
	}

	public static void register() {
		// Someone else's schedule (uid sent) shows only when they made it public (is_richeng 1).
		StubServer.route("richeng", "index", r -> {
			Map<String, Object> me = r.me();
			Map<String, Object> owner = r.p("uid") != null ? Store.byUid(r.p("uid")) : me;
			if (owner == null)
				return Json.fail("用户不存在");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (owner == me || "1".equals(String.valueOf(owner.get("is_richeng")))) {
				synchronized (schedules) {
					for (Map<String, Object> s : schedules)
						if (String.valueOf(s.get("uid")).equals(String.valueOf(owner.get("uid"))))
							list.add(s);
				}
			}
			return Json.ok(list);
		});
		StubServer.route("richeng", "add", r -> {
			Map<String, Object> me = r.me();
			if (me == null || r.p("time") == null)
				return Json.fail("添加失败");
			Map<String, Object> s = new HashMap<String, Object>();
			s.put("id", Store.nextId());
			s.put("uid", me.get("uid"));
			s.put("title", r.p("title"));
			s.put("time", r.p("time").trim().split(" ")[0]);
			synchronized (schedules) {
				schedules.add(s);
			}
			return Json.ok("添加成功");
		});
		StubServer.route("richeng", "save", r -> {
			synchronized (schedules) {
				Map<String, Object> s = find(r.me(), r.p("id"));
				if (s == null)
					return Json.fail("保存失败");
				s.put("title", r.p("title"));
				if (r.p("time") != null)
					s.put("time", r.p("time").trim().split(" ")[0]);
			}
			return Json.ok("保存成功");
		});
		StubServer.route("richeng", "del", r -> {
			synchronized (schedules) {
				Map<String, Object> s = find(r.me(), r.p("id"));
				if (s == null)
					return Json.fail("删除失败");
				schedules.remove(s);
			}
			return Json.ok("删除成功");
		});
	}
}
