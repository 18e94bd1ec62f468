package com.brimeria.marathon2014.beans;

/**
 * One training entry: title, url and info text, all null until set.
 */
public class URLVersionBean {

	private String title;
	private String url;
	private String info;

	public URLVersionBean() {
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
