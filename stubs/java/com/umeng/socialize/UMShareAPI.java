// 替身: 友盟 UMShareAPI; 第三方登录不重建: doOauthVerify 立即以该平台的替身账号
// (uid / openid = "stub_" + 平台名小写) 完成授权
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		String id = "stub_" + platform.name().toLowerCase();
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", id);
		data.put("openid", id);
		listener.onComplete(platform, 0, data);
	}

	/**
	 * Empty here; in Umeng it passes platform app results to the pending call.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
