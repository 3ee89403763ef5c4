/*
 * Same pair shape as the company industry reply, but without an errcode field.
 */
package com.brireto.tong.bean;

/**
 * 用户订阅的行业
 */
public class UserIndustryBean {
	public UserIndustryDataBean data;

	public static class UserIndustryDataBean {
		public UserIndustryDataInfoBean[] info;
	}

	public static class UserIndustryDataInfoBean {
		public String firsttype;
		public String secondtype;
	}
}
