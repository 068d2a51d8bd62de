/*
 * Reply whose data describes one investment: protocol URL, product id and name, trade time, end
 * date, annual rate, expected income, term, income handling, invested and earned amounts, serial
 * number and status. Every value except status is a string, so callers parse numbers and dates
 * themselves.
 */
package com.pelterex.htjf.bean;

public class InvestDetailBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String protocolUrl;
		private String productId;
		private String productName;
		private String tradeTime;
		private String endDate;
		private String annualRate;
		private String expectIncome;
		private String term;
		private String incomeHandle;
		private String investAmount;
		private String earnAmount;
		/**
		 * The only non-string field; as an int it reads 0 when never filled.
		 */
		private int status;
		private String serialNum;

		public String getProtocolUrl() {
			return protocolUrl;
		}

		public String getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}

		public String getTradeTime() {
			return tradeTime;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getAnnualRate() {
			return annualRate;
		}

		public String getExpectIncome() {
			return expectIncome;
		}

		public String getTerm() {
			return term;
		}

		public String getIncomeHandle() {
			return incomeHandle;
		}

		public String getInvestAmount() {
			return investAmount;
		}

		public String getEarnAmount() {
			return earnAmount;
		}

		public int getStatus() {
			return status;
		}

		public String getSerialNum() {
			return serialNum;
		}
	}
}
