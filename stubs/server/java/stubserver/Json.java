// Backend replacement (test/start only): the JSON answers of the stand-in for the app's PHP backend.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Json {
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public static String ok(Object msg) {
		return of(1, msg);
	}

	public static String fail(String msg) {
		return of(0, msg);
	}

	static String of(int status, Object msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("msg", msg);
		return GSON.toJson(m);
	}
}
