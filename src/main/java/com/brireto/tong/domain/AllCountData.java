/*
 * Wraps a data object whose info is a list of string maps.
 */
package com.brireto.tong.domain;

import java.util.HashMap;
import java.util.List;

public class AllCountData {

	
	public Data data;

	public static class Data {
		
		public List<HashMap<String, String>> info;
		
	}
}
