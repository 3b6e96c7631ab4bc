// Backend replacement (test/start only): the JSON answers of the stand-in for the app's PHP backend.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Json {
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public static String ok(Object msg) {
		return of(1, msg);
	}

	public static String fail(String msg) {
		return of(0, msg);
	}

	/** Page p (1 if null) of l, size items a page, or the empty message past the end. */
	public static Object page(List<?> l, String p, int size, String empty) {
		int from = ((p == null ? 1 : Integer.parseInt(p)) - 1) * size;
		return from >= l.size() ? fail(empty) : l.subList(from, Math.min(l.size(), from + size));
	}

	public static Object page(List<?> l, String p) {
		return page(l, p, 10, "没有更多了");
	}

	static String of(int status, Object msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("msg", msg);
		return GSON.toJson(m);
	}
}
