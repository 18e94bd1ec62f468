/*
 * Turns a Graph API feed reply into a list of FBStatus_2015, one for each element of "data", in
 * the reply's order.
 */
package com.brimeria.marathon2014.facebook;

import com.brimeria.marathon2014.beans.FBStatus_2015;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a page's posts as the Graph API returns them:
 * {"data":[{"id":"page_post","created_time":"2015-12-01T06:30:00+0000","message","type",
 * "link","name","picture","full_picture","object_id","shares":{"count":n}}]}.
 */
public class FBFeedHelper {

	/**
	 * Throws JSONException if the reply is not a JSON object, has no "data" array, or an element
	 * is not an object. An empty "data" gives an empty list.
	 */
	public static ArrayList<FBStatus_2015> getandParseFBFeed(String response)
			throws JSONException {
		ArrayList<FBStatus_2015> list = new ArrayList<FBStatus_2015>();
		JSONArray data = new JSONObject(response).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject post = data.getJSONObject(i);
			FBStatus_2015 status = new FBStatus_2015();
			// optString returns "" for an absent key, so missing fields become empty strings, not
			// null.
			status.setId(post.optString("id"));
			status.setCreatedDate(post.optString("created_time"));
			status.setMessage(post.optString("message"));
			status.setStatusType(post.optString("type"));
			status.setLink(post.optString("link"));
			status.setName(post.optString("name"));
			status.setThumbnail(post.optString("picture"));
			status.setStandardimage(post.optString("full_picture"));
			status.setObject_id(post.optString("object_id"));
			// The share count is set only when a "shares" object is present; otherwise the field
			// is left unset.
			JSONObject shares = post.optJSONObject("shares");
			if (shares != null) {
				status.setShare_count(shares.optString("count"));
			}
			list.add(status);
		}
		return list;
	}
}
