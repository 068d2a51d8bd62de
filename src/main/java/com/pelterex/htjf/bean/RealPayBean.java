/*
 * Reply whose data holds an integer invest id and a list of InvestCouponBean coupons; YueBuyBean
 * extends it unchanged.
 */
package com.pelterex.htjf.bean;

import java.util.ArrayList;

public class RealPayBean extends BaseBean {
	private Data data;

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
