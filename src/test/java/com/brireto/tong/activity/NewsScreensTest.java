package com.brireto.tong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ProxySelector;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.RefreshListView;

/** 我的消息、专题、来源详情和"同"、资讯详情、选择行业、我的关注 */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {
	static final String URL = "http://www.newsapp.example/article/8.html";
	static final String ARTICLE = "{\"id\":\"8\",\"title\":\"华为加大研发投入\",\"content\":\"研发\",\"site\":\"经济观察\",\"time\":\"2024-05-01 09:30:00\",\"url\":\"" + URL + "\"}";

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String sp(String key) {
		return SpTools.getString(key, null, app());
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String get(String call) {
		try (Scanner in = new Scanner(new URL("https://webapi.example/" + call).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		}
	}

	/** 按下、从 from 拖到 to、松开 */
	static void drag(View v, float from, float to) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] at = { 0, 0.1f, 1, 1 };
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, from + (to - from) * at[i], 0));
		}
	}

	/** 主线程上过一秒 (收起刷新头部) */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void messagesMarkClickedRowReadAndOpenIt() {
		SpTools.putString("sysmsg", "[{\"id\":\"3\",\"industry_id\":\"11\",\"title\":\"甲\",\"time\":\"t\",\"url\":\"u3\"},"
				+ "{\"id\":\"11\",\"industry_id\":\"12\",\"title\":\"乙\",\"time\":\"t\",\"url\":\"u11\"}]", app());
		NewsActivity a = start(NewsActivity.class, new Intent(app(), NewsActivity.class).putExtra("sys", true));
		ListView lv = (ListView) a.findViewById(R.id.lv_and_list);
		lv.performItemClick(null, 1, 0);
		assertEquals("u3", next(a, NewsDetailAcitivity.class).getStringExtra("newsurl"));
		int[] icons = new int[2];
		for (int i = 0; i < 2; i++) {
			ImageView pic = (ImageView) lv.getAdapter().getView(i + 1, null, lv).findViewById(R.id.sys_msg_item_pic);
			icons[i] = shadowOf(pic.getDrawable()).getCreatedFromResId();
		}
		assertEquals(R.drawable.sys_msg, icons[0]);
		assertEquals(R.drawable.sys_msg_selected, icons[1]);
	}

	@Test
	@Config(qualifiers = "h900dp") // 一屏放得下整个专题, 底部才算露出
	public void topicNewsRefreshMoreAndOpen() throws Exception {
		// 旧版本保存的已选行业和行业对照
		SpTools.putString("industrylistdep", "[\"手机\"]", app());
		SpTools.putString("https://webapi.newsapp.example/industry/list?accesstoken=YOUR_ACCESS_TOKEN", "{\"手机\":\"通信\"}", app());
		TopicActivity a = start(TopicActivity.class, new Intent(app(), TopicActivity.class).putExtra("topicid", "7").putExtra("ty", "1"));
		RefreshListView lv = (RefreshListView) a.findViewById(R.id.lv_tpi_news_listnews);
		TestSupport.waitFor(() -> lv.getCount() == 5);
		View head = lv.getAdapter().getView(0, null, lv);
		drag(lv, 0, 300);
		assertEquals(0, head.getPaddingTop());
		TestSupport.waitFor(() -> head.getPaddingTop() < 0);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 下一页仍带着类别
		TestSupport.waitFor(() -> sp("https://webapi.newsapp.example/industry/topic/detail?accesstoken=YOUR_ACCESS_TOKEN&topicid=7"
				+ "&num=10&page=1&firsttypelist=通信,&secondtypelist=手机,&shortContent=true") != null);
		lv.performItemClick(null, 1, 0);
		assertTrue(next(a, NewsDetailAcitivity.class).getStringExtra("newsurl").startsWith("http://www.newsapp.example/article/"));
	}

	@Test
	public void topicFailedLoadMoreEndsFooter() throws Exception {
		// 缓存里有列表, 服务器答不了这个专题
		SpTools.putString("https://webapi.newsapp.example/industry/topic/detail?accesstoken=YOUR_ACCESS_TOKEN&topicid=%&num=10&page=0"
				+ "&firsttypelist=&secondtypelist=&shortContent=true", "{\"data\":{\"info\":[" + ARTICLE + "]}}", app());
		TopicActivity a = start(TopicActivity.class, new Intent(app(), TopicActivity.class).putExtra("topicid", "%").putExtra("ty", "1"));
		RefreshListView lv = (RefreshListView) a.findViewById(R.id.lv_tpi_news_listnews);
		idle();
		View foot = lv.getAdapter().getView(2, null, lv);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(0, foot.getPaddingTop());
		TestSupport.waitFor(() -> foot.getPaddingTop() < 0);
	}

	@Test
	public void analyzeDetailsRefreshMoreAndSameList() throws Exception {
		AnalyzeDetailsActivity a = start(AnalyzeDetailsActivity.class, new Intent(app(), AnalyzeDetailsActivity.class)
				.putExtra("ty", "新闻").putExtra("days", "7").putExtra("tyint", "0"));
		ListView lv = (ListView) a.findViewById(R.id.content_view);
		View ptrl = a.findViewById(R.id.refresh_view);
		TestSupport.waitFor(() -> lv.getCount() == 10);
		lv.setSelection(9);
		idle();
		drag(ptrl, 300, 0);
		TestSupport.waitFor(() -> lv.getCount() > 10);
		// 加载更多失败 (断网) 后再加载: 接着下一页, 不重复已有的
		int n = lv.getCount();
		TextView foot = (TextView) ((ViewGroup) ptrl).getChildAt(1);
		ProxySelector old = TestSupport.refuse(uri -> true);
		try {
			for (int i = 0; i < 2; i++) {
				idle();
				lv.setSelection(n - 1);
				idle();
				drag(ptrl, 300, 0);
				TestSupport.waitFor(() -> !foot.getText().toString().equals("正在加载..."));
				ProxySelector.setDefault(old);
			}
		} finally {
			ProxySelector.setDefault(old);
		}
		assertEquals(n, lv.getCount());
		lv.setSelection(0);
		idle();
		drag(ptrl, 0, 300);
		TestSupport.waitFor(() -> lv.getCount() == 10);
		// 有"同"的一条: 打开新闻后它的"同"仍有内容
		int r = 0;
		while (same(lv, r).getVisibility() != View.VISIBLE) {
			r++;
		}
		// 重用有"同"的行显示没有"同"的新闻: "同"收起
		int q = 0;
		while (same(lv, q).getVisibility() == View.VISIBLE) {
			q++;
		}
		View row = lv.getAdapter().getView(q, lv.getAdapter().getView(r, null, lv), lv);
		assertEquals(View.GONE, row.findViewById(R.id.tv_tpi_news_listview_item_same).getVisibility());
		lv.performItemClick(null, r, 0);
		next(a, NewsDetailAcitivity.class);
		same(lv, r).performClick();
		SameAcitivity same = start(SameAcitivity.class, next(a, SameAcitivity.class));
		ListView sl = (ListView) same.findViewById(R.id.lv_tpi_news_listnews);
		assertTrue(sl.getCount() > 2);
		sl.performItemClick(null, 1, 0);
		assertTrue(next(same, NewsDetailAcitivity.class).getStringExtra("newsurl").startsWith("http://www.newsapp.example/article/"));
	}

	/** 筛选企业: 还没存关键词时打开, 列表为空 */
	@Test
	public void screenBeforeKeywordsAreStoredListsNone() {
		ScreenActivity a = start(ScreenActivity.class, new Intent(app(), ScreenActivity.class));
		a.findViewById(R.id.tv_as_jip).performClick();
		assertEquals(0, ((ListView) a.findViewById(R.id.lv_as_keywords)).getCount());
	}

	static View same(ListView lv, int row) {
		return lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_tpi_news_listview_item_same);
	}

	@Test
	public void newsDetailFavouriteShareAndHistory() throws Exception {
		String token = TestSupport.loginDemo(app());
		Intent intent = new Intent(app(), NewsDetailAcitivity.class).putExtra("newsurl", URL).putExtra("datatime", "2024-05-01 09:30:00")
				.putExtra("dataid", "8").putExtra("dataJson", ARTICLE).putExtra("keyword", "华为");
		NewsDetailAcitivity a = start(NewsDetailAcitivity.class, intent);
		Button fav = (Button) a.findViewById(R.id.bt_nd_fav);
		fav.performClick();
		assertTrue(sp("favlist").contains("\"id\":\"8\""));
		TestSupport.waitFor(() -> get("industry/favorite/list?accesstoken=" + token).contains("华为加大研发投入"));
		fav.performClick();
		assertEquals("收藏", fav.getText().toString());
		assertEquals("[]", sp("favlist"));
		a.findViewById(R.id.bt_nd_share).performClick();
		TestSupport.waitFor(() -> "WEIXIN 分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// 再打开一次: 历史里只有一条
		start(NewsDetailAcitivity.class, intent);
		assertEquals(1, sp("HISTORY").split("\"id\":\"8\"").length - 1);
	}

	/** 选择行业: 点一级行业, 再点二级类别 */
	static IndustryActivity pick(Intent intent, int first, int second) throws Exception {
		IndustryActivity a = start(IndustryActivity.class, intent);
		ListView firsts = (ListView) a.findViewById(R.id.lv_ia_first);
		TestSupport.waitFor(() -> firsts.getCount() == 4);
		firsts.performItemClick(null, first, 0);
		((ListView) a.findViewById(R.id.lv_ia_second)).performItemClick(null, second, 0);
		assertTrue(a.isFinishing());
		return a;
	}

	@Test
	public void industryPickerForChannelEditorAndFocusPage() throws Exception {
		// 频道编辑 (游客)
		SpTools.putString("TITLEBAR_TITLE", "{\"info\":[{\"id\":-101,\"type\":\"recommend\",\"titleString\":\"推荐\"}]}", app());
		pick(new Intent(app(), IndustryActivity.class), 0, 1);
		assertTrue(sp("TITLEBAR_TITLE").contains("\"secondtype\":\"通信设备\""));
		assertTrue(sp("VISTER_INDUSTRYS").contains("\"titleString\":\"通信设备\""));
		// 关注页
		Intent data = shadowOf(pick(new Intent(app(), IndustryActivity.class).putExtra("foucespage", "true")
				.putExtra("foucespage_keyword", "比亚迪"), 1, 0)).getResultIntent();
		assertEquals("汽车 新能源汽车 比亚迪", data.getStringExtra("firsttype") + " " + data.getStringExtra("secondtype") + " "
				+ data.getStringExtra("foucespage_keyword"));
	}

	@Test
	public void followAddThroughPickerDeleteAndGuide() throws Exception {
		String login = get("user/weixin/adduser?usermail=follow" + System.nanoTime());
		SpTools.putString("TOKEN", login.replaceAll(".*\"accesstoken\":\"([^\"]+)\".*", "$1"), app());
		FollowActivity a = start(FollowActivity.class, new Intent(app(), FollowActivity.class));
		// 引导页
		View guide = a.findViewById(R.id.follow_guide_ll);
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.vp_follow_pages).performClick();
		}
		a.findViewById(R.id.bt_follow_startexp).performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertTrue(SpTools.getBoolean("followguide", false, app()));
		// 输入企业名称, 到选择行业
		ViewPager vp = (ViewPager) a.findViewById(R.id.newcenter_vp);
		((EditText) vp.getChildAt(0).findViewById(R.id.et_fp_keyword)).setText("测试企业");
		vp.getChildAt(0).findViewById(R.id.tv_fp_in).performClick();
		Intent req = next(a, IndustryActivity.class);
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(pick(req, 0, 0)).getResultIntent());
		TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		View page = vp.getChildAt(0);
		assertEquals("手机", ((TextView) page.findViewById(R.id.tv_fp_in)).getText().toString());
		page.findViewById(R.id.tv_fp_add).performClick();
		ListView lv = (ListView) page.findViewById(R.id.lv_fp_keywordlist);
		TestSupport.waitFor(() -> lv.getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("测试企业", ((TextView) row.findViewById(R.id.item_left_txt)).getText().toString());
		// 左滑出的删除
		row.findViewById(R.id.item_right).performClick();
		TestSupport.waitFor(() -> lv.getCount() == 0 && !get("user/getcategorykeyword?accesstoken=" + sp("TOKEN")).contains("测试企业"));
	}

	static boolean noDialog() {
		return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
	}

	/** 我的关注: 读取失败、重复添加、删除后刷新失败, 都有结果, 进度框关掉 */
	@Test
	public void followFailuresEndProgress() throws Exception {
		String login = get("user/weixin/adduser?usermail=follow" + System.nanoTime());
		SpTools.putString("TOKEN", login.replaceAll(".*\"accesstoken\":\"([^\"]+)\".*", "$1"), app());
		boolean[] refuse = { true };// 读取关键词连不上
		ProxySelector old = TestSupport.refuse(uri -> refuse[0] && uri.toString().contains("getcategorykeyword"));
		try {
			FollowActivity a = start(FollowActivity.class, new Intent(app(), FollowActivity.class));
			TestSupport.waitFor(() -> noDialog() && "连接失败".equals(ShadowToast.getTextOfLatestToast()));
			refuse[0] = false;
			ViewPager vp = (ViewPager) a.findViewById(R.id.newcenter_vp);
			for (int i = 0; i < 2; i++) {// 第二次是重复添加
				((EditText) vp.getChildAt(0).findViewById(R.id.et_fp_keyword)).setText("测试企业");
				vp.getChildAt(0).findViewById(R.id.tv_fp_in).performClick();
				Intent req = next(a, IndustryActivity.class);
				shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(pick(req, 0, 0)).getResultIntent());
				TestSupport.waitFor(NewsScreensTest::noDialog);
				vp.getChildAt(0).findViewById(R.id.tv_fp_add).performClick();
				TestSupport.waitFor(NewsScreensTest::noDialog);
			}
			assertEquals("关键词已存在", ShadowToast.getTextOfLatestToast());
			refuse[0] = true;
			ListView lv = (ListView) vp.getChildAt(0).findViewById(R.id.lv_fp_keywordlist);
			lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_right).performClick();
			TestSupport.waitFor(NewsScreensTest::noDialog);
		} finally {
			ProxySelector.setDefault(old);
		}
	}
}
