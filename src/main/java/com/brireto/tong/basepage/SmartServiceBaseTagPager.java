/*
 * Shows industry topics as a header carousel of "top" items above a refreshable, pageable list of
 * "normal" items, both filled from one JSON endpoint. initEvent inflates and injects the views and
 * wires the listeners, and initData then sets the adapters and fetches the first page. On each
 * successful response, getDataFromNet updates Page, parseJson derives the next-page URL, and the
 * result is either appended to the list or replaces both the list and the carousel. LunBoTask
 * advances the carousel every 2000 ms and pauses while an image is touched. List rows open
 * TopicActivity with "ty" set to "0" and carousel images with "ty" set to "1".
 */
package com.brireto.tong.basepage;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brireto.tong.R;
import com.brireto.tong.activity.MainActivity;
import com.brireto.tong.activity.TopicActivity;
import com.brireto.tong.domain.IndustryTopicData;
import com.brireto.tong.utils.DateUtils;
import com.brireto.tong.utils.DensityUtil;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.RefreshListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SmartServiceBaseTagPager extends BaseTagPage {
	private View view;
	@ViewInject(R.id.vp_tpi_news_lunbo_pic)
	private ViewPager vp_lunbo;//轮播图
	private PagerAdapter lunboAdapter;
	@ViewInject(R.id.ll_tpi_news_pic_points)
	private LinearLayout ll_points;
	@ViewInject(R.id.tv_tpi_news_pic_desc)
	private TextView tv_pic_desc;
	@ViewInject(R.id.lv_tpi_news_listnews)
	private RefreshListView lv_listnews;
	private ListNewsAdapter listNewsAdapter;
	private String fistType;
	private LunBoTask lunboTask;
	/**
	 * Only stores the activity; the views stay null until initEvent injects them, so initEvent
	 * must run before initData.
	 */
	public SmartServiceBaseTagPager(MainActivity mainActivity) {
		super(mainActivity);
	}

	@Override
	public void initEvent() {//初始化事件
		lunboTask=new LunBoTask();
		bitmapUtils = new BitmapUtils(mainActivity);
		// ARGB_4444 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving the memory each
		// decoded image takes.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		View tv=View.inflate(mainActivity,R.layout.tpi_news_centent, null);
		// Injecting the content layout fills lv_listnews; the header layout injected next fills
		// vp_lunbo, ll_points and tv_pic_desc.
		ViewUtils.inject(this, tv);
		view = View.inflate(mainActivity, R.layout.tpi_news_lunbopic, null);
		ViewUtils.inject(this, view);
		// The header is added here, before initData sets the adapter, which older ListView
		// versions require.
		lv_listnews.addHeaderView(view);//给ListView设置头布局
		//设置可以刷新尾部数据
		lv_listnews.setIsRefreshFoot(true);
		fl_content.addView(tv);
		clickEvent();//点击事件
		super.initEvent();
	}

	public void clickEvent() {
		//listview条目的点击事件
		lv_listnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position counts the ListView's header rows, so two are subtracted to
				// index listNews; the first item below the headers maps to index 0.
				IndustryTopicData.Data.Info.Normal info = listNews.get(position - 2);
				String topicid=info.id;
				Intent topicActivity=new Intent(mainActivity,TopicActivity.class);
				
				topicActivity.putExtra("topicid", topicid);
				topicActivity.putExtra("ty", "0");
				mainActivity.startActivityForResult(topicActivity, 1);
			}
		});
		//刷新数据的监听
		lv_listnews.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
			@Override
			public void refresdData() {
				isFresh=true;
				//联网请求数据
				getDataFromNet(loadingDataUrl,false);
			}
			@Override
			public void loadingMore() {
				//控制是否还有下一页
				if(TextUtils.isEmpty(loadingMoreDatasUrl)){
					Toast.makeText(mainActivity, "没有更多数据", Toast.LENGTH_LONG).show();
					lv_listnews.refreshStateFinish();//把头布局隐藏
				}else{
					//联网请求数据
					getDataFromNet(loadingMoreDatasUrl,true);
				}
			}
		});
		//设置viewpager的滚动监听
		vp_lunbo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The index is kept in a field so processData can reapply the description and
				// point state after a refresh.
				picSelectIndex=position;
				setPicDescAndPointSelect(picSelectIndex);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	@Override
	public void initData() {//联网请求数据
		// The first request asks for page 0; its success sets Page to 1, so the first load-more
		// URL ends in page=1.
		loadingDataUrl = "https://webapi.newsapp.example/industry/topic/list?accesstoken=YOUR_ACCESS_TOKEN&num=10&page=0";
		lunboAdapter=new LunBoAdapter();
		vp_lunbo.setAdapter(lunboAdapter);
		listNewsAdapter = new ListNewsAdapter();
		lv_listnews.setAdapter(listNewsAdapter);
		getDataFromNet(loadingDataUrl,false);
		super.initData();
	}

	private List<IndustryTopicData.Data.Info.Top> lunboDatas = new ArrayList<IndustryTopicData.Data.Info.Top>();
	private List<IndustryTopicData.Data.Info.Normal> listNews = new ArrayList<IndustryTopicData.Data.Info.Normal>();
	private BitmapUtils bitmapUtils;
	private int Page=1;
	private String loadingDataUrl;
	private String loadingMoreDatasUrl;
	private Gson gson;
	private Handler handler;
	private int picSelectIndex;
	/**
	 * Order matters: the adapter data is replaced first, then one point per item is rebuilt, and
	 * only then can the selection be applied to those points.
	 */
	private void processData(IndustryTopicData data){
		setLunBoData(data);//轮播图
		initPoints();//设置小点
		setPicDescAndPointSelect(picSelectIndex);//给选中位置的textview设置文字说明
		//开启轮播; 没有轮播图时停下, 否则取模除以 0
		if (lunboDatas.size() > 0) {
			lunboTask.startLunbo();
		} else {
			lunboTask.stopLunbo();
		}
	}
	//轮播功能
	private void lunboProcess(){
		if(handler == null){
			handler = new Handler();
		}
		handler.removeCallbacksAndMessages(null);//移除所有的消息
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int index = (vp_lunbo.getCurrentItem()+1) % vp_lunbo.getAdapter().getCount();
				vp_lunbo.setCurrentItem(index);//切换到下一张图片
				//给viewpager重新发送消息
				handler.postDelayed(this, 2000);
			}
		}, 2000);
	}
	private void setPicDescAndPointSelect(int selectIndex) {
		// Indices outside the current list, such as an old picSelectIndex after a refresh returned
		// fewer items, change nothing; all points then stay disabled.
		if(selectIndex >=0 && selectIndex <= lunboDatas.size() -1){//给viewpager设置图片说明
			tv_pic_desc.setText(Html.fromHtml("<b>"+lunboDatas.get(selectIndex).title+"</b>"));
			
			for(int i=0;i<lunboDatas.size();i++){//设置小点的选中状态
				// Relies on ll_points having one child per carousel item, as built by initPoints.
				ll_points.getChildAt(i).setEnabled( i == selectIndex );
			}
		}
	}
	private void initPoints() {
		ll_points.removeAllViews();
		for(int i=0;i<lunboDatas.size();i++){
			View v_point = new View(mainActivity);
			v_point.setBackgroundResource(R.drawable.point_seletor);
			v_point.setEnabled(false);
			// Each point is a 60 dp by 1 dp bar, converted to pixels for the device density.
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(DensityUtil.dip2px(mainActivity, 60), DensityUtil.dip2px(mainActivity, 1));
			params.leftMargin = DensityUtil.dip2px(mainActivity, 0);
			v_point.setLayoutParams(params);
			ll_points.addView(v_point);
		}
	}
	private void setLunBoData(IndustryTopicData data) {
		// The adapter reads the lunboDatas field on each call, so swapping the reference and
		// notifying is enough to show the new items.
		lunboDatas = data.data.info.top;
		lunboAdapter.notifyDataSetChanged();
	}
	/**
	 * As a no-argument Handler it is bound to the Looper of the thread that creates it in
	 * initEvent, and it posts itself as the Runnable.
	 */
	private class LunBoTask extends Handler implements Runnable{
		public void stopLunbo(){
			this.removeCallbacksAndMessages(null);
		}
		public void startLunbo(){
			// Clearing pending posts first keeps repeated starts, such as after each touch, from
			// running several loops at once.
			stopLunbo();
			postDelayed(this, 2000);
		}
		@Override
		public void run() {
			// The next index wraps around: with 3 items and item 2 shown, (2 + 1) % 3 = 0, so the
			// carousel returns to the first image.
			int index = (vp_lunbo.getCurrentItem()+1) % vp_lunbo.getAdapter().getCount();
			vp_lunbo.setCurrentItem(index);
			postDelayed(this, 2000);
		}
	}
	private class LunBoAdapter extends PagerAdapter{
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// suffices.
			return view==object;
		}
		@Override
		public int getCount() {
			return lunboDatas.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			//设置图片
			ImageView iv_lunbo_pic=new ImageView(mainActivity);
			iv_lunbo_pic.setScaleType(ImageView.ScaleType.FIT_XY);//设置图片的填充方式
			// Only three colours, used in turn for the fourth top item and after.
			int[] colorList={Color.rgb(89, 158, 213),Color.parseColor("#D58E5A"),Color.parseColor("#D55A6F")};
			// For example, position 3 gives 3 % 3 = 0 and reuses the first colour.
			iv_lunbo_pic.setBackgroundColor(colorList[position % colorList.length]);//按位置设置背景色
			// Returning true consumes every touch on the image. Pressing stops autoplay so the
			// page does not change under the finger, and lifting or cancelling restarts it.
			iv_lunbo_pic.setOnTouchListener(new View.OnTouchListener() {
				private float downX;
				private float downY;
				private long downTime;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN://按下
						System.out.println("按下");
						downX=event.getX();//点按下时横坐标的值
						downY=event.getY();
						downTime=System.currentTimeMillis();//点按下时的时间
						lunboTask.stopLunbo();
						break;
					case MotionEvent.ACTION_UP://松开的时候
						float upX=event.getX();//点松开时横坐标的值
						float upY=event.getY();
						// Only a release at exactly the press coordinates counts as a tap; any
						// movement, even one pixel, skips opening the topic.
						if(upX==downX&&upY==downY){//表示是一个点击事件
							long upTime=System.currentTimeMillis();//点松开时的时间
							if(upTime-downTime<500){//如果点击时间很短，就打开对应专题
								// position is fixed when the page is created, but lunboDatas is
								// read when the tap happens, so it uses the list current at that
								// moment.
								lunboPicClick(lunboDatas.get(position).id);
							}
						}
						System.out.println("松开");
						lunboTask.startLunbo();
						break;
					case MotionEvent.ACTION_MOVE://滑动
						break;
					case MotionEvent.ACTION_CANCEL://事件取消
						lunboTask.startLunbo();
						break;
					default:
						break;
					}
					return true;
				}
				//当点击某个轮播图后
				private void lunboPicClick(Object data) {
					Intent topicActivity=new Intent(mainActivity,TopicActivity.class);
					topicActivity.putExtra("topicid", data.toString());
					topicActivity.putExtra("ty", "1");
					mainActivity.startActivityForResult(topicActivity, 1);
				}
			});
			container.addView(iv_lunbo_pic);
			return iv_lunbo_pic;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ImageView that instantiateItem added and returned.
			container.removeView((View) object);
		}
	}
	//给listview设置数据
	private void setListViewNews(IndustryTopicData datas) {
		
		// Replaces the list reference rather than clearing it, so later load-more appends go into
		// the parsed response's own list.
		listNews = datas.data.info.normal;
		listNewsAdapter.notifyDataSetChanged();
	}
	//解析json的方法
	private IndustryTopicData parseJson(String jsonData){
		if(gson == null){
			gson = new Gson();
		}
		IndustryTopicData tpiNewsData = gson.fromJson(jsonData, IndustryTopicData.class);
		// An empty page clears the URL, so the next loadingMore shows the no-more-data toast
		// instead of sending a request. onSuccess sets Page to the next page before this reads it.
		if(tpiNewsData.data.info.normal.size()!=0){
			loadingMoreDatasUrl = "https://webapi.newsapp.example/industry/topic/list?accesstoken=YOUR_ACCESS_TOKEN&num=10&page="+Page;
		}else{
			loadingMoreDatasUrl = "";
		}
		return tpiNewsData;
	}
	//获取网络数据
	private void getDataFromNet(final String url, final boolean isLoadingMore) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonData = responseInfo.result;//获得从服务器返回的字符串数据
				
				// Stores the raw JSON through SpTools with the request URL as the key, before
				// parsing.
				SpTools.setString(mainActivity, url, jsonData);
				// 加载更多翻到下一页, 刷新从第 1 页重新开始; 先定好页码, 再拼下一页的地址
				Page = isLoadingMore ? Page + 1 : 1;
				IndustryTopicData newsData = parseJson(jsonData);
				if(isLoadingMore){//加载更多数据
					// Load-more adds items below the existing ones and leaves the carousel
					// untouched.
					listNews.addAll(newsData.data.info.normal);
					listNewsAdapter.notifyDataSetChanged();
				}else{
					// A refresh replaces the list instead of appending to it.
					setListViewNews(newsData);//给listview设置数据
					//给轮播控件设置数据
					processData(newsData);
				}
				// Called on every successful response, so the header or footer indicator is hidden
				// whichever way the list changed.
				lv_listnews.refreshStateFinish();//把头布局隐藏
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// 失败时页码不变, 收起刷新和加载的状态
				lv_listnews.refreshStateFinish();
			}
		});
	}
	private boolean isFresh=false;
	private class ListNewsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return listNews.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each inflated row looks up its views once and keeps them in a ViewHolder tag;
			// recycled rows fetch the holder back instead of searching again.
			ViewHolder holder = null;
			if( convertView == null ){
				convertView = View.inflate(mainActivity, R.layout.tpi_news_listview_item, null);
				holder=new ViewHolder();
				holder.tv_tag1 = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_tag1);
				holder.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_tag2);
				holder.tv_tag3 = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_tag3);
				holder.tv_tag4 = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_tag4);
				holder.iv_same = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_same);
				holder.iv_newspic = (ImageView) convertView.findViewById(R.id.iv_tpi_news_listview_item_pic);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_time);
				holder.tv_site = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_site);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Every bind resets visibility, text and colour, because a recycled row still carries
			// whatever the previous item set.
			holder.tv_site.setVisibility(View.GONE);//是否显示地点标签
			//根据位置得到对应的Normal对象
			IndustryTopicData.Data.Info.Normal newsItem = listNews.get(position);
			holder.iv_same.setBackgroundResource(R.drawable.news_topic);
			holder.iv_same.setText("专题");
			holder.iv_same.setTextColor(Color.WHITE);
			holder.iv_same.setVisibility(View.VISIBLE);
			holder.tv_tag1.setVisibility(View.INVISIBLE);
			holder.tv_title.setTextColor(Color.BLACK);//标题默认黑色
			holder.tv_title.setText(newsItem.title);//设置标题
			try {
				// DateUtils.toToday may throw ParseException. The fallback then shows characters
				// 10 to 15 of the raw time, so that string must be at least 16 characters long.
				holder.tv_time.setText(DateUtils.toToday(newsItem.time));
			} catch (ParseException e) {
				holder.tv_time.setText(newsItem.time.substring(10, 16));
			}
			// bitmapUtils was configured in initEvent to decode with ARGB_4444.
			bitmapUtils.display(holder.iv_newspic, newsItem.image);//设置图片
			return convertView;
		}
		
	}
	/**
	 * Holds the row's views so getView can reach them without calling findViewById again.
	 */
	private class ViewHolder{
		ImageView iv_newspic;//正文的图片
		TextView tv_title;//标题
		TextView tv_time;//时间标签
		TextView tv_site;//地点标签
		TextView iv_same;
		TextView tv_tag1;
		TextView tv_tag2;
		TextView tv_tag3;
		TextView tv_tag4;
	}
}
