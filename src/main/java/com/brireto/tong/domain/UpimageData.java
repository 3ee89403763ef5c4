/*
 * Holds an info object whose single field is an image string.
 */
package com.brireto.tong.domain;

public class UpimageData {
 
	public Info info;
	
	public static class Info {
		
		public String image;
		
	}
}
