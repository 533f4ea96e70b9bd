/*
 * Null-safe emptiness checks and small string helpers.
 */
package cn.jalrivia.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * 左补0至指定长度，如("42", 6)为"000042"
	 */
	public static String leftPadWithZero(String s, int length) {
		StringBuilder sb = new StringBuilder();
		// The loop starts at the current length, so an input already that long or longer comes
		// back unchanged; a null s throws.
		for (int i = s.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(s).toString();
	}

	/**
	 * 逗号分隔的除外项，如"999,ord"为[999, ord]
	 */
	public static List<String> getListByExceptKey(String exceptKey) {
		if (isEmpty(exceptKey)) {
			return new ArrayList<String>();
		}
		// split drops trailing empty items, so "a,b," gives [a, b]. Entries are not trimmed, and
		// the returned list can be changed.
		return new ArrayList<String>(Arrays.asList(exceptKey.split(",")));
	}
}
