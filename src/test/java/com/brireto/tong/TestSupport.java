package com.brireto.tong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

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

	/** 登录演示账号, 写入 TOKEN、USER_INFO、USER_INDUSTRYS 和 USER_KEYWORDS(定制页存的形式), 返回 token */
	public static String loginDemo(Context context) throws Exception {
		startBackend();
		String login = get("user/login?username=13800000000&password=123456");
		String token = (String) new Gson().fromJson(login, Map.class).get("accesstoken");
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("TOKEN", token)
				.putString("USER_INFO", get("user/getuserinfo?accesstoken=" + token))
				.putString("USER_INDUSTRYS", get("user/industry/list?accesstoken=" + token))
				.putString("USER_KEYWORDS", get("user/getcategorykeyword?image=1&accesstoken=" + token)).commit();
		return token;
	}

	private static String get(String call) throws Exception {
		try (Scanner in = new Scanner(new URL("http://webapi.example/" + call).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}
}
