/*
 * Sends WeChat template messages and sets up the account's template configuration, each call
 * posting JSON to an endpoint with the access token appended. sendTmplMsg serializes a WxTmplMsg
 * and parses the reply into WxBaseResponse; before that, it moves appid and page into a
 * miniprogram block when both are set. sendTmplMsg2 adds one retry and returns a boolean.
 * sendTmplMsg4WeApp posts the message unchanged to the mini-program endpoint, and main runs a
 * sample send.
 */
package cn.jalrivia.mvc.simple.wx;

import cn.jalrivia.http.HttpRequest;
import cn.jalrivia.library.Log;
import cn.jalrivia.mvc.simple.wx.req.WxTmplMsg;
import cn.jalrivia.mvc.simple.wx.req.WxTmplMsgData;
import cn.jalrivia.mvc.simple.wx.req.WxTmplMsgWeAppData;
import cn.jalrivia.mvc.simple.wx.res.WxBaseResponse;
import cn.jalrivia.util.StringUtil;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 模板通知
 *
 */
public class WxTemplateMsgUtil {
	
	
	/** 模板消息红色 */
	public static final String TMPL_COLOR_RED = "#fb2c1c";
	
	/** 模板消息蓝色 */
	public static final String TMPL_COLOR_BLUE = "#65c4e8";
	
	//行业代号
	public static void setIndustry(String accessToken) {
		String url = "https://api.weixin.qq.com/cgi-bin/template/api_set_industry?access_token=" + accessToken;
		Map<String, String> map = new HashMap<String, String>();
		map.put("industry_id1", "1");
		map.put("industry_id2", "2"); 
		// The reply is never read, and the method returns nothing in either case.
		HttpRequest.postJson(url, JSON.toJSONString(map));
	}

	//添加模板
	public static void addTemplate(String accessToken) {
		String url = "https://api.weixin.qq.com/cgi-bin/template/api_add_template?access_token=" + accessToken;
		Map<String, String> map = new HashMap<String, String>();
		map.put("template_id_short", "TM00015");
		HttpRequest.postJson(url, JSON.toJSONString(map));
	}
 
	/**
	 * 发送模板信息
	 * 
	 * @return 是否发送成功
	 */
	public static boolean sendTmplMsg2(WxTmplMsg msg, String accessToken) {
		if(StringUtil.isNotEmpty(msg.getAppid())
				&& StringUtil.isNotEmpty(msg.getPage())){
			// setMiniprogram returns the message, so setPage(null) chains onto it; with fastjson's
			// default of skipping null fields, page then appears only inside the miniprogram
			// block.
			msg.setMiniprogram(new WxTmplMsgWeAppData(msg.getAppid(), msg.getPage())).setPage(null);
		}
		WxBaseResponse back = sendTmplMsg(msg, accessToken);
		// Only a reply that parsed but is unsuccessful is sent once more, using the same message
		// object; a null reply is not retried.
		if(back!=null && !back.isSuccess()){//发送失败，重发一次，失败返回false
			back = sendTmplMsg(msg, accessToken);
		}
		// An invalid or expired token is only logged; the retry reuses the same accessToken, so
		// the caller has to fetch a new one.
		if(back!=null && (back.isTokenInvalid() || back.isErrExpire())){
			Log.info("======================需重新获取token：======================");
		}
		// Example: a failed first reply followed by a successful one gives true; two failures, or
		// a null reply, give false.
		return back!=null && back.isSuccess();
	}
	/**
	 * 发送模板信息
	 */
	public static WxBaseResponse sendTmplMsg(WxTmplMsg msg, String accessToken) {
		if(StringUtil.isNotEmpty(msg.getAppid())
				&& StringUtil.isNotEmpty(msg.getPage())){
			// When called from sendTmplMsg2 the page is already null, so this block is skipped and
			// the miniprogram set earlier is kept.
			msg.setMiniprogram(new WxTmplMsgWeAppData(msg.getAppid(), msg.getPage())).setPage(null);
		}
		String url = "https://api.weixin.qq.com/cgi-bin/message/template/send?access_token=" + accessToken;
		// Posts as a stream with an explicit UTF-8 JSON content type and debug on, then parses the
		// raw body with fastjson into WxBaseResponse.
		return JSON.parseObject(HttpRequest.postStream(url, JSON.toJSONString(msg), HttpRequest.HttpRequestConfig.createDefault().setDebug(true).setHeaders("Content-Type", "application/json;charset=utf-8").build()), WxBaseResponse.class);
	}
	/**
	 * 发送模板信息(小程序) 
	 */
	public static WxBaseResponse sendTmplMsg4WeApp(WxTmplMsg msg, String accessToken) {
		// No appid or page rewriting happens here; the message is serialized exactly as given.
		String url = "https://api.weixin.qq.com/cgi-bin/message/wxopen/template/send?access_token=" + accessToken;
		return JSON.parseObject(HttpRequest.postStream(url, JSON.toJSONString(msg), HttpRequest.HttpRequestConfig.createDefault().setDebug(true).setHeaders("Content-Type", "application/json;charset=utf-8").build()), WxBaseResponse.class);
	}
	
	public static void main(String[] args) {
		test();
	}

	private static void test() {
		String accessToken = "ACCESS_TOKEN_PLACEHOLDER";
		// Builds a message with a link, an appid and a page, plus four data lines, some with their
		// own colors; because appid and page are both set, sendTmplMsg moves them into a
		// miniprogram block before posting.
		WxTmplMsg msg = WxTmplMsg.createDefault()
		.setTouser("OPENID_PLACEHOLDER")
		.setTemplate_id("TEMPLATE_ID_PLACEHOLDER")
		.setUrl("http://www.baidu.com")
		.setAppid("APPID_PLACEHOLDER")
		.setPage("pages/start/start")
		.setData(new HashMap<String, WxTmplMsgData>(){
			private static final long serialVersionUID = -9050056025233562326L;
		{
			put("first", new WxTmplMsgData("欢迎使用","#0522b2"));
			put("keyword1", new WxTmplMsgData("应该是第一行"));
			put("keyword4", new WxTmplMsgData("点击获取提取码","#f21"));
			put("remark", new WxTmplMsgData("备注行", "#f21"));
		}}).build();
		WxBaseResponse res = WxTemplateMsgUtil.sendTmplMsg(msg, accessToken);
		if(res.needReSend()){
		}
	}
}
