/*
 * An immutable pair filled by HotNewsLoader, where imgUrl is an empty string rather than null when
 * the trend has no picture.
 */
package com.weldator.one.app.model;

/** One trending search word with its picture; the picture URL has no scheme ("//host/path"). */
public class HotWord {
	private final String title;
	private final String imgUrl;

	public HotWord(String title, String imgUrl) {
		this.title = title;
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
