/*
 * Shows one topic's detail screen: a header filled from the first news item, above a
 * pull-to-refresh list of the topic's news fetched page by page from a web API. onCreate runs
 * initView, initData and initEvent in that order. initData builds type filters from saved
 * preferences, shows any cached JSON for the first-page URL and then requests that page.
 * getDataFromNet saves each response under its URL, updates Page, and lets parseJson build the
 * next-page URL or clear it when a page comes back empty. The adapter reads the shared listNews
 * field, and read state is kept as a comma-joined id string in preferences.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.brireto.tong.R;
import com.brireto.tong.domain.IndustryInfoData;
import com.brireto.tong.utils.DateUtils;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.RefreshListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicActivity extends Activity {
	private ImageButton ib_base_content_menu;
	private TextView tv_base_content_title;
	private RefreshListView lv_listnews;
	/**
	 * Holds this activity as the Context for preference access and toasts.
	 */
	private Context mainActivity;
	private String fistType;
	private ListNewsAdapter listNewsAdapter;
	private int picSelectIndex;
	private BitmapUtils bitmapUtils;
	private Gson gson;
	/**
	 * Number of the next page to request: reset to 1 after a first-page load and raised after each
	 * load-more success, then written into loadingMoreDatasUrl by parseJson; the first page itself
	 * is fetched as page=0, so the pages requested run 0, 1, 2.
	 */
	private int Page = 1;
	private String topicid;
	/**
	 * True while a pull-to-refresh request is running; item clicks are ignored then, and both
	 * success and failure clear it.
	 */
	private boolean isFresh = false;
	/**
	 * Backing list for the adapter; it is replaced whole by a first-page load and appended to by
	 * load-more.
	 */
	private List<IndustryInfoData.Data.Info> listNews = new ArrayList<IndustryInfoData.Data.Info>();
	private String viewTagData;
	/**
	 * First-page request URL, also used as the preference key for its cached response.
	 */
	private String loadingDataUrl;
	/**
	 * Next-page URL; empty means the last page returned no items, and loadingMore then stops.
	 */
	private String loadingMoreDatasUrl;
	/**
	 * Comma-terminated lists built by setInType, such as "A," and "x,y,", passed as query values.
	 */
	private String firsttypelist = "";
	private String secondtypelist = "";
	private TextView tv_tnc_title, tv_tnc_cent;

	/**
	 * html is the coloured summary prefix put before the header content; ty comes from the intent
	 * and picks the header layout.
	 */
	private String html, ty;
	private TextView tv_tnc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainActivity = this;
		gson = new Gson();
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		// initView must come first: initData sets the adapter on lv_listnews, and getView reads ty
		// and the header views.
		initView();
		initData();
		initEvent();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name drops the package prefix, so com.brireto.tong.activity.TopicActivity is
		// reported as activity.TopicActivity.
		MobclickAgent.onPageStart(getClass().getName().replace("com.brireto.tong.", ""));
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName().replace("com.brireto.tong.", ""));
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		// Returns RESULT_OK with an empty intent to the caller; the top-left menu button also goes
		// through here.
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	/**
	 * Reads a saved JSON array of second-type ids (default "[]") and a saved map from second type
	 * to first type. For each second type it adds its first type once and the id itself; for ids x
	 * and y that both map to A, firsttypelist becomes "A," and secondtypelist becomes "x,y,". An
	 * entry whose lookup throws is skipped whole, so its second type is left out as well.
	 */
	public void setInType() {

		String industrylistdepString = SpTools.getString(this,
				"industrylistdep", "[]");
		if (gson == null) {
			gson = new Gson();
		}
		java.lang.reflect.Type jsonType = new TypeToken<List<String>>() {
		}.getType();

		List<String> secondtype = gson.fromJson(industrylistdepString, jsonType);

		// The id-to-type map is stored in preferences under this URL string as its key.
		String getIndustryListUrl = "https://webapi.newsapp.example/industry/list?accesstoken=YOUR_ACCESS_TOKEN";
		String industryListString = SpTools.getString(this, getIndustryListUrl,
				"");
		HashMap<String, String> inMap = gson.fromJson(industryListString,
				new TypeToken<HashMap<String, String>>() {
				}.getType());
		for (String string : secondtype) {
			try {
				if (firsttypelist.indexOf(inMap.get(string).toString()) < 0)
					firsttypelist = firsttypelist
							+ (inMap.get(string).toString()) + ",";
				secondtypelist = secondtypelist + (string) + ",";
			} catch (Exception e) {

			}
		}
	}

	private void initData() {
		setInType();
		topicid = getIntent().getStringExtra("topicid");
		html = "<font color=#6B92DF>摘要：</font>";

		// page=0 fetches the first page; this exact string is also the cache key read just below.
		loadingDataUrl = "https://webapi.newsapp.example/industry/topic/detail?accesstoken=YOUR_ACCESS_TOKEN"
				+ "&topicid="
				+ topicid
				+ "&num=10&page=0&"
				+ "firsttypelist="
				+ firsttypelist
				+ "&secondtypelist="
				+ secondtypelist + "&shortContent=true";
		listNewsAdapter = new ListNewsAdapter();
		lv_listnews.setAdapter(listNewsAdapter);

		// Cached JSON is shown at once and then replaced by the network result; parsing it also
		// sets loadingMoreDatasUrl using the current Page of 1.
		String jsonCache = SpTools.getString(mainActivity, loadingDataUrl, "");
		if (!TextUtils.isEmpty(jsonCache)) {
			IndustryInfoData newsData = parseJson(jsonCache);
			setListViewNews(newsData);

		}
		getDataFromNet(loadingDataUrl, false);
	}

	private void initEvent() {
		ib_base_content_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lv_listnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Clicks are ignored while a refresh is in flight.
					if (isFresh)
						return;

					// 最后一行显示的是第 0 条 (见 getView)
					IndustryInfoData.Data.Info tpinewsListData = listNews
							.get(position < listNews.size() ? position : 0);
					String newsurl = tpinewsListData.url;
					String newsid = tpinewsListData.industry_id;
					String newstime = tpinewsListData.time;
					// Appends the clicked id to the comma-joined read list; clicking the same item
					// again adds it again. The notify below redraws rows so the title turns grey.
					String readnewsids = SpTools.getString(mainActivity,
							"readnewsids", null);
					if (TextUtils.isEmpty(readnewsids)) {
						readnewsids = tpinewsListData.id;
					} else {
						readnewsids = readnewsids + "," + tpinewsListData.id;
					}
					SpTools.setString(mainActivity, "readnewsids", readnewsids);
					listNewsAdapter.notifyDataSetChanged();
					Intent newsActivity = new Intent(TopicActivity.this,
							NewsDetailAcitivity.class);
					newsActivity.putExtra("newsurl", newsurl);
					newsActivity.putExtra("datatime", newstime);
					newsActivity.putExtra("dataid", newsid);
					// Clears samecontent on the list item itself, so it is left out of the JSON
					// extra and stays null afterwards.
					tpinewsListData.samecontent = null;
					String dataJson = gson.toJson(tpinewsListData);
					newsActivity.putExtra("dataJson", dataJson);
					startActivity(newsActivity);
				} catch (Exception e) {

				}
			}
		});

		lv_listnews.setOnRefreshDataListener(new RefreshListView.OnRefreshDataListener() {
			@Override
			public void refresdData() {
				isFresh = true;
				getDataFromNet(loadingDataUrl, false);
			}

			@Override
			public void loadingMore() {
				// An empty next-page URL means no more data: show the toast and end the footer
				// loading state without a request.
				if (TextUtils.isEmpty(loadingMoreDatasUrl)) {
					Toast.makeText(mainActivity, "没有更多数据", Toast.LENGTH_LONG).show();
					lv_listnews.refreshStateFinish();
					return;
				}
				getDataFromNet(loadingMoreDatasUrl, true);
			}
		});
	}

	private void initView() {
		setContentView(R.layout.tpi_news_centent);
		tv_tnc_title = (TextView) findViewById(R.id.tv_tnc_title);
		tv_tnc_cent = (TextView) findViewById(R.id.tv_tnc_cent);
		View ic_nc = findViewById(R.id.ic_nc);
		ib_base_content_menu = (ImageButton) this
				.findViewById(R.id.ib_base_content_menu);
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		lv_listnews = (RefreshListView) findViewById(R.id.lv_tpi_news_listnews);
		tv_tnc = (TextView) findViewById(R.id.tv_tnc);
		ty = getIntent().getStringExtra("ty");
		// Needs the ty extra; "1" shows the single header text view, and any other value shows the
		// title and summary views.
		if (ty.equals("1")) {
			tv_tnc.setVisibility(View.VISIBLE);
		} else {
			tv_tnc_title.setVisibility(View.VISIBLE);
			tv_tnc_cent.setVisibility(View.VISIBLE);
		}
		ic_nc.setVisibility(View.VISIBLE);
		tv_base_content_title.setText("专题详情");
		// Turns on the footer that triggers loadingMore.
		lv_listnews.setIsRefreshFoot(true);
	}

	/**
	 * 解析json数据
	 */
	private IndustryInfoData parseJson(String jsonData) {
		// Called after Page has been updated, so a non-empty page yields the URL for page Page,
		// while an empty page clears the URL and ends load-more.
		IndustryInfoData tpiNewsData = gson.fromJson(jsonData,
				IndustryInfoData.class);
				if (tpiNewsData.data.info.size() != 0) {
			loadingMoreDatasUrl = "https://webapi.newsapp.example/industry/topic/detail?accesstoken=YOUR_ACCESS_TOKEN"
					+ "&topicid"
					+ "="
					+ topicid
					+ "&num=10&page="
					+ Page
					+ "&firsttypelist="
					+ firsttypelist
					+ "&secondtypelist="
					+ secondtypelist
					+ "&shortContent=true";
		} else {
			loadingMoreDatasUrl = "";
		}
		return tpiNewsData;
	}

	private void setListViewNews(IndustryInfoData TPINewsData) {
		// Swaps in the parsed list; the adapter reads the listNews field on each call, so a notify
		// is enough, and later load-more pages are added to this same list.
		listNews = TPINewsData.data.info;
		listNewsAdapter.notifyDataSetChanged();
	}

	private void getDataFromNet(final String url, final boolean isLoadingMore) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonData = responseInfo.result;
						// Each response is saved under its own URL; the first-page entry is what
						// initData shows on the next launch.
						SpTools.setString(mainActivity, url, jsonData);
						// 先更新页码，再生成下一页的地址
						if (isLoadingMore) {
							Page++;
						} else {
							Page = 1;
						}
						IndustryInfoData TPINewsData = parseJson(jsonData);
						// Load-more appends to the current list; a first-page load replaces it and
						// ends any refresh.
						if (isLoadingMore) {
							listNews.addAll(TPINewsData.data.info);
							listNewsAdapter.notifyDataSetChanged();
						} else {
							setListViewNews(TPINewsData);
							if (isFresh) {
								isFresh = false;
							}
						}
						lv_listnews.refreshStateFinish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed refresh ends the header state with a toast, and a failed
						// load-more only ends the footer; a failed first load leaves any cached
						// list on screen.
						if (isFresh) {
							lv_listnews.refreshStateFinish();
							Toast.makeText(mainActivity, "刷新数据失败", Toast.LENGTH_LONG).show();
							isFresh = false;
						} else if (isLoadingMore) {
							lv_listnews.refreshStateFinish();
						}

					}
				});
	}

	/**
	 * 新闻列表适配
	 */
	private class ListNewsAdapter extends BaseAdapter {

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
			View contentView;
			ViewHolder holder;
			// Inflates and looks up subviews once per new row; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				contentView = View.inflate(TopicActivity.this,
						R.layout.tpi_news_listview_item, null);
				holder = new ViewHolder();
				holder.tv_tag1 = (TextView) contentView
						.findViewById(R.id.tv_tpi_news_listview_item_tag1);
				holder.tv_tag2 = (TextView) contentView
						.findViewById(R.id.tv_tpi_news_listview_item_tag2);
				holder.tv_tag3 = (TextView) contentView
						.findViewById(R.id.tv_tpi_news_listview_item_tag3);
				holder.tv_tag4 = (TextView) contentView
						.findViewById(R.id.tv_tpi_news_listview_item_tag4);
				holder.iv_same = (TextView) contentView
						.findViewById(R.id.tv_tpi_news_listview_item_same);
				holder.iv_newspic = (ImageView) contentView
						.findViewById(R.id.iv_tpi_news_listview_item_pic);
				holder.tv_title = (TextView) contentView
						.findViewById(R.id.tv_tpi_news_listview_item_title);
				holder.tv_time = (TextView) contentView
						.findViewById(R.id.tv_tpi_news_listview_item_time);
				holder.tv_site = (TextView) contentView
						.findViewById(R.id.tv_tpi_news_listview_item_site);
				holder.tv_cont = (TextView) contentView
						.findViewById(R.id.tv_tpi_news_listview_item_cont);
				contentView.setTag(holder);
			} else {
				contentView = convertView;
				holder = (ViewHolder) contentView.getTag();
			}
			// Each call rewrites the header from item 0: for ty "1" the content is turned into
			// plain text with its markup removed, otherwise the title and the prefixed HTML
			// summary are shown.
			if (ty.equals("1")) {
				tv_tnc.setText(Html
						.fromHtml(listNews.get(0).content)
						.toString());
			} else {
				tv_tnc_title.setText(listNews.get(0).title);
				tv_tnc_cent.setText(Html.fromHtml(html
						+ listNews.get(0).content));
			}
			IndustryInfoData.Data.Info tpiNewsListData;
			// Rows are shifted by one: with 3 items, rows 0, 1 and 2 show items 1, 2 and 0.
			if (position < listNews.size() - 1) {
				tpiNewsListData = listNews.get(position + 1);
			} else {
				tpiNewsListData = listNews.get(0);
			}
			String newsId = tpiNewsListData.id;
			// 已读操作
			String readnewsIds = SpTools.getString(mainActivity,
					"readnewsids", "");
			if (!TextUtils.isEmpty(readnewsIds)) {
				// 按整个 id 比对逗号分隔的已读串
				if (("," + readnewsIds + ",").contains("," + newsId + ",")) {
					holder.tv_title.setTextColor(Color.GRAY);
				} else {
					holder.tv_title.setTextColor(Color.BLACK);
				}
			} else {
				holder.tv_title.setTextColor(Color.BLACK);
			}
			// The displayed tags always come from secondtype, which overwrites tag.
			tpiNewsListData.tag = tpiNewsListData.secondtype;
			// 重用的行先收起上一条的标签
			holder.tv_tag1.setVisibility(View.GONE);
			holder.tv_tag2.setVisibility(View.GONE);
			holder.tv_tag3.setVisibility(View.GONE);
			holder.tv_tag4.setVisibility(View.GONE);
			// Splits on commas and fills up to four tag views by position; "a,,b" shows tag1 "a"
			// and tag3 "b", keeps tag2 hidden, and ignores any part after the fourth.
			if (tpiNewsListData.tag != null && tpiNewsListData.tag.length() > 1) {
				String[] sourceStrArray = tpiNewsListData.tag.split(",");
				for (int i = 0; i < sourceStrArray.length; i++) {
					if (sourceStrArray[i].length() > 0)
						switch (i) {
						case 0:
							holder.tv_tag1.setText(sourceStrArray[0]);
							holder.tv_tag1.setVisibility(View.VISIBLE);
							break;
						case 1:
							holder.tv_tag2.setText(sourceStrArray[1]);
							holder.tv_tag2.setVisibility(View.VISIBLE);
							break;
						case 2:
							holder.tv_tag3.setText(sourceStrArray[2]);
							holder.tv_tag3.setVisibility(View.VISIBLE);
							break;
						case 3:
							holder.tv_tag4.setText(sourceStrArray[3]);
							holder.tv_tag4.setVisibility(View.VISIBLE);
							break;

						default:
							break;
						}
				}
			}
			holder.tv_title
					.setText(Html.fromHtml(tpiNewsListData.title.toString()));
			holder.tv_site.setText(tpiNewsListData.site);
			String todayString = "";
			// A null time leaves the field empty; when parsing fails it takes characters 10 to 15,
			// which for a yyyy-MM-dd HH:mm:ss value are the space and HH:mm.
			if (tpiNewsListData.time != null)
				try {
					todayString = DateUtils.toToday(tpiNewsListData.time);
				} catch (ParseException e) {
					todayString = tpiNewsListData.time.substring(10, 16);

				}
			holder.tv_time.setText(todayString);
			bitmapUtils.display(holder.iv_newspic, tpiNewsListData.image);
			// 专题5：标题无高亮而内容有高亮时显示内容
			if (topicid.equals("5")) {
				if (tpiNewsListData.title.indexOf("FF0000") < 0) {
					if (tpiNewsListData.content.indexOf("FF0000") > 0) {
						holder.tv_cont.setVisibility(View.VISIBLE);
						holder.tv_cont.setText(Html
								.fromHtml(tpiNewsListData.content));

					} else {
						holder.tv_cont.setVisibility(View.GONE);

					}
				} else {
					holder.tv_cont.setVisibility(View.GONE);
				}
			}
			return contentView;
		}
	}

	/**
	 * Holds a row's subviews, looked up once when the row is inflated and reused on every later
	 * getView for that row.
	 */
	private class ViewHolder {
		/** 分层标签 */
		TextView tv_tag1;

		TextView tv_tag2;

		TextView tv_tag3;

		TextView tv_tag4;
		/** 相同内容 */
		TextView iv_same;
		/** 新闻缩略图 */
		ImageView iv_newspic;
		/** 新闻标题 */
		TextView tv_title;
		/** 新闻时间 */
		TextView tv_time;
		/** 新闻 来源 */
		TextView tv_site;
		/** 新闻内容 */
		TextView tv_cont;
	}
}
