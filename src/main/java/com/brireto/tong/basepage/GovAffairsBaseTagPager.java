/*
 * Builds a three-page chart screen for one keyword and wires up its controls. initEvent inflates
 * the layout into fl_content, binds the radio group to page indexes 0 to 2, and hooks up the
 * screen and subscribe actions. initData must run after initEvent, because it uses the views that
 * initEvent looks up. initData checks the access token, picks the keyword through parseJson and
 * only then attaches MyAdapter, whose every page is a fresh AnalyzePager built from that shared
 * keyword field. The "anystart" preference is set after a successful subscribe from the more icon
 * and keeps that icon hidden on later loads.
 */
package com.brireto.tong.basepage;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.tong.R;
import com.brireto.tong.activity.LoginActivity;
import com.brireto.tong.activity.MainActivity;
import com.brireto.tong.activity.ScreenActivity;
import com.brireto.tong.domain.ClassKeywordData;
import com.brireto.tong.newstpipage.AnalyzePager;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.MyViewPager;

import java.util.HashMap;
import java.util.List;

/**
 * @desc 政务
 */
public class GovAffairsBaseTagPager extends BaseTagPage {
	/**
	 * Pager that hosts the three pages; a radio button change jumps straight to its index.
	 */
	private MyViewPager page;
	/**
	 * Holds the AnalyzePager that MyAdapter created most recently; ViewPager may build
	 * neighbouring pages ahead of time, so this is the last one created, not necessarily the one
	 * on screen.
	 */
	public AnalyzePager analyzePager;
	private RadioGroup rg_radios;
	/**
	 * Page index picked by the radio group: 0 for all, 1 for rg_rb_ap_z, 2 for rg_rb_ap_n,
	 * matching MyAdapter's count of three.
	 */
	private int selectIndex = 0; // 被选中的position
	private RadioButton rg_rb_ap_all, rg_rb_ap_z, rg_rb_ap_n; // 按钮
	private TextView tv_ap_keyword;
	private TextView tv_ap_screen;
	private TextView tv_ap_sub;
	private ImageView im_ap_more;
	private MyAdapter adapter;
	/**
	 * Keyword shown in tv_ap_keyword and handed to every AnalyzePager; it stays null when none
	 * could be read.
	 */
	private String keyword;
	private String accesstoken;
	private Gson gson;
	private Toast toast;

	public GovAffairsBaseTagPager(MainActivity context) {
		super(context);
	}

	/* 动态添加布局 */
	@Override
	public void initEvent() {
		View tv = View.inflate(mainActivity, R.layout.analyze_pager, null);
		page = (MyViewPager) tv.findViewById(R.id.pager);
		rg_radios = (RadioGroup) tv.findViewById(R.id.rg_ap);
		rg_rb_ap_all = (RadioButton) tv.findViewById(R.id.rg_rb_ap_all);
		rg_rb_ap_z = (RadioButton) tv.findViewById(R.id.rg_rb_ap_z);
		rg_rb_ap_n = (RadioButton) tv.findViewById(R.id.rg_rb_ap_n);
		tv_ap_keyword = (TextView) tv.findViewById(R.id.tv_ap_keyword);
		tv_ap_screen = (TextView) tv.findViewById(R.id.tv_ap_screen);
		tv_ap_sub = (TextView) tv.findViewById(R.id.tv_ap_sub);
		im_ap_more = (ImageView) tv.findViewById(R.id.im_ap_more);

		System.out.println("看看是"+SpTools.getBoolean(mainActivity, "anystart", false));
		// Once a subscribe from the more icon has succeeded, the icon stays hidden on every later
		// load.
		if(SpTools.getBoolean(mainActivity, "anystart", false)){
			im_ap_more.setVisibility(View.GONE);
		}
		fl_content.addView(tv);
		// 给RadioButton设置点击监听
		rg_radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// For example, checking rg_rb_ap_n sets selectIndex to 2 and shows the third page;
				// an unknown id keeps the previous index.
				switch (checkedId) {
				case R.id.rg_rb_ap_all:
					selectIndex = 0;
					break;
				case R.id.rg_rb_ap_z:
					selectIndex = 1;
					break;
				case R.id.rg_rb_ap_n:
					selectIndex = 2;
					break;

				default:
					break;
				}
				// 根据id设置页面
				page.setCurrentItem(selectIndex, false);
			}
		});

		tv_ap_screen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent main = new Intent(mainActivity, ScreenActivity.class);
				// Request code 2 lets MainActivity tell this result apart from the login result,
				// which uses 0.
				mainActivity.startActivityForResult(main, 2);
			}
		});
		tv_ap_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The token is read again at click time, so a login finished after initData is
				// picked up.
				accesstoken = mainActivity.appContext.getAccesstoken();
				// 请求网络
				RequestParams params = new RequestParams();
				params.addBodyParameter("accesstoken", accesstoken);
				params.addBodyParameter("subscribe", "数据");
				HttpUtils httpUtils = new HttpUtils();
				// This handler only shows a toast; a success here leaves the more icon and the
				// "anystart" flag unchanged.
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://webapi.service.example/user/subscribe", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								
								Toast.makeText(mainActivity, "感谢咨询，我们将尽快与您联系！", Toast.LENGTH_LONG).show();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(mainActivity, "连接失败", Toast.LENGTH_LONG).show();
							}
						});
			}
		});
		im_ap_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				accesstoken = mainActivity.appContext.getAccesstoken();
				// 请求网络
				RequestParams params = new RequestParams();
				params.addBodyParameter("accesstoken", accesstoken);
				params.addBodyParameter("subscribe", "数据");
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://webapi.service.example/user/subscribe", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								toast = Toast.makeText(mainActivity, "感谢咨询，我们将尽快与您联系！", Toast.LENGTH_LONG);
								toast.show();
								// Saving the flag is what hides the icon next time; here it is
								// only made INVISIBLE, so it keeps its space until the next load,
								// which uses GONE.
								SpTools.setBoolean(mainActivity, "anystart", true);
								im_ap_more.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(mainActivity, "连接失败", Toast.LENGTH_LONG).show();
							}
						});
			}
		});
		// Runs the base class setup after this page's layout is already in fl_content.
		super.initEvent();

	}

	/* 初始化数据，未登录时跳转到登录页 */
	@SuppressWarnings("unused")
	public void initData() {
		// The screen starts on the "all" page; parseJson checks it again when the user arrives
		// from a keyword.
		rg_rb_ap_all.setChecked(true);
		accesstoken = mainActivity.appContext.getAccesstoken();
		// A null token, or one shorter than 5 characters, counts as logged out and opens
		// LoginActivity with request code 0; the short-token branch returns before super.initData,
		// while the null branch still reaches it.
		if (accesstoken == null) {
			Intent main = new Intent(mainActivity, LoginActivity.class);
			mainActivity.startActivityForResult(main, 0);
		} else {
			if (accesstoken.length() < 5) {
				Intent main = new Intent(mainActivity, LoginActivity.class);
				mainActivity.startActivityForResult(main, 0);
				return;
			}

			gson = new Gson();
			// parseJson needs gson, which is set just above.
			parseJson();
			// 没取到关键词时提示, 不用空关键词建页面
			if (keyword == null) {
				Toast.makeText(mainActivity, "您还没有定制关键词", Toast.LENGTH_LONG).show();
				return;
			}
			// The adapter is attached only when there is a keyword, so with none the pager stays
			// empty.
			adapter = new MyAdapter();
			page.setAdapter(adapter);
		}
		super.initData();
	}

	/* 解析数据的方法 */
	private void parseJson() {
		try {
			String jsonData = SpTools.getString(mainActivity, "userkeyword", "");
			ClassKeywordData keywords = gson.fromJson(jsonData, ClassKeywordData.class);
			HashMap<String, List<String>> keywordList = keywords.data.info;
			for (String categorys : keywordList.keySet()) {
				List<String> list1 = keywordList.get(categorys);

				if (list1.size() > 0) {
					keyword = keywordList.get(categorys).get(0);
				}

			}

			/*
			 * 判断是否点击关键词跳转过来的， 是，则取MainActivity中的关键词，并将全部置为选中。 否，则不做处理
			 */
			if (mainActivity.getKeyword() != null) {
				keyword = mainActivity.getKeyword();
				rg_rb_ap_all.setChecked(true);
			}

			String k=keyword;
			String str[] = { k, k };
			String keywordString;
			// A keyword starting with a quote, such as "abc" x, splits on quotes into an empty
			// string, abc and " x", so abc is shown; otherwise abc def splits on spaces and also
			// shows abc.
			if (k.indexOf("\"")==0) {
				str = k.split("\"");
				keywordString=str[1];
				tv_ap_keyword.setText(keywordString);
			} else {
				// 用" "空格分割str
				str = k.split(" ");
				keywordString=str[0];
				tv_ap_keyword.setText(keywordString);
			}
		} catch (Exception e) {
		}

	}

	/* 使按钮初始状态为没被选中 */
	public void initButton() {
		rg_rb_ap_all.setChecked(false);
		rg_rb_ap_z.setChecked(false);
		rg_rb_ap_n.setChecked(false);
	}

	/* 填充viewPager适配器 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 根据关键词页请求对应的页面，并动态地添加到ViewPager中
			analyzePager = new AnalyzePager(mainActivity, keyword); // 我这里没有调用他的initData()方法
			// Position 0 to 2 picks the picture, matching selectIndex.
			analyzePager.switchPicture(position);
			// 图片页面对应的布局对象
			View view = analyzePager.getRootView();
			// 添加布局对象
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the view that instantiateItem returned, which isViewFromObject also relies
			// on.
			container.removeView((View) object);

		}

	}

}
