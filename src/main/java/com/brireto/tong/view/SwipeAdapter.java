package com.brireto.tong.view;

import android.view.View;

/**
 * 侧滑列表的行
 */
public class SwipeAdapter {

	/** 点击行右侧露出的按钮 */
	public interface IOnItemRightClickListener {
		void onRightClick(View v, int position);
	}
}
