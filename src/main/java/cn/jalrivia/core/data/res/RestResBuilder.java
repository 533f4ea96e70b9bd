/*
 * Factory for RestfulResponse. One form wraps data under the SUCCESS code and description; the
 * other carries an explicit code and message with no data.
 */
package cn.jalrivia.core.data.res;

import cn.jalrivia.core.constant.ResponseCodeEnum;

/**
 * 构建RESTful响应
 */
public class RestResBuilder {

	public static RestfulResponse build(IRestResData data) {
		return new RestfulResponse(ResponseCodeEnum.SUCCESS.getCode(), ResponseCodeEnum.SUCCESS.getDesc(), data);
	}

	public static RestfulResponse build(int code, String desc) {
		return new RestfulResponse(code, desc, null);
	}
}
