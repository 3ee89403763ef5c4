/*
 * Each keyword entry is an untyped Map, so callers cast its values themselves.
 */
package com.brireto.tong.bean;

import java.util.List;
import java.util.Map;

/**
 * 用户各分类下的关键词：分类 -> 关键词列表
 */
public class UserKeywordBean {
	public int errcode;
	public UserKeywordDataBean data;

	public static class UserKeywordDataBean {
		@SuppressWarnings("rawtypes")
		public Map<String, List<Map>> info;
	}
}
