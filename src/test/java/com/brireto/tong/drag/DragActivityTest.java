/*
 * Tests the channel editor against the backend. Recommended entries open tag news, "更多" goes
 * through the industry picker to add a channel, and edit mode moves channels between the two grids
 * while the server's industry list follows. Server checks go through industries inside waitFor,
 * because the updates arrive asynchronously.
 */
package com.brireto.tong.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.MainActivity;
import com.brireto.tong.MainActivityTest;
import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
import com.brireto.tong.base.InfomationControllerTest;
import com.brireto.tong.activity.IndustryActivity;
import com.brireto.tong.news.TagNewsActivity;

@RunWith(RobolectricTestRunner.class)
public class DragActivityTest {

	/**
	 * Access token from loginDemo; industries needs it, so it must be set before the first call.
	 */
	private String token;

	/** 频道编辑: 推荐频道看新闻, "更多"选行业加频道, 编辑时两个方向移动并告诉服务器, 返回保存频道并带回位置 */
	@Test
	public void editsChannels() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		token = TestSupport.loginDemo(app);
		SharedPreferences sp = app.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Seeds the saved channel list with the recommended entry and one industry before the
		// editor is built, so the user grid starts from these two.
		sp.edit().putString("TITLEBAR_TITLE", "{\"info\":[{\"id\":-101,\"type\":\"recommend\",\"titleString\":\"推荐\"},"
				+ "{\"id\":11,\"type\":\"industry\",\"titleString\":\"手机\",\"firsttype\":\"通信\",\"secondtype\":\"手机\"}]}").commit();
		DragActivity drag = Robolectric.buildActivity(DragActivity.class, new Intent(app, DragActivity.class)).setup().get();
		GridView user = (GridView) drag.findViewById(R.id.userGridView), other = (GridView) drag.findViewById(R.id.otherGridView);
		// Uses > 0, so "更多" must follow at least one other entry once the grid is loaded.
		TestSupport.waitFor(() -> at(other, "更多") > 0);

		click(other, "电子商务");
		Intent news = shadowOf(drag).getNextStartedActivity();
		assertEquals(TagNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("互联网", news.getStringExtra("firsttype"));
		assertEquals("电子商务", news.getStringExtra("secondtype"));

		// 更多: 选"金融 > 银行"
		click(other, "更多");
		Intent pick = shadowOf(drag).getNextStartedActivity();
		IndustryActivity picker = Robolectric.buildActivity(IndustryActivity.class, pick).setup().get();
		ListView first = (ListView) picker.findViewById(R.id.lv_ia_first), second = (ListView) picker.findViewById(R.id.lv_ia_second);
		TestSupport.waitFor(() -> first.getCount() == 4);
		first.performItemClick(null, 3, 3);
		second.performItemClick(null, 0, 0);
		// Hands back the picker's own result code with no data; the editor then adds the picked
		// industry.
		shadowOf(drag).receiveResult(pick, shadowOf(picker).getResultCode(), null);
		// "银行" is expected at position 2, after "推荐" and "手机", and also on the server's list.
		TestSupport.waitFor(() -> at(user, "银行") == 2 && at(other, "更多") > 0 && industries().contains("银行"));

		// 编辑: 手机移出再移入, 银行移出
		drag.findViewById(R.id.drag_ms_edit).performClick();
		// Idles so the edit marks are drawn before the first cell's mark is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, user.getChildAt(0).findViewById(R.id.drag_item_mark).getVisibility());
		click(user, "手机");
		// Moving "手机" out puts it at position 0 of the other grid.
		assertEquals(0, at(other, "手机"));
		TestSupport.waitFor(() -> !industries().contains("手机"));
		click(other, "手机");
		TestSupport.waitFor(() -> industries().contains("手机"));
		click(user, "银行");
		TestSupport.waitFor(() -> !industries().contains("银行"));
		drag.findViewById(R.id.drag_ms_edit).performClick();
		// 看推荐频道的新闻再回来: 编辑过的频道还在
		click(other, "电子商务");
		// Cancels the news screen; the editor must keep the edits made in edit mode.
		shadowOf(drag).receiveResult(shadowOf(drag).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		TestSupport.waitFor(() -> at(other, "更多") > 0);
		assertEquals(-1, at(user, "银行"));

		click(user, "手机");
		assertTrue(drag.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(drag).getResultCode());
		// Index 1 is the position of "手机" after "推荐", since "银行" was removed.
		assertEquals(1, shadowOf(drag).getResultIntent().getIntExtra("index", 0));
		String saved = sp.getString("TITLEBAR_TITLE", "");
		assertTrue(saved, saved.indexOf("推荐") < saved.indexOf("手机") && !saved.contains("银行"));
	}

	/** 登录后关键词没能保存: 推荐照样列出 */
	@Test
	public void recommendsWithoutSavedKeywords() throws Exception {
		InfomationControllerTest.loginWithoutKeywords();
		MainActivity main = MainActivityTest.start();
		main.findViewById(R.id.information_nextpage).performClick();
		DragActivity drag = Robolectric.buildActivity(DragActivity.class, MainActivityTest.next(main, DragActivity.class)).setup().get();
		GridView other = (GridView) drag.findViewById(R.id.otherGridView);
		TestSupport.waitFor(() -> at(other, "更多") > 0);
	}

	/**
	 * Returns the first position whose item equals title, or -1 if none does. Items are compared
	 * as strings, so a cell that is not a plain string never matches.
	 */
	private static int at(AdapterView<?> grid, String title) {
		for (int i = 0; i < grid.getCount(); i++) {
			if (title.equals(grid.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * An absent title gives position -1, which is passed on unchanged.
	 */
	private static void click(AdapterView<?> grid, String title) {
		int i = at(grid, title);
		grid.performItemClick(null, i, i);
	}

	/** 服务器上用户的行业 */
	private String industries() {
		try (Scanner in = new Scanner(new URL("https://webapi.example/user/industry/list?accesstoken=" + token).openStream(), "UTF-8")) {
			// The \\A delimiter makes next return the whole response body as one string.
			return in.useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
