// Backend replacement (test/start only): the user/*, index/* and user_auth/* endpoints of the app's PHP backend.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UserApi {
	/** The Member bean's profile keys: text ones, then numeric ones. */
	static final String[] TEXT = ("nickname face100 face250 age province city area birthday intro userinfo job industry edulevel marriage "
			+ "character child specialty language departure religion zodiac constellation smoking drinking wage have_fc qq mobile interest "
			+ "cardpic xuelipic hunyinpic zo_min_age zo_max_age zo_min_height zo_max_height zo_edulevel zo_wage zo_province zo_city "
			+ "zo_marriage zo_have_house zo_have_child").split(" ");
	static final String[] NUM = "sex height fans follow user_type is_jiabin is_mobile is_idcard is_xueli is_hunyin is_richeng".split(" ");
	/** Keys a member may not change by saving a form. */
	static final Set<String> FIXED = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	static {
		for (String k : "uid sex fans follow user_type is_jiabin is_mobile is_idcard is_xueli is_hunyin password account".split(" "))
			FIXED.add(k);
	}
	/** SMS codes by mobile (the gateway's stand-in writes them to the log) and mobiles whose code was checked. */
	public static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	static final Set<String> checked = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	static final Random random = new Random();

	public static void reset() {
		codes.clear();
		checked.clear();
	}

	/** A new member with every profile key empty; "account" is the mobile it logs in with. */
	public static Map<String, Object> newMember(String mobile, String password, String nickname, int sex) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", Store.nextId());
		for (String k : TEXT)
			m.put(k, "");
		for (String k : NUM)
			m.put(k, 0);
		m.put("nickname", nickname);
		m.put("sex", sex);
		m.put("mobile", mobile);
		m.put("account", mobile);
		m.put("password", password);
		m.put("face", "");
		Store.members.add(m);
		return m;
	}

	/** Stores the sent profile fields on the member: Base64 images are kept, numbers parsed. */
	static void save(Map<String, Object> m, Req r, String... images) {
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			String k = e.getKey(), v = e.getValue();
			if (!m.containsKey(k) || FIXED.contains(k))
				continue;
			if (java.util.Arrays.asList(images).contains(k))
				v = Store.saveImage(v);
			if (m.get(k) instanceof Number) {
				v = v.replaceAll("\\D", "");
				m.put(k, v.isEmpty() ? 0 : Integer.parseInt(v));
			} else
				m.put(k, v);
		}
		if (r.p("face") != null || r.p("face250") != null) {
			String face = (String) m.get(r.p("face") != null ? "face" : "face250");
			m.put("face", face);
			m.put("face100", face);
			m.put("face250", face);
		}
		String b = (String) m.get("birthday");
		if (b.matches("\\d{4}.*"))
			m.put("age", String.valueOf(java.time.LocalDate.now().getYear() - Integer.parseInt(b.substring(0, 4))));
	}

	static Map<String, Object> byAccount(String name) {
		for (Map<String, Object> m : Store.members)
			if (name.equals(m.get("account")) || name.equals(m.get("nickname")))
				return m;
		return null;
	}

	static String sendCode(Req r) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(r.p("mobile"), code);
		System.out.println("[stub] SMS to " + r.p("mobile") + ": 您的验证码是" + code);
		return Json.ok("验证码已发送");
	}

	static String checkCode(Req r) {
		return r.p("yzm") != null && r.p("yzm").equals(codes.get(r.p("mobile"))) ? null : "验证码错误";
	}

	/** user_auth/shenfen, xueli, hunyin: the proof photo is kept and the mark turns to 2 (under review). */
	static Handler proof(final String pic, final String mark) {
		return r -> {
			Map<String, Object> m = r.me();
			if (m == null)
				return Json.fail("请先登录");
			if (r.p(pic) == null)
				return Json.fail("请上传照片");
			save(m, r, pic);
			m.put(mark, 2);
			return Json.ok("上传成功，请等待审核");
		};
	}

	public static void register() {
		StubServer.route("user", "login", r -> {
			Map<String, Object> m = byAccount(String.valueOf(r.p("username")));
			if (m == null)
				return Json.fail("用户不存在");
			if (!m.get("password").equals(r.p("password")))
				return Json.fail("密码错误");
			if (r.p("token") != null && !r.p("token").isEmpty())
				Store.tokens.put(r.p("token"), String.valueOf(m.get("uid")));
			return Json.ok("登录成功");
		});
		StubServer.route("user", "register", r -> {
			String mobile = r.p("mobile"), name = r.p("username"), pw = r.p("password");
			if (mobile == null || name == null || pw == null || mobile.isEmpty() || name.isEmpty() || pw.isEmpty())
				return Json.fail("请填写完整的注册信息");
			if (byAccount(mobile) != null)
				return Json.fail("该手机号已被注册");
			if (byAccount(name) != null)
				return Json.fail("该昵称已被使用");
			if (!pw.equals(r.p("repassword")))
				return Json.fail("两次输入的密码不一致");
			String sex = r.p("sex") == null ? "" : r.p("sex").replaceAll("\\D", "");
			Map<String, Object> m = newMember(mobile, pw, name, sex.isEmpty() ? 1 : Integer.parseInt(sex));
			m.put("email", r.p("email"));
			if (r.p("token") != null && !r.p("token").isEmpty())
				Store.tokens.put(r.p("token"), String.valueOf(m.get("uid")));
			return Json.ok("注册成功");
		});
		StubServer.route("user", "sjyzm", r -> {
			if (r.p("mobile") == null || !r.p("mobile").matches("1\\d{10}"))
				return Json.fail("请输入正确的手机号码");
			return sendCode(r);
		});
		StubServer.route("user", "getpw", r -> {
			if (byAccount(String.valueOf(r.p("mobile"))) == null)
				return Json.fail("该手机号未注册");
			if (checkCode(r) != null)
				return Json.fail(checkCode(r));
			checked.add(r.p("mobile"));
			codes.remove(r.p("mobile"));
			return Json.ok("验证成功");
		});
		StubServer.route("user", "updatepw", r -> {
			Map<String, Object> m = byAccount(String.valueOf(r.p("mobile")));
			if (m == null || !checked.remove(r.p("mobile")))
				return Json.fail("请先验证手机号码");
			if (r.p("password") == null || r.p("password").isEmpty())
				return Json.fail("密码不能为空");
			m.put("password", r.p("password"));
			return Json.ok("密码修改成功");
		});
		StubServer.route("index", "index", r -> {
			Map<String, Object> m = r.me();
			if (m == null)
				return Json.fail("未登录");
			if (r.p("lat") != null) {
				m.put("lat", r.p("lat"));
				m.put("lng", r.p("lng"));
			}
			return Json.ok("已登录");
		});
		StubServer.route("index", "send", r -> {
			Map<String, Object> m = r.me();
			if (m != null && r.p("lat") != null) {
				m.put("lat", r.p("lat"));
				m.put("lng", r.p("lng"));
			}
			return m == null ? Json.fail("未登录") : "ok";
		});
		StubServer.route("index", "logout", r -> Store.tokens.remove(String.valueOf(r.p("token"))) == null ? Json.fail("未登录") : Json.ok("退出成功"));
		StubServer.route("index", "saveinfo", r -> {
			Map<String, Object> m = r.me();
			if (m == null)
				return Json.fail("请先登录");
			save(m, r, "face");
			return Json.ok("资料保存成功");
		});
		StubServer.route("user_auth", "shenfen", proof("cardpic", "is_idcard"));
		StubServer.route("user_auth", "xueli", proof("xuelipic", "is_xueli"));
		StubServer.route("user_auth", "hunyin", proof("hunyinpic", "is_hunyin"));
		StubServer.route("user_auth", "shouji", r -> {
			Map<String, Object> m = r.me();
			if (m == null)
				return Json.fail("请先登录");
			if (checkCode(r) != null)
				return Json.fail(checkCode(r));
			codes.remove(r.p("mobile"));
			m.put("mobile", r.p("mobile"));
			m.put("is_mobile", 1);
			return Json.ok("手机认证成功");
		});
	}
}
