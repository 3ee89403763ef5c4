/*
 * Gson reads errcode and data.info, an array of firsttype and secondtype string pairs.
 */
package com.brireto.tong.bean;

/**
 * 推荐的行业
 */
public class UserCompanyindustryBean {
	public int errcode;
	public UserCompanyindustryData data;

	public static class UserCompanyindustryData {
		public UserCompanyindustryInfo[] info;
	}

	public static class UserCompanyindustryInfo {
		public String firsttype;
		public String secondtype;
	}
}
