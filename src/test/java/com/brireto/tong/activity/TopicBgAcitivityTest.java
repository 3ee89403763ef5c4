/*
 * Robolectric test that builds the report list screen and waits for its list adapter to be set. It
 * then finds the row whose title entry matches a fixed report title and clicks it. Finally it
 * checks that the next started activity is the topic screen with the expected topicid and ty
 * extras.
 */
package com.brireto.tong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.R;
import com.brireto.tong.TestSupport;

/** 报告列表: 行业主题, 一行打开主题新闻 */
@RunWith(RobolectricTestRunner.class)
public class TopicBgAcitivityTest {

	@Test
	public void listsTopicsAndOpensOne() throws Exception {
		TestSupport.startBackend();
		TopicBgAcitivity a = Robolectric.buildActivity(TopicBgAcitivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TopicBgAcitivity.class)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.history_list);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		int i = 0;
		// Each adapter item is read as a map and compared by its title entry. The loop stops at
		// the first index that matches.
		while (!"银行数字化报告".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) {
			i++;
		}
		// The clicked position is the index found above, so the started intent belongs to that
		// report row.
		list.performItemClick(null, i, 0);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("9", topic.getStringExtra("topicid"));
		assertEquals("0", topic.getStringExtra("ty"));
	}
}
