/*
 * Shows the user's followed items as six tabbed pages and opens on the tab named by the launch
 * intent or by a returned result. onCreate reads the access token and then calls initView,
 * initData and initEvent in that order, because initData needs the pager and indicator that
 * initView finds. Each page is a FollowPager built from the token, its tab name and the current
 * filter fields. onActivityResult overwrites those filters and re-runs initData, which installs a
 * new adapter so that every page is rebuilt. On first use a four-image guide overlay is shown
 * until the "followguide" preference is set.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.brireto.tong.AppContext;
import com.brireto.tong.R;
import com.brireto.tong.newstpipage.FollowPager;
import com.brireto.tong.utils.SpTools;

import java.util.List;

/**
 * 我的关注
 * 
 * @ClassName: FollowActivity
 * @Title: FollowActivity.java
 * @Package com.brireto.tong.activity
 */
public class FollowActivity extends Activity {

	private ViewPager viewPager;
	private TabPageIndicator newcenter_tpi;
	private FollowActivity mainActivity;
	/**
	 * Each name is a page title, the category passed to FollowPager, and the key matched against
	 * the "class" extra and classString; its array position is the page index.
	 */
	private String[] tabStrings = { "我们", "竞品", "客户", "供应商", "经销商", "未分类" };
	private ImageButton ib_base_content_menu;
	private TextView tv_base_content_title;
	private ImageButton vp_guids;
	private Button bt_startExp;
	private List<ImageView> guids;
	/**
	 * fistType, secondType, keyword and classString come from onActivityResult and are read by the
	 * next pages that instantiateItem builds.
	 */
	private String fistType;
	private String secondType;
	private String keyword;
	private String accesstoken;
	private String classString;
	private RelativeLayout follow_guide_ll;
	protected Gson gson;
	public AppContext appContext;
	/**
	 * Index of the next guide image to show. Starting at 1, the first tap shows pics[1].
	 */
	private int guideIndex = 1;// 当前引导页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		appContext = (AppContext) getApplication();
		accesstoken = appContext.getAccesstoken();
		gson = new Gson();
		initView();
		initData();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The package prefix is stripped, so the page name is "activity.FollowActivity". onPause
		// builds the same string, so each start is paired with a matching end.
		MobclickAgent.onPageStart((getClass().getName()).replace("com.brireto.tong." , ""));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd((getClass().getName()).replace("com.brireto.tong." , ""));
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If an extra is missing, toString throws and the error is swallowed. A failure on
		// follow_fist also skips follow_second, so secondType keeps its old value.
		try {
			fistType = data.getStringExtra("follow_fist").toString();
			secondType = data.getStringExtra("follow_second").toString();
		} catch (Exception e) {
		}
		keyword = data.getStringExtra("keyword").toString();
		classString = data.getStringExtra("classString").toString();

		// Replaces the adapter, so every page is recreated with the new filter values.
		initData();
	}

	/**
	 * 返回键监听
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("", "");
		// RESULT_OK is reported whether the user leaves by the back key or by the menu button.
		FollowActivity.this.setResult(RESULT_OK, intent);
		FollowActivity.this.finish();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		this.setContentView(R.layout.activity_follow);
		ib_base_content_menu = (ImageButton) findViewById(R.id.ib_base_content_menu);
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		viewPager = (ViewPager) findViewById(R.id.newcenter_vp);
		newcenter_tpi = (TabPageIndicator) findViewById(R.id.newcenter_tpi);

		tv_base_content_title.setText("我的关注");
		// 返回键监听
		ib_base_content_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 引导页监听
		if (!SpTools.getBoolean(this, "followguide", false)) {

			vp_guids = (ImageButton) findViewById(R.id.vp_follow_pages);
			bt_startExp = (Button) findViewById(R.id.bt_follow_startexp);

			follow_guide_ll = (RelativeLayout) findViewById(R.id.follow_guide_ll);
			follow_guide_ll.setVisibility(View.VISIBLE);
			// 下一页引导页
			final int[] pics = { R.drawable.zhiyin_1, R.drawable.zhiyin_2,
					R.drawable.zhyiyin_3, R.drawable.zhiyin_4 };

			vp_guids.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					// Trace: guideIndex 1 shows pics[1] and becomes 2; 2 shows pics[2] and becomes
					// 3; 3 shows pics[3], makes the start button visible (3 == length - 1) and
					// becomes 4; the next tap at 4 hides the overlay.
					if (guideIndex == 4) {
						follow_guide_ll.setVisibility(View.GONE);
						SpTools.setBoolean(FollowActivity.this, "followguide",
								true);
					} else {
						vp_guids.setImageResource(pics[guideIndex]);
						bt_startExp
								.setVisibility(guideIndex == pics.length - 1 ? View.VISIBLE
										: View.GONE);
						guideIndex++;
					}
				}
			});

			// 开始体验
			bt_startExp.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					follow_guide_ll.setVisibility(View.GONE);
					SpTools.setBoolean(FollowActivity.this, "followguide",
							true);
				}
			});
		}
	}

	/**
	 * Kept between initData calls. If no tab name matches, the previous selection stays, which is
	 * 0 at first.
	 */
	private int item = 0;// viewpage显示的item

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		// Any exception is swallowed, which leaves item unchanged, and the pager is still set up
		// below.
		try {

			String cla = getIntent().getStringExtra("class");// 从任意界面直接跳转过来
			// 点击某条数据的出处
			if (classString != null) {// 关注tab页点击某一个关键词跳转过来
				cla = classString;
			} else {
				keyword = getIntent().getStringExtra("keyword");// 从配置tab直接跳转过来
			}

			if (cla != null) {
				for (int i = 0; i < tabStrings.length; i++) {
					if (tabStrings[i].equals(cla)) {

						item = i;
					}
				}
			}
		} catch (Exception e1) {
		}

		// A fresh adapter makes the pager drop its old pages and call instantiateItem again with
		// the current fields.
		MyAdapter adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
		newcenter_tpi.setViewPager(viewPager);
		// Setting the item through the indicator moves the pager and the tab highlight together.
		newcenter_tpi.setCurrentItem(item);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// ViewPager事件监听
		newcenter_tpi
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	/**
	 * viewpage适配器
	 */
	private class MyAdapter extends PagerAdapter {

		// 1.返回一共有多少页
		public int getCount() {
			return tabStrings.length;
		}

		// 2.指页的标题
		public CharSequence getPageTitle(int position) {
			return tabStrings[position];
		}

		// 3.判断当前试图和 instantitem要返回object 的关系
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the root view itself, so an identity check is enough.
			return view == object;
		}

		// 4.初始化一页
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is built before the filters are cleared. So the tab that matches
			// classString receives them, and any page instantiated after it receives nulls.
			FollowPager tpiPager = new FollowPager(mainActivity, accesstoken,
					tabStrings[position], fistType, secondType, keyword);
			View rootView = tpiPager.getRootView();

			if (classString != null) {
				if (tabStrings[position].equals(classString)) {
					fistType = null;
					secondType = null;
					keyword = null;
				}
			}

			container.addView(rootView);
			return rootView;
		}

		// 5. 销毁页面
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the root view that instantiateItem added, so it is removed directly.
			container.removeView((View) object);
		}
	}
}
