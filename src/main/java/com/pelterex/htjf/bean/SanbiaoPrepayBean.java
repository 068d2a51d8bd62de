/*
 * Reply whose data holds a mobile number, preRequestNo, invest id and amount as strings, and
 * isBonus as an int.
 */
package com.pelterex.htjf.bean;

public class SanbiaoPrepayBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String mobile;
		private String preRequestNo;
		private String investId;
		private String amount;
		/**
		 * An int rather than a boolean, so whatever number the reply sends is kept as it is.
		 */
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
