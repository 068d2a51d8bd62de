package com.pelterex.htjf.bean;

public class SanbiaoPrepayBean {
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
		private String preRequestNo;
		private String investId;
		private String amount;
		private int isBonus;

		public String getMobile() {
			return mobile;
		}

		public String getPreRequestNo() {
			return preRequestNo;
		}

		public String getInvestId() {
			return investId;
		}

		public String getAmount() {
			return amount;
		}

		public int getIsBonus() {
			return isBonus;
		}
	}
}
