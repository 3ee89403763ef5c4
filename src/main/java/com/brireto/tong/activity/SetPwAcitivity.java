/*
 * Password-change screen. The click handler accepts the input only when three things hold: the MD5
 * of the typed current password equals the stored "userpw" value, the new password is non-empty,
 * and it matches the confirmation. setUser then posts the new password with the access token read
 * at creation. On an "ok" reply the token and cached "USER_INFO" are cleared and the login screen
 * is opened.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.brireto.tong.AppContext;
import com.brireto.tong.R;
import com.brireto.tong.domain.StateData;
import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.utils.Md5Utils;
import com.brireto.tong.utils.SpTools;

public class SetPwAcitivity extends Activity {
	private ImageButton ib_back;
	private TextView tv_base_content_title;
	private EditText et_as_pw;
	private EditText et_as_npw;
	private EditText et_as_cpw;
	private String title;
	private Button b_as_setpw;
	protected String npw;
	private String name;
	private Gson gson;
	private String accesstoken;
	private AppContext appContext;
	/**
	 * Confirmation entry, compared with npw before any request.
	 */
	protected String cpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext=(AppContext) getApplication();
		// Token captured once; setUser sends this copy.
		accesstoken=appContext.getAccesstoken();
		gson=new Gson();
		// 初始化View
		initView();

		initData();
		// 初始化事件
		initEvent();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName().replace("com.brireto.tong.", ""));
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName().replace("com.brireto.tong.", "")); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("", ""); // 通过putExtra传递参数
		// Always returns RESULT_OK with an empty extra, whether or not the password was changed.
		SetPwAcitivity.this.setResult(Activity.RESULT_OK, intent); // 设置返回数据
		finish();
	}
	private void initEvent() {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ib_base_content_menu:
					SetPwAcitivity.this.onBackPressed();
					break;

				}
			}
		};
		ib_back.setOnClickListener(listener);
		b_as_setpw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Defaults to "" when no hash is stored.
				String opw = SpTools.getString(SetPwAcitivity.this, "userpw", "");
				String pw = et_as_pw.getText().toString();
				npw = et_as_npw.getText().toString();
				cpw= et_as_cpw.getText().toString();
				// All three must hold, e.g. new "abc" with confirm "abd" fails even if the current
				// password is right.
				if (npw.length() > 0 && npw.equals(cpw) && Md5Utils.md5(pw).equals(opw)) {
					setUser();
				} else {
					Toast.makeText(SetPwAcitivity.this, "请输入正确密码", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * Sends without a progress dialog; a non-ok reply gives no feedback.
	 */
	protected void setUser() {

				RequestParams params = new RequestParams();
				params.addBodyParameter("accesstoken",accesstoken);
				params.addBodyParameter("password", npw);
				HttpUtils httpUtils = new HttpUtils(10000);
				httpUtils.send(HttpMethod.POST, "https://webapi.service.example/user/changeuserinfo", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(SetPwAcitivity.this, "网络错误，请稍后再试", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonData = responseInfo.result;
							StateData start = gson.fromJson(jsonData,
									StateData.class);
							if (start.msg.equals("ok")) {
								// Clearing token and cached user forces a fresh login with the new
								// password.
								appContext.setAccesstoken("");
								SpTools.setString(SetPwAcitivity.this, "USER_INFO", "");
								Intent main = new Intent(SetPwAcitivity.this, LoginViewController.class);
					
								// Opens login with request code 5; this activity stays on the back
								// stack.
								startActivityForResult(main, 5);
							}
					}
				});
	}

	/**
	 * Holds no setup; onCreate still calls it between initView and initEvent.
	 */
	private void initData() {

	}

	private void initView() {
		setContentView(R.layout.activity_setpw);
		ib_back = (ImageButton) findViewById(R.id.ib_base_content_menu);
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		// The title extra only sets the header text here; it selects no mode.
		title = getIntent().getStringExtra("title");
		tv_base_content_title.setText(title);

		et_as_pw = (EditText) findViewById(R.id.et_as_pw);
		et_as_npw= (EditText) findViewById(R.id.et_as_npw);
		et_as_cpw = (EditText) findViewById(R.id.et_as_cpw);
		b_as_setpw = (Button) findViewById(R.id.b_as_setpw);
	}
}
