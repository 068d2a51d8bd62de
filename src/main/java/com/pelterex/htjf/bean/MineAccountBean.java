/*
 * Holds one account-summary response: a response code, message and time, plus a Data object with
 * the account figures. The outer bean and its Data both implement Serializable, so the whole
 * response can be passed on or stored as one object. Every figure is kept as a string exactly as
 * set. Nothing here parses, checks or computes the figures, so callers must convert them before
 * doing any arithmetic.
 */
package com.pelterex.htjf.bean;

import java.io.Serializable;

public class MineAccountBean implements Serializable{
	private int respCode;// 应答码
	private String respMsg;// 应答描述
	private String respTime;// 应答时间
	/**
	 * Null until setData is called, since the constructor leaves it unset, so a caller chaining
	 * getData().getBalance() must check for null first.
	 */
	private MineAccountBean.Data data;
	
	public MineAccountBean() {
	}

	/**
	 * 获取应答码
	 * @return
	 */
	public int getRespCode() {
		return respCode;
	}

	/**
	 * 设置应答码
	 * @param respCode
	 */
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	/**
	 * 获取应答描述
	 * @return
	 */
	public String getRespMsg() {
		return respMsg;
	}

	/**
	 * 设置应答描述
	 * @param respMsg
	 */
	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	/**
	 * 获取应答时间
	 * @return
	 */
	public String getRespTime() {
		return respTime;
	}

	/**
	 * 设置应答时间
	 * @param respTime
	 */
	public void setRespTime(String respTime) {
		this.respTime = respTime;
	}

	/**
	 * 获取数据并按照后台提供为准
	 * @return
	 */
	public MineAccountBean.Data getData() {
		return data;
	}

	/**
	 * 设置DATA
	 * @param data
	 */
	public void setData(MineAccountBean.Data data) {
		this.data = data;
	}
	/**
	 * A non-static inner class, so each Data keeps a reference to the MineAccountBean it was
	 * created through, for example bean.new Data(). Serializing a Data also writes that enclosing
	 * bean, which works because the outer class is Serializable too.
	 */
	public  class Data implements Serializable{
		/**
		 * Several of these fields begin with a capital letter, so their setters assign them
		 * without this. If a setter parameter were renamed to the exact field spelling, the
		 * assignment would hit the parameter and leave the field unchanged.
		 */
		private String AssetsTotal;//总资产
		private String Balance;//可用金额
		private String UserFutureIncomeTotal;//未来总收益
		private String RenewableInterest; //续投利息
		private String UserIncomeTotal;
		private String investPrincipal;//投资本金
		private String customWeixin;
		private String couponReturn;
		private String freezeAmount;
		
		
		/**
		 * A plain string pass-through, like the other accessors here. An unset value reads back as
		 * null, not as an empty string or zero.
		 */
		public String getCouponReturn() {
			return couponReturn;
		}

		public void setCouponReturn(String couponReturn) {
			this.couponReturn = couponReturn;
		}

		public String getCustomWeixin() {
			return customWeixin;
		}

		public void setCustomWeixin(String customWeixin) {
			this.customWeixin = customWeixin;
		}

		public String getInvestPrincipal() {
			return investPrincipal;
		}

		public void setInvestPrincipal(String investPrincipal) {
			this.investPrincipal = investPrincipal;
		}

		public String getFreezeAmount() {
			return freezeAmount;
		}

		public void setFreezeAmount(String freezeAmount) {
			this.freezeAmount = freezeAmount;
		}


		public String getRenewableInterest() {
			return RenewableInterest;
		}

		public void setRenewableInterest(String renewableInterest) {
			RenewableInterest = renewableInterest;
		}

		public Data() {
		}
		/**
		 * @return 总资产
		 */
		public String getAssetsTotal() {
			return AssetsTotal;
		}
		/**
		 * 设置总资产
		 * @param assetsTotal
		 */
		public void setAssetsTotal(String assetsTotal) {
			AssetsTotal = assetsTotal;
		}
		/**
		 * @return 累计收益
		 */
		public String getUserIncomeTotal() {
			return UserIncomeTotal;
		}
		/**
		 * 设置累计收益
		 * @param userIncomeTotal
		 */
		public void setUserIncomeTotal(String userIncomeTotal) {
			UserIncomeTotal = userIncomeTotal;
		}
		/**
		 * 获取可用金额
		 * @return
		 */
		public String getBalance() {
			return Balance;
		}
		/**
		 * 设置可用金额
		 * @param balance
		 */
		public void setBalance(String balance) {
			Balance = balance;
		}
		/**
		 * 未来总收益
		 * @return
		 */
		public String getUserFutureIncomeTotal() {
			return UserFutureIncomeTotal;
		}
		/**
		 * 设置未来收益
		 * @param userFutureIncomeTotal
		 */
		public void setUserFutureIncomeTotal(String userFutureIncomeTotal) {
			UserFutureIncomeTotal = userFutureIncomeTotal;
		}
		
		
	}
}
