/*
 * Builds the profile tab. The base constructor inflates the layout and binds the views through
 * initView. Then initData decides the login state from the stored token, fills in the name and
 * avatar from cached user JSON, and requests the score over HTTP. Finally initEvent wires each row
 * to an activity, the push toggle or the share panel. State is kept in isLogin and in the shared
 * preference keys TOKEN, USER_INFO and PUSHSTATE, and some click handlers re-read TOKEN or
 * PUSHSTATE when they fire.
 */
package com.brireto.tong.base;

import android.content.Intent;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brireto.tong.MainActivity;
import com.brireto.tong.R;
import com.brireto.tong.activity.NewsActivity;
import com.brireto.tong.bean.UserInfoBean;
import com.brireto.tong.bean.UserScoreBean;
import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.profile.AccountSettingActivity;
import com.brireto.tong.profile.FavouriteActivity;
import com.brireto.tong.profile.FeedbackActivity;
import com.brireto.tong.profile.HelpActivity;
import com.brireto.tong.profile.HistoryActivity;
import com.brireto.tong.profile.SignActivity;
import com.brireto.tong.profile.WeActivity;
import com.brireto.tong.tools.CommentTools;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.utils.ToastUtil;
import com.brireto.tong.view.YGImageView;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileController extends TabController {
	/**
	 * These view fields are assigned in initView, which the superclass constructor calls before
	 * this class's field initializers run, so giving any of them an initializer such as = null
	 * would reset the bound view after it was set.
	 */
	private RelativeLayout loginLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout orderLayout;
	private RelativeLayout moreLayout;
	private TextView favoritesTextView, signTextView, historyTextView;
	private TextView newsTextView;
	private TextView userScoreTextView;
	private TextView usernameTextView;
	private YGImageView userIcon;
	private BitmapUtils bitmapUtils;
	private Gson gson;
	/**
	 * Assigned only in initData; the login, sign and history handlers branch on it to open either
	 * their own screen or the login screen.
	 */
	private boolean isLogin = false;

	private ImageView switchView;

	/**
	 * initData and initEvent run only after super(context) has already called initView, because
	 * both dereference the views bound there.
	 */
	public ProfileController(MainActivity context) {
		super(context);
		initData();
		initEvent();

	}

	@Override
	protected View initView(MainActivity context) {
		View view = View.inflate(context, R.layout.controller_profile, null);
		loginLayout = (RelativeLayout) view.findViewById(R.id.profile_login);
		shareLayout = (RelativeLayout) view.findViewById(R.id.profile_share);
		aboutLayout = (RelativeLayout) view.findViewById(R.id.profile_about);
		favoritesTextView = (TextView) view.findViewById(R.id.profile_favorites);
		feedbackLayout = (RelativeLayout) view.findViewById(R.id.profile_feedback);
		orderLayout = (RelativeLayout) view.findViewById(R.id.profile_order);
		moreLayout = (RelativeLayout) view.findViewById(R.id.profile_more);
		newsTextView = (TextView) view.findViewById(R.id.profile_news);
		signTextView = (TextView) view.findViewById(R.id.profile_sign);
		historyTextView = (TextView) view.findViewById(R.id.profile_history);
		userScoreTextView = (TextView) view.findViewById(R.id.profile_gold);
		usernameTextView = (TextView) view.findViewById(R.id.tv_sf_login);
		userIcon = (YGImageView) view.findViewById(R.id.proile_icon);
		switchView = (ImageView) view.findViewById(R.id.view_switch);
		// Only the on state is applied here; when PUSHSTATE is false or missing, the switch keeps
		// whatever background the layout defines.
		if (SpTools.getBoolean("PUSHSTATE", false, mainActivity)) {
			switchView.setBackgroundResource(R.drawable.mine_icon_on_selected);
		}
		return view;
	}

	@Override
	public void initData() {
		// 初始化一些数据
		super.initData();
		gson = new Gson();
		// token长度大于3视为已登录
		String token = SpTools.getString("TOKEN", "", mainActivity);
		// A token of length 3 or less counts as logged out, including the empty default; for
		// example, a missing TOKEN gives length 0, so the score label is hidden and no request is
		// sent.
		if (token.length() > 3) {
			isLogin = true;
			bitmapUtils = CommentTools.configImageBitmapUtils(mainActivity, R.drawable.profile_login);
			String json = SpTools.getString("USER_INFO", "", mainActivity);
			// Precondition: USER_INFO must hold JSON with at least one info entry, and the first
			// entry supplies the shown name and the avatar URL.
			UserInfoBean bean = gson.fromJson(json, UserInfoBean.class);
			usernameTextView.setText(bean.data.info[0].user_name);
			bitmapUtils.display(userIcon, bean.data.info[0].user_image);
			getuserScore();
		} else {
			userScoreTextView.setVisibility(View.GONE);
		}

	}

	/**
	 * Posts the stored token as the accesstoken body field and updates the label in the
	 * asynchronous success callback, where it reuses the gson created in initData; a failed
	 * request leaves the label as it was.
	 */
	private void getuserScore() {
		String token = SpTools.getString("TOKEN", "", mainActivity);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://webapi.newsapp.example/user/score/get", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				System.out.println("用户的积分" + result);
				UserScoreBean bean = gson.fromJson(result, UserScoreBean.class);
				// A non-zero errcode leaves the label untouched, while errcode 0 with an empty
				// info array shows 积分0 instead of a score.
				if (bean.errcode == 0) {
					if (bean.data.info.length > 0) {
						UserScoreBean.UserScoreInfo infoBean = bean.data.info[0];
						userScoreTextView.setText("积分 " + infoBean.score);
						userScoreTextView.setVisibility(View.VISIBLE);

					} else {
						userScoreTextView.setText("积分0");
					}
					userScoreTextView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});

	}

	@Override
	public void initEvent() {
		super.initEvent();
		// The login row uses request code 4 while every other row uses 3, and the target depends
		// on isLogin as initData last set it.
		loginLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin) {
					Intent intent = new Intent(mainActivity, AccountSettingActivity.class);
					mainActivity.startActivityForResult(intent, 4);
				} else {
					Intent intent = new Intent(mainActivity, LoginViewController.class);
					mainActivity.startActivityForResult(intent, 4);
				}
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareNews();

			}
		});

		aboutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, WeActivity.class);
				mainActivity.startActivityForResult(intent, 3);
			}
		});
		favoritesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, FavouriteActivity.class);
				mainActivity.startActivityForResult(intent, 3);

			}
		});

		orderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, HelpActivity.class);
				// The token is read at click time and appended as is to the query string, so an
				// empty token gives an empty accesstoken value.
				String token = SpTools.getString("TOKEN", "", mainActivity);
				intent.putExtra("url", "https://pay.newsapp.example/wappay/myOrder.php?url=abcd&accesstoken=" + token);
				intent.putExtra("title", "我的订单");
				mainActivity.startActivityForResult(intent, 3);

			}
		});
		feedbackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, FeedbackActivity.class);
				mainActivity.startActivityForResult(intent, 3);

			}
		});

		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, HelpActivity.class);
				intent.putExtra("url", "http://www.newsapp.example/More");
				intent.putExtra("title", "更多应用");
				mainActivity.startActivityForResult(intent, 3);
			}
		});

		newsTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, NewsActivity.class);
				intent.putExtra("sys", true);
				mainActivity.startActivityForResult(intent, 3);

			}
		});

		signTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-in, like history below, needs a logged-in user; otherwise the login screen
				// opens with the same request code 3.
				if (isLogin) {
					Intent intent = new Intent(mainActivity, SignActivity.class);
					mainActivity.startActivityForResult(intent, 3);
				} else {
					Intent intent = new Intent(mainActivity, LoginViewController.class);
					mainActivity.startActivityForResult(intent, 3);
				}

			}
		});

		historyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					Intent intent = new Intent(mainActivity, HistoryActivity.class);
					mainActivity.startActivityForResult(intent, 3);
				} else {
					Intent intent = new Intent(mainActivity, LoginViewController.class);
					mainActivity.startActivityForResult(intent, 3);
				}

			}
		});

		switchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存推送配置信息
				if (SpTools.getBoolean("PUSHSTATE", false, mainActivity)) {
					SpTools.putBoolean("PUSHSTATE", false, mainActivity);
					switchView.setBackgroundResource(R.drawable.mine_icon_off_default);
				} else {
					SpTools.putBoolean("PUSHSTATE", true, mainActivity);
					switchView.setBackgroundResource(R.drawable.mine_icon_on_selected);
				}

			}
		});
	}

	/**
	 * 推荐给朋友事件
	 */
	private void shareNews() {
		// Stays empty if building the JSON throws, in which case the encoded value and the json
		// query parameter are also empty.
		String jsond = "";
		JSONObject jObject;
		try {
			jObject = new JSONObject();
			jObject.put("title", "我正在使用【企业头条】推荐给你");
			jObject.put("url", "http://www.newsapp.example/shareapp");
			jsond = jObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Base64.DEFAULT output can contain +, / and = and ends with a line break, which is why it
		// is URL-encoded next; for example, = becomes %3D and the newline becomes %0A.
		String strBase64 = new String(Base64.encode(jsond.getBytes(), Base64.DEFAULT));
		String unicodeString = URLEncoder.encode(strBase64);
		// Html.fromHtml parses the literal as HTML and toString keeps only its text, so the title
		// carries no markup.
		String titleStr = Html.fromHtml("我正在使用【企业头条】推荐给你,商务人士必备神器哦").toString();

		String shareUrl = "http://www.newsapp.example/share?json=" + unicodeString;

		UMWeb web = new UMWeb(shareUrl);
		web.setTitle(titleStr);
		web.setThumb(new UMImage(mainActivity, "http://www.newsapp.example/public/topic/qiyetoutiao.png"));
		web.setDescription("不止是头条");

		// Opens the share panel limited to WeChat, QQ and Sina Weibo, and umShareListener reports
		// the outcome.
		new ShareAction(mainActivity).withMedia(web)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA).setCallback(umShareListener)
				.open();

	}

	/**
	 * Initialized after the superclass constructor returns but before any click can reach
	 * shareNews, so it is set whenever it is used. Every outcome except start shows a toast naming
	 * the platform, and onError also logs the throwable's message when there is one.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			ToastUtil.showToast(mainActivity, platform + " 分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.showToast(mainActivity, platform + " 分享失败");
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showToast(mainActivity, platform + " 分享取消");
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
	};

}
