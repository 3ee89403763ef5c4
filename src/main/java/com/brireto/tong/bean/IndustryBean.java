/*
 * Gson maps data.info as the first-level array; each entry carries its secondList array of
 * categories.
 */
package com.brireto.tong.bean;

/**
 * 全部行业：一级行业和它的二级类别
 */
public class IndustryBean {
	public IndustryDataBean data;

	public static class IndustryDataBean {
		public IndustryDataInfoBean[] info;
	}

	public static class IndustryDataInfoBean {
		public String industry;
		public SecondListBean[] secondList;
	}

	public static class SecondListBean {
		public String category;
		public int id;
	}
}
