/*
 * Holds an update-check response: the offered version code and name, a notice, a download URL and
 * a force flag, all read-only.
 */
package com.pelterex.htjf.bean;

public class AppUpdateBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private int versionCode;
		private String versionName;
		private String notice;
		private String downloadUrl;
		/**
		 * An int flag whose values are not interpreted here.
		 */
		private int isForce;

		public int getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public String getNotice() {
			return notice;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public int getIsForce() {
			return isForce;
		}
	}
}
