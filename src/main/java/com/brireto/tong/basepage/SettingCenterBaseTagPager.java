/*
 * Builds the personal settings screen. initData inflates the layout, finds the views, wires their
 * clicks, restores the notice switch and shows the cached user name and picture, then adds the
 * layout to fl_content. initFindId must run before initNewEvent, since every listener is set on a
 * view found there. The access token is read once in initData, and the login-gated rows use that
 * field to choose between LoginActivity and their own screen. Every activity started here uses
 * request code 3, so MainActivity receives all results from this page under one code.
 */
package com.brireto.tong.basepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.brireto.tong.R;
import com.brireto.tong.activity.FavActivity;
import com.brireto.tong.activity.FeedbackActivity;
import com.brireto.tong.activity.FollowActivity;
import com.brireto.tong.activity.HelpAcitivity;
import com.brireto.tong.activity.LoginActivity;
import com.brireto.tong.activity.MainActivity;
import com.brireto.tong.activity.NewsActivity;
import com.brireto.tong.activity.SettingAcitivity;
import com.brireto.tong.activity.WeAcitivity;
import com.brireto.tong.domain.UserData;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.CircularImageView;
import com.brireto.tong.view.SwitchView;

public class SettingCenterBaseTagPager extends BaseTagPage{
	

	/**
	 * Notification switch, kept in step with the "notice" preference.
	 */
	private SwitchView sw;
	private TextView tv_sf_login;
	private CircularImageView iv_sf_img;
	private ImageButton setting_btn;
	private RelativeLayout rl_sf_login, rl_sf_favorites, rl_sf_follow,
			rl_sf_news, rl_sf_setting, rl_sf_about, rl_sf_hellp,rl_sf_feedback;
	private String accesstoken;
	/**
	 * Name and picture URL taken from the first user record in the cached JSON.
	 */
	private String userName, userImage;//用于解析接口的用户名和图片
	private Gson gson;
	/**
	 * Loads userImage into iv_sf_img; a new one is created on each setUserInfo call.
	 */
	private BitmapUtils bitmapUtils;//网络请求图片
	
	public SettingCenterBaseTagPager(MainActivity context) {
		super(context);
	}
	
	@Override
	public void initData() {
		// Read only once; the click handlers use this value until initData runs again.
		accesstoken = mainActivity.appContext.getAccesstoken();
		// 动态加载当前页
		View tv = View.inflate(mainActivity, R.layout.set_fragment,
				null);
		gson = new Gson();
		initFindId(tv);		
		initNewEvent();
		String notice = SpTools.getString(mainActivity, "notice", "");
		// Only "1" means on; "2", the empty default or any other value leaves the switch off.
		if (notice.equals("1")) {
			sw.setOpened(true);
		} else {
			sw.setOpened(false);
		}
		
		//跟新用户信息的显示
		String userJson = SpTools.getString(mainActivity, "userinfo", "");
		// With no cached user info, the layout's default name and picture stay in place.
		if (!TextUtils.isEmpty(userJson)) {
			parseJson(userJson);
			setUserInfo();
		}
		
		fl_content.addView(tv);// 添加整个子类布局对象到帧布局中
		super.initData();
	}
	
	/**
	 * 解析Json数据
	 * @param jsonData
	 */
	private void parseJson(String jsonData){
		UserData userData = gson.fromJson(jsonData, UserData.class);
		userName = userData.data.info.get(0).user_name;
		userImage = userData.data.info.get(0).user_image;
	}
	
	/**
	 * 设置用户信息
	 */
	private void setUserInfo(){
		// 网络请求图片
		bitmapUtils = new BitmapUtils(mainActivity);
		// 设置图片压缩质量
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		// 显示用户名和用户图片
		tv_sf_login.setText(userName);
		bitmapUtils.display(iv_sf_img, userImage);	
	}
	/**
	 * 初始化id
	 */
	public void initFindId(View view) {
		sw = (SwitchView) view.findViewById(R.id.view_switch);
		tv_sf_login = (TextView) view.findViewById(R.id.tv_sf_login);
		iv_sf_img = (CircularImageView) view.findViewById(R.id.iv_sf_img);

		rl_sf_follow = (RelativeLayout) view.findViewById(R.id.rl_sf_follow);
		rl_sf_favorites = (RelativeLayout) view
				.findViewById(R.id.rl_sf_favorites);
		rl_sf_news = (RelativeLayout) view.findViewById(R.id.rl_sf_news);
		rl_sf_setting = (RelativeLayout) view.findViewById(R.id.rl_sf_setting);
		rl_sf_hellp = (RelativeLayout) view.findViewById(R.id.rl_sf_hellp);
		rl_sf_about = (RelativeLayout) view.findViewById(R.id.rl_sf_about);
		rl_sf_login = (RelativeLayout) view.findViewById(R.id.rl_sf_login);
		rl_sf_feedback = (RelativeLayout) view.findViewById(R.id.rl_sf_feedback);
		
		
		
		
		setting_btn = (ImageButton) view.findViewById(R.id.profile_setting);
		
		

	}

	/**
	 * 初始化控件点击事件
	 */
	public void initNewEvent() {
		
		setting_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("设置按钮");
				// Only a null token counts as logged out here; its length is not checked.
				if (accesstoken == null) {
					Intent main = new Intent(mainActivity, LoginActivity.class);
					mainActivity.startActivityForResult(main, 3);
				} else {
					Intent main = new Intent(mainActivity, SettingAcitivity.class);
					mainActivity.startActivityForResult(main, 3);
				}
			}
		});

		sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View v) {
				// The listener moves the switch itself and then saves the new state.
				sw.toggleSwitch(true);
				// 开启通知
				SpTools.setString(mainActivity, "notice", "1");
			}

			@Override
			public void toggleToOff(View v) {
				// 关闭通知
				sw.toggleSwitch(false);
				// "2" marks notices as off; initData reads any value other than "1" as off.
				SpTools.setString(mainActivity, "notice", "2");
			}
		});


		// Same choice as the settings button: logged-out users go to login, everyone else to
		// SettingAcitivity.
		rl_sf_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accesstoken == null) {
					Intent main = new Intent(mainActivity, LoginActivity.class);
					mainActivity.startActivityForResult(main, 3);
				} else {
					Intent main = new Intent(mainActivity,
							SettingAcitivity.class);
					mainActivity.startActivityForResult(main, 3);
				}
			}
		});
		
		rl_sf_follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accesstoken == null) {
					Intent main = new Intent(mainActivity, LoginActivity.class);
					mainActivity.startActivityForResult(main, 3);
				} else {
					Intent main = new Intent(mainActivity, FollowActivity.class);
					mainActivity.startActivityForResult(main, 3);
				}
			}
		});

 
		// Help opens without a login check.
		rl_sf_hellp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent main = new Intent(mainActivity, HelpAcitivity.class);
				mainActivity.startActivityForResult(main, 3);
			}
		});

		rl_sf_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accesstoken == null) {
					Intent main = new Intent(mainActivity, LoginActivity.class);
					mainActivity.startActivityForResult(main, 3);
				} else {
					Intent main = new Intent(mainActivity,
							SettingAcitivity.class);
					mainActivity.startActivityForResult(main, 3);
				}
			}
		});

		// Favourites, news, feedback and about also open without a login check.
		rl_sf_favorites.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent main = new Intent(mainActivity,FavActivity.class);// 启动下一个activity
				mainActivity.startActivityForResult(main, 3);
			}
		});

		rl_sf_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent main = new Intent(mainActivity, NewsActivity.class);// 启动下一个activity
				mainActivity.startActivityForResult(main, 3);
			}
		});

		rl_sf_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent main = new Intent(mainActivity, FeedbackActivity.class);// 启动下一个activity
				mainActivity.startActivityForResult(main, 3);
			}
		});

		rl_sf_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent main = new Intent(mainActivity, WeAcitivity.class);// 启动下一个activity
				mainActivity.startActivityForResult(main, 3);
			}
		});

	}
	

}
