package com.brireto.tong.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brireto.tong.R;
import com.brireto.tong.bean.BaseBean;
import com.brireto.tong.bean.UserScoreBean;
import com.brireto.tong.utils.SpTools;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 签到：打开即签到，显示结果和积分
 */
public class SignActivity extends Activity {
	private TextView scoreTextView, msgTextView;
	private Gson gson = new Gson();
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		((TextView) findViewById(R.id.tv_base_content_title)).setText("签到");
		findViewById(R.id.ib_base_content_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		scoreTextView = (TextView) findViewById(R.id.sign_score);
		msgTextView = (TextView) findViewById(R.id.sign_msg);
		token = SpTools.getString("TOKEN", "", this);
		sign();
	}

	private void sign() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		new HttpUtils().send(HttpMethod.POST, "https://webapi.newsapp.example/user/score/sign", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseBean bean = gson.fromJson(responseInfo.result, BaseBean.class);
						msgTextView.setText(bean.errcode == 0 ? "签到成功" : bean.msg);
						getuserScore();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						msgTextView.setText("网络错误，请稍后再试");
					}
				});
	}

	private void getuserScore() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		new HttpUtils().send(HttpMethod.POST, "https://webapi.newsapp.example/user/score/get", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UserScoreBean bean = gson.fromJson(responseInfo.result, UserScoreBean.class);
						if (bean.errcode == 0 && bean.data.info.length > 0) {
							scoreTextView.setText("积分 " + bean.data.info[0].score);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
