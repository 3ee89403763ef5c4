// 替身: xUtils 2 的 RequestParams, 只含本项目调用的 addBodyParameter / addHeader
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	public final List<String[]> body = new ArrayList<String[]>();
	public final List<String[]> headers = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		body.add(new String[] { name, value });
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}
}
