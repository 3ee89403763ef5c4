/*
 * Builds the tabbed news-centre screen from cached data. initData reads the cached category list.
 * parseData trims that list to the categories the user has keywords for and works out which tab to
 * open. replaceData then inflates the layout, injects the annotated views and binds a
 * TabPageIndicator to a ViewPager whose pages are TPINewsNewsCenterPager instances. The adapter
 * reads tab titles and page details from the shared second and hashMap fields, so parseData must
 * run before replaceData.
 */
package com.brireto.tong.basepage;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.TabPageIndicator;
import com.brireto.tong.R;
import com.brireto.tong.activity.DragActivity;
import com.brireto.tong.activity.FollowActivity;
import com.brireto.tong.activity.LoginActivity;
import com.brireto.tong.activity.MainActivity;
import com.brireto.tong.domain.ClassKeywordData;
import com.brireto.tong.domain.NewsCenterData;
import com.brireto.tong.newstpipage.TPINewsNewsCenterPager;
import com.brireto.tong.utils.SpTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCenterBaseTagPager extends BaseTagPage {

	/**
	 * Filled by ViewUtils.inject in replaceData and null before that.
	 */
	@ViewInject(R.id.newcenter_tpi)
	private TabPageIndicator tpi_newscenter;
	@ViewInject(R.id.newcenter_vp)
	private ViewPager vp_newscenter;
	@ViewInject(R.id.tv_nc_follow)
	private RelativeLayout tv_nc_follow;

	private Gson gson;
	private NewsCenterData newsCenterData;
	/**
	 * Tab names in display order; the adapter takes its count and titles from this list.
	 */
	private List<String> second = new ArrayList<String>();
	/**
	 * Maps a tab name to the detail text passed to that tab's page.
	 */
	private HashMap<String, String> hashMap = new HashMap<String, String>();
	private String accesstoken;
	/**
	 * Index of the tab to open first.
	 */
	private int item=0;

	public NewCenterBaseTagPager(MainActivity context) {
		super(context);
	}

	/**
	 * Bound through the annotation by ViewUtils.inject; opens DragActivity with request code 0.
	 */
	@OnClick(R.id.iv_nc_dragging)
	public void next(View view){
		
		Intent main = new Intent(mainActivity, DragActivity.class);// 启动下一个activity
		mainActivity.startActivityForResult(main,0);  
	}
	
	@Override
	public void initData() {
		// The token is read only here; follow's click handler uses this value later.
		accesstoken = mainActivity.appContext.getAccesstoken();
		// A missing entry falls back to "[]", an empty list, which gives no tabs.
		String jsonData = SpTools.getString(mainActivity,
				"industrylistdep", "[]");
		parseData(jsonData);
		replaceData();
		super.initData();
	}

	/**
	 * 解析缓存数据
	 * 
	 * @param jsonData
	 */
	@SuppressWarnings("unchecked")
	protected void parseData(String jsonData) {
		
		if (gson == null) {
			gson = new Gson();
		}
		//第一步，得到第二个分类的list和对应的文字详情
		String jsonList = SpTools.getString(mainActivity,
						"https://webapi.service.example/industry/list?accesstoken=YOUR_ACCESS_TOKEN",
						"{}");
				
		// The default "{}" gives an empty map, so every page then gets null detail text.
		hashMap = gson.fromJson(jsonList,
						new TypeToken<HashMap<String, String>>() {}.getType());

		second=gson.fromJson(jsonData, new TypeToken<List<String>>(){}.getType());
		
		// The checks run in order; the first one that throws, for example on a category missing
		// from the map, ends them and leaves the remaining tabs in place.
		try {
		//如果用户没有添加某些关键词时，把相应的TPI页删掉
			String jsonString = SpTools.getString(mainActivity, "userkeyword", "");
			ClassKeywordData keywordClsss = gson.fromJson(jsonString, ClassKeywordData.class);
			HashMap<String, List<String>> keywordMap = keywordClsss.data.info;
				if (keywordMap.get("我们").size()<=0) {
					second.remove("我们");
				}
				if (keywordMap.get("客户").size()<=0) {
					second.remove("客户");
				}
				if (keywordMap.get("经销商").size()<=0) {
					second.remove("经销商");
				}
				if (keywordMap.get("供应商").size()<=0) {
					second.remove("供应商");
				}
				if (keywordMap.get("未分类").size()<=0) {
					second.remove("未分类");
				}
		} catch (Exception e) {
		}
		
		// For second = [A, B, C] and category B, item becomes 1; a category that is not in the
		// list leaves item as it was.
		if(mainActivity.getCategory() != null){
			String category = mainActivity.getCategory();
			for (int i = 0; i < second.size(); i++) {
				if (category.equals(second.get(i))) {
					item=i;
					break;
				}	
			}
		}else{
			item=0;
		}
		
	}

	/**
	 * 替换显示数据
	 */
	public void replaceData() {
		
	View newsCenterRoot = View.inflate(mainActivity, R.layout.newscenterpage_content, null);
	// Injection must come before follow(), which sets a listener on the injected tv_nc_follow.
	ViewUtils.inject(this, newsCenterRoot);
	follow();
	// 动态添加当前页
	fl_content.removeAllViews();

		
		MyAdapter adapter = new MyAdapter();
		// 将adapter与数据源绑定
		vp_newscenter.setAdapter(adapter);
		// 把ViewPage和TabPageIndicator进行关联
		tpi_newscenter.setViewPager(vp_newscenter);
		tpi_newscenter.setCurrentItem(item);
		fl_content.addView(newsCenterRoot);// 添加整个子类布局对象到帧布局中
	}

	private class MyAdapter extends PagerAdapter {

		// 设置当前TPI标签名字
		@Override
		public CharSequence getPageTitle(int position) {
			return second.get(position);
		}

		// 指定page的数量
		@Override
		public int getCount() {
			return second.size();
		}

		// 判断指定页面的对象和instantiateItem方法返回的对象是否是同一个对象
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 实例化指定的条目，并添加到container中
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets its tab name, that tab's detail text, and the full list and map.
			TPINewsNewsCenterPager tpiPager = new TPINewsNewsCenterPager(
					mainActivity, second.get(position),
					hashMap.get(second.get(position)),second,hashMap);
			// 创建子页
			View rootView = tpiPager.getRootView();
			container.addView(rootView);// 必须调用,否则看不到数据
			return rootView;
		}

		// 将指定的position移除container
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
	
	public void follow(){
		// Users who are logged out, judged by the token read in initData, go to LoginActivity;
		// others go to FollowActivity, both with request code 0.
		tv_nc_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (accesstoken == null) {
					Intent main = new Intent(mainActivity, LoginActivity.class);
					mainActivity.startActivityForResult(main, 0);
				} else {
					Intent main = new Intent(mainActivity, FollowActivity.class);
					mainActivity.startActivityForResult(main, 0);
				}
			}
		});
	}
	
}
