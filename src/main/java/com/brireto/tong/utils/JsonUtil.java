/*
 * Reads JSON strings cached through SpTools under MyConstants keys and turns them into typed
 * collections, sharing one Gson instance; each method passes the activity on to SpTools.
 */
package com.brireto.tong.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brireto.tong.MainActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * @注释 JsonUtil.java
 * @功能 作用：Json处理
 */
public class JsonUtil {
	private static Gson gson =new Gson();

	//已选行业
	public static List<String> getSelectedIndustry(MainActivity mainActivity) {
		String industryJson =SpTools.getString(mainActivity, MyConstants.INDUSTRYLISTDEP, "");
		// The anonymous TypeToken subclass keeps the full generic type that erasure would drop, so
		// Gson builds a List of String instead of raw objects.
		Type type = new TypeToken<List<String>>() {}.getType();
		return gson.fromJson(industryJson, type);
	}
	//资讯行业
	public static HashMap<String,String> getIndustryFS(MainActivity mainActivity) {
		String industryJson =SpTools.getString(mainActivity, MyConstants.INDUSTRYLIST, "");
		Type type = new TypeToken<HashMap<String, String>>() {}.getType();
		return gson.fromJson(industryJson, type);
		
	}
	//订阅行业,所有行业关联主题
	public static HashMap<String,List<String>> getIndustryAll(MainActivity mainActivity) {
		String industryAllJson =SpTools.getString(mainActivity, MyConstants.INDUSTRYLISTAll, "");
		Type type = new TypeToken<HashMap<String, List<String>>>() {}.getType();
		return gson.fromJson(industryAllJson, type);
		
	}

}
