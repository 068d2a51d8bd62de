/*
 * Reply whose data holds annual rate, principal, yesterday's income, accumulated income, term and
 * share number, each a string, so callers convert them before any arithmetic.
 */
package com.pelterex.htjf.bean;

public class TqbjBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String annualRate;
		private String principal;
		private String yesterdayIncome;
		private String accumulatedIncome;
		private String term;
		private String shareNumber;

		public String getAnnualRate() {
			return annualRate;
		}

		public String getPrincipal() {
			return principal;
		}

		public String getYesterdayIncome() {
			return yesterdayIncome;
		}

		public String getAccumulatedIncome() {
			return accumulatedIncome;
		}

		public String getTerm() {
			return term;
		}

		public String getShareNumber() {
			return shareNumber;
		}
	}
}
