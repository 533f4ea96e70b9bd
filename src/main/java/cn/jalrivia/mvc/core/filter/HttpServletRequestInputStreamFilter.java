/*
 * Echoes an incoming Trace-Id request header onto the response, then passes the request down the
 * chain. HTTP requests are first wrapped in HttpServletRequestInputStreamWrapper, which
 * ParamDebugInterceptor checks for before reading the body for its log.
 */
package cn.jalrivia.mvc.core.filter;

import cn.jalrivia.library.Log;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * <p>包装请求，使请求体可重复读取</p>
 * <p>HttpServletRequest.getInputStream() 和 HttpServletRequest.getReader() 不能重复调用</p>
 */
@Component
public class HttpServletRequestInputStreamFilter implements Filter {

	private static final String TRACE_ID = "Trace-Id";
	
	/**
	 * No resources are held, so there is nothing to release.
	 */
	@Override
	public void destroy() {

	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// The header is added before the chain runs, while the response is not yet committed and
		// can still accept headers.
		withTraceId(request, response);
		if(request instanceof HttpServletRequest) {
			HttpServletRequestInputStreamWrapper requestWrapper = new HttpServletRequestInputStreamWrapper((HttpServletRequest) request);
			chain.doFilter(requestWrapper, response);
		}else {
			chain.doFilter(request, response);
		}

	}
	
	/**
	 * 将请求头中的Trace-Id回写到响应头中。
	 * @param request
	 * @param response
	 */
	private void withTraceId(ServletRequest request, ServletResponse response) {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		// getHeader returns null when the header is absent, and in that case the response is left
		// untouched.
		String traceId = req.getHeader(TRACE_ID);
		if(traceId != null) {
			Log.getSlf4jLogger().debug("HTTP Header {}:{}",TRACE_ID,traceId);
			res.addHeader(TRACE_ID, traceId);
		}		
	}

	/**
	 * No configuration is read; the header name is fixed in TRACE_ID.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}
}
