/*
 * Opens the tag news screen twice: once with a tag extra, and once with first and second industry
 * extras. Each time it checks the title and the first row's tag. open() builds the activity and
 * waits for the list to fill, because news arrives from the backend asynchronously.
 */
package com.brireto.tong.news;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.R;
import com.brireto.tong.TestSupport;

/** 频道编辑里推荐频道的新闻: 企业标签或行业 */
@RunWith(RobolectricTestRunner.class)
public class TagNewsActivityTest {

	private TagNewsActivity open(Intent intent) throws Exception {
		TagNewsActivity a = Robolectric.buildActivity(TagNewsActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_view);
		// Returns only when at least one row is present, so callers can read rows directly.
		TestSupport.waitFor(() -> list.getCount() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		// A row id looked up through the activity finds the first matching view, which is the top
		// row of the list.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTagOrIndustryNews() throws Exception {
		TestSupport.startBackend();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagNewsActivity.class);
		// Copies the base intent, so the tag extra does not carry over into the industry case.
		TagNewsActivity tag = open(new Intent(intent).putExtra("tagStr", "华为"));
		assertEquals("华为", text(tag, R.id.tv_base_content_title));
		assertEquals("华为", text(tag, R.id.tv_tpi_news_listview_item_tag1));

		// Here the base intent itself is extended, because it is not used again.
		TagNewsActivity industry = open(intent.putExtra("firsttype", "金融").putExtra("secondtype", "银行"));
		assertEquals("银行", text(industry, R.id.tv_base_content_title));
		// The industry case has exactly one item.
		assertEquals(1, ((ListView) industry.findViewById(R.id.content_view)).getCount());
		assertEquals("招商银行", text(industry, R.id.tv_tpi_news_listview_item_tag1));
	}
}
