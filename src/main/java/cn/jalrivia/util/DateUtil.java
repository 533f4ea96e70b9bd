/*
 * Formats today's date as eight digits in the JVM default time zone.
 */
package cn.jalrivia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 当天，yyyyMMdd
	 */
	public static String getCurrDay() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
