/*
 * Wraps a servlet request so its body can be read any number of times. The constructor drains the
 * original input stream into a byte array and copies the parameter map. Every getInputStream or
 * getReader call then serves a fresh stream over those bytes. Because the body is consumed, the
 * constructor parses URL-encoded form bodies itself and merges them into the copy. All parameter
 * accessors answer from that copy.
 */
package cn.jalrivia.mvc.core.filter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.StreamUtils;

/**
 * 读取一次请求体并缓存，getInputStream()、getReader()可重复调用
 */
public class HttpServletRequestInputStreamWrapper extends HttpServletRequestWrapper {

	private final byte[] body;

	private final Map<String, String[]> parameters;

	public HttpServletRequestInputStreamWrapper(HttpServletRequest request) throws IOException {
		super(request);
		// The body is read before the parameter map is requested. In the other order the container
		// could consume a form body and leave this array empty. The whole body is held in memory.
		body = StreamUtils.copyToByteArray(request.getInputStream());
		// A copy, so merged form values do not change the original request's map.
		parameters = new LinkedHashMap<String, String[]>(request.getParameterMap());
		String contentType = request.getContentType();
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			// 请求体已被读取，表单参数由缓存的请求体解析，已有的参数不重复加入
			Map<String, List<String>> form = new LinkedHashMap<String, List<String>>();
			// Example: body a=1&b=x%20y&a=2&c gives a=[1,2], b=["x y"] and c=[""], and "+" decodes
			// to a space. A key already present from the original map keeps only its original
			// values.
			for (String pair : new String(body, charset()).split("&")) {
				int i = pair.indexOf('=');
				// Empty pieces come from "&&" or from a trailing "&".
				if (pair.isEmpty()) {
					continue;
				}
				// URLDecoder throws IllegalArgumentException on a malformed escape such as %zz,
				// and it propagates out of the constructor.
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), charset().name());
				String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), charset().name());
				if (!parameters.containsKey(k)) {
					form.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
				}
			}
			for (Map.Entry<String, List<String>> e : form.entrySet()) {
				parameters.put(e.getKey(), e.getValue().toArray(new String[0]));
			}
		}
	}

	@Override
	public String getParameter(String name) {
		String[] values = parameters.get(name);
		// An empty values array is treated like a missing parameter.
		return values == null || values.length == 0 ? null : values[0];
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		// A read-only view; the value arrays inside are the ones held here.
		return Collections.unmodifiableMap(parameters);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

	@Override
	public String[] getParameterValues(String name) {
		// Returns the stored array itself, or null when the parameter is absent.
		return parameters.get(name);
	}

	@Override
	public ServletInputStream getInputStream() {
		// Each call starts a new stream at offset 0, which is what makes repeated reads possible.
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		return new ServletInputStream() {
			@Override
			public int read() {
				return in.read();
			}

			@Override
			public boolean isFinished() {
				// True once every cached byte has been read.
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener readListener) {
				// Non-blocking reads with a listener are not supported; only blocking reads work.
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public BufferedReader getReader() {
		return new BufferedReader(new InputStreamReader(getInputStream(), charset()));
	}

	private Charset charset() {
		String enc = getCharacterEncoding();
		// Without a declared encoding UTF-8 is used; an unknown encoding name makes
		// Charset.forName throw.
		return enc == null ? StandardCharsets.UTF_8 : Charset.forName(enc);
	}
}
