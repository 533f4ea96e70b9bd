/*
 * Sends HTTP requests through HttpURLConnection. get, postJson and postStream each build an
 * HttpRequestConfig and delegate to execute. execute opens the connection, applies timeouts and
 * headers, writes an optional UTF-8 body and reads the reply. I/O failures are logged and returned
 * as null, while HTTP error statuses still return the error body. execute reads
 * HttpRequestConfig's debug flag and header map directly.
 */
package cn.jalrivia.http;

import cn.jalrivia.library.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的简单 http 请求，JVM 的代理（https.proxyHost 等）与信任库设置照常生效。
 * 响应体按 UTF-8 解码；连接或读写失败时记录日志并返回 null。
 */
public class HttpRequest {

	/**
	 * Milliseconds: 10 seconds to connect and 30 seconds between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * GET 请求
	 */
	public static String get(String url) {
		// A null body means no output stream is opened.
		return execute("GET", url, null, HttpRequestConfig.createDefault());
	}

	/**
	 * POST json，Content-Type 为 application/json;charset=utf-8
	 */
	public static String postJson(String url, String json) {
		return execute("POST", url, json, HttpRequestConfig.createDefault().setHeaders("Content-Type", "application/json;charset=utf-8"));
	}

	/**
	 * POST 请求体（UTF-8），请求头与调试开关取自 config
	 */
	public static String postStream(String url, String body, HttpRequestConfig config) {
		// A null config falls back to the defaults, with no headers and debug off, so execute can
		// read its fields without a check.
		return execute("POST", url, body, config == null ? HttpRequestConfig.createDefault() : config);
	}

	private static String execute(String method, String url, String body, HttpRequestConfig config) {
		// Debug logging includes the full request body at info level.
		if (config.debug) {
			Log.info("http request: " + method + " " + url + (body == null ? "" : " body: " + body));
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			for (Map.Entry<String, String> header : config.headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			// setDoOutput must come before getOutputStream. Fixed-length mode sends Content-Length
			// from the UTF-8 byte count rather than the character count.
			if (body != null) {
				byte[] data = body.getBytes(StandardCharsets.UTF_8);
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(data.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(data);
				}
			}
			// Sends the request if it is not yet sent; a network failure throws IOException into
			// the catch below.
			int status = conn.getResponseCode();
			// For status 400 and above getInputStream throws, so the error stream is read instead.
			// It can be null, which gives an empty string.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String res = in == null ? "" : read(in);
			if (config.debug) {
				Log.info("http response: " + status + " " + url + " body: " + res);
			}
			// The body is still returned for an error status; only an I/O failure returns null.
			if (status >= 400) {
				Log.warn("http " + method + " " + url + " answered status " + status);
			}
			return res;
		} catch (IOException e) {
			// Malformed URLs end up here too, since MalformedURLException is an IOException.
			Log.error("http " + method + " " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		// try-with-resources closes the passed stream once it has been fully read.
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = input.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Any charset in the response headers is ignored; the bytes are always decoded as
			// UTF-8.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * 请求配置：调试日志开关与请求头
	 */
	public static class HttpRequestConfig {

		private boolean debug;

		/**
		 * Insertion-ordered, so headers reach the connection in the order given; putting the same
		 * name again replaces its value.
		 */
		private Map<String, String> headers = new LinkedHashMap<String, String>();

		public HttpRequestConfig() {
		}

		public static HttpRequestConfig createDefault() {
			return new HttpRequestConfig();
		}

		/**
		 * 为 true 时经 Log 输出请求与响应
		 */
		public HttpRequestConfig setDebug(boolean debug) {
			this.debug = debug;
			return this;
		}

		/**
		 * 按 名称, 值, 名称, 值 ... 成对设置请求头，同名覆盖
		 */
		public HttpRequestConfig setHeaders(String... nameValues) {
			// An odd count throws before any header is stored, so the config is left unchanged.
			if (nameValues.length % 2 != 0) {
				throw new IllegalArgumentException("headers must be name/value pairs");
			}
			for (int i = 0; i < nameValues.length; i += 2) {
				headers.put(nameValues[i], nameValues[i + 1]);
			}
			return this;
		}

		/**
		 * 复制出一份独立的配置
		 */
		public HttpRequestConfig build() {
			HttpRequestConfig config = new HttpRequestConfig();
			config.debug = debug;
			// The copy gets its own header map, so a later setHeaders on either config does not
			// affect the other.
			config.headers.putAll(headers);
			return config;
		}
	}
}
