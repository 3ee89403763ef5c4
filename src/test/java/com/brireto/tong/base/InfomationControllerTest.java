package com.brireto.tong.base;

import static com.brireto.tong.MainActivityTest.next;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brireto.tong.MainActivity;
import com.brireto.tong.MainActivityTest;
import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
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
}
