/*
 * Checks request parameters against a JSON rule object keyed by parameter name, each entry mapping
 * rule names to arguments. validate reads each parameter with getParameter and passes every rule
 * to check, which delegates to JqueryValidate4Java. The first failure stops the scan.
 */
package cn.jalrivia.mvc.core.library;

import cn.jalrivia.library.Log;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

/**
 * 按jQuery Validate格式的规则验证请求参数，如{"loginId":{"required":true,"maxlength":20},"mail":{"email":true}}
 */
public abstract class AbstractValidatable {

	/**
	 * @return 任一参数违反规则时为false
	 */
	public static boolean validate(HttpServletRequest req, JSONObject rules) {
		// Keys are visited in the JSONObject's order, which decides which failure is reported. A
		// rule value that is not an object makes getJSONObject throw.
		for (Object name : rules.keySet()) {
			String value = req.getParameter((String) name);
			JSONObject fieldRules = rules.getJSONObject((String) name);
			for (Object rule : fieldRules.keySet()) {
				if (!check((String) rule, fieldRules.get(rule), value)) {
					Log.debug("----data validate failed: " + name + " " + rule + " " + fieldRules.get(rule));
					return false;
				}
			}
		}
		return true;
	}

	private static boolean check(String rule, Object arg, String value) {
		if ("required".equals(rule)) {
			// required applies only when its argument is Boolean true; any other value makes the
			// rule pass.
			return !Boolean.TRUE.equals(arg) || JqueryValidate4Java.required(value);
		}
		// 与jQuery Validate一致：未填的可选参数不做其余验证
		if (!JqueryValidate4Java.required(value)) {
			// Whitespace-only values count as not filled, so "  " passes an email rule unless the
			// parameter is also required.
			return true;
		}
		if ("email".equals(rule)) {
			return !Boolean.TRUE.equals(arg) || JqueryValidate4Java.email(value);
		} else if ("digits".equals(rule)) {
			return !Boolean.TRUE.equals(arg) || JqueryValidate4Java.digits(value);
		} else if ("minlength".equals(rule)) {
			// Length arguments may be numbers or numeric strings; anything else throws
			// NumberFormatException out of validate. Example: maxlength 20 with "abc" passes.
			return JqueryValidate4Java.minlength(value, Integer.parseInt(arg.toString()));
		} else if ("maxlength".equals(rule)) {
			return JqueryValidate4Java.maxlength(value, Integer.parseInt(arg.toString()));
		}
		// Unknown rules are logged and treated as passing.
		Log.warn("----unknown validate rule: " + rule);
		return true;
	}
}
