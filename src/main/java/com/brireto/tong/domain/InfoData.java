/*
 * A single article entry, with no data envelope around it, holding display, author, source and
 * link fields plus a samecontent list.
 */
package com.brireto.tong.domain;

import java.util.List;

public class InfoData {
	
	public String image;
	public String title;
	public String vtype;
	public String tag;
	public String writer;
	public String time;
	public String site;
	public String content;
	public String id;
	public String same;
	public String url;
	public String nick;
	public String avatar;
	
	/**
	 * Each nested entry has exactly the outer String fields but no list of its own, so nesting
	 * stops at one level.
	 */
	public List<Samecontent> samecontent;
	
	public static class Samecontent{
		
		public String image;
		public String title;
		public String vtype;
		public String tag;
		public String writer;
		public String time;
		public String site;
		public String content;
		public String id;
		public String same;
		public String url;
		public String nick;
		public String avatar;
		
	}

}
