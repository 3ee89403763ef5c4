package com.brireto.tong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brireto.tong.login.LoginViewController;
import com.brireto.tong.utils.SpTools;

import backend.BackendServer;

/** 测试用: 启动后台替身、等待主线程上的回调、以演示账号登录 */
public class TestSupport {

	public static void startBackend() {
		BackendServer.start();
	}

	/** 反复处理主线程消息, 直到条件成立; 10 秒后失败 */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("等待超时");
	}

	/** 让符合条件的请求连不上 (走本机不通的代理); 返回原来的 ProxySelector, 测完还原 */
	public static ProxySelector refuse(Predicate<URI> cond) {
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(cond.test(uri) ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)) : Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		return old;
	}

	/** 在这个登录页上登录演示账号, 等它写好登录数据后关闭 */
	public static LoginViewController loginDemo(Intent intent) throws Exception {
		startBackend();
		LoginViewController login = Robolectric.buildActivity(LoginViewController.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_al_iphone)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_al_pw)).setText("123456");
		login.findViewById(R.id.b_al_login).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	/** 打开登录页登录演示账号, 返回 token */
	public static String loginDemo(Context context) throws Exception {
		loginDemo(new Intent(context, LoginViewController.class));
		return SpTools.getString("TOKEN", null, context);
	}
}
