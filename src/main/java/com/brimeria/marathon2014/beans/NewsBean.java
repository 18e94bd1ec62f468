/*
 * Represents one news item that is parcelable, for passing between Android components, and
 * comparable, so lists can be sorted by publication date. compareTo parses both items' date
 * strings on every call, and equals and hashCode agree on title, description, link and date. Only
 * title, description and date travel through a parcel.
 */
package com.brimeria.marathon2014.beans;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class NewsBean implements Parcelable, Comparable<NewsBean> {

	private String title;
	private String link;
	private String source;
	private String description;
	private String date;
	private ArrayList<NewsBean> newsBeanList;

	public NewsBean() {

	}

	/**
	 * Reads title, description and date in the order writeToParcel writes them, so link, source
	 * and newsBeanList stay null in a rebuilt bean.
	 */
	public NewsBean(Parcel in) {

		this.title = in.readString();
		this.description = in.readString();
		this.date = in.readString();
	}

	@Override
	public int compareTo(NewsBean another) {
		Date date1, date2;
		Date crDate = null, scDate = null;

		// Locale.ENGLISH lets English day and month names parse whatever the device locale. For
		// example, "Mon, 06 Jan 2014 10:00:00 +0530" parses, while a string in another layout
		// throws ParseException and leaves that Date null.
		SimpleDateFormat postDate = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

		try {
			scDate = postDate.parse(another.date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		try {
			crDate = postDate.parse(this.date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// date1 is the other item's date and date2 is this item's date, so a positive
		// date1.compareTo(date2) means the other item is newer and this one sorts after it. With
		// nulls, only this unparseable gives 1 - 0 = 1, only the other unparseable gives 0 - 1 =
		// -1, and both unparseable give 0.
		date1 = scDate;
		date2 = crDate;

		// unparseable dates sort last
		if (date1 == null || date2 == null)
			return (date2 == null ? 1 : 0) - (date1 == null ? 1 : 0);

		// newest first
		return date1.compareTo(date2);

	}

	/**
	 * Copies title, link, description and date by reference; source and newsBeanList are left null
	 * in the copy.
	 */
	public NewsBean copy() {
		NewsBean copy = new NewsBean();
		copy.title = title;
		copy.link = link;
		copy.description = description;
		copy.date = date;
		return copy;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NewsBean other = (NewsBean) obj;
		// Each field is compared null-safely: two nulls match, while one null against a value does
		// not; source is not compared.
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (link == null) {
			if (other.link != null)
				return false;
		} else if (!link.equals(other.link))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public String getLink() {
		return link;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int hashCode() {
		// Mixes the same four fields that equals compares, so beans that are equal get equal hash
		// codes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((link == null) ? 0 : link.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDescription(String description) {
		// Trims leading and trailing whitespace, so a null argument throws NullPointerException
		// here and in setTitle.
		this.description = description.trim();
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTitle(String title) {
		this.title = title.trim();
	}

	@Override
	public String toString() {
		return "Title: " + title + "\nDate: " + this.getDate() + "\nLink: "
				+ link + "\nDescription: " + description;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Writes title, description and date in the order the Parcel constructor reads them back.
		dest.writeString(this.getTitle());
		dest.writeString(this.getDescription());
		dest.writeString(this.getDate());
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public NewsBean createFromParcel(Parcel in) {
			return new NewsBean(in);
		}

		public NewsBean[] newArray(int size) {
			return new NewsBean[size];
		}

	};
}
