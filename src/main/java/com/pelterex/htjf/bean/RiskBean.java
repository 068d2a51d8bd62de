package com.pelterex.htjf.bean;

public class RiskBean {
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
		private int level;
		private long expiredDate;

		public int getLevel() {
			return level;
		}

		public long getExpiredDate() {
			return expiredDate;
		}
	}
}
