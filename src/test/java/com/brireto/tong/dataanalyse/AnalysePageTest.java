/*
 * Tests the data-analysis tab after a demo login, opening a fresh tab before each test and
 * settling it afterwards. The page helper builds an AnalysePage for a keyword, switches it to a
 * chart type, and waits until its total line shows a given count and a chart view sits in the
 * chart container. The tests then switch to 7 days, follow a source to its details list, pick a
 * company from the chooser, or request consultation.
 */
package com.brireto.tong.dataanalyse;

import static com.brireto.tong.MainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.MainActivity;
import com.brireto.tong.MainActivityTest;
import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
import com.brireto.tong.activity.AnalyzeDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class AnalysePageTest {
	/**
	 * Set by analysis before every test; the page helper and all tests work on this instance.
	 */
	private MainActivity activity;

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/** 登录后打开分析标签 */
	@Before
	public void analysis() throws Exception {
		TestSupport.loginDemo(RuntimeEnvironment.getApplication());
		activity = MainActivityTest.start();
		activity.findViewById(R.id.main_dataAnalysis).performClick();
	}

	@After
	public void settle() throws Exception {
		MainActivityTest.settle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 像分析标签那样建一页, 等它显示后台替身给的总条数 */
	private View page(int type, String all) throws Exception {
		AnalysePage page = new AnalysePage(activity, "华为");
		page.switchPage(type);
		View root = page.getRootView();
		// The total is a two-line text, so the all argument must match exactly what the backend
		// reports for the default range.
		TestSupport.waitFor(() -> text(root, R.id.ana_focus).equals("数据\n" + all + "条"));
		assertTrue(((ViewGroup) root.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);
		return root;
	}

	@Test
	public void overviewTrendAndNegativeChartsFor3And7Days() throws Exception {
		// For each type, the first value is the default-range total and the second is the 7-day
		// total. Types 0 and 1 share counts; type 2 shows 1 both times.
		String[][] counts = { { "5", "9" }, { "5", "9" }, { "1", "1" } };
		for (int type = 0; type < 3; type++) {
			View root = page(type, counts[type][0]);
			String week = "数据\n" + counts[type][1] + "条";
			root.findViewById(R.id.seg_7day).performClick();
			TestSupport.waitFor(() -> text(root, R.id.ana_focus).equals(week));
		}
	}

	@Test
	public void sourceOpensItsDetailsListingThatCount() throws Exception {
		View root = page(0, "5");
		root.findViewById(R.id.seg_7day).performClick();
		TestSupport.waitFor(() -> text(root, R.id.ana_focus).equals("数据\n9条"));
		// The news label is captured before the click, then compared with the number of rows the
		// details list loads.
		String count = text(root, R.id.ana_news);
		root.findViewById(R.id.ana_news).performClick();
		Intent details = next(activity, AnalyzeDetailsActivity.class);
		assertEquals("新闻", details.getStringExtra("ty"));
		assertEquals("华为", details.getStringExtra("keyword"));
		assertEquals("7", details.getStringExtra("days"));
		ListView list = (ListView) Robolectric.buildActivity(AnalyzeDetailsActivity.class, details).setup().get().findViewById(R.id.content_view);
		TestSupport.waitFor(() -> list.getCount() > 0);
		// The label is the type name, a newline, the count and 条, so a list of n rows must equal
		// exactly that text.
		assertEquals("新闻\n" + list.getCount() + "条", count);
	}

	@Test
	public void choosingCompanyChangesKeyword() {
		assertEquals("华为", text(activity.getWindow().getDecorView(), R.id.da_keywordname));
		activity.findViewById(R.id.da_select).performClick();
		Intent screen = next(activity, ScreenCompanyActivity.class);
		Activity companies = Robolectric.buildActivity(ScreenCompanyActivity.class, screen).setup().get();
		((ListView) companies.findViewById(R.id.screen_listview)).performItemClick(null, 0, 0);
		// Returns the chooser's result to the main activity so the tab updates its keyword label.
		shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, shadowOf(companies).getResultIntent());
		assertEquals("示例科技", text(activity.getWindow().getDecorView(), R.id.da_keywordname));
	}

	@Test
	public void consultRequestHidesItsIcon() throws Exception {
		View consult = activity.findViewById(R.id.da_needmore);
		assertEquals(View.VISIBLE, consult.getVisibility());
		consult.performClick();
		// The icon is hidden asynchronously once the request completes, hence the wait rather than
		// an immediate check.
		TestSupport.waitFor(() -> consult.getVisibility() == View.GONE);
	}
}
