/*
 * Logs each request's URI, client IP, referer and either its body or its parameters before the
 * handler, then the elapsed time after completion. preHandle stores the start time in a request
 * attribute, and afterCompletion reads it back. Fields named in the sensitive-word list are masked
 * in both body and parameter output. Requests for /chk.txt produce no log lines at either end.
 */
package cn.jalrivia.mvc.core.interceptor;

import cn.jalrivia.mvc.core.filter.HttpServletRequestInputStreamWrapper;
import cn.jalrivia.mvc.core.support.IpAddrSupport;
import cn.jalrivia.util.CurrencyUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StreamUtils;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class ParamDebugInterceptor implements HandlerInterceptor {

	private static final Logger LOGGER = LoggerFactory.getLogger(ParamDebugInterceptor.class);
	
	private static final String REQ_START_TIME = "reqStartTime";
	
	/** URI为/chk.txt的请求将不打印日志 */
    private static final String CHK = "/chk.txt";
	
	/**
	 * The body is always decoded as UTF-8, whatever encoding the request declares.
	 */
	private static final Charset CHARSET = Charset.forName("utf-8");

	// 敏感词
	private static final List<String> SENSITIVE_WORDS = new ArrayList<String>() {
		private static final long serialVersionUID = 7462748738960569227L;
		{
			add("loginPwd");
			add("loginPwdConfirm");
			add("loginPwdOld");
		}
	};

	/**
	 * 获取敏感词
	 *
	 * @return
	 */
	protected List<String> getSensitiveWords() {
		// Subclasses can override this to mask other field names in both the parameter and the
		// body paths.
		return SENSITIVE_WORDS;
	}

	@Override
	public void afterCompletion(HttpServletRequest req, HttpServletResponse res, Object obj, Exception e) throws Exception {
		String urlString = req.getRequestURI();
        // 过滤URI为chk.txt的URL
        if (CHK.equals(urlString)) return;
		long reqStartTime = (long) req.getAttribute(REQ_START_TIME);
		LOGGER.info("URI:{}. Time elapsed:{}s", req.getRequestURI(), CurrencyUtil.duration(reqStartTime));
	}

	@Override
	public void postHandle(HttpServletRequest req, HttpServletResponse res, Object obj, ModelAndView mav) {
	}

	@Override
	public boolean preHandle(HttpServletRequest req, HttpServletResponse res, Object obj) throws Exception {
		req.setAttribute(REQ_START_TIME,System.nanoTime());
		String urlString = req.getRequestURI();
		String referer = req.getHeader("Referer");
		// 过滤URI为chk.txt的URL
		if (CHK.equals(urlString)) {
			return true;
		}
		referer = (referer == null) ? "" : referer;
		LOGGER.info("URI:{}, IP:{}, Referer:{}, Params:", urlString, IpAddrSupport.getTrueIp(req), referer);
		// Only the wrapper from HttpServletRequestInputStreamFilter has its body read here; other
		// requests log their parameter map instead.
		if(req instanceof HttpServletRequestInputStreamWrapper) {
			LOGGER.info(maskSensitiveWords(StreamUtils.copyToString(req.getInputStream(), CHARSET)));
		}else {
			for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) {
				String k = e.getKey();
				String[] v = e.getValue();
				if (v == null) {
					continue;
				}
				// Masked names are logged at debug level only.
				if (getSensitiveWords().contains(k)) { // 屏蔽敏感词
					LOGGER.debug(k + ":******");
					continue;
				}
				// Example: one value logs as "page:2"; several log as "tags:[a, b]".
				if (v.length == 1) {
					LOGGER.info(k + ":" + v[0]);
				} else {
					LOGGER.info(k + ":" + Arrays.toString(v));
				}
			}
		}


		return true;
	}

	// 屏蔽请求体（JSON或表单格式）中的敏感词
	private String maskSensitiveWords(String body) {
		// A null or empty body is returned unchanged.
		if (body == null || body.isEmpty()) {
			return body;
		}
		for (String w : getSensitiveWords()) {
			String q = Pattern.quote(w);
			// JSON case. Example: {"loginPwd" : "a\"b","x":1} becomes {"loginPwd" :
			// "******","x":1}, and an unquoted value such as 123 is also replaced. The closing
			// quote after the name keeps "loginPwd" from matching "loginPwdOld".
			body = body.replaceAll("(\"" + q + "\"\\s*:\\s*)(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}\\s]+)", "$1\"******\"");
			// Form case, anchored at the start or after '&'. Example: loginPwd=abc&x=1 becomes
			// loginPwd=******&x=1, while oldloginPwd=abc is left as is.
			body = body.replaceAll("((?:^|&)" + q + "=)[^&]*", "$1******");
		}
		return body;
	}

}
