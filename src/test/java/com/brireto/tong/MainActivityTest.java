package com.brireto.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.brireto.tong.activity.NewsActivity;
import com.brireto.tong.activity.NewsDetailAcitivity;
import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.news.AdActivity;
import com.brireto.tong.profile.HelpActivity;
import com.brireto.tong.utils.SpTools;
import com.brireto.tong.view.ProgressHUD;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/** 像桌面那样启动首页 */
	public static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** 下一个被启动的界面, 检查它的类 */
	public static Intent next(MainActivity activity, Class<?> screen) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 首页刚打开的登录页: 登录演示账号, 把登录页的结果交回首页 */
	public static void login(MainActivity activity) throws Exception {
		Intent intent = next(activity, LoginViewController.class);
		LoginViewController login = TestSupport.loginDemo(intent);
		shadowOf(activity).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** 界面上是否有这段文字 */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** 等界面显示这段文字(推进时钟, 让界面完成布局) */
	public static void waitShows(View view, String text) throws InterruptedException {
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return shows(view, text);
		});
	}

	/** 等分析页的请求都回来(进度框关掉), 免得回调落进下一个测试 */
	public static void settle() throws InterruptedException {
		TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressHUD && d.isShowing()));
	}

	/** 首次启动指引(通过 WindowManager 加在界面之上) */
	private static List<View> windows(MainActivity activity) {
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
	}

	private static void closeGuide(MainActivity activity) {
		windows(activity).get(0).performClick();
	}

	@Test
	public void firstStartShowsGuideThenInformationChannels() throws Exception {
		MainActivity activity = start();
		View guide = windows(activity).get(0);
		assertTrue(shows(guide, "点击任意处开始"));
		closeGuide(activity);
		assertFalse(windows(activity).contains(guide));
		assertTrue(SpTools.getBoolean("SHOWENTERFIRSTZHIYIN", false, activity));
		ViewPager channels = (ViewPager) activity.findViewById(R.id.information_viewpager);
		assertEquals(2, channels.getAdapter().getCount());
		assertEquals("推荐", channels.getAdapter().getPageTitle(0));
		assertEquals("竞品", channels.getAdapter().getPageTitle(1));
		final View page = channels.getChildAt(0);
		TestSupport.waitFor(() -> ((AdapterView<?>) page.findViewById(R.id.content_view)).getCount() > 0);
	}

	@Test
	public void tabsSwitchPages() {
		MainActivity activity = start();
		ViewPager pages = (ViewPager) activity.findViewById(R.id.main_viewpage);
		int[] tabs = { R.id.main_information, R.id.main_feature, R.id.main_custom, R.id.main_dataAnalysis, R.id.main_profile };
		for (int i = tabs.length - 1; i >= 0; i--) {
			activity.findViewById(tabs[i]).performClick();
			assertEquals(i, pages.getCurrentItem());
		}
	}

	@Test
	public void selectedTabStartsOnlyItsOwnData() {
		MainActivity activity = start();
		activity.findViewById(R.id.main_feature).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.main_custom).performClick();
		next(activity, LoginViewController.class);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void nextStartShowsHomeAdOpeningItsPage() throws Exception {
		final MainActivity first = start();
		closeGuide(first);
		TestSupport.waitFor(() -> SpTools.getString("HOMEAD_MESSAGE", null, first) != null);
		MainActivity activity = start();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.findViewById(R.id.homead_start_img).performClick();
		assertEquals("http://www.newsapp.example/ad/1.html", next(activity, AdActivity.class).getStringExtra("adurl"));
		assertFalse(ad.isShowing());
	}

	@Test
	public void unpaidOrderNoticeOpensPayPage() throws Exception {
		String token = TestSupport.loginDemo(RuntimeEnvironment.getApplication());
		MainActivity activity = start();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(notice).getTitle());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent pay = next(activity, HelpActivity.class);
		assertTrue(pay.getStringExtra("url").endsWith("pay.php?url=abcd&accesstoken=" + token));
	}

	@Test
	public void pushShowsDialogOpeningDetailAndMyMessagesListsIt() throws Exception {
		MainActivity activity = start();
		Intent push = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
		push.putExtra(MainActivity.KEY_MESSAGE, "新消息");
		// 只有文字、没有附加内容的推送不弹窗, 也不让应用崩溃
		LocalBroadcastManager.getInstance(activity).sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		push.putExtra(MainActivity.KEY_EXTRAS, "{\"extras\":{\"industry_id\":\"90\",\"source\":\"科技日报\",\"title\":\"推送的文章\","
				+ "\"content\":\"摘要\",\"url\":\"http://www.newsapp.example/news/90.html\",\"time\":\"2024-05-01 08:00:00\"}}");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("推送的文章", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent detail = next(activity, NewsDetailAcitivity.class);
		assertEquals("http://www.newsapp.example/news/90.html", detail.getStringExtra("newsurl"));
		assertEquals("90", detail.getStringExtra("dataid"));
		Robolectric.buildActivity(NewsDetailAcitivity.class, detail).setup();
		activity.findViewById(R.id.main_profile).performClick();
		activity.findViewById(R.id.profile_news).performClick();
		NewsActivity messages = Robolectric.buildActivity(NewsActivity.class, next(activity, NewsActivity.class)).setup().get();
		waitShows(messages.getWindow().getDecorView(), "推送的文章");
	}

	@Test
	public void destroyedMainScreenNoLongerTakesPushes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)
				.putExtra(MainActivity.KEY_EXTRAS, "{\"extras\":{\"title\":\"推送的文章\"}}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(SpTools.getString("sysmsg", null, activity));
	}

	@Test
	public void backTwiceExits() {
		MainActivity activity = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("没有退出");
		} catch (SecurityException e) {
			assertTrue(activity.isFinishing());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
