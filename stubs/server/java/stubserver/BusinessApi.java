// Backend replacement (test/start only): Dianping's find_businesses (signed GET), answered from data/businesses.json,
// and each venue's review page (/shop/<business_id>), a plain HTML page made from that venue's data.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BusinessApi {
	static final String APPKEY = "demo-app-key", SECRET = "demo-app-secret";
	static List<Map<String, Object>> businesses;

	public static void register() throws Exception {
		businesses = Store.load("businesses.json");
		StubServer.routePath("/v1/business/find_businesses", BusinessApi::find);
		for (Map<String, Object> b : businesses)
			StubServer.routePath("/shop/" + b.get("business_id"), r -> review(b));
	}

	/** The review page: name, rating (from the rating image's name: star40 is 4.0) and review count. */
	static String review(Map<String, Object> b) {
		String rating = b.get("rating_img_url").toString().replaceAll(".*star(\\d)(\\d).*", "$1.$2");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + b.get("name") + "</title></head><body><h1>" + b.get("name")
				+ "</h1><p>评分 " + rating + "</p><p>" + b.get("review_count") + "人评分</p></body></html>";
	}

	static Object find(Req r) throws Exception {
		// sign = SHA1(appkey + sorted key/value pairs + secret), upper-case hex
		TreeMap<String, String> sorted = new TreeMap<String, String>(r.params);
		sorted.remove("appkey");
		String sign = sorted.remove("sign");
		StringBuilder codes = new StringBuilder(APPKEY);
		for (Map.Entry<String, String> e : sorted.entrySet())
			codes.append(e.getKey()).append(e.getValue());
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(codes.append(SECRET).toString().getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02X", b));
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		if (!APPKEY.equals(r.p("appkey")) || !hex.toString().equals(sign)) {
			res.put("status", "ERROR");
			res.put("error", "Invalid signature");
			return Json.GSON.toJson(res);
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : businesses)
			if ((r.p("city") == null || b.get("city").equals(r.p("city").replaceAll("市$", "")))
					&& (r.p("category") == null || ((List<?>) b.get("categories")).contains(r.p("category")))
					&& (r.p("keyword") == null || b.get("name").toString().contains(r.p("keyword")))
					&& (r.p("latitude") == null || distance(b, r) <= Double.parseDouble(r.p("radius") == null ? "1000" : r.p("radius"))))
				found.add(b);
		// No sort option is read, so matches come in the file's order; Dianping's find_businesses
		// orders them by its sort parameter.
		int limit = r.p("limit") == null ? 20 : Integer.parseInt(r.p("limit")), page = r.p("page") == null ? 1 : Integer.parseInt(r.p("page"));
		List<Map<String, Object>> list = found.subList(Math.min((page - 1) * limit, found.size()), Math.min(page * limit, found.size()));
		res.put("status", "OK");
		res.put("total_count", found.size());
		res.put("count", list.size());
		res.put("businesses", list);
		return Json.GSON.toJson(res);
	}

	/** Metres between the business and the latitude/longitude sent. */
	static double distance(Map<String, Object> b, Req r) {
		double la1 = Math.toRadians(((Number) b.get("latitude")).doubleValue()), la2 = Math.toRadians(Double.parseDouble(r.p("latitude")));
		double dlo = Math.toRadians(((Number) b.get("longitude")).doubleValue() - Double.parseDouble(r.p("longitude")));
		return 6371000 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dlo)));
	}
}
