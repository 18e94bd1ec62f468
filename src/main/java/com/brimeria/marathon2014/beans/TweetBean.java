/*
 * Carries one tweet's text, author names, image URLs, counts and retweet details between screens
 * as an Android Parcelable. writeToParcel and CREATOR1.createFromParcel form a matched pair:
 * fifteen values go out and come back in one fixed order, followed by the retweet flag as a byte.
 * Adding, removing or reordering a field means changing both methods together. The Date field
 * createdat and inScreenName are not in the parcel, so a recreated bean holds null for them. The
 * counts are kept as strings, exactly as set.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TweetBean implements Parcelable {
	private String createdAt;
	/**
	 * This field is public as well as reachable through isRetweeted and setRetweeted, so other
	 * code can change it directly. It is written to the parcel as the final byte.
	 */
	public boolean isRetweeted;
	private String inReplyToScreenName;
	private String retweet_count;
	private String favorite_count;
	private String media_url;
	private String profileImageUrl;
	private String profileImageUrlHttps;
	private String screen_name;
	private String inScreenName;
	private String text;
	private String url;
	/**
	 * Separate from the createdAt string; nothing in this class converts one into the other.
	 */
	private Date createdat;
	private String retweeted_text;
	private String retweet_screen_name;
	private String name;
	private String image_Url;
	/**
	 * A boxed Long that writeToParcel unboxes, so it has to be set before the bean is parceled.
	 */
	private Long id;
	
	public String getCreatedAt() {
		return createdAt;
	}
	public Date getCreatedat() {
		return createdat;
	}
	
	public String getInReplyToScreenName() {
		return inReplyToScreenName;
	}
	public String getInScreenName() {
		return inScreenName;
	}
	public String getName() {
		return name;
	}
	public String getRetweet_count() {
		return retweet_count;
	}

	public String getProfileImageUrlHttps() {
		return profileImageUrlHttps;
	}
	public String getMedia_url() {
		return media_url;
	}
	public String getScreen_name() {
		return screen_name;
	}
	public String getProfileImageUrl() {
		return profileImageUrl;
	}
	public String getText() {
		return text;
	}
	public String getUrl() {
		return url;
	}
	public boolean isRetweeted() {
		return isRetweeted;
	}
	public String getretweeted_text() {
		return retweeted_text;
	}
	public String getretweet_screen_name() {
		return retweet_screen_name;
	}
	
	public String getImage_Url() {
		return image_Url;
	}
	public Long getId() {
		return id;
	}
	public String getFavorite_count() {
		return favorite_count;
	}
	
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	public void setCreatedat(Date createdat) {
		this.createdat = createdat;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRetweeted(boolean isRetweeted) {
		this.isRetweeted = isRetweeted;
	}
	
	public void setImage_Url(String image_Url) {
		this.image_Url = image_Url;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setFavorite_count(String favorite_count) {
		this.favorite_count = favorite_count;
	}
	
	public void setInReplyToScreenName(String inReplyToScreenName) {
		this.inReplyToScreenName = inReplyToScreenName;
	}
	public void setInScreenName(String inScreenName) {
		this.inScreenName = inScreenName;
	}
	public void setRetweet_count(String retweet_count) {
		this.retweet_count = retweet_count;
	}
	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}
	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}
	
	public void setProfileImageUrlHttps(String profileImageUrlHttps) {
		this.profileImageUrlHttps = profileImageUrlHttps;
	}
	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setretweeted_text(String retweeted_text) {
		this.retweeted_text = retweeted_text;
	}
	public void setretweet_screen_name(String retweet_screen_name) {
		this.retweet_screen_name = retweet_screen_name;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getCreatedAt());
		dest.writeString(getInReplyToScreenName());
		dest.writeString(getName());
		dest.writeString(getRetweet_count());
		dest.writeString(getFavorite_count());
		dest.writeString(getMedia_url());
		dest.writeString(getScreen_name());
		dest.writeString(getProfileImageUrl());
		dest.writeString(getProfileImageUrlHttps());
		dest.writeString(getText());
		dest.writeString(getUrl());
		dest.writeString(getretweeted_text());
		dest.writeString(getretweet_screen_name());
		// getId() is auto-unboxed here. The long sits between the retweet screen name and the
		// image URL, and the reader must take it at the same position.
		dest.writeLong(getId());
		dest.writeString(getImage_Url());
		// The boolean is packed as 1 or 0, and the reader treats any non-zero byte as true.
		dest.writeByte((byte) (isRetweeted ? 1 : 0));
		
		
	}
	/**
	 * Returns the same creator instance that CREATOR points to.
	 */
	public static Parcelable.Creator<TweetBean> getCreator() {
		return CREATOR1;
		
		
	}
	public static final Parcelable.Creator<TweetBean> CREATOR1 = new Parcelable.Creator<TweetBean>() {
		
		@Override
		public TweetBean createFromParcel(Parcel in) {
			// read in the same order as writeToParcel
			TweetBean b =new TweetBean();
			b.setCreatedAt(in.readString());
			b.setInReplyToScreenName(in.readString());
			b.setName(in.readString());
			b.setRetweet_count(in.readString());
			b.setFavorite_count(in.readString());
			b.setMedia_url(in.readString());
			b.setScreen_name(in.readString());
			b.setProfileImageUrl(in.readString());
			b.setProfileImageUrlHttps(in.readString());
		    b.setText(in.readString());
			b.setUrl(in.readString());
			b.setretweeted_text(in.readString());
			b.setretweet_screen_name(in.readString());
			b.setId(in.readLong());
			b.setImage_Url(in.readString());
			b.setRetweeted(in.readByte() != 0);
			return b;
		}
		
		@Override
		public TweetBean[] newArray(int size) {
			return new TweetBean[size];
			
		}
	};
	/**
	 * Android looks up a Parcelable's creator through a static field named exactly CREATOR, so
	 * this alias to CREATOR1 is what lets Android rebuild the bean from a parcel.
	 */
	public static final Parcelable.Creator<TweetBean> CREATOR = CREATOR1;
	
	
	
}
