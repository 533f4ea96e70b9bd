/*
 * Base for API replies parsed by fastjson: errcode and errmsg bind through their setters, and
 * subclasses add their own fields. The is-methods classify errcode and are marked serialize =
 * false, so writing a reply back to JSON adds no success or token flags.
 */
package cn.jalrivia.mvc.simple.wx.res;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 微信接口通用返回：errcode 为 0 或缺省时表示成功
 */
public class WxBaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer errcode;

	private String errmsg;

	public Integer getErrcode() {
		return errcode;
	}

	public void setErrcode(Integer errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	/** errcode 为 0 或未返回 */
	@JSONField(serialize = false)
	public boolean isSuccess() {
		// Null is checked first so the Integer unboxes without a NullPointerException.
		return errcode == null || errcode == 0;
	}

	/** access_token 无效（40001、40014） */
	@JSONField(serialize = false)
	public boolean isTokenInvalid() {
		return errcode != null && (errcode == 40001 || errcode == 40014);
	}

	/** access_token 超时（42001） */
	@JSONField(serialize = false)
	public boolean isErrExpire() {
		return errcode != null && errcode == 42001;
	}

	/** token 无效、超时或系统繁忙（-1），可重新获取 token 后重发 */
	public boolean needReSend() {
		return isTokenInvalid() || isErrExpire() || (errcode != null && errcode == -1);
	}
}
