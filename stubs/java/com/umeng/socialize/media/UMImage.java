// 替身: 友盟分享的图片 (缩略图地址)
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String toString() {
		return url;
	}
}
