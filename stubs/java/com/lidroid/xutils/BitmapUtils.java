// 替身: xUtils 2 的 BitmapUtils, 只含本项目调用的成员: display 在后台线程下载并解码图片,
// 在主线程设给 ImageView; 加载中 / 失败时显示配置的占位图
package com.lidroid.xutils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class BitmapUtils {
	// 每个 ImageView 最后要显示的地址 (列表复用时旧图不覆盖新图)
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private Bitmap.Config config;
	private int loadingRes, failedRes;

	/**
	 * The context is ignored and nothing is cached, unlike xUtils, which keeps memory and disk
	 * caches; every display downloads again.
	 */
	public BitmapUtils(Context context) {
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		this.config = config;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingRes = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedRes = resId;
	}

	public void display(final ImageView view, final String url) {
		wanted.put(view, url);
		if (url == null || url.length() == 0) {
			placeholder(view, failedRes);
			return;
		}
		placeholder(view, loadingRes);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				Bitmap bmp = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					InputStream in = conn.getInputStream();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					if (config != null) {
						opts.inPreferredConfig = config;
					}
					bmp = BitmapFactory.decodeStream(in, null, opts);
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					// 下载失败: 显示失败占位图
				}
				final Bitmap image = bmp;
				main.post(new Runnable() {
					public void run() {
						if (!url.equals(wanted.get(view))) {
							return;
						}
						if (image != null) {
							view.setImageBitmap(image);
						} else {
							placeholder(view, failedRes);
						}
					}
				});
			}
		}.start();
	}

	private static void placeholder(ImageView view, int resId) {
		if (resId != 0) {
			view.setImageResource(resId);
		}
	}
}
