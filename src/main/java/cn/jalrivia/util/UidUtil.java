/*
 * Random UUIDs without hyphens, as 32 lowercase hex characters.
 */
package cn.jalrivia.util;

import java.util.UUID;

/**
 * 唯一标识工具
 */
public class UidUtil {

	public static String genUidStr() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
