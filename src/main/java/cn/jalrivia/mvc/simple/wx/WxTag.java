/*
 * Calls the WeChat user-tag endpoints to list tags, create one, read a user's tag ids, and add or
 * remove a batch of users on a tag. Each method appends the caller's access token to a fixed
 * endpoint, sends a GET or JSON POST through HttpRequest, and parses the raw reply with fastjson
 * into WxTagResponse or WxBaseResponse. The single-user overloads wrap the openid in a one-element
 * list and delegate to the batch form. No state is kept between calls.
 */
package cn.jalrivia.mvc.simple.wx;

import cn.jalrivia.http.HttpRequest;
import cn.jalrivia.library.Log;
import cn.jalrivia.mvc.simple.wx.res.WxBaseResponse;
import cn.jalrivia.mvc.simple.wx.res.WxTagResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WxTag {

	private static final String URL_TAG_CRT = "https://api.weixin.qq.com/cgi-bin/tags/create?access_token=";
	private static final String URL_TAG_LIST = "https://api.weixin.qq.com/cgi-bin/tags/get?access_token=";
	private static final String URL_TAG_USER_LIST = "https://api.weixin.qq.com/cgi-bin/tags/getidlist?access_token=";
	private static final String URL_TAG_BATCH_ADD = "https://api.weixin.qq.com/cgi-bin/tags/members/batchtagging?access_token=";
	private static final String URL_TAG_BATCH_DEL = "https://api.weixin.qq.com/cgi-bin/tags/members/batchuntagging?access_token=";
	

	/**
	 * Body for batch tagging and untagging; fastjson serializes it through its getters, giving
	 * keys openid_list and tagid, e.g. {"openid_list":["o1"],"tagid":"2"}.
	 */
	static class tagBatchReq {
		List<String> openid_list;
		String tagid;

		private tagBatchReq(List<String> openid_list, String tagid) {
			this.openid_list = openid_list;
			this.tagid = tagid;
		}

		public List<String> getOpenid_list() {
			return openid_list;
		}

		public void setOpenid_list(List<String> openid_list) {
			this.openid_list = openid_list;
		}

		public String getTagid() {
			return tagid;
		}

		public void setTagid(String tagid) {
			this.tagid = tagid;
		}

	}

	/**
	 * 获取标签
	 * 
	 * @return 
	 */
	public static WxTagResponse getTags(String accessToken) {
		String res = HttpRequest.get(URL_TAG_LIST + accessToken);
		Log.debug(res);
		return JSON.parseObject(res, WxTagResponse.class);
	}

	/**
	 * 创建标签
	 * 
	 * @return 
	 */
	public static WxBaseResponse crtTags(String accessToken, String tagName) {
		// The tag name is encoded with JSON.toJSONString, so quotes are escaped and it arrives as
		// a JSON string; name ab becomes {"tag": {"name": "ab"}}.
		return JSON.parseObject(HttpRequest.postJson(URL_TAG_CRT + accessToken, "{\"tag\": {\"name\": " + JSON.toJSONString(tagName) + "}}"), WxBaseResponse.class);
	}

	/**
	 * 获取用户tag_id_list
	 * 
	 * @return 
	 */
	public static WxTagResponse getUserTags(String accessToken, String openId) {
		// The openid gets the same escaping, and the reply is parsed into the same response type
		// used for the tag list.
		String res = HttpRequest.postJson(URL_TAG_USER_LIST + accessToken, "{\"openid\":" + JSON.toJSONString(openId) + "}");
		Log.debug(res);
		return JSON.parseObject(res, WxTagResponse.class);
	}

	/**
	 * 批量添加粉丝到标签
	 * 
	 * @return 
	 */
	public static WxBaseResponse tagging(String accessToken, String tagId, List<String> openIds) {
		return JSON.parseObject(HttpRequest.postJson(URL_TAG_BATCH_ADD + accessToken, JSONObject.toJSONString(new tagBatchReq(openIds, tagId))),  WxBaseResponse.class);
	}

	public static WxBaseResponse tagging(String accessToken, String tagId, String openId) {
		// An anonymous ArrayList subclass with an instance initializer builds the one-element
		// list; openId is captured, so it must be effectively final, and the subclass declares its
		// own serialVersionUID because ArrayList is Serializable.
		return WxTag.tagging(accessToken, tagId, new ArrayList<String>() {
			private static final long serialVersionUID = 5693889054826135338L;
			{
				add(openId);
			}
		});
	}

	/**
	 * 批量为粉丝取消标签
	 * 
	 * @return 
	 */
	public static WxBaseResponse unTagging(String accessToken, String tagId, List<String> openIds) {
		return JSON.parseObject(HttpRequest.postJson(URL_TAG_BATCH_DEL + accessToken, JSONObject.toJSONString(new tagBatchReq(openIds, tagId))),  WxBaseResponse.class);
	}

	public static WxBaseResponse unTagging(String accessToken, String tagId, String openId) {
		// Mirrors the single-user tagging overload but sends the one-element list to the untagging
		// endpoint.
		return WxTag.unTagging(accessToken, tagId, new ArrayList<String>() {
			private static final long serialVersionUID = -7849948502591089950L;
			{
				add(openId);
			}
		});
	}
}
