// Backend replacement (test/start only): the in-memory store of the stand-in for the app's PHP backend.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
	/** Members as maps with the JSON keys of the app's Member bean (uid, nickname, sex, face, ...). */
	public static final List<Map<String, Object>> members = new CopyOnWriteArrayList<Map<String, Object>>();
	/** Session token (the push registration id) → uid of the member logged in with it. */
	public static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** {fromUid, toUid} */
	public static final List<String[]> follows = new CopyOnWriteArrayList<String[]>();
	public static final List<Map<String, Object>> visits = new CopyOnWriteArrayList<Map<String, Object>>();
	/** Uploaded images by the path they are served at under http://www.photos.example */
	public static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private static final AtomicInteger ids = new AtomicInteger(1000);
	static final Gson DATA = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	public static int nextId() {
		return ids.incrementAndGet();
	}

	/** The member logged in with this token, or null. */
	public static Map<String, Object> byToken(String token) {
		String uid = token == null ? null : tokens.get(token);
		return uid == null ? null : byUid(uid);
	}

	public static Map<String, Object> byUid(Object uid) {
		for (Map<String, Object> m : members)
			if (String.valueOf(m.get("uid")).equals(String.valueOf(uid)))
				return m;
		return null;
	}

	/** Keeps an uploaded Base64 image and returns its path, e.g. "/uploads/1001.jpg". */
	public static String saveImage(String base64) {
		String path = "/uploads/" + nextId() + ".jpg";
		images.put(path, Base64.getMimeDecoder().decode(base64.replace(' ', '+')));
		return path;
	}

	/** Empties the store and loads the start members from members.json. */
	public static void reset() throws Exception {
		members.clear();
		tokens.clear();
		follows.clear();
		visits.clear();
		images.clear();
		ids.set(1000);
		members.addAll(load("members.json"));
	}

	/** The start data in stubs/server/data/<name> (from the class path if there): a list of JSON objects. */
	static List<Map<String, Object>> load(String name) throws Exception {
		InputStream in = Store.class.getResourceAsStream("/" + name);
		if (in == null)
			in = Files.newInputStream(new File("stubs/server/data/" + name).toPath());
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return DATA.fromJson(r, new TypeToken<List<Map<String, Object>>>() {}.getType());
		}
	}
}
