/*
 * Reply whose data is a list of articles, each with image URL, summary, title, creation time, read
 * number, id and link URL.
 */
package com.pelterex.htjf.bean;

import java.util.ArrayList;

public class FindArticleBean extends BaseBean {
	private ArrayList<Article> data;

	/**
	 * Returns the list itself, not a copy, so callers' changes show in this bean; null when data
	 * was never filled.
	 */
	public ArrayList<Article> getData() {
		return data;
	}

	public class Article {
		private String imgUrl;
		private String summary;
		private String title;
		private long createTime;
		private String readNumber;
		private int id;
		private String linkUrl;

		public String getImgUrl() {
			return imgUrl;
		}

		public String getSummary() {
			return summary;
		}

		public String getTitle() {
			return title;
		}

		public long getCreateTime() {
			return createTime;
		}

		public String getReadNumber() {
			return readNumber;
		}

		public int getId() {
			return id;
		}

		public String getLinkUrl() {
			return linkUrl;
		}
	}
}
