/*
 * Opens the ad page named by the "adurl" extra in a WebView and, at the same time, posts the
 * "adid" extra to one of two click-recording endpoints, chosen by the "isbottom" extra. The back
 * button only finishes the activity, and the click post ignores both success and failure, so
 * whether the record is written never affects the page.
 */
package com.brireto.tong.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brireto.tong.R;
import com.brireto.tong.utils.MyConstants;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 广告页：显示 adurl，并记录一次点击(首页或底部广告)
 */
public class AdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.ib_base_content_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.help_webview);
		// A plain WebViewClient keeps links that are tapped inside this WebView instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("adurl"));
		// 记录广告点击
		RequestParams params = new RequestParams();
		params.addBodyParameter("adid", getIntent().getStringExtra("adid"));
		// The flag defaults to false, so an intent without "isbottom" is recorded as a home ad
		// click.
		String url = getIntent().getBooleanExtra("isbottom", false) ? MyConstants.BOTTOMEADCLICK
				: MyConstants.HOMEADCLICK;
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
