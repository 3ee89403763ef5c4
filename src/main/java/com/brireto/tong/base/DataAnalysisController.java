/*
 * Runs the data-analysis tab: a three-page MyViewPager driven by a RadioGroup, where every page is
 * an AnalysePage for one selected company keyword. The constructor calls initEvent after
 * super(context), so the listeners attach to views already captured by initView. initData requires
 * a stored TOKEN and hides the request icon when the cached user info shows a subscription. It
 * takes the keyword from USER_KEYWORD_SELECT, falling back to the first cached keyword, then
 * attaches a fresh adapter. Tapping the request icon posts a subscription and, on success, records
 * the flag in the cached user info.
 */
package com.brireto.tong.base;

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
import com.brireto.tong.MainActivity;
import com.brireto.tong.R;
import com.brireto.tong.bean.UserInfoBean;
import com.brireto.tong.bean.UserKeywordBean;
import com.brireto.tong.dataanalyse.AnalysePage;
import com.brireto.tong.dataanalyse.ScreenCompanyActivity;
import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.news.MyfoucsActivity;
import com.brireto.tong.tools.CommentTools;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.utils.ToastUtil;
import com.brireto.tong.view.MyViewPager;

public class DataAnalysisController extends TabController {

	private TextView selectTextView;
	private RadioGroup radioGroup;
	private RadioButton sjgkBtn;
	private TextView keywordnameBtn;
	private String keywordString;
	private MyViewPager viewPager;
	/**
	 * Page chosen by the radio buttons: 0, 1 or 2, matching the DataAdapter positions.
	 */
	private int index;
	private Gson gson;
	private ImageView needMoreImageView;
	private String token;

	public DataAnalysisController(MainActivity context) {
		super(context);
		initEvent();
	}

	@Override
	protected View initView(MainActivity context) {
		// gson is assigned only here, so initData and the subscription callback both depend on
		// initView having run first.
		gson=new Gson();
		View view = View.inflate(context, R.layout.controller_dataanalysis,null);
		selectTextView=(TextView) view.findViewById(R.id.da_select);
		radioGroup=(RadioGroup) view.findViewById(R.id.da_radiogroup);
		sjgkBtn=(RadioButton) view.findViewById(R.id.da_sjgk);
		keywordnameBtn=(TextView) view.findViewById(R.id.da_keywordname);
		viewPager=(MyViewPager) view.findViewById(R.id.da_scrollview);
		needMoreImageView=(ImageView) view.findViewById(R.id.da_needmore);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		sjgkBtn.setChecked(true);//默认选中数据概况
		token=SpTools.getString("TOKEN", null, mainActivity);
		if(token==null){
			//未登录
			Intent intent=new Intent(mainActivity,LoginViewController.class);
			
			mainActivity.startActivityForResult(intent, 0);
			// Without a token nothing below runs, so the keyword label and the pager adapter keep
			// their earlier state.
			return;
		}
		//已经登录
		//判断是否有数据需求
		String json=SpTools.getString("USER_INFO", "", mainActivity);
		UserInfoBean model=gson.fromJson(json, UserInfoBean.class);
		// The subscription callback below sets this same flag to 1, so after a successful request
		// the icon stays hidden on later calls too.
		if(model.data.info[0].subscribe_data==1){
			needMoreImageView.setVisibility(View.GONE);
			
		}//没有，就显示需求图标
		//获取选择的关键词
		keywordString = SpTools.getString("USER_KEYWORD_SELECT",null, mainActivity);
		if (keywordString==null) {
			// Any failure in this block, such as unparsable cached JSON or an empty list under the
			// category, goes to the catch.
			try {
				// 没有选择关键词，选择第一个为默认
				String userkeywordString = SpTools.getString(	"USER_KEYWORDS", "", mainActivity);
				UserKeywordBean keywordbean = gson.fromJson(userkeywordString,UserKeywordBean.class);
				// Takes the keyword of the first item under 竞品 and stores it as the selection, so
				// later calls skip this fallback.
				keywordString = (String) keywordbean.data.info.get("竞品").get(0).get("keyword");
				SpTools.putString("USER_KEYWORD_SELECT", keywordString, mainActivity);
			} catch (Exception e) {
				//获取失败，提示并跳转到定制页面
				ToastUtil.showToast(mainActivity, "您还没定制竞品下的企业");
				Intent intent=new Intent(mainActivity,MyfoucsActivity.class);
				mainActivity.startActivityForResult(intent, 0);
			}

		}
		// The label shows the keyword after CommentTools.handleKeyword, while the pages receive
		// keywordString unchanged.
		String string=CommentTools.handleKeyword(keywordString);
		keywordnameBtn.setText(string);
		DataAdapter adapter = new DataAdapter();
		viewPager.setAdapter(adapter);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		selectTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mainActivity, ScreenCompanyActivity.class);
				mainActivity.startActivityForResult(intent, 3);
			}
		});
		
		needMoreImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams requestParams=new RequestParams();
				// The token and the subscribe value are sent as headers, not body parameters.
				requestParams.addHeader("accesstoken", token);
				requestParams.addHeader("subscribe", "数据");
				HttpUtils httpUtils=new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://webapi.appserver.example/user/subscribe", requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(mainActivity, "感谢咨询，我们将尽快与您联系", Toast.LENGTH_SHORT).show();
						String json=SpTools.getString("USER_INFO", "", mainActivity);
						UserInfoBean model=gson.fromJson(json, UserInfoBean.class);
						// Only the cached copy of user info is changed, then written back so the
						// next initData also hides the icon.
						model.data.info[0].subscribe_data=1;
						String newString=gson.toJson(model);
						SpTools.putString("USER_INFO", newString, mainActivity);
						needMoreImageView.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.da_sjgk:
					// 数据概况
					index = 0;

					break;
				case R.id.da_sjzs:
					// 数据走势
					index = 1;
					break;
				case R.id.da_fm:
					index = 2;
					break;
				// An unknown id leaves index as it was, so the pager simply re-selects the current
				// page.
				default:
					break;
				}
				// With smoothScroll false the pager jumps straight to the page without animating.
				viewPager.setCurrentItem(index, false);
			}
		});
	}
	
	public class DataAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed at three to match the three radio buttons.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each position gets its own AnalysePage bound to the current keywordString;
			// switchPage gets the position before the root view is taken.
			AnalysePage analysePage = new AnalysePage(mainActivity,keywordString);
			analysePage.switchPage(position);
			View rootView = analysePage.getRootView();
			container.addView(rootView);
			return rootView;
		}

	}

}
