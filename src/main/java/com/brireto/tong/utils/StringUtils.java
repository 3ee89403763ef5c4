package com.brireto.tong.utils;

import android.content.Context;

public class StringUtils {

	/** dp 转为像素 */
	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}
}
