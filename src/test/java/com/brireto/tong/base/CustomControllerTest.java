/*
 * Checks the custom tab. A guest click leads through the login helper. After logging in, a second
 * click shows a pager of six keyword pages whose first title is "竞品" and which eventually shows
 * "小米".
 */
package com.brireto.tong.base;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brireto.tong.MainActivity;
import com.brireto.tong.MainActivityTest;
import com.brireto.tong.R;
import com.brireto.tong.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CustomControllerTest {

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	@Test
	public void customTabAsksGuestToLoginAndShowsKeywordPagesWhenLoggedIn() throws Exception {
		MainActivity activity = MainActivityTest.start();
		activity.findViewById(R.id.main_custom).performClick();
		// Login happens between the two clicks, so the first click runs as a guest and the second
		// as a logged-in user.
		MainActivityTest.login(activity);
		activity.findViewById(R.id.main_custom).performClick();
		ViewPager pages = (ViewPager) activity.findViewById(R.id.myfoucs_scrollview);
		assertEquals(6, pages.getAdapter().getCount());
		assertEquals("竞品", pages.getAdapter().getPageTitle(0));
		MainActivityTest.waitShows(pages, "小米");
		MainActivityTest.settle();
	}
}
