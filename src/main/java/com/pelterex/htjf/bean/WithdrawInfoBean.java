/*
 * Reply whose data holds bank name, card number, account balance, least amount and a random token
 * as strings, fee value and fee most as doubles, and withdrawed and count as ints.
 */
package com.pelterex.htjf.bean;

public class WithdrawInfoBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String bankName;
		private String cardNum;
		private String accountBalance;
		private String leastAmount;
		/**
		 * The two fee values are doubles, unlike the string amounts beside them.
		 */
		private double feeValue;
		private double feeMost;
		private int withdrawed;
		private int count;
		private String randomToken;

		public String getBankName() {
			return bankName;
		}

		public String getCardNum() {
			return cardNum;
		}

		public String getAccountBalance() {
			return accountBalance;
		}

		public String getLeastAmount() {
			return leastAmount;
		}

		public double getFeeValue() {
			return feeValue;
		}

		public double getFeeMost() {
			return feeMost;
		}

		public int getWithdrawed() {
			return withdrawed;
		}

		public int getCount() {
			return count;
		}

		public String getRandomToken() {
			return randomToken;
		}
	}
}
