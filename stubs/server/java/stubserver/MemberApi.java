// Backend replacement (test/start only): the member/* profile endpoints of the app's PHP backend.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemberApi {
	/** Coded profile keys: the app's string array that names them and the code of its first item. */
	static final String[][] CODED = { { "edulevel", "activity_edulevel", "1" }, { "marriage", "activity_marrige", "1" },
			{ "wage", "activity_salary", "1" }, { "religion", "activity_religion", "1" }, { "zodiac", "activity_animal", "1" },
			{ "constellation", "activity_constel", "1" }, { "smoking", "activity_habit", "1" }, { "drinking", "activity_habit", "1" },
			{ "have_fc", "activity_child", "1" }, { "child", "activity_child", "1" }, { "character", "activity_character", "1" },
			{ "zo_edulevel", "activity_diploma", "0" }, { "zo_have_house", "activity_limit", "0" },
			{ "zo_have_child", "activity_limit", "0" }, { "zo_marriage", "activity_mrg", "0" } };
	static final String[] PLACES = { "province", "city", "area", "zo_province", "zo_city" };
	/** The app's string arrays (res/values/arrays.xml) and place names by code (assets/city.json). */
	static final Map<String, String[]> arrays = new HashMap<String, String[]>();
	static final Map<String, String> places = new HashMap<String, String>();

	static void load() throws Exception {
		File f = new File("src/main/res/values/arrays.xml");
		if (f.exists()) {
			Matcher a = Pattern.compile("<string-array name=\"(\\w+)\"[^>]*>(.*?)</string-array>", Pattern.DOTALL)
					.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			while (a.find())
				arrays.put(a.group(1), a.group(2).replaceAll("(?s)^\\s*<item>|</item>\\s*$", "").split("</item>\\s*<item>"));
		}
		f = new File("src/main/assets/city.json");
		if (f.exists())
			places(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), Charset.forName("GBK"))));
	}

	static void places(JsonElement e) {
		if (e.isJsonArray())
			for (JsonElement c : e.getAsJsonArray())
				places(c);
		else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			JsonElement name = o.has("province") && o.get("province").isJsonPrimitive() ? o.get("province") : o.get("name");
			if (o.has("code") && name != null)
				places.put(o.get("code").getAsString(), name.getAsString());
			for (Map.Entry<String, JsonElement> c : o.entrySet())
				places(c.getValue());
		}
	}

	/** A member as its profile shows it: codes turned into the app's words, follow and fan counts, no password. */
	public static Map<String, Object> profile(Map<String, Object> m) {
		Map<String, Object> p = new LinkedHashMap<String, Object>(m);
		p.remove("password");
		for (String[] c : CODED) {
			String[] words = arrays.get(c[1]);
			String v = String.valueOf(p.get(c[0]));
			if (words != null && v.matches("\\d+") && Integer.parseInt(v) - Integer.parseInt(c[2]) < words.length)
				p.put(c[0], words[Integer.parseInt(v) - Integer.parseInt(c[2])]);
		}
		for (String k : PLACES)
			if (places.containsKey(String.valueOf(p.get(k))))
				p.put(k, places.get(String.valueOf(p.get(k))));
		int fans = 0, follow = 0;
		for (String[] f : Store.follows) {
			fans += f[1].equals(String.valueOf(m.get("uid"))) ? 1 : 0;
			follow += f[0].equals(String.valueOf(m.get("uid"))) ? 1 : 0;
		}
		p.put("fans", fans);
		p.put("follow", follow);
		return p;
	}

	/** member/savezl, savezo, epintro: every profile field sent is stored on the member. */
	static Handler save(final String done, final String... images) {
		return r -> {
			Map<String, Object> m = r.me();
			if (m == null)
				return Json.fail("请先登录");
			UserApi.save(m, r, images);
			return Json.ok(done);
		};
	}

	public static void register() throws Exception {
		load();
		StubServer.route("member", "pinfo", r -> {
			Map<String, Object> m = r.me();
			return m == null ? Json.fail("请先登录") : profile(m);
		});
		StubServer.route("member", "findmember", r -> {
			Map<String, Object> m = Store.byUid(r.p("uid")), me = r.me();
			if (m == null)
				return Json.fail("该用户不存在");
			Map<String, Object> p = profile(m);
			p.put("is_follow", 0);
			if (me != null && me != m) {
				String[] pair = { String.valueOf(me.get("uid")), String.valueOf(m.get("uid")) };
				p.put("is_follow", FollowApi.follows(pair[0], pair[1]) ? 1 : 0);
				Store.visits.removeIf(v -> pair[0].equals(v.get("from")) && pair[1].equals(v.get("to")));
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("from", pair[0]);
				v.put("to", pair[1]);
				v.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				Store.visits.add(v);
			}
			return p;
		});
		StubServer.route("member", "savezl", save("保存成功", "face250"));
		StubServer.route("member", "savezo", save("保存成功"));
		StubServer.route("member", "epintro", save("保存成功"));
	}
}
