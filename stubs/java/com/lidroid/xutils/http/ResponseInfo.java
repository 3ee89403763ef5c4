// 替身: xUtils 2 的 ResponseInfo, 只含本项目读取的 result
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
