package com.brimeria.marathon2014.instagram;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment on an Instagram post: who wrote it and its text. Parcelable, so a list of them can
 * travel to ImageDetailActivity as the "comment_list" extra.
 */
public class Comment implements Parcelable {

	public String username;
	public String comment;

	public Comment(String username, String comment) {
		this.username = username;
		this.comment = comment;
	}

	protected Comment(Parcel in) {
		username = in.readString();
		comment = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(comment);
	}

	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};
}
