/*
 * Behaves exactly as DragAdapter; only the constructor is declared, and it passes all three
 * arguments on.
 */
package com.brireto.tong.drag;

import android.content.Context;

import java.util.List;

/**
 * 推荐频道GridView的适配器
 */
public class OtherAdapter extends DragAdapter {

	public OtherAdapter(Context context, List<String> list, boolean isUser) {
		super(context, list, isUser);
	}
}
