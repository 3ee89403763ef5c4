/*
 * Lets the user pick a stored keyword by category and returns it to the calling screen as a
 * result. Six category tabs share this activity as their click listener. A click resets every
 * tab's style, highlights the clicked one, stores its text in cla and reloads keywordList from the
 * "userkeyword" preference JSON, whose data.info maps category names to keyword lists. Tapping a
 * keyword stores it in keyword and goes through onBackPressed, which returns RESULT_OK with the
 * "keyword" extra. Backing out without a choice returns the same code with a null keyword.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.brireto.tong.R;
import com.brireto.tong.domain.ClassKeywordData;
import com.brireto.tong.utils.SpTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenActivity extends Activity implements View.OnClickListener {
	protected int selectIndex = 0;
	private ImageButton ib_base_content_menu;
	private ListView lv_as_keywords;
	private TextView tv_base_content_title, tv_as_we, tv_as_jip, tv_as_kehu, tv_as_gong, tv_as_xiao, tv_as_wei;
	private ScreenActivity mainActivity;
	private ListAdapter adapter;
	private Gson gson;
	/**
	 * Current category key into the data.info map, set from a tab's text on click; the initial
	 * value has to match a stored category for the first list to fill.
	 */
	private String cla = "我们";
	private RadioButton rb_as_competitor, rb_as_we, rb_as_supplier, rb_as_not, rb_as_dealers, rb_as_customer;
	/**
	 * Stays null until a list item is tapped, so plain back navigation returns a null keyword.
	 */
	protected String keyword;
	private RadioGroup rg_as_1, rg_as_2;
	private List<String> keywordList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which initView calls, or the window feature request
		// fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainActivity = this;
		gson = new Gson();
		initView();
		initData();
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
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
		// Every way out, the back key, the header button and a list tap, ends here and reports
		// RESULT_OK, so callers must check the keyword extra for null.
		Intent intent = new Intent();
		intent.putExtra("keyword", keyword);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void initEvent() {
		lv_as_keywords.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// List positions index keywordList directly, with no offset.
				keyword = keywordList.get(position);
				onBackPressed();
			}
		});
		tv_as_we.setOnClickListener(this);
		tv_as_jip.setOnClickListener(this);
		tv_as_kehu.setOnClickListener(this);
		tv_as_gong.setOnClickListener(this);
		tv_as_xiao.setOnClickListener(this);
		tv_as_wei.setOnClickListener(this);
	}

	private void initData() {
		keywordList = getKeyrord(cla);
		adapter = new ListAdapter();
		lv_as_keywords.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	protected List<String> getKeyrord(String cla) {
		// Falls back to JSON with an empty info map, so a user with no stored keywords gets a null
		// list and the adapter shows zero rows.
		String jsonKeyword = SpTools.getString(this, "userkeyword", "{\"data\":{\"info\":{}}}");
		ClassKeywordData keywordOb = gson.fromJson(jsonKeyword, ClassKeywordData.class);
		HashMap<String, List<String>> keywordMap = keywordOb.data.info;
		List<String> keywords = new ArrayList<String>();
		try {
			// A missing category yields null, not an empty list; a null map throws here, and that
			// exception is swallowed so the empty list is returned.
			keywords = keywordMap.get(cla);
		} catch (Exception e) {
		}
		return keywords;
	}

	private void initView() {
		setContentView(R.layout.activity_screen);
		ib_base_content_menu = (ImageButton) findViewById(R.id.ib_base_content_menu);
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		lv_as_keywords = (ListView) findViewById(R.id.lv_as_keywords);
		tv_as_we = (TextView) findViewById(R.id.tv_as_we);
		tv_as_jip = (TextView) findViewById(R.id.tv_as_jip);
		tv_as_kehu = (TextView) findViewById(R.id.tv_as_kehu);
		tv_as_gong = (TextView) findViewById(R.id.tv_as_gong);
		tv_as_xiao = (TextView) findViewById(R.id.tv_as_xiao);
		tv_as_wei = (TextView) findViewById(R.id.tv_as_wei);

		tv_base_content_title.setText("筛选企业");
		// Highlights the first tab on start, matching the initial cla.
		tv_as_we.setBackgroundResource(R.drawable.follow_b);
		tv_as_we.setTextColor(Color.WHITE);

		ib_base_content_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	private void initText() {
		// Clears the highlight from all six tabs so only the one clicked next stands out.
		tv_as_we.setBackgroundResource(R.drawable.follow_1);
		tv_as_we.setTextColor(Color.BLACK);
		tv_as_jip.setBackgroundResource(R.drawable.follow_1);
		tv_as_jip.setTextColor(Color.BLACK);
		tv_as_kehu.setBackgroundResource(R.drawable.follow_1);
		tv_as_kehu.setTextColor(Color.BLACK);
		tv_as_gong.setBackgroundResource(R.drawable.follow_1);
		tv_as_gong.setTextColor(Color.BLACK);
		tv_as_xiao.setBackgroundResource(R.drawable.follow_1);
		tv_as_xiao.setTextColor(Color.BLACK);
		tv_as_wei.setBackgroundResource(R.drawable.follow_1);
		tv_as_wei.setTextColor(Color.BLACK);
	}

	private void setData() {
		// The adapter reads the keywordList field on each call, so swapping the field and
		// notifying is enough to show the new category.
		keywordList = getKeyrord(cla);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_as_we:
			initText();
			tv_as_we.setBackgroundResource(R.drawable.follow_b);
			tv_as_we.setTextColor(Color.WHITE);
			// The tab's visible text doubles as the map key, so tab labels and stored category
			// names must match exactly.
			cla = tv_as_we.getText().toString();
			setData();
			break;
		case R.id.tv_as_jip:
			initText();
			tv_as_jip.setBackgroundResource(R.drawable.follow_b);
			tv_as_jip.setTextColor(Color.WHITE);
			cla = tv_as_jip.getText().toString();
			setData();
			break;
		case R.id.tv_as_kehu:
			initText();
			tv_as_kehu.setBackgroundResource(R.drawable.follow_b);
			tv_as_kehu.setTextColor(Color.WHITE);
			cla = tv_as_kehu.getText().toString();
			setData();
			break;
		case R.id.tv_as_gong:
			initText();
			tv_as_gong.setBackgroundResource(R.drawable.follow_b);
			tv_as_gong.setTextColor(Color.WHITE);
			cla = tv_as_gong.getText().toString();
			setData();
			break;
		case R.id.tv_as_xiao:
			initText();
			tv_as_xiao.setBackgroundResource(R.drawable.follow_b);
			tv_as_xiao.setTextColor(Color.WHITE);
			cla = tv_as_xiao.getText().toString();
			setData();
			break;
		case R.id.tv_as_wei:
			initText();
			tv_as_wei.setBackgroundResource(R.drawable.follow_b);
			tv_as_wei.setTextColor(Color.WHITE);
			cla = tv_as_wei.getText().toString();
			setData();
			break;
		default:
			break;
		}

	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A category missing from the stored map gives a null list and therefore an empty list
			// view.
			return keywordList == null ? 0 : keywordList.size();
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
				convertView = View.inflate(ScreenActivity.this, R.layout.follow_item, null);
				holder = new ViewHolder();
				holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
				holder.item_left_txt = (TextView) convertView.findViewById(R.id.item_left_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The right-hand part of the shared row layout is not used here.
			holder.item_right.setVisibility(View.GONE);
			String k = keywordList.get(position);
			String keywordString;
			// A quoted keyword shows the text inside the first quotes, otherwise its first word
			if (k.indexOf("\"") == 0) {
				// For "\"red car\" sale" the split gives "", "red car" and " sale", so index 1
				// yields "red car".
				keywordString = k.split("\"")[1];
			} else {
				// For "red car" the split on spaces yields "red".
				keywordString = k.split(" ")[0];
			}
			holder.item_left_txt.setText(keywordString);
			return convertView;
		}
	}

	private class ViewHolder {
		RelativeLayout item_left, item_right;
		TextView item_left_txt;
	}
}
