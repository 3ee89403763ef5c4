/*
 * Walks the keyword management screen through its whole flow in one test: the guide, adding a
 * company keyword with an industry picked on a separate screen, reaching the quota, and deleting.
 * Steps across screens are done by hand. The picker activity is built from the captured Intent,
 * and its result is fed back with receiveResult. After a dialog click the main looper is idled so
 * that the started activity is recorded. List changes depend on backend replies, so every count is
 * awaited.
 */
package com.brireto.tong.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
import com.brireto.tong.activity.IndustryActivity;
import com.brireto.tong.profile.HelpActivity;

@RunWith(RobolectricTestRunner.class)
public class MyfoucsActivityTest {

	/** 定制企业: 引导页, 选行业后改名添加(新加的显示为已启用), 超出配额的提示和订购页, 删除 */
	@Test
	public void managesKeywords() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String token = TestSupport.loginDemo(app);
		MyfoucsActivity a = Robolectric.buildActivity(MyfoucsActivity.class, new Intent(app, MyfoucsActivity.class)).setup().get();

		View guide = a.findViewById(R.id.myfoucs_guide_ll), start = a.findViewById(R.id.myfoucs_startexp);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Three taps page through the guide until the start button appears.
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.myfoucs_pages).performClick();
		}
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		// Starting records in the config preferences that the guide has been seen.
		assertFalse(app.getSharedPreferences("config", 0).getBoolean("followguide", true));

		// 竞品页: 输入企业名, 选"通信 > 通信设备"
		ViewPager pager = (ViewPager) a.findViewById(R.id.myfoucs_scrollview);
		((EditText) pager.getChildAt(0).findViewById(R.id.myfoucs_page_keyword)).setText("中兴");
		pager.getChildAt(0).findViewById(R.id.myfoucs_page_industry).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		IndustryActivity picker = Robolectric.buildActivity(IndustryActivity.class, pick).setup().get();
		ListView second = (ListView) picker.findViewById(R.id.lv_ia_second);
		// The second-level choices load asynchronously; two are expected.
		TestSupport.waitFor(() -> second.getCount() == 2);
		second.performItemClick(null, 1, 1);
		// Delivers the picker's result code and intent to the screen, as the framework would on
		// return.
		shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		View page = pager.getChildAt(0);
		ListView list = (ListView) page.findViewById(R.id.myfoucs_page_listview);
		EditText name = (EditText) page.findViewById(R.id.myfoucs_page_keyword);
		// Picking an industry keeps the name that was typed before.
		assertEquals("中兴", name.getText().toString());
		name.setText("中兴通讯");// 选完行业又改了名称
		page.findViewById(R.id.myfoucs_page_add).performClick();
		// The added keyword becomes the third row.
		TestSupport.waitFor(() -> list.getCount() == 3);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.qiyong_rl).getVisibility());

		// 免费配额已用完
		name.setText("联想");
		page.findViewById(R.id.myfoucs_page_add).performClick();
		// The server refuses this keyword because the quota is used up, and the screen answers
		// with an alert.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的关键词数量已全部使用，请订购添加", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button click, so the start of the purchase screen is
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), pay.getComponent().getClassName());
		// The purchase page address ends with the user's token.
		assertTrue(pay.getStringExtra("url").endsWith("accesstoken=" + token));

		// Deletes the keyword added above, using the row built before the quota step, which leaves
		// two rows.
		row.findViewById(R.id.fources_item_delete).performClick();
		TestSupport.waitFor(() -> list.getCount() == 2);
	}
}
