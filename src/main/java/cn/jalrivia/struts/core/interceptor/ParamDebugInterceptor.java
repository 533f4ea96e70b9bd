/*
 * Logs each request's URI, client IP, Referer and parameters before the rest of the Struts action
 * invocation runs, then logs the elapsed time once it returns. Parameter names returned by
 * getSensitiveWords have their values masked, and subclasses can override that method to change
 * the masked set.
 */
package cn.jalrivia.struts.core.interceptor;

import cn.jalrivia.library.Log;
import cn.jalrivia.mvc.core.support.IpAddrSupport;
import cn.jalrivia.util.CurrencyUtil;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class ParamDebugInterceptor extends AbstractInterceptor {
	private static final long serialVersionUID = -8201674359335281350L;
	/**
	 * Names whose values are replaced by asterisks; matching uses List.contains, so it is exact
	 * and case-sensitive.
	 */
	private static final List<String> SENSITIVE_WORDS = new ArrayList<String>() {
		private static final long serialVersionUID = 7462748738960569227L;
		{
			add("loginPwd");
			add("loginPwdConfirm");
			add("loginPwdOld");
		}
	};

	public String intercept(ActionInvocation invocation) throws Exception {
		HttpServletRequest req = ServletActionContext.getRequest();
		// Nanosecond start time; the elapsed time is logged in seconds with 6 decimal places.
		long bt = System.nanoTime();
		String urlString = req.getRequestURI();
		Log.info("URI:" + urlString + ", IP:" + IpAddrSupport.getTrueIp(req)
		  + ", Referer:" + req.getHeader("Referer") + ", Params:");
		for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) {
			String k = e.getKey();
			String[] v = e.getValue();
			if (v == null) {
				continue;
			}
			// Masked entries are logged at debug level while all others go to info, so they may
			// not show up at all.
			if (getSensitiveWords().contains(k)) {
				Log.debug(k + ":******");
				continue;
			}
			// A single value is printed bare, several as Arrays.toString gives them, e.g. tag:[a,
			// b].
			if (v.length == 1) {
				Log.info(k + ":" + v[0]);
			} else {
				Log.info(k + ":" + Arrays.toString(v));
			}
		}
		// If the invocation throws, the exception propagates and the elapsed-time line is not
		// written.
		String invoke = invocation.invoke();
		Log.info("URI:"
		  + req.getRequestURI()
		  + " over Time elapsed: "
		  + CurrencyUtil.duration(bt)
		  + "s");
		return invoke;
	}

	protected List<String> getSensitiveWords() {
		return SENSITIVE_WORDS;
	}
}
