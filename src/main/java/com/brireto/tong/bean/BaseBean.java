/*
 * Gson fills these public fields by matching the JSON keys errcode, ret and msg.
 */
package com.brireto.tong.bean;

/**
 * 通用返回，errcode 为 0 表示成功
 */
public class BaseBean {
	public int errcode;
	public int ret;
	public String msg;
}
