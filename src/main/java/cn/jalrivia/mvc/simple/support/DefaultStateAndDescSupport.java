/*
 * Turns a coded state value into display text taken from a JSON object stored under keyName in the
 * "desc" configuration group, where each property maps a code to its description. getStateDescByCd
 * picks one of four modes by a single letter: a plain lookup, a lookup wrapped in a color span, a
 * lookup that falls back to the code itself, or a list of HTML option elements. Each public lookup
 * reads and parses the configuration again on every call, and nothing is kept between calls.
 */
package cn.jalrivia.mvc.simple.support;

import cn.jalrivia.library.ConfigReaderHolder;
import cn.jalrivia.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DefaultStateAndDescSupport {
	/**
	 * Configuration group used by every getConfig call; color maps sit in the same group under
	 * keyName with ".color" appended.
	 */
	private static final String PROPS = "desc";

	private DefaultStateAndDescSupport() {
	}

	/**
	 * A letter other than C, O, S or T returns a fixed error text instead of throwing, so that
	 * text is rendered on the page as is.
	 */
	public static String getStateDescByCd(String keyName, String keyValue, char descType, String exceptKey) {
		switch (descType) {
		case 'C':
			return getShowColor(keyName, keyValue);
		case 'O':
			return getStateDescForOption(keyName, keyValue, exceptKey);
		case 'S':
			return getStateDesc(keyName, keyValue);
		case 'T':
			return getShowColorT(keyName, keyValue);// 无配置项时返回key值
		default:
			return "descType设置错误";
		}
	}

	/**
	 * 获取状态码描述信息,并转换为html中select的option结果 默认选中keyValue对应的描述值
	 * 
	 * @param keyName    前缀名称,多组状态码可通过此值来区分
	 * @param keyValue   选项值
	 * @param exceptKey  除外项
	 * @return <option value=keyValue selected=true>keyValue对应的subDesc值</options><br>
	 *         <option value=otherKey1>otherValue1</options><br>
	 *         <option value=otherKey1>otherValue1</options><br>
	 *         <option value=otherKey1>otherValue1</options><br>
	 *         <option value=otherKey1>otherValue1</options>
	 */
	private static String getStateDescForOption(String keyName, String keyValue, String exceptKey) {
		String descs = ConfigReaderHolder.getInstance().getConfig(PROPS, keyName).trim();
		JSONObject jo = JSONObject.parseObject(descs);
		Set<Map.Entry<String, Object>> set = jo.entrySet();
		StringBuilder sb = new StringBuilder();
		String defaultValue = jo.getString(keyValue);
		List<String> exceptKeys = StringUtil.getListByExceptKey(exceptKey);
		// The selected option is written first, and only when keyValue has a description; the
		// except check runs only inside the loop, so it does not apply to this entry.
		if (defaultValue != null) {
			sb.append("<option value='" + keyValue + "' selected>" + defaultValue + "</option>");
		}

		for (Map.Entry<String, Object> entry : set) {
			String key = entry.getKey();
			String desc = entry.getValue() == null ? "" : entry.getValue().toString();
			if (exceptKeys.contains(key)) {
				continue;
			}
			// Skips the entry already written as selected; when keyValue has no description, every
			// entry not excluded is listed. Example: {"0":"未启动","1":"已启动"} with keyValue "1" gives
			// option 1 selected, then option 0.
			if ((defaultValue == null || !keyValue.equals(key))) {
				sb.append("<option value='" + key + "' >" + desc + "</option>");
			}
		}
		return sb.toString();
	}

	public static String getShowColor(String keyName, String key) {
		String desc = getStateDesc(keyName, key);
		String descs = null;
		try {
			// A missing or unreadable color map is swallowed and leaves descs null, so the plain
			// description is returned.
			descs = ConfigReaderHolder.getInstance().getConfig(PROPS, keyName + ".color").trim();
		} catch (Exception e) {
		}
		if (StringUtil.isEmpty(descs)) {
			return desc;
		}
		JSONObject jo = JSONObject.parseObject(descs);
		String color = null;
		try {
			color = jo.getString(key);
		} catch (Exception e) {
		}
		// Example: description "已启动" with color "red" for key "1" gives <span
		// style='color:red'>已启动</span>.
		return StringUtil.isEmpty(color) ? desc : "<span style='color:" + color + "'>" + desc + "</span>";
	}
	
	public static String getStateDesc(String keyName, String keyValue) {
		String descs = ConfigReaderHolder.getInstance().getConfig(PROPS, keyName).trim();
		JSONObject jo = JSONObject.parseObject(descs);
		String desc = jo.getString(keyValue);
		if (desc == null) {
			return "";
		}
		return desc;
	}

	public static JSONObject getState(String keyName){
		String descs = ConfigReaderHolder.getInstance().getConfig(PROPS, keyName).trim();
		return JSONObject.parseObject(descs);
	}
	
	public static String getShowColorT(String keyName, String keyValue) {
		String desc = getShowColor(keyName, keyValue);
		// An empty result falls back to the raw code, so "0" with no entry is shown as "0".
		return StringUtil.isEmpty(desc) ? keyValue : desc;
	}

}
