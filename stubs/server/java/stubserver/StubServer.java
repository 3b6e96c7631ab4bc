// Backend replacement (test/start only): a small HTTP server standing in for the app's PHP backend, the
// Dianping API and the photo host. It is the JVM's HTTP/HTTPS proxy (http.proxyHost/Port), so every
// request of the app reaches it whatever the host; it answers by the c/a parameters or by path.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StubServer {
	/** The app's https host names (grep https:// in src/main/java): the certificate covers them. */
	static final String[] HTTPS_HOSTS = { "www.app.example", "www.datingapp.example", "www.social-app.example", "www.socialapp.example",
			"api.app.example", "api.appserver.example", "api.example", "app.example", "www.app-host.example", "www.app-server.example",
			"www.app-service.example", "www.appserver.example", "www.chat-service.example", "www.quavovio.com", "www.server.example",
			"www.service-host.example", "www.service.example", "www.site.example" };
	static final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	static final Map<String, Handler> paths = new ConcurrentHashMap<String, Handler>();
	static boolean started;
	static SSLSocketFactory ssl;

	public static void route(String c, String a, Handler h) {
		routes.put(c + "/" + a, h);
	}

	public static void routePath(String path, Handler h) {
		paths.put(path, h);
	}

	/** Starts the server once (per JVM; a later class loader's start takes over the answering). */
	public static synchronized void start() {
		if (started)
			return;
		try {
			int port = Integer.getInteger("http.proxyPort", 18089);
			for (String k : new String[] { "http", "https" })
				if (System.getProperty(k + ".proxyHost") == null) {
					System.setProperty(k + ".proxyHost", "127.0.0.1");
					System.setProperty(k + ".proxyPort", "" + port);
				}
			UserApi.register();
			MemberApi.register();
			FollowApi.register();
			WeiboApi.register();
			LetterApi.register();
			AlbumApi.register();
			RichengApi.register();
			DateApi.register();
			try {
				BusinessApi.register();
			} catch (Exception e) {
				new Exception("BusinessApi.register() failed", e).printStackTrace();
			}
			reset();
			ssl = sslFactory();
			Properties sp = System.getProperties();
			synchronized (sp) {
				sp.put("stubserver.handler", (Consumer<Socket>) StubServer::serve);
				if (sp.get("stubserver.socket") == null) {
					final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
					sp.put("stubserver.socket", ss);
					daemon(() -> {
						while (true)
							try {
								final Socket s = ss.accept();
								@SuppressWarnings("unchecked")
								final Consumer<Socket> h = (Consumer<Socket>) System.getProperties().get("stubserver.handler");
								daemon(() -> h.accept(s));
							} catch (IOException e) {
								e.printStackTrace();
							}
					});
				}
			}
			started = true;
			System.out.println("[stub] listening on 127.0.0.1:" + port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Empties the store (reloading the start members) and calls reset() on each Api class that has one. */
	public static void reset() {
		try {
			Store.reset();
			UserApi.reset();
			WeiboApi.reset();
			LetterApi.reset();
			AlbumApi.reset();
			RichengApi.reset();
			DateApi.reset();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		t.start();
	}

	static SSLSocketFactory sslFactory() throws Exception {
		String file = System.getProperty("javax.net.ssl.trustStore");
		String pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
		if (file == null) {
			file = new File(System.getProperty("java.io.tmpdir"), "stub-trust.p12").getPath();
			System.setProperty("javax.net.ssl.trustStore", file);
			System.setProperty("javax.net.ssl.trustStorePassword", pass);
		}
		File f = new File(file);
		if (!f.exists()) {
			f.getAbsoluteFile().getParentFile().mkdirs();
			StringBuilder san = new StringBuilder("SAN=");
			for (String h : HTTPS_HOSTS)
				san.append(san.length() > 4 ? ",dns:" : "dns:").append(h);
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
					"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HTTPS_HOSTS[0], "-ext", san.toString(),
					"-storetype", "PKCS12", "-keystore", file, "-storepass", pass, "-keypass", pass).inheritIO().start();
			if (p.waitFor() != 0)
				throw new IOException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(f)) {
			ks.load(in, pass.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx.getSocketFactory();
	}

	static void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			Map<String, String> head = headers(in);
			if (line != null && line.startsWith("CONNECT ")) {
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				s.getOutputStream().flush();
				String host = line.split(" ")[1];
				SSLSocket t = (SSLSocket) ssl.createSocket(s, host.split(":")[0], 443, true);
				t.setUseClientMode(false);
				s = t;
				in = new BufferedInputStream(t.getInputStream());
				line = readLine(in);
				head = headers(in);
				line = line == null ? null : line.replaceFirst(" /", " https://" + host + "/");
			}
			if (line != null)
				answer(line, head, in, s.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	static void answer(String line, Map<String, String> head, InputStream in, OutputStream out) throws IOException {
		System.out.println("[stub] " + line);
		String target = line.split(" ")[1];
		if (target.contains("://")) {
			int i = target.indexOf('/', target.indexOf("://") + 3);
			target = i < 0 ? "/" : target.substring(i);
		}
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (q >= 0)
			form(target.substring(q + 1), params);
		byte[] body = body(head, in);
		String type = head.get("content-type");
		if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded")))
			form(new String(body, StandardCharsets.UTF_8), params);
		Handler h = null;
		if (params.get("c") != null && params.get("a") != null)
			h = routes.get(params.get("c") + "/" + params.get("a"));
		if (h == null)
			h = paths.get(path);
		if (h == null && Store.images.containsKey(path)) {
			send(out, "200 OK", "image/jpeg", Store.images.get(path));
			return;
		}
		if (h == null) {
			send(out, "404 Not Found", "application/json; charset=utf-8", Json.fail("no route: " + target).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String status = "200 OK", answer;
		try {
			Object o = h.handle(new Req(path, params));
			answer = o instanceof String ? (String) o : Json.ok(o);
		} catch (Exception e) {
			e.printStackTrace();
			status = "500 Internal Server Error";
			answer = Json.fail(e.toString());
		}
		send(out, status, answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	static void send(OutputStream out, String status, String type, byte[] b) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n")
				.getBytes(StandardCharsets.US_ASCII));
		out.write(b);
		out.flush();
	}

	static void form(String s, Map<String, String> params) throws IOException {
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				b.write(c);
		return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	static Map<String, String> headers(InputStream in) throws IOException {
		Map<String, String> h = new HashMap<String, String>();
		String l;
		while ((l = readLine(in)) != null && !l.isEmpty()) {
			int i = l.indexOf(':');
			if (i > 0)
				h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
		}
		return h;
	}

	static byte[] body(Map<String, String> head, InputStream in) throws IOException {
		String n = head.get("content-length");
		return in.readNBytes(n == null ? 0 : Math.max(0, Integer.parseInt(n)));
	}
}
