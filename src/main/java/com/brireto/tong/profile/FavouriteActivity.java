package com.brireto.tong.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.brireto.tong.AppContext;
import com.brireto.tong.R;
import com.brireto.tong.activity.NewsDetailAcitivity;
import com.brireto.tong.utils.DateUtils;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.RefreshListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */
public class FavouriteActivity extends Activity {
	private FavouriteActivity mainActivity;
	private ListNewsAdapter listNewsAdapter;
	private BitmapUtils bitmapUtils;
	private RefreshListView lv_and_list;
	private RelativeLayout rl_and_fav;
	private TextView tv_base_content_title;
	private ImageButton ib_base_content_menu;

	private Gson gson;
	private String starttime, endtime, position, days, url, loadingDataUrl,
	loadingMoreDatasUrl, accesstoken, keyword;
	private AppContext appContext;
	private boolean isFresh = false;
	private String ty = "";
	private int Page = 1;
	private List<HashMap<String, String>> listNews = new ArrayList<HashMap<String, String>>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		mainActivity = this;
		bitmapUtils = new BitmapUtils(mainActivity);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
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
		initData();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		FavouriteActivity.this.setResult(RESULT_OK, intent);
		FavouriteActivity.this.finish();
	}

	/**
	 * 新闻列表事件
	 */
	private void initEvent() {

		lv_and_list.setOnItemClickListener( new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isFresh) {
					HashMap<String, String> info = listNews.get(position - 1);
					String newsurl = info.get("url");
					String newsid = info.get("id");
					String newstime = info.get("time");

					String readIDs = SpTools.getString(mainActivity,
							"readnewsids", null);// 获取所有已读新闻的id信息
					if (TextUtils.isEmpty(readIDs)) {
						readIDs = newsid;
					} else {
						readIDs = readIDs + "," + newsid;
					}
					SpTools.setString(mainActivity, "readnewsids",
							readIDs);// 保存已读信息

					listNewsAdapter.notifyDataSetChanged();
					Intent newsActivity = new Intent(mainActivity,
							NewsDetailAcitivity.class);

					String dataJson = gson.toJson(info);

					newsActivity.putExtra("newsurl", newsurl);// 新闻地址
					newsActivity.putExtra("datatime", newstime);// 新闻时间
					newsActivity.putExtra("dataid", newsid);// 新闻id
					newsActivity.putExtra("dataJson", dataJson);// 新闻详情
					mainActivity.startActivityForResult(newsActivity, 3);
				}
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		String favlistJson = SpTools.getString(getApplicationContext(),
				"favlist", "");

		if (TextUtils.isEmpty(favlistJson)) {// 新闻列表为空
			lv_and_list.setVisibility(View.GONE);
			rl_and_fav.setVisibility(View.VISIBLE);
		} else {// 新闻列表不为空
			if (favlistJson.length() > 10) {
				System.out.println(favlistJson);

				listNews = (List<HashMap<String, String>>) gson.fromJson(
						favlistJson,
						new TypeToken<List<HashMap<String, String>>>() {
						}.getType());
				listNewsAdapter = new ListNewsAdapter();
				lv_and_list.setAdapter(listNewsAdapter);
				listNewsAdapter.notifyDataSetChanged();
				initEvent();
			} else {
				lv_and_list.setVisibility(View.GONE);
				rl_and_fav.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * 新闻列表适配器
	 */
	private class ListNewsAdapter extends BaseAdapter {
		public int getCount() {
			return listNews.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mainActivity,
						R.layout.tpi_news_listview_item, null);
				holder = new ViewHolder();
				holder.iv_top_y = (ImageView) convertView
						.findViewById(R.id.iv_tpi_news_listview_item_top_y);
				holder.iv_top_b = (ImageView) convertView
						.findViewById(R.id.iv_tpi_news_listview_item_top_b);
				holder.iv_same = (TextView) convertView
						.findViewById(R.id.tv_tpi_news_listview_item_same);

				holder.iv_newspic = (ImageView) convertView
						.findViewById(R.id.iv_tpi_news_listview_item_pic);// 图片
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_tpi_news_listview_item_title);// 标题
				holder.tv_cont = (TextView) convertView
						.findViewById(R.id.tv_tpi_news_listview_item_cont);// 内容
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_tpi_news_listview_item_time);// 时间
				holder.tv_site = (TextView) convertView
						.findViewById(R.id.tv_tpi_news_listview_item_site);// 网站
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			 HashMap<String, String> newsData = listNews.get(position);
			String newsId = newsData.get("id");
			String readnewsIds = SpTools.getString(mainActivity,
					"readnewsids", "");
			if (!TextUtils.isEmpty(readnewsIds) && ("," + readnewsIds + ",").contains("," + newsId + ",")) {
				holder.tv_title.setTextColor(Color.GRAY);
			} else {
				holder.tv_title.setTextColor(Color.BLACK);
			}
			/**
			 * 相同新闻数
			 */
			if (newsData.get("same") != null
					&& !newsData.get("same").toString().equals("false")
					&& Integer.parseInt(newsData.get("same")) > 0) {
				holder.iv_same.setText("同(" + newsData.get("same") + ")");
				holder.iv_same.setVisibility(View.VISIBLE);
			} else {
				holder.iv_same.setVisibility(View.GONE);
			}

			if (ty.equals("微博")) {
				holder.tv_title.setText(newsData.get("nick"));

				switch (newsData.get("vtype")) {
				case "0":
					holder.iv_top_y.setVisibility(View.VISIBLE);
					break;
				case "3":
					holder.iv_top_b.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				holder.tv_title
				.setText(Html.fromHtml(newsData.get("title").toString()));
			}
			/** 内容 */
			if (newsData.get("content") != null) {
				holder.tv_cont.setVisibility(View.VISIBLE);
				holder.tv_cont.setText(Html.fromHtml(
						newsData.get("content")).toString());
			} else {
				holder.tv_cont.setVisibility(View.GONE);
			}
			/** 记者 */
			if (newsData.get("writer") != null) {
				holder.tv_site.setText(newsData.get("writer"));
			} else {
				holder.tv_site.setText(newsData.get("site"));
			}
			/** 时间 */
			String time;
			try {
				time = DateUtils.toToday(newsData
						.get("time"));
			} catch (ParseException e1) {
				time = newsData.get("time").substring(
						10, 16);
			}
			holder.tv_time.setText(time);
			/** 图片 */
			if (newsData.get("avatar") != null) {
				// 复用的行可能隐藏过图片
				holder.iv_newspic.setVisibility(View.VISIBLE);
				bitmapUtils.display(holder.iv_newspic,
						newsData.get("avatar"));
			} else {
				if (newsData.get("image") != null) {
					if (newsData.get("image").length() <= 0) {
						holder.iv_newspic.setVisibility(View.GONE);
					} else {
						holder.iv_newspic.setVisibility(View.VISIBLE);
						bitmapUtils.display(holder.iv_newspic,
								newsData.get("image"));
					}
				} else {
					holder.iv_newspic.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}

	private class ViewHolder {
		ImageView iv_newspic, iv_top_y, iv_top_b;
		TextView tv_title, tv_cont, tv_time, tv_site, iv_same;
	}

	private void initView() {
		this.setContentView(R.layout.activity_analyze_det);
		ib_base_content_menu = (ImageButton) findViewById(R.id.ib_base_content_menu);
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		lv_and_list = (RefreshListView) findViewById(R.id.lv_and_list);
		rl_and_fav = (RelativeLayout) findViewById(R.id.rl_and_fav);
		tv_base_content_title.setText("我的收藏");
		ib_base_content_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
}
