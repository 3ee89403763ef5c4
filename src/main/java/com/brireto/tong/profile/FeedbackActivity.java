/*
 * Lets a logged-in user send text feedback to the server. The token is read when the button is
 * pressed, and if there is none the login screen opens instead of sending. Otherwise the trimmed,
 * non-empty text and the token are sent as GET query parameters. The reply is parsed as StateData:
 * a msg of "ok" shows a success toast and closes the screen, any other msg is shown as a toast and
 * the screen stays open.
 */
package com.brireto.tong.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.tong.AppContext;
import com.brireto.tong.R;
import com.brireto.tong.domain.StateData;
import com.brireto.tong.login.LoginViewController;

public class FeedbackActivity extends Activity {

	private ImageButton ib_back;
	private EditText feedbackEditText;
	private TextView tv_base_content_title;
	private String accesstoken;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initEvent();
	}

	private void initEvent() {
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ib_base_content_menu:
					FeedbackActivity.this.finish();
					break;

				default:
					break;
				}
			}
		};
		// 给按钮增加点击事件
		ib_back.setOnClickListener(listener);
	}

	private void initView() {
		this.setContentView(R.layout.acitivity_feedback);
		ib_back = (ImageButton) this.findViewById(R.id.ib_base_content_menu);// 返回
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		tv_base_content_title.setText("意见反馈");
		feedbackEditText = (EditText) findViewById(R.id.feedback_content);
	}

	public void feedBtnClick(View view) {
		AppContext appContext = (AppContext) getApplication();// 获得全局变量
		accesstoken = appContext.getAccesstoken();
		if (accesstoken == null) {// 如果用户尚未登录
			Intent main = new Intent(this, LoginViewController.class);
			startActivityForResult(main, 0);
		} else {
			String subStr = feedbackEditText.getText().toString().trim();
			// The text is trimmed first, so input made only of whitespace counts as empty and is
			// not sent.
			if (subStr.length() == 0) {
				Toast.makeText(this, "您还没有输入内容哦^_^", Toast.LENGTH_SHORT).show();
			} else {

				String token = appContext.getAccesstoken();
				// Uri.encode percent-encodes the text, so characters such as spaces or '&' in it
				// cannot split the query.
				String url = "https://webapi.example/user/feedbeck?content=" + Uri.encode(subStr)
						+ "&accesstoken=" + token;
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								StateData state = new Gson().fromJson(responseInfo.result, StateData.class);
								// Only the exact msg "ok" counts as accepted. For any other value,
								// that value itself is shown to the user.
								if (!"ok".equals(state.msg)) {
									// 服务器没有收下 (如登录已失效): 显示原因, 留在本页
									Toast.makeText(FeedbackActivity.this, state.msg,
											Toast.LENGTH_SHORT).show();
									return;
								}
								Toast.makeText(FeedbackActivity.this, "提交成功",
										Toast.LENGTH_SHORT).show();
								// Finishing only after the server accepts means a rejected
								// submission leaves the typed text in place.
								FeedbackActivity.this.finish();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// 提交失败: 留在本页, 内容不丢
								Toast.makeText(FeedbackActivity.this, "网络错误，请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						});
			}

		}

	}
}
