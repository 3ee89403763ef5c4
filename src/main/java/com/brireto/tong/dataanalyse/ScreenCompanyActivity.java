/*
 * Shows the user's saved keywords grouped by category and lets the user pick one. On creation it
 * parses the USER_KEYWORDS preference into a UserKeywordBean, copies the "我们" category into
 * dataArray, and binds ScreenAdapter, which draws each map's "keyword" and "image" entries.
 * Tapping a category tab restyles all six tabs and refills dataArray from the category named by
 * that tab's visible text. Tapping a row stores its keyword under USER_KEYWORD_SELECT and finishes
 * with RESULT_OK, so the caller must read the selection from that preference.
 */
package com.brireto.tong.dataanalyse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.brireto.tong.R;
import com.brireto.tong.activity.BaseActivity;
import com.brireto.tong.bean.UserKeywordBean;
import com.brireto.tong.tools.CommentTools;
import com.brireto.tong.utils.SpTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenCompanyActivity extends BaseActivity implements View.OnClickListener {

	private Gson gson;
	private TextView weTextView,competingTextView,customerTextView,distributorTextView,supplierTextView,unclassifiedTextView;
	private ListView listView;
	private BitmapUtils bitmapUtils;
	private ScreenAdapter adapter;
	
	private UserKeywordBean keywordbean;
	/**
	 * Single backing list shared by ScreenAdapter and both click handlers. It is refilled in place
	 * rather than replaced, so the adapter never holds a stale reference.
	 */
	private List<Map<String,String>> dataArray=new ArrayList<Map<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson=new Gson();
		// Loader used by getView for row icons, with R.drawable.industry_zw as its configured
		// image.
		bitmapUtils=CommentTools.configImageBitmapUtils(this, R.drawable.industry_zw);
		initView();
		initData();
		initEvent();
	}
	
	private void initView(){
		setContentView(R.layout.activity_screencompany);
		weTextView=(TextView)findViewById(R.id.screen_we);
		competingTextView=(TextView)findViewById(R.id.screen_competing);
		customerTextView=(TextView)findViewById(R.id.screen_customer);
		distributorTextView=(TextView)findViewById(R.id.screen_distributor);
		supplierTextView=(TextView)findViewById(R.id.screen_supplier);
		unclassifiedTextView=(TextView)findViewById(R.id.screen_unclassified);
		listView=(ListView)findViewById(R.id.screen_listview);
		
		TextView titleView=(TextView)findViewById(R.id.nav_title);
		titleView.setText("筛选企业");
		// Starts with the first tab highlighted, because initData loads the "我们" category first.
		weTextView.setBackgroundResource(R.drawable.follow_b);
		weTextView.setTextColor(Color.WHITE);
		
	}
	
	private void initData(){
		// 还没存关键词时各分类为空
		String userkeywordString=SpTools.getString("USER_KEYWORDS", "{\"data\":{\"info\":{\"竞品\":[],\"我们\":[],\"客户\":[],\"供应商\":[],\"经销商\":[],\"未分类\":[]}}}", this);
		keywordbean=gson.fromJson(userkeywordString, UserKeywordBean.class);
		// The stored JSON must contain a "我们" key, or get returns null here.
		for(int i=0;i<keywordbean.data.info.get("我们").size();i++){
			Map<String,String> map=keywordbean.data.info.get("我们").get(i);
			dataArray.add(map);
		}
		adapter = new ScreenAdapter();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void initEvent(){
		weTextView.setOnClickListener(this);
		competingTextView.setOnClickListener(this);
		customerTextView.setOnClickListener(this);
		distributorTextView.setOnClickListener(this);
		supplierTextView.setOnClickListener(this);
		unclassifiedTextView.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes dataArray directly because the list has no header rows. The
				// raw "keyword" value is stored, not the text formatted for display.
				SpTools.putString("USER_KEYWORD_SELECT", dataArray.get(position).get("keyword"), ScreenCompanyActivity.this);
				// Reuses the back handler to finish with RESULT_OK.
				leftBtnClick(view);
			}
		});
	}
	
	/**
	 * Returns an Intent with no extras. A chosen keyword reaches the caller only through
	 * USER_KEYWORD_SELECT.
	 */
	public void leftBtnClick(View view){
		Intent intent=new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Each tab id maps to its own TextView. The category itself is looked up later from that
		// view's text, not from its id.
		switch (v.getId()) {
		case R.id.screen_we:
			setListViewWithData(weTextView);
			break;

		case R.id.screen_competing:
			setListViewWithData(competingTextView);
			break;
			
		case R.id.screen_customer:
			setListViewWithData(customerTextView);
			break;
			
		case R.id.screen_supplier:
			setListViewWithData(supplierTextView);
			break;
		
		case R.id.screen_distributor:
			setListViewWithData(distributorTextView);
			break;
			
		case R.id.screen_unclassified:
			setListViewWithData(unclassifiedTextView);
			break;
			
		default:
			break;
		}
	}
	
	private void setListViewWithData(TextView tv){
		// Resets every tab to the unselected style first, so exactly one tab, tv, ends up
		// highlighted.
		weTextView.setBackgroundResource(R.drawable.follow_1);
		weTextView.setTextColor(Color.BLACK);
		competingTextView.setBackgroundResource(R.drawable.follow_1);
		competingTextView.setTextColor(Color.BLACK);
		customerTextView.setBackgroundResource(R.drawable.follow_1);
		customerTextView.setTextColor(Color.BLACK);
		distributorTextView.setBackgroundResource(R.drawable.follow_1);
		distributorTextView.setTextColor(Color.BLACK);
		supplierTextView.setBackgroundResource(R.drawable.follow_1);
		supplierTextView.setTextColor(Color.BLACK);
		unclassifiedTextView.setBackgroundResource(R.drawable.follow_1);
		unclassifiedTextView.setTextColor(Color.BLACK);
		
		tv.setBackgroundResource(R.drawable.follow_b);
		tv.setTextColor(Color.WHITE);
		// Empties the shared list in place before refilling it.
		dataArray.removeAll(dataArray);
		// The tab's displayed text is the map key, so it must match a category name in the stored
		// JSON exactly. For example, a tab showing "客户" reads info.get("客户").
		for(int i=0;i<keywordbean.data.info.get(tv.getText().toString()).size();i++){
			Map<String,String> map=keywordbean.data.info.get(tv.getText().toString()).get(i);
			dataArray.add(map);
		}
		Log.d("ScreenCompanyActivity", "dataarray="+dataArray);
		adapter.notifyDataSetChanged();
	}
	
	private class ScreenAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reports zero rows if the list is null.
			return dataArray==null?0:dataArray.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns placeholders. Row clicks read dataArray directly, so these values are never
			// needed.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for a new row. A recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = View.inflate(ScreenCompanyActivity.this,R.layout.controller_screen_item, null);
		
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.screenitem_title);
				holder.image = (ImageView) convertView.findViewById(R.id.screenitem_icon);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The text is formatted for display, while the map keeps the raw keyword that row
			// clicks save.
			holder.title.setText(CommentTools.handleKeyword(dataArray.get(position).get("keyword")));
			// Loads the "image" entry into the icon through the shared BitmapUtils.
			bitmapUtils.display(holder.image,dataArray.get(position).get("image"));
			return convertView;
		}

	}
	
	 private class ViewHolder {
		 ImageView image;
		 TextView title;
		  
	 }
	
}
