/*
 * Analysis panel for one keyword: item counts per source type over the last 3 or 7 days, shown as
 * tiles and one of three charts. Nothing loads until switchPage is called; it records the chart
 * type and posts the token, days and keyword. On success getData sums the reply rows per class,
 * updates the tiles and calls switchPictureN, which draws a ring, line or bar chart into the
 * shared chart layout. The day toggles rerun switchPage with the stored type, and enabled tiles
 * open AnalyzeDetailsActivity. The counters and AllCount pass data from the callback to the
 * drawing methods, so drawing must follow a successful reply.
 */
package com.brireto.tong.dataanalyse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.tong.MainActivity;
import com.brireto.tong.R;
import com.brireto.tong.activity.AnalyzeDetailsActivity;
import com.brireto.tong.domain.AllCountData;
import com.brireto.tong.utils.StringUtils;
import com.brireto.tong.view.ProgressHUD;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Not an Activity: it owns an inflated view tree that its owner reaches only through getRootView.
 */
public class AnalysePage {
	
	/***************************************************************************************************
	 * 								网络数据联动
	 ***************************************************************************************************/
	private Context mAppContext;
	/**
	 * Inflated with no parent in initView; every findViewById here searches this tree.
	 */
	private View root;
	private MainActivity mainActivity;
	private Gson gson;
	
	/**
	 * Read once in the constructor, so a later login or logout does not reach this page.
	 */
	private String accesstoken;
	private String keyword;
	
	private TextView mAnaNews;
	private TextView mAnaWeibo;
	private TextView mAnaWeixin;
	private TextView mAnaFlat;
	private TextView mAnaAsk;
	private TextView mAnaBbs;
	private TextView mAnaBlog;
	private TextView mAnaFocus;
	private TextView mAnaVideo;
	private LinearLayout mAnaMain;
	private LinearLayout ll_fa_line;
	
	/**
	 * Zeroed at the start of every request and filled in onSuccess; the tiles and all three charts
	 * read them.
	 */
	protected int newsCount = 0;
	protected int weiboCount = 0;
	protected int weixinCount = 0;
	protected int paperCount = 0;
	protected int blogCount = 0;
	protected int bbsCount = 0;
	protected int wenwenCount = 0;
	protected int videoCount = 0;
	protected int allCount = 0;
	/**
	 * Raw reply rows with class, count and day entries; replaced on each successful reply and read
	 * again by the line chart.
	 */
	protected List<HashMap<String, String>> AllCount = new ArrayList<HashMap<String,String>>();
	
	/**
	 * Either 3 or 7, set by the segment buttons and sent as a string.
	 */
	protected int days = 3;
	/**
	 * Last type given to switchPage; in switchPictureN 0 is the ring chart, 1 the line chart and 2
	 * the bar chart.
	 */
	private int tyint = 0;
	private ProgressHUD progress;
	
	/***************************************************************************************************
	 * 										绘图  变量声明
	 ***************************************************************************************************/
	private static	int[] COLORS;
	/**
	 * Static, so every instance's initData reassigns the same eight colors for all instances.
	 */
	private LinearLayout ll_fa;
	private TextView mSeg3day;
	private TextView mSeg7day;
	
	/**
	 * mRenderer is reused by every ring draw, so drawPictureP removes the old series renderers
	 * before adding eight new ones.
	 */
	private CategorySeries 				mSeries 		= new CategorySeries("");
 	private DefaultRenderer 			mRenderer 		= new DefaultRenderer();
 	/**
 	 * Used only by the bar chart.
 	 */
 	private XYMultipleSeriesDataset 	mDataset;
    /**
     * Replaced on every draw; the old view is removed from the layout at the same time.
     */
    private GraphicalView				mChartView;
    
    /**
     * initView must run first because initData and initEvent use the views it looks up.
     */
    public AnalysePage(MainActivity mainActivity, String keyword){
        this.mainActivity = mainActivity;
        this.accesstoken = mainActivity.getToken();
        this.keyword = keyword;
        
        gson = new Gson();
        initView();
        initData();
        initEvent();
    }


	
    private void initEvent() {
    	mSeg3day.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changing days refetches for the chart type currently shown, kept in tyint.
				days = 3;
				mSeg3day.setSelected(true);
				mSeg7day.setSelected(false);
				switchPage(tyint);
			}
		});
    	
    	mSeg7day.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				days = 7;
				mSeg7day.setSelected(true);
				mSeg3day.setSelected(false);
				switchPage(tyint);
			}
		});
    	
    	// Tiles are enabled only while their count is above zero (see getData), so these jumps
    	// open only non-empty categories; the data tile has no listener.
    	mAnaWeixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumps("微信");
			}
		});
    	
    	mAnaAsk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumps("问答");
			}
		});
    	
    	mAnaFlat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumps("平媒");
			}
		});
    	
    	mAnaWeibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumps("微博");
			}
		});
    	
    	mAnaNews.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumps("新闻");
			}
		});
    	
    	mAnaBbs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumps("论坛");
			}
		});
    	
    	mAnaBlog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumps("博客");
			}
		});
    	
    	mAnaVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumps("视频");
			}
		});

    }

    /**
     * ty is the Chinese tile label; days and tyint travel as strings, for example "7" and "1" for
     * the 7-day line chart.
     */
    public void jumps(String ty){
    	Intent intent = new Intent(mainActivity, AnalyzeDetailsActivity.class);
    	intent.putExtra("ty", ty);
    	intent.putExtra("keyword", keyword);
    	intent.putExtra("days", Integer.toString(days));
    	intent.putExtra("tyint", Integer.toString(tyint));
    	mainActivity.startActivity(intent);
    }
    
	/**
	 * 初始化数据
	 */
	public void initData() {
		mAppContext = mainActivity.getApplicationContext();
		
		// 初始化图表颜色
		COLORS = new int[] { 
				mainActivity.getResources().getColor(R.color.chart_color_1),
				mainActivity.getResources().getColor(R.color.chart_color_2),
				mainActivity.getResources().getColor(R.color.chart_color_3),
				mainActivity.getResources().getColor(R.color.chart_color_4),
				mainActivity.getResources().getColor(R.color.chart_color_5),
				mainActivity.getResources().getColor(R.color.chart_color_6),
				mainActivity.getResources().getColor(R.color.chart_color_7),
				mainActivity.getResources().getColor(R.color.chart_color_8)};

		// 设置分段器默认选中
		mSeg3day.setSelected(true);
		// Matches the default days of 3.
		mSeg7day.setSelected(false);
	}
	
	/**
	 * 切换图片
	 */
	public void switchPage(int position){
		// 记录下当前的图片显示类型
		tyint = position;
		// Both the ring and line charts request with picture true; only the bar chart sends false.
		// Any other position stores tyint but requests nothing.
		switch(position){
		case 0:
			ll_fa.setVisibility(View.VISIBLE);
			getPictureData(true, position);
			break;
		case 1:
			getPictureData(true, position);
			ll_fa.setVisibility(View.GONE);
			break;
		case 2:
			getPictureData(false, position);
			ll_fa.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Redraws from the counters already held, without a request; getData calls it once a reply has
	 * been counted.
	 */
	public void switchPictureN(int position){
		switch(position){
		case 0:
			ll_fa.setVisibility(View.VISIBLE);
			drawPictureP();
			break;
		case 1:
			ll_fa.setVisibility(View.GONE);
			drawPictureL();
			break;
		case 2:
			ll_fa.setVisibility(View.VISIBLE);
			drawPictureZ();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
        // No parent is given, so the caller decides where root is attached.
        root = View.inflate(mainActivity, R.layout.frag_analyze, null);
        
        mAnaFocus = (TextView) root.findViewById(R.id.ana_focus);
        mAnaWeixin = (TextView) root.findViewById(R.id.ana_weixin);
        mAnaAsk = (TextView) root.findViewById(R.id.ana_ask);
        mAnaFlat = (TextView) root.findViewById(R.id.ana_flat);
        mAnaWeibo = (TextView) root.findViewById(R.id.ana_weibo);
        mAnaNews = (TextView) root.findViewById(R.id.ana_news);
        mAnaBbs = (TextView) root.findViewById(R.id.ana_bbs);
        mAnaBlog = (TextView) root.findViewById(R.id.ana_blog);
        mAnaVideo = (TextView) root.findViewById(R.id.ana_video);
        
        mAnaMain = (LinearLayout) root.findViewById(R.id.ana_main);
        ll_fa = (LinearLayout) root.findViewById(R.id.ll_fa);
        
        
		mSeg3day = (TextView) root.findViewById(R.id.seg_3day);
		mSeg7day = (TextView) root.findViewById(R.id.seg_7day);
		ll_fa_line = (LinearLayout) root.findViewById(R.id.ll_fa_line);
	}
	
	/**
	 * 获取网络图片数据
	 * @param picture 为false时附加attitude参数
	 * @param position 图表类型
	 */
	private void getPictureData(boolean picture, final int position) {
		// 请求
        RequestParams params = new RequestParams();
        
        // Only the bar-chart request carries the attitude parameter; the other fields are sent on
        // every request.
        if(!picture){
        	params.addBodyParameter("attitude", "3");
        }
        
        params.addBodyParameter("accesstoken", accesstoken);
        params.addBodyParameter("days", Integer.toString(days));
        params.addBodyParameter("keyword", keyword);

		getData(position, params);
	}
	
	// 获取需要的数据
	private void getData(final int position, RequestParams params) {
		// 显示进度条
		progress = ProgressHUD.show(mainActivity, "", false, false, null);
		
		// 访问服务器获取数据
		HttpUtils httpUtils = new HttpUtils();
		
		// Without this reset a second request would add to the first one's totals: 30 news items
		// twice would show 60.
		newsCount = 0;
		weiboCount = 0;
		weixinCount = 0;
		paperCount = 0;
		blogCount = 0;
		bbsCount = 0;
		wenwenCount = 0;
		videoCount = 0;
		allCount = 0;
		
	    httpUtils.send(HttpRequest.HttpMethod.POST,
	            "https://webapi.sample.example/allinfo/count",
	            params,
	            new RequestCallBack<String>() {
	                @Override
	                public void onSuccess(ResponseInfo<String> responseInfo) {
	                	String jsonData = responseInfo.result;
	                	
	                	AllCountData topValue = gson.fromJson(jsonData, AllCountData.class);
	                	// 出错的应答或空应答没有数据, 同失败
	                	if (topValue == null || topValue.data == null) {
	                		progress.dismiss();
	                		return;
	                	}
	                	
	                	AllCount = topValue.data.info;
	                	
	                	for (HashMap<String, String> hashMap : AllCount) {
							
	                		// Several rows can share a class, one per day, and their counts are
	                		// added: news rows of 5 and 7 give newsCount 12. allCount comes only
	                		// from rows of class "all", not from the sum of the others.
	                		switch(hashMap.get("class")){
	                		case "news":
	                			newsCount += Integer.parseInt(hashMap.get("count"));
	                			break;
	                		case "weibo":
	                			weiboCount += Integer.parseInt(hashMap.get("count"));
	                			break;
	                		case "weixin_article":
	                			weixinCount += Integer.parseInt(hashMap.get("count"));
	                			break;
	                		case "paper":
	                			paperCount += Integer.parseInt(hashMap.get("count"));
	                			break;
	                		case "blog":
	                			blogCount += Integer.parseInt(hashMap.get("count"));
	                			break;
	                		case "bbs":
	                			bbsCount += Integer.parseInt(hashMap.get("count"));
	                			break;
	                		case "wenwen":
	                			wenwenCount += Integer.parseInt(hashMap.get("count"));
	                			break;
	                		case "video":
	                			videoCount += Integer.parseInt(hashMap.get("count"));
	                			break;
	                		case "all":
	                			allCount += Integer.parseInt(hashMap.get("count"));
	                			break;
	                		default:
	                			break;
	                		}
						}
	                	
                		// Each tile shows its label, a line break and the count followed by "条".
                		mAnaFocus.setText("数据" + "\n" + Integer.toString(allCount) + "条");
                		mAnaWeixin.setText("微信" + "\n" + Integer.toString(weixinCount) + "条");
                		
                		// setCompoundDrawables uses the bounds as given, so they are set to the
                		// drawable's minimum size first; with a zero count the icon is removed and
                		// the tile disabled.
                		if(weixinCount > 0){
                			Drawable weixin_on = mainActivity.getResources().getDrawable(R.drawable.ana_weixin_sel);
                			weixin_on.setBounds(0, 0, weixin_on.getMinimumWidth(), 
                					weixin_on.getMinimumHeight());     
                			mAnaWeixin.setCompoundDrawables(null, weixin_on, null, null);
                			
                			// 查看详情
                			mAnaWeixin.setEnabled(true);
                		}else{
                			mAnaWeixin.setCompoundDrawables(null, null, null, null);
                			mAnaWeixin.setEnabled(false);
                		}
                		
                		mAnaAsk.setText("问答" + "\n" + Integer.toString(wenwenCount) + "条");
                		if(wenwenCount > 0){
	                		Drawable ask_on = mainActivity.getResources().getDrawable(R.drawable.ana_ask_sel);
	                		ask_on.setBounds(0, 0, ask_on.getMinimumWidth(), 
	                				ask_on.getMinimumHeight());     
	                		mAnaAsk.setCompoundDrawables(null, ask_on, null, null);
	                		
	                		// 查看详情
                			mAnaAsk.setEnabled(true);
                		}else{
                			mAnaAsk.setCompoundDrawables(null, null, null, null);
                			mAnaAsk.setEnabled(false);
                		}
                		
                		mAnaFlat.setText("平媒" + "\n" + Integer.toString(paperCount) + "条");
                		if(paperCount > 0){
                			Drawable flat_on = mainActivity.getResources().getDrawable(R.drawable.ana_flat_sel);
                			flat_on.setBounds(0, 0, flat_on.getMinimumWidth(), 
                					flat_on.getMinimumHeight());     
                			mAnaFlat.setCompoundDrawables(null, flat_on, null, null);
                			
                			// 查看详情
                			mAnaFlat.setEnabled(true);
                		}else{
                			mAnaFlat.setCompoundDrawables(null, null, null, null);
                			mAnaFlat.setEnabled(false);
                		}
                		
                		mAnaWeibo.setText("微博" + "\n" + Integer.toString(weiboCount) + "条");
                		if(weiboCount > 0){
                			Drawable weibo_on = mainActivity.getResources().getDrawable(R.drawable.ana_weibo_sel);
                			weibo_on.setBounds(0, 0, weibo_on.getMinimumWidth(), 
                					weibo_on.getMinimumHeight());     
                			mAnaWeibo.setCompoundDrawables(null, weibo_on, null, null);
                			
                			// 查看详情
                			mAnaWeibo.setEnabled(true);
                		}else{
                			mAnaWeibo.setCompoundDrawables(null, null, null, null);
                			mAnaWeibo.setEnabled(false);
                		}
                		
                		mAnaNews.setText("新闻" + "\n" + Integer.toString(newsCount) + "条");
                		if(newsCount > 0){
                			Drawable rightDrawable = mainActivity.getResources().getDrawable(R.drawable.ana_news_sel);
                			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), 
                					rightDrawable.getMinimumHeight());     
                			mAnaNews.setCompoundDrawables(null, rightDrawable, null, null);
                			
                			// 查看详情
                			mAnaNews.setEnabled(true);
                		}else{
                			mAnaNews.setCompoundDrawables(null, null, null, null);
                			mAnaNews.setEnabled(false);
                		}
                		
                		mAnaBbs.setText("论坛" + "\n" + Integer.toString(bbsCount) + "条");
                		if(bbsCount > 0){
                			// 查看详情
                			Drawable bbs_on = mainActivity.getResources().getDrawable(R.drawable.ana_bbs_sel);
                			bbs_on.setBounds(0, 0, bbs_on.getMinimumWidth(), 
                					bbs_on.getMinimumHeight());     
                			mAnaBbs.setCompoundDrawables(null, bbs_on, null, null);
                			
                			mAnaBbs.setEnabled(true);
                		}else{
                			mAnaBbs.setCompoundDrawables(null, null, null, null);
                			mAnaBbs.setEnabled(false);
                		}
                		
                		mAnaBlog.setText("博客" + "\n" + Integer.toString(blogCount) + "条");
                		if(blogCount > 0){
                			// 查看详情
                			Drawable blog_on = mainActivity.getResources().getDrawable(R.drawable.ana_blog_sel);
                			blog_on.setBounds(0, 0, blog_on.getMinimumWidth(), 
                					blog_on.getMinimumHeight());     
                			mAnaBlog.setCompoundDrawables(null, blog_on, null, null);
                			
                			mAnaBlog.setEnabled(true);
                		}else{
                			mAnaBlog.setCompoundDrawables(null, null, null, null);
                			mAnaBlog.setEnabled(false);
                		}
                		
                		mAnaVideo.setText("视频" + "\n" + Integer.toString(videoCount) + "条");
                		if(videoCount > 0){
                			// 查看详情
                			Drawable video_on = mainActivity.getResources().getDrawable(R.drawable.ana_video_sel);
                			video_on.setBounds(0, 0, video_on.getMinimumWidth(), 
                					video_on.getMinimumHeight());     
                			mAnaVideo.setCompoundDrawables(null, video_on, null, null);
                			
                			mAnaVideo.setEnabled(true);
                		}else{
                			mAnaVideo.setCompoundDrawables(null, null, null, null);
                			mAnaVideo.setEnabled(false);
                		}
                		
	                	// Tiles are updated before the chart is drawn, and the progress dialog is
	                	// closed last.
	                	switchPictureN(position);
	        			progress.dismiss();
	                }

	                @Override
	                public void onFailure(HttpException error, String msg) {
	                	// The counters were already zeroed, but the tiles and chart still show the
	                	// previous result.
	                	progress.dismiss();
	                }
	        });
		
	}

    /**
     * 绘制圆饼图
     */
    private void drawPictureP(){
    	// 所有的数据
  		double[] values2 = new double[] { newsCount, weiboCount, weixinCount, paperCount,
  				wenwenCount, bbsCount, blogCount, videoCount };
  		
  		// 初始化图表
  		mSeries.clear();
  		// The shared renderer must be emptied first, or each redraw would add eight more series
  		// renderers.
  		mRenderer.removeAllRenderers();
  		// The int total narrows each double as it is added; the counts are whole numbers, so
  		// nothing is lost.
  		int initValue = 0;
  		
  		// 计算总文章数
  		for (int k = 0; k < values2.length; k++) {
			initValue += values2[k];
		}
  		// 容错判断，如果是为0的时候，也同样是默认为1
  		if(initValue <= 0){
  			// With every count at zero the divisor becomes 1, so labels read 0.0% rather than NaN.
  			initValue = 1;
  		}
  		
  		
  		// 添加子项
  		String[] names = new String[] {"新闻", "微博", "微信", "平媒", "问答", "论坛", "博客", "视频" };
        
        for (int i = 0; i < values2.length; i++) {
        	Formatter fmt2 = new Formatter();
        	// Example: news 30 and weibo 10 with the rest zero give a total of 40, so news is
        	// labelled "新闻75.0%" and weibo "微博25.0%".
        	mSeries.add(names[i] + fmt2.format("%.1f%%", (values2[i] * 100)/initValue).toString() , values2[i]);
        	
            SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
            // The first item takes color 0 and the eighth color 7.
            renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
            mRenderer.addSeriesRenderer(renderer);
            
            fmt2.close();
        }

        LinearLayout layout = (LinearLayout) root.findViewById(R.id.chart);

     	// 创建环形图
     	mChartView = ChartFactory.getDoughnutChartView(mainActivity,  
     	getMulDataset(names, values2) , mRenderer);

     	// 刷新绘制状态
     	mChartView.refreshDrawableState();
     	
        // 是否可以点击，为false则不行
		mRenderer.setClickEnabled(false);
		// 是否可以拖动，为false则不行
		mRenderer.setPanEnabled(false);
		// 是否显示图例
		mRenderer.setShowLegend(false);
        // 设置部分文字的颜色
        mRenderer.setLabelsColor(mainActivity.getResources().getColor(R.color.chart_label_color));
        // 设置大小
        mRenderer.setLabelsTextSize(StringUtils.dip2px(mainActivity, 12));
        // 是否可以通过滑动来进行缩放 在这里为否
        mRenderer.setZoomEnabled(false);

        // All three charts share this container, so the previous chart is removed before the new
        // one is added.
        layout.removeAllViews();
        layout.addView(
        	mChartView,
        	new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * The chart built from this dataset has a single ring whose eight slices follow the order of
     * values2; each name gains its percentage text, computed with the same total rule as
     * drawPictureP.
     */
    public  MultipleCategorySeries getMulDataset(String[] names, double[] values2) // 获取环形图数据集
    {
    	// 创建一个名字为 title的数据集
    	MultipleCategorySeries mSeries = new MultipleCategorySeries("title");
    	// 初始化一个0 再下方是计算 临时存储值的作用
    	int initValue = 0;
    	
    	// 计算总文章数
  		for (int k = 0; k < values2.length; k++) {
			initValue += values2[k];
		}
  		
  		// 容错判断
  		if(initValue <= 0){
  			initValue = 1;
  		}
  		
    	// 在名称后追加百分比（会修改传入的数组）
    	for (int i = 0; i < values2.length; i++) {
    		Formatter fmt = new Formatter();
    		names[i] += fmt.format("%.1f%%", (values2[i] * 100)/initValue).toString();
			fmt.close();
    	}
    	
    	mSeries.add(names, values2);
		return mSeries;
    }

	/**
	 * 绘制折线图（不具有负数功能的）
	 */
    private void drawPictureL(){
    	
    	// Only the line chart sets this row visible.
    	ll_fa_line.setVisibility(View.VISIBLE);
    	
    	final String[] titles = new String[] { "weixin_article","news", "weibo","blog","bbs",
    			"wenwen","video","paper" };
    	
    	Map<String, String> hash =new HashMap<String, String>();
    	hash.put("news", "新闻");
    	hash.put("bbs", "论坛");
    	hash.put("video", "视频");
    	hash.put("weibo", "微博");
    	hash.put("blog", "博客");
    	hash.put("paper", "平媒");
    	hash.put("wenwen", "问答");
    	hash.put("weixin_article", "微信");
    	
    	// 每条折线的渲染器
    	XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        // This local renderer shadows the ring chart's field, so the ring renderer is left
        // untouched. Series color i goes with titles[i].
        for (int i = 0; i < titles.length; i++) {
          XYSeriesRenderer r = new XYSeriesRenderer();
          r.setColor(COLORS[i % COLORS.length]);
          r.setFillPoints(true);
          r.setLineWidth(StringUtils.dip2px(mainActivity, 2));
          mRenderer.addSeriesRenderer(r);
        }
        // 用来控制数值排序的 传值是int类型到String类型
        Map<Integer, String> times = new TreeMap<Integer, String>();
        
        // 获取画布实例
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        
        // x and values get one int array per class, in the order of titles.
        int length = titles.length;
        List<int[]> x = new ArrayList<int[]>();
        List<int[]> values = new ArrayList<int[]>(); 
        
        List<HashMap<String, String>> AllCountd = new ArrayList<HashMap<String,String>>();
        
        int k = 0;
        int j = AllCount.size()-1;
        
        // 倒序排列数据
        for (HashMap<String, String> hashMap : AllCount) {
        	// The loop variable is ignored; it only counts iterations while j walks back, so rows
        	// [r0, r1, r2] become [r2, r1, r0].
        	AllCountd.add(AllCount.get(j));
			j--;
		}
        
        
        for (int i = 0; i < length; i++) {
            ArrayList<Integer> valArr = new ArrayList<Integer>();
            ArrayList<Integer> timeArr = new ArrayList<Integer>();
            
            // 初始化第一个数据为1   第一个循环
            k = 1;
            // k restarts at 1 for each class, so every class plots its matching rows at x = 1, 2,
            // 3 and so on in reversed order.
            for (HashMap<String, String> hashMap : AllCountd) {
            	if(hashMap.get("class").equals(titles[i])){
            		valArr.add(Integer.parseInt(hashMap.get("count")));
            		timeArr.add(k++);
            		// Later classes overwrite the label at the same x. The first five characters
            		// are dropped and hyphens become slashes, so a day written yyyy-MM-dd is shown
            		// as MM/dd.
            		times.put(k-1, (hashMap.get("day")).substring(5).replace("-", "/"));
            	}
			}
            values.add(integers(valArr));
            x.add(integers(timeArr));
        }
        
        // 画布添加子途
        for (int i = 0; i < length; i++) {
          // Series are named with the Chinese label for their class.
          XYSeries series = new XYSeries(hash.get(titles[i]), 0);
          int[] xV = x.get(i);
          int[] yV = values.get(i);
          int seriesLength = xV.length;
          for (int k2 = 0; k2 < seriesLength; k2++) {
            series.add(xV[k2], yV[k2]);
          }
          dataset.addSeries(series);
        }

        LinearLayout layout = (LinearLayout) root.findViewById(R.id.chart);
        
		// 创建折线图
		mChartView = ChartFactory.getLineChartView(mainActivity, dataset, mRenderer);
	    
		// 刷新绘制状态
		mChartView.refreshDrawableState();
		
        // 是否可以点击，为false则不行
  		mRenderer.setClickEnabled(false);
  		// 是否可以拖动，为false则不行
  		mRenderer.setPanEnabled(false);
  		// 是否显示图例
  		mRenderer.setShowLegend(false);

  		// Margins are in pixels, in the order top, left, bottom, right.
  		mRenderer.setMargins(new int[] {
	    		StringUtils.dip2px(mainActivity,20), 
	    		StringUtils.dip2px(mainActivity,40), 
	    		StringUtils.dip2px(mainActivity,10), 
	    		StringUtils.dip2px(mainActivity,40)});
        
        // Alpha 0 makes the margin area transparent.
        mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		
  		//不显示X轴的刻度值
  		mRenderer.setXLabels(0);
		// The numeric x labels were turned off just above, so only the text labels added below
		// appear on that axis.
		mRenderer.setLegendTextSize(StringUtils.dip2px(mainActivity, 14));
		mRenderer.setAxisTitleTextSize(StringUtils.dip2px(mainActivity, 12));
		mRenderer.setLabelsTextSize(StringUtils.dip2px(mainActivity, 10));

  		// 显示坐标轴标签
		mRenderer.setShowLabels(true);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
	      
		int labelIndex = 0;
		// With scale 1 every time point gets its label; a scale of 2 would label every other point
		// and blank the rest.
		int scale = 1;
		for(Integer key : times.keySet()){
			// 每隔几个时间点显示时间
			if(labelIndex % scale == 0){
				mRenderer.addXTextLabel(key, times.get(key));
			}else{
				mRenderer.addXTextLabel(key, "");
			}
			labelIndex++;
		}
		
		mRenderer.setLabelsColor(mainActivity.getResources().getColor(R.color.chart_label_color));

        layout.removeAllViews();
        layout.addView(
        	mChartView,
        	new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 辅助绘图方法
     * @param integers 
     * @return 将对列转ｉｎｔ类型
     */
    public static int[] integers(List<Integer> integers)
    {
    	// 将integers这个list集合转化为int类型
        int[] ret = new int[integers.size()]; // 根据长度创建这个数组
        // An empty list gives an empty array, so a class with no rows becomes a series with no
        // points.
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = integers.get(i); // 自动型拆箱
        }
        return ret;
    }
    
    
    /**
     * 绘制柱状图
     */
    private void drawPictureZ(){
        // 设置总体图例和数据
      	final int[] counts = new int[] { newsCount, bbsCount, videoCount,
      			weiboCount, blogCount, paperCount, wenwenCount, weixinCount};
      	// Bar i + 1 shows counts[i] under titles[i]; the order differs from the ring chart's, so
      	// the two arrays must be edited together.
      	final String[] titles = new String[] { "新闻", "论坛", "视频", "微博", "博客", "平媒", "问答", "微信" };
        final List<int[]> values = new ArrayList<int[]>();
        values.add(counts);

        // 获取柱状图渲染器，使用单一颜色
        XYMultipleSeriesRenderer mRenderer = buildBarRenderer(new int[] {
          mainActivity.getResources().getColor(R.color.chart_color_3) });
        
        // 更改坐标轴的排列
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        
        // 是否显示图例
		mRenderer.setShowLegend(false);
        
        // Same margin order as the line chart, with a larger bottom margin.
        mRenderer.setMargins(new int[] {
        		StringUtils.dip2px(mainActivity,20), 
        		StringUtils.dip2px(mainActivity,40), 
        		StringUtils.dip2px(mainActivity,20), 
        		StringUtils.dip2px(mainActivity,40)});
        
        mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
        // 禁止画布拖动
        mRenderer.setPanEnabled(false);

        // 设置柱子宽度
        mRenderer.setBarWidth(StringUtils.dip2px(mainActivity, 15));
        // 设置x轴只能有8个值
        mRenderer.setXAxisMin(0.5);
        // A range from 0.5 to 8.5 leaves half a unit around each of the eight bars at x = 1 to 8.
        mRenderer.setXAxisMax(8.5);
		// 设置不显示x轴的数字
		mRenderer.setXLabels(0);
		// 设置轴标题文本大小
		mRenderer.setAxisTitleTextSize(StringUtils.dip2px(mainActivity, 15));
		// 设置标签的文本大小
		mRenderer.setLabelsTextSize(StringUtils.dip2px(mainActivity, 15));
		// 设置标签的显示
        mRenderer.setShowLabels(true);
        // 设置y轴标签向右边 Align.RIGHT/LEFT
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        
        for(int i=0;i<counts.length;i++){
        	mRenderer.addXTextLabel(i + 1, titles[i]);
        }
		
        // A single series, so one color from buildBarRenderer is enough; with the legend hidden
        // its name is not shown.
        mDataset = buildBarDataset(
        	new String[] { "ceshi" }, values);

        // 设置画布的代码
        LinearLayout layout = (LinearLayout) root.findViewById(R.id.chart);
        
        mChartView = ChartFactory.getBarChartView(mainActivity, mDataset, mRenderer, BarChart.Type.DEFAULT);
        // The bar chart alone gets a white background.
        mChartView.setBackgroundColor(mainActivity.getResources().getColor(R.color.white));
        
        layout.removeAllViews();
        layout.addView(
        	mChartView,
        	new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * 辅助绘图方法
     */
    private XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
      // One series renderer per color, so the color count must equal the number of dataset series.
      XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
      int length = colors.length;
      for (int i = 0; i < length; i++) {
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(colors[i]);
        renderer.addSeriesRenderer(r);
      }

      return renderer;
    }
    
    /**
     * 构建柱状图数据集
     */
    private XYMultipleSeriesDataset buildBarDataset(String[] titles, List<int[]> values) {

      // titles and values must have the same length; values.get(i) supplies the points for
      // titles[i].
      XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
      int length = titles.length;
      for (int i = 0; i < length; i++) {
        CategorySeries series = new CategorySeries(titles[i]);
        int[] v = values.get(i);
        int seriesLength = v.length;
        for (int k = 0; k < seriesLength; k++) {
          series.add(v[k]);
        }
        dataset.addSeries(series.toXYSeries());
      }
      return dataset;
    }
    
    /**
	 * 获取根视图
	 */
	public View getRootView(){
		// Returns the same view on every call; it is built in the constructor.
		return root;
	}
}
