/*
 * Lists user profile entries under data.info: phone, membership, image, name, mail, company name
 * and logo, plus subscription data and topics, all as Strings.
 */
package com.brireto.tong.domain;

import java.util.List;

public class UserData {

	
	public Data data;

	public static class Data {
		
		public List<Info> info;
		
		public static class Info{
			
			public String user_phone;
			public String usermember;
			public String user_image;
			public String user_name;
			public String user_mail;
			public String subscribe_data;
			public String company_name;
			public String subscribe_topic;
			public String company_log;
		}
	}
}
