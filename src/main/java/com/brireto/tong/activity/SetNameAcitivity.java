/*
 * Activity behind several edit screens, chosen by the "title" intent extra: editing the user name
 * or company name, changing the password, and recovering a password by phone. Recovery runs in two
 * phases. First the phone is checked and a code is sent and verified. That sets STEP to true and
 * shows the new-password fields, which are posted to the getpassword endpoint. The other modes
 * post to changeuserinfo with the access token read at creation. Click handlers fill shared fields
 * (Phone, verifycode, name, npw, nnpw) that setUser later reads. initView must run before
 * initEvent, because initEvent reads title and the views.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.brireto.tong.domain.UserData;
import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.utils.Md5Utils;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNameAcitivity extends Activity {
	private ImageButton ib_back;
	private TextView tv_base_content_title;
	private EditText et_as_name;
	private EditText et_as_newpw;
	private EditText et_as_newpw_1;
	/**
	 * Mode selector from the intent extra "title"; every branch compares against it, so a missing
	 * extra fails in initView.
	 */
	private String title;
	private Button b_as_setname;
	protected String npw;
	private String name;
	private Gson gson;
	/**
	 * Parsed from the "USER_INFO" cache in initData; after a name edit it is changed and written
	 * back.
	 */
	private UserData userData;
	private String accesstoken;
	private AppContext appContext;
	private EditText et_re_iphone;
	private EditText et_re_ty_num;
	private TextView tv_re_ty;
	protected String nnpw;
	/**
	 * Set when a code is requested and reused by getCheckVerify and setUser, so later edits to the
	 * phone field are not sent.
	 */
	protected String Phone;
	protected String verifycode;
	/**
	 * Created only in recovery mode and null otherwise, hence the null check in onDestroy.
	 */
	private TimeCount time;
	private ProgressHUD progress;
	private FrameLayout fl_ap;
	private LinearLayout ll_as_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext=(AppContext) getApplication();
		// Read once here; a token change elsewhere while this screen is open is not seen.
		accesstoken=appContext.getAccesstoken();
		gson=new Gson();
		// 初始化View
		initView();

		// Runs after initView and before initEvent, so userData exists before any click can reach
		// setUser.
		initData();
		// 初始化事件
		initEvent();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page name is the class name without the package prefix, e.g.
		// "activity.SetNameAcitivity".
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
		// Always returns RESULT_OK with an empty extra; setUser also calls this after a successful
		// request to close the screen.
		Intent intent = new Intent();
		intent.putExtra("", ""); // 通过putExtra传递参数
		SetNameAcitivity.this.setResult(Activity.RESULT_OK, intent); // 设置返回数据
		finish();
	}
	private void initEvent() {
		tv_re_ty.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// Checks the phone format first, then asks the server whether the number exists;
				// errcode "31" is taken to mean registered, and only then is a code requested.
				Phone = et_re_iphone.getText().toString();
				if(isMobile(Phone)){
					String url ="https://webapi.service.example/user/checkphoneexist?phone="+Phone;
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpMethod.GET, url,new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonData = responseInfo.result;
						try {
							JSONObject json = new JSONObject(jsonData);
							if(json.get("errcode").toString().equals("31")){
								getVerify(Phone);
							}else{
								Toast.makeText(getApplicationContext(), "您的手机还没注册", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(), "网络错误，请稍后再试", Toast.LENGTH_LONG).show();
						}
					});
				}else{
					Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Handles only the back button; other ids fall through the switch.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ib_base_content_menu:
					SetNameAcitivity.this.onBackPressed();
					break;
				}
			}
		};
		ib_back.setOnClickListener(listener);
		b_as_setname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Recovery phase two: setUser runs only when the new password is non-empty, at
				// least 6 characters and equal to the confirmation field.
				if(STEP){
					nnpw = et_as_newpw.getText().toString();
					String npw1 = et_as_newpw_1.getText().toString();
					if (TextUtils.isEmpty(nnpw)) {
						Toast.makeText(SetNameAcitivity.this, "请输入密码", Toast.LENGTH_LONG).show();
					} else if(nnpw.length()<6){
						Toast.makeText(SetNameAcitivity.this, "请输入最少6位密码", Toast.LENGTH_LONG).show();
					} else if (nnpw.equals(npw1)) {
						setUser();
					}
				}else{
					if(title.equals("找回密码")){
						// Recovery phase one: the typed code is checked against the Phone stored
						// when the code was requested.
						verifycode = et_re_ty_num.getText().toString();
						getCheckVerify(Phone,verifycode);
					}else{
						// In password-change mode this field holds the current password, so name
						// is reused for it.
						name = et_as_name.getText().toString();
						if (TextUtils.isEmpty(name)) {
							// 判断输入框内容是否为空
							if(title.equals("找回密码")){
								Toast.makeText(SetNameAcitivity.this, "请填写手机号", Toast.LENGTH_LONG).show();
							}else if(title.equals("修改密码")){
								Toast.makeText(SetNameAcitivity.this, "请输入正确密码", Toast.LENGTH_LONG).show();
							}else {
								Toast.makeText(SetNameAcitivity.this, "请填写名称", Toast.LENGTH_LONG).show();
							}
						} else {
							// 判断输入名字是否正确;
							if (title.equals("修改密码")) {
								npw = et_as_newpw.getText().toString();
								// Length rule, e.g. "abc12" (5 chars) is rejected before any hash
								// is computed.
								if(npw.length()<6){
									Toast.makeText(SetNameAcitivity.this, "请输入最少6位密码", Toast.LENGTH_LONG).show();
								}else{
									String npw1 = et_as_newpw_1.getText().toString();
									// The current password is checked by comparing its MD5 with
									// the stored "userpw" value; the new password must also equal
									// its confirmation.
									String pw = Md5Utils.md5(name);
									String localpw = SpTools.getString(SetNameAcitivity.this, "userpw", "").toString();
									if (!pw.equals(localpw) ||!npw.equals(npw1)) {
										// 验证密码
										Toast.makeText(SetNameAcitivity.this, "请输入正确密码", Toast.LENGTH_LONG).show();
									} else {
										setUser();
									}
								}
							} else {
								setUser();
							}

						}

					}
				
				}
			}
		});
		// 找回密码: 先获取验证码
		b_as_setname.setClickable(!title.equals("找回密码"));
	}

	/**
	 * Shows a modal progress HUD, then builds the POST body from the state left by the click
	 * handlers. STEP picks the recovery endpoint; otherwise title picks which user field
	 * changeuserinfo receives.
	 */
	protected void setUser() {
		progress = ProgressHUD.show(this, "", false, false, null);
		RequestParams params = new RequestParams();
		String url = null;
		if(STEP){
			params.addBodyParameter("phone", Phone);
			params.addBodyParameter("verifycode", verifycode);
			params.addBodyParameter("newpassword", nnpw);
			url = "https://webapi.service.example/user/getpassword";
		}else{
			params.addBodyParameter("accesstoken", accesstoken);
			if (title.equals("修改姓名")) {
				params.addBodyParameter("username", name);
			} else if(title.equals("修改企业名称")){
				params.addBodyParameter("companyname", name);
			}else{
				params.addBodyParameter("password", npw);
			}
			url = "https://webapi.service.example/user/changeuserinfo";
		}
		// Timeout of 10000 ms for this request.
		HttpUtils httpUtils = new HttpUtils(10000);
		
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			

			@Override
			public void onFailure(HttpException e, String msg) {
				progress.dismiss();
				Toast.makeText(getApplicationContext(), "网络错误，请稍后再试", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonData = responseInfo.result;
				// Only msg "ok" counts as success; any other msg just dismisses the HUD with no
				// message.
				StateData start = gson.fromJson(jsonData, StateData.class);
				if (start.msg.equals("ok")) {
					if(STEP){
						Toast.makeText(getApplicationContext(), "密码重置成功", Toast.LENGTH_LONG).show();
					}else if (title.equals("修改密码")) {
						// After a password change, the token and cached login data are cleared so
						// the user must log in again.
						appContext.setAccesstoken("");
						SpTools.setString(SetNameAcitivity.this, "user", "");
						SpTools.setString(SetNameAcitivity.this, "USER_INFO", "");
						SpTools.setString(SetNameAcitivity.this, "userkeyword", null); // 清掉, 读的地方按未保存处理
						SpTools.setString(SetNameAcitivity.this, "userpw", "");
						// Reads the "industrylistdep" list (default "[]"), drops five fixed
						// entries and writes the rest back.
						List<String> NotifyTtext = gson.fromJson(SpTools.getString(getApplicationContext(), "industrylistdep", "[]"),new TypeToken<ArrayList<String>>(){}.getType());
						NotifyTtext.remove("我们");
						NotifyTtext.remove("客户");
						NotifyTtext.remove("经销商");
						NotifyTtext.remove("供应商");
						NotifyTtext.remove("未分类");
						SpTools.setString(SetNameAcitivity.this, "industrylistdep", gson.toJson(NotifyTtext));
						Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_LONG).show();
						// Opens the login screen; onBackPressed below then finishes this activity.
						Intent main = new Intent(SetNameAcitivity.this, LoginViewController.class);

						startActivity(main);
					}else{
						if (title.equals("修改姓名")) {
							// Updates the first info entry of the cached user so screens reading
							// "USER_INFO" show the new value.
							userData.data.info.get(0).user_name = name;
						} else if(title.equals("修改企业名称")){
							userData.data.info.get(0).company_name = name;	
						}
						SpTools.setString(SetNameAcitivity.this, "USER_INFO", gson.toJson(userData));	
					}
					
					

					onBackPressed();
				}
				// Reached on both ok and non-ok replies, so the HUD is always dismissed after a
				// response.
				progress.dismiss();
			}
		});

	}

	private void initData() {
		String userJson = SpTools.getString(this, "USER_INFO", "");
		parseJson(userJson);
	}

	private void parseJson(String jsonData) {
		// Gson returns null for an empty string, so name edits depend on a cached "USER_INFO".
		userData = gson.fromJson(jsonData, UserData.class);

	}
	/**
	 * Accepts 11 digits starting with 1 followed by a character from the listed class, e.g.
	 * "13800000000" passes and "12800000000" fails.
	 */
	public static boolean isMobile(String mobile) {
		Pattern p = Pattern
				.compile("^[1][3,4,5,7,8][0-9]{9}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}
	private void getVerify(String phone) {
		String url ="https://webapi.service.example/user/getphoneverifycode?phone="+phone;
		HttpUtils httpUtils = new HttpUtils();
		// On msg "ok" it enables the submit button and starts the 60-second countdown; otherwise
		// it shows the server's msg text.
		httpUtils.send(HttpMethod.GET, url,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			String jsonData = responseInfo.result;
			try {
				JSONObject json = new JSONObject(jsonData);
				if(!json.get("msg").toString().equals("ok")){
					Toast.makeText(getApplicationContext(), json.get("msg").toString(), Toast.LENGTH_LONG).show();
				}else{
					b_as_setname.setClickable(true);
					Toast.makeText(getApplicationContext(), "验证码已发送至手机，请注意查收", Toast.LENGTH_LONG).show();
					time.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "获取失败，请重试！！！", Toast.LENGTH_LONG).show();

			}
		});
		
	}
	private void getCheckVerify(String phone,String verify) {

		// The code is URI-encoded; the phone needs no encoding since isMobile allowed only its
		// pattern.
		String url ="https://webapi.service.example/user/checkverifycode?phone="+phone+"&verifycode="+Uri.encode(verify);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			String jsonData = responseInfo.result;
			try {
				JSONObject json = new JSONObject(jsonData);
				if(!json.get("msg").toString().equals("ok")){
					Toast.makeText(getApplicationContext(), json.get("msg").toString(), Toast.LENGTH_LONG).show();
				}else{
					// Switches the UI to phase two; setting STEP changes both the submit handler
					// and setUser.
					ll_as_phone.setVisibility(View.GONE);
					et_re_ty_num.setVisibility(View.GONE);
					et_as_newpw.setVisibility(View.VISIBLE);
					et_as_newpw_1.setVisibility(View.VISIBLE);
					b_as_setname.setText("修改密码");
					b_as_setname.setClickable(true);
					STEP = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络错误，请稍后再试", Toast.LENGTH_LONG).show();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 找回密码的倒计时
		if (time != null) {
			// Stops the countdown so onTick and onFinish do not touch views after destruction.
			time.cancel();
		}
	}
	private void initView() {
		setContentView(R.layout.activity_setname);
		ib_back = (ImageButton) findViewById(R.id.ib_base_content_menu);
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		title = getIntent().getStringExtra("title");
		tv_base_content_title.setText(title);

		et_as_name = (EditText) findViewById(R.id.et_as_name);
		b_as_setname = (Button) findViewById(R.id.b_as_setname);
		et_as_newpw = (EditText) findViewById(R.id.et_as_newpw);
		et_as_newpw_1 = (EditText) findViewById(R.id.et_as_newpw_1);
		ll_as_phone= (LinearLayout) findViewById(R.id.ll_as_phone);
		et_re_ty_num= (EditText) findViewById(R.id.et_re_ty_num);
		et_re_iphone = (EditText) findViewById(R.id.et_re_iphone);
		tv_re_ty = (TextView) findViewById(R.id.tv_re_ty);
		et_re_ty_num = (EditText) findViewById(R.id.et_re_ty_num);
		if (title.equals("修改密码")) {
			et_as_name.setHint("当前密码");
			et_as_name.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置密码的隐藏
			et_as_newpw.setVisibility(View.VISIBLE);
			et_as_newpw_1.setVisibility(View.VISIBLE);
		}else if(title.equals("找回密码")){
			// 60000 ms total with 1000 ms ticks, so the label counts down one second at a time.
			time = new TimeCount(60000, 1000);
			b_as_setname.setText("找回密码");
			b_as_setname.setClickable(false);
			et_as_name.setVisibility(View.GONE);
			ll_as_phone.setVisibility(View.VISIBLE);
			et_re_ty_num.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * False until getCheckVerify succeeds; there is no path back to false within this activity.
	 */
	protected boolean STEP = false;

	/**
	 * Locks the code-request label while counting and unlocks it with a retry text when time runs
	 * out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_re_ty.setText("重新验证");
			tv_re_ty.setClickable(true);

		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程中显示
			tv_re_ty.setClickable(false);
			// Whole seconds left, e.g. 45300 ms shows "45秒".
			tv_re_ty.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
