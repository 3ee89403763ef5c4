// 替身: xUtils 2 的 HttpUtils, 只含本项目调用的成员: 用 HttpURLConnection 在后台线程真实请求,
// GET 参数进查询串, POST 为 UTF-8 表单; 状态码 < 300 回调 onSuccess, 否则 onFailure; 回调在主线程
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {
	private final int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	/**
	 * Unlike xUtils, which returns an HttpHandler that can cancel the request, this returns
	 * nothing and starts a new thread per call.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				String body = null, msg = null;
				HttpException error = null;
				try {
					StringBuilder form = new StringBuilder();
					for (String[] p : params.body) {
						form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(p[0], "UTF-8"))
								.append('=').append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
					}
					String u = escape(url);
					boolean post = method == HttpMethod.POST;
					if (!post && form.length() > 0) {
						u += (u.indexOf('?') < 0 ? "?" : "&") + form;
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(u).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod(method.name());
					for (String[] h : params.headers) {
						conn.setRequestProperty(h[0], h[1]);
					}
					if (post) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.toString().getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[8192];
					for (int n; in != null && (n = in.read(b)) > 0;) {
						buf.write(b, 0, n);
					}
					if (in != null) {
						in.close();
					}
					conn.disconnect();
					body = buf.toString("UTF-8");
					if (code >= 300) {
						msg = "HTTP " + code + " " + body;
						error = new HttpException(msg, null);
					}
				} catch (Exception e) {
					msg = e.toString();
					error = new HttpException(msg, e);
				}
				final String result = body, message = msg;
				final HttpException failure = error;
				main.post(new Runnable() {
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						} else {
							callBack.onFailure(failure, message);
						}
					}
				});
			}
		}.start();
	}

	// 地址里的中文和空格按 UTF-8 转义
	private static String escape(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (char c : url.trim().toCharArray()) {
			sb.append(c > ' ' && c < 127 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
		}
		return sb.toString();
	}
}
