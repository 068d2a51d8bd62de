package com.pelterex.htjf.bean;

public class BankInfoBean {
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
		private String bankName;
		private String cardNum;

		public String getBankName() {
			return bankName;
		}

		public String getCardNum() {
			return cardNum;
		}
	}
}
