package com.pelterex.htjf.bean;

import java.util.ArrayList;

public class RealPayBean {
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
		private int investId;
		private ArrayList<InvestCouponBean.Coupon> userCoupons;

		public int getInvestId() {
			return investId;
		}

		public ArrayList<InvestCouponBean.Coupon> getUserCoupons() {
			return userCoupons;
		}
	}
}
