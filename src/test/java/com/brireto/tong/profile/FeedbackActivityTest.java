/*
 * Submits feedback as the demo user. An empty submit is refused with a toast. A submit while every
 * connection is refused reports a network error and stays on the screen. A retry with the network
 * back finishes the screen with a success toast.
 */
package com.brireto.tong.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import java.net.ProxySelector;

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
		// Empty content is refused locally, so no wait is needed.
		assertEquals("您还没有输入内容哦^_^", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
		// 网络不通: 不报成功, 留在本页可再提交
		ProxySelector old = TestSupport.refuse(uri -> true);
		// The predicate matches every URI; the previous selector is restored in finally.
		try {
			a.findViewById(R.id.feedback_btn).performClick();
			TestSupport.waitFor(() -> "网络错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ProxySelector.setDefault(old);
		}
		assertFalse(a.isFinishing());
		// The text is still in the field, so the same click submits it again.
		a.findViewById(R.id.feedback_btn).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// token 只走 https
		assertEquals("", BackendServer.exposed());
	}
}
