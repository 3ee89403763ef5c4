/*
 * Carries one text body in data.info plus related items as string maps.
 */
package com.brireto.tong.domain;

import java.util.HashMap;
import java.util.List;

public class FullTextData {

	
	public Data data;

	public static class Data {
		
		public String info;
		public List<HashMap<String, String>> related;
		
		
	}
}
