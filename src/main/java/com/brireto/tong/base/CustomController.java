/*
 * Runs the customization tab, a ViewPager of six fixed category pages under a TabPageIndicator.
 * Every page is built from the stored CUSTOM_FIRSTTYPE, CUSTOM_SECONDTYPE and CUSTOM_KEYWORD
 * values. initView captures the pager and indicator, and the constructor binds them right after
 * super(context) returns. initEvent reloads those values and calls initData, which attaches a
 * fresh adapter. If the user is logged in, initData also fetches the user's category keywords and
 * caches the raw JSON as USER_KEYWORDS; if not, it opens the login screen.
 */
package com.brireto.tong.base;

import android.content.Intent;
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
import com.brireto.tong.MainActivity;
import com.brireto.tong.R;
import com.brireto.tong.bean.UserKeywordBean;
import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.news.MyfoucsPage;
import com.brireto.tong.utils.SpTools;

public class CustomController extends TabController {

	private ImageButton guideImageButton;
	private RelativeLayout guideLayout;
	private Button startButton;
	private TabPageIndicator indicator;
	private ViewPager pager;
	private int guideIndex = 1;
	private int pageIndex = 0;
	private String currentCategary;
	/**
	 * Fixed tab order: getCount and getPageTitle read this array directly, so index i here is page
	 * i.
	 */
	private String[] titleList = new String[] { "竞品", "我们", "客户", "供应商",
			"经销商", "未分类" };
	private String firsttype;
	private String secondtype;
	private String foucespage_keyword;
	private Gson gson = new Gson();
	private int[] pics;
	/**
	 * The constructor overwrites this with the stored TOKEN, which is null when logged out. It is
	 * assigned nowhere else, so initData sees the value from construction time.
	 */
	private String token="";

	public CustomController(MainActivity context) {
		super(context);
		token=SpTools.getString("TOKEN", null, mainActivity);
		// 未选中时也会作为相邻页面被测量, 指示器需先绑定
		pager.setAdapter(new MyfoucsAdapter());
		indicator.setViewPager(pager);
	}

	@Override
	protected View initView(MainActivity context) {
		View view = View.inflate(context, R.layout.acitivity_myfoucs, null);
		TextView titleTextView=(TextView) view.findViewById(R.id.nav_title);
		ImageButton lefImageButton=(ImageButton) view.findViewById(R.id.nav_leftButton);
		lefImageButton.setVisibility(View.GONE);
		titleTextView.setText("定制企业");
		indicator = (TabPageIndicator) view.findViewById(R.id.myfoucs_indicator);
		pager = (ViewPager) view.findViewById(R.id.myfoucs_scrollview);
		return view;
	}

	@Override
	public void initData() {
		// With no matching title, pageIndex keeps its previous value, which is 0 at the start.
		for (int i = 0; i < titleList.length; i++) {
			if (titleList[i].equals(currentCategary)) {
				pageIndex = i;
				break;
			}
		}
		// A new adapter makes the pages rebuild with the filter values that initEvent just loaded.
		MyfoucsAdapter adapter = new MyfoucsAdapter();
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(pageIndex);
		if(token==null){
			//未登录
			Intent intent=new Intent(mainActivity,LoginViewController.class);

			mainActivity.startActivityForResult(intent, 0);
		}else{
			//已登录
			getUserKeyword();
		}
	}
	protected void getUserKeyword() {
        HttpUtils utils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("accesstoken", token);
        params.addBodyParameter("image", "1");
        // POSTs the access token and image=1 as body parameters; the response arrives as a String.
        utils.send(HttpRequest.HttpMethod.POST, "https://webapi.appserver.example/user/getcategorykeyword", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				Log.d(getClass().getName(), "资讯的关键词="+result);
				UserKeywordBean model=gson.fromJson(result, UserKeywordBean.class);
				// Only errcode 0 is cached, and the raw JSON is stored unchanged so the other
				// controllers can parse it as UserKeywordBean.
				if(model.errcode==0){
					SpTools.putString("USER_KEYWORDS", result, mainActivity);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure is only logged, and any earlier USER_KEYWORDS value stays in place.
				Log.d(getClass().getName(), "资讯的关键词="+msg);
			}
		});
	}

	@Override
	public void initEvent() {
		firsttype = SpTools.getString("CUSTOM_FIRSTTYPE", "", mainActivity);
		secondtype = SpTools.getString("CUSTOM_SECONDTYPE", "",mainActivity);
		foucespage_keyword = SpTools.getString("CUSTOM_KEYWORD", "",mainActivity);
		initData();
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

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call creates a new page object and keeps only its root view, which is also the
			// key returned to the pager.
			MyfoucsPage foucsPage = new MyfoucsPage(mainActivity,
					titleList[position], firsttype, secondtype,
					foucespage_keyword);
			View view = foucsPage.getRootView();
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

	}
}
