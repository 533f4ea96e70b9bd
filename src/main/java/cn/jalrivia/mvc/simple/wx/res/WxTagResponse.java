/*
 * Reply shape shared by the two tag endpoints. Whichever list the reply carries is filled and the
 * other stays null, while errcode and errmsg come from the parent class.
 */
package cn.jalrivia.mvc.simple.wx.res;

import java.io.Serializable;
import java.util.List;

/**
 * 标签接口返回：tags/get 的 tags 列表与 tags/getidlist 的 tagid_list
 */
public class WxTagResponse extends WxBaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no tags key.
	 */
	private List<Tag> tags;

	/**
	 * The underscore in the name makes the setter setTagid_list match the tagid_list JSON key.
	 */
	private List<Integer> tagid_list;

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	public List<Integer> getTagid_list() {
		return tagid_list;
	}

	public void setTagid_list(List<Integer> tagid_list) {
		this.tagid_list = tagid_list;
	}

	/**
	 * 标签：id、名称、粉丝数
	 */
	public static class Tag implements Serializable {

		private static final long serialVersionUID = 1L;

		private Integer id;

		private String name;

		private Integer count;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getCount() {
			return count;
		}

		public void setCount(Integer count) {
			this.count = count;
		}
	}
}
