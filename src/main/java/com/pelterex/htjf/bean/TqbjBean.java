package com.pelterex.htjf.bean;

public class TqbjBean {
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
