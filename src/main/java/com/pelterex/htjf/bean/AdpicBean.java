/*
 * Holds a response whose data gives an image URL and a link URL, both read-only here.
 */
package com.pelterex.htjf.bean;

public class AdpicBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String imgUrl;
		private String linkUrl;

		public String getImgUrl() {
			return imgUrl;
		}

		public String getLinkUrl() {
			return linkUrl;
		}
	}
}
