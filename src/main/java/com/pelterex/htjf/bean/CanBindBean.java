package com.pelterex.htjf.bean;

public class CanBindBean {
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
		private int status;
		private String amount;

		public int getStatus() {
			return status;
		}

		public String getAmount() {
			return amount;
		}
	}
}
