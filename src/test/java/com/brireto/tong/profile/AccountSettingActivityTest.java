/*
 * Exercises the account settings screen: its name and company rows, a company edit that goes
 * through the name-setting screen and back, the links to the name and password screens, and
 * logout. next() checks both the target class and the title extra, because SetNameAcitivity serves
 * both the company and the name edit and is told apart only by that title. The child screen's
 * result is delivered by hand with receiveResult.
 */
package com.brireto.tong.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
import com.brireto.tong.activity.SetNameAcitivity;
import com.brireto.tong.activity.SetPwAcitivity;
import com.brireto.tong.utils.SpTools;

/** 账号设置: 姓名、企业名称、密码, 退出登录 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

	private static Intent next(Activity from, Class<?> screen, String title) {
		// Consumes the started intent and returns it, so the caller can build that screen from it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(title, intent.getStringExtra("title"));
		return intent;
	}

	@Test
	public void changesNameCompanyPasswordAndLogsOut() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.loginDemo(app);
		// 本地的企业名称是旧的, 改回服务器上的名称
		SpTools.putString("USER_INFO", SpTools.getString("USER_INFO", "", app).replace("示例科技", "旧企业"), app);
		AccountSettingActivity a = Robolectric.buildActivity(AccountSettingActivity.class,
				new Intent(app, AccountSettingActivity.class)).setup().get();
		TextView company = (TextView) a.findViewById(R.id.account_company);
		// The row shows its label, two spaces, then the stored value.
		assertEquals("企业名称  旧企业", company.getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.account_name)).getText().toString().startsWith("姓名  "));

		company.performClick();
		Intent intent = next(a, SetNameAcitivity.class, "修改企业名称");
		SetNameAcitivity set = Robolectric.buildActivity(SetNameAcitivity.class, intent).setup().get();
		((EditText) set.findViewById(R.id.et_as_name)).setText("示例科技");
		set.findViewById(R.id.b_as_setname).performClick();
		TestSupport.waitFor(set::isFinishing);
		// The settings screen updates the row from the intent the name screen returned.
		shadowOf(a).receiveResult(intent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		assertEquals("企业名称  示例科技", company.getText().toString());
		// "我的"页据此刷新
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		a.findViewById(R.id.account_name).performClick();
		next(a, SetNameAcitivity.class, "修改姓名");
		a.findViewById(R.id.account_password).performClick();
		next(a, SetPwAcitivity.class, "修改密码");

		a.findViewById(R.id.account_logout).performClick();
		// Logout removes all four session keys; the null default tells removal apart from an empty
		// value.
		for (String key : new String[] { "TOKEN", "USER_INFO", "USER_KEYWORDS", "TITLEBAR_TITLE" }) {
			assertNull(SpTools.getString(key, null, app));
		}
		// After logout the result login extra is 3, where a login returns 登录.
		assertEquals("3", shadowOf(a).getResultIntent().getStringExtra("login"));
		assertTrue(a.isFinishing());
	}
}
