package com.brimeria.marathon2014.beans;

/**
 * One tag name with its value, as read from a versions or result list.
 */
public class VersionBeanNew {

	private String tagName;
	private String tagValue;

	public VersionBeanNew() {
	}

	public String getTagName() {
		return tagName;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}
}
