package com.brireto.tong.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.brireto.tong.R;
import com.brireto.tong.TestSupport;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void feedbackSentAndEmptyOneRefused() throws Exception {
		TestSupport.loginDemo(RuntimeEnvironment.getApplication());
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		a.findViewById(R.id.feedback_btn).performClick();
		assertEquals("您还没有输入内容哦^_^", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
		// 网络不通: 不报成功, 留在本页可再提交
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			a.findViewById(R.id.feedback_btn).performClick();
			TestSupport.waitFor(() -> "网络错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ProxySelector.setDefault(old);
		}
		assertFalse(a.isFinishing());
		a.findViewById(R.id.feedback_btn).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// token 只走 https
		assertEquals("", BackendServer.exposed());
	}
}
