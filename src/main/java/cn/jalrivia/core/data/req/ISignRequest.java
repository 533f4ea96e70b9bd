/*
 * Signs a request using the implementing object's own readable bean properties, found by
 * reflection. sign() collects the property values into a sorted map and joins them into a query
 * string with the key appended. It then digests the string and hex-encodes the result.
 * notNullSignType supplies an algorithm name when the object has none.
 */
package cn.jalrivia.core.data.req;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 可签名的请求：非空的可读属性（sign除外）按名称升序拼成k=v&amp;k=v，再拼上&amp;key=key，按signType摘要后转为大写十六进制
 */
public interface ISignRequest {

	String getSignType();

	/**
	 * 签名方式，为空时为MD5
	 */
	default String notNullSignType() {
		String signType = getSignType();
		return signType == null || signType.isEmpty() ? "MD5" : signType;
	}

	default String sign(String key, String signType) {
		try {
			Map<String, String> params = new TreeMap<String, String>();
			// Properties come from getters below Object, so getClass is not included. The signType
			// property itself is included whenever it is non-empty.
			for (PropertyDescriptor pd : Introspector.getBeanInfo(getClass(), Object.class).getPropertyDescriptors()) {
				if (pd.getReadMethod() == null || "sign".equals(pd.getName())) {
					continue;
				}
				Object v = pd.getReadMethod().invoke(this);
				// Empty strings are dropped like nulls, so an empty field and an absent field give
				// the same signature.
				if (v != null && !v.toString().isEmpty()) {
					params.put(pd.getName(), v.toString());
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
			// With no properties the input starts directly with &key=. Example: a=1, b=2 and key k
			// give a=1&b=2&key=k.
			sb.append("&key=").append(key);
			StringBuilder hex = new StringBuilder();
			// An unknown algorithm name throws NoSuchAlgorithmException, which is wrapped below
			// like any reflection failure.
			for (byte b : MessageDigest.getInstance(signType).digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				// Two uppercase hex digits per byte, so MD5 gives 32 characters.
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException("sign failed: " + e.getMessage(), e);
		}
	}
}
