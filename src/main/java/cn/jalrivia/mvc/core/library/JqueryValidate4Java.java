/*
 * Static checks of a single string, one for each of jQuery Validate's required, email, minlength,
 * maxlength and digits rules.
 */
package cn.jalrivia.mvc.core.library;

import java.util.regex.Pattern;

/**
 * jQuery Validate规则的Java实现，方法与其同名
 */
public class JqueryValidate4Java {

	/**
	 * Compiled once and shared; Pattern instances can be used from many threads.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$");

	/**
	 * By default \d matches only ASCII 0-9, so "-1", "1.5" and "" all fail.
	 */
	private static final Pattern DIGITS = Pattern.compile("^\\d+$");

	public static boolean required(String value) {
		// Whitespace-only counts as missing.
		return value != null && value.trim().length() > 0;
	}

	public static boolean email(String value) {
		return value != null && EMAIL.matcher(value).matches();
	}

	public static boolean minlength(String value, int length) {
		return value != null && value.length() >= length;
	}

	public static boolean maxlength(String value, int length) {
		// Null passes maxlength but fails minlength. Lengths count UTF-16 units of the untrimmed
		// value.
		return value == null || value.length() <= length;
	}

	public static boolean digits(String value) {
		return value != null && DIGITS.matcher(value).matches();
	}
}
