/*
 * Runs a two-step sign-up on one screen. First the phone number is checked against a regex and
 * then with the server. A code is requested, and a 60-second countdown locks the resend label. The
 * register button then sends the stored phone and the typed code for checking. On success STEP
 * becomes false, the same three inputs are reused for company name, password and its confirmation,
 * and the button submits a POST registration that closes the screen with RESULT_OK. Every server
 * reply is read as JSON whose "msg" is "ok" on success; any other msg is shown as a toast.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.brireto.tong.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	/**
	 * True during the verification step and false once the code is accepted; the register button's
	 * click handler branches on it.
	 */
	protected boolean STEP = true;
	/**
	 * Set when a code is requested and reused for code checking and registration, so edits to the
	 * phone field after that tap are not sent.
	 */
	protected String Phone;
	/**
	 * Saved from the name field in step one, because that field is cleared and reused for the
	 * company name before registration.
	 */
	protected String UserName;
	private TextView tv_re_ty;
	private EditText et_re_iphone;
	private EditText et_re_ty_num;
	private EditText et_re_name;
	private Button b_re_register;
	private ImageButton ib_base_content_menu;
	private TextView tv_base_content_title;
	/**
	 * Created in initView and started only after the server confirms a code was sent.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()
				.replace("com.brireto.tong.", ""));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName()
				.replace("com.brireto.tong.", ""));
		MobclickAgent.onPause(this);
	}

	// 监听 实体键 物理键
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("", "");
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the countdown stops ticks that would otherwise keep rewriting tv_re_ty after
		// the screen is gone.
		super.onDestroy();
		// 验证码倒计时
		time.cancel();
	}

	private void initView() {
		setContentView(R.layout.activity_register);
		ib_base_content_menu = (ImageButton) findViewById(R.id.ib_base_content_menu);
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		et_re_iphone = (EditText) findViewById(R.id.et_re_iphone);
		et_re_name = (EditText) findViewById(R.id.et_re_name);
		tv_re_ty = (TextView) findViewById(R.id.tv_re_ty);
		et_re_ty_num = (EditText) findViewById(R.id.et_re_ty_num);
		b_re_register = (Button) findViewById(R.id.b_re_register);
		tv_base_content_title.setText("注册");
		// 60 000 ms in total, ticking every 1 000 ms, so the resend label counts down for about a
		// minute.
		time = new TimeCount(60000, 1000);
		ib_base_content_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	private void initData() {

	}

	/*
	 * 判断是否为合法手机号的方法
	 */
	public static boolean isMobile(String str) {
		// Requires exactly 11 characters: a leading 1, one character from the bracketed class,
		// then nine digits; e.g. 13812345678 matches, while the ten-character 1381234567 fails.
		Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(str);
		return m.matches();
	}

	// 获取验证码
	private void getVerify(final String phone) {
		String url = "https://webapi.vendor.example/user/getphoneverifycode?phone=" + phone;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonData = responseInfo.result;
						JSONObject json;
						try {
							json = new JSONObject(jsonData);
							// The countdown starts only on a confirmed send, so a refused request
							// leaves tv_re_ty clickable for another try.
							if (json.get("msg").toString().equals("ok")) {
								time.start();
								Toast.makeText(getApplicationContext(),
										"验证码已发送至手机，请注意查收", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(),
										json.get("msg").toString(),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A reply that is not JSON or has no msg is only logged; the user sees
							// no message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "获取失败，请重试！！！",
								Toast.LENGTH_LONG).show();

					}
				});
	}

	// 验证 验证码是否正确
	private void getCheckVerify(String phone, String verifycode) {
		String url = "https://webapi.vendor.example/user/checkverifycode?phone="
				+ phone + "&verifycode=" + verifycode;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonData = responseInfo.result;
						JSONObject json;
						try {
							json = new JSONObject(jsonData);
							if (json.get("msg").toString().equals("ok")) {
								// Acceptance switches the screen to step two. The inputs are
								// emptied and given new hints, both password fields are masked and
								// the code label is hidden, so the fields now mean company name,
								// password and confirmation.
								STEP = false;
								et_re_name.setText("");
								et_re_iphone.setText("");
								et_re_ty_num.setText("");
								et_re_name.setHint("企业名称");
								et_re_iphone.setHint("输入密码");
								et_re_iphone
										.setTransformationMethod(PasswordTransformationMethod
												.getInstance());
								et_re_ty_num.setHint("重新输入一遍密码");
								tv_re_ty.setVisibility(View.GONE);
								et_re_ty_num
										.setTransformationMethod(PasswordTransformationMethod
												.getInstance());
								b_re_register.setText("提交注册");
							} else {
								Toast.makeText(getApplicationContext(),
										json.get("msg").toString(),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "网络错误，请稍后再试",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	private void register(String phone, String password, String username,
			String companyname, String from) {
		String url = "https://webapi.vendor.example/user/register";
		// The values go as POST form body fields, not in the query string as the other requests
		// do.
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);
		params.addBodyParameter("username", username);
		params.addBodyParameter("companyname", companyname);
		params.addBodyParameter("from", from);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonData = responseInfo.result;
						JSONObject json;
						try {
							json = new JSONObject(jsonData);
							if (json.get("msg").toString().equals("ok")) {
								// Success leaves through onBackPressed, returning RESULT_OK to the
								// caller.
								onBackPressed();
							} else {
								// The button was made unclickable before sending; every failure
								// path (server refusal, unreadable JSON, network error) turns it
								// back on so the user can resubmit.
								b_re_register.setClickable(true);
								Toast.makeText(getApplicationContext(),
										json.get("msg").toString(),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							b_re_register.setClickable(true);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						b_re_register.setClickable(true);
					}
				});
	}

	// 设置点击事件
	private void initEvent() {
		tv_re_ty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed number is stored in Phone before validation, and later steps use this
				// stored value.
				Phone = et_re_iphone.getText().toString();
				// Only a number that passes isMobile reaches the server, and the existence check
				// must return ok before getVerify asks for a code.
				if (isMobile(Phone)) {
					String url = "https://webapi.vendor.example/user/checkphoneexist?phone="
							+ Phone;
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.GET, url,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String jsonData = responseInfo.result;
									JSONObject json;
									try {
										json = new JSONObject(jsonData);
										if (json.get("msg").toString()
												.equals("ok")) {
											getVerify(Phone);
										} else {
											Toast.makeText(
													getApplicationContext(),
													json.get("msg").toString(),
													Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Toast.makeText(getApplicationContext(),
											"网络错误，请稍后再试", Toast.LENGTH_LONG)
											.show();
								}
							});
				} else {
					Toast.makeText(getApplicationContext(), "请输入正确手机号",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		b_re_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (STEP) {
					UserName = et_re_name.getText().toString();

					// At least two characters are required, so a one-character name is refused
					// before any request is made.
					if (UserName != null && UserName.length() > 1) {
						String Ty = et_re_ty_num.getText().toString();
						// Uses the Phone stored when the code was requested, not the current text
						// of the phone field.
						getCheckVerify(Phone, Ty);
					} else {
						Toast.makeText(getApplicationContext(), "请输入用户名",
								Toast.LENGTH_LONG).show();

					}

				} else {
					String companyName = et_re_name.getText().toString();
					String paw1 = et_re_iphone.getText().toString();
					String paw2 = et_re_ty_num.getText().toString();
					// The company name must have two or more characters and both password entries
					// must be equal before the button is locked and the request is sent.
					if (companyName != null && companyName.length() > 1) {
						if (paw1.equals(paw2)) {
							// Unclickable while the request is pending, which blocks a second
							// submission; register's callbacks re-enable it on failure.
							b_re_register.setClickable(false);
							register(Phone, paw1, UserName, companyName,
									"android用户_小米商店");
						} else {
							Toast.makeText(getApplicationContext(), "密码不相同",
									Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(getApplicationContext(),
								"请输入企业名称", Toast.LENGTH_LONG).show();

					}

				}


			}
		});

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			tv_re_ty.setText("重新验证");
			// Clickable again at the end so that another code can be requested.
			tv_re_ty.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			tv_re_ty.setClickable(false);
			// Whole seconds left, by integer division: 42 700 ms shows "42秒"; the label stays
			// unclickable while ticks continue.
			tv_re_ty.setText(millisUntilFinished / 1000 + "秒");

		}
	}
}
