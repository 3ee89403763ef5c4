/*
 * Gson reads errcode and data.info, an array whose items each carry one tag string.
 */
package com.brireto.tong.bean;

/**
 * 企业标签
 */
public class UserCompanytagsBean {
	public int errcode;
	public UserCompanytagsData data;

	public static class UserCompanytagsData {
		public UserCompanytagsInfo[] info;
	}

	public static class UserCompanytagsInfo {
		public String tag;
	}
}
