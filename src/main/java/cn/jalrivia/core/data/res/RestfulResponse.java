/*
 * Response envelope holding a numeric code, a description and an optional IRestResData payload.
 * All three are set only in the constructor and have no setters.
 */
package cn.jalrivia.core.data.res;

import java.io.Serializable;

/**
 * RESTful响应：code、desc、data
 */
public class RestfulResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String desc;
	private IRestResData data;

	public RestfulResponse(int code, String desc, IRestResData data) {
		this.code = code;
		this.desc = desc;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public IRestResData getData() {
		return data;
	}
}
