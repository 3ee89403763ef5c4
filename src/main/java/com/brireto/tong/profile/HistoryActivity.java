package com.brireto.tong.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brireto.tong.R;
import com.brireto.tong.activity.NewsDetailAcitivity;
import com.brireto.tong.utils.SpTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 浏览历史：详情页记录的文章，最新的在前
 */
public class HistoryActivity extends Activity {
	private List<HashMap<String, String>> listNews = new ArrayList<HashMap<String, String>>();
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		((TextView) findViewById(R.id.tv_base_content_title)).setText("浏览历史");
		findViewById(R.id.ib_base_content_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String json = SpTools.getString("HISTORY", null, this);
		if (json != null) {
			listNews = gson.fromJson(json, new TypeToken<List<HashMap<String, String>>>() {
			}.getType());
		}
		ListView listView = (ListView) findViewById(R.id.history_list);
		listView.setEmptyView(findViewById(R.id.history_empty));
		listView.setAdapter(new SimpleAdapter(this, listNews, android.R.layout.simple_list_item_2,
				new String[] { "title", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }) {
			@Override
			public void setViewText(TextView v, String text) {
				v.setText(Html.fromHtml(text));// 标题有高亮
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> info = listNews.get(position);
				Intent intent = new Intent(HistoryActivity.this, NewsDetailAcitivity.class);
				intent.putExtra("newsurl", info.get("url"));
				intent.putExtra("datatime", info.get("time"));
				intent.putExtra("dataid", info.get("id"));
				intent.putExtra("dataJson", gson.toJson(info));
				intent.putExtra("keyword", info.get("keyword"));
				startActivity(intent);
			}
		});
	}
}
