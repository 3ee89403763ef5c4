/*
 * Opens the ad screen once as a home ad and once as a bottom ad. Each time it checks that the
 * WebView loaded the given ad URL and that a click report was requested at the matching endpoint.
 * Requests are observed through a ProxySelector that records every URI it is asked about and
 * always answers with a direct connection, so traffic still flows. The previous selector is
 * restored in finally.
 */
package com.brireto.tong.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.R;
import com.brireto.tong.TestSupport;

/** 广告页: 显示广告地址, 记录首页或底部广告的点击 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

	@Test
	public void showsAdAndRecordsClick() throws Exception {
		TestSupport.startBackend();
		// 记下应用请求的地址
		List<String> asked = new CopyOnWriteArrayList<String>();
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			// Called from network threads, which is why the list is copy-on-write while the test
			// thread reads it.
			public List<Proxy> select(URI uri) {
				asked.add(uri.toString());
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			// false selects the home click path and true the bottom one.
			for (boolean bottom : new boolean[] { false, true }) {
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
						.putExtra("adurl", "http://www.newsapp.example/ad/1.html").putExtra("adid", "1").putExtra("isbottom", bottom);
				AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
				assertEquals("http://www.newsapp.example/ad/1.html", shadowOf((WebView) ad.findViewById(R.id.help_webview)).getLastLoadedUrl());
				String click = "https://webapi.example/advertisement/" + (bottom ? "bottom" : "home") + "/click";
				// The click report is sent asynchronously, so its address is awaited rather than
				// asserted.
				TestSupport.waitFor(() -> asked.contains(click));
			}
		} finally {
			ProxySelector.setDefault(old);
		}
	}
}
