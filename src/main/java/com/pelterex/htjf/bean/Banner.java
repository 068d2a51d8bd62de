/*
 * Holds an image URL, title and link URL; only imgUrl has a setter, the other two have none.
 */
package com.pelterex.htjf.bean;

public class Banner {
	private String imgUrl;
	private String title;
	private String linkUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
