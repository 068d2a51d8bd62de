/*
 * Reply whose data holds start bid, left amount, account balance, a random token, annual rate,
 * term and bank info, all kept as strings.
 */
package com.pelterex.htjf.bean;

public class BuyInfoBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Inner and not static, so each Data instance belongs to an enclosing BuyInfoBean.
	 */
	public class Data {
		private String startBid;
		private String leftAmount;
		private String accountBalance;
		private String randomToken;
		private String annualRate;
		private String term;
		private String bankInfo;

		public String getStartBid() {
			return startBid;
		}

		public String getLeftAmount() {
			return leftAmount;
		}

		public String getAccountBalance() {
			return accountBalance;
		}

		public String getRandomToken() {
			return randomToken;
		}

		public String getAnnualRate() {
			return annualRate;
		}

		public String getTerm() {
			return term;
		}

		public String getBankInfo() {
			return bankInfo;
		}
	}
}
