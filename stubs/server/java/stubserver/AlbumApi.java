// Backend replacement (test/start only): the album of the app's PHP backend: member/pxc (paged), member/uploadxc, member/delxc.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumApi {
	static final int PAGE = 9;
	/** Each photo: id, uid, pir (the served path), newest first. */
	public static final List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();

	public static void reset() {
		photos.clear();
	}

	public static void register() {
		StubServer.route("member", "pxc", r -> {
			Map<String, Object> me = r.me();
			String uid = r.p("uid") != null ? r.p("uid") : me == null ? null : String.valueOf(me.get("uid"));
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			synchronized (photos) {
				for (Map<String, Object> photo : photos)
					if (String.valueOf(photo.get("uid")).equals(uid))
						page.add(photo);
			}
			return Json.page(page, r.p("p"), PAGE, "暂无照片");
		});
		// picture is one Base64 image, or several as a list's toString: "[a, b]"; blank pieces are skipped
		StubServer.route("member", "uploadxc", r -> {
			Map<String, Object> me = r.me();
			String picture = r.p("picture") == null ? "" : r.p("picture").trim();
			List<String> images = new ArrayList<String>();
			for (String image : picture.startsWith("[") ? picture.substring(1, picture.length() - 1).split(",") : new String[] { picture })
				if (!image.trim().isEmpty())
					images.add(image);
			if (me == null || images.isEmpty())
				return Json.fail("上传失败");
			for (String image : images) {
				Map<String, Object> photo = new HashMap<String, Object>();
				photo.put("id", Store.nextId());
				photo.put("uid", me.get("uid"));
				photo.put("pir", Store.saveImage(image.trim()));
				synchronized (photos) {
					photos.add(0, photo);
				}
			}
			return Json.ok("上传成功");
		});
		StubServer.route("member", "delxc", r -> {
			Map<String, Object> me = r.me();
			synchronized (photos) {
				for (Map<String, Object> photo : photos)
					if (me != null && String.valueOf(photo.get("id")).equals(r.p("id"))
							&& String.valueOf(photo.get("uid")).equals(String.valueOf(me.get("uid")))) {
						photos.remove(photo);
						return Json.ok("删除成功");
					}
			}
			return Json.fail("删除失败");
		});
	}
}
