/*
 * Serializable bean for the verification parameters on the callback URL. Every field has a getter
 * and setter of the same name, so request parameters can be bound to it by name; any parameter
 * that is absent stays null.
 */
package cn.jalrivia.mvc.simple.wx.req;

import java.io.Serializable;

/**
 * 微信回调 url 上的校验参数
 */
public class WxReq implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 签名（安全模式下为 msg_signature 对应的值） */
	private String signature;

	private String timestamp;

	private String nonce;

	/** 服务器配置校验时的随机串 */
	private String echostr;

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getEchostr() {
		return echostr;
	}

	public void setEchostr(String echostr) {
		this.echostr = echostr;
	}
}
