/*
 * Carries one audio track's metadata as strings and lets it pass between Android components as a
 * Parcelable. writeToParcel flattens the twelve fields in a fixed order, and the Parcel
 * constructor, called by CREATOR, reads them back in that same order.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicBean implements Parcelable {
	/**
	 * Each field starts as an empty string, so a bean built with the no-arg constructor returns ""
	 * rather than null from its getters until set.
	 */
	String _id = "";
	String audio_id = "";
	String album_id = "";
	String artist = "";
	String album = "";
	String title = "";
	String duration = "";
	String location = "";
	String composer = "";
	String playorder = "";
	String date_modified = "";
	String is_Music = "";

	public MusicBean() {
	}

	/**
	 * Reads twelve strings in the order writeToParcel writes them: _id, album, artist, audio_id,
	 * composer, date_modified, duration, location, playorder, title, is_Music, album_id. Adding,
	 * removing or reordering a read on one side only shifts every later value into the wrong
	 * field.
	 */
	public MusicBean(Parcel in) {
		_id = in.readString();
		album = in.readString();
		artist = in.readString();
		audio_id = in.readString();
		composer = in.readString();
		date_modified = in.readString();
		duration = in.readString();
		location = in.readString();
		playorder = in.readString();
		title = in.readString();
		is_Music = in.readString();
		album_id = in.readString();
	}

	/**
	 * Returns 0 because none of the fields is a file descriptor.
	 */
	public int describeContents() {

		return 0;
	}

	public String getAlbum() {
		return album;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public String getArtist() {
		return artist;
	}

	public String getAudio_id() {
		return audio_id;
	}

	public String getComposer() {
		return composer;
	}

	public String getDate_modified() {
		return date_modified;
	}

	public String getDuration() {
		return duration;
	}

	public String getIs_Music() {
		return is_Music;
	}

	public String getLocation() {
		return location;
	}

	public String getPlayorder() {
		return playorder;
	}

	public String getTitle() {
		return title;
	}

	public String get_id() {
		return _id;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAudio_id(String audio_id) {
		this.audio_id = audio_id;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public void setDate_modified(String date_modified) {
		this.date_modified = date_modified;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setIs_Music(String is_Music) {
		this.is_Music = is_Music;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPlayorder(String playorder) {
		this.playorder = playorder;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void set_id(String id) {
		_id = id;
	}

	/**
	 * This write order is the contract with the Parcel constructor, and it differs from the field
	 * declaration order, so keep the two methods in step with each other rather than with the
	 * fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(get_id());
		dest.writeString(getAlbum());
		dest.writeString(getArtist());
		dest.writeString(getAudio_id());
		dest.writeString(getComposer());
		dest.writeString(getDate_modified());
		dest.writeString(getDuration());
		dest.writeString(getLocation());
		dest.writeString(getPlayorder());
		dest.writeString(getTitle());
		dest.writeString(getIs_Music());
		dest.writeString(getAlbum_id());
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild beans. createFromParcel
	 * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public MusicBean createFromParcel(Parcel in) {
			return new MusicBean(in);
		}

		public MusicBean[] newArray(int size) {
			return new MusicBean[size];
		}

	};
}
