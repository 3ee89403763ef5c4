/*
 * Builds one channel page at a time inside a plain Activity, the way the information screen does,
 * and checks its list for the four channel types recommend, news, industry and tag. Setup logs in
 * the demo user and saves a channel set with two industries. Successful requests are cached in the
 * config preferences under keys containing their address. The tests therefore count keys
 * containing page=N to know when a page has arrived, and open() clears those keys first. Refresh
 * and load-more, including a failed load-more, are driven by calling the page's callbacks with its
 * PullToRefreshLayout.
 */
package com.brireto.tong.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
import com.brireto.tong.activity.NewsDetailAcitivity;
import com.brireto.tong.activity.SameAcitivity;
import com.brireto.tong.bean.UserTitleBean;
import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.pullableview.PullToRefreshLayout;

/** 资讯频道页: 四种频道的列表、刷新和更多, 打开文章, "同" */
@RunWith(RobolectricTestRunner.class)
public class InformationPageTest {
	private Activity activity;
	private InformationPage page;
	/**
	 * Looked up again after each open(), so it always points at the current page's list.
	 */
	private ListView list;
	private PullToRefreshLayout ptrl;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TestSupport.loginDemo(activity);
		// 资讯页保存的频道: 用户的两个行业
		prefs().edit().putString("TITLEBAR_TITLE",
				"{\"info\":[{\"type\":\"recommend\",\"titleString\":\"推荐\"},"
						+ "{\"type\":\"industry\",\"titleString\":\"手机\",\"firsttype\":\"通信\",\"secondtype\":\"手机\"},"
						+ "{\"type\":\"industry\",\"titleString\":\"新能源汽车\",\"firsttype\":\"汽车\",\"secondtype\":\"新能源汽车\"}]}")
				.commit();
	}

	/** 像资讯页那样建一个频道页, 等首页的两次请求(初始和自动刷新)都回来 */
	private void open(String type, String title, String first, String second) throws Exception {
		// Without clearing, entries cached by a previous open() would satisfy the wait before this
		// page's requests finish.
		for (String key : prefs().getAll().keySet()) {
			if (key.contains("page=")) {
				prefs().edit().remove(key).commit();
			}
		}
		UserTitleBean bean = new UserTitleBean();
		bean.type = type;
		bean.titleString = title;
		// Only news channels carry a keyword category, equal to their title.
		bean.keywordCategary = type.equals("news") ? title : null;
		bean.firsttype = first;
		bean.secondtype = second;
		page = new InformationPage(activity, bean);
		activity.setContentView(page.getRootView());
		list = (ListView) activity.findViewById(R.id.content_view);
		ptrl = (PullToRefreshLayout) activity.findViewById(R.id.refresh_view);
		// Two distinct page=0 keys, from the initial load and the automatic refresh, must both be
		// cached before the list is stable.
		TestSupport.waitFor(() -> cached("page=0") == 2);
	}

	/** 成功的请求按地址缓存在 config 里 */
	private long cached(String part) {
		// Counts distinct keys, so repeating an identical request does not raise the count.
		return prefs().getAll().keySet().stream().filter(k -> k.contains(part)).count();
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	private TextView row(int position, int id) {
		// Builds a fresh row from the adapter instead of reading a child view, so rows that are
		// off screen can be checked too.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** 更多: 接上第二页; 刷新: 回到第一页 */
	private void moreAndRefresh() throws Exception {
		// A first page holds ten items.
		assertEquals(10, list.getCount());
		page.onLoadMore(ptrl);
		TestSupport.waitFor(() -> cached("page=1") == 1);
		// The second page is appended to the first rather than replacing it.
		assertTrue(list.getCount() > 10);
		page.onRefresh(ptrl);
		// Refresh drops the appended rows and returns to ten.
		TestSupport.waitFor(() -> list.getCount() == 10);
	}

	@Test
	public void eachChannelTypeListsRefreshesAndLoadsMore() throws Exception {
		open("recommend", "推荐", null, null);
		for (int i = 0; i < list.getCount(); i++) {
			// Every recommend row is tagged with one of the user's two stored industries.
			assertTrue(row(i, R.id.tv_tpi_news_listview_item_tag1).getText().toString().matches("手机|新能源汽车"));
		}
		moreAndRefresh();

		open("news", "竞品", null, null);
		for (int i = 0; i < list.getCount(); i++) {
			// Every row of the keyword channel names one of the category's companies in its title
			// or its content.
			assertTrue(row(i, R.id.tv_tpi_news_listview_item_title).getText().toString().matches(".*(华为|小米).*")
					|| row(i, R.id.tv_tpi_news_listview_item_cont).getText().toString().matches(".*(华为|小米).*"));
		}

		open("industry", "手机", "通信", "手机");
		// The industry channel returns nine items here, and the tag channel below also returns
		// nine.
		assertEquals(9, list.getCount());
		open("tag", "华为", null, null);
		for (int i = 0; i < list.getCount(); i++) {
			assertEquals("华为", row(i, R.id.tv_tpi_news_listview_item_tag1).getText().toString());
		}
		assertEquals(9, list.getCount());
	}

	@Test
	public void guestKeywordChannelAsksForLogin() throws Exception {
		// With no token the keyword channel shows an add prompt instead of a list, and tapping the
		// prompt opens login.
		prefs().edit().remove("TOKEN").commit();
		UserTitleBean bean = new UserTitleBean();
		bean.type = "news";
		bean.titleString = bean.keywordCategary = "竞品";
		View root = new InformationPage(activity, bean).getRootView();
		assertEquals("点击添加关注竞品", ((TextView) root.findViewById(R.id.textView2)).getText().toString());
		root.findViewById(R.id.rl_os).performClick();
		assertEquals(LoginViewController.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** 打开文章后, 这一行的"同"仍带着相同的文章 */
	@Test
	public void articleOpensDetailAndSameListStaysAfterwards() throws Exception {
		open("industry", "手机", "通信", "手机");
		int i = 0;
		// Scans for the first row whose same view is visible; this relies on the industry channel
		// having such a row.
		while (row(i, R.id.tv_tpi_news_listview_item_same).getVisibility() != View.VISIBLE) {
			i++;
		}
		// Passing the built row as the clicked view mirrors a real tap on that position.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailAcitivity.class.getName(), detail.getComponent().getClassName());
		String title = row(i, R.id.tv_tpi_news_listview_item_title).getText().toString();
		assertTrue(detail.getStringExtra("dataJson").contains(title));
		assertTrue(detail.getStringExtra("newsurl").startsWith("http://www.newsapp.example/article/"));

		// The row is built again after the detail screen was opened, and its same view must still
		// carry this article.
		row(i, R.id.tv_tpi_news_listview_item_same).performClick();
		Intent same = shadowOf(activity).getNextStartedActivity();
		assertEquals(SameAcitivity.class.getName(), same.getComponent().getClassName());
		assertTrue(same.getStringExtra("dataJson").contains(title));
	}

	/** 加载更多失败后, 下一次接着请求下一页而不是第 1 页 */
	@Test
	public void failedLoadMoreKeepsThePage() throws Exception {
		open("recommend", "推荐", null, null);
		page.onLoadMore(ptrl);
		// Thirteen items: ten from page 0 plus three from page 1.
		TestSupport.waitFor(() -> list.getCount() == 13);
		// Reflection points the private dataUrl at port 1 so that the next load fails to connect,
		// and the original address is put back afterwards.
		Field dataUrl = InformationPage.class.getDeclaredField("dataUrl");
		dataUrl.setAccessible(true);
		String url = (String) dataUrl.get(page);
		dataUrl.set(page, url.replace(".example/", ".example:1/"));// 连不上
		page.onLoadMore(ptrl);
		// The failure text appears somewhere in the refresh layout's view tree.
		TestSupport.waitFor(() -> shows(ptrl, "加载失败"));
		dataUrl.set(page, url);
		page.onLoadMore(ptrl);
		// The retry asks for page=2, so the failed attempt did not advance the page counter; the
		// list stays at thirteen after that page arrives.
		TestSupport.waitFor(() -> cached("page=2") == 1);
		assertEquals(13, list.getCount());
	}

	/**
	 * Depth-first search for a TextView with exactly this text; for a view that is not a ViewGroup
	 * the loop ends immediately on the instanceof check.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
