/*
 * Holds a list of article entries under data.info. Each entry carries display text, source and
 * author details, type and tag fields, and identifiers tying it to a company, a keyword or an
 * industry. Every field is a String, so numbers and times arrive as text.
 */
package com.brireto.tong.domain;

import java.util.List;

public class IndustryInfoData {

	
	public Data data;

	public static class Data {
		
		public List<Info> info;
		
		public static class Info{
			
			public String image;
			public String title;
			
			public String writer;
			public String time;
			public String site;
			public String content;
			public String id;
			public String same;
			public String url;
			public String firsttype;
			public String secondtype;
			public String nick;
			public String avatar;
			public String vtype;
			public String tag;
			public String data_id;
			public String keyword;
			public String company;
			public String industry_id;
			
			/**
			 * Grouped entries that repeat the outer fields except data_id, keyword and
			 * industry_id, and have no list of their own.
			 */
			public List<Samecontent> samecontent;
			
			public static class Samecontent{
				
				public String image;
				public String title;
				
				public String writer;
				public String time;
				public String site;
				public String content;
				public String id;
				public String same;
				public String url;
				public String firsttype;
				public String secondtype;
				public String nick;
				public String avatar;
				public String vtype;
				public String tag;
				public String company;
			}
			
		}
	}
}
