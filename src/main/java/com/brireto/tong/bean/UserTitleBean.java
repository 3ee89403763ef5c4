/*
 * titleString is the key IndustryActivity uses to detect duplicate channels.
 */
package com.brireto.tong.bean;

/**
 * 资讯频道：type 为 recommend、industry、news 或 tag
 */
public class UserTitleBean {
	public int id;
	public String type;
	public String titleString;
	public String firsttype;
	public String secondtype;
	public String keywordCategary;
}
