/*
 * Fixed response codes, each pairing a numeric code with a Chinese description; RestResBuilder
 * reads SUCCESS and CustomException reads ERROR_500.
 */
package cn.jalrivia.core.constant;

/**
 * 响应码
 */
public enum ResponseCodeEnum {

	SUCCESS(200, "成功"),
	ERROR_500(500, "系统错误"),
	NO_LOGIN(401, "未登录");

	private final int code;
	private final String desc;

	ResponseCodeEnum(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
