/*
 * Drives the profile tab: logging in from the sign row, logging out, checking that each row opens
 * its screen, the share toast and the push switch. Logout is simulated by building the settings
 * activity from the intent the profile started and clicking logout there. The settings screen's
 * result intent is then handed back to the main activity with receiveResult.
 */
package com.brireto.tong.base;

import static com.brireto.tong.MainActivityTest.next;
import static com.brireto.tong.MainActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.brireto.tong.MainActivity;
import com.brireto.tong.MainActivityTest;
import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
import com.brireto.tong.activity.NewsActivity;
import com.brireto.tong.profile.AccountSettingActivity;
import com.brireto.tong.profile.FavouriteActivity;
import com.brireto.tong.profile.FeedbackActivity;
import com.brireto.tong.profile.HelpActivity;
import com.brireto.tong.profile.HistoryActivity;
import com.brireto.tong.profile.SignActivity;
import com.brireto.tong.profile.WeActivity;
import com.brireto.tong.utils.SpTools;

@RunWith(RobolectricTestRunner.class)
public class ProfileControllerTest {

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/**
	 * Starts the main activity and switches to the profile tab; every test here begins from it.
	 */
	private static MainActivity profile() {
		MainActivity activity = MainActivityTest.start();
		activity.findViewById(R.id.main_profile).performClick();
		return activity;
	}

	@Test
	public void loginFromSignRowShowsNameAndScoreThenLogoutShowsGuest() throws Exception {
		MainActivity activity = profile();
		View decor = activity.getWindow().getDecorView();
		activity.findViewById(R.id.profile_sign).performClick();
		MainActivityTest.login(activity);
		activity.findViewById(R.id.main_profile).performClick();
		assertTrue(shows(decor, "演示用户"));
		// The score text is filled in asynchronously, so the test waits until it gains its prefix
		// instead of asserting at once.
		TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.profile_gold)).getText().toString().startsWith("积分 "));
		// 退出登录
		activity.findViewById(R.id.profile_login).performClick();
		Intent settings = next(activity, AccountSettingActivity.class);
		Activity account = Robolectric.buildActivity(AccountSettingActivity.class, settings).setup().get();
		account.findViewById(R.id.account_logout).performClick();
		// Passes the settings screen's own result intent back as the result of the request that
		// started it.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, shadowOf(account).getResultIntent());
		activity.findViewById(R.id.main_profile).performClick();
		// Idles so the profile view, redrawn after the result, shows the guest label before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(decor, "登录/注册"));
		assertFalse(shows(decor, "演示用户"));
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		// Logs in before the tab is built, unlike the first test, which starts as a guest.
		TestSupport.loginDemo(RuntimeEnvironment.getApplication());
		MainActivity activity = profile();
		Object[][] rows = { { R.id.profile_favorites, FavouriteActivity.class }, { R.id.profile_news, NewsActivity.class },
				{ R.id.profile_feedback, FeedbackActivity.class }, { R.id.profile_about, WeActivity.class },
				{ R.id.profile_sign, SignActivity.class }, { R.id.profile_history, HistoryActivity.class } };
		for (Object[] row : rows) {
			activity.findViewById((Integer) row[0]).performClick();
			// Each click is checked right away against the class it should start.
			next(activity, (Class<?>) row[1]);
		}
		activity.findViewById(R.id.profile_order).performClick();
		assertTrue(next(activity, HelpActivity.class).getStringExtra("url").startsWith("https://pay.newsapp.example/wappay/myOrder.php"));
		activity.findViewById(R.id.profile_more).performClick();
		// The order row and the more row both open the help screen; they are told apart by the url
		// prefix and the title extra.
		assertEquals("更多应用", next(activity, HelpActivity.class).getStringExtra("title"));
	}

	@Test
	public void shareReportsShared() {
		profile().findViewById(R.id.profile_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("WEIXIN 分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushSwitchToggles() {
		MainActivity activity = profile();
		View push = activity.findViewById(R.id.view_switch);
		push.performClick();
		// Each default argument is the opposite of the expected value, so the assertion fails if
		// the key was never written.
		assertTrue(SpTools.getBoolean("PUSHSTATE", false, activity));
		push.performClick();
		assertFalse(SpTools.getBoolean("PUSHSTATE", true, activity));
	}
}
