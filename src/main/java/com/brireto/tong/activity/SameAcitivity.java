/*
 * Displays a list of related news entries handed over by the caller and opens a chosen entry in
 * NewsDetailAcitivity. initData parses the "dataJson" intent extra into listNews, a list of string
 * maps, and ListNewsAdapter reads that shared field for its title, time and site fields. On an
 * item click the entry's id is appended to the "readnewsids" preference, the list is refreshed,
 * and the entry's url, time, id and its whole map as JSON are passed to the detail screen.
 * onCreate must run initView before initData and initEvent, because both use the views it looks
 * up.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.brireto.tong.R;
import com.brireto.tong.domain.FullTextData;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SameAcitivity extends Activity {

	private RefreshListView lv_tpi_news_listnews;
	private ProgressBar pb_loadingnews;
	private ImageButton ib_back;
	private ListNewsAdapter listNewsAdapter;

	/**
	 * Replaced wholesale in initData; if the parse fails it keeps this empty list, and a null
	 * result is covered by the adapter's null check.
	 */
	public List<HashMap<String, String>> listNews = new ArrayList<HashMap<String, String>>();
	private Gson gson;
	private TextView tv_base_content_title;

	private WebView wv_news;
	private FullTextData fullText;
	private String text;
	private WebSettings wv_setting;
	private ImageButton ib_share, ib_setTextSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Gson instance has to exist before initData parses the extra and before item clicks
		// serialize an entry.
		gson = new Gson();
		initView();
		initData();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page name is the class name without the package prefix, e.g.
		// "activity.SameAcitivity".
		MobclickAgent.onPageStart(getClass().getName().replace("com.brireto.tong.", ""));
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName().replace("com.brireto.tong.", ""));
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Finishes without setting a result, so a caller waiting for one gets the default cancel
		// code.
		finish();
	}

	private void initEvent() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ib_base_content_menu:
					onBackPressed();
					break;

				default:
					break;
				}
			}
		};
		ib_back.setOnClickListener(listener);
		lv_tpi_news_listnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing listNews, so position
				// 1 maps to the first entry.
				HashMap<String, String> info = listNews.get(position - 1);
				String newsurl = info.get("url");
				String newsid = info.get("id");
				String newstime = info.get("time");
				// Read ids are kept as one comma-joined string: "" plus id 7 gives "7", then id 9
				// gives "7,9". A repeat click appends the same id again.
				String readIDs = SpTools.getString(SameAcitivity.this, "readnewsids", null);
				if (TextUtils.isEmpty(readIDs)) {
					readIDs = newsid;
				} else {
					readIDs = readIDs + "," + newsid;
				}
				SpTools.setString(SameAcitivity.this, "readnewsids", readIDs);

				// Redraws the rows so any view of the read ids can update.
				listNewsAdapter.notifyDataSetChanged();

				Intent newsActivity = new Intent(SameAcitivity.this, NewsDetailAcitivity.class);
				// The whole entry map is re-serialized so the detail screen gets every field, not
				// only the three passed separately.
				String dataJson = gson.toJson(info);
				newsActivity.putExtra("newsurl", newsurl);
				newsActivity.putExtra("datatime", newstime);
				newsActivity.putExtra("dataid", newsid);
				newsActivity.putExtra("dataJson", dataJson);
				startActivity(newsActivity);
			}
		});
	}

	private class ListNewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows when the parsed list is null.
			return listNews == null ? 0 : listNews.size();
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(SameAcitivity.this, R.layout.activity_same_item, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_asi_title);
				holder.tv_asi_time = (TextView) convertView.findViewById(R.id.tv_asi_time);
				holder.tv_asi_site = (TextView) convertView.findViewById(R.id.tv_asi_site);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> newsData = listNews.get(position);
			try {
				// Titles may carry HTML markup, so they are rendered through Html.fromHtml, and a
				// missing title shows as empty text. Any exception while binding leaves the
				// recycled row's earlier text in place.
				holder.tv_title.setText(newsData.get("title") == null ? "" : Html.fromHtml(newsData.get("title")));
				holder.tv_asi_time.setText(newsData.get("time"));
				holder.tv_asi_site.setText(newsData.get("site"));
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_asi_time;
		TextView tv_asi_site;
	}

	private void initData() {
		try {
			String dataJson = getIntent().getStringExtra("dataJson");
			// The TypeToken keeps the generic list-of-maps type that Gson needs to build HashMaps
			// instead of its default map type.
			listNews = gson.fromJson(dataJson, new TypeToken<List<HashMap<String, String>>>() {
			}.getType());
			System.out.println("同的" + dataJson);
		} catch (Exception e) {
			System.err.println("samecontent" + getIntent().getStringExtra("dataJson"));
		}

		listNewsAdapter = new ListNewsAdapter();
		lv_tpi_news_listnews.setAdapter(listNewsAdapter);
	}

	private void initView() {
		setContentView(R.layout.tpi_news_centent);
		// The included header layout starts hidden in the shared layout and is shown here to
		// expose the back button and title.
		findViewById(R.id.ic_nc).setVisibility(View.VISIBLE);
		ib_back = (ImageButton) findViewById(R.id.ib_base_content_menu);
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		tv_base_content_title.setText("传播清单");
		lv_tpi_news_listnews = (RefreshListView) findViewById(R.id.lv_tpi_news_listnews);
	}

}
