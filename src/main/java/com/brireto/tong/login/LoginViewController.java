/*
 * Signs a user in, either by phone and password or through a third-party OAuth callback, and then
 * runs a chain of requests where each success starts the next: user info, then selected
 * industries, then the keyword list, then the keyword list with status. Each step caches its
 * response in SpTools preferences. Every step reads the access token that the login step put into
 * AppContext. Any failure along the chain makes the login button clickable again and dismisses the
 * progress HUD. The final step returns to the caller through onBackPressed with a flag showing
 * that login succeeded.
 */
package com.brireto.tong.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brireto.tong.AppContext;
import com.brireto.tong.R;
import com.brireto.tong.activity.RegisterActivity;
import com.brireto.tong.activity.SetNameAcitivity;
import com.brireto.tong.domain.ClassKeywordData;
import com.brireto.tong.domain.UserData;
import com.brireto.tong.domain.UserIndustryInfo;
import com.brireto.tong.utils.Md5Utils;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginViewController extends Activity {

	private ImageButton ib_base_content_menu;
	private TextView tv_base_content_title;
	private EditText et_al_iphone;
	private EditText et_al_pw;
	private Button b_al_login;
	private TextView tv_al_re;
	private TextView tv_al_fo;
	protected Gson gson;
	/**
	 * Sent back to the caller under the "login" extra; it stays "0" unless getUserKeyword succeeds
	 * and replaces it just before finishing.
	 */
	private String LOGIN="0";//登录标识
	private AppContext appContext;
	/**
	 * Created only by the password Login path, so the callbacks check it for null when the flow
	 * started from a third-party sign-in.
	 */
	private ProgressHUD progress;
	private RelativeLayout rl_al_login;
	/**
	 * Category names that setKeywordData makes sure exist on the server.
	 */
	private String[] addClass={"我们","竞品","客户","经销商","供应商","未分类"};
	private ImageButton xinlangButton;
	private ImageButton weixingButton;
	private ImageButton qqButton;
	private UMShareAPI mShareAPI;
	private UMAuthListener umAuthListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		gson = new Gson();
		initView();
		initData();
		initEvent();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name is the class name with the app package prefix removed; each onPageStart
		// here is paired with the onPageEnd in onPause.
		MobclickAgent.onPageStart(getClass().getName().replace("com.brireto.tong.", ""));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName().replace("com.brireto.tong.", ""));
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		// This is the single exit for the back key, the menu button and a finished login, and the
		// result code is always RESULT_OK; the caller tells the cases apart only by the "login"
		// extra.
		Intent intent = new Intent();  
		intent.putExtra("login", LOGIN);
		setResult(RESULT_OK, intent);
		finish();
	}
	private void initView() {
		// 初始化主视图
		setContentView(R.layout.activity_login);
		ib_base_content_menu=(ImageButton) findViewById(R.id.ib_base_content_menu);
		tv_base_content_title=(TextView) findViewById(R.id.tv_base_content_title);
		et_al_iphone=(EditText) findViewById(R.id.et_al_iphone);
		et_al_pw=(EditText) findViewById(R.id.et_al_pw);
		b_al_login=(Button) findViewById(R.id.b_al_login);
		tv_al_re=(TextView) findViewById(R.id.tv_al_re);
		tv_al_fo=(TextView) findViewById(R.id.tv_al_fo);
		tv_base_content_title.setText("登录");
		xinlangButton = (ImageButton) findViewById(R.id.xinlangBtn);
		weixingButton = (ImageButton) findViewById(R.id.weixinBtn);
		qqButton = (ImageButton) findViewById(R.id.qqBtn);
	}
	private void initData() {
		mShareAPI=UMShareAPI.get(this);
	}
	private void initEvent() {
		// One listener serves all three platform buttons; on success it passes the platform's
		// returned map to thirdLoginWithmap.
		umAuthListener=new UMAuthListener(){
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				System.out.println("完成了"+platform);
				thirdLoginWithmap(data,platform);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
			}
		};
		// 微博
		xinlangButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SHARE_MEDIA platform = SHARE_MEDIA.SINA;
				mShareAPI.doOauthVerify(LoginViewController.this, platform, umAuthListener);
			}
		});
		// qq
		qqButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SHARE_MEDIA platform = SHARE_MEDIA.QQ;

				mShareAPI.doOauthVerify(LoginViewController.this, platform, umAuthListener);
			}
		});
		// 微信
		weixingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
				mShareAPI.doOauthVerify(LoginViewController.this, platform, umAuthListener);
			}
		});
		ib_base_content_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_al_re.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent main=new Intent(LoginViewController.this,RegisterActivity.class);
				main.putExtra("drag", "drag");
				startActivityForResult(main, 3);
			}
		});
		b_al_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled before validation so repeated taps cannot start a second login; it is
				// enabled again on invalid input or on any failed request in the chain.
				b_al_login.setClickable(false);
				String phone=et_al_iphone.getText().toString();
				String pw=et_al_pw.getText().toString();
				// Requires exactly 11 characters and a non-empty password; a 10-character entry
				// only shows the toast.
				if (phone.length()==11&&pw.length()>0) {
					Login(phone,pw);
				}else {
					b_al_login.setClickable(true);
					Toast.makeText(LoginViewController.this, "请正确填写信息", Toast.LENGTH_LONG).show();
				}

			}
		});
		tv_al_fo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent main=new Intent(LoginViewController.this,SetNameAcitivity.class);
				main.putExtra("title", "找回密码");
				startActivityForResult(main, 3);
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result to mShareAPI is what lets it deliver the OAuth outcome to
		// umAuthListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
	private void thirdLoginWithmap(Map<String, String> data, SHARE_MEDIA platform) {
		String userMaileString;
		// The user identifier comes from "openid" for WEIXIN and from "uid" for every other
		// platform.
		if (platform == SHARE_MEDIA.WEIXIN) {
			userMaileString =  data.get("openid").toString();
		} else if (platform == SHARE_MEDIA.SINA) {
			userMaileString = data.get("uid").toString();
		}else{
			userMaileString = data.get("uid").toString();
		}
		System.out.println("完成了" + userMaileString);
		String accesstoken="YOUR_ACCESS_TOKEN";
		// The platform identifier goes to the server as the usermail query parameter.
		String url="https://webapi.app.example/user/weixin/adduser?accesstoken="+accesstoken+"&usermail="+userMaileString;
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				b_al_login.setClickable(true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonData=responseInfo.result;
				// The response is read as a flat string map; only "msg", which must equal "ok" for
				// success, and "accesstoken" are used.
				HashMap<String, String> loginMap = gson.fromJson(jsonData, new TypeToken<HashMap<String, String>>() {
				}.getType());
				if (loginMap.get("msg").equals("ok")) {
					System.out.println("请求数据成功");
					// 保存用户信息
					SpTools.setString(LoginViewController.this, "user", jsonData);
					// Stored before setUserData because that step and every later one read the
					// token from appContext.
					appContext.setAccesstoken(loginMap.get("accesstoken").toString());
					//获取用户数据, 再依次获取已选行业和关键词列表
					setUserData();

				}else {
					b_al_login.setClickable(true);
					// 第三方登录时未显示进度框
					if (progress != null) {
						progress.dismiss();
					}
					Toast.makeText(LoginViewController.this, loginMap.get("msg").toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	protected void Login(String iphone, final String password) {
		progress = ProgressHUD.show(LoginViewController.this, "", false, false, null);
		String url="https://webapi.app.example/user/login";
		RequestParams params=new RequestParams();
		params.addBodyParameter("username", iphone);
		params.addBodyParameter("password", password);
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				b_al_login.setClickable(true);
				progress.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonData=responseInfo.result;
				HashMap<String, String> loginMap = gson.fromJson(jsonData, new TypeToken<HashMap<String, String>>() {
				}.getType());
				if (loginMap.get("msg").equals("ok")) {
					// 保存用户信息
					SpTools.setString(LoginViewController.this, "user", jsonData);
					// Only the MD5 digest of the password is kept, under "userpw", beside the raw
					// login response under "user".
					SpTools.setString(LoginViewController.this, "userpw", Md5Utils.md5(password));
					appContext.setAccesstoken(loginMap.get("accesstoken").toString());
					//获取用户数据, 再依次获取已选行业和关键词列表
					setUserData();
				}else {
					b_al_login.setClickable(true);
					progress.dismiss();
					Toast.makeText(LoginViewController.this, loginMap.get("msg").toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	//获取用户已选行业，并入本地行业列表
	protected void getUserInduserySelected(){
		String accesstoken=appContext.getAccesstoken();
		String url="https://webapi.app.example/user/industry/list?accesstoken="+accesstoken;
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				b_al_login.setClickable(true);
				if (progress != null) {
					progress.dismiss();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonData=responseInfo.result;
				// The raw response is cached before the merge below, which reads a different key.
				SpTools.setString(getApplicationContext(), "USER_INDUSTRYS", jsonData);
				UserIndustryInfo bean=gson.fromJson(jsonData, UserIndustryInfo.class);
				// Merges into the stored list (empty "[]" by default), appending each secondtype
				// not already there and keeping the existing order: a stored ["A"] plus server
				// entries A and B gives ["A","B"].
				List<String> NotifyTtext = gson.fromJson(SpTools.getString(getApplicationContext(), "industrylistdep", "[]"),new TypeToken<ArrayList<String>>() {
				}.getType());
				for (int i=0;i<bean.data.info.size();i++){
					UserIndustryInfo.InfoBean infoitemBean=bean.data.info.get(i);
					if (!NotifyTtext.contains(infoitemBean.secondtype)){
						NotifyTtext.add(infoitemBean.secondtype);
					}
				}
				// 保存行业数据
				SpTools.setString(getApplicationContext(), "industrylistdep",gson.toJson(NotifyTtext));
				//获取关键词列表
				setKeywordData();
			}
		});
	}

	//获取用户的数据
	protected void setUserData() {
		String accesstoken=appContext.getAccesstoken();
		String url="https://webapi.app.example/user/getuserinfo?accesstoken="+accesstoken;
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {	
				b_al_login.setClickable(true);
				if (progress != null) {
					progress.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonData=responseInfo.result;
				System.out.println("登录成功"+jsonData);
				SpTools.setString(getApplicationContext(), "USER_INFO", jsonData);
				UserData userData=gson.fromJson(jsonData, UserData.class);
				// Only the first info entry is read; each subscribe flag becomes true when it
				// equals "1" and false for any other value.
				String dataAnalyString=userData.data.info.get(0).subscribe_data;
				if (userData.data.info.get(0).subscribe_topic.equals("1")){
					SpTools.setBoolean(getApplicationContext(), "topicstart", true);
				}else {
					SpTools.setBoolean(getApplicationContext(), "topicstart", false);
				}
				if (dataAnalyString.equals("1")){
					SpTools.setBoolean(getApplicationContext(), "anystart", true);
				}else {
					SpTools.setBoolean(getApplicationContext(), "anystart", false);
				}
				//获取用户已选行业
				getUserInduserySelected();
			}
		});
	}
	//获取用户的关键词列表
	protected void setKeywordData() {
		String accesstoken=appContext.getAccesstoken();
		String url="https://webapi.app.example/user/getcategorykeyword?accesstoken="+accesstoken;
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {	
				b_al_login.setClickable(true);
				if (progress != null) {
					progress.dismiss();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonData=responseInfo.result;
				for (String cla:addClass){
					// Uses a plain text search of the raw JSON, so a name counts as present if it
					// appears anywhere in the response. The create request is not awaited, so
					// keywordMap below still reflects the state before any category was added.
					if (jsonData.indexOf(cla)<0){
						setClassData(cla);
					}
				}
				SpTools.setString(getApplicationContext(), "userkeyword", jsonData);
				List<String> NotifyTtext = gson.fromJson(SpTools.getString(getApplicationContext(), "industrylistdep", "[]"),new TypeToken<ArrayList<String>>() {
				}.getType());
				System.out.println("用户的二级行业"+NotifyTtext);
				ClassKeywordData keywordClsss= gson.fromJson(jsonData, ClassKeywordData.class);
				// Maps each category name to its keyword list; a category is added to the local
				// list only if it has at least one keyword and is not already listed.
				HashMap<String, List<String>> keywordMap=keywordClsss.data.info;
				// 新用户缺的分类刚在添加, 此时还没有; 再次登录时已记下的分类不重复加
				if (keywordMap.get("我们")!=null&&keywordMap.get("我们").size()>0&&!NotifyTtext.contains("我们")){
					NotifyTtext.add("我们");
				}
				if (keywordMap.get("客户")!=null&&keywordMap.get("客户").size()>0&&!NotifyTtext.contains("客户")){
					NotifyTtext.add("客户");
				}
				if (keywordMap.get("经销商")!=null&&keywordMap.get("经销商").size()>0&&!NotifyTtext.contains("经销商")) {
					NotifyTtext.add("经销商");
				}
				if (keywordMap.get("供应商")!=null&&keywordMap.get("供应商").size()>0&&!NotifyTtext.contains("供应商")){
					NotifyTtext.add("供应商");
				}
				if (keywordMap.get("未分类")!=null&&keywordMap.get("未分类").size()>0&&!NotifyTtext.contains("未分类")){
					NotifyTtext.add("未分类");
				}
				System.out.println("用户的二级行业JSON"+gson.toJson(NotifyTtext));
				// The merged list is saved before the next two steps start. The upload and the
				// final fetch run at the same time, and the fetch does not wait for the upload.
				SpTools.setString(getApplicationContext(), "industrylistdep",gson.toJson(NotifyTtext));
				uploadFavorite();
				getUserKeyword();
			}
		});
	}
	//获取带状态的关键词列表(定制页保存的形式), 保存后返回首页
	protected void getUserKeyword() {
		String accesstoken=appContext.getAccesstoken();
		// Same endpoint with image=1; that response is stored separately under "USER_KEYWORDS" and
		// is the last step of the chain.
		String url="https://webapi.app.example/user/getcategorykeyword?image=1&accesstoken="+accesstoken;
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				b_al_login.setClickable(true);
				if (progress != null) {
					progress.dismiss();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SpTools.setString(getApplicationContext(), "USER_KEYWORDS", responseInfo.result);
				// 清除游客的频道, 首页按用户的数据重建
				SpTools.setString(getApplicationContext(), "TITLEBAR_TITLE", null);
				if (progress != null) {
					progress.dismiss();
				}
				// Set before onBackPressed so the returned intent carries the success flag.
				LOGIN="登录";
				onBackPressed();
			}
		});
	}
	//添加分类
	protected void setClassData(String classs) {
		String accesstoken=appContext.getAccesstoken();
		RequestParams params=new RequestParams();
		params.addBodyParameter("accesstoken", accesstoken);
		params.addBodyParameter("class", classs);
		HttpUtils httpUtils=new HttpUtils();
		// Results are ignored either way, so a failed creation is not retried or reported.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://webapi.app.example/user/addclass", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}
		});
	}

	//将未登录收藏数据上传到服务器
	protected void uploadFavorite(){
		String favlistJson= SpTools.getString(getApplicationContext(), "favlist", "");
		// Skips empty values and any value of 10 characters or fewer, such as "[]"; longer stored
		// JSON is sent unchanged as the "info" parameter.
		if (TextUtils.isEmpty(favlistJson)||favlistJson.length()<=10)return;
		String accesstoken=appContext.getAccesstoken();
		RequestParams params=new RequestParams();
		params.addBodyParameter("accesstoken", accesstoken);
		params.addBodyParameter("info", favlistJson);
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://webapi.app.example/industry/favorite/add", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}
		});
	}
	//请求服务器的收藏数据，并清空本地收藏
	protected void getFavorite(){
		String accesstoken=appContext.getAccesstoken();
		RequestParams params=new RequestParams();
		params.addBodyParameter("accesstoken", accesstoken);
		params.addBodyParameter("page", 0+"");
		params.addBodyParameter("num", 100+"");
		HttpUtils httpUtils=new HttpUtils();
		// Any successful response empties the local "favlist"; the returned body is not read or
		// stored.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://webapi.app.example/industry/favorite/list", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SpTools.setString(getApplicationContext(), "favlist", "");

			}
		});
	}

}
