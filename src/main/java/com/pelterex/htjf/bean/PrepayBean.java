package com.pelterex.htjf.bean;

public class PrepayBean {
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
		private String mobile;
		private String businessNo;

		public String getMobile() {
			return mobile;
		}

		public String getBusinessNo() {
			return businessNo;
		}
	}
}
