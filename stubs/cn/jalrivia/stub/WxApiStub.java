// Stand-in for the WeChat API (api.weixin.qq.com), for tests and local runs only; see the class comment.
package cn.jalrivia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the WeChat API (https://api.weixin.qq.com) that WxTag and WxTemplateMsgUtil call, for tests
 * and local runs. It listens on 127.0.0.1 as an HTTP proxy: clients set https.proxyHost/https.proxyPort to it,
 * it answers CONNECT api.weixin.qq.com:443 and serves TLS with a self-signed certificate for that name, made by
 * keytool into target/wx-stub.p12 (password changeit), which clients trust through javax.net.ssl.trustStore.
 * Behind it, cgi-bin tags/*, message/template/send, message/wxopen/template/send and template/api_* work on
 * in-memory state; an access_token other than the one it was started with answers errcode 40001.
 * <p>
 * main: {@code [port [access_token]]} serves until stopped; {@code keystore} only makes the keystore.
 */
public class WxApiStub implements Closeable {

	public static final String HOST = "api.weixin.qq.com";
	public static final String KEYSTORE = "target/wx-stub.p12";
	public static final String PASSWORD = "changeit";

	private final String token;
	private final ServerSocket server;
	private final SSLSocketFactory tls;

	private int nextId = 100;
	private final Map<Integer, JSONObject> tags = new LinkedHashMap<>();
	private final Map<String, Set<Integer>> userTags = new HashMap<>();
	private final Map<String, String> templates = new LinkedHashMap<>();

	private final List<JSONObject> sent = new ArrayList<>();
	private final Map<String, Integer> hits = new HashMap<>();
	private JSONObject industry;

	public WxApiStub(int port, String token) throws Exception {
		this.token = token;
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore())) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		tls = ctx.getSocketFactory();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					Thread t = new Thread(() -> serve(s), "wx-stub-conn");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					if (!server.isClosed()) {
						System.err.println("wx stub: " + e);
					}
				}
			}
		}, "wx-stub");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** template ids made by template/api_add_template, with their short ids */
	public synchronized Map<String, String> getTemplates() {
		return new LinkedHashMap<>(templates);
	}

	/** the messages accepted by the two send endpoints, in order */
	public synchronized List<JSONObject> getSent() {
		return new ArrayList<>(sent);
	}

	/** requests to a path so far, whatever their answer */
	public synchronized int getHits(String path) {
		return hits.getOrDefault(path, 0);
	}

	/** the last body accepted by template/api_set_industry */
	public synchronized JSONObject getIndustry() {
		return industry;
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	/** Makes the keystore with keytool unless it exists. */
	public static File keystore() throws IOException, InterruptedException {
		File file = new File(KEYSTORE);
		if (!file.isFile()) {
			file.getAbsoluteFile().getParentFile().mkdirs();
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "wx", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST,
					"-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12", "-keystore", file.getPath(),
					"-storepass", PASSWORD).inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		return file;
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(10000);
			InputStream in = s.getInputStream();
			String[] connect = line(in).split(" ");
			headers(in);
			OutputStream out = s.getOutputStream();
			if (connect.length < 2 || !"CONNECT".equals(connect[0]) || !(HOST + ":443").equals(connect[1])) {
				out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			try (SSLSocket t = (SSLSocket) tls.createSocket(s, HOST, 443, true)) {
				t.setUseClientMode(false);
				InputStream tin = t.getInputStream();
				URI uri = URI.create(line(tin).split(" ")[1]);
				byte[] body = new byte[headers(tin)];
				new DataInputStream(tin).readFully(body);
				JSONObject res = handle(uri.getPath(), uri.getRawQuery(), new String(body, StandardCharsets.UTF_8));
				byte[] data = (res == null ? "" : res.toJSONString()).getBytes(StandardCharsets.UTF_8);
				OutputStream tout = t.getOutputStream();
				tout.write(((res == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
						+ data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				tout.write(data);
				tout.flush();
			}
		} catch (Exception e) {
			System.err.println("wx stub: " + e);
		}
	}

	/** Answers one API call; null for a path it does not serve. */
	synchronized JSONObject handle(String path, String query, String body) throws Exception {
		hits.merge(path, 1, Integer::sum);
		String accessToken = null;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("access_token=")) {
				accessToken = URLDecoder.decode(pair.substring(13), "UTF-8");
			}
		}
		// Only equality with the token given at start-up is checked, so a token never expires
		// here, unlike WeChat, where an access_token is valid for a limited time and is then
		// refused.
		if (!token.equals(accessToken)) {
			return err(40001, "invalid credential, access_token is invalid or not latest");
		}
		JSONObject in = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
		switch (path) {
		case "/cgi-bin/tags/create": {
			JSONObject tag = in.getJSONObject("tag");
			String name = tag == null ? null : tag.getString("name");
			if (name == null || name.isEmpty()) {
				return err(47001, "data format error");
			}
			for (JSONObject t : tags.values()) {
				if (name.equals(t.getString("name"))) {
					return err(45157, "invalid tag name");
				}
			}
			JSONObject t = new JSONObject(true).fluentPut("id", nextId++).fluentPut("name", name).fluentPut("count", 0);
			tags.put(t.getInteger("id"), t);
			return new JSONObject().fluentPut("tag", new JSONObject(true).fluentPut("id", t.get("id")).fluentPut("name", name));
		}
		case "/cgi-bin/tags/get":
			return new JSONObject().fluentPut("tags", new JSONArray(new ArrayList<>(tags.values())));
		case "/cgi-bin/tags/getidlist": {
			String openid = in.getString("openid");
			if (openid == null) {
				return err(40003, "invalid openid");
			}
			return new JSONObject().fluentPut("tagid_list", new ArrayList<>(userTags.getOrDefault(openid, new TreeSet<>())));
		}
		case "/cgi-bin/tags/members/batchtagging":
		case "/cgi-bin/tags/members/batchuntagging": {
			boolean add = path.endsWith("/batchtagging");
			JSONObject tag = tags.get(in.getInteger("tagid"));
			JSONArray openids = in.getJSONArray("openid_list");
			if (tag == null) {
				return err(45159, "invalid tag id");
			}
			if (openids == null || openids.isEmpty() || openids.size() > 50) {
				return err(40032, "invalid openid list size");
			}
			// Any string is taken as an openid here, whereas WeChat refuses openids it does not
			// know for the account.
			for (String openid : openids.toJavaList(String.class)) {
				Set<Integer> ids = userTags.computeIfAbsent(openid, k -> new TreeSet<>());
				if (add ? ids.add(tag.getInteger("id")) : ids.remove(tag.getInteger("id"))) {
					tag.put("count", tag.getIntValue("count") + (add ? 1 : -1));
				}
			}
			return err(0, "ok");
		}
		case "/cgi-bin/message/template/send":
		case "/cgi-bin/message/wxopen/template/send":
			if (in.getString("touser") == null) {
				return err(40003, "invalid openid");
			}
			// Only the presence of template_id is checked, not that api_add_template made it,
			// whereas WeChat refuses an unknown template_id with errcode 40037.
			if (in.getString("template_id") == null) {
				return err(40037, "invalid template_id");
			}
			sent.add(in);
			return err(0, "ok").fluentPut("msgid", 1000L + sent.size());
		case "/cgi-bin/template/api_set_industry":
			if (in.getString("industry_id1") == null || in.getString("industry_id2") == null) {
				return err(47001, "data format error");
			}
			industry = in;
			return err(0, "ok");
		case "/cgi-bin/template/api_add_template": {
			String shortId = in.getString("template_id_short");
			if (shortId == null) {
				return err(47001, "data format error");
			}
			// The id is built from the short id and a running count here, whereas WeChat returns
			// an opaque template id.
			String id = "tmpl-" + shortId + "-" + (templates.size() + 1);
			templates.put(id, shortId);
			return err(0, "ok").fluentPut("template_id", id);
		}
		default:
			return null;
		}
	}

	private static JSONObject err(int code, String msg) {
		return new JSONObject(true).fluentPut("errcode", code).fluentPut("errmsg", msg);
	}

	/** Reads the header lines up to the blank one; returns Content-Length (0 if none). */
	private static int headers(InputStream in) throws IOException {
		int length = 0;
		for (String h = line(in); !h.isEmpty(); h = line(in)) {
			if (h.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(h.substring(15).trim());
			}
		}
		return length;
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				throw new IOException("connection closed");
			}
			if (b != '\r') {
				buf.write(b);
			}
		}
		return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0 && "keystore".equals(args[0])) {
			keystore();
			return;
		}
		WxApiStub stub = new WxApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8443, args.length > 1 ? args[1] : "ACCESS_TOKEN");
		System.out.println("WeChat API stand-in: proxy on 127.0.0.1:" + stub.getPort() + " for https://" + HOST
				+ ", access_token " + stub.token + ", trust store " + new File(KEYSTORE).getAbsolutePath());
		Thread.currentThread().join();
	}
}
