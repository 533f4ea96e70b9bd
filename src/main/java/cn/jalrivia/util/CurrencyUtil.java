/*
 * Rounded division on BigDecimal, and an elapsed-seconds timer built on it.
 */
package cn.jalrivia.util;

import java.math.BigDecimal;

/**
 * 数值计算工具
 */
public class CurrencyUtil {

	/**
	 * 除法，按scale位小数四舍五入
	 */
	public static double divide(double v1, double v2, int scale) {
		// Going through Double.toString keeps the short decimal text, so divide(1, 3, 2) gives
		// 0.33; a v2 of zero throws ArithmeticException.
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 自System.nanoTime()的startNanos起经过的秒数，6位小数
	 */
	public static double duration(long startNanos) {
		return divide(System.nanoTime() - startNanos, 1E09, 6);
	}
}
