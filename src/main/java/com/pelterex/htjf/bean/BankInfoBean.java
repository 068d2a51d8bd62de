/*
 * Reply holding a bank name and card number in data, plus BaseBean's response code and message.
 */
package com.pelterex.htjf.bean;

public class BankInfoBean extends BaseBean {
	private Data data;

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
