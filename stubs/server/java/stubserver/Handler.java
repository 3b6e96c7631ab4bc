// Backend replacement (test/start only): one route of the stand-in for the app's PHP backend.
package stubserver;

public interface Handler {
	/** Returns a String (sent as-is) or any object (sent as {"status":1,"msg":obj}). */
	Object handle(Req r) throws Exception;
}
