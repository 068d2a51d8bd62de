/*
 * Product entry listed in SanbiaoBean's data: title, subtitle, annual rate, term and term type as
 * strings, with integer status and id. It has no setters.
 */
package com.pelterex.htjf.bean;

public class InvestProduct {
	private String title;
	private String subTitle;
	private String annualRate;
	private String term;
	private String termType;
	private int status;
	private int id;

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getAnnualRate() {
		return annualRate;
	}

	public String getTerm() {
		return term;
	}

	public String getTermType() {
		return termType;
	}

	public int getStatus() {
		return status;
	}

	public int getId() {
		return id;
	}
}
