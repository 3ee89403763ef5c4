// 替身: xUtils 2 的 HttpRequest, 只含本项目用到的请求方法枚举
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
