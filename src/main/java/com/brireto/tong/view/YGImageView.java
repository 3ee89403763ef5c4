package com.brireto.tong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 用户头像
 */
public class YGImageView extends ImageView {

	public YGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
