/*
 * subscribe_data and subscribe_topic are read as ints and everything else as strings, so the JSON
 * must give those two as numbers.
 */
package com.brireto.tong.bean;

/**
 * 用户信息
 */
public class UserInfoBean {
	public UserInfoDataBean data;

	public static class UserInfoDataBean {
		public UserInfo[] info;
	}

	public static class UserInfo {
		public String user_phone;
		public String user_name;
		public String user_image;
		public String company_name;
		public String user_mail;
		public String usermember;
		public String company_log;
		public int subscribe_data;
		public int subscribe_topic;
	}
}
