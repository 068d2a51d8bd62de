package com.pelterex.htjf.bean;

public class TrueNameBean {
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
		private String birthday;
		private String sex;

		public String getBirthday() {
			return birthday;
		}

		public String getSex() {
			return sex;
		}
	}
}
