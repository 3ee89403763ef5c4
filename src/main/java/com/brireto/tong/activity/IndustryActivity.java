/*
 * Two-level industry picker. The cached INDUSTRY_ALL JSON is shown at once and then replaced by
 * the network reply, and both pass through setData. A first-level tap sets firstIndex and refills
 * the right list, and a second-level tap reads the category under firstIndex. pick then chooses
 * its behaviour from the intent extras: foucespage, then follow, and otherwise channel editing,
 * which writes the category into the stored channel lists.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.brireto.tong.R;
import com.brireto.tong.bean.IndustryBean;
import com.brireto.tong.bean.UserTitleBarBean;
import com.brireto.tong.bean.UserTitleBean;
import com.brireto.tong.tools.CommentTools;
import com.brireto.tong.utils.MyConstants;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行业：左边一级行业，右边它的二级类别。
 * 点二级类别：从关注页(foucespage)和我的关注(follow)来的返回所选行业，从频道编辑来的加为频道
 */
public class IndustryActivity extends Activity {
	private ImageButton ib_base_content_menu;
	private TextView tv_base_content_title;
	private ListView lv_ia_first;
	private ListView lv_ia_second;
	private Gson gson;
	private IndustryBean industryBean;
	/**
	 * Row of the first-level list whose categories are showing; the second list's click handler
	 * depends on it to find the parent industry, so only showSecond should change it.
	 */
	private int firstIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName().replace("com.brireto.tong.", ""));
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// 我的关注要取回输入的企业名称和分类
		if (getIntent().getStringExtra("follow") != null) {
			// Callers other than follow get no data, and finish without setResult leaves
			// RESULT_CANCELED.
			setResult(RESULT_CANCELED, followResult());
		}
		finish();
	}

	private void initView() {
		setContentView(R.layout.activity_industry);
		ib_base_content_menu = (ImageButton) findViewById(R.id.ib_base_content_menu);
		tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);
		lv_ia_first = (ListView) findViewById(R.id.lv_ia_first);
		lv_ia_second = (ListView) findViewById(R.id.lv_ia_second);
		tv_base_content_title.setText("选择行业");
	}

	private void initData() {
		// With a cache, setData can run twice, once here and once on the network reply; firstIndex
		// is kept between the two calls.
		String industryAll = SpTools.getString("INDUSTRY_ALL", null, this);
		if (industryAll != null) {
			setData(industryAll);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.GET, MyConstants.INDUSTRYLIST, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply is cached before it is parsed, so the next visit starts from it even
				// if it is never shown.
				SpTools.putString("INDUSTRY_ALL", responseInfo.result, IndustryActivity.this);
				setData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only a toast; any list already drawn from the cache stays usable.
				ToastUtil.showToast(IndustryActivity.this, "网络错误，请稍后重试");
			}
		});
	}

	private void initEvent() {
		ib_base_content_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lv_ia_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showSecond(position);
			}
		});
		lv_ia_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes secondList of the industry showSecond last displayed, since the
				// right list is built from that same array in the same order.
				IndustryBean.IndustryDataInfoBean first = industryBean.data.info[firstIndex];
				pick(first.industry, first.secondList[position]);
			}
		});
	}

	/**
	 * Rebuilds both lists and reopens the categories of firstIndex, so a row the user picked
	 * before the network reply arrived stays selected: if row 2 was open, row 2's categories are
	 * shown again.
	 */
	private void setData(String json) {
		industryBean = gson.fromJson(json, IndustryBean.class);
		List<String> firstList = new ArrayList<String>();
		for (IndustryBean.IndustryDataInfoBean item : industryBean.data.info) {
			firstList.add(item.industry);
		}
		lv_ia_first.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, firstList));
		showSecond(firstIndex);
	}

	private void showSecond(int index) {
		// Recorded before the list is built so the click handler and a later refresh agree on the
		// parent.
		firstIndex = index;
		List<String> secondList = new ArrayList<String>();
		for (IndustryBean.SecondListBean item : industryBean.data.info[index].secondList) {
			secondList.add(item.category);
		}
		lv_ia_second.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, secondList));
	}

	/**
	 * The extras are checked in a fixed order, so an intent carrying both foucespage and follow is
	 * treated as foucespage. Every branch ends the activity.
	 */
	private void pick(String firsttype, IndustryBean.SecondListBean second) {
		Intent intent = getIntent();
		if (intent.getStringExtra("foucespage") != null) {
			Intent data = new Intent();
			data.putExtra("firsttype", firsttype);
			data.putExtra("secondtype", second.category);
			// foucespage_keyword is handed back unchanged so the caller can restore its search.
			data.putExtra("foucespage_keyword", intent.getStringExtra("foucespage_keyword"));
			setResult(RESULT_OK, data);
		} else if (intent.getStringExtra("follow") != null) {
			Intent data = followResult();
			data.putExtra("follow_fist", firsttype);
			data.putExtra("follow_second", second.category);
			setResult(RESULT_OK, data);
		} else {
			// 频道编辑：加为行业频道
			UserTitleBean bean = new UserTitleBean();
			// The category id and name become the channel's id and title; titleString is what
			// addChannel compares for duplicates.
			bean.id = second.id;
			bean.type = "industry";
			bean.firsttype = firsttype;
			bean.secondtype = second.category;
			bean.titleString = second.category;
			addChannel("TITLEBAR_TITLE", bean);
			// Every pick goes into TITLEBAR_TITLE. A logged-in user's pick is also passed to
			// CommentTools with the token, and a guest's is also kept in VISTER_INDUSTRYS.
			String token = SpTools.getString("TOKEN", null, this);
			if (token != null) {
				CommentTools.tellBackgroundHandleIndustry(bean, false, token);
			} else {
				addChannel("VISTER_INDUSTRYS", bean);
			}
			// No data is returned; the caller is expected to reread the stored channel lists.
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * Returns a fresh Intent that echoes the caller's keyword and classString, so both the back
	 * path and pick return them.
	 */
	private Intent followResult() {
		Intent data = new Intent();
		data.putExtra("keyword", getIntent().getStringExtra("keyword"));
		data.putExtra("classString", getIntent().getStringExtra("classString"));
		return data;
	}

	/**
	 * Read, append and write back the whole JSON list under key; a missing key starts from an
	 * empty info list. Duplicates are judged by titleString alone, so two industries with a
	 * category of the same name count as one channel.
	 */
	private void addChannel(String key, UserTitleBean bean) {
		UserTitleBarBean titleBarBean = gson.fromJson(SpTools.getString(key, "{\"info\":[]}", this),
				UserTitleBarBean.class);
		for (UserTitleBean model : titleBarBean.info) {
			if (model.titleString.equals(bean.titleString)) {
				return;// 已有这个频道
			}
		}
		// The new channel goes to the end of the list.
		titleBarBean.info.add(bean);
		SpTools.putString(key, gson.toJson(titleBarBean), this);
	}
}
