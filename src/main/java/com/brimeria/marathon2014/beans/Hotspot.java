/*
 * Describes a hotspot by name, a second name in name_de, a color code, an image name and an image
 * URL, and a list of ChildHotSpot entries. Every accessor stores or returns the value exactly as
 * given.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class Hotspot {

	private String name;
	private String name_de;
	private String colorcode;
	private String imageName;
	private String img_url;

	/**
	 * Null until setChildHotSpotLists is called, and the getter returns the stored list itself, so
	 * changes made through it show up in this bean.
	 */
	private ArrayList<ChildHotSpot> childHotSpotLists;

	public ArrayList<ChildHotSpot> getChildHotSpotLists() {
		return childHotSpotLists;
	}

	public String getColorcode() {
		return colorcode;
	}

	public String getImageName() {
		return imageName;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getName() {
		return name;
	}

	public String getName_de() {
		return name_de;
	}

	public void setChildHotSpotLists(ArrayList<ChildHotSpot> childHotSpotLists) {
		this.childHotSpotLists = childHotSpotLists;
	}

	public void setColorcode(String colorcode) {
		this.colorcode = colorcode;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName_de(String name_de) {
		this.name_de = name_de;
	}

}
