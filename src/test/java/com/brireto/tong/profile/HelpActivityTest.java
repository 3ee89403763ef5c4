/*
 * Starts the web page screen with url and title extras, then checks that the title bar shows the
 * title, the WebView loads exactly that URL, and the menu button closes the screen.
 */
package com.brireto.tong.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.R;

/** 网页: 标题和地址由调用方给出 (订单、购买、更多应用) */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void showsTitleAndPage() {
		String url = "http://pay.newsapp.example/wappay/pay.php?url=abcd&accesstoken=t";
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				HelpActivity.class).putExtra("url", url).putExtra("title", "购买")).setup().get();
		assertEquals("购买", ((TextView) a.findViewById(R.id.tv_base_content_title)).getText().toString());
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.help_webview)).getLastLoadedUrl());
		// In this layout the base menu button closes the screen.
		a.findViewById(R.id.ib_base_content_menu).performClick();
		assertEquals(true, a.isFinishing());
	}
}
