/*
 * Turns a single-media JSON response into an InstagramImage holding image URLs for three sizes,
 * owner details, creation time, comments, caption and likes. A missing required field, including
 * the "comments" object, throws JSONException to the caller. A missing caption or likes block is
 * only printed, and the image is still returned.
 */
package com.brimeria.marathon2014.parsers;

import com.brimeria.marathon2014.instagram.Comment;
import com.brimeria.marathon2014.instagram.InstagramImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InstagramSingleImageParser {

	public static InstagramImage parseSingleImageJson(String json)
			throws JSONException {

		JSONTokener tokener = new JSONTokener(json);
		JSONObject JO = (JSONObject) tokener.nextValue();

		InstagramImage mCurrImg = new InstagramImage();

		JSONObject img_data = JO.getJSONObject("data");

		/**
		 * will provide the url
		 */
		JSONObject low_resolution = img_data.getJSONObject("images");

		JSONObject thumb_nail_json = low_resolution.getJSONObject("thumbnail");

		JSONObject low_res_json = low_resolution
				.getJSONObject("low_resolution");

		JSONObject std_res_json = low_resolution
				.getJSONObject("standard_resolution");

		mCurrImg.id = img_data.getString("id");
		mCurrImg.permalink = img_data.getString("link");
		mCurrImg.user_has_liked = img_data.getBoolean("user_has_liked");
		mCurrImg.thumbnail = thumb_nail_json.getString("url");
		mCurrImg.low_resolution = low_res_json.getString("url");
		mCurrImg.standard_resolution = std_res_json.getString("url");

		JSONObject user_obj = img_data.getJSONObject("user");
		mCurrImg.username = user_obj.getString("username");
		mCurrImg.user_id = user_obj.getString("id");
		mCurrImg.full_name = user_obj.getString("full_name");

		// created_time is in seconds; multiplying by 1000 gives the milliseconds that Date and
		// taken_time use. The display text uses the default locale and zone with a 12-hour clock.
		Long obj = img_data.getLong("created_time");

		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd 'at' hh:mm aaa");
		mCurrImg.taken_at = formatter.format(new Date(obj * 1000));
		mCurrImg.taken_time = obj * 1000;

		// comment count
		mCurrImg.comment_count = img_data.getJSONObject("comments").getInt(
				"count");
		JSONArray comments_array = img_data.getJSONObject("comments")
				.getJSONArray("data");

		if (comments_array != null) {

			ArrayList<Comment> temp_comment_list = new ArrayList<Comment>();
			for (int i = 0; i < comments_array.length(); i++) {

				JSONObject comment_obj = comments_array.getJSONObject(i);
				JSONObject from_obj = comment_obj.getJSONObject("from");

				// Each comment keeps only the author's username and the text.
				Comment mCurrComment = new Comment(from_obj
						.getString("username"), comment_obj
						.getString("text"));
				temp_comment_list.add(mCurrComment);

			}

			mCurrImg.comment_list = temp_comment_list;
		}

		try {
			// getJSONObject throws when caption is absent or JSON null, so the catch leaves
			// caption unset instead of failing the whole parse.
			JSONObject caption_json = img_data.getJSONObject("caption");

			if (caption_json != null) {
				mCurrImg.caption = caption_json.getString("text");
			}

		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		// A failure inside this block can leave liker_count set while liker_list stays unset.
		try {

			// like count

			mCurrImg.liker_count = img_data.getJSONObject("likes").getInt(
					"count");

			JSONArray likes_array = img_data.getJSONObject("likes")
					.getJSONArray("data");

			if (likes_array != null) {

				ArrayList<String> liker_list_names = new ArrayList<String>();

				// liker_list is only assigned when at least one like is listed, so with zero likes
				// it keeps its default value.
				if (likes_array.length() > 0) {
					for (int i = 0; i < likes_array.length(); i++) {

						JSONObject like_obj = likes_array.getJSONObject(i);
						String liker_name = like_obj.getString("username");

						liker_list_names.add(liker_name);

					}

					mCurrImg.liker_list = liker_list_names;
				}

			}

		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		return mCurrImg;

	}

}
