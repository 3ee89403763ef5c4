package com.brireto.tong.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.brireto.tong.bean.UserTitleBean;
import com.brireto.tong.utils.MyConstants;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class CommentTools {

	/** 图片加载：加载中和失败时显示占位图 */
	public static BitmapUtils configImageBitmapUtils(Context context, int placeholder) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(placeholder);
		bitmapUtils.configDefaultLoadFailedImage(placeholder);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		return bitmapUtils;
	}

	/** 关键词的显示形式：带引号的取第一对引号里的文字，否则取第一个词 */
	public static String handleKeyword(String keyword) {
		if (keyword == null) {
			return "";
		}
		if (keyword.indexOf("\"") == 0) {
			return keyword.split("\"")[1];
		}
		return keyword.split(" ")[0];
	}

	/** 记录 app 关闭 */
	public static void recoredAPPEnd(String token) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		send(MyConstants.USERAPPSTOP, params);
	}

	/** 通知服务器订阅或删除行业 */
	public static void tellBackgroundHandleIndustry(UserTitleBean bean, boolean remove, String token) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		params.addBodyParameter("firsttype", bean.firsttype);
		params.addBodyParameter("secondtype", bean.secondtype);
		send(remove ? MyConstants.USERINDUSTRYREMOVE : MyConstants.USERINDUSTRYSUBSCRIBE, params);
	}

	/** 通知服务器订阅或删除企业标签 */
	public static void tellBackgroundHandleTags(String tag, boolean remove, String token) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		params.addBodyParameter("tag", tag);
		send("https://webapi.sample-service.example/user/companytag/" + (remove ? "remove" : "subscribe"), params);
	}

	private static void send(String url, RequestParams params) {
		new HttpUtils().send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
