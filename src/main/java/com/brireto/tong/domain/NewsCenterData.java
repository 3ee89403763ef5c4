/*
 * Groups categories by industry: data.info lists industries, each holding second-level entries
 * with a category name and a logo.
 */
package com.brireto.tong.domain;

import java.util.List;

public class NewsCenterData {
	//行业尖货返回解析类
	
	public NewsData data;
	
	public static class NewsData{
		
		public List<ViewTagData> info;
		
		public static class ViewTagData{
			public String industry;
			public List<SecondList> secondList; 
			
			public static class SecondList{
				public String category;
				public String logo;
			}

		};
	}

}
