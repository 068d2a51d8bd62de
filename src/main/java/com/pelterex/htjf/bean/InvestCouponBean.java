/*
 * Reply whose data wraps a list of coupons, each with id, status, type, par value, name, expiry
 * time and use limit. The bean, Data and Coupon all implement Serializable.
 */
package com.pelterex.htjf.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InvestCouponBean extends BaseBean implements Serializable {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data implements Serializable {
		private ArrayList<Coupon> coupons;

		public ArrayList<Coupon> getCoupons() {
			return coupons;
		}
	}

	/**
	 * Coupon is an inner class of a Serializable outer class, so serializing a Coupon also writes
	 * its enclosing InvestCouponBean; RealPayBean reuses this type.
	 */
	public class Coupon implements Serializable {
		private int id;
		private int status;
		private String couponType;
		private String couponPar;
		private String couponName;
		private long expireDate;
		private String useLimit;

		public int getId() {
			return id;
		}

		public int getStatus() {
			return status;
		}

		/**
		 * The only setter, so status is the one field callers can change after the coupon is
		 * filled.
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		public String getCouponType() {
			return couponType;
		}

		public String getCouponPar() {
			return couponPar;
		}

		public String getCouponName() {
			return couponName;
		}

		public long getExpireDate() {
			return expireDate;
		}

		public String getUseLimit() {
			return useLimit;
		}
	}
}
