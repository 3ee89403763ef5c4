/*
 * Builds one channel page of a news feed. The constructor picks a request URL from the channel
 * type, the saved channel bar and the saved keywords, then builds either a pull-to-refresh list or
 * a prompt that asks the user to log in or follow. initView, initData and initEvent must run in
 * that order, because initData needs the injected list and initEvent needs the adapter. Each page
 * is fetched with a GET, and every response is cached in preferences under its own URL. A shared
 * page counter drives load-more, and read ids stored in preferences turn the titles of read items
 * grey.
 */
package com.brireto.tong.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brireto.tong.R;
import com.brireto.tong.activity.FollowActivity;
import com.brireto.tong.activity.NewsDetailAcitivity;
import com.brireto.tong.activity.SameAcitivity;
import com.brireto.tong.bean.UserKeywordBean;
import com.brireto.tong.bean.UserTitleBarBean;
import com.brireto.tong.bean.UserTitleBean;
import com.brireto.tong.domain.IndustryInfoData;
import com.brireto.tong.domain.RecommendCompanyBean;
import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.pullableview.PullToRefreshLayout;
import com.brireto.tong.utils.DateUtils;
import com.brireto.tong.utils.SpTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationPage  implements PullToRefreshLayout.OnRefreshListener{

	private Handler handler;

	/**
	 * Ensures autoRefresh runs only on the first initView.
	 */
	private boolean isFirstIn = true;

	private List<IndustryInfoData.Data.Info> lunboDatas = new ArrayList<IndustryInfoData.Data.Info>();
	// 新闻轮播条集合
	private List<IndustryInfoData.Data.Info> listNews = new ArrayList<IndustryInfoData.Data.Info>();
	// 第一个页面的新闻列表
	private String loadingDataUrl;
	/**
	 * parseJson sets this to the next page's URL, or to "" when a page came back empty. onLoadMore
	 * rebuilds it before every use.
	 */
	private String loadingMoreDatasUrl;
	// 初始化页面的url
	private ListNewsAdapter listNewsAdapter;
	// 普通新闻的adapter
	private int Page = 1;

	private View root;

	private Activity mainActivity;
	@ViewInject(R.id.content_view)
	private ListView lv_listnews;

	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout ptrl;

	private Gson gson;
	private BitmapUtils bitmapUtils;
	/**
	 * Base query without a page; every request is this plus "&page=N", so changing it redirects
	 * both refresh and load-more.
	 */
	private String dataUrl;
	// 不同页面的加载的url的后缀
	private String viewTagData;
	// 点击显示新闻标签所对应的view
	private String fistType;
	// 判断是否是从二级分类模块点击进来的
	private String accesstoken;
	/**
	 * Both lists are comma-terminated and are filled only for the recommend channel. When both are
	 * non-empty the recommend endpoint is chosen, and only when both are empty can rows show the
	 * "same" badge.
	 */
	private String secondtypelist = "";// 二级分类列表
	private String firsttypelist = "";// 一级分类列表

	/**
	 * 推荐企业
	 */
	private List<Button> selecRecomandArray = new ArrayList<Button>();
	private Button sureButton;
	private TextView recommondTile;
	private ImageButton changBtn;
	/**
	 * Page of recommended companies as a decimal string; each tap on the change button parses it
	 * and adds one.
	 */
	private String changePage = "0";
	private TextView text;
	private RelativeLayout rl_os;
	/**
	 * Last parsed company response; findBeanByid indexes into it by button position.
	 */
	private RecommendCompanyBean bean;
	/**
	 * When this is true and the list is empty, the adapter shows one company-picker row and
	 * onLoadMore fetches nothing. Any load-more result or network failure clears it.
	 */
	private boolean showRecomendCompanyView;

	public InformationPage(Activity mainactivity, UserTitleBean titleBean) {
		// 频道类型: recommend 推荐, industry 行业, news 关键词类别, tag 企业标签
		String viewData = titleBean.titleString;
		// The channel type picks the label: recommend gets the fixed "推荐", industry its second
		// type, news its keyword category, and anything else keeps titleString.
		if (titleBean.type.equals("recommend")) {
			viewData = "推荐";
		} else if (titleBean.type.equals("industry")) {
			viewData = titleBean.secondtype;
		} else if (titleBean.type.equals("news")) {
			viewData = titleBean.keywordCategary;
		}
		// This local shadows the field and is copied into it below.
		String fistType = titleBean.firsttype;
		// 推荐: 用户行业频道的二级类别及其一级类别
		List<String> listTags = new ArrayList<String>();
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// The saved channel bar is parsed only for the recommend label. Channels without a first
		// type are skipped, and the map keeps the last first type seen for a repeated second type.
		String titleBar = SpTools.getString("TITLEBAR_TITLE", null, mainactivity);
		if (titleBar != null && viewData.equals("推荐")) {
			for (UserTitleBean channel : new Gson().fromJson(titleBar,
					UserTitleBarBean.class).info) {
				if (channel.firsttype != null) {
					listTags.add(channel.secondtype);
					hashmap.put(channel.secondtype, channel.firsttype);
				}
			}
		}
		this.mainActivity = mainactivity;
		this.viewTagData = viewData;
		this.fistType = fistType;
		gson = new Gson();
		bitmapUtils = new BitmapUtils(mainactivity);
		// ARGB_4444 uses half the memory per pixel of ARGB_8888, at the cost of colour depth.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);

		if (viewData.equals("推荐")) {
			for (String tag : listTags) {
				String firstType = hashmap.get(tag);
				if (firstType == null) {
					continue;
				}
				// Example: tags A and B under X and tag C under Y give secondtypelist "A,B,C," and
				// firsttypelist "X,Y,".
				secondtypelist += tag + ",";
				if (!firsttypelist.contains(firstType)) {
					firsttypelist += firstType + ",";
				}
			}
		}

		// A recommend channel with no saved bar leaves both lists empty and falls through to the
		// last branch, searching with secondtype "推荐".
		if (firsttypelist.length() > 0 && secondtypelist.length() > 0) {
			dataUrl = "https://webapi.newsfeed.example/industry/recommend/list?accesstoken="
					+ "YOUR_ACCESS_TOKEN"
					+ "&firsttypelist="
					+ firsttypelist
					+ "&secondtypelist=" + secondtypelist + "&num=10";

		} else if (titleBean.type.equals("tag")) {
			dataUrl = "https://webapi.newsfeed.example/industry/search?accesstoken="
					+ "YOUR_ACCESS_TOKEN" + "&tag=" + viewTagData + "&num=10"
					+ "&show=1";
		} else {
			dataUrl = "https://webapi.newsfeed.example/industry/search?accesstoken="
					+ "YOUR_ACCESS_TOKEN" + "&firsttype="
					+ fistType + "&secondtype=" + viewTagData + "&num=10"
					+ "&show=1";
		}

		// Keyword channels need a stored token and stored keywords before a list is built, and
		// otherwise get the prompt view. All other types build the list at once.
		if (titleBean.type.equals("news")) {// 非产业新闻
			accesstoken = SpTools.getString("TOKEN", null, mainactivity);
			if (accesstoken != null) {
				getKeyword(viewData);
			} else {
				emptyData(viewData);
			}
		} else {
			// The page-0 URL also serves as the cache key that initData reads.
			loadingDataUrl = dataUrl + "&page=0";
			initView();
			initData();
			initEvent();
		}
	}

	/**
	 * Replaces root with the prompt layout, so getRootView returns the prompt instead of a list.
	 */
	private void emptyData(final String viewData) {
		root = View.inflate(mainActivity, R.layout.out_sign, null);
		text = (TextView) root.findViewById(R.id.textView2);
		rl_os = (RelativeLayout) root.findViewById(R.id.rl_os);
		text.setText("点击添加关注" + viewData);
		rl_os.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both screens are started for a result with request code 0, so the reply goes to
				// mainActivity, not to this page.
				if (accesstoken == null) {

					Intent main = new Intent(mainActivity, LoginViewController.class);
					mainActivity.startActivityForResult(main, 0);

				} else {// 添加关注

					Intent main = new Intent(mainActivity, FollowActivity.class);
					main.putExtra("class", viewData);
					mainActivity.startActivityForResult(main, 0);
				}
			}
		});
	}

	/**
	 * "USER_KEYWORDS" maps each category to its keyword list. Only a non-empty list for this
	 * channel switches dataUrl to the keyword search with the stored token.
	 */
	private void getKeyword(String viewData) {
		String json = SpTools.getString(mainActivity, "USER_KEYWORDS", "");
		if (TextUtils.isEmpty(json)) {
			emptyData(viewData);
		} else {
			UserKeywordBean fromJson = gson.fromJson(json,
					UserKeywordBean.class);
			Map<String, List<Map>> map = fromJson.data.info;
			try {
				// A category that is absent gives null, and the resulting exception is caught
				// below, which falls back to the prompt.
				List<Map> strings = map.get(viewData);
				if (strings.size() > 0) {
					dataUrl = "https://webapi.newsfeed.example/news/search?accesstoken="
							+ accesstoken
							+ "&class="
							+ viewData
							+ "&num=10"
							+ "&show=1";
					loadingDataUrl = dataUrl + "&page=0";
					initView();
					initData();
					initEvent();
				} else {
					emptyData(viewData);
				}
			} catch (Exception e) {
				emptyData(viewData);
			}
		}
	}

	/**
	 * Clicks look up the item in listNews by raw position, since getItem always returns null.
	 */
	private void initEvent() {
		lv_listnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 点击后在SP中缓存id

				IndustryInfoData.Data.Info newsInfo = listNews.get(position);
				String newsurl = newsInfo.url;
				String newsid = newsInfo.id;
				String datatime = newsInfo.time;
				String keyword = newsInfo.keyword;

				// Ids are appended on every click, so repeat clicks store the same id again.
				// Notifying the adapter then repaints the title grey.
				String readnewsids = SpTools.getString(mainActivity,
						"readnewsids", null);
				if (TextUtils.isEmpty(readnewsids)) {
					readnewsids = newsid;
				} else {
					readnewsids += "," + newsid;
				}
				SpTools.setString(mainActivity, "readnewsids", readnewsids);
				listNewsAdapter.notifyDataSetChanged();

				try {// 有些数据有data_id这个字段
					// The detail screen gets data_id when present and the plain id otherwise; the
					// read list above always stores the plain id.
					if (null != newsInfo.data_id) {
						newsid = newsInfo.data_id;
					}
				} catch (Exception e) {

				}

				Intent main = new Intent(mainActivity, NewsDetailAcitivity.class);
				// samecontent is removed only while serialising, so the JSON sent to the detail
				// screen leaves out the similar-items list. It is then restored so the row's
				// "same" badge still opens it.
				List<IndustryInfoData.Data.Info.Samecontent> samecontent = newsInfo.samecontent;
				newsInfo.samecontent = null;
				String dataJson = gson.toJson(newsInfo);
				newsInfo.samecontent = samecontent;
				main.putExtra("newsurl", newsurl);
				main.putExtra("datatime", datatime);
				main.putExtra("dataid", newsid);
				main.putExtra("dataJson", dataJson);
				main.putExtra("keyword", keyword);
				mainActivity.startActivity(main);
			}
		});
	}

	/**
	 * The adapter is attached before any data arrives, so getCount reads the initially empty list.
	 */
	private void initData() {
		// 获取初始化数据
		listNewsAdapter = new ListNewsAdapter();// 普通新闻的adapter
		lv_listnews.setAdapter(listNewsAdapter);
		// A cached response for the page-0 URL is shown at once, and the network result then
		// replaces it.
		String jsonCache = SpTools.getString(mainActivity, loadingDataUrl, "");

		if (!TextUtils.isEmpty(jsonCache)) {
			IndustryInfoData newsData = parseJson(jsonCache);
			setListViewNews(newsData);
		}
		getDataFromNet(loadingDataUrl, false);

	}

	/**
	 * The list field now refers to the parsed list itself, and later load-more calls append into
	 * it.
	 */
	private void setListViewNews(IndustryInfoData newsData) {
		listNews = newsData.data.info;
		listNewsAdapter.notifyDataSetChanged();
	}

	/**
	 * The next-page URL is built from the current Page, before any increment made by the caller.
	 */
	private IndustryInfoData parseJson(String json) {
		IndustryInfoData newsData = gson.fromJson(json, IndustryInfoData.class);
		if (newsData.data.info.size() != 0) {
			loadingMoreDatasUrl = dataUrl + "&page=" + Page;// 获取每页下条新闻数据的URL
			System.out.println("加载的url" + loadingMoreDatasUrl);
		} else {
			loadingMoreDatasUrl = "";
		}
		return newsData;
	}

	/**
	 * Serves both refresh (isLoadingMoreDatas false) and load-more, and always ends the matching
	 * pull indicator on success and on failure.
	 */
	private void getDataFromNet(final String url,
			final boolean isLoadingMoreDatas) {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						// Every response is cached under its exact URL, including the page number
						// and shortContent flag.
						SpTools.setString(mainActivity, url, json);
						IndustryInfoData newsData = parseJson(json);
						// Items are appended and the page advanced only when the page is
						// non-empty. An empty page ends load-more with a different status and
						// keeps Page, so the same page is asked for again next time.
						if (isLoadingMoreDatas) {
							if (newsData.data.info.size() > 0) {
								listNews.addAll(newsData.data.info);
								listNewsAdapter.notifyDataSetChanged();
								Page++;
								ptrl.loadmoreFinish(0);
							} else {
								ptrl.loadmoreFinish(1);
							}
							showRecomendCompanyView = false;
						} else {
							// A refresh replaces the whole list and restarts paging after page 0.
							Page = 1;
							setListViewNews(newsData);
							ptrl.refreshFinish(0);
							if (newsData.data.info.size() <= 0
									&& !viewTagData.equals("推荐")) {
								System.out.println("无数据" + secondtypelist);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Clearing the picker flag lets later load-more gestures fetch again.
						showRecomendCompanyView = false;

						if (isLoadingMoreDatas) {
							ptrl.loadmoreFinish(4);
						} else {
							ptrl.refreshFinish(1);
						}
					}
				});
	}

	private class ViewHolder {
		TextView tv_tag1;
		TextView tv_tag2;
		TextView tv_tag3;
		TextView tv_tag4;
		TextView iv_same;
		ImageView iv_newspic;
		TextView tv_title;
		TextView tv_time;
		TextView tv_site;
		TextView tv_cont;
	}

	/**
	 * @description 新闻列表的适配器
	 */
	private class ListNewsAdapter extends BaseAdapter {

		/**
		 * One placeholder row stands for the company picker when there are no news items and the
		 * flag is set.
		 */
		@Override
		public int getCount() {
			return listNews.size() == 0 && showRecomendCompanyView ? 1
					: listNews.size();
		}

		/**
		 * getItem and getItemId return fixed values, and clicks read listNews directly.
		 */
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

			// The picker row is inflated afresh each time, and list dividers are removed while it
			// shows.
			if (listNews.size() == 0 && showRecomendCompanyView) {// 推荐企业页面
				convertView = View.inflate(mainActivity, R.layout.recomandcompany,
						null);
				lv_listnews.setDividerHeight(0);
			} else {
				ViewHolder holder = null;
				if (convertView != null && showRecomendCompanyView) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = View.inflate(mainActivity,
							R.layout.tpi_news_listview_item, null);
					holder = new ViewHolder();
					holder.tv_tag1 = (TextView) convertView
							.findViewById(R.id.tv_tpi_news_listview_item_tag1);
					holder.tv_tag2 = (TextView) convertView
							.findViewById(R.id.tv_tpi_news_listview_item_tag2);
					holder.tv_tag3 = (TextView) convertView
							.findViewById(R.id.tv_tpi_news_listview_item_tag3);
					holder.tv_tag4 = (TextView) convertView
							.findViewById(R.id.tv_tpi_news_listview_item_tag4);
					holder.iv_same = (TextView) convertView
							.findViewById(R.id.tv_tpi_news_listview_item_same);

					holder.iv_newspic = (ImageView) convertView
							.findViewById(R.id.iv_tpi_news_listview_item_pic);
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_tpi_news_listview_item_title);
					holder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_tpi_news_listview_item_time);
					holder.tv_site = (TextView) convertView
							.findViewById(R.id.tv_tpi_news_listview_item_site);
					holder.tv_cont = (TextView) convertView
							.findViewById(R.id.tv_tpi_news_listview_item_cont);

					convertView.setTag(holder);
				}

				// Tags and the badge are hidden first, so nothing from a recycled row stays
				// visible when this item has fewer tags.
				holder.tv_tag1.setVisibility(View.GONE);
				holder.tv_tag2.setVisibility(View.GONE);
				holder.tv_tag3.setVisibility(View.GONE);
				holder.tv_tag4.setVisibility(View.GONE);
				holder.iv_same.setVisibility(View.GONE);

				final IndustryInfoData.Data.Info newsInfo = listNews
						.get(position);
				String newsId = newsInfo.id;
				// Commas are added on both sides so ids match whole. Example: with "12,345"
				// stored, id "34" is looked for as ",34," in ",12,345,", does not match, and its
				// title stays black.
				String readnewsids = SpTools.getString(mainActivity,
						"readnewsids", "");
				// 已读新闻标题显示为灰色 (按整个 id 比较)
				if (!TextUtils.isEmpty(readnewsids) && ("," + readnewsids + ",").contains("," + newsId + ",")) {
					holder.tv_title.setTextColor(Color.GRAY);
				} else {
					holder.tv_title.setTextColor(Color.BLACK);
				}

				// same must be a decimal string, because parseInt throws otherwise.
				if (firsttypelist.length() == 0 && secondtypelist.length() == 0
						&& Integer.parseInt(newsInfo.same) > 0) {// 相同
					holder.iv_same.setText("同(" + newsInfo.same + ")");
					holder.iv_same.setVisibility(View.VISIBLE);
					holder.iv_same.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent main = new Intent(mainActivity, SameAcitivity.class);
							String dataJson = gson.toJson(newsInfo.samecontent);
							main.putExtra("dataJson", dataJson);
							mainActivity.startActivity(main);

						}
					});
				}

				// For the recommend channel a non-null tag is replaced by the item's second type.
				// This changes the shared item, so later renders and the detail JSON see the
				// second type.
				if (newsInfo.tag != null && viewTagData.equals("推荐")) {
					newsInfo.tag = newsInfo.secondtype;
				}

				if (newsInfo.tag != null) {// 添加标签
					if (newsInfo.tag.length() <= 1 && viewTagData.equals("推荐")) {
						newsInfo.tag = newsInfo.secondtype;
					}
					// Only the first four comma pieces are shown. Empty pieces keep their slot, so
					// "a,,b" shows "a" in the first tag and "b" in the third.
					String[] labels = newsInfo.tag.split(",");
					for (int i = 0; i < labels.length; i++) {
						if (labels[i].length() > 0) {
							switch (i) {
							case 0:
								holder.tv_tag1.setText(labels[0]);
								holder.tv_tag1.setVisibility(View.VISIBLE);
								break;
							case 1:
								holder.tv_tag2.setText(labels[1]);
								holder.tv_tag2.setVisibility(View.VISIBLE);
								break;
							case 2:
								holder.tv_tag3.setText(labels[2]);
								holder.tv_tag3.setVisibility(View.VISIBLE);
								break;
							case 3:
								holder.tv_tag4.setText(labels[3]);
								holder.tv_tag4.setVisibility(View.VISIBLE);
								break;
							}
						}
					}
				}
				// 显示摘要（有高亮）
				if (newsInfo.title.indexOf("FF0000") < 0) {
					// The summary row appears only when the highlight marker is in the content but
					// not in the title, and it is rendered as HTML.
					if (newsInfo.content.indexOf("FF0000") > 0) {
						holder.tv_cont.setVisibility(View.VISIBLE);
						holder.tv_cont.setText(Html.fromHtml(newsInfo.content
								.toString()));
					} else {
						holder.tv_cont.setVisibility(View.GONE);
					}
				} else {
					holder.tv_cont.setVisibility(View.GONE);
				}

				String title = newsInfo.title;
				holder.tv_title.setText(Html.fromHtml(title));
				holder.tv_site.setText(newsInfo.site);
				try {// 获取时间加工
					// If DateUtils cannot parse the time, characters 10 to 15 of the raw string
					// are shown. A string shorter than 16 characters throws there.
					String time = DateUtils.toToday(newsInfo.time);
					holder.tv_time.setText(time);
				} catch (ParseException e) {
					holder.tv_time.setText(newsInfo.time.substring(10, 16));
				}
				// The placeholder is set before loading, so a recycled view never shows the
				// previous item's picture. Image strings of five characters or fewer count as
				// absent.
				holder.iv_newspic.setImageResource(R.drawable.zhanweitu);
				// 显示图片
				if (newsInfo.image != null && newsInfo.image.length() > 5) {
					bitmapUtils.display(holder.iv_newspic, newsInfo.image);
				}
			}
			return convertView;
		}
	}

	private void initView() {
		root = View.inflate(mainActivity, R.layout.activity_listview, null);
		// Injection fills the annotated list and pull layout from root; nothing may touch them
		// before this.
		ViewUtils.inject(this, root);

		ptrl.setOnRefreshListener(this);

		if (isFirstIn) {
			ptrl.autoRefresh();
			isFirstIn = false;
		}
	}

	public View getRootView() {
		return root;
	}

	@Override
	public void onRefresh(PullToRefreshLayout v) {
		// Refreshes ask for shortened content, and the cache key follows the new URL.
		loadingDataUrl = dataUrl + "&page=0" + "&shortContent=true";
		System.out.println("下拉刷新" + loadingDataUrl);
		getDataFromNet(loadingDataUrl, false);

	}

	@Override
	public void onLoadMore(PullToRefreshLayout v) {
		// While the picker shows, the gesture is closed without a request.
		if (showRecomendCompanyView) {
			ptrl.refreshFinish(1);
		} else {
			loadingMoreDatasUrl = dataUrl + "&page=" + Page
					+ "&shortContent=true";
			getDataFromNet(loadingMoreDatasUrl, true);
		}
	}

	/**
	 * Posts the token, channel label and changePage for company suggestions. Responses shorter
	 * than 10 characters change nothing, including the current selection.
	 */
	private void getRecomandCompanyData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", accesstoken);
		params.addBodyParameter("class", viewTagData);
		params.addBodyParameter("page", changePage);
		System.out.println("数字为hh" + changePage);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"https://webapi.newsfeed.example/industry/company/recommend", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Clears the selection so choices from an earlier page are not followed.
						selecRecomandArray.removeAll(selecRecomandArray);
						System.out.println("数量是" + viewTagData
								+ changePage + responseInfo.result);
						String jsonString = responseInfo.result;
						if (jsonString.length() >= 10) {
							System.out.println(jsonString + "数量是");
							Button btn1 = (Button) root
									.findViewById(R.id.recomandcompany_btn1);
							Button btn2 = (Button) root
									.findViewById(R.id.recomandcompany_btn2);
							Button btn3 = (Button) root
									.findViewById(R.id.recomandcompany_btn3);
							Button btn4 = (Button) root
									.findViewById(R.id.recomandcompany_btn4);
							Button btn5 = (Button) root
									.findViewById(R.id.recomandcompany_btn5);
							Button btn6 = (Button) root
									.findViewById(R.id.recomandcompany_btn6);
							Button btn7 = (Button) root
									.findViewById(R.id.recomandcompany_btn7);
							Button btn8 = (Button) root
									.findViewById(R.id.recomandcompany_btn8);

							sureButton = (Button) root
									.findViewById(R.id.recomandcompany_sureBtn);
							recommondTile = (TextView) root
									.findViewById(R.id.recomandcompany_title);
							changBtn = (ImageButton) root
									.findViewById(R.id.recomandcompany_change);
							MyListener listener = new MyListener();
							btn1.setOnClickListener(listener);
							btn2.setOnClickListener(listener);
							btn3.setOnClickListener(listener);
							btn4.setOnClickListener(listener);
							btn5.setOnClickListener(listener);
							btn6.setOnClickListener(listener);
							btn7.setOnClickListener(listener);
							btn8.setOnClickListener(listener);
							btn1.setVisibility(View.GONE);
							btn2.setVisibility(View.GONE);
							btn3.setVisibility(View.GONE);
							btn4.setVisibility(View.GONE);
							btn5.setVisibility(View.GONE);
							btn6.setVisibility(View.GONE);
							btn7.setVisibility(View.GONE);
							btn8.setVisibility(View.GONE);
							btn1.setTextColor(0xff666666);
							btn2.setTextColor(0xff666666);
							btn3.setTextColor(0xff666666);
							btn4.setTextColor(0xff666666);
							btn5.setTextColor(0xff666666);
							btn6.setTextColor(0xff666666);
							btn7.setTextColor(0xff666666);
							btn8.setTextColor(0xff666666);
							sureButton.setBackgroundColor(0xff999999);
							// The setup above hides and deselects all eight buttons and greys the
							// confirm button on every response, so each page starts with nothing
							// selected.
							changBtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Each change request reruns this whole method and rebinds
									// every listener.
									int i = Integer.parseInt(changePage);
									i++;
									changePage = String.valueOf(i);
									System.out.println("数字为" + changePage);
									getRecomandCompanyData();
								}
							});

							sureButton.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// With nothing selected the confirm tap does nothing.
									// Otherwise each selected company is followed by its own
									// request, then the picker is hidden and a success message
									// shown without waiting for the replies.
									if (selecRecomandArray.size() != 0) {
										System.out.println("确定按钮点击了");
										for (int i = 0; i < selecRecomandArray
												.size(); i++) {
											Button btn = selecRecomandArray
													.get(i);
											RecommendCompanyBean.InfoBean infoBean = findBeanByid(btn
													.getId());
											addRecommendCompanyDataFromNet(infoBean);
										}
										LinearLayout ll1Layout = (LinearLayout) root
												.findViewById(R.id.recomandcompany_ll1);
										ll1Layout.setVisibility(View.GONE);
										sureButton.setVisibility(View.GONE);
										changBtn.setVisibility(View.GONE);
										recommondTile
												.setText("关注成功，稍后将为您推送最新数据");
									}
								}

								// Button n maps to index n-1 of the latest response, and unknown
								// ids give null.
								private RecommendCompanyBean.InfoBean findBeanByid(
										int id) {
									RecommendCompanyBean.InfoBean infoBean = null;
									switch (id) {
									case R.id.recomandcompany_btn1:
										infoBean = bean.data.info.get(0);
										break;
									case R.id.recomandcompany_btn2:
										infoBean = bean.data.info.get(1);
										break;
									case R.id.recomandcompany_btn3:
										infoBean = bean.data.info.get(2);
										break;
									case R.id.recomandcompany_btn4:
										infoBean = bean.data.info.get(3);
										break;
									case R.id.recomandcompany_btn5:
										infoBean = bean.data.info.get(4);
										break;
									case R.id.recomandcompany_btn6:
										infoBean = bean.data.info.get(5);
										break;
									case R.id.recomandcompany_btn7:
										infoBean = bean.data.info.get(6);
										break;
									case R.id.recomandcompany_btn8:
										infoBean = bean.data.info.get(7);
										break;
									default:
										break;
									}

									return infoBean;
								}
							});
							// bean is assigned after the listeners are set, and they read it only
							// when tapped.
							bean = gson.fromJson(jsonString,
									RecommendCompanyBean.class);
							// At most eight companies are shown, each labelled with the first
							// comma piece of its name; buttons for missing entries stay hidden.
							for (int i = 0; i < bean.data.info.size(); i++) {
								switch (i) {
								case 0:
									btn1.setText(bean.data.info.get(0).name
											.split(",")[0]);
									btn1.setVisibility(View.VISIBLE);
									break;
								case 1:
									btn2.setText(bean.data.info.get(1).name
											.split(",")[0]);
									btn2.setVisibility(View.VISIBLE);
									break;
								case 2:
									btn3.setText(bean.data.info.get(2).name
											.split(",")[0]);
									btn3.setVisibility(View.VISIBLE);
									break;
								case 3:
									btn4.setText(bean.data.info.get(3).name
											.split(",")[0]);
									btn4.setVisibility(View.VISIBLE);
									break;
								case 4:
									btn5.setText(bean.data.info.get(4).name
											.split(",")[0]);
									btn5.setVisibility(View.VISIBLE);
									break;
								case 5:
									btn6.setText(bean.data.info.get(5).name
											.split(",")[0]);
									btn6.setVisibility(View.VISIBLE);
									break;
								case 6:
									btn7.setText(bean.data.info.get(6).name
											.split(",")[0]);
									btn7.setVisibility(View.VISIBLE);
									break;
								case 7:
									btn8.setText(bean.data.info.get(7).name
											.split(",")[0]);
									btn8.setVisibility(View.VISIBLE);
									break;
								default:
									break;
								}
							}
							System.out.println("数据为" + jsonString);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Toggles a button in or out of the selection and switches its text colour.
	 */
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Button btn = (Button) v;
			if (selecRecomandArray.contains(btn)) {
				selecRecomandArray.remove(btn);
				btn.setTextColor(0xff666666);
			} else {
				selecRecomandArray.add(btn);
				btn.setTextColor(0xff5a85d6);
			}
			// The confirm button's colour shows whether anything is selected.
			if (selecRecomandArray.size() > 0) {
				sureButton.setBackgroundColor(0xff5a85d6);
			} else {
				sureButton.setBackgroundColor(0xff999999);
			}
		}

	}

	/**
	 * Sends the channel, the company's types and the first comma piece of its name as the keyword.
	 * Both outcomes are ignored, so a failed follow is never reported.
	 */
	private void addRecommendCompanyDataFromNet(
			RecommendCompanyBean.InfoBean infoBean) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", accesstoken);
		params.addBodyParameter("class", viewTagData);

		params.addBodyParameter("keyword", infoBean.name.split(",")[0]);
		params.addBodyParameter("firsttype", infoBean.firsttype);
		params.addBodyParameter("secondtype", infoBean.secondtype);

		String url = "https://webapi.newsfeed.example/user/addkeyword";
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}
				});
	}
}
