// Backend replacement (test/start only): dates sent as invitations (c=date) and the banner adverts (c=ad).
package stubserver;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class DateApi {
	/** Invitations: uid (sender), ouid (partner), the route fields, status 0 / 1 accepted / -1 refused, is_read. */
	public static final List<Map<String, Object>> dates = new CopyOnWriteArrayList<Map<String, Object>>();
	static byte[] png;

	public static void reset() {
		dates.clear();
		// the banner pictures of slot 1, served back under http://www.photos.example
		Store.images.put("/ads/1/1.png", png);
		Store.images.put("/ads/1/2.png", png);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The invitation with this id sent to the member logged in with this token, or null. */
	static Map<String, Object> received(Req r) {
		Map<String, Object> me = r.me();
		for (Map<String, Object> d : dates)
			if (me != null && String.valueOf(d.get("id")).equals(r.p("id")) && d.get("ouid").equals(me.get("uid").toString()))
				return d;
		return null;
	}

	public static void register() throws Exception {
		try (InputStream in = DateApi.class.getResourceAsStream("/ad.png")) {
			png = in.readAllBytes();
		}
		// the advert list of a banner slot (position 1: the date tab): the pictures kept under /ads/<position>/
		StubServer.route("ad", "index", r -> {
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (String path : new TreeSet<String>(Store.images.keySet()))
				if (path.startsWith("/ads/" + r.p("position") + "/"))
					l.add(Collections.singletonMap("url", "http://www.photos.example" + path));
			return l.isEmpty() ? Json.fail("暂无广告") : l;
		});
		StubServer.route("date", "send", r -> {
			Map<String, Object> me = r.me();
			if (me == null || Store.byUid(r.p("ouid")) == null)
				return Json.fail(me == null ? "请先登录" : "约会对象不存在");
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("id", Store.nextId());
			d.put("uid", me.get("uid").toString());
			d.put("ouid", r.p("ouid"));
			for (String k : new String[] { "money", "buy_type", "time_s", "province", "city", "area", "date_content" })
				d.put(k, r.p(k));
			d.put("time", now());
			d.put("status", 0);
			d.put("is_read", 0);
			dates.add(d);
			return Json.ok("邀约已发送");
		});
		// type 1: invitations I sent, with the partner's name and photo; type 2: those I received, with the sender's
		StubServer.route("date", "mydate", r -> {
			Map<String, Object> me = r.me();
			if (me == null)
				return Json.fail("请先登录");
			boolean sent = "1".equals(r.p("type"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> d : dates)
				if (d.get(sent ? "uid" : "ouid").equals(me.get("uid").toString())) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(d), o = Store.byUid(d.get(sent ? "ouid" : "uid"));
					for (String k : new String[] { "nickname", "sex", "face", "face250" })
						row.put(k, o.get(k));
					rows.add(0, row);
				}
			return Json.page(rows, r.p("p"));
		});
		StubServer.route("date", "read", r -> {
			Map<String, Object> d = received(r);
			if (d == null)
				return Json.fail("邀约不存在");
			d.put("is_read", 1);
			return Json.ok("ok");
		});
		StubServer.route("date", "replyDate", r -> {
			Map<String, Object> d = received(r);
			if (d == null || !d.get("status").equals(0))
				return Json.fail(d == null ? "邀约不存在" : "您已经回复过了");
			d.put("status", Integer.parseInt(r.p("status")));
			d.put("reply_content", r.p("reply_content"));
			d.put("reply_time", now());
			return Json.ok("回复成功");
		});
	}
}
