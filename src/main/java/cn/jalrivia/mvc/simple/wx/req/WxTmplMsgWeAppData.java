/*
 * Immutable pair set once in the constructor and read only through its two getters.
 */
package cn.jalrivia.mvc.simple.wx.req;

/**
 * 模板消息跳转的小程序
 */
public class WxTmplMsgWeAppData {

	private String appid;

	private String pagepath;

	public WxTmplMsgWeAppData(String appid, String pagepath) {
		this.appid = appid;
		this.pagepath = pagepath;
	}

	public String getAppid() {
		return appid;
	}

	public String getPagepath() {
		return pagepath;
	}
}
