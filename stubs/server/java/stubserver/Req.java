// Backend replacement (test/start only): one request to the stand-in for the app's PHP backend.
package stubserver;

import java.util.Map;

public class Req {
	public final String path;
	/** Query and form parameters (UTF-8 decoded). */
	public final Map<String, String> params;

	Req(String path, Map<String, String> params) {
		this.path = path;
		this.params = params;
	}

	/** A query or form parameter, null if absent. */
	public String p(String name) {
		return params.get(name);
	}

	/** The member logged in with the token sent, or null. */
	public Map<String, Object> me() {
		return Store.byToken(p("token"));
	}

	/** The uid of the member logged in with the token sent; throws if none is. */
	public String uid() {
		return String.valueOf(me().get("uid"));
	}
}
