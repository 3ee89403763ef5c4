/*
 * Stored as JSON under keys such as TITLEBAR_TITLE and VISTER_INDUSTRYS.
 */
package com.brireto.tong.bean;

import java.util.List;

/**
 * 频道列表
 */
public class UserTitleBarBean {
	public List<UserTitleBean> info;
}
