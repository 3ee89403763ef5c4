/*
 * Shows a paged list of search results for one media channel, chosen by the "ty" extra, covering
 * the last 3 or 7 days for a given keyword. onCreate reads the extras and builds the views, works
 * out the date range and endpoint, then posts the first request. Pull-down reloads page 0 and
 * replaces the list; pull-up asks for the page in Page and appends to it. Tapping a row marks its
 * id as read and opens the article, and the row's "同" badge opens the grouped duplicates. Back
 * returns the keyword to the caller.
 */
package com.brireto.tong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.brireto.tong.AppContext;
import com.brireto.tong.R;
import com.brireto.tong.domain.IndustryInfoData;
import com.brireto.tong.pullableview.PullToRefreshLayout;
import com.brireto.tong.pullableview.PullableListView;
import com.brireto.tong.utils.DateUtils;
import com.brireto.tong.utils.SpTools;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AnalyzeDetailsActivity extends Activity {
    private Gson gson;
    private String url;
    private ImageButton ib_base_content_menu;
    private TextView tv_base_content_title;
    /**
     * Channel label from the "ty" extra; it picks the endpoint, sets the title and switches rows
     * to the Weibo layout, so it must not be null by the time getDate and getUrl run.
     */
    private String ty = "";
    /**
     * Next page for load-more; a refresh resets it to 1, so the pages asked for go 0, 1, 2, and so
     * on.
     */
    private int Page = 1;
    private PullableListView lv_and_list;
    /**
     * Shared by the adapter, the click handler and the network callback; a refresh swaps in the
     * parsed list, and load-more appends to whatever list is current.
     */
    private List<IndustryInfoData.Data.Info> listNews = new ArrayList<IndustryInfoData.Data.Info>();
    private BitmapUtils bitmapUtils;
    private ListNewsAdapter listNewsAdapter;
    private AnalyzeDetailsActivity mainActivity;
    private PullToRefreshLayout ptrl;
    private String loadingMoreDatasUrl;
    private String loadingDataUrl;
    private AppContext appContext;
    private String accesstoken;
    private String days;
    private String endtime;
    private String keyword;
    private String starttime;
    private String position;
    /**
     * Lets the one-time autoRefresh in initView run only once per instance.
     */
    private boolean isFirstIn = true;

    /*********************************************
     * 友盟
     **************************************************/
    @Override
    public void onResume() {
        super.onResume();
        // Strips the package prefix, so the page is reported as "activity.AnalyzeDetailsActivity";
        // onPause sends the matching onPageEnd.
        MobclickAgent.onPageStart(this.getClass().getName().replace("com.brireto.tong.", "")); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName().replace("com.brireto.tong.", "")); // 统计页面名称
        MobclickAgent.onPause(this);
    }

    /*********************************************
     * 友盟
     **************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this before setContentView, which initView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appContext = (AppContext) getApplication();
        accesstoken = appContext.getAccesstoken();
        gson = new Gson();
        mainActivity = this;
        bitmapUtils = new BitmapUtils(mainActivity);
        // ARGB_4444 uses two bytes per pixel instead of the four of ARGB_8888, halving memory for
        // list thumbnails.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
        // Order matters: initView reads the extras and finds the views, initData needs the list
        // view, days and ty, and initEvent attaches listeners to those same views.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onBackPressed() {
        // Hands the keyword back to the caller as the result.
        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private boolean isFresh = false;

    private void initEvent() {
        ib_base_content_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        lv_and_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(AnalyzeDetailsActivity.this, "DataAnalyisEvent");
                if (!isFresh) {
                    // 打开新闻详情页面
                    IndustryInfoData.Data.Info info = listNews.get(position);
                    String newsurl = info.url;
                    String newsid = info.id;
                    String newstime = info.time;
                    // 获取所有已读Id
                    String readIDs = SpTools.getString(mainActivity, "readnewsids", null);
                    if (TextUtils.isEmpty(readIDs)) {
                        readIDs = newsid;
                    } else {
                        // The id is appended on every tap, even if it is already there, so repeats
                        // pile up in the string.
                        readIDs = readIDs + "," + newsid;
                    }
                    // 保存已读Id到sp
                    SpTools.setString(mainActivity, "readnewsids", readIDs);
                    // Redraws the rows so the tapped title turns grey straight away.
                    listNewsAdapter.notifyDataSetChanged();
                    Intent newsActivity = new Intent(mainActivity, NewsDetailAcitivity.class);
                    List<IndustryInfoData.Data.Info.Samecontent> samecontent = info.samecontent;
                    // samecontent is nulled only while serialising, so Gson leaves it out of the
                    // JSON sent to the detail page, then put back so the row's "同" button still
                    // has it.
                    info.samecontent = null;
                    String dataJson = gson.toJson(info);
                    info.samecontent = samecontent;
                    newsActivity.putExtra("newsurl", newsurl);
                    newsActivity.putExtra("datatime", newstime);
                    newsActivity.putExtra("dataid", newsid);
                    newsActivity.putExtra("dataJson", dataJson);
                    newsActivity.putExtra("keyword", keyword);
                    mainActivity.startActivity(newsActivity);
                }

            }

        });
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            // 下拉10条
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // A refresh always asks for page 0 and replaces the list.
                getDataFromNet(url, false, 0);
            }

            // 加载更多10条
            // 上拉
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Load-more asks for the page in Page, which only moves forward after a non-empty
                // reply.
                getDataFromNet(url, true, Page);
            }
        });
    }

    private void initData() {
        listNewsAdapter = new ListNewsAdapter();
        lv_and_list.setAdapter(listNewsAdapter);
        // getDate and getUrl must run before the first fetch, because it reads starttime, endtime
        // and url.
        getDate();
        getUrl();
        getDataFromNet(url, false, 0);
    }

    // 获取时间
    private void getDate() {
        Calendar dt = Calendar.getInstance();
        SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // URLEncoder leaves digits and '-' alone, so the first ten characters of the encoded
        // string are still the plain yyyy-MM-dd date that getDataFromNet cuts out.
        endtime = URLEncoder.encode(matter1.format(dt.getTime()));
        // Switching on a String throws if days is null; any value other than "3" or "7" leaves the
        // start time equal to the end time.
        switch (days) {
        case "3":

            dt.add(Calendar.DAY_OF_MONTH, -3);
            break;
        case "7":

            dt.add(Calendar.DAY_OF_MONTH, -7);
            break;

        }

        starttime = URLEncoder.encode(matter1.format(dt.getTime()));
    }

    // 获取地址
    private void getUrl() {
        // Any other label leaves url as it was, which is null on first entry.
        switch (ty) {
        case "微博":
            url = "https://api.example/weibo/search";
            break;
        case "论坛":
            url = "https://api.example/bbs/search";
            break;
        case "新闻":
            url = "https://api.example/news/search";
            break;
        case "微信":
            url = "https://api.example/weixin/article/search";
            break;
        case "视频":
            url = "https://api.example/video/search";
            break;
        case "问答":
            url = "https://api.example/wenwen/search";
            break;
        case "博客":
            url = "https://api.example/blog/search";
            break;
        case "平媒":
            url = "https://api.example/paper/search";
            break;

        }
    }

    private void getDataFromNet(final String url, final boolean isLoadingMore, int page) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("accesstoken", accesstoken);
        // Only the date part is sent for the start; the end gets " 23:59:59" appended, so the
        // whole last day falls inside the range.
        params.addBodyParameter("starttime", starttime.substring(0, 10));
        params.addBodyParameter("endtime", endtime.substring(0, 10) + " 23:59:59");
        params.addBodyParameter("num", "10");
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("page", Integer.toString(page));

        // The attitude filter is added only when the "tyint" extra is exactly "2".
        if ("2".equals(position)) {
            params.addBodyParameter("attitude", "3");
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            // 加载成功
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonData = responseInfo.result;
                // The raw reply is stored under the endpoint URL as its key, so each channel keeps
                // only its latest page.
                SpTools.setString(mainActivity, url, jsonData);
                IndustryInfoData newsData = parseJson(jsonData);
                // The flag is captured when the request is made, so each reply updates the state
                // of the gesture that asked for it.
                if (isLoadingMore) {
                    // 加载更多
                    if (newsData.data.info.size() > 0) {
                        // 添加数据
                        listNews.addAll(newsData.data.info);
                        // 刷新适配器
                        listNewsAdapter.notifyDataSetChanged();
                        // Page advances only when rows arrived; an empty page reports a different
                        // finish code and keeps Page, so the next pull asks again.
                        Page += 1;
                        ptrl.loadmoreFinish(0);
                    } else {
                        ptrl.loadmoreFinish(1);
                    }
                } else {
                    // After a refresh (page 0), the next load-more should fetch page 1.
                    Page = 1;
                    // 下拉刷新
                    setListViewNews(newsData);
                    // 显示下拉刷新成功
                    ptrl.refreshFinish(0);
                }
            }

            // 加载失败
            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures only finish the pull animation with a failure code; the list and Page
                // stay unchanged.
                if (isLoadingMore) {
                    ptrl.loadmoreFinish(4);
                } else {
                    ptrl.refreshFinish(1);
                }

            }
        });
    }

    /**
     * 初始化View
     **/
    private void initView() {
        setContentView(R.layout.analyze_listview);
        // All four extras are read here, so getDate and getUrl, called later from initData, see
        // them.
        ty = getIntent().getStringExtra("ty");
        keyword = getIntent().getStringExtra("keyword");
        days = getIntent().getStringExtra("days");
        position = getIntent().getStringExtra("tyint");

        // 获取控件
        ib_base_content_menu = (ImageButton) findViewById(R.id.ib_base_content_menu);
        tv_base_content_title = (TextView) findViewById(R.id.tv_base_content_title);

        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        lv_and_list = (PullableListView) findViewById(R.id.content_view);

        tv_base_content_title.setText(ty);
        // Runs once, because the flag is cleared right after.
        if (isFirstIn) {
            ptrl.autoRefresh();
            isFirstIn = false;
        }

    }

    /**
     * 解析数据并且设置数据
     * 
     * @param industryInfo
     */
    private void setListViewNews(IndustryInfoData industryInfo) {
        // Replaces the reference rather than copying into it; the adapter reads the field, so it
        // sees the new list on the next pass.
        listNews = industryInfo.data.info;
        listNewsAdapter.notifyDataSetChanged();
    }

    /**
     * 解析json数据.
     **/
    private IndustryInfoData parseJson(String jsonData) {
        // Gson maps the JSON onto IndustryInfoData and leaves any fields not in the reply null.
        IndustryInfoData tpiNewsData = gson.fromJson(jsonData, IndustryInfoData.class);
        return tpiNewsData;
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    private class ViewHolder {
        ImageView iv_top_y;
        ImageView iv_top_b;
        TextView iv_same;
        ImageView iv_newspic;
        TextView tv_title;
        TextView tv_cont;
        TextView tv_time;
        TextView tv_site;
    }

    /**
     * Rows are read straight from listNews by position, so the count follows whichever list the
     * field holds.
     */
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mainActivity, R.layout.tpi_news_listview_item, null);
                holder = new ViewHolder();
                holder.iv_top_y = (ImageView) convertView.findViewById(R.id.iv_tpi_news_listview_item_top_y);
                holder.iv_top_b = (ImageView) convertView.findViewById(R.id.iv_tpi_news_listview_item_top_b);
                holder.iv_same = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_same);
                holder.iv_newspic = (ImageView) convertView.findViewById(R.id.iv_tpi_news_listview_item_pic);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_title);
                holder.tv_cont = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_cont);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_time);
                holder.tv_site = (TextView) convertView.findViewById(R.id.tv_tpi_news_listview_item_site);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final IndustryInfoData.Data.Info info = listNews.get(position);
            String newsId = info.id;
            String readnewsIds = SpTools.getString(mainActivity, "readnewsids", "");
            // Padding both sides with commas makes the match exact: for ids "12,345", id "34" is
            // not found in ",12,345,".
            if (!TextUtils.isEmpty(readnewsIds) && ("," + readnewsIds + ",").contains("," + newsId + ",")) {
                holder.tv_title.setTextColor(Color.GRAY);
            } else {
                holder.tv_title.setTextColor(Color.BLACK);
            }

            // 重用的行先收起"同"和认证标志
            holder.iv_same.setVisibility(View.GONE);
            holder.iv_top_y.setVisibility(View.GONE);
            holder.iv_top_b.setVisibility(View.GONE);
            // same may be absent or the text "false"; only a value that parses as a number above
            // zero shows the badge, e.g. "3" shows "同(3)", and anything that fails to parse is
            // swallowed.
            if (info.same != null && !info.same.toString().equals("false")) {// 同一条新闻
                try {
                    if (Integer.parseInt(info.same) > 0) {
                        holder.iv_same.setText("同(" + info.same + ")");
                        holder.iv_same.setVisibility(View.VISIBLE);
                        holder.iv_same.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 点击同弹出的页面
                                Intent main = new Intent(mainActivity, SameAcitivity.class);

                                // The listener captures this row's info, so a recycled row gets a
                                // new listener with its own duplicates.
                                String dataJson = gson.toJson(info.samecontent);
                                main.putExtra("dataJson", dataJson);
                                mainActivity.startActivity(main);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            // Weibo rows show the poster's nick instead of a title, and the vtype may show one of
            // two marks: "0" shows iv_top_y, "3" shows iv_top_b, and any other value shows
            // neither, since both were hidden above.
            if (ty.equals("微博")) {
                holder.tv_title.setText(info.nick);
                switch (info.vtype) {
                case "0":
                    holder.iv_top_y.setVisibility(View.VISIBLE);
                    break;

                case "3":
                    holder.iv_top_b.setVisibility(View.VISIBLE);
                    break;
                }
            } else {
                // Titles and content are parsed as HTML, so markup in the reply is rendered and
                // not shown as text.
                holder.tv_title.setText(Html.fromHtml(info.title));
            }

            if (info.content != null) {
                holder.tv_cont.setVisibility(View.VISIBLE);
                holder.tv_cont.setText(Html.fromHtml(info.content));
            } else {
                holder.tv_cont.setVisibility(View.GONE);
            }
            // Shows the writer if present, otherwise the site name.
            if (info.writer != null) {
                holder.tv_site.setText(info.writer);
            } else {
                holder.tv_site.setText(info.site);
            }

            String time;
            try {
                // If toToday cannot parse the time, characters 10 to 16 are shown instead; for
                // "yyyy-MM-dd HH:mm:ss" that is a space followed by HH:mm.
                time = DateUtils.toToday(info.time);
            } catch (ParseException e) {
                time = info.time.substring(10, 16);
            }
            holder.tv_time.setText(time);

            // Visibility is reset first because recycled rows may have been hidden; the avatar
            // wins over the image, and an empty or missing image hides the picture.
            holder.iv_newspic.setVisibility(View.VISIBLE);
            if (info.avatar != null) {
                bitmapUtils.display(holder.iv_newspic, info.avatar);
            } else if (info.image != null) {
                if (info.image.length() <= 0) {
                    holder.iv_newspic.setVisibility(View.GONE);
                } else {
                    bitmapUtils.display(holder.iv_newspic, info.image);
                }
            } else {
                holder.iv_newspic.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
