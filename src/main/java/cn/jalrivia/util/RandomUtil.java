/*
 * Builds 32-character nonces from 62 letters and digits, each drawn independently from one shared
 * SecureRandom.
 */
package cn.jalrivia.util;

import java.security.SecureRandom;

/**
 * 随机串工具
 */
public class RandomUtil {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 32位随机字母数字串
	 */
	public static String getNonceStr() {
		StringBuilder sb = new StringBuilder(32);
		for (int i = 0; i < 32; i++) {
			// nextInt(62) gives an index from 0 to 61, uniform over CHARS.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
