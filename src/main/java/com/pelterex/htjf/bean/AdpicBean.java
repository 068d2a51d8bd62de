package com.pelterex.htjf.bean;

public class AdpicBean {
	private int respCode;
	private String respMsg;
	private Data data;

	public int getRespCode() {
		return respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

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
