/*
 * Holds a list of WxUserInfoRes entries on top of the WxBaseResponse fields, with a plain getter
 * and setter; main only passes the class to JavaMethodBuilderHelper.gen.
 */
package cn.jalrivia.mvc.simple.wx.res;

import cn.jalrivia.helper.JavaMethodBuilderHelper;

import java.io.Serializable;
import java.util.List;

public class BatchWxUserInfoRes extends WxBaseResponse implements Serializable {
	List<WxUserInfoRes> user_info_list;

	public List<WxUserInfoRes> getUser_info_list() {
		return user_info_list;
	}

	public void setUser_info_list(List<WxUserInfoRes> user_info_list) {
		this.user_info_list = user_info_list;
	}

	public static void main(String[] args) {
		JavaMethodBuilderHelper.gen(BatchWxUserInfoRes.class);
	}
}
