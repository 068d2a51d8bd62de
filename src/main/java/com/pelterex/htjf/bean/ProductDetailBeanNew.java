/*
 * Same question and answer pair as ProductDetailBean, but here Problem also has setters, so it can
 * be built in code.
 */
package com.pelterex.htjf.bean;

import java.io.Serializable;

public class ProductDetailBeanNew implements Serializable {

	public class Problem implements Serializable {
		private String question;
		private String answer;

		public String getQuestion() {
			return question;
		}

		public void setQuestion(String question) {
			this.question = question;
		}

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}
	}
}
