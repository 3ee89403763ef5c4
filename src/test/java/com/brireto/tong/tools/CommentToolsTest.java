/*
 * Pins handleKeyword: a quoted phrase comes back without its quotes, otherwise only the first
 * space-separated word, and null gives an empty string.
 */
package com.brireto.tong.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommentToolsTest {

	@Test
	public void handleKeywordShowsQuotedTextOrFirstWord() {
		assertEquals("ab cd", CommentTools.handleKeyword("\"ab cd\" ef"));
		assertEquals("华为", CommentTools.handleKeyword("华为"));
		assertEquals("ab", CommentTools.handleKeyword("ab cd"));
		assertEquals("", CommentTools.handleKeyword(null));
	}
}
