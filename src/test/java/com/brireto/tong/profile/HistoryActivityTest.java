/*
 * Opens two articles in the detail screen, then checks that the history screen lists both, last
 * opened first. It also checks that clicking a row starts the detail screen again with that
 * article's url, id and keyword. The test fills the history only by running the detail activity.
 */
package com.brireto.tong.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.R;
import com.brireto.tong.activity.NewsDetailAcitivity;

/** 浏览历史: 详情页打开过的文章, 最新的在前, 点击再打开详情 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	/**
	 * Runs the whole launch cycle, so anything the detail screen records on opening happens here.
	 * The url must match the id, since the click check below compares both.
	 */
	private static void read(Application app, String id, String title) {
		String url = "http://www.newsapp.example/article/" + id + ".html";
		Robolectric.buildActivity(NewsDetailAcitivity.class, new Intent(app, NewsDetailAcitivity.class).putExtra("newsurl", url)
				.putExtra("dataid", id).putExtra("dataJson", "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"url\":\"" + url
						+ "\",\"time\":\"2024-05-01 09:30:00\",\"keyword\":\"华为\"}")).setup();
	}

	@Test
	public void listsOpenedArticlesNewestFirst() {
		Application app = RuntimeEnvironment.getApplication();
		// Article 8 is read before article 1, so newest first puts 1 at row 0 and 8 at row 1.
		read(app, "8", "华为加大研发投入");
		read(app, "1", "华为发布新款折叠屏手机");
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class, new Intent(app, HistoryActivity.class)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.history_list);
		assertEquals(2, list.getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
		assertEquals("华为发布新款折叠屏手机", title.getText().toString());

		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailAcitivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://www.newsapp.example/article/8.html", detail.getStringExtra("newsurl"));
		assertEquals("8", detail.getStringExtra("dataid"));
		assertEquals("华为", detail.getStringExtra("keyword"));
	}
}
