/*
 * Report list screen: fetches the topic list once in onCreate, shows each topic's title and time
 * in a two-line row, and opens TopicActivity for the tapped topic. Rows and listTopics are built
 * in the same order, so a list position doubles as an index into listTopics.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brireto.tong.R;
import com.brireto.tong.domain.IndustryTopicData;
import com.brireto.tong.utils.MyConstants;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报告列表：行业主题，点击打开主题新闻
 */
public class TopicBgAcitivity extends Activity {
	/**
	 * Stays null until the request succeeds; no rows exist before then, so the click handler never
	 * sees it unset.
	 */
	private List<IndustryTopicData.Data.Info.Normal> listTopics;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the history screen's layout; only the title text and the list contents differ.
		setContentView(R.layout.activity_history);
		((TextView) findViewById(R.id.tv_base_content_title)).setText("报告");
		findViewById(R.id.ib_base_content_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.history_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent topicActivity = new Intent(TopicBgAcitivity.this, TopicActivity.class);
				topicActivity.putExtra("topicid", listTopics.get(position).id);
				// FeatureController's tiles pass "1" here instead.
				topicActivity.putExtra("ty", "0");
				startActivityForResult(topicActivity, 1);
			}
		});
		// No cache: every visit refetches, and the list stays empty until the reply arrives.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, MyConstants.INDUSTRYTOPIC, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Gson fills data.info.normal; each row keeps only title and time.
				listTopics = new Gson().fromJson(responseInfo.result, IndustryTopicData.class).data.info.normal;
				List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				for (IndustryTopicData.Data.Info.Normal topic : listTopics) {
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("title", topic.title);
					row.put("time", topic.time);
					rows.add(row);
				}
				// The map keys title and time go to text1 and text2 of the platform two-line row.
				listView.setAdapter(new SimpleAdapter(TopicBgAcitivity.this, rows, android.R.layout.simple_list_item_2,
						new String[] { "title", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			}

			// A failed request leaves an empty list with no message.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
