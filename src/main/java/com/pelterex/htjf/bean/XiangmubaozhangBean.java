/*
 * Plain holder of a name, image URL and breviaryUrl, each with a getter and setter; it does not
 * extend BaseBean.
 */
package com.pelterex.htjf.bean;

public class XiangmubaozhangBean {
	private String name;
	private String imgUrl;
	private String breviaryUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBreviaryUrl() {
		return breviaryUrl;
	}

	public void setBreviaryUrl(String breviaryUrl) {
		this.breviaryUrl = breviaryUrl;
	}
}
