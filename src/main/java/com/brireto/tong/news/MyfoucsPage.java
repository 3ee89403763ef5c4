/*
 * Builds the view for one category tab: a company name field, an industry picker link, an add
 * button and a list of the user's keywords in that category. The constructor stores its arguments
 * and reads the token, then calls initView, initData and initEvent in that order, because initData
 * fills the views and the adapter that initView creates. keywordList is the list's only data; the
 * add and delete request callbacks change it and then call notifyDataSetChanged. Picking an
 * industry does not update this page directly: the result goes to the hosting activity, which
 * rebuilds every page with the chosen types.
 */
package com.brireto.tong.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.tong.R;
import com.brireto.tong.activity.IndustryActivity;
import com.brireto.tong.bean.BaseBean;
import com.brireto.tong.bean.UserKeywordBean;
import com.brireto.tong.profile.HelpActivity;
import com.brireto.tong.tools.CommentTools;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.utils.ToastUtil;
import com.brireto.tong.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyfoucsPage{
	private View rootView;
	private String token;

	private Gson gson;

	/**
	 * Rows of the list. Each map is read by the keys keyword, image and status, whether it came
	 * from the cached reply or was added locally after a successful add.
	 */
	private List<Map<String, String>> keywordList;
	private BitmapUtils bitmapUtils;
	private EditText companyEditText;
	private TextView industryTextView;
	private TextView addTextView;
	private ListView lisView;

	private Activity foucs_activity;
	private MyfoucsPageAdapter adapter;

	/**
	 * Industry types passed in by the activity. Both must be non-null before an add request is
	 * sent, so adding only works after the picker has returned.
	 */
	private String firsttype;

	private String secondtype;

	/**
	 * Keyword handed in by the activity; the name field shows it through
	 * CommentTools.handleKeyword, and the add request compares the field against that form.
	 */
	private String foucespage_keyword;

	/**
	 * A single indicator shared by add and delete; each request replaces it and dismisses it in
	 * both callbacks.
	 */
	protected ProgressHUD progress;

	/**
	 * Tab title this page belongs to; it is used as the key into the cached keyword map and sent
	 * as the class of a new keyword.
	 */
	private String categary;

	public MyfoucsPage(Activity myfoucsActivity, String cateary,
			String firsttype, String secondtype, String keywordStr) {
		Log.d("MYfoucePage", "我的关键词为"+keywordStr);
		keywordList = new ArrayList<Map<String, String>>();
		foucs_activity = myfoucsActivity;
		this.categary = cateary;
		this.firsttype = firsttype;
		this.secondtype = secondtype;
		this.foucespage_keyword = keywordStr;
		gson = new Gson();
		token = SpTools.getString("TOKEN", null, foucs_activity);
		bitmapUtils = CommentTools.configImageBitmapUtils(foucs_activity,
				R.drawable.industry_zw);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		rootView = View.inflate(foucs_activity, R.layout.activity_myfoucs_page,
				null);
		companyEditText = (EditText) rootView
				.findViewById(R.id.myfoucs_page_keyword);
		industryTextView = (TextView) rootView
				.findViewById(R.id.myfoucs_page_industry);
		addTextView = (TextView) rootView.findViewById(R.id.myfoucs_page_add);
		this.lisView = (ListView) rootView
				.findViewById(R.id.myfoucs_page_listview);

		adapter = new MyfoucsPageAdapter();
		lisView.setAdapter(adapter);
	}

	private void initData() {
		
		
		companyEditText.setText(CommentTools.handleKeyword(foucespage_keyword));
		industryTextView.setText(secondtype);
		// The activity's keyword request writes this cache. The empty default fails the length
		// test below, so nothing is parsed and the list stays empty.
		String userkeywordString = SpTools.getString("USER_KEYWORDS", "",
				foucs_activity);
		if (userkeywordString.length() > 3) {
			UserKeywordBean keywordbean = gson.fromJson(userkeywordString,
					UserKeywordBean.class);
			
			// Copies the category's entries in order; e.g. three cached maps under 客户 give three
			// rows on that tab.
			for (int i = 0; i < keywordbean.data.info.get(categary).size(); i++) {
				Map<String, String> map = keywordbean.data.info.get(categary)
						.get(i);
				keywordList.add(map);
			}
			adapter.notifyDataSetChanged();
		}

	}

	private void initEvent() {
		industryTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty name is required before the picker opens, and the name goes along
				// with it. The result returns to the activity under request code 6, because the
				// activity, not this page, starts the picker.
				String string = companyEditText.getText().toString();
				if (TextUtils.isEmpty(string)) {
					ToastUtil.showToast(foucs_activity, "企业名称不能为空");
				} else {
					Intent intent = new Intent(foucs_activity,
							IndustryActivity.class);
					intent.putExtra("foucespage", "true");
					intent.putExtra("foucespage_keyword",
							companyEditText.getText().toString());
					foucs_activity.startActivityForResult(intent, 6);
				}

			}
		});
		addTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d("MyfoucesPage", "firsttype=" + firsttype + "secondtype="
						+ secondtype + "foucespage_keyword="
						+ foucespage_keyword);
				// Both industry types and a non-empty name are required. Any space in the name
				// rejects it before the progress indicator or the request starts.
				if (firsttype != null && secondtype != null
						&& !TextUtils.isEmpty(companyEditText.getText().toString())) {
					if (companyEditText.getText().toString().contains(" ")) {
						ToastUtil.showToast(foucs_activity, "禁止企业名称中有空格");
					} else {
						progress = ProgressHUD.show(foucs_activity, "", false,
								false, null);
						RequestParams params = new RequestParams();
						params.addBodyParameter("accesstoken", token);
						params.addBodyParameter("firsttype", firsttype);
						params.addBodyParameter("secondtype", secondtype);
						// 名称框仍是带入的关键词时才发送它, 改过就发送改后的
						if (foucespage_keyword != null && CommentTools.handleKeyword(foucespage_keyword)
								.equals(companyEditText.getText().toString())) {
							params.addBodyParameter("keyword",
									foucespage_keyword);

						} else {
							params.addBodyParameter("keyword",
									companyEditText.getText().toString());
						}
						// The tab title tells the server which category the keyword belongs to.
						params.addBodyParameter("class", categary);
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.send(HttpRequest.HttpMethod.POST,
								"https://webapi.newsapp.example/user/addkeyword", params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										progress.dismiss();
										String result = responseInfo.result;
										System.out.println("测试" + result);
										BaseBean bean = gson.fromJson(result,
												BaseBean.class);
										// On errcode 0 the new row is built locally instead of
										// reloading; status 1.0 matches the test in getView, so
										// its qyRl layer is hidden. Clearing foucespage_keyword
										// makes the next add send the typed text.
										if (bean.errcode == 0) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("image",
													"https://image.newsapp.example/images/industry/11/11192.png");
											map.put("status", "1.0");
											map.put("keyword",companyEditText.getText().toString());
											keywordList
													.add(map);
											adapter.notifyDataSetChanged();
											ToastUtil.showToast(foucs_activity,
													"添加成功");
											foucespage_keyword = null;
											companyEditText.setText(null);
										} else if (bean.errcode == 33&& bean.ret ==3) {
											showNormalDialog();
										} else {
											ToastUtil.showToast(foucs_activity,
													bean.msg);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										progress.dismiss();
										ToastUtil.showToast(foucs_activity,
												"添加失败");
									}
								});
					}

				} else {
					ToastUtil.showToast(foucs_activity, "请设置企业名称和企业所属的行业");
				}

			}

		});
	}
	
	/**
	 * Offers either a purchase page, opened in HelpActivity with the token appended to its
	 * address, or dismissal.
	 */
	private void showNormalDialog() {

		AlertDialog.Builder normalDialog = new AlertDialog.Builder(
				foucs_activity);
		normalDialog.setTitle("提示");
		normalDialog.setMessage("您的关键词数量已全部使用，请订购添加");
		normalDialog.setPositiveButton("订购",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						Intent i = new Intent(
								foucs_activity,
								HelpActivity.class);

						i.putExtra(
								"url",
								"https://pay.newsapp.example/wappay/pay.php?url=abcd&accesstoken="
										+ token);
						i.putExtra("title", "购买");

						foucs_activity.startActivity(i);

					}
				});
		normalDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();

					}
				});

		normalDialog.show();

	}


	public View getRootView() {
		return rootView;
	}

	/**
	 * Deletes the row at index: posts its keyword and, only on errcode 0, removes the same index
	 * from keywordList and refreshes. The index was fixed when getView bound the row.
	 */
	protected void deleteKeywordWithSring(final int index) {
		String fou_keyword = keywordList.get(index).get("keyword");
		progress = ProgressHUD.show(foucs_activity, "", false, false, null);
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", token);
		params.addBodyParameter("keyword", fou_keyword);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://webapi.newsapp.example/user/deletekeyword",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progress.dismiss();
						String result = responseInfo.result;
						System.out.println("测试删除" + result);
						BaseBean bean = gson.fromJson(result, BaseBean.class);
						if (bean.errcode == 0) {
							ToastUtil.showToast(foucs_activity, "删除成功");
							keywordList.remove(index);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(foucs_activity, bean.msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progress.dismiss();
						Log.d("我的关注", "错误信息" + msg);
						ToastUtil.showToast(foucs_activity, "删除失败，请稍后重试");
					}
				});
	}

	private class MyfoucsPageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return keywordList != null ? keywordList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows read keywordList directly by position, so nothing is returned as an item here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int index = position;
			ViewHolder holder = null;
			// A row is inflated only when none is recycled, and the holder saves the view lookups.
			// Every bind below resets text, image and listeners, so a reused row never keeps an
			// old position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(foucs_activity,
						R.layout.acitivity_myfouces_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.fources_item_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.fources_item_title);
				holder.deleteTv = (TextView) convertView
						.findViewById(R.id.fources_item_delete);
				holder.qy = (TextView) convertView
						.findViewById(R.id.fources_item_qiyong);
				holder.qyRl = (RelativeLayout) convertView.findViewById(R.id.qiyong_rl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// String.valueOf turns a missing status into the text null, which shows qyRl instead
			// of throwing; only 1.0 hides it.
			if(String.valueOf(keywordList.get(position).get("status")).equals("1.0")){
				holder.qyRl.setVisibility(View.INVISIBLE);
			}else{
				holder.qyRl.setVisibility(View.VISIBLE);
			}
			
			holder.title.setText(CommentTools.handleKeyword(keywordList.get(
					position).get("keyword")));
			bitmapUtils.display(holder.icon, keywordList.get(position).get(
					"image"));
			holder.deleteTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteKeywordWithSring(index);

				}

			});
			// Opens the same purchase page as the order button in showNormalDialog.
			holder.qy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(foucs_activity,
							HelpActivity.class);

					i.putExtra(
							"url",
							"https://pay.newsapp.example/wappay/pay.php?url=abcd&accesstoken="
									+ token);
					i.putExtra("title", "购买");

					foucs_activity.startActivity(i);
					

				}
			});
			
			return convertView;
		}

	}

	/**
	 * Child views of one row, looked up once and stored as the row's tag.
	 */
	private class ViewHolder {
		TextView title;
		TextView deleteTv;
		TextView qy;
		ImageView icon;
		RelativeLayout qyRl;
	}

}
