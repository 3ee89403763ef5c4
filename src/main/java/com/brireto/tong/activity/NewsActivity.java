/*
 * Shows a list of stored messages. initData reads a JSON array of string maps saved under "sysmsg"
 * through SpTools and, if one is found, builds ListNewsAdapter over it; otherwise the list is
 * hidden and rl_and_fav is shown instead. Tapping a row appends its id to the comma-separated
 * "readnewsids" preference and redraws the list so the row's icon changes. It then opens
 * NewsDetailAcitivity with the row's fields and its whole map as JSON. Returning from that screen
 * runs initData again, which rebuilds the list, the adapter and the click listener.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsActivity extends Activity {
	private NewsActivity mainActivity;
	private BitmapUtils bitmapUtils;// 图像三级缓存
	private AppContext appContext;
	private Gson gson;

	private String keyword;
	private RefreshListView lv_and_list;
	private String url;
	private boolean isFresh = false;
	private String ty = "";
	private String days;
	private String starttime;
	private String endtime;
	private String accesstoken;
	private String position;
	private int Page = 1;
	private String loadingDataUrl;
	private String loadingMoreDatasUrl;
	/**
	 * initData replaces this list outright when stored JSON is found; the adapter and the click
	 * listener read whichever list is current, so both must be attached after that assignment, as
	 * initData does.
	 */
	private List<HashMap<String, String>> listNews = new ArrayList<HashMap<String, String>>();
	private ImageButton ib_base_content_menu;
	private TextView tv_base_content_title;
	private ImageView iv_amd_img;
	private RelativeLayout rl_and_fav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		mainActivity = this;
		bitmapUtils = new BitmapUtils(mainActivity);
		// ARGB_4444 keeps 16 bits per pixel, half the memory of the default ARGB_8888, at the cost
		// of colour depth.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		// initView must run first because initData uses lv_and_list and rl_and_fav, which are
		// looked up only there.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page name is the class name without the package prefix, e.g.
		// activity.NewsActivity; onPause sends the same string to onPageEnd so the start and end
		// calls pair up.
		MobclickAgent.onPageStart(this.getClass().getName()
				.replace("com.brireto.tong.", ""));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName()
				.replace("com.brireto.tong.", ""));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 每次返回时重新初始化数据
		initData();
	}

	@Override
	public void onBackPressed() {
		// Hands RESULT_OK with an empty intent back to the screen that started this one, then
		// closes.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	};

	// 设置列表点击事件
	private void initEvent() {
		lv_and_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//// 1.从当前listview集合中获取跳转页面的url
				if (!isFresh) {
					// Row positions are shifted down by one before indexing, so the row at
					// position 1 reads element 0 of listNews.
					HashMap<String, String> info = listNews.get(position - 1);
					String newsurl = info.get("url");
					String newsid = info.get("id");// 所有新闻的id这里
					String newstime = info.get("time");
					String keyword = info.get("keyword");
					System.out.println(info + "全文的info");
					// 存每个已点击的新闻id
					String readIDs = SpTools.getString(mainActivity,
							"readnewsids", null);
					// Builds a comma-joined list: with nothing stored yet the id alone is saved,
					// e.g. "7"; a later tap on id 12 stores "7,12".
					if (TextUtils.isEmpty(readIDs)) {
						readIDs = newsid;
					} else {
						readIDs = readIDs + "," + newsid;
					}
					SpTools.setString(mainActivity, "readnewsids", readIDs);
					// 告诉listview前端做出改变
					listNewsAdapter.notifyDataSetChanged();

					Intent newsActivity = new Intent(mainActivity,
							NewsDetailAcitivity.class);// 跳转到资讯详情页面
					// The whole row map is serialised so the detail screen receives every field,
					// not just the four passed separately.
					String dataJson = gson.toJson(info);
					newsActivity.putExtra("newsurl", newsurl);
					newsActivity.putExtra("datatime", newstime);
					newsActivity.putExtra("dataid", newsid);
					newsActivity.putExtra("keyword", keyword);
					newsActivity.putExtra("dataJson", dataJson);
					// Request code 3 brings control back to onActivityResult, which reloads the
					// list whatever the result.
					mainActivity.startActivityForResult(newsActivity, 3);

				}

			}
		});

	}

	private void initData() {
		String favlistJson = SpTools.getString(getApplicationContext(),
				"sysmsg", "");

		System.out.println("测试" + favlistJson);
		// With nothing stored under "sysmsg", the list is hidden and rl_and_fav is shown in its
		// place.
		if (!TextUtils.isEmpty(favlistJson)) {
			listNews = gson.fromJson(favlistJson,
					new TypeToken<List<HashMap<String, String>>>() {
					}.getType());
			// A new adapter is built on every call, so data reloaded after the detail screen is
			// shown; initEvent then sets the row listener again, replacing the earlier one.
			listNewsAdapter = new ListNewsAdapter();
			lv_and_list.setAdapter(listNewsAdapter);
			listNewsAdapter.notifyDataSetChanged();
			initEvent();
		} else {
			lv_and_list.setVisibility(View.GONE);
			rl_and_fav.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		// The layout must be set before any findViewById below, which would otherwise return null.
		setContentView(R.layout.activity_analyze_det);

		// 标题栏初始化
		ib_base_content_menu = (ImageButton) findViewById(R.id.ib_base_content_menu);
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		lv_and_list = (RefreshListView) findViewById(R.id.lv_and_list);
		rl_and_fav = (RelativeLayout) findViewById(R.id.rl_and_fav);
		tv_base_content_title.setText("我的消息");
		iv_amd_img = (ImageView) findViewById(R.id.iv_amd_img);
		iv_amd_img.setImageResource(R.drawable.news_img);

		ib_base_content_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	// 新闻的listview的适配器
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
			System.out.println("新闻的列表");
			ViewHolder holder;
			// A view is inflated only when no recycled one is supplied; the ViewHolder kept in the
			// tag avoids repeating findViewById when a view is reused.
			if (convertView == null) {
				convertView = View.inflate(mainActivity,
						R.layout.sys_msg_item, null);
				holder = new ViewHolder();
				// 图标
				holder.iv_newspic = (ImageView) convertView
						.findViewById(R.id.sys_msg_item_pic);
				// 标题
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.sys_msg_item_title);
				// 时间
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.sys_msg_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, String> newsData = listNews.get(position);

			// 1.1从sp中获取存储的newsids
			String newsId = newsData.get("id");
			// The read set is fetched from preferences for every row drawn, so a tap saved in
			// onItemClick shows up as soon as notifyDataSetChanged redraws.
			String readnewsIds = SpTools.getString(mainActivity, "readnewsids",
					"");

			// 如果readids中有标示的newsd，就换图标
			if (!TextUtils.isEmpty(readnewsIds)) {
				// Wrapping both the stored list and the id in commas matches whole ids only: with
				// "12,5" stored, ",12,5," contains ",5," so id 5 gets sys_msg, while id 1 (",1,")
				// is not found inside "12" and keeps sys_msg_selected.
				if (("," + readnewsIds + ",").contains("," + newsId + ",")) {
					holder.iv_newspic.setImageResource(R.drawable.sys_msg);
				} else {
					holder.iv_newspic
							.setImageResource(R.drawable.sys_msg_selected);
				}
			} else {
				holder.iv_newspic
						.setImageResource(R.drawable.sys_msg_selected);
			}

			// 标题
			holder.tv_title.setText(Html.fromHtml(newsData.get("title")
					.toString()));
			// 时间
			holder.tv_time.setText(newsData.get("time"));

			return convertView;
		}

	}

	/**
	 * Created in initData; the click listener calls notifyDataSetChanged on whatever adapter this
	 * field holds at the moment of the tap.
	 */
	private ListNewsAdapter listNewsAdapter;

	private class ViewHolder {
		ImageView iv_newspic;
		TextView tv_title;
		TextView tv_time;
	}

}
