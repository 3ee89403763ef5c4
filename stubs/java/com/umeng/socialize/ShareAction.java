// 替身: 友盟 ShareAction; 分享不重建: open() 把链接报告为已分享到显示列表的第一个平台
// (在主线程回调 onStart, 然后 onResult)
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private UMWeb media;
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
	private UMShareListener listener;

	public ShareAction(Activity activity) {
	}

	public ShareAction withMedia(UMWeb media) {
		this.media = media;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Umeng shows a share panel and reports the real outcome; this stub never calls onError or
	 * onCancel.
	 */
	public void open() {
		if (platforms.length == 0) {
			return;
		}
		final SHARE_MEDIA p = platforms[0];
		Log.i("ShareAction", "shared to " + p + ": " + media);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onStart(p);
					listener.onResult(p);
				}
			}
		});
	}
}
