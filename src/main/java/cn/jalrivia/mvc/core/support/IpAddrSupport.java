/*
 * Picks a client address from proxy headers in a fixed order of priority and falls back to the
 * socket's remote address.
 */
package cn.jalrivia.mvc.core.support;

import javax.servlet.http.HttpServletRequest;

/**
 * 取客户端真实IP（经代理时取代理头中的地址）
 */
public class IpAddrSupport {

	private static final String[] PROXY_HEADERS = {"Proxy-Client-IP", "WL-Proxy-Client-IP", "X-Real-IP"};

	public static String getTrueIp(HttpServletRequest req) {
		String ip = req.getHeader("X-Forwarded-For");
		if (isKnown(ip)) {
			return ip.split(",")[0].trim();
		}
		for (String header : PROXY_HEADERS) {
			ip = req.getHeader(header);
			if (isKnown(ip)) {
				return ip;
			}
		}
		return req.getRemoteAddr();
	}

	private static boolean isKnown(String ip) {
		// Empty values and "unknown" in any letter case are skipped.
		return ip != null && ip.length() > 0 && !"unknown".equalsIgnoreCase(ip);
	}
}
