/*
 * Saves articles as favourites by tapping the favourite button on detail screens, then opens the
 * favourites list and checks its rows. The first test checks that a saved article is listed with
 * its title and that tapping it reopens the detail screen with the same URL. The second checks
 * view recycling: a row built for an item without an image is reused for an item with one, and the
 * picture must show again.
 */
package com.brireto.tong.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.R;
import com.brireto.tong.activity.NewsDetailAcitivity;

@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest {
	static final String URL = "http://www.newsapp.example/article/8.html";

	@Test
	public void favouriteFromDetailListedAndOpened() {
		// 详情页收藏一条
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), NewsDetailAcitivity.class).putExtra("newsurl", URL)
				.putExtra("dataJson", "{\"id\":\"8\",\"title\":\"华为加大研发投入\",\"site\":\"经济观察\",\"time\":\"2024-05-01 09:30:00\",\"url\":\"" + URL + "\"}");
		// Built through setup, so the click runs against a fully created screen.
		Robolectric.buildActivity(NewsDetailAcitivity.class, detail).setup().get().findViewById(R.id.bt_nd_fav).performClick();

		FavouriteActivity a = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_and_list);
		// Saved items start at position 1 in this list.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("华为加大研发投入", ((TextView) row.findViewById(R.id.tv_tpi_news_listview_item_title)).getText().toString());
		lv.performItemClick(row, 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailAcitivity.class.getName(), open.getComponent().getClassName());
		assertEquals(URL, open.getStringExtra("newsurl"));
	}

	/** 无图新闻的行复用给有图的新闻时, 图片要显示 */
	@Test
	public void reusedRowShowsPicture() {
		// Each item's id is the length of its image string, which differs between the two, so they
		// are stored as separate favourites.
		for (String image : new String[] { "", "http://image.newsapp.example/news/9.png" }) {
			Intent detail = new Intent(RuntimeEnvironment.getApplication(), NewsDetailAcitivity.class).putExtra("newsurl", URL)
					.putExtra("dataJson", "{\"id\":\"" + image.length() + "\",\"title\":\"新闻\",\"time\":\"2024-05-01 09:30:00\",\"image\":\"" + image + "\"}");
			Robolectric.buildActivity(NewsDetailAcitivity.class, detail).setup().get().findViewById(R.id.bt_nd_fav).performClick();
		}
		FavouriteActivity a = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_and_list);
		// Position 2 holds the item saved first, the one without an image, so the newest favourite
		// is listed first.
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals(View.GONE, row.findViewById(R.id.iv_tpi_news_listview_item_pic).getVisibility());
		// Passing the old row as convertView makes the adapter reuse it for the item with an
		// image.
		lv.getAdapter().getView(1, row, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_tpi_news_listview_item_pic).getVisibility());
	}
}
