package com.brimeria.marathon2014.instagram;

import java.util.ArrayList;

/**
 * One Instagram post as the feed and single-media parsers fill it: image URLs in three sizes,
 * author, caption, time, likes and comments.
 */
public class InstagramImage {

	public String id;
	public String permalink;
	public boolean user_has_liked;
	public String thumbnail;
	public String low_resolution;
	public String standard_resolution;
	public String username;
	public String user_id;
	public String full_name;
	/** Display text of the time (or epoch milliseconds as a decimal string in the feed). */
	public String taken_at;
	/** Epoch milliseconds. */
	public long taken_time;
	public String caption;
	public int comment_count;
	public ArrayList<Comment> comment_list;
	public int liker_count;
	public ArrayList<String> liker_list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
