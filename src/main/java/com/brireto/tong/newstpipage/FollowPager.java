/*
 * Builds a page for following company keywords: a text input, a field that opens an industry
 * picker, an add button and a swipeable list of saved keywords with a delete area on each row. On
 * start it fetches the keywords of one class. Adds and deletes go out as POST requests, and after
 * each success the full keyword map is fetched again, cached in preferences, and used to extend a
 * stored list of class names that hold keywords. One progress dialog field is shown before each
 * request and dismissed wherever that request chain ends.
 */
package com.brireto.tong.newstpipage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brireto.tong.R;
import com.brireto.tong.activity.FollowActivity;
import com.brireto.tong.activity.IndustryActivity;
import com.brireto.tong.domain.ClassKeywordData;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.ProgressHUD;
import com.brireto.tong.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowPager {
	@ViewInject(R.id.et_fp_keyword)
	private EditText et_fp_keyword;
	@ViewInject(R.id.tv_fp_in)
	private TextView tv_fp_in;
	@ViewInject(R.id.tv_fp_add)
	private TextView tv_fp_add;
	@ViewInject(R.id.lv_fp_keywordlist)
	private SwipeListView lv_fp_keywordlist;
	private View root;
	private FollowActivity mainActivity;
	/**
	 * Backs the adapter's count and rows; parseJson replaces the reference outright, while add and
	 * delete change the current list in place.
	 */
	protected List<String> keywordList = new ArrayList<String>();
	private String keyword;
	/**
	 * Industry type pair sent with an add; both must be non-null to add, and a successful add
	 * clears them.
	 */
	private String fistType;
	private String secondType;
	/**
	 * Keyword given to the constructor, only copied into the input during initView.
	 */
	private String keyword_s;
	private String classString;
	private String accesstoken;
	private Gson gson;
	/**
	 * Shared by every request; each new request overwrites it, and callbacks dismiss whatever
	 * dialog it holds when they run.
	 */
	private ProgressHUD progress;
	private SwipeAdapter listKeywordsAdapter;
	/**
	 * Becomes true after the first successful add and is never reset in this class.
	 */
	private boolean addstart = false;

	public boolean getAddStrat() {
		return addstart;
	}

	/**
	 * Stores the arguments, then runs initView, initData and initEvent; initView must come first
	 * because injection fills the views the other two use.
	 */
	public FollowPager(FollowActivity mainActivity, String accesstoken,
			String classString, String fistType, String secondType,
			String keyword) {
		super();
		this.mainActivity = mainActivity;
		this.classString = classString;
		this.accesstoken = accesstoken;
		this.fistType = fistType;
		this.secondType = secondType;
		this.keyword_s = keyword;
		this.gson = new Gson();
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		tv_fp_in.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getText().toString() does not return null, so empty input reaches the length
				// check; text of two or more characters opens IndustryActivity for result with
				// request code 6, passing the keyword and class.
				keyword = et_fp_keyword.getText().toString();
				if (keyword == null) {
					Toast.makeText(mainActivity, "请输入企业名称", Toast.LENGTH_LONG)
							.show();
				} else if (keyword.length() < 2) {
					Toast.makeText(mainActivity, "请输入正确企业名称",
							Toast.LENGTH_LONG).show();
				} else {
					Intent main = new Intent(mainActivity, IndustryActivity.class);
					main.putExtra("follow", "1");
					main.putExtra("keyword", keyword);
					main.putExtra("classString", classString);
					mainActivity.startActivityForResult(main, 6);
				}
			}
		});
		
		tv_fp_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = et_fp_keyword.getText().toString();

				
				// Because keyword is never null here, missing types always lead to the last
				// branch, which asks for an industry even when text was typed.
				if (keyword != null && secondType != null && fistType != null) {
					if (keyword.length() > 1) {
						// A bare single word is wrapped in double quotes, e.g. abc becomes "abc";
						// text already holding a quote or a space is sent unchanged.
						if (keyword.indexOf("\"") < 0
								&& keyword.indexOf(" ") < 0) {
							keyword = "\"" + keyword + "\"";
						}
						getDataFromNet(true);
					} else {
						Toast.makeText(mainActivity, "请输入正确的企业名称",
								Toast.LENGTH_LONG).show();
					}
				} else if (secondType != null && fistType != null) {
					Toast.makeText(mainActivity, "请输入企业名称", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(mainActivity, "请选择行业", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	private void initData() {
		// The right-area callback deletes the keyword at the tapped position; the adapter is
		// attached before the first fetch so later notifyDataSetChanged calls refresh this list.
		listKeywordsAdapter = new SwipeAdapter(lv_fp_keywordlist.getRightViewWidth(), new com.brireto.tong.view.SwipeAdapter.IOnItemRightClickListener() {
			@Override
			public void onRightClick(View v, int position) {
				delKeyword(keywordList.get(position), position);
			}
		});
		lv_fp_keywordlist.setAdapter(listKeywordsAdapter);
		// Loads this class's keywords, sending no add parameters.
		getDataFromNet(false);
	}

	/**
	 * Posts the keyword text for deletion; on an ok msg it starts a refetch and then removes the
	 * row at position locally, and since the send is asynchronous the removal happens before the
	 * refetch answers, leaving the dialog for setKeywordData to dismiss.
	 */
	private void delKeyword(String delkeyword, final int position) {
		progress = ProgressHUD.show(mainActivity, "", false, false, null);

		RequestParams params = new RequestParams();

		params.addBodyParameter("accesstoken", accesstoken);
		params.addBodyParameter("keyword", delkeyword);

		HttpUtils httpUtils = new HttpUtils();
		String url = "https://api.service.example/user/deletekeyword";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String jsonData = responseInfo.result;// 获取服务器返回结果

						try {
							// Invalid JSON or a missing msg key throws JSONException, which is
							// handled like a refused delete.
							if (new JSONObject(jsonData).get("msg")
									.equals("ok")) {
								setKeywordData();
								keywordList.remove(position);
							} else {
								Toast.makeText(mainActivity, "删除失败",
										Toast.LENGTH_LONG).show();
								progress.dismiss();
							}
						} catch (JSONException e) {
							Toast.makeText(mainActivity, "删除失败",
									Toast.LENGTH_LONG).show();
							progress.dismiss();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(mainActivity, "连接失败", Toast.LENGTH_LONG)
								.show();
						progress.dismiss();
					}
				});
	}

	private void initView() {
		root = View.inflate(mainActivity, R.layout.follow_page, null);

		ViewUtils.inject(this, root);

		if (keyword_s != null) {
			et_fp_keyword.setText(keyword_s);
		}
		if (secondType != null && fistType != null) {
			tv_fp_in.setText(secondType);
		}
	}

	public View getRootView() {
		return root;
	}

	/**
	 * With isAdd false it fetches keywords for classString; with isAdd true it posts keyword and
	 * both types to the add endpoint instead, and the reply goes to addKeyword rather than
	 * parseJson.
	 */
	private void getDataFromNet(final boolean isAdd) {
		progress = ProgressHUD.show(mainActivity, "", false, false, null);

		RequestParams params = new RequestParams();

		params.addBodyParameter("accesstoken", accesstoken);
		params.addBodyParameter("class", classString);
		String url = "https://api.service.example/user/getcategorykeyword";
		if (isAdd) {
			params.addBodyParameter("keyword", keyword);
			params.addBodyParameter("firsttype", fistType);
			params.addBodyParameter("secondtype", secondType);
			url = "https://api.service.example/user/addkeyword";
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String jsonData = responseInfo.result;// 获取服务器返回结果

						// In the add path the dialog stays up: addKeyword dismisses it on a
						// refused add, and setKeywordData dismisses it after a successful add.
						if (isAdd) {
							addKeyword(jsonData);// 解析
						} else {
							parseJson(jsonData);// 解析
							progress.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(mainActivity, "连接失败", Toast.LENGTH_LONG)
								.show();
						progress.dismiss();
					}
				});
	}

	/**
	 * Parses the reply as a flat string map; on msg ok it puts the keyword at the top of the list,
	 * clears the input, the picker text and the type state, then refetches, and otherwise shows
	 * the server's msg text.
	 */
	protected void addKeyword(String jsonData) {
		HashMap<String, String> data = gson.fromJson(jsonData,
				new TypeToken<HashMap<String, String>>() {
				}.getType());
		if (data.get("msg").equals("ok")) {
			keywordList.add(0, keyword);

			keyword = null;
			fistType = null;
			secondType = null;

			et_fp_keyword.setText("");
			tv_fp_in.setText("");
			addstart = true;
			setKeywordData();
		} else {
			Toast.makeText(mainActivity, data.get("msg"), Toast.LENGTH_LONG)
					.show();
			progress.dismiss();
		}
	}

	

	/**
	 * Refetches keywords sending only the token, without a class parameter, caches the raw reply
	 * under userkeyword, and extends the stored industrylistdep array.
	 */
	protected void setKeywordData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", accesstoken);

		HttpUtils httpUtils = new HttpUtils();
		String url = "https://api.service.example/user/getcategorykeyword";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String jsonData = responseInfo.result;// 获取服务器返回结果
						
						SpTools.setString(mainActivity,
								"userkeyword", jsonData);

						et_fp_keyword.setText("");

						// Runs before the reply is parsed, so the list shows whatever keywordList
						// already holds, including the in-memory add or delete; the refetched
						// lists never replace keywordList here.
						listKeywordsAdapter.notifyDataSetChanged();
						
						// industrylistdep holds a JSON array of class names, read as [] when
						// unset; names are only appended here, never removed.
						List<String> NotifyTtext = gson
								.fromJson(SpTools.getString(mainActivity, "industrylistdep", "[]"), new TypeToken<ArrayList<String>>() {}.getType());
						
						ClassKeywordData keywordClsss = gson.fromJson(jsonData,
								ClassKeywordData.class);

						HashMap<String, List<String>> keywordMap = keywordClsss.data.info;
						// Each of the five fixed classes is appended once, when absent and its
						// list in the reply is non-empty; e.g. with stored ["客户"] and 我们 holding
						// two keywords, the saved array becomes ["客户","我们"].
						if (!NotifyTtext.contains("我们")
								&& keywordMap.get("我们").size() > 0) {
							NotifyTtext.add("我们");
						}
						if (!NotifyTtext.contains("客户")
								&& keywordMap.get("客户").size() > 0) {
							NotifyTtext.add("客户");
						}
						if (!NotifyTtext.contains("经销商")
								&& keywordMap.get("经销商").size() > 0) {
							NotifyTtext.add("经销商");
						}
						if (!NotifyTtext.contains("供应商")
								&& keywordMap.get("供应商").size() > 0) {
							NotifyTtext.add("供应商");
						}
						if (!NotifyTtext.contains("未分类")
								&& keywordMap.get("未分类").size() > 0) {
							NotifyTtext.add("未分类");
						}
						SpTools.setString(mainActivity,
								"industrylistdep", gson.toJson(NotifyTtext));						
						
						// Ends the chain started by addKeyword or delKeyword, which left their
						// dialog open; the failure callback below dismisses it too.
						progress.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progress.dismiss();
					}
				});
	}

	/**
	 * Takes the list for classString from data.info as keywordList, so from then on the adapter,
	 * adds and deletes all work on that list object.
	 */
	private void parseJson(String jsonData) {
		ClassKeywordData keyword = gson.fromJson(jsonData,
				ClassKeywordData.class);
		keywordList = keyword.data.info.get(classString);
		listKeywordsAdapter.notifyDataSetChanged();
	}

	/**
	 * Row adapter over the outer keywordList; each row has a left text filling the row and a right
	 * delete area as wide as the width passed in from SwipeListView.
	 */
	public class SwipeAdapter extends BaseAdapter {
		private int mRightWidth = 0;
		private com.brireto.tong.view.SwipeAdapter.IOnItemRightClickListener mListener = null;

		public SwipeAdapter(int rightWidth, com.brireto.tong.view.SwipeAdapter.IOnItemRightClickListener l) {
			mRightWidth = rightWidth;
			mListener = l;
		}

		@Override
		public int getCount() {
			return keywordList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			final int thisPosition = position;
			// Each row view is inflated once and reused through the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mainActivity).inflate(
						R.layout.follow_item, parent, false);
				holder = new ViewHolder();
				holder.item_left = convertView
						.findViewById(R.id.item_left);
				holder.item_right = convertView
						.findViewById(R.id.item_right);
				holder.item_left_txt = (TextView) convertView
						.findViewById(R.id.item_left_txt);
				holder.item_right_txt = (TextView) convertView
						.findViewById(R.id.item_right_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置 Item 内容
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Layout params are reset on every bind, so reused rows keep the left part at full
			// size and the right part at mRightWidth.
			holder.item_left.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			
			
			holder.item_right.setLayoutParams(lp2);
			
			String keyword = keywordList.get(position);
			// Quoted keywords show the text between the quotes, others the first word
			String keywordString;
			// e.g. "abc" splits into an empty string and abc, so index 1 shows abc, while abc def
			// shows abc.
			if(keyword.indexOf("\"")==0){
				keywordString=keyword.split("\"")[1];
			}else{
				keywordString=keyword.split(" ")[0];
			}
			holder.item_left_txt.setText(keywordString);
			holder.item_right_txt.setText("删除");
			// The listener is set on each bind with this bind's position, so a reused view reports
			// the row it currently shows.
			holder.item_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onRightClick(v, thisPosition);
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView item_left_txt;
			TextView item_right_txt;
			View item_left;
			View item_right;
		}

	}
}
