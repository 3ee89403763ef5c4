// 替身: 友盟分享的网页链接 (地址、标题、缩略图、描述)
package com.umeng.socialize.media;

public class UMWeb {
	private final String url;
	private String title, description;
	private UMImage thumb;

	public UMWeb(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String toString() {
		return title + " " + url;
	}
}
