/*
 * Immutable value for one template message data item, read through its getters; the one-argument
 * constructor leaves color null.
 */
package cn.jalrivia.mvc.simple.wx.req;

/**
 * 模板消息中的一项数据：值与可选的字体颜色
 */
public class WxTmplMsgData {

	private String value;

	/** 为 null 时 fastjson 不输出，使用默认颜色 */
	private String color;

	public WxTmplMsgData(String value) {
		this.value = value;
	}

	public WxTmplMsgData(String value, String color) {
		this.value = value;
		this.color = color;
	}

	public String getValue() {
		return value;
	}

	public String getColor() {
		return color;
	}
}
