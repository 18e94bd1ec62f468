/*
 * Builds one TweetBean per status in the response's order, filling the tweet's own fields first
 * and then overlaying retweet and media data. Only "id", and "statuses" when the root is an
 * object, are required and throw JSONException when absent; other fields fall back to optString's
 * empty string.
 */
package com.brimeria.marathon2014.twitter;

import com.brimeria.marathon2014.beans.TweetBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses a Twitter timeline (REST v1.1 statuses): an array of tweets, or an object holding them
 * in "statuses". A retweet shows the original author and text, with the retweeter kept as
 * screen_name.
 */
public class TwitterHelper {

	public static ArrayList<TweetBean> getandParseTWFeed(String response)
			throws JSONException {
		ArrayList<TweetBean> list = new ArrayList<TweetBean>();
		// nextValue reads the root as whatever JSON value it is, so both an array and an object
		// are accepted; any other root type fails the cast below.
		Object value = new JSONTokener(response).nextValue();
		JSONArray tweets = value instanceof JSONArray ? (JSONArray) value
				: ((JSONObject) value).getJSONArray("statuses");
		for (int i = 0; i < tweets.length(); i++) {
			JSONObject tweet = tweets.getJSONObject(i);
			TweetBean bean = new TweetBean();
			bean.setId(tweet.getLong("id"));
			bean.setCreatedAt(tweet.optString("created_at"));
			bean.setText(tweet.optString("text"));
			bean.setRetweet_count(tweet.optString("retweet_count"));
			bean.setFavorite_count(tweet.optString("favorite_count"));
			// isNull is true for a missing key or a JSON null, so neither reaches the bean.
			if (!tweet.isNull("in_reply_to_screen_name")) {
				bean.setInReplyToScreenName(tweet.optString("in_reply_to_screen_name"));
			}
			JSONObject user = tweet.optJSONObject("user");
			if (user != null) {
				bean.setScreen_name(user.optString("screen_name"));
				bean.setName(user.optString("name"));
				bean.setProfileImageUrl(user.optString("profile_image_url"));
				bean.setProfileImageUrlHttps(user.optString("profile_image_url_https"));
				// Link to the status page, built from the poster's screen name and this tweet's
				// id.
				bean.setUrl("https://twitter.com/" + user.optString("screen_name")
						+ "/status/" + tweet.getLong("id"));
			}
			JSONObject retweeted = tweet.optJSONObject("retweeted_status");
			if (retweeted != null) {
				bean.setRetweeted(true);
				bean.setretweeted_text(retweeted.optString("text"));
				// The shown text becomes the original's text; retweeted_text holds the same value.
				bean.setText(retweeted.optString("text"));
				JSONObject author = retweeted.optJSONObject("user");
				if (author != null) {
					bean.setretweet_screen_name(author.optString("screen_name"));
				}
			}
			JSONObject entities = tweet.optJSONObject("entities");
			// Only the first media entry is used; its URL feeds both the media and image fields.
			JSONArray media = entities == null ? null : entities.optJSONArray("media");
			if (media != null && media.length() > 0) {
				bean.setMedia_url(media.getJSONObject(0).optString("media_url"));
				bean.setImage_Url(bean.getMedia_url());
			}
			list.add(bean);
		}
		return list;
	}
}
