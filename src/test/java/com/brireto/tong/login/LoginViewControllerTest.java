/*
 * Drives the login screen and the screens reached from it under Robolectric, against a test
 * backend that is started once for the class. Helpers build activities, fill EditTexts by view id,
 * click, and follow the next started Intent into the activity it names. Results are read back from
 * the preferences stored through SpTools, and from toasts and dialogs. Requests finish
 * asynchronously, so every check of a server outcome polls through TestSupport.waitFor instead of
 * asserting at once. Tests that cut the network swap the default ProxySelector and always restore
 * it in a finally block.
 */
package com.brireto.tong.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.brireto.tong.MainActivity;
import com.brireto.tong.MainActivityTest;
import com.brireto.tong.R;
import com.brireto.tong.TestSupport;
import com.brireto.tong.activity.RegisterActivity;
import com.brireto.tong.activity.ScreenActivity;
import com.brireto.tong.activity.SetNameAcitivity;
import com.brireto.tong.activity.SetPwAcitivity;
import com.brireto.tong.domain.ClassKeywordData;
import com.brireto.tong.utils.SpTools;

import backend.BackendServer;

/** 登录、第三方登录、注册、找回密码、修改密码和姓名、选关键词 */
@RunWith(RobolectricTestRunner.class)
public class LoginViewControllerTest {
	/**
	 * Phone number of the backend's demo account: with 123456 it logs in, and with 654321 it is
	 * rejected.
	 */
	static final String DEMO = "13800000000";

	/**
	 * Runs once before any test, so every login and register call has a server to reach.
	 */
	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads a stored string with null as the default, so a removed key comes back as null;
	 * changePassword relies on this to tell a removed token from a cleared value.
	 */
	static String sp(String key) {
		return SpTools.getString(key, null, app());
	}

	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** 像"我的"页那样打开登录页, 填好后点登录 */
	static LoginViewController login(String phone, String pw) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are filled.
		LoginViewController a = Robolectric.buildActivity(LoginViewController.class).setup().get();
		text(a, R.id.et_al_iphone, phone);
		text(a, R.id.et_al_pw, pw);
		// Only clicks; callers wait for the outcome themselves because the login request completes
		// asynchronously.
		a.findViewById(R.id.b_al_login).performClick();
		return a;
	}

	/**
	 * Asserts that the source's most recent startActivity targeted the expected class, then builds
	 * that class from the same Intent so its extras reach the new screen; getNextStartedActivity
	 * consumes the intent, so each started screen can be followed only once.
	 */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 从"我的"打开登录页登录: 资讯换成用户的频道, "我的"显示用户 */
	@Test
	public void loginFromProfileHandsOverToMainScreens() throws Exception {
		// Login goes through the main screen's profile tab, so the main activity receives the
		// result and not just the login screen.
		MainActivity activity = MainActivityTest.start();
		activity.findViewById(R.id.main_profile).performClick();
		activity.findViewById(R.id.profile_login).performClick();
		MainActivityTest.login(activity);
		assertTrue(sp("TOKEN").length() > 0);
		ViewPager pages = (ViewPager) activity.findViewById(R.id.main_viewpage);
		// After the handover the main pager is back on its first page.
		assertEquals(0, pages.getCurrentItem());
		PagerAdapter channels = ((ViewPager) activity.findViewById(R.id.information_viewpager)).getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < channels.getCount(); i++) {
			titles.add(channels.getPageTitle(i).toString());
		}
		// Exact titles and order of the user's channels after login; any change in how the
		// channels are assembled breaks this list.
		assertEquals(Arrays.asList("推荐", "竞品", "我们", "客户", "供应商", "经销商", "未分类", "新能源汽车", "手机"), titles);
		activity.findViewById(R.id.main_profile).performClick();
		assertTrue(MainActivityTest.shows(activity.getWindow().getDecorView(), "演示用户"));
		// 密码和 token 只走 https, 密码不进查询串
		assertEquals("", BackendServer.exposed());
	}

	@Test
	public void wrongEntryToasts() throws Exception {
		// Ten digits instead of eleven: the screen rejects this itself with an immediate toast,
		// which is why no wait is needed.
		login("1380000000", "123456");
		assertEquals("请正确填写信息", ShadowToast.getTextOfLatestToast());
		LoginViewController a = login(DEMO, "654321");
		// The wrong password is refused by the server, so this toast arrives asynchronously.
		TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the progress dialog must be dismissed and the screen stays open for another
		// try.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}

	/** 登录后取关键词列表失败: 进度框关闭, 可再点登录; 再次登录不重复记分类 */
	@Test
	public void loginAgainAfterFailedStep() throws Exception {
		// 关键词列表连不上
		ProxySelector old = TestSupport.refuse(uri -> uri.getPath().endsWith("getcategorykeyword"));
		LoginViewController a;
		// The proxy is restored even if login or waiting throws; otherwise later tests would keep
		// losing the keyword endpoint.
		try {
			a = login(DEMO, "123456");
			// The dialog closing is the only sign that the failed step has finished.
			TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ProxySelector.setDefault(old);
		}
		assertFalse(a.isFinishing());
		// The login button must be usable again after the failed step, and the next click then
		// completes the login.
		assertTrue(a.findViewById(R.id.b_al_login).isClickable());
		a.findViewById(R.id.b_al_login).performClick();
		TestSupport.waitFor(a::isFinishing);
		// A second full login on a fresh screen checks that the stored industrylistdep array is
		// not appended to twice, so each category appears exactly once.
		LoginViewController again = login(DEMO, "123456");
		TestSupport.waitFor(again::isFinishing);
		List<String> dep = Arrays.asList(new Gson().fromJson(sp("industrylistdep"), String[].class));
		assertEquals(1, Collections.frequency(dep, "我们"));
		assertEquals(1, Collections.frequency(dep, "客户"));
	}

	@Test
	public void thirdPartyLogin() throws Exception {
		// The third-party button needs no typed phone or password.
		LoginViewController a = Robolectric.buildActivity(LoginViewController.class).setup().get();
		a.findViewById(R.id.weixinBtn).performClick();
		TestSupport.waitFor(a::isFinishing);
		// A finished login hands back a result Intent whose login extra is 登录.
		assertEquals("登录", shadowOf(a).getResultIntent().getStringExtra("login"));
		assertTrue(sp("TOKEN").length() > 0);
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		LoginViewController login = Robolectric.buildActivity(LoginViewController.class).setup().get();
		login.findViewById(R.id.tv_al_re).performClick();
		RegisterActivity a = next(login, RegisterActivity.class);
		// Random number from 13900001000 to 13900009999, for example 13900004321, so repeated runs
		// usually register a new phone.
		String phone = "1390000" + (1000 + new Random().nextInt(9000));
		text(a, R.id.et_re_name, "张三");
		text(a, R.id.et_re_iphone, phone);
		a.findViewById(R.id.tv_re_ty).performClick();
		// The test backend records the SMS code for each phone, and the test reads it there.
		TestSupport.waitFor(() -> BackendServer.lastCode(phone) != null);
		text(a, R.id.et_re_ty_num, BackendServer.lastCode(phone));
		Button b = (Button) a.findViewById(R.id.b_re_register);
		b.performClick();
		// The same button moves to a second step once its label turns to 提交注册; from then on the
		// name field takes the company, and the phone and code fields take the password and its
		// repeat.
		TestSupport.waitFor(() -> b.getText().toString().equals("提交注册"));
		text(a, R.id.et_re_name, "新公司");
		text(a, R.id.et_re_iphone, "abc123");
		text(a, R.id.et_re_ty_num, "abc123");
		b.performClick();
		TestSupport.waitFor(a::isFinishing);
		// Logging in with the new phone and password proves that the account exists.
		LoginViewController l = login(phone, "abc123");
		TestSupport.waitFor(l::isFinishing);
		assertEquals("", BackendServer.exposed());
	}

	@Test
	public void forgotPassword() throws Exception {
		LoginViewController login = Robolectric.buildActivity(LoginViewController.class).setup().get();
		login.findViewById(R.id.tv_al_fo).performClick();
		SetNameAcitivity a = next(login, SetNameAcitivity.class);
		Button b = (Button) a.findViewById(R.id.b_as_setname);
		// 先获取验证码
		assertFalse(b.isClickable());
		text(a, R.id.et_re_iphone, DEMO);
		a.findViewById(R.id.tv_re_ty).performClick();
		// The button becoming clickable is the signal that the code request came back.
		TestSupport.waitFor(b::isClickable);
		text(a, R.id.et_re_ty_num, BackendServer.lastCode(DEMO));
		b.performClick();
		// After the code is verified the same button switches to the new-password step.
		TestSupport.waitFor(() -> b.getText().toString().equals("修改密码"));
		text(a, R.id.et_as_newpw, "12345");
		text(a, R.id.et_as_newpw_1, "12345");
		b.performClick();
		// Five characters are refused locally, because the minimum is six.
		assertEquals("请输入最少6位密码", ShadowToast.getTextOfLatestToast());
		text(a, R.id.et_as_newpw, "123456");
		text(a, R.id.et_as_newpw_1, "123456");
		b.performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePassword() throws Exception {
		LoginViewController l = login(DEMO, "123456");
		// Finishing alone is not enough here: the login must also have written USER_INFO before
		// the password screen starts.
		TestSupport.waitFor(() -> l.isFinishing() && sp("USER_INFO") != null);
		// The title extra matches the one AccountSettingActivity sends when it opens this screen.
		SetPwAcitivity a = Robolectric.buildActivity(SetPwAcitivity.class,
				new Intent(app(), SetPwAcitivity.class).putExtra("title", "修改密码")).setup().get();
		text(a, R.id.et_as_pw, "123456");
		text(a, R.id.et_as_npw, "123456");
		text(a, R.id.et_as_cpw, "123456");
		a.findViewById(R.id.b_as_setpw).performClick();
		// A successful change sends the user back to login; USER_INFO is then left as an empty
		// string, while TOKEN is removed entirely.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, LoginViewController.class);
		assertEquals("", sp("USER_INFO"));
		assertNull(sp("TOKEN"));
	}

	@Test
	public void changeName() throws Exception {
		// loginDemo stores a logged-in session directly, without driving the login screen.
		TestSupport.loginDemo(app());
		// Renames the stored user, so that setting the name back is observable.
		SpTools.putString("USER_INFO", sp("USER_INFO").replace("演示用户", "旧名"), app());
		SetNameAcitivity a = Robolectric.buildActivity(SetNameAcitivity.class,
				new Intent(app(), SetNameAcitivity.class).putExtra("title", "修改姓名")).setup().get();
		text(a, R.id.et_as_name, "演示用户");
		a.findViewById(R.id.b_as_setname).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertTrue(sp("USER_INFO").contains("演示用户"));
	}

	@Test
	public void screenReturnsPickedKeyword() throws Exception {
		LoginViewController l = login(DEMO, "123456");
		TestSupport.waitFor(l::isFinishing);
		// Opened directly; the keyword list it shows comes from what the login above stored.
		ScreenActivity a = Robolectric.buildActivity(ScreenActivity.class).setup().get();
		a.findViewById(R.id.tv_as_jip).performClick();
		ListView lv = (ListView) a.findViewById(R.id.lv_as_keywords);
		// Row 0 must return the first keyword of the 竞品 category in the stored userkeyword JSON.
		lv.performItemClick(null, 0, 0);
		String first = new Gson().fromJson(sp("userkeyword"), ClassKeywordData.class).data.info.get("竞品").get(0);
		assertEquals(first, shadowOf(a).getResultIntent().getStringExtra("keyword"));
	}
}
