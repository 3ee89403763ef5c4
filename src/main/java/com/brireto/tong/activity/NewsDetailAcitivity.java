/*
 * Shows one article in a WebView and keeps two local JSON lists of article maps: favorites and
 * browsing history. initData parses the article from the dataJson extra, loads newsurl, sets the
 * favorite label and moves the article to the front of the history. The favorite button toggles
 * the article in the in-memory favList and rewrites it, and when logged in it also posts new
 * favorites. Articles are matched by their "id" entry everywhere.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.brireto.tong.AppContext;
import com.brireto.tong.R;
import com.brireto.tong.utils.MyConstants;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资讯详情：网页、收藏、分享，打开时记入浏览历史
 */
public class NewsDetailAcitivity extends Activity {
	private ImageButton ib_base_content_menu;
	private TextView tv_base_content_title;
	private WebView wv_nd_news;
	private Button bt_nd_fav;
	private Button bt_nd_share;
	private Gson gson;
	private String newsurl;
	private HashMap<String, String> article;// 当前新闻，与收藏列表的行同一格式
	/**
	 * Loaded once in initData and then changed in memory, so every toggle rewrites the whole list
	 * from this copy.
	 */
	private List<HashMap<String, String>> favList;
	/**
	 * Shared Gson type for both stored lists, which hold string-to-string maps.
	 */
	private Type listType = new TypeToken<List<HashMap<String, String>>>() {
	}.getType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		initView();
		initData();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName().replace("com.brireto.tong.", ""));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName().replace("com.brireto.tong.", ""));
		MobclickAgent.onPause(this);
	}

	private void initView() {
		setContentView(R.layout.activity_news_detail);
		ib_base_content_menu = (ImageButton) findViewById(R.id.ib_base_content_menu);
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		wv_nd_news = (WebView) findViewById(R.id.wv_nd_news);
		bt_nd_fav = (Button) findViewById(R.id.bt_nd_fav);
		bt_nd_share = (Button) findViewById(R.id.bt_nd_share);
		tv_base_content_title.setText("资讯详情");
		// Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
		// to another app.
		wv_nd_news.getSettings().setJavaScriptEnabled(true);
		wv_nd_news.setWebViewClient(new WebViewClient());
	}

	private void initData() {
		newsurl = getIntent().getStringExtra("newsurl");
		// The dataJson extra must hold a JSON object; its "id" drives matching and its "title" is
		// used for sharing.
		article = gson.fromJson(getIntent().getStringExtra("dataJson"),
				new TypeToken<HashMap<String, String>>() {
				}.getType());
		wv_nd_news.loadUrl(newsurl);
		favList = getList(MyConstants.FAVLIST);
		// The label tells the next action: "取消收藏" when the article is already a favorite.
		bt_nd_fav.setText(indexOf(favList) < 0 ? "收藏" : "取消收藏");
		// 浏览历史：最新的在前，同一条只留一次
		List<HashMap<String, String>> history = getList("HISTORY");
		// Example: history [B, A, C] and opening A finds index 1, removes it, and saves [A, B, C].
		int i = indexOf(history);
		if (i >= 0) {
			history.remove(i);
		}
		history.add(0, article);
		SpTools.setString(this, "HISTORY", gson.toJson(history));
	}

	private void initEvent() {
		ib_base_content_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 收藏：再点一次取消
		bt_nd_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing changes only the local list; only adding calls uploadFavorite.
				int i = indexOf(favList);
				if (i >= 0) {
					favList.remove(i);
					bt_nd_fav.setText("收藏");
				} else {
					// New favorites go first, the same order as history.
					favList.add(0, article);
					bt_nd_fav.setText("取消收藏");
					uploadFavorite();
				}
				SpTools.setString(NewsDetailAcitivity.this, MyConstants.FAVLIST, gson.toJson(favList));
			}
		});
		bt_nd_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMWeb web = new UMWeb(newsurl);
				// Html.fromHtml strips markup from the title so the share card shows plain text.
				web.setTitle(Html.fromHtml(article.get("title")).toString());
				new ShareAction(NewsDetailAcitivity.this).withMedia(web)
						.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
						.setCallback(umShareListener).open();
			}
		});
	}

	private List<HashMap<String, String>> getList(String key) {
		// A missing key reads as "", which Gson parses to null, so a new empty list is returned
		// instead.
		List<HashMap<String, String>> list = gson.fromJson(SpTools.getString(this, key, ""), listType);
		return list == null ? new ArrayList<HashMap<String, String>>() : list;
	}

	// 按 id 查找当前新闻，没有时为 -1
	private int indexOf(List<HashMap<String, String>> list) {
		for (int i = 0; i < list.size(); i++) {
			// TextUtils.equals treats two nulls as equal, so entries with no id all match an
			// article with no id.
			if (TextUtils.equals(list.get(i).get("id"), article.get("id"))) {
				return i;
			}
		}
		return -1;
	}

	// 已登录时收藏也传到服务器
	private void uploadFavorite() {
		// Guests keep the favorite only on the device.
		String accesstoken = ((AppContext) getApplication()).getAccesstoken();
		if (accesstoken == null) {
			return;
		}
		// info is sent as a JSON array holding this one article map.
		List<HashMap<String, String>> info = new ArrayList<HashMap<String, String>>();
		info.add(article);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", accesstoken);
		params.addBodyParameter("info", gson.toJson(info));
		// Both callbacks are empty, so the local favorite stays whatever the server answers.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, MyConstants.INDUSTRYFAVADD, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Each callback shows a toast naming the SHARE_MEDIA platform.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtil.showToast(NewsDetailAcitivity.this, platform + " 分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.showToast(NewsDetailAcitivity.this, platform + " 分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showToast(NewsDetailAcitivity.this, platform + " 分享取消");
		}
	};
}
