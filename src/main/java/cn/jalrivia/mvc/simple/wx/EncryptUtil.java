/*
 * Offers static encrypt and decrypt hooks that apply no transformation; init and main have empty
 * bodies.
 */
package cn.jalrivia.mvc.simple.wx;

public class EncryptUtil {

	private static void init() {
	}

	/**
	 * 加密（当前原样返回）
	 */
	public static String encrypt(String msg) {
		return msg;
	}
	
	/**
	 * 解密（当前原样返回）
	 */
	public static String decrypt(String msg) {
		return msg;
	}
	
	public static void main(String[] args) {
	}
}
