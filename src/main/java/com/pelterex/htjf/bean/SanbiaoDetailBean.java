/*
 * Holds the detail response for one financial product: a response code, message and time, plus a
 * SanbiaoDetail with its term, rates, bidding times, fundraising state, progress, guarantee files
 * and common questions. SanbiaoDetail and BaozhangImg are non-static inner classes, so each
 * instance is tied to the SanbiaoDetailBean it was created through. All three classes implement
 * Serializable, so the response can be handed on as one object. Values are only stored and
 * returned; no field is validated or converted.
 */
package com.pelterex.htjf.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 三表数据实体
 */
public class SanbiaoDetailBean implements Serializable{
	private int respCode;// 应答码
	private String respMsg;// 应答描述
	private String respTime;// 应答时间

	/**
	 * Null until setData runs, and every product field is reached through it, so callers must
	 * check it before reading any detail.
	 */
	private SanbiaoDetailBean.SanbiaoDetail data;
	
	public SanbiaoDetailBean() {
	}

	/**
	 * @return 应答码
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
	 * 获取三表详情
	 * @return
	 */
	public SanbiaoDetailBean.SanbiaoDetail getData() {
		return data;
	}

	/**
	 * 设置三表详情
	 * @param data
	 */
	public void setData(SanbiaoDetailBean.SanbiaoDetail data) {
		this.data = data;
	}


	//三表详情包装类
	public class SanbiaoDetail implements Serializable{
		private int id;//理财产品Id，int
		private String title;//标题，字符串，不要求
		private String serialNumber;//标期，封闭/月月升-期号，字符串
		/**
		 * Held as a double, unlike leftAmount and the other string amounts. Rounding and
		 * formatting for display are left to the caller.
		 */
		private double annualRate;//年化利率
		private String term;//期限长度，字符串，必有
		private String termType;//期限单位，字符串，取：天/月
		/**
		 * startBid and endBid are millisecond timestamps carried as strings, so they must be
		 * parsed, for example with Long.parseLong, before comparing them with endDate, which is
		 * already a long.
		 */
		private String startBid;//开始投标时间，，毫秒时间戳
		private long endDate;//结束共享时间，绝对时间
		private String endBid;// 全部客户还款时间（结束投标时间），，毫秒时间戳
		private String planDetail;//资金用途，
		private String interestRule;//还款金额，超链接
		private String incomeGetWay;//收益方式
		private String howQuit;//退出方式
		/**
		 * An unset field reads 0, which under the mapping listed here means ended. A missing value
		 * therefore shows the product as closed, not open.
		 */
		private int fundraisingState;//募资状态， 2：“立即投资”， 1：“活动未开始”，0：“已结束” 
		private String introFlag;//小贴士
		/**
		 * A double like annualRate. Nothing here bounds it or fixes whether it is a fraction or a
		 * percentage.
		 */
		private double schedule;//募集进度
		private String peopleNum;//加入人数
		private String comPerIntroduction;//个人竞级
		private String leftAmount;//剩余总额度
		/**
		 * The default 0 means no red packet until the field is set to 1.
		 */
		private int redpacket;//1，有红包；0无红包；
		private int riskLevel;//风险等级
		/**
		 * Reuses the Problem type declared in ProductDetailBean instead of defining its own.
		 */
		private ArrayList<ProductDetailBean.Problem> problem;//常见问题
		private ArrayList<BaozhangImg> ensureFiles;//保障文件
		public int getRedpacket() {
			return redpacket;
		}

		public void setRedpacket(int redpacket) {
			this.redpacket = redpacket;
		}

		public long getEndDate() {
			return endDate;
		}

		public void setEndDate(long endDate) {
			this.endDate = endDate;
		}

		public int getRiskLevel() {
			return riskLevel;
		}

		public void setRiskLevel(int riskLevel) {
			this.riskLevel = riskLevel;
		}

		/**
		 * Returns the stored list itself, not a copy, so a caller adding to or removing from it
		 * changes this object. It is null until setEnsureFiles is called.
		 */
		public ArrayList<BaozhangImg> getEnsureFiles() {
			return ensureFiles;
		}

		public void setEnsureFiles(ArrayList<BaozhangImg> ensureFiles) {
			this.ensureFiles = ensureFiles;
		}

		public String getLeftAmount() {
			return leftAmount;
		}

		public void setLeftAmount(String leftAmount) {
			this.leftAmount = leftAmount;
		}

		public SanbiaoDetail() {
		}

		/**
		 * 获取理财产品id
		 * @return
		 */
		public int getId() {
			return id;
		}

		/**
		 * 设置理财产品id
		 * @param id
		 */
		public void setId(int id) {
			this.id = id;
		}

		/**
		 * 获取标题
		 * @return
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * 设置标题
		 * @param title
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * 获取年化利率
		 * @return
		 */
		public double getAnnualRate() {
			return annualRate;
		}

		/**
		 * 设置年化利率
		 * @param annualRate
		 */
		public void setAnnualRate(double annualRate) {
			this.annualRate = annualRate;
		}

		/**
		 * 获取期限长度
		 * @return
		 */
		public String getTerm() {
			return term;
		}

		/**
		 * 设置期限长度
		 * @param term
		 */
		public void setTerm(String term) {
			this.term = term;
		}

		/**
		 * 获取期限单位
		 * @return
		 */
		public String getTermType() {
			return termType;
		}

		/**
		 * 设置期限单位
		 * @param termType
		 */
		public void setTermType(String termType) {
			this.termType = termType;
		}

		/**
		 * 获取开始投标时间
		 * @return
		 */
		public String getStartBid() {
			return startBid;
		}

		/**
		 * 设置开始投标时间
		 * @param startBid
		 */
		public void setStartBid(String startBid) {
			this.startBid = startBid;
		}

		/**
		 * 获取结束投标时间
		 * @return
		 */
		public String getEndBid() {
			return endBid;
		}

		/**
		 * 设置结束投标时间
		 * @param endBid
		 */
		public void setEndBid(String endBid) {
			this.endBid = endBid;
		}

		/**
		 * 获取资金用途
		 * @return
		 */
		public String getPlanDetail() {
			return planDetail;
		}

		/**
		 * 设置资金用途
		 * @param planDetail
		 */
		public void setPlanDetail(String planDetail) {
			this.planDetail = planDetail;
		}

		/**
		 * 获取还款方式
		 * @return
		 */
		public String getInterestRule() {
			return interestRule;
		}

		/**
		 * 设置还款方式
		 * @param interestRule
		 */
		public void setInterestRule(String interestRule) {
			this.interestRule = interestRule;
		}

		/**
		 * 获取收益方式
		 * @return
		 */
		public String getIncomeGetWay() {
			return incomeGetWay;
		}

		/**
		 * 设置收益方式
		 * @param incomeGetWay
		 */
		public void setIncomeGetWay(String incomeGetWay) {
			this.incomeGetWay = incomeGetWay;
		}

		/**
		 * 获取退出方式
		 * @return
		 */
		public String getHowQuit() {
			return howQuit;
		}

		/**
		 * 设置退出方式
		 * @param howQuit
		 */
		public void setHowQuit(String howQuit) {
			this.howQuit = howQuit;
		}

		public String getSerialNumber() {
			return serialNumber;
		}

		public void setSerialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
		}

		/**
		 * Returns the raw code; turning 2, 1 and 0 into button labels or states is left to
		 * callers.
		 */
		public int getFundraisingState() {
			return fundraisingState;
		}

		public void setFundraisingState(int fundraisingState) {
			this.fundraisingState = fundraisingState;
		}

		/**
		 * Returned exactly as set. With the default 0.0, an unset detail reports no progress.
		 */
		public double getSchedule() {
			return schedule;
		}

		public void setSchedule(double schedule) {
			this.schedule = schedule;
		}

		public String getPeopleNum() {
			return peopleNum;
		}

		public void setPeopleNum(String peopleNum) {
			this.peopleNum = peopleNum;
		}

		public String getIntroFlag() {
			return introFlag;
		}

		public void setIntroFlag(String introFlag) {
			this.introFlag = introFlag;
		}

		

		public String getComPerIntroduction() {
			return comPerIntroduction;
		}

		public void setComPerIntroduction(String comPerIntroduction) {
			this.comPerIntroduction = comPerIntroduction;
		}

		
		/**
		 * 获取问题
		 * @return
		 */
		public ArrayList<ProductDetailBean.Problem> getProblem() {
			// Like getEnsureFiles, this hands out the stored list reference, and it is null until
			// setProblem runs.
			return problem;
		}

		/**
		 * 设置问题
		 * @param problem
		 */
		public void setProblem(ArrayList<ProductDetailBean.Problem> problem) {
			this.problem = problem;
		}
	}
	
	  /**
	   * Image entry held in ensureFiles. It is declared on the outer bean rather than inside
	   * SanbiaoDetail, so building one needs a SanbiaoDetailBean instance, as in bean.new
	   * BaozhangImg().
	   */
	  public class BaozhangImg implements Serializable{
			/**
			 * All three strings are stored unchanged, and any URL that is never set stays null.
			 */
			private String breviaryUrl;//宣传图小缩略图地址
			private String imgUrl;//企业图片地址
			private String title;//图片名称
			
			public BaozhangImg(){
				
			}

			public String getBreviaryUrl() {
				return breviaryUrl;
			}

			public void setBreviaryUrl(String breviaryUrl) {
				this.breviaryUrl = breviaryUrl;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public void setImgUrl(String imgUrl) {
				this.imgUrl = imgUrl;
			}

		}
}
