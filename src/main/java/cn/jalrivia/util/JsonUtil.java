/*
 * Serializes objects with fastjson through one shared ValueFilter that masks the listed password
 * properties.
 */
package cn.jalrivia.util;

import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.ValueFilter;

/**
 * JSON工具
 */
public class JsonUtil {

	/** 敏感词，与ParamDebugInterceptor屏蔽的一致 */
	private static final List<String> SENSITIVE_WORDS = Arrays.asList("loginPwd", "loginPwdConfirm", "loginPwdOld");

	private static final ValueFilter SENSITIVE_FILTER = new ValueFilter() {
		@Override
		public Object process(Object object, String name, Object value) {
			// Only non-null values are replaced, so a missing password stays missing instead of
			// showing as ******.
			return value != null && SENSITIVE_WORDS.contains(name) ? "******" : value;
		}
	};

	/**
	 * 转为JSON，任何层级中敏感词的值写为******
	 */
	public static String toJsonWithSensitive(Object obj) {
		return JSON.toJSONString(obj, SENSITIVE_FILTER);
	}
}
