/*
 * Signs in twice on the same day with the demo account. The first time must say 签到成功 and add 5
 * points; the second must only say it was already done and leave the score unchanged.
 */
package com.brireto.tong.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.R;
import com.brireto.tong.TestSupport;

/** 签到: 第一次加积分, 当天再签到只显示提示 */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

	private SignActivity sign() throws Exception {
		SignActivity a = Robolectric.buildActivity(SignActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)).setup().get();
		// Returns only after the score text is non-empty, so the assertions read the loaded result
		// and not the blank view.
		TestSupport.waitFor(() -> text(a, R.id.sign_score).length() > 0);
		return a;
	}

	private static String text(SignActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void signRaisesScoreOncePerDay() throws Exception {
		TestSupport.loginDemo(RuntimeEnvironment.getApplication());
		SignActivity first = sign();
		assertEquals("签到成功", text(first, R.id.sign_msg));
		assertEquals("积分 25", text(first, R.id.sign_score));// 演示账号原有 20 分

		SignActivity again = sign();
		assertEquals("今天已经签到过了", text(again, R.id.sign_msg));
		assertEquals("积分 25", text(again, R.id.sign_score));
	}
}
