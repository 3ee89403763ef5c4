package com.brireto.tong.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据：全部保存在 config 文件中
 * 新版本的调用形式为 (key, value, context)，旧版本为 (context, key, value)
 */
public class SpTools {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue, Context context) {
		return getSp(context).getString(key, defValue);
	}

	/** value 为 null 时删除该项 */
	public static void putString(String key, String value, Context context) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue, Context context) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value, Context context) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getString(key, defValue, context);
	}

	public static void setString(Context context, String key, String value) {
		putString(key, value, context);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getBoolean(key, defValue, context);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		putBoolean(key, value, context);
	}
}
