/*
 * Serializable outer class whose only member is the inner Problem type, a question and answer
 * pair.
 */
package com.pelterex.htjf.bean;

import java.io.Serializable;

public class ProductDetailBean implements Serializable {

	public class Problem implements Serializable {
		private String question;
		private String answer;

		public String getQuestion() {
			return question;
		}

		public String getAnswer() {
			return answer;
		}
	}
}
