/*
 * Maps each keyword class name to its keyword strings under data.info.
 */
package com.brireto.tong.domain;

import java.util.HashMap;
import java.util.List;

public class ClassKeywordData {

	
	public Data data;

	public static class Data {
		
		public HashMap<String, List<String>> info;
		
	}
}
