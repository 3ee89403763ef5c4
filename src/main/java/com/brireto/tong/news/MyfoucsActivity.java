/*
 * Hosts a tabbed pager with one page per fixed category title, each page built by MyfoucsPage from
 * its category plus the current industry types and keyword. onCreate reads the stored token, then
 * runs initView, initData and initEvent in that order, because initData needs the pager and
 * indicator that initView finds. When the industry picker started from a page returns,
 * onActivityResult stores the chosen types and keyword and calls initData again, which sets a new
 * adapter so every page is rebuilt with them. Leaving through the back button requests the user's
 * keywords and caches the reply for pages built later.
 */
package com.brireto.tong.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewpagerindicator.TabPageIndicator;
import com.brireto.tong.R;
import com.brireto.tong.activity.BaseActivity;
import com.brireto.tong.bean.UserKeywordBean;
import com.brireto.tong.utils.SpTools;

public class MyfoucsActivity extends BaseActivity {

	private ViewPager pager;
	private TabPageIndicator indicator;

	/**
	 * Tab titles in display order; the index is the pager position, and each page uses its title
	 * as its category key.
	 */
	private String[] titleList = { "竞品", "我们", "客户", "供应商", "经销商", "未分类" };
	private String token;

	private RelativeLayout guideLayout;
	private ImageButton guideImageButton;
	private Button startButton;

	private Gson gson;
	/**
	 * Position in pics of the next guide image to show; it starts at 1, so the first click shows
	 * pics[1] (see the trace in the click handler).
	 */
	private int guideIndex = 1;
	private int[] pics;

	/**
	 * Industry types returned by the picker in onActivityResult and handed to every page built
	 * afterwards; they stay null until the picker returns OK.
	 */
	private String firsttype;
	private String secondtype;
	private int pageIndex = 0;
	private String currentCategary;

	/**
	 * Prefilled company keyword, taken from the launching intent's extra when present and replaced
	 * by the picker's result later.
	 */
	private String foucespage_keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		token = SpTools.getString("TOKEN", null, this);
		initView();
		initData();
		initEvent();

	}

	private void initView() {
		setContentView(R.layout.acitivity_myfoucs);
		TextView title = (TextView) findViewById(R.id.nav_title);
		title.setText("定制企业");

		indicator = (TabPageIndicator) findViewById(R.id.myfoucs_indicator);
		pager = (ViewPager) findViewById(R.id.myfoucs_scrollview);

		// The guide is shown until the user has stepped through it once
		boolean key = SpTools.getBoolean("followguide", true, this);
		if (key) {
			guideLayout = (RelativeLayout) findViewById(R.id.myfoucs_guide_ll);
			guideImageButton = (ImageButton) findViewById(R.id.myfoucs_pages);
			startButton = (Button) findViewById(R.id.myfoucs_startexp);
			guideLayout.setVisibility(View.VISIBLE);
			pics = new int[] { R.drawable.zhiyin_1, R.drawable.zhiyin_2,
					R.drawable.zhiyin_3, R.drawable.zhiyin_4 };
			guideImageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Trace: with guideIndex 1 a click shows pics[1], with 2 it shows pics[2], and
					// with 3 it shows pics[3] and reveals the start button, since 3 equals
					// pics.length - 1; the next click finds 4, hides the guide and stores the flag
					// so the guide does not appear again.
					if (guideIndex == 4) {
						guideLayout.setVisibility(View.GONE);
						SpTools.putBoolean("followguide", false,
								MyfoucsActivity.this);
					} else {
						int resId = pics[guideIndex];
						guideImageButton.setImageResource(resId);
						startButton
								.setVisibility(guideIndex == pics.length - 1 ? View.VISIBLE
										: View.GONE);
						guideIndex++;
					}
				}
			});

			// The start button skips the remaining images and closes the guide the same way,
			// storing the same flag.
			startButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					guideLayout.setVisibility(View.GONE);
					SpTools.putBoolean("followguide", false,
							MyfoucsActivity.this);
				}
			});
		}
	}

	private void initData() {
		if (getIntent().getStringExtra("keyword") != null) {
			foucespage_keyword = getIntent().getStringExtra("keyword");
		}
		// Maps the category name to its tab position, e.g. 客户 gives 2; with no match pageIndex
		// keeps its previous value, which is 0 on the first call.
		currentCategary = getIntent().getStringExtra("currentCategary");
		for (int i = 0; i < titleList.length; i++) {
			if (titleList[i].equals(currentCategary)) {
				pageIndex = i;
				break;
			}

		}
		// A new adapter on every call makes the pager build fresh pages, and that is how picker
		// results reach the pages.
		MyfoucsAdapter adapter = new MyfoucsAdapter();
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(pageIndex);
	}

	private void initEvent() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(getClass().getName(), "requestCode=" + requestCode
				+ "resultCode=" + resultCode + "data=" + data);
		// requestCode is not checked, so any OK result is read as the picker's reply; extras that
		// are missing set these fields to null.
		if (resultCode == RESULT_OK) {
			firsttype = data.getStringExtra("firsttype");

			secondtype = data.getStringExtra("secondtype");
			foucespage_keyword = data.getStringExtra("foucespage_keyword");
			initData();

		}
	}

	/**
	 * Reports OK with an empty intent, starts the keyword request and then finishes; the request's
	 * reply arrives later through its callback.
	 */
	public void leftBtnClick(View v) {
		Intent intent = new Intent();
		MyfoucsActivity.this.setResult(RESULT_OK, intent);
		getUserKeyword();
		this.finish();
	}

	/**
	 * Posts the token with image=1; on errcode 0 the callback caches the raw JSON under
	 * USER_KEYWORDS, which MyfoucsPage parses to fill its list. Failures are only logged.
	 */
	protected void getUserKeyword() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		params.addBodyParameter("image", "1");
		http.send(HttpRequest.HttpMethod.POST, "https://webapi.newsapp.example/user/getcategorykeyword",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.d(getClass().getName(), "资讯的关键词=" + result);
						UserKeywordBean bean = gson.fromJson(result,
								UserKeywordBean.class);
						if (bean.errcode == 0) {
							SpTools.putString("USER_KEYWORDS", result,
									MyfoucsActivity.this);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d(getClass().getName(), "资讯的关键词=" + msg);
					}
				});

	}

	private class MyfoucsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return titleList != null ? titleList.length : 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList[position];
		}

		/**
		 * Each position gets a new MyfoucsPage. Its root view is added to the container and
		 * returned as the key, which isViewFromObject compares by identity and destroyItem
		 * removes.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			MyfoucsPage foucsPage = new MyfoucsPage(MyfoucsActivity.this,
					titleList[position], firsttype, secondtype,
					foucespage_keyword);
			View view = foucsPage.getRootView();
			container.addView(view);
			return view;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}
	}

}
