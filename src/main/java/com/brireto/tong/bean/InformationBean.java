/*
 * Only the nested item class is used; Gson fills its string fields from JSON keys of the same
 * names.
 */
package com.brireto.tong.bean;

/**
 * 资讯
 */
public class InformationBean {

	/** 一条资讯（推送消息的 extras 也是这个格式） */
	public static class InformationDataInfoBean {
		public String id;
		public String industry_id;
		public String title;
		public String content;
		public String site;
		public String source;
		public String time;
		public String url;
		public String image;
	}
}
