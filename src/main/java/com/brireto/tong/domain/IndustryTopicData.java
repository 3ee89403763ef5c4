/*
 * Splits topic entries under data.info into a top list and a normal list. Both share image, title,
 * push text and id, and normal entries add a tag and a time.
 */
package com.brireto.tong.domain;

import java.util.List;

public class IndustryTopicData {
	
			
	public Data data;

	public static class Data {
		
		public Info info;
		
		public static class Info{
			
			public List<Top> top;
			public List<Normal> normal;
			
			public static class Top{
				public String image;
				public String title;
				public String push;
				public String id;
			}
			
			public static class Normal{
				public String image;
				public String title;
				public String push;
				public String tag;
				public String id;
				public String time;
			}
		}
	}
	
	
	
	
}
