// 替身: 友盟分享的平台枚举, 只含本项目用到的平台
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, QQ, SINA
}
