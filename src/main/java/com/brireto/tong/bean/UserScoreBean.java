/*
 * score arrives as a string inside the data.info array, not as a number.
 */
package com.brireto.tong.bean;

/**
 * 用户积分
 */
public class UserScoreBean {
	public int errcode;
	public UserScoreData data;

	public static class UserScoreData {
		public UserScoreInfo[] info;
	}

	public static class UserScoreInfo {
		public String score;
	}
}
