/*
 * Exercises the feature tab's tiles. Every tile click is followed by idling the main looper so the
 * flip animation finishes before the started intent is read. The five topic tiles must start the
 * topic screen with topicids 1 to 5 in array order. The report tile must clear the feature
 * button's tip and open the report list.
 */
package com.brireto.tong.base;

import static com.brireto.tong.MainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.brireto.tong.MainActivity;
import com.brireto.tong.MainActivityTest;
import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
import com.brireto.tong.activity.TopicActivity;
import com.brireto.tong.activity.TopicBgAcitivity;

@RunWith(RobolectricTestRunner.class)
public class FeatureControllerTest {

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/** 点击方块, 等翻转动画播完 */
	private static void tap(MainActivity activity, int tile) {
		activity.findViewById(tile).performClick();
		// 1500 ms of simulated time is idled so the flip animation completes and the intent it
		// starts can be read afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	@Test
	public void tilesOpenTopicNews() throws Exception {
		MainActivity activity = MainActivityTest.start();
		activity.findViewById(R.id.main_feature).performClick();
		int[] tiles = { R.id.rl_tb_rz, R.id.rl_tb_cx, R.id.rl_tb_zc, R.id.rl_tb_kj, R.id.rl_tb_lr };
		Intent topic = null;
		for (int i = 0; i < tiles.length; i++) {
			tap(activity, tiles[i]);
			topic = next(activity, TopicActivity.class);
			// Array order fixes the id: index 0 must give topicid 1 and index 4 must give topicid
			// 5.
			assertEquals(String.valueOf(i + 1), topic.getStringExtra("topicid"));
		}
		// 科技前沿
		TopicActivity news = Robolectric.buildActivity(TopicActivity.class, topic.putExtra("topicid", "4")).setup().get();
		MainActivityTest.waitShows(news.getWindow().getDecorView(), "华为加大研发投入");
	}

	@Test
	public void reportTileOpensReportListAndClearsTip() throws Exception {
		MainActivity activity = MainActivityTest.start();
		activity.findViewById(R.id.main_feature).performClick();
		activity.featureButton.setTipOn(true);
		tap(activity, R.id.rl_tb_bg);
		// tipOn is read by reflection to prove that the tile click cleared the tip set just above.
		assertFalse((Boolean) ReflectionHelpers.getField(activity.featureButton, "tipOn"));
		TopicBgAcitivity reports = Robolectric.buildActivity(TopicBgAcitivity.class, next(activity, TopicBgAcitivity.class)).setup().get();
		MainActivityTest.waitShows(reports.getWindow().getDecorView(), "融资动态");
	}
}
