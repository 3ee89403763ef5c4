/*
 * data.info is a single string, not an array.
 */
package com.brireto.tong.bean;

/**
 * 订单到期提示，info 为提示文字
 */
public class UserOrderExpriseBean {
	public int errcode;
	public UserOrderExpriseData data;

	public static class UserOrderExpriseData {
		public String info;
	}
}
