// 替身: xUtils 2 的 HttpException (请求失败时交给 onFailure)
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
