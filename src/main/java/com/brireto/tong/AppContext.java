/*
 * Seeds app-wide defaults when the process starts and wraps token storage. onCreate writes an
 * empty guest channel list once, then fetches the home ad and caches its raw JSON. The token
 * accessors keep "not logged in" as a single null value, so callers test only for null.
 */
package com.brireto.tong;

import android.app.Application;
import android.text.TextUtils;

import com.brireto.tong.bean.HomeAdBean;
import com.brireto.tong.utils.MyConstants;
import com.brireto.tong.utils.SpTools;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class AppContext extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 游客的频道列表，首次启动时为空
		if (SpTools.getString("VISTER_INDUSTRYS", null, this) == null) {
			// Written only when the key is absent, so a guest channel list saved earlier survives
			// restarts.
			SpTools.putString("VISTER_INDUSTRYS", "{\"info\":[]}", this);
		}
		// 首页广告，由首页弹窗显示
		new HttpUtils().send(HttpMethod.GET, MyConstants.HOMEAD, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw response text is stored rather than the bean, so whoever reads
				// HOMEAD_MESSAGE parses it again; a failed request or nonzero errcode keeps the ad
				// cached last time.
				HomeAdBean bean = new Gson().fromJson(responseInfo.result, HomeAdBean.class);
				if (bean.errcode == 0) {
					SpTools.putString("HOMEAD_MESSAGE", responseInfo.result, AppContext.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/** 未登录时为 null */
	public String getAccesstoken() {
		return SpTools.getString("TOKEN", null, this);
	}

	/** 空的 token 表示退出登录 */
	public void setAccesstoken(String accesstoken) {
		// Storing null for both null and "" means getAccesstoken returns null after logout either
		// way.
		SpTools.putString("TOKEN", TextUtils.isEmpty(accesstoken) ? null : accesstoken, this);
	}
}
