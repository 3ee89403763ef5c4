/*
 * Edits the user's news channels: the user's own channels sit in a draggable grid and recommended
 * channels in a second grid. initData rebuilds the user grid from TITLEBAR_TITLE, then fetches
 * recommendations. Industries come first; after a successful industry reply, company tags and
 * keyword categories follow, and "更多" ends the list. If a request fails, the cached recommendation
 * list is loaded instead. In edit mode a tap moves a channel between the grids and tells the
 * server; otherwise a tap returns an index, opens TagNewsActivity or opens IndustryActivity.
 * saveindustryData writes both grids to preferences before every exit, and onActivityResult
 * rebuilds from them.
 */
package com.brireto.tong.drag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.tong.R;
import com.brireto.tong.activity.BaseActivity;
import com.brireto.tong.activity.IndustryActivity;
import com.brireto.tong.bean.UserCompanyindustryBean;
import com.brireto.tong.bean.UserCompanytagsBean;
import com.brireto.tong.bean.UserKeywordBean;
import com.brireto.tong.bean.UserTitleBarBean;
import com.brireto.tong.bean.UserTitleBean;
import com.brireto.tong.news.TagNewsActivity;
import com.brireto.tong.tools.CommentTools;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DragActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Gson gson;

	private DragGridView userGv;
	private MyGridView otherGv;
	private TextView editTextView;
	private DragAdapter userAdapter;
	private OtherAdapter otherAdapter;

	/**
	 * userList, mUserList and userIdList are parallel: the same position always refers to the same
	 * channel. They are removed from at one index and appended together.
	 */
	private List<UserTitleBean> userList;
	private List<String> mUserList;
	/**
	 * otherList holds the beans and mOtherList the titles of the recommended grid. They line up by
	 * position, except for a trailing "更多" that exists only in mOtherList.
	 */
	private List<UserTitleBean> otherList;
	private List<String> mOtherList;
	private List<String> userIdList;

	/**
	 * When true, taps move channels between the grids instead of navigating.
	 */
	private boolean edit_state;
	private String token;
	/**
	 * Position of the user channel tapped outside edit mode, sent back to the caller. It stays 0
	 * if the screen is left through the back handler alone.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		gson = new Gson();
		setContentView(R.layout.acitivity_drag);
		userGv = (DragGridView) findViewById(R.id.userGridView);
		otherGv = (MyGridView) findViewById(R.id.otherGridView);
		editTextView = (TextView) findViewById(R.id.drag_ms_edit);
		TextView tv=(TextView)findViewById(R.id.nav_title);
		tv.setText("");
	}

	private void initData() {
		userList = new ArrayList<UserTitleBean>();
		mUserList = new ArrayList<String>();
		otherList = new ArrayList<UserTitleBean>();
		mOtherList = new ArrayList<String>();
		userIdList = new ArrayList<String>();

		index = 0;
		// A null token skips every recommendation request.
		token = SpTools.getString("TOKEN", null, this);

		String titleBarString = SpTools.getString("TITLEBAR_TITLE",
				null, this);
		// Expects {"info":[...]} JSON, the shape saveindustryData writes under the same key.
		UserTitleBarBean titleBarBean = gson.fromJson(titleBarString,
				UserTitleBarBean.class);
		for (UserTitleBean model : titleBarBean.info) {
			userList.add(model);
			mUserList.add(model.titleString);
			userIdList.add(String.valueOf(model.id));
		}
		userAdapter = new DragAdapter(DragActivity.this, mUserList, true);
		userGv.setAdapter(userAdapter);
		otherAdapter = new OtherAdapter(DragActivity.this, mOtherList, false);
		otherGv.setAdapter(otherAdapter);

		userGv.setOnItemClickListener(DragActivity.this);
		otherGv.setOnItemClickListener(DragActivity.this);

		getRecomendIndustrys();

	}

	private void initEvent() {
		editTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips edit mode, updates the button label and the adapter's mode, then redraws
				// the grid.
				if (edit_state) {
					editTextView.setText("编辑");
					userAdapter.setEditState(false);
					edit_state = false;
				} else {
					editTextView.setText("完成");
					userAdapter.setEditState(true);
					edit_state = true;
				}
				userAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Rebuilds every list from the preferences that saveindustryData wrote before the child
	 * activity started.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("成功到来");
		initData();
	};

	public void leftBtnClick(View view) {

		// Saves first so the caller reads the current channel set.
		saveindustryData();
		Intent intent = new Intent();

		intent.putExtra("index", index);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.userGridView:
			handleUserGV(parent, position);
			break;
		case R.id.otherGridView:
			handleOtherGV(parent, position);
			break;
		}
	}

	private void handleUserGV(AdapterView<?> parent, int position) {
		// Removes the channel at the same position from all three parallel lists, then puts it at
		// the front of the recommended grid. Inserting at the front keeps any trailing "更多" last.
		if (edit_state) {
			String string = mUserList.get(position);
			UserTitleBean titleBean = userList.get(position);

			mUserList.remove(position);
			userIdList.remove(position);

			userList.remove(position);

			mOtherList.add(0, string);
			otherList.add(0, titleBean);

			userAdapter.notifyDataSetChanged();
			otherAdapter.notifyDataSetChanged();

			System.out.println("一级行业" + titleBean.firsttype);
			// A non-null firsttype marks an industry and id -102 marks a tag. Keyword categories
			// are moved only locally. The flag is true when a channel leaves the user grid and
			// false when it joins.
			if (titleBean.firsttype != null) { // 通知服务器处理行业数据
				CommentTools.tellBackgroundHandleIndustry(titleBean, true,
						token);
			} else if (titleBean.id == -102) { // 通知服务器处理TAG数据
				CommentTools.tellBackgroundHandleTags(titleBean.titleString,
						true, token);
			}
		} else {
			// Returns the tapped position as the channel to show.
			index = position;
			leftBtnClick(null);
		}
	}

	private void handleOtherGV(AdapterView<?> parent, int position) {
		String string = mOtherList.get(position);
		// Checked by text before indexing otherList, because "更多" has no bean there.
		if (string.equals("更多")) {

			saveindustryData();
			Intent intent = new Intent(this, IndustryActivity.class);
			startActivityForResult(intent, 0);

		} else {
			UserTitleBean titleBean = otherList.get(position);
			if (edit_state) {
				mOtherList.remove(position);
				otherList.remove(position);

				// Appends the channel to the end of the user grid and all its parallel lists.
				mUserList.add(string);
				userList.add(titleBean);
				userIdList.add(String.valueOf(titleBean.id));

				userAdapter.notifyDataSetChanged();
				otherAdapter.notifyDataSetChanged();

				if (titleBean.firsttype != null) { // 行业数据处理
					CommentTools.tellBackgroundHandleIndustry(titleBean, false,
							token);
				} else if (titleBean.id == -102) { // TAG数据处理
					CommentTools.tellBackgroundHandleTags(
							titleBean.titleString, false, token);
				}
			} else {
				Intent intent = new Intent(DragActivity.this,
						TagNewsActivity.class);
				// 头条分类不跳转
				if (titleBean.id != -100) {
					if (titleBean.id == -102) {
						intent.putExtra("tagStr", titleBean.titleString);
					} else {
						// Industry channels, id -103, open with their two type levels. Tags open
						// with their tag text.
						intent.putExtra("firsttype", titleBean.firsttype);
						intent.putExtra("secondtype", titleBean.secondtype);
					}
					saveindustryData(); // 返回时按保存的频道重建
					startActivityForResult(intent, 0);
				}
			}
		}
	}

	/**
	 * 保存到本地
	 */
	private void saveindustryData() {

		HashMap<String, List<UserTitleBean>> map;
		List<UserTitleBean> lastList = new ArrayList<UserTitleBean>();

		// Rebuilds the order from mUserList: for each title, the first bean in userList with that
		// title. Duplicate titles map to the same bean, and a title with no matching bean is
		// dropped.
		for (String title : mUserList) {
			for (UserTitleBean titleBean : userList) {
				if (titleBean.titleString.equals(title)) {
					lastList.add(titleBean);
					break;
				}
			}
		}
		System.out.println("lastList=" + lastList);

		map = new HashMap<String, List<UserTitleBean>>();
		map.put("info", lastList);
		// Same {"info":[...]} shape that initData parses.
		SpTools.putString("TITLEBAR_TITLE", gson.toJson(map), this);

		map = new HashMap<String, List<UserTitleBean>>();
		map.put("info", otherList);
		// Recommendation cache that LocalRecomend reads back. It holds beans only, so "更多" is not
		// stored.
		SpTools.putString("RECOMMEND_CHANLE\t", gson.toJson(map), this);

	}

	/**
	 * 初始化Tag的推荐
	 */
	private void getRecomendTags() {
		// Runs only after a successful industry reply, so tags are appended after the industries.
		if (token != null) {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("accesstoken", token);
			http.send(HttpRequest.HttpMethod.POST,
					"https://webapi.sample-service.example/user/companytag/recommend",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							UserCompanytagsBean bean = gson.fromJson(result,
									UserCompanytagsBean.class);
							// On a nonzero errcode nothing is added, and "更多" is not appended
							// either.
							if (bean.errcode == 0) {
								for (UserCompanytagsBean.UserCompanytagsInfo item : bean.data.info) {
									mOtherList.add(item.tag); // 传入标签名字

									UserTitleBean titleBean = new UserTitleBean();
									titleBean.type = "tag";
									titleBean.titleString = item.tag;
									// id -102 marks tags. The tap handlers use it to call
									// tellBackgroundHandleTags and to pass tagStr.
									titleBean.id = -102;
									otherList.add(titleBean); // 传入标签实体
								}

								// 添加层级关键字的推荐
								String userkeywordString = SpTools
										.getString("USER_KEYWORDS",
												"", DragActivity.this);
								UserKeywordBean keywordbean = gson.fromJson(
										userkeywordString,
										UserKeywordBean.class);
								// 没有保存过关键词时为空
								Set<String> keySet = keywordbean != null ? keywordbean.data.info
										.keySet() : new HashSet<String>();
								
								// Skips categories already in the user grid, so a category never
								// shows in both grids.
								for (String string : keySet) {
									if (!mUserList.contains(string)) {
										UserTitleBean titleBean = new UserTitleBean();
										// id -100 marks keyword categories, which are never opened
										// in TagNewsActivity.
										titleBean.id = -100;
										titleBean.type = "news";
										titleBean.keywordCategary = string; // 保存分类信息
										titleBean.titleString = string; // 保存分类信息
										otherList.add(titleBean);
										
										mOtherList.add(string); // 传入标题名字
									}
								}
								
								// "更多" goes only into mOtherList, as the last entry, with no bean
								// in otherList.
								mOtherList.add("更多"); // 添加一个“更多的”的选项
								HashMap<String, List<UserTitleBean>> map = new HashMap<String, List<UserTitleBean>>();
								map.put("info", otherList);
								SpTools.putString("RECOMMEND_CHANLE\t",
										gson.toJson(map), DragActivity.this);
								otherAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showToast(DragActivity.this, "网络错误，请稍后重试");
							System.out.println("getRecomendTags" + msg);

							// 换成缓存的推荐, 不接在已加的行业推荐后面
							otherList.clear();
							mOtherList.clear();
							LocalRecomend();
						}
					});
		}

	}

	/**
	 * 初始化行业的推荐
	 */
	private void getRecomendIndustrys() {

		// Without a token, the recommended grid shows only "更多".
		if (token == null) {
			mOtherList.add("更多"); // 添加一个“更多的”的选项
			otherAdapter.notifyDataSetChanged();
		} else {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("accesstoken", token);
			http.send(HttpRequest.HttpMethod.POST,
					"https://webapi.sample-service.example/user/industry/recommend", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							UserCompanyindustryBean bean = gson.fromJson(
									result, UserCompanyindustryBean.class);
							if (bean.errcode == 0) {
								for (UserCompanyindustryBean.UserCompanyindustryInfo item : bean.data.info) {
									// Each industry is listed under its second-level type.
									mOtherList.add(item.secondtype); // 传入标题名字

									UserTitleBean titleBean = new UserTitleBean();
									titleBean.firsttype = item.firsttype;
									titleBean.secondtype = item.secondtype;
									titleBean.type = "industry";
									titleBean.titleString = item.secondtype;
									// id -103 marks industries. The handlers recognise them by
									// their non-null firsttype.
									titleBean.id = -103;
									otherList.add(titleBean);

								}
								// Chained here so that industries always come before tags and
								// keyword categories.
								getRecomendTags();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showToast(DragActivity.this, "网络错误，请稍后重试");
							System.out.println("getRecomendIndustrys" + msg);

							// Falls back to the cache without appending "更多".
							LocalRecomend();
						}
					});

		}

	}

	/**
	 * Appends the cached recommended beans and their titles to both lists. With no cache, the grid
	 * is left unchanged.
	 */
	private void LocalRecomend() {
		String recommendString = SpTools.getString(
				"RECOMMEND_CHANLE\t", null, this);
		if (recommendString != null) {
			System.out.println("读取缓存");
			UserTitleBarBean recommendBean = gson.fromJson(recommendString,
					UserTitleBarBean.class);
			for (UserTitleBean model : recommendBean.info) {
				otherList.add(model);
				mOtherList.add(model.titleString);
			}
			otherAdapter.notifyDataSetChanged();
		}

	}
}
