package com.brimeria.marathon2014.beans;

/**
 * A title and the page link shown under it; both null until set.
 */
public class CMSBean {

	private String title;
	private String link;

	public CMSBean() {
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
