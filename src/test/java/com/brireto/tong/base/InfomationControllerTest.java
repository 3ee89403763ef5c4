/*
 * Covers the information tab's follow icon, for a guest and after login, checking the last channel
 * title and the keyword screen's content. Also provides loginWithoutKeywords, which refuses the
 * final keyword request of a login. Other tests use it to start from a logged-in user whose
 * industries were saved but whose keywords were not.
 */
package com.brireto.tong.base;

import static com.brireto.tong.MainActivityTest.next;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import java.net.ProxySelector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brireto.tong.MainActivity;
import com.brireto.tong.MainActivityTest;
import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.news.MyfoucsActivity;

@RunWith(RobolectricTestRunner.class)
public class InfomationControllerTest {

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	@Test
	public void followIconOpensLoginForGuestAndKeywordsWhenLoggedIn() throws Exception {
		MainActivity activity = MainActivityTest.start();
		activity.findViewById(R.id.information_follow_icon).performClick();
		MainActivityTest.login(activity);
		ViewPager channels = (ViewPager) activity.findViewById(R.id.information_viewpager);
		assertEquals("新能源汽车", channels.getAdapter().getPageTitle(channels.getAdapter().getCount() - 1));
		activity.findViewById(R.id.information_follow_icon).performClick();
		MyfoucsActivity keywords = Robolectric.buildActivity(MyfoucsActivity.class, next(activity, MyfoucsActivity.class)).setup().get();
		MainActivityTest.waitShows(keywords.getWindow().getDecorView(), "华为");
	}

	/** 登录的最后一步(带状态的关键词)连不上: 已登录, 行业已保存, 关键词没有保存 */
	public static void loginWithoutKeywords() throws Exception {
		// A one-element array lets the lambda set a flag that the wait below reads.
		boolean[] refused = { false };
		ProxySelector old = TestSupport.refuse(uri -> {
			// Only requests whose URI contains image=1 are refused. The flag records that at least
			// one such request was attempted, which is what the wait needs.
			boolean keywords = uri.toString().contains("image=1");
			refused[0] |= keywords;
			return keywords;
		});
		try {
			LoginViewController login = Robolectric.buildActivity(LoginViewController.class).setup().get();
			((EditText) login.findViewById(R.id.et_al_iphone)).setText("13800000000");
			((EditText) login.findViewById(R.id.et_al_pw)).setText("123456");
			login.findViewById(R.id.b_al_login).performClick();
			TestSupport.waitFor(() -> refused[0]);
		} finally {
			// Restores the previous proxy selector even if login throws, so later requests in the
			// same JVM are not refused.
			ProxySelector.setDefault(old);
		}
	}

	@Test
	public void industryChannelsShowWithoutSavedKeywords() throws Exception {
		loginWithoutKeywords();
		ViewPager channels = (ViewPager) MainActivityTest.start().findViewById(R.id.information_viewpager);
		assertEquals(3, channels.getAdapter().getCount());// 推荐和用户的两个行业
	}
}
