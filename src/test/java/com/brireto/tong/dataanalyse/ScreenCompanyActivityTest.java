/*
 * Tests the company chooser. With a logged-in demo user the default category lists one entry.
 * Clicking the second row of the competitor category stores that keyword under
 * USER_KEYWORD_SELECT, sets an OK result and finishes. Without a login the competitor list is
 * empty.
 */
package com.brireto.tong.dataanalyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.R;
import com.brireto.tong.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ScreenCompanyActivityTest {

	/** 选择企业: 先列"我们", 换到"竞品"后点一个, 存为 USER_KEYWORD_SELECT 并返回 */
	@Test
	public void choosesCompany() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.loginDemo(app);
		ScreenCompanyActivity a = Robolectric.buildActivity(ScreenCompanyActivity.class,
				new Intent(app, ScreenCompanyActivity.class)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.screen_listview);
		// One row before switching category; the click below targets position 1, so the competitor
		// list needs at least two rows.
		assertEquals(1, list.getCount());
		a.findViewById(R.id.screen_competing).performClick();
		list.performItemClick(null, 1, 1);
		assertEquals("小米", app.getSharedPreferences("config", 0).getString("USER_KEYWORD_SELECT", null));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/** 还没存关键词时打开: 各分类都是空的 */
	@Test
	public void opensBeforeKeywordsAreStored() {
		Context app = RuntimeEnvironment.getApplication();
		ScreenCompanyActivity a = Robolectric.buildActivity(ScreenCompanyActivity.class,
				new Intent(app, ScreenCompanyActivity.class)).setup().get();
		a.findViewById(R.id.screen_competing).performClick();
		// Runs with no login, so no keywords were stored.
		assertEquals(0, ((ListView) a.findViewById(R.id.screen_listview)).getCount());
	}
}
