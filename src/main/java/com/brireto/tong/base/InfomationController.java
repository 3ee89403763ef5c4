/*
 * Builds the information tab: a ViewPager of InformationPage views under a TabPageIndicator, with
 * one tab per UserTitleBean. initData first reuses the title list cached under TITLEBAR_TITLE.
 * Only when that is absent does it assemble the list, then cache it. Logged in, the list is a
 * recommended tab plus the user's cached keyword categories, industries and tags; logged out, it
 * is a 竞品 tab plus the stored visitor titles. Either way a new adapter is bound and the pager
 * moves to the index held by MainActivity. initEvent wires the button that opens DragActivity and
 * the follow icon, which routes by TOKEN.
 */
package com.brireto.tong.base;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;
import com.brireto.tong.MainActivity;
import com.brireto.tong.R;
import com.brireto.tong.bean.IndustryBean;
import com.brireto.tong.bean.UserCompanytagsBean;
import com.brireto.tong.bean.UserIndustryBean;
import com.brireto.tong.bean.UserKeywordBean;
import com.brireto.tong.bean.UserTitleBarBean;
import com.brireto.tong.bean.UserTitleBean;
import com.brireto.tong.drag.DragActivity;
import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.news.InformationPage;
import com.brireto.tong.news.MyfoucsActivity;
import com.brireto.tong.utils.SpTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class InfomationController extends TabController {

	private ImageButton moreButton;
	private ImageView followImageView;//关注图标
	private TabPageIndicator indicator;
	private ViewPager pager;
	/**
	 * Replaced wholesale in initData; the adapter reads this field at call time, so it must be
	 * filled before setAdapter.
	 */
	private List<UserTitleBean> titleList = new ArrayList<UserTitleBean>();
	private Gson gson = new Gson();

	public InfomationController(MainActivity context) {
		super(context);
		// initData runs before initEvent, and both run after super(context) has captured the views
		// they use.
		initData();
		initEvent();
	}

	@Override
	protected View initView(MainActivity context) {
		View view = View.inflate(context, R.layout.controller_information,
				null);
		indicator = (TabPageIndicator) view
				.findViewById(R.id.information_indicator);
		pager = (ViewPager) view.findViewById(R.id.information_viewpager);
		moreButton = (ImageButton) view
				.findViewById(R.id.information_nextpage);
		followImageView=(ImageView) view.findViewById(R.id.information_follow_icon);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		titleList = new ArrayList<UserTitleBean>();
		// While this key holds a value, the stored keyword, industry and tag data are not
		// consulted here at all.
		String titleBarString = SpTools.getString("TITLEBAR_TITLE", null, mainActivity);
		if (titleBarString != null) {
			UserTitleBarBean titleBarBean = gson.fromJson(titleBarString, UserTitleBarBean.class);
			for (UserTitleBean model : titleBarBean.info) {
				Log.d("InformationController", model.titleString);
				titleList.add(model);
			}
			InformationAdapter adapter = new InformationAdapter();
			pager.setAdapter(adapter);
			indicator.setViewPager(pager);
			pager.setCurrentItem(mainActivity.getInfomation_index());
			Log.d("InformationController", "最终的index"+ mainActivity.getInfomation_index());
			return;
		}
		// 1.获取登录状态
		// 添加推荐
		UserTitleBean rec_titleBean = new UserTitleBean();
		// Each title kind carries its own fixed id: -101 here, -100 for keyword categories and
		// -102 for tags, while industry titles use a looked-up id.
		rec_titleBean.id = -101;
		rec_titleBean.type = "recommend";
		rec_titleBean.titleString = "推荐";
		titleList.add(rec_titleBean);
		String token = SpTools.getString("TOKEN", null, mainActivity);
		if (token != null) {
			// 已经登录
			// 2.获取用户关注industry,keyword,tags
			String userindustryString = SpTools.getString("USER_INDUSTRYS", "", mainActivity);
			String userkeywordString = SpTools.getString("USER_KEYWORDS", "", mainActivity);
			String usertagString = SpTools.getString("USER_TAGS", "", mainActivity);
			// A length above 3 treats the empty default, and any string of three characters or
			// fewer, as no data.
			if (userkeywordString.length() > 3) {
				UserKeywordBean keywordbean = gson.fromJson(userkeywordString,UserKeywordBean.class);
				Set<String> keySet = keywordbean.data.info.keySet();
				// 添加成title
				for (String string : keySet) {
					UserTitleBean titleBean = new UserTitleBean();
					titleBean.id = -100;
					titleBean.type = "news";
					titleBean.keywordCategary = string;
					titleBean.titleString = string;
					//"竞品"排在推荐的后面
					if(titleBean.keywordCategary.equals("竞品")){
						// 竞品 is forced to index 1, right after 推荐, whatever its place in the key
						// set; for example, keys 客户 then 竞品 give 推荐, 竞品, 客户.
						titleList.add(1, titleBean);
					}else{
						titleList.add(titleBean);
					}
				}
			}

			if (userindustryString.length() > 3) {
				UserIndustryBean bean = gson.fromJson(userindustryString,
						UserIndustryBean.class);
				for (int i = 0; i < bean.data.info.length; i++) {
					UserIndustryBean.UserIndustryDataInfoBean infoBean = bean.data.info[i];
					UserTitleBean titleBean = new UserTitleBean();
					titleBean.firsttype = infoBean.firsttype;
					titleBean.secondtype = infoBean.secondtype;
					// The id comes from the cached full industry list; it is 0 when that list is
					// missing or has no matching pair.
					titleBean.id=handleIndustryId(infoBean);
					titleBean.type = "industry";
					// Only the second-level name appears as the tab title.
					titleBean.titleString = infoBean.secondtype;
					titleList.add(titleBean);
				}
			}
			if (usertagString.length() > 3) {
				UserCompanytagsBean bean = gson.fromJson(usertagString,
						UserCompanytagsBean.class);
				for (int i = 0; i < bean.data.info.length; i++) {
					UserCompanytagsBean.UserCompanytagsInfo infoBean = bean.data.info[i];
					UserTitleBean titleBean = new UserTitleBean();
					titleBean.id=-102;
					titleBean.type = "tag";
					titleBean.titleString = infoBean.tag;
					titleList.add(titleBean);
				}
			}
		} else {
			Log.d(this.getClass().getName(), "没登录");
			// 没有登录，加入竞品
			UserTitleBean jp_titleBean = new UserTitleBean();
			jp_titleBean.id = -100;
			jp_titleBean.type = "news";
			jp_titleBean.keywordCategary = "竞品";
			jp_titleBean.titleString = "竞品";
			titleList.add(jp_titleBean);
			//没有登录，读取游客的标题
			String jsonString=SpTools.getString("VISTER_INDUSTRYS", null, mainActivity);
			UserTitleBarBean titleBarBean=gson.fromJson(jsonString, UserTitleBarBean.class);
			for(UserTitleBean model:titleBarBean.info){
				titleList.add(model);
			}

		}
		//保存titleBar
		HashMap<String, List<UserTitleBean>> hashMap=new HashMap<String, List<UserTitleBean>>();
		hashMap.put("info",titleList);
		String json=gson.toJson(hashMap);
		SpTools.putString("TITLEBAR_TITLE", json, mainActivity);
		InformationAdapter adapter = new InformationAdapter();
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		// The index kept by MainActivity is applied only after the indicator has been bound to the
		// pager.
		pager.setCurrentItem(mainActivity.getInfomation_index());
		Log.d(this.getClass().getName(), "最终的index"+ mainActivity.getInfomation_index());
	}

	@Override
	public void initEvent() {
		super.initEvent();
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, DragActivity.class);
				mainActivity.startActivityForResult(intent, 0);
			}
		});
		followImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String token=SpTools.getString("TOKEN", null, mainActivity);
				if(token!=null){
					//已登录
					Intent intent=new Intent(mainActivity,MyfoucsActivity.class);
					mainActivity.startActivityForResult(intent, 0);
				}else{
					Intent intent=new Intent(mainActivity,LoginViewController.class);
					mainActivity.startActivityForResult(intent, 0);
				}
			}
		});
	}

	/**
	 * 获取第一二级类别的id
	 */
	private int handleIndustryId(UserIndustryBean.UserIndustryDataInfoBean bean) {
		// Walks the cached INDUSTRY_ALL tree. It scans first-level entries whose industry equals
		// firsttype, and within each it looks for a second-level entry whose category equals
		// secondtype. The first match's id is returned, and several first-level entries with the
		// same name are all searched.
		String industry_allString=SpTools.getString("INDUSTRY_ALL", null, mainActivity);
		if(industry_allString!=null){
			//有保存行业类别
			IndustryBean ind_bean=gson.fromJson(industry_allString, IndustryBean.class);
			for(int i=0;i<ind_bean.data.info.length;i++){
				IndustryBean.IndustryDataInfoBean item=ind_bean.data.info[i];
				if(item.industry.equals(bean.firsttype)){
					//一级类别匹配
					for(int j=0;j<item.secondList.length;j++){
						IndustryBean.SecondListBean list_bean=item.secondList[j];
						if(list_bean.category.equals(bean.secondtype)){
							
							return list_bean.id;
						}
					}
				}
			}
		}
		// Reached when there is no cache or no pair matched.
		return 0;
	}

	private class InformationAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return titleList != null ? titleList.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position).titleString;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page receives the whole UserTitleBean, so its type, id and category or industry
			// fields all travel with it.
			InformationPage page = new InformationPage(mainActivity, titleList
					.get(position));
			View view = page.getRootView();
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

	}
}
