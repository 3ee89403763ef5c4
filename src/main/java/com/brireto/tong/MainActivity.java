/*
 * Hosts the five-tab home screen: a custom pager shows the root views of five TabController
 * objects, and a radio group chooses which page is visible. On creation it builds the views, then
 * the controllers, then the listeners, in that order. It then shows either a one-time full-screen
 * guide overlay or a cached home advert, checks the stored token against an order-info request,
 * and registers a local receiver for push messages. Pushed messages are parsed, appended to a
 * stored message list and offered in a dialog. Results from child activities reload tabs or switch
 * tabs, depending on a "login" extra or the request code.
 */
package com.brireto.tong;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.tong.activity.NewsDetailAcitivity;
import com.brireto.tong.base.CustomController;
import com.brireto.tong.base.DataAnalysisController;
import com.brireto.tong.base.FeatureController;
import com.brireto.tong.base.InfomationController;
import com.brireto.tong.base.ProfileController;
import com.brireto.tong.base.TabController;
import com.brireto.tong.bean.HomeAdBean;
import com.brireto.tong.bean.InformationBean;
import com.brireto.tong.bean.UserOrderExpriseBean;
import com.brireto.tong.news.AdActivity;
import com.brireto.tong.profile.HelpActivity;
import com.brireto.tong.tools.CommentTools;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.MyViewPager;
import com.brireto.tong.view.TipButton;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 首页界面 主要是标签页的切换
 */
public class MainActivity extends FragmentActivity {
	private MyViewPager viewpager;
	private MainPageViewAdapter mainPageViewAdapter;
	/**
	 * Tab controllers in page order. The list index equals both selectIndex and the pager
	 * position, and the listener and onActivityResult depend on that order.
	 */
	private ArrayList<TabController> mPagerDatas;
	private RadioGroup rg_radios;
	/**
	 * Index of the current tab, from 0 to 4. The radio listener sets it before moving the pager.
	 */
	private int selectIndex=0;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
	 * 0, the first press always shows the toast.
	 */
	private long exitTime=0;
	/**
	 * Set from the "index" extra of a successful result for request code 0, and read through
	 * getInfomation_index. It stays 0 until then.
	 */
	private int infomation_index=0;
	
	private Gson gson;
	public TipButton featureButton;
	/**
	 * Cached access token. getToken and checkKeywordExprise refresh it from preferences, and
	 * onKeyDown and the pay dialog read it.
	 */
	private String token;
	private HomeAdBean adBean;
	/**
	 * Kept as a field so the advert's click listeners can cancel the dialog.
	 */
	private Dialog dialog;
	private WindowManager windowManager;
	private WindowManager.LayoutParams wmParams;
	private View zhiyinView;//未点掉的首次使用指引
	private String LOG_TAG=MainActivity.class.getSimpleName();
	/**
	 * True until the feature tab is first selected; the listener then loads that tab once and
	 * clears this flag. Because it is public, it can be set again from outside this class to make
	 * the next selection load again.
	 */
	public boolean loadFeature=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which initView calls; the platform rejects window
		// features requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// gson must exist before initAD and push handling parse JSON.
		gson=new Gson();
		// initData needs the pager and radio group found by initView. initEvent attaches the
		// listener only after initData has checked the first button, so that initial check does
		// not trigger a data load.
		initView();
		initData();
		initEvent();
		//初始化进入首次使用指引界面
		boolean showhiyin=SpTools.getBoolean("SHOWENTERFIRSTZHIYIN",false, this);
		// The flag stays false until the guide overlay is tapped. The guide therefore shows on
		// every launch until dismissed, and the advert appears only on later launches.
		if (!showhiyin) {
			initZhiyinView();
		}else{
			initAD();
		}
		//检查订单是否过期
		checkKeywordExprise();
		registerMessageReceiver();
	}
	
	/**
	 * Adds the guide layout directly to the window manager, as a window the size of the default
	 * display. It covers the tabs without being part of the content view. Tapping it removes the
	 * window, clears zhiyinView and stores the flag so it is not shown again.
	 */
	private void initZhiyinView(){
		windowManager = getWindowManager(); 
		wmParams = new WindowManager.LayoutParams(); 
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; 
		// 设置图片格式
		wmParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input such as back stays with the activity; not touch modal, so
		// touches outside the window's bounds go to the windows behind it.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  
		                      | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; 
		int width= getWindowManager().getDefaultDisplay().getWidth();
		int height=getWindowManager().getDefaultDisplay().getHeight();
		wmParams.x = 0; 
		wmParams.y = 0; 
		wmParams.width = width;
		wmParams.height = height;
		
		final View v= View.inflate(this, R.layout.activitiy_homezhiyin, null);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				windowManager.removeView(v); 
				// Cleared so onDestroy does not try to remove a window that is already gone.
				zhiyinView=null;
				SpTools.putBoolean("SHOWENTERFIRSTZHIYIN", true, MainActivity.this);
			}
		});
		wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		windowManager.addView(v, wmParams); 
		// Kept so onDestroy can remove the window if the guide is never tapped.
		zhiyinView=v;
	}
	
	
	private void initView(){
		setContentView(R.layout.activity_main);
		viewpager = (MyViewPager)findViewById(R.id.main_viewpage);
		rg_radios = (RadioGroup)findViewById(R.id.main_radiogroup);
		featureButton=(TipButton)findViewById(R.id.main_feature);
	}
	/**
	 * Creates all five controllers and a new adapter on every call, which is how onActivityResult
	 * reloads every tab. RadioGroup ignores a check of the button that is already checked, so a
	 * repeat call may not reach the listener.
	 */
	private void initData(){
		mPagerDatas = new ArrayList<TabController>();
		mPagerDatas.add(new InfomationController(this));
		mPagerDatas.add(new FeatureController(this));
		mPagerDatas.add(new CustomController(this));
		mPagerDatas.add(new DataAnalysisController(this));
		mPagerDatas.add(new ProfileController(this));
		mainPageViewAdapter = new MainPageViewAdapter();
		viewpager.setAdapter(mainPageViewAdapter);
		// Uses the same button-to-index mapping as the listener in initEvent; a value outside 0 to
		// 4 checks nothing.
		switch (selectIndex) {
		case 0:
			rg_radios.check(R.id.main_information);
			break;
		case 1:
			rg_radios.check(R.id.main_feature);
			break;
		case 2:
			rg_radios.check(R.id.main_custom);
			break;
		case 3:
			rg_radios.check(R.id.main_dataAnalysis);
			break;
		case 4:
			rg_radios.check(R.id.main_profile);
			break;
		}
	}
	private void initEvent(){
		rg_radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.main_information:								
					selectIndex = 0;
					break;
				case R.id.main_feature:
					selectIndex = 1;
					// Opening the feature tab clears the tip marker on its button.
					featureButton.setTipOn(false);
					break;
				case R.id.main_custom:
					selectIndex = 2;
					break;
				case R.id.main_dataAnalysis:
					selectIndex = 3;
					break;
				case R.id.main_profile:
					selectIndex = 4;
					break;
				}				
				// Switches pages without the scroll animation.
				viewpager.setCurrentItem(selectIndex, false);
				TabController tabController=mPagerDatas.get(selectIndex);
				//接口数据发生变化的fragment初始化数据
				if (selectIndex==3||selectIndex==2) {
					tabController.initData();
				}
				if (selectIndex==1) {
					if (loadFeature) {
						tabController.initData();
						loadFeature=false;
					}
				}
			}
		});
	}
	
	/**
	 * Does nothing when no advert JSON is stored. Otherwise the parsed bean is kept in adBean,
	 * which the dialog and its click handler read.
	 */
	private void initAD(){
		String adMessage=SpTools.getString("HOMEAD_MESSAGE",null, this);
		if (adMessage!=null) {
			adBean=gson.fromJson(adMessage, HomeAdBean.class);
			showAdDalog();
		}
		
	}
	
	public int getInfomation_index() {
		return infomation_index;
	}
	
	/**
	 * The "login" extra is checked before the request code. "0" returns to the first tab, and "3"
	 * rebuilds all tabs; both end the method there.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		String string=null;
		
		// If data or the extra is missing, the exception is swallowed and string stays null, so
		// only the request code decides. Any other value is logged and also falls through.
		try {
			string=data.getStringExtra("login").toString();
			if (string.equals("0")) {
				rg_radios.check(R.id.main_information);
				// The check alone does not move the pager when the button was already checked, so
				// the page is set directly as well.
				viewpager.setCurrentItem(0);
				return;
			}else if (string.equals("3")) {
				// Recreating the controllers reloads every tab, and the check then selects the
				// first one.
				initData();
				rg_radios.check(R.id.main_information);
				return;
			}
			else {
				Log.d(LOG_TAG,"返回的字符串为："+string+"resultCode="+resultCode+"requestCode="+requestCode);
			}
		} catch (Exception e) {
		}	
		
		// Each request code refreshes one tab, and only when the result is RESULT_OK.
		switch (requestCode) {
		case 0:
			if (resultCode==RESULT_OK) {
				// Falls back to 0 when the extra is absent.
				infomation_index=data.getIntExtra("index", 0);
				initData();
				rg_radios.check(R.id.main_information);
			}
			break;
		case 3:
			if (resultCode==RESULT_OK) {
				// Indexes 3 and 4 follow the order in which initData adds the controllers.
				TabController tabController=mPagerDatas.get(3);
				tabController.initData();
			}
			break;
		case 4:
			if (resultCode==RESULT_OK) {
				TabController tabController=mPagerDatas.get(4);
				tabController.initData();
			}
			break;
		case 6:
			if (resultCode==RESULT_OK) {
				String firsttype=data.getStringExtra("firsttype");
				String secondtype=data.getStringExtra("secondtype");
				String fouceString=data.getStringExtra("foucespage_keyword");
				System.out.println("结果==="+firsttype+secondtype+fouceString);
				// The chosen types and keyword are stored before the custom tab at index 2 runs
				// initEvent, so that tab finds them in preferences.
				SpTools.putString("CUSTOM_FIRSTTYPE", firsttype, this);
				SpTools.putString("CUSTOM_SECONDTYPE", secondtype, this);
				SpTools.putString("CUSTOM_KEYWORD", fouceString, this);
				TabController tabController=mPagerDatas.get(2);
				tabController.initEvent();
			}
			break;
		default:
			break;
		}
		// Runs after the switch, so a "登录" result gets its request-code handling and also rebuilds
		// all tabs.
		if (string!=null&&string.equals("登录")) {
			initData();
			rg_radios.check(R.id.main_information);
		}
	}

	/**
	 * Each page is a controller's root view itself. That view is also the key object, so
	 * isViewFromObject compares by identity and destroyItem removes it from the container.
	 */
	private class MainPageViewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Zero before initData has built the list.
			return null==mPagerDatas?0:mPagerDatas.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TabController tabController=mPagerDatas.get(position);
			View rootView=tabController.getRootView();
			container.addView(rootView);
			return rootView;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	/**
	 * Rereads preferences on every call and overwrites whatever setToken stored. With no stored
	 * token it returns an empty string.
	 */
	public String getToken() {
		token=SpTools.getString("TOKEN", "", this);
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	

	
	
	
	/**
	 * Two back presses within 2000 ms exit the app. The first shows a toast and records its time.
	 * The second finishes the activity, records the app end with the cached token, and ends the
	 * process. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {
		boolean returnValue;
		if((keyCode==KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_DOWN)){
		// Example: with exitTime 0, a press at 10000 shows the toast and sets exitTime to 10000. A
		// press at 11500 is 1500 ms later and exits, but one at 12500 would show the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
		Toast.makeText(getApplicationContext(), "再按一次退出程序",
		Toast.LENGTH_SHORT).show();
		exitTime = System.currentTimeMillis();
		}
		else {
		finish();
		CommentTools.recoredAPPEnd(token);
		System.exit(0);
		}
		returnValue=true;
		}
		else
		{
		returnValue=super.onKeyDown(keyCode, event);
		}
		return returnValue;
		}
	
	private MessageReceiver mMessageReceiver;
	/**
	 * The receiver matches this exact action, and only broadcasts sent through
	 * LocalBroadcastManager can reach it.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * True between onResume and onPause. It is static, so it is shared across instances.
	 */
	public static boolean isForeground = false;
	/**
	 * Extras of the latest push. The receiver sets it before showNewMessageDialog, which reads
	 * this field rather than a parameter.
	 */
	private String jsonString;
	
	
	/**
	 * Called once from onCreate and undone in onDestroy.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}
	
	public class MessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				jsonString=intent.getStringExtra(KEY_EXTRAS);
				Log.d(LOG_TAG, "推送的消息KEY_MESSAGE="+messge+"KEY_EXTRAS="+jsonString);
				// Concatenating with an empty string turns a missing message into the text "null"
				// rather than a null reference.
				setCostomMsg(""+messge);
			}
		}
	}
	
	private void setCostomMsg(String msg){
		showNewMessageDialog(msg);
	}
	
	/**
	 * Expects jsonString to contain an "extras" object and maps that object to a news item bean.
	 * The bean is saved to the stored message list before the dialog appears, so it is kept even
	 * if the user ignores it. Bad or absent JSON ends in the catch, and then no dialog is shown.
	 */
	private void showNewMessageDialog(String msg){
		final InformationBean.InformationDataInfoBean bean;
		try {
			JSONObject obj=new JSONObject(jsonString);
			bean=gson.fromJson(obj.get("extras").toString(), InformationBean.InformationDataInfoBean.class);
			
			
			// id and site are overwritten from industry_id and source before the bean is stored or
			// passed on.
			bean.id=bean.industry_id;
			bean.site=bean.source;
			//保存到我的消息
			JsonArray msgs=gson.fromJson(SpTools.getString("sysmsg", "[]", this), JsonArray.class);
			msgs.add(gson.toJsonTree(bean));
			SpTools.putString("sysmsg", msgs.toString(), this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(bean.content);
			builder.setTitle(bean.title);
			builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent newsDetail=new Intent(MainActivity.this, NewsDetailAcitivity.class);
					// This local variable shadows the field; it holds the serialized bean, which
					// is passed as dataJson.
					String jsonString=gson.toJson(bean);
					
					newsDetail.putExtra("newsurl", bean.url);
					newsDetail.putExtra("datatime", bean.time);
					newsDetail.putExtra("dataid", bean.id);
					newsDetail.putExtra("dataJson", jsonString);
					startActivity(newsDetail);
				}
			});

			builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			
		} catch (Exception e) {
			// 没有附加内容或格式不对的推送: 记下, 不弹窗
			Log.w(LOG_TAG, "推送的消息无法解析: " + jsonString, e);
		}
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}



	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes the guide window if it was never tapped, because it was added to the window
		// manager rather than the content view.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		if (zhiyinView!=null) {
			windowManager.removeView(zhiyinView);
		}
		super.onDestroy();
	}


	/**
	 * 首页广告
	 */
	private void showAdDalog() {
		// Uses only the first entry of the advert's info array, whose image is shown and whose url
		// and id go to AdActivity on tap. The array needs at least one element.
		dialog = new Dialog(this, R.style.ACPLDialog);
		dialog.setContentView(R.layout.activitiy_homead);
		 ImageView mClose_tv = (ImageView) dialog.findViewById(R.id.homead_close);
		final ImageView image=(ImageView) dialog.findViewById(R.id.homead_start_img);
		BitmapUtils bitmapUtils= CommentTools.configImageBitmapUtils(this, R.drawable.place_image);
		bitmapUtils.display(image, adBean.data.info[0].image);
		mClose_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this,AdActivity.class);
				intent.putExtra("adurl", adBean.data.info[0].url);
				intent.putExtra("adid", adBean.data.info[0].id);
				intent.putExtra("isbottom", false);
				startActivity(intent);
				dialog.cancel();
			}
		});
		dialog.show();
		// Touches outside the dialog do not close it; the close icon and the image tap both cancel
		// it.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 检测用户订单是否过期
	 */
	private void checkKeywordExprise(){
		// Also refreshes the token cache used by onKeyDown and the pay dialog. A token of length 0
		// or 1 skips the request.
		token=SpTools.getString("TOKEN", "", this);
		if (token.length()>1) {
			RequestParams params=new RequestParams();
			params.addBodyParameter("accesstoken", token);
			HttpUtils httpUtils=new HttpUtils();
			String url="https://webapi.app.example/user/order/info";
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String resultString=responseInfo.result;
					UserOrderExpriseBean bean=gson.fromJson(resultString, UserOrderExpriseBean.class);
					// A dialog appears only when errcode is 0 and the info text is longer than one
					// character; that text becomes the message.
					if (bean.errcode==0&&bean.data.info.length()>1) {
						showNormalDialog(bean.data.info);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		}
		
	}
	
	private void showNormalDialog(String msg){
		final AlertDialog.Builder normalDialog =
		new AlertDialog.Builder(this);
		normalDialog.setTitle("提示");
		normalDialog.setMessage(msg);
		normalDialog.setPositiveButton("订购",
		new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		     dialog.dismiss();
		     Intent intent=new Intent(MainActivity.this, HelpActivity.class);
		     // The token is read when the button is tapped, so the link carries the value cached
		     // at that moment.
		     intent.putExtra("url", "https://pay.app.example/wappay/pay.php?url=abcd&accesstoken="+token);
		     intent.putExtra("title", "购买");
		     startActivity(intent);
		}
		});
		normalDialog.setNegativeButton("取消",
		new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		});
		// 显示
		normalDialog.show();
	}
}
