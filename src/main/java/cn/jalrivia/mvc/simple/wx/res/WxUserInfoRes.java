/*
 * Carries one user's profile and subscription data as a response object extending WxBaseResponse.
 * Values are filled through setters that return this, so calls can be chained from createDefault
 * or the public constructor. build then copies the current field values into a fresh instance
 * through the private all-fields constructor. isSubscribed turns the raw subscribe code into a
 * boolean. main hands the class to JavaMethodBuilderHelper.gen and plays no part in the object's
 * own behaviour.
 */
package cn.jalrivia.mvc.simple.wx.res;

import cn.jalrivia.helper.JavaMethodBuilderHelper;

import java.io.Serializable;
import java.util.List;

public class WxUserInfoRes extends WxBaseResponse implements Serializable {
	/**
	 * Explicit serialVersionUID, so Java serialization uses this value instead of deriving one
	 * from the class shape.
	 */
	private static final long serialVersionUID = 5057773706054726852L;
	private String openid; // 用户的标识，对当前公众号唯一
	private String nickname; // 用户的昵称
	private short sex; // 用户的性别，值为1时是男性，值为2时是女性，值为0时是未知
	private String language; // 用户的语言，简体中文为zh_CN
	private String city; // 用户所在城市
	private String province; // 用户所在省份
	private String country; // 用户所在国家
	private String headimgurl; // 用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空
	private String unionid; // 只有在用户将公众号绑定到微信开放平台帐号后，才会出现该字段。
	private short subscribe; // 用户是否订阅该公众号标识，值为0时，代表此用户没有关注该公众号，拉取不到其余信息。
	private String subscribe_scene; // 返回用户关注的渠道来源，ADD_SCENE_SEARCH 公众号搜索，ADD_SCENE_ACCOUNT_MIGRATION 公众号迁移，ADD_SCENE_PROFILE_CARD 名片分享，ADD_SCENE_QR_CODE 扫描二维码，ADD_SCENEPROFILE LINK 图文页内名称点击，ADD_SCENE_PROFILE_ITEM 图文页右上角菜单，ADD_SCENE_PAID 支付后关注，ADD_SCENE_OTHERS 其他
	private String subscribe_time; // 用户关注时间，为时间戳。如果用户曾多次关注，则取最后关注时间,Unix时间戳格式
	private String remark; // 公众号运营者对粉丝的备注，公众号运营者可在微信公众平台用户管理界面对粉丝添加备注
	private String qr_scene; // 二维码扫码场景（开发者自定义）
	private int groupid; // 用户所在的分组ID
	private List<Integer> tagid_list; // 用户被打上的标签ID列表
	private List<String> privilege; // 用户特权信息，json 数组，如微信沃卡用户为（chinaunicom）

	/**
	 * Each setter assigns its field and returns this, so calls chain, e.g.
	 * createDefault().setOpenid(id).setSex((short) 1) yields one object with both values set.
	 */
	public WxUserInfoRes setOpenid(String openid) {
		this.openid = openid;
		return this;
	}

	/** @return 用户的标识，对当前公众号唯一 */
	public String getOpenid() {
		return openid;
	}

	public WxUserInfoRes setNickname(String nickname) {
		this.nickname = nickname;
		return this;
	}

	/** @return 用户的昵称 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * Stores the raw short code with no range check, so values outside 0, 1 and 2 are kept exactly
	 * as given.
	 */
	public WxUserInfoRes setSex(short sex) {
		this.sex = sex;
		return this;
	}

	/** @return 用户的性别，值为1时是男性，值为2时是女性，值为0时是未知 */
	public short getSex() {
		return sex;
	}

	public WxUserInfoRes setLanguage(String language) {
		this.language = language;
		return this;
	}

	/** @return 用户的语言，简体中文为zh_CN */
	public String getLanguage() {
		return language;
	}

	public WxUserInfoRes setCity(String city) {
		this.city = city;
		return this;
	}

	/** @return 用户所在城市 */
	public String getCity() {
		return city;
	}

	public WxUserInfoRes setProvince(String province) {
		this.province = province;
		return this;
	}

	/** @return 用户所在省份 */
	public String getProvince() {
		return province;
	}

	public WxUserInfoRes setCountry(String country) {
		this.country = country;
		return this;
	}

	/** @return 用户所在国家 */
	public String getCountry() {
		return country;
	}

	public WxUserInfoRes setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
		return this;
	}

	/** @return 用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空 */
	public String getHeadimgurl() {
		return headimgurl;
	}

	public WxUserInfoRes setUnionid(String unionid) {
		this.unionid = unionid;
		return this;
	}

	/** @return 只有在用户将公众号绑定到微信开放平台帐号后，才会出现该字段。 */
	public String getUnionid() {
		return unionid;
	}

	/**
	 * No validation here either; isSubscribed treats only the value 1 as subscribed.
	 */
	public WxUserInfoRes setSubscribe(short subscribe) {
		this.subscribe = subscribe;
		return this;
	}

	/** @return 用户是否订阅该公众号标识，值为0时，代表此用户没有关注该公众号，拉取不到其余信息。 */
	public short getSubscribe() {
		return subscribe;
	}

	public WxUserInfoRes setSubscribe_scene(String subscribe_scene) {
		this.subscribe_scene = subscribe_scene;
		return this;
	}

	/** @return 返回用户关注的渠道来源，ADD_SCENE_SEARCH 公众号搜索，ADD_SCENE_ACCOUNT_MIGRATION 公众号迁移，ADD_SCENE_PROFILE_CARD 名片分享，ADD_SCENE_QR_CODE 扫描二维码，ADD_SCENEPROFILE LINK 图文页内名称点击，ADD_SCENE_PROFILE_ITEM 图文页右上角菜单，ADD_SCENE_PAID 支付后关注，ADD_SCENE_OTHERS 其他 */
	public String getSubscribe_scene() {
		return subscribe_scene;
	}

	public WxUserInfoRes setSubscribe_time(String subscribe_time) {
		this.subscribe_time = subscribe_time;
		return this;
	}

	/** @return 用户关注时间，为时间戳。如果用户曾多次关注，则取最后关注时间,Unix时间戳格式 */
	public String getSubscribe_time() {
		return subscribe_time;
	}

	public WxUserInfoRes setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	/** @return 公众号运营者对粉丝的备注，公众号运营者可在微信公众平台用户管理界面对粉丝添加备注 */
	public String getRemark() {
		return remark;
	}

	public WxUserInfoRes setQr_scene(String qr_scene) {
		this.qr_scene = qr_scene;
		return this;
	}

	/** @return 二维码扫码场景（开发者自定义） */
	public String getQr_scene() {
		return qr_scene;
	}

	public WxUserInfoRes setGroupid(int groupid) {
		this.groupid = groupid;
		return this;
	}

	/** @return 用户所在的分组ID */
	public int getGroupid() {
		return groupid;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getTagid_list and through any copy made by build.
	 */
	public WxUserInfoRes setTagid_list(List<Integer> tagid_list) {
		this.tagid_list = tagid_list;
		return this;
	}

	/** @return 用户被打上的标签ID列表 */
	public List<Integer> getTagid_list() {
		return tagid_list;
	}

	public WxUserInfoRes setPrivilege(List<String> privilege) {
		this.privilege = privilege;
		return this;
	}

	/** @return 用户特权信息，json 数组，如微信沃卡用户为（chinaunicom） */
	public List<String> getPrivilege() {
		return privilege;
	}

	/**
	 * Leaves every field at its Java default: null for references and 0 for sex, subscribe and
	 * groupid.
	 */
	public WxUserInfoRes() {}

	/**
	 * Gives the same result as the no-arg constructor and serves as a named starting point for a
	 * setter chain.
	 */
	public static WxUserInfoRes createDefault() {
		return new WxUserInfoRes();
	}

	/**
	 * Makes a shallow copy: scalar and String fields are copied, but tagid_list and privilege are
	 * the same list objects in both instances, while later setter calls on either instance do not
	 * change the other.
	 */
	public WxUserInfoRes build() {
		return new WxUserInfoRes(openid, nickname, sex, language, city, province, country, headimgurl, unionid, subscribe, subscribe_scene, subscribe_time, remark, qr_scene, groupid, tagid_list, privilege);
	}

	/**
	 * Only build calls this; it assigns every field with no checks, so null values pass straight
	 * through.
	 */
	private WxUserInfoRes(
	  String openid, 
	  String nickname, 
	  short sex, 
	  String language, 
	  String city, 
	  String province, 
	  String country, 
	  String headimgurl, 
	  String unionid, 
	  short subscribe, 
	  String subscribe_scene, 
	  String subscribe_time, 
	  String remark, 
	  String qr_scene, 
	  int groupid, 
	  List<Integer> tagid_list, 
	  List<String> privilege) {
		this.openid = openid;
		this.nickname = nickname;
		this.sex = sex;
		this.language = language;
		this.city = city;
		this.province = province;
		this.country = country;
		this.headimgurl = headimgurl;
		this.unionid = unionid;
		this.subscribe = subscribe;
		this.subscribe_scene = subscribe_scene;
		this.subscribe_time = subscribe_time;
		this.remark = remark;
		this.qr_scene = qr_scene;
		this.groupid = groupid;
		this.tagid_list = tagid_list;
		this.privilege = privilege;
	}

	/**
	 * Compares with 1 exactly: an unset field (default 0) gives false, and so does any other
	 * value, e.g. 2.
	 */
	public boolean isSubscribed() {
		return subscribe == 1;
	}

	/**
	 * Passes this class to JavaMethodBuilderHelper.gen; nothing else in the class calls it.
	 */
	public static void main(String[] args) {
		JavaMethodBuilderHelper.gen(WxUserInfoRes.class);
	}
}
